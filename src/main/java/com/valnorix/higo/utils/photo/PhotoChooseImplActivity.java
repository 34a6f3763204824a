package com.valnorix.higo.utils.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The photo chooser that PhotoChooseActicity.showPicPhotoDialog opens: it asks "拍照" or "从相册选择",
 * runs that pick (cropping a single photo when "needcrop" is set) and hands the result back as
 * "path", "paths" or "bitmap". Backing out gives RESULT_CANCELED.
 */
public class PhotoChooseImplActivity extends PhotoChooseActicity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the dialog is not shown again. The pick already running answers through
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        final Intent in = getIntent();
        // The "needcrop" extra is stored in isNotCropAndFilter and passed on to the album pick.
        isNotCropAndFilter = in.getBooleanExtra("needcrop", false);
        // One picture when no "max" is given. A missing "select" list is replaced by an empty one.
        final int max = in.getIntExtra("max", 1);
        @SuppressWarnings("unchecked")
        final ArrayList<String> selected = (ArrayList<String>) in.getSerializableExtra("select");
        new AlertDialog.Builder(this)
                .setTitle(in.getStringExtra("title"))
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            goCameraPick();
                        } else {
                            goPhotoPick(selected == null ? new ArrayList<String>() : selected, max, false, isNotCropAndFilter);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the dialog without choosing ends with RESULT_CANCELED.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only failures are handled here. A cancelled camera or album pick ends this screen with
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Every choice ends this screen with RESULT_OK and exactly one of "bitmap", "path" or "paths".
     */
    private void deliver(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onChoosePhoto(Bitmap bitmap) {
        deliver(new Intent().putExtra("bitmap", bitmap));
    }

    @Override
    public void onChoosePhoto(String path) {
        deliver(new Intent().putExtra("path", path));
    }

    @Override
    public void onChoosePhoto(String[] paths) {
        deliver(new Intent().putExtra("paths", paths));
    }
}
