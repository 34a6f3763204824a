/*
 * Shows a full-screen image dialog for a live-stream coupon that a touch outside cannot cancel.
 * getInstance keeps one static instance: it dismisses a dialog that is still showing, then builds
 * a new one and sizes the image from the tips' declared dimensions. Tapping the image sends a
 * collect request and dismisses this dialog; a successful reply opens LiveCouponListDialog with
 * the returned data. The host activity must be an RtmpActivity, because the request reads its
 * activity id through a cast.
 */
package com.valnorix.higo.ui.livecoupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveCouponImgDialog extends Dialog {
    /**
     * Holds the most recently built dialog so the next getInstance call can close it before
     * replacing it.
     */
    private static volatile LiveCouponImgDialog dialog;
    private ImageView imageView;

    private LiveCouponImgDialog(Context context) {
        super(context, R.style.dialog_full_screen);
        setContentView(R.layout.layout_live_coupon_img_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Returns null instead of throwing if building or binding fails, so callers must check the
     * result before calling show(). The old dialog is dismissed only when it is showing and the
     * new host activity is not finishing.
     */
    public static LiveCouponImgDialog getInstance(Activity activity, Bitmap bitmap, ServerConfModel.ModalTips tips) {
        try {
            if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }

            dialog = new LiveCouponImgDialog(activity);
            dialog.setBitmap(activity, bitmap,tips);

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

    public void setBitmap(final Activity activity, Bitmap bitmap,ServerConfModel.ModalTips tips) {
        imageView.setImageBitmap(bitmap);
        // Resizes only when both declared dimensions are positive, which also keeps the height
        // formula from dividing by zero; otherwise the size from the layout stays.
        if(tips != null && tips.img != null  && tips.img.image_width > 0 &&  tips.img.image_height > 0){
            // Width is 80% of AppInfo.width, and height keeps the declared aspect ratio: a width
            // of 1080 gives 1080*8/10 = 864, and a 600x400 image then gives 864*400/600 = 576.
            int width = AppInfo.width*8/10;
            int height = width*tips.img.image_height /tips.img.image_width;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
            imageView.setLayoutParams(lp);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dismiss, and its callback holds the activity
                // rather than this dialog, so the list dialog can still open after this one has
                // closed.
                getCollect(activity);
                dismiss();
            }
        });
    }

    /**
     * Sends the host's activity id to live/Collect_live_coupon. A reply with code 0 opens the list
     * dialog with m.data, and any other code shows a toast instead. The cast requires the host to
     * be an RtmpActivity.
     */
    private void getCollect(final Activity activity) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("activity_id", ((RtmpActivity) activity).mActivityId));
        APIWrapper.get(activity, "live/Collect_live_coupon", params, true, new RequestListener<LiveCouponModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(LiveCouponModel m) {
                if (m.code == 0) {
                    LiveCouponListDialog dialog = LiveCouponListDialog.getInstance(activity, m.data);
                    dialog.show();
                }else {
                    ValnorixToast.makeShortText("");
                }
            }
        });
    }
}
