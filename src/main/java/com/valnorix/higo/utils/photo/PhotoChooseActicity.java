/*
 * Base activity that subclasses extend to receive images through the three abstract onChoosePhoto
 * callbacks. Pickers start under distinct request codes: PhotoChooseImplActivity (REQUEST_PIC),
 * the album screen (REQUEST_TAKE_GALLARY), the camera (REQUEST_TAKE_PICTURE) and the system crop
 * activity (REQUEST_CROP). onActivityResult routes each OK result by its code. When
 * isNotCropAndFilter is true, a single gallery or camera path goes through the crop step first,
 * and the returned bitmap reaches onChoosePhoto(Bitmap).
 */
package com.valnorix.higo.utils.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.unboxing.PreviewAdapter;
import com.valnorix.higo.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class PhotoChooseActicity extends BaseActivity {

    protected final int REQUEST_PIC = 100;
    public static final int REQUEST_TAKE_PICTURE = 101; // 从照相机选择
    public static final int REQUEST_TAKE_GALLARY = 102; // 从本地相册选择
    public static final int REQUEST_PREVIEW = 103; // 预览选择
    public static final int REQUEST_FILTER = 104; // 滤镜处理
    public static final int REQUEST_CROP = 105; // 裁剪处理

    /**
     * When true, single gallery picks and camera shots are sent to getPhotoCropIntent before any
     * callback; when false, the path goes straight to onChoosePhoto(String).
     */
    protected boolean isNotCropAndFilter = false ;

    public PhotoChooseActicity() {

    }

    public abstract void onChoosePhoto(Bitmap bitmap);

    public abstract void onChoosePhoto(String path);

    public abstract void onChoosePhoto(String[] paths);

    public void showPicPhotoDialog() {
        showPicPhotoDialog(getString(R.string.text_chooce_photo), null, 1, false);
    }

    public void showPicPhotoDialog(int resid , boolean isNeedCrop) {
        showPicPhotoDialog(getString(resid), null, 1, isNeedCrop);
    }

    public void showPicPhotoDialog(ArrayList<String> selectPaths, int max) {
        showPicPhotoDialog(getString(R.string.text_chooce_photo), selectPaths, max, false);
    }

    /**
     * PhotoChooseImplActivity reads "title", "select", "max" and "needcrop"; its answer comes back
     * under REQUEST_PIC.
     */
    public void showPicPhotoDialog(String title, ArrayList<String> selectPaths, int max, boolean isCrop) {
        Intent intent = new Intent(PhotoChooseActicity.this, PhotoChooseImplActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("select", selectPaths);
        intent.putExtra("max", max);
        intent.putExtra("needcrop", isCrop);
        startActivityForResult(intent, REQUEST_PIC);
        overridePendingTransition(-1,-1);
    }

    /**
     * Mode 1 asks PhotoChooseImplActivity for preview instead of choosing, starting at the given
     * position in items; the result shares REQUEST_PIC.
     */
    public void preView(final int position, final ArrayList<PreviewAdapter.PreviewItem> paths , final String source){
        Intent intent = new Intent(this, PhotoChooseImplActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("items", paths);
        intent.putExtra("position", position);
        intent.putExtra("r", source);
        startActivityForResult(intent,REQUEST_PIC);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored entirely.
        if (resultCode == RESULT_OK && data != null) {
            // The "path", "paths" and "bitmap" extras are checked independently, so one result can
            // fire more than one callback.
            if (requestCode == REQUEST_PIC) {
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    onChoosePhoto(path);
                }
                String[] paths = data.getStringArrayExtra("paths");
                if (paths != null) {
                    onChoosePhoto(paths);
                }
                Bitmap bitmap = data.getParcelableExtra("bitmap");
                if (bitmap != null) {
                    onChoosePhoto(bitmap);
                }
            } else if (requestCode == REQUEST_TAKE_GALLARY) {
                // Defaults to true, so a result without the flag is handled as a multi-pick and
                // delivered as an array.
                boolean multipleChoice = data.getBooleanExtra("multipleChoice", true);
                String[] selectPaths = data.getStringArrayExtra("select_paths");
                if (selectPaths != null) {
                    // Only a single-pick result with at least one path takes the crop or
                    // single-path route; an empty array under single-pick still goes to
                    // onChoosePhoto(String[]).
                    if ( ! multipleChoice && selectPaths.length != 0) {

                        // 单选，且有返回
                        String imagePath = selectPaths[0];
                        if(isNotCropAndFilter){
                            startActivityForResult(getPhotoCropIntent(imagePath), REQUEST_CROP);
                        }else{
                            onChoosePhoto(imagePath);
                        }
                    } else {
                        onChoosePhoto(selectPaths);
                    }
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    String imagePath = getImagePath(uri);
                    if (!TextUtils.isEmpty(imagePath)) {
                        if(isNotCropAndFilter){
                            startActivityForResult(getPhotoCropIntent(imagePath), REQUEST_CROP);
                        }else{
                            onChoosePhoto(imagePath);
                        }
                    }
                }

            } else if ( requestCode == REQUEST_TAKE_PICTURE) {
                String mPicPath = data.getStringExtra("photo_path");
                if(isNotCropAndFilter) {
                    startActivityForResult(getPhotoCropIntent(mPicPath), REQUEST_CROP);
                }else {
                    onChoosePhoto(mPicPath);
                }
            } else if (RESULT_OK == resultCode && REQUEST_CROP == requestCode) {
                if(data == null){
                    setResult(RESULT_CANCELED);
                    finish();
                }else{
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        onChoosePhoto(bitmap);
                    }
                }

            }else{
                finish();
            }
        }

    }

    // 拍照，返回的图片路径存放在photo_path中
    public void goCameraPick() {
        try {
            Intent intent = getPhotoPickCameraIntent();
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //从相册选取
    public void goPhotoPick(ArrayList<String> selectPath, int maxPickCount, boolean reStart, boolean isNotCrop) {
        try {
            Intent intent = IntentUtils.goToAlbumIntent(selectPath, maxPickCount,"" , false, this);
            startActivityForResult(intent, REQUEST_TAKE_GALLARY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the system crop action for a square (1:1) crop scaled to 150x150, returned inline as a
     * bitmap rather than written to a file.
     */
    public Intent getPhotoCropIntent(String selectPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(selectPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Returns a file path for "content" and "file" URIs and null for any other scheme or a null
     * URI.
     */
    public String getImagePath(Uri uri) {
        String path = null;
        if (uri != null) {
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                String document_id = cursor.getString(0);
                // The text after the last colon is used as the MediaStore image id: "image:42"
                // becomes "42", and a value without a colon is used whole.
                document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
                cursor.close();
                cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.Media._ID + " = ? ",
                        new String[]{document_id}, null);
                cursor.moveToFirst();
                path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            } else if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * Uses 750x750, the same size PhotoAlbumActivity falls back to when no crop size is given.
     */
    public Intent getPhotoPickCameraIntent() {
        return IntentUtils.goToCameraIntent(this,750, 750);
    }

}
