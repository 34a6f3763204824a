/*
 * Shows a full-screen guide image that opens a scheme URL when tapped. getInstance keeps one
 * static dialog and, on each call, replaces it with a new instance bound to the given activity.
 * setBitmap sets the image, sizes it from the modal's declared dimensions and wires the tap.
 */
package com.valnorix.higo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class GuideFloatDialog extends Dialog {

    /**
     * Latest instance from getInstance; it is volatile so other threads see the most recent
     * assignment.
     */
    private volatile static GuideFloatDialog dialog;
    private ImageView imageView;

    private GuideFloatDialog(Context context) {
        super(context, R.style.dialog_full_screen);
        setContentView(R.layout.dialog_guide_float);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public static GuideFloatDialog getInstance(Activity activity, Bitmap bitmap, ServerConfModel.ModalTips modal) {
        try {
            // Both branches create a new dialog, but the else branch first dismisses the one still
            // showing. getInstance does not call show, so the caller must show the result.
            if (dialog == null || !dialog.isShowing() || activity.isFinishing()) {
                dialog = new GuideFloatDialog(activity);
            } else {
                dialog.dismiss();
                dialog = new GuideFloatDialog(activity);
            }
            dialog.setBitmap(activity, bitmap, modal);
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_image);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setBitmap(final Activity activity,Bitmap bitmap, final ServerConfModel.ModalTips modal) {
        imageView.setImageBitmap(bitmap);
        // The image is resized only when both declared dimensions are positive, which also keeps
        // the division below from dividing by zero.
        if (modal != null && modal.img != null  && modal.img.image_width > 0 && modal.img.image_height > 0) {
            // Width is 80% of the screen width, and height keeps the image's aspect ratio: on a
            // 1080-pixel-wide screen the width is 864, and a 600x400 image gives 864 * 400 / 600 =
            // 576.
            int width = AppInfo.width * 8 / 10;
            int height = width * modal.img.image_height / modal.img.image_width;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the scheme only when one is set, and it always closes the dialog.
                if (modal != null && !TextUtils.isEmpty(modal.scheme_url)) {
                    SchemeUtils.openSchemeNew(activity,modal.scheme_url);
                }
                dismiss();
            }
        });
    }

}
