/*
 * Builds Intents for taking or picking photos. These cover the system camera writing to a given
 * file, two in-app capture screens told the crop size, and album or contents pickers configured
 * through extras. In every picker builder, maxCount of -1 switches to the system GET_CONTENT image
 * chooser and ignores all other arguments. Any other value opens the in-app screen with the
 * selection list, button text, camera flag and limit as extras. The extra keys are the only link
 * to the receiving activities, so renaming one here needs the matching change where it is read.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnorix.higo.ui.unboxing.PhotoContentsActivity;
import com.valnorix.higo.utils.photo.ActivityCapture;
import com.valnorix.higo.utils.photo.NewActivityCapture;
import com.valnorix.higo.utils.photo.PhotoAlbumActivity;

import java.io.File;
import java.util.ArrayList;

public class IntentUtils {

    public static Intent goToCameraIntent(String filePath) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app saves its full-size image to this file, so the
        // caller reads the result from the path it passed in.
        Uri imageUri = Uri.fromFile(new File(filePath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return cameraIntent;
    }
    /**
     * Opens ActivityCapture; the crop size travels under crop_width and crop_height.
     */
    public static Intent goToCameraIntent(Activity activity, int crop_width, int crop_height) {
        Intent intent = new Intent(activity, ActivityCapture.class);
        intent.putExtra("crop_width",crop_width);
        intent.putExtra("crop_height",crop_height);
        return intent;
    }

    /**
     * Same extras as the method above, but targets NewActivityCapture.
     */
    public static Intent goNewToCameraIntent(Activity activity, int crop_width, int crop_height) {
        Intent intent = new Intent(activity, NewActivityCapture.class);
        intent.putExtra("crop_width",crop_width);
        intent.putExtra("crop_height",crop_height);
        return intent;
    }
    //若果maxCount=-1，那么直接使用android相册
    public static Intent goToAlbumIntent(ArrayList<String> selectedPath, int maxCount, String returnBtnText, boolean showCamera, Activity activity) {
        Intent pickIntent = null;
        if(maxCount == -1) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            pickIntent.setType("image/*");
            pickIntent.putExtra("return-data", false);
        } else {
            pickIntent = new Intent(activity, PhotoAlbumActivity.class);
            // ArrayList resolves to the Serializable putExtra overload, so a null list is passed
            // through as null.
            pickIntent.putExtra("select_paths", selectedPath);
            pickIntent.putExtra("right_bottom_name", returnBtnText);
            pickIntent.putExtra("show_camera", showCamera);
            pickIntent.putExtra("max_count", maxCount);
        }
        return pickIntent;
    }


    /**
     * Same branching as goToAlbumIntent, but opens PhotoContentsActivity and also forwards type,
     * which the -1 branch drops.
     */
    public static Intent goToContentsIntent(ArrayList<String> selectedPath, int maxCount, String returnBtnText, boolean showCamera, Activity activity,String type) {
        Intent pickIntent = null;
        if(maxCount == -1) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            pickIntent.setType("image/*");
            pickIntent.putExtra("return-data", false);
        } else {
            pickIntent = new Intent(activity, PhotoContentsActivity.class);
            pickIntent.putExtra("select_paths", selectedPath);
            pickIntent.putExtra("right_bottom_name", returnBtnText);
            pickIntent.putExtra("show_camera", showCamera);
            pickIntent.putExtra("max_count", maxCount);
            pickIntent.putExtra("type", type);
        }
        return pickIntent;
    }

    //若果maxCount=-1，那么直接使用android相册
    public static Intent goToAlbumIntentNoCrop(ArrayList<String> selectedPath, int maxCount, String returnBtnText, boolean showCamera, Activity activity) {
        Intent pickIntent = null;
        if(maxCount == -1) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            pickIntent.setType("image/*");
            pickIntent.putExtra("return-data", false);
        } else {
            pickIntent = new Intent(activity, PhotoAlbumActivity.class);
            pickIntent.putExtra("select_paths", selectedPath);
            pickIntent.putExtra("right_bottom_name", returnBtnText);
            pickIntent.putExtra("show_camera", showCamera);
            pickIntent.putExtra("max_count", maxCount);
            //拍照后不裁剪
            pickIntent.putExtra("camera_no_crop", true);
        }
        return pickIntent;
    }

    /**
     * Extends the album intent with a watermark flag and crop size. With maxCount -1 these three
     * are dropped.
     */
    public static Intent goToAlbumIntentForIdentity(ArrayList<String> selectedPath, int maxCount, String returnBtnText, boolean showCamera, Activity activity,int crop_width,int crop_height,boolean waterMark) {
        Intent pickIntent = null;
        if(maxCount == -1) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            pickIntent.setType("image/*");
            pickIntent.putExtra("return-data", false);
        } else {
            pickIntent = new Intent(activity, PhotoAlbumActivity.class);
            pickIntent.putExtra("select_paths", selectedPath);
            pickIntent.putExtra("right_bottom_name", returnBtnText);
            pickIntent.putExtra("show_camera", showCamera);
            pickIntent.putExtra("max_count", maxCount);

            pickIntent.putExtra("make_watermark", waterMark);
            pickIntent.putExtra("crop_width", crop_width);
            pickIntent.putExtra("crop_height", crop_height);
        }
        return pickIntent;
    }

}
