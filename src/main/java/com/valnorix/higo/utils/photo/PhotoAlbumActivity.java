/*
 * Shows a grid of the device's image folders, built from a grouped MediaStore query, and lets the
 * user open one folder in PhotoActivity or take a photo with the camera. Options arrive as intent
 * extras, are kept in fields, and are forwarded to PhotoActivity and the camera intent. On start,
 * if the account remembers a folder that still exists, that folder opens at once while the folder
 * list loads on a background thread. Camera use goes through a runtime CAMERA permission check,
 * with a settings dialog when the request can no longer be shown. Results from either path are
 * packed into "select_paths" and "multipleChoice" and returned to the caller before finishing.
 */
package com.valnorix.higo.utils.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.views.LoadingWrapperLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选框
 */
public class PhotoAlbumActivity extends BaseActivity{

    /** 相册 */
    public static final String Key_Album = "album";
    /** 是否加水印 */
    public static final String Key_MAKE_WATERMARK = "make_watermark";
    /** 最大图片数量 */
    public static final String Key_Max_Count = "max_count";
    /** 右侧完成按钮文案 */
    public static final String Key_Right_Bottom_Button_Name = "right_bottom_name";
    /** 选中的图片路径 */
    public static final String Key_SelectPaths = "select_paths";
    /** 是否显示拍照选项 */
    public static final String Key_Show_Camera = "show_camera";
    /** 相机拍摄的图片不需要外围裁剪*/
    public static final String KEY_CAMERA_NO_CROP = "camera_no_crop";

    private GridView albumGV;
    private LoadingWrapperLayout loadingWrapperLayout;
    private PhotoAlbumAdapter mAlbumAdapter;
    private Toolbar toolbar;
    /**
     * Forwarded to PhotoActivity only when non-empty, so an absent extra leaves PhotoActivity's
     * own default in place.
     */
    private String rightBottomBtnName = "";
    /**
     * Upper bound on selected images, defaulting to 1; the returned "multipleChoice" flag is true
     * only when this is above 1.
     */
    private int mMaxCount = 1;
    /**
     * Paths the caller had already selected; getDataFromIntent replaces this list with the extra,
     * which may be null, so onActivityResult recreates it before appending.
     */
    private ArrayList<String> mSelectList = new ArrayList<>();
    private boolean showCamera;
    /**
     * When true, camera photos are passed through makeWaterMark() before being returned; the flag
     * is also forwarded to the camera and PhotoActivity.
     */
    private boolean isCameraNotCrop = false;
    /**
     * Crop size sent to the camera intent and PhotoActivity; both default to 750 when the caller
     * omits "crop_width" or "crop_height".
     */
    private int cropWidth;
    private int cropHeight;
    /** 相机是否加图片水印*/
    private boolean makeWaterMark;
    /**
     * Supplies lastSelectDir, the bucket id of the folder last opened; initViews reads it and the
     * album click listener writes and saves it.
     */
    private Account account;

    public static final int kPhotoActivityRequestCode = 10001;
    public static final int kCameraActivityRequestCode = 10002;

    public final static int PERMISSIONS_REQUEST = 21;
    public final static int SETTING_REQUEST = 18;
    private boolean isShowDialog = false;
    /**
     * CAMERA entries still ungranted at the last check; getPermissions rebuilds it, and
     * onRequestPermissionsResult rereads it to decide on the settings dialog.
     */
    List<String> mPermissionList = new ArrayList<String>();
    private String[] PERMISSIONSA= {
            Manifest.permission.CAMERA,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = HiGo.getInstance().getAccount();
        getDataFromIntent(getIntent());
        setContentView(R.layout.activity_photoalbum);
    }

    /**
     * Copies every launch option into fields; the defaults used here (count 1, camera shown, no
     * crop skip, 750x750, no watermark) apply whenever the caller leaves an extra out.
     */
    private void getDataFromIntent(Intent intent) {
        if (getIntent() != null) {
            mMaxCount = intent.getIntExtra(Key_Max_Count, 1);
            rightBottomBtnName = intent.getStringExtra(Key_Right_Bottom_Button_Name);
            mSelectList = intent.getStringArrayListExtra(Key_SelectPaths);
            showCamera = intent.getBooleanExtra(Key_Show_Camera, true);
            isCameraNotCrop = intent.getBooleanExtra(KEY_CAMERA_NO_CROP, false);
            cropWidth = intent.getIntExtra("crop_width", 750);
            cropHeight = intent.getIntExtra("crop_height", 750);
            makeWaterMark = intent.getBooleanExtra(Key_MAKE_WATERMARK, false);
        }
    }

    @Override
    protected void getViews() {
        loadingWrapperLayout = (LoadingWrapperLayout)findViewById(R.id.photo_album_wrapper);
        // The loading layer stays up until the background query in initViews finishes and hides it
        // on the UI thread.
        loadingWrapperLayout.showLoadingLayer();

        albumGV = (GridView) findViewById(R.id.album_gridview);

        toolbar =  (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("");
        toolbar.setSubtitle(R.string.photo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(PhotoAlbumActivity.this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }
        );
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_album_menu, menu);
        // The first menu item's visibility follows showCamera; a click on action_ok starts the
        // permission check and then the camera.
        if (showCamera) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_ok:
                    getPermissions();
                break;
            default:
                break;
            }

