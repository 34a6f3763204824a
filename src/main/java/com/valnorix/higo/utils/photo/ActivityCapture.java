/*
 * Runs one capture flow: it starts the camera with an output file, then either returns that file
 * or sends it to the crop screen and returns the crop's path. When cropping is skipped, the
 * watermark is drawn into a new file. The chosen file path survives recreation through the saved
 * state. A restored instance waits for the pending result and does not start the camera again. Any
 * result other than OK ends with RESULT_CANCELED.
 */
package com.valnorix.higo.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valnorix.higo.R;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.ToastUtil;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;

import java.io.File;

/**
 * Takes a photo with the device's camera app and hands its file back under "photo_path": cropped
 * to crop_width x crop_height first unless camera_no_crop is set, marked when make_watermark is
 * set.
 */
public class ActivityCapture extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;
    private static final String KEY_PHOTO = "photo_file";

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance already has a camera request outstanding; launching again would open
        // a second camera.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO) != null) {
            photoFile = new File(savedInstanceState.getString(KEY_PHOTO));
            return;
        }
        photoFile = PathManager.getCropPhotoPath();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(camera, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            // No camera app, or file addresses refused: the camera's own small picture is used.
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (RuntimeException again) {
                ToastUtil.show(this, "无法打开相机");
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This covers both the camera and the crop: backing out of either cancels the whole
        // capture.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent in = getIntent();
        boolean waterMark = in.getBooleanExtra("make_watermark", false);
        if (requestCode == REQUEST_CAMERA) {
            // If the camera ignored EXTRA_OUTPUT, as on the fallback launch, the file is missing
            // or empty, so the small bitmap from the result extras is written there instead.
            if ((!photoFile.exists() || photoFile.length() == 0) && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                BitmapUtil.saveBitmap2file((Bitmap) data.getExtras().get("data"), photoFile, Bitmap.CompressFormat.JPEG, 100);
            }
            if (!photoFile.exists()) {
                ToastUtil.show(this, "照片拍摄失败");
                finish();
                return;
            }
            if (in.getBooleanExtra(PhotoAlbumActivity.KEY_CAMERA_NO_CROP, false)) {
                String path = photoFile.getAbsolutePath();
                if (waterMark) {
                    // The watermark goes into a fresh file so the camera's photo stays as taken;
                    // if saving fails, the unmarked path is returned.
                    Bitmap marked = BitmapUtil.makeWaterMark(BitmapUtil.loadBitmap(path), getString(R.string.higo_water_mark));
                    File file = PathManager.getCropPhotoPath();
                    if (BitmapUtil.saveBitmap2file(marked, file, Bitmap.CompressFormat.JPEG, 100)) {
                        path = file.getAbsolutePath();
                    }
                }
                done(path);
            } else {
                // The crop size defaults to 750 by 750 when the caller gives none; the watermark
                // flag is passed on to the crop screen.
                ActivityCropImage.openForResult(this, photoFile.getAbsolutePath(), in.getIntExtra("crop_width", 750),
                        in.getIntExtra("crop_height", 750), true, REQUEST_CROP, waterMark);
            }
        } else if (requestCode == REQUEST_CROP) {
            // A crop result without data is handled as a cancel through done(null).
            done(data == null ? null : data.getStringExtra(ActivityCropImage.kCropImagePath));
        }
    }

    private void done(String path) {
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("photo_path", path);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