            return true;
        }
    };

    /**
     * Below API 23 permissions are granted at install, so the camera starts directly; otherwise
     * only the missing permissions are requested, and the camera starts here only when none are
     * missing.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            for (String permission : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(PhotoAlbumActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (mPermissionList.size() > 0 ) {
                ActivityCompat.requestPermissions(PhotoAlbumActivity.this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                Intent intent = IntentUtils.goToCameraIntent(this,cropWidth, cropHeight);
                intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
                intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
                startActivityForResult(intent, kCameraActivityRequestCode);
            }

        } else {
            Intent intent = IntentUtils.goToCameraIntent(this,cropWidth, cropHeight);
            intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
            intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
            startActivityForResult(intent, kCameraActivityRequestCode);
        }
    }

    /**
     * "Settings" opens this app's system details screen; coming back from it arrives as
     * SETTING_REQUEST, which reruns getPermissions so the camera can start if access was granted
     * there.
     */
    private void showPermissionDialog() {
        OrderDiglog.showCustomDialog(PhotoAlbumActivity.this, "请到设置中开启HIGO相机权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }
            @Override
            public void onCancelClicked() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasPermissionDismiss = false;
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int grantResult : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED; one denial among the results is enough
                // to block the camera.
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {
                Intent intent = IntentUtils.goToCameraIntent(this,cropWidth, cropHeight);
                intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
                intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
                startActivityForResult(intent, kCameraActivityRequestCode);
            } else {
                // When the system will no longer show a rationale for a listed permission, a
                // repeated request would be refused without a prompt, so the user is sent to
                // settings instead; the flag is reset after the dialog so the next result starts
                // clean.
                for (int i = 0; i < mPermissionList.size(); i++) {
                    if( ! ActivityCompat.shouldShowRequestPermissionRationale(this,mPermissionList.get(i))){
                        isShowDialog = true;
                    }
                }
                if(isShowDialog){
                    showPermissionDialog();
                    isShowDialog = false;
                }

            }
        }
    }

    @Override
    protected void initViews() {
        // 尝试进入默认相册目录
        String dirId = account.lastSelectDir;
        if ( ! TextUtils.isEmpty(dirId)) {
            // existDir confirms the remembered bucket still has images; if it returns null, only
            // the folder grid is shown.
            PhotoAlbum lastSelectDir = existDir(this, dirId);
            if (lastSelectDir != null) {
                Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
                intent.putExtra(Key_Album, lastSelectDir);
                intent.putExtra(Key_Max_Count, mMaxCount);
                intent.putExtra(Key_SelectPaths, mSelectList);
                intent.putExtra(Key_Show_Camera, showCamera);
                intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
                intent.putExtra("crop_width", cropWidth);
                intent.putExtra("crop_height", cropHeight);
                intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
                if (!TextUtils.isEmpty(rightBottomBtnName)) {
                    intent.putExtra(Key_Right_Bottom_Button_Name, rightBottomBtnName);
                }
                // This activity stays below PhotoActivity, and the folder list still loads behind
                // it; a RESULT_OK from PhotoActivity makes this activity finish with the merged
                // paths.
                startActivityForResult(intent, kPhotoActivityRequestCode);
            }
        }

        // The MediaStore query runs off the UI thread, and the view updates are posted back with
        // runOnUiThread; albumGV and loadingWrapperLayout must already be set by getViews.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = getCursor(PhotoAlbumActivity.this.getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingWrapperLayout.hideLoadingLayer();
                        // A null cursor (query failed) and an empty one both show the empty
                        // placeholder instead of the grid.
                        if (cursor == null || cursor.getCount() == 0) {
                            findViewById(R.id.photo_empty).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.photo_empty).setVisibility(View.GONE);
                            // The adapter takes the cursor as is; it is not closed in this class.
                            mAlbumAdapter = new PhotoAlbumAdapter(getApplicationContext(), cursor);
                            albumGV.setAdapter(mAlbumAdapter);
                            albumGV.setOnItemClickListener(albumClickListener);
                        }
                    }
                });

            }
        }).start();

    }

    private PhotoAlbum existDir(Context context, String id) {
        PhotoAlbum existPhotoAlbum = null;
        // 按相册目录分组查询
        String selection = "bucket_id = " + id + " ) group by ( " + "bucket_display_name";
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, selection, null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        // Only the first row is turned into a PhotoAlbum; with no row, or a null cursor, the
        // method returns null.
        if (cursor != null && cursor.moveToNext()){
            PhotoAlbum photoAlbum = new PhotoAlbum();

            long photoID = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            photoAlbum.setPhotoID(photoID);

            String name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            photoAlbum.setName(name);

            String path = cursor.getString(cursor.getColumnIndex("_data"));
            photoAlbum.setPath(path);

            long dirId = cursor.getLong(cursor.getColumnIndex("bucket_id"));
            photoAlbum.setDirId(dirId);
            return photoAlbum;
        }
        return existPhotoAlbum;
    }

    /**
     * Projection shared by existDir and getCursor; latitude and longitude are requested but not
     * read in this class.
     */
    private static final String[] STORE_IMAGES = {
            "_display_name",
            "latitude",
            "longitude",
            "_id",
            "bucket_id",
            "bucket_display_name",
            "_data"
    };

    private Cursor getCursor(Context context) {
        // 按相册目录分组查询
        String selection = " 1=1 ) group by ( " + "bucket_display_name";
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                selection, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        return cursor;
    }

    AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
            PhotoAlbum photoAlbum = mAlbumAdapter.getItem(position);
            intent.putExtra(Key_Album, photoAlbum);
            intent.putExtra(Key_Max_Count, mMaxCount);
            intent.putExtra(Key_SelectPaths, mSelectList);
            intent.putExtra(Key_Show_Camera, showCamera);
            intent.putExtra(KEY_CAMERA_NO_CROP, isCameraNotCrop);
            intent.putExtra("crop_width", cropWidth);
            intent.putExtra("crop_height", cropHeight);
            intent.putExtra(Key_MAKE_WATERMARK, makeWaterMark);
            if (!TextUtils.isEmpty(rightBottomBtnName)) {
                intent.putExtra(Key_Right_Bottom_Button_Name, rightBottomBtnName);
            }
            startActivityForResult(intent, kPhotoActivityRequestCode);
            // The bucket id is stored as a string and saved, so the next launch opens this folder
            // directly through initViews.
            account.lastSelectDir = photoAlbum.getDirId() + "";
            account.saveToPreference();
                }
    };

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Paths returned from PhotoActivity are appended to the caller's preselected list without
        // removing duplicates: preselected [a] plus returned [b, c] gives [a, b, c].
        if (resultCode == RESULT_OK && requestCode == kPhotoActivityRequestCode) {
            if (mSelectList == null) {
                mSelectList = new ArrayList<>();
            }
            String[] selectPaths = data.getStringArrayExtra(Key_SelectPaths);
            if (selectPaths != null) {
                    for (int i = 0; i < selectPaths.length; i++) {
                        mSelectList.add(selectPaths[i]);
                }
            }
            selectPaths = new String[mSelectList.size()];
            mSelectList.toArray(selectPaths);
            // The merged array overwrites "select_paths" in PhotoActivity's own result intent,
            // which is passed back to the caller with the same result code.
            data.putExtra("select_paths", selectPaths);
            data.putExtra("multipleChoice", mMaxCount > 1);
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == kCameraActivityRequestCode) {
            String photoPath = data.getStringExtra("photo_path");
            onSelect(new String[]{photoPath}, "from_camera");

        } else if(requestCode == SETTING_REQUEST) {
            getPermissions();
        }

    }

    /**
     * Reports "where_from" so callers can tell that the single path came from the camera.
     */
    private void onSelect(String[] paths, String whereFrom) {
        if (paths == null || paths.length <= 0) {
            ValnorixToast.makeShortText("请先选择图片");
        } else {
            paths = makeWaterMark(paths);

            if (paths == null) {
                finish();
            }

            Intent data = new Intent();
            data.putExtra("where_from", whereFrom);
            data.putExtra("select_paths", paths);
            data.putExtra("multipleChoice", mMaxCount > 1);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * For each path, loads the bitmap, draws the higo_water_mark string on it and saves it as a
     * quality-100 JPEG at PathManager.getCropPhotoPath(); returns a new array of equal length.
     */
    private String[] makeWaterMark(String[] paths) {
        // 仅在相机图片不裁剪时加水印
        if ( !  isCameraNotCrop) {
            return paths;
        }
        if ( paths != null && paths.length > 0) {
            String[] resultPahts = new String[paths.length];
            for (int i = 0; i < paths.length; i ++) {
                String path = paths[i];
                Bitmap bitmap = BitmapUtil.loadBitmap(path);
                bitmap = BitmapUtil.makeWaterMark(bitmap, getResources().getString(R.string.higo_water_mark));
                File photoFile = PathManager.getCropPhotoPath();
                boolean isSuccess = BitmapUtil.saveBitmap2file(bitmap, photoFile, Bitmap.CompressFormat.JPEG, 100);
                // The save is retried once; if it still fails, the original path is kept.
                if (!isSuccess) {
                    isSuccess = BitmapUtil.saveBitmap2file(bitmap, photoFile, Bitmap.CompressFormat.JPEG, 100);
                }
                // With one input path and a successful save, the result is the saved file's
                // absolute path; after two failed saves, it is the original path.
                resultPahts[i] = isSuccess ? photoFile.getAbsolutePath() : path;
            }
            paths = resultPahts;
        }
        return paths;
    }
}
