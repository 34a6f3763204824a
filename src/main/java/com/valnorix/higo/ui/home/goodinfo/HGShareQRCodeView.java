/*
 * Full-screen dialog that shows a share image and offers three actions: WeChat friend, WeChat
 * timeline and download. The constructor stores the activity, bitmap and listener; onCreate
 * inflates the layout and initViews sizes the image from its aspect ratio and sets the window
 * geometry. A tap on any action calls the listener and then dismisses, and every dismissal posts a
 * SHARE_FINISH event. The dialog recycles the bitmap when its window detaches.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.EventFinish;
import com.valnorix.higo.utils.FastClickUtils;

import org.greenrobot.eventbus.EventBus;

public class HGShareQRCodeView extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View closeBtn;
    private ImageView ivWechat;
    private ImageView ivWeChatTimeline;
    private ImageView ivDownload;
    private ImageView ivShareImg;
    /**
     * The dialog takes ownership of this bitmap: it is recycled in onDetachedFromWindow, so the
     * caller must not draw it after the dialog closes.
     */
    private Bitmap bitmap;

    private DialogClickListener listener;

    public HGShareQRCodeView(Activity activity, Bitmap bitmap, DialogClickListener listener) {
        super(activity, R.style.BaseDialogTheme);
        this.activity = activity;
        this.bitmap = bitmap;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share_qrcode_layout);
        initViews();
    }

    private void initViews() {
        closeBtn = this.findViewById(R.id.close);
        ivWechat = (ImageView) this.findViewById(R.id.iv_wechat);
        ivWeChatTimeline = (ImageView) this.findViewById(R.id.iv_wechat_timeline);
        ivDownload = (ImageView) this.findViewById(R.id.iv_download);
        ivShareImg = (ImageView) this.findViewById(R.id.iv_share_img);

        ivShareImg.setImageBitmap(bitmap);

        /**如果图片的宽高比＜1.5，则按图的比例显示，否则按422显示*/
        if (bitmap.getHeight() * 1.0F / bitmap.getWidth() * 1.0F < 1.5f) {
            // Images less than 1.5 times as tall as they are wide use the screen width minus 37dp
            // on each side, with height in proportion. For example, a 1000x1200 image (ratio 1.2)
            // on a 1080 px screen where 37dp is 111 px gets width 858 and height 858*1200/1000 =
            // 1029.
            ViewGroup.LayoutParams params = ivShareImg.getLayoutParams();
            params.width = AppInfo.width - DisplayUtil.dip2px(activity, 37f) * 2;
            params.height = (int) ((float) params.width * bitmap.getHeight() / bitmap.getWidth());
            ivShareImg.setLayoutParams(params);
        } else {
            // Taller images, such as 1000x2000 (ratio 2), get a fixed 422dp height with
            // FIT_CENTER. The parent is painted white so the letterbox gaps do not show the dialog
            // background. The cast requires the image's parent to be a RelativeLayout.
            ViewGroup.LayoutParams params = ivShareImg.getLayoutParams();
            params.height = DisplayUtil.dip2px(activity, 422);
            ivShareImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ivShareImg.setLayoutParams(params);
            RelativeLayout containerview = (RelativeLayout) ivShareImg.getParent();
            containerview.setBackgroundColor(Color.WHITE);
        }
        closeBtn.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivWeChatTimeline.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        setViewLocation();
        // Touches outside the content do not close the dialog; it closes only through the buttons
        // or dismiss.
        this.setCanceledOnTouchOutside(false);
    }


    /**
     * Sizes the dialog window to match the parent in both directions, sets its y position to the
     * screen height, and applies the dialog_animation window style. onWindowAttributesChanged then
     * applies these values to the window.
     */
    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = screenHeight; // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 高度
        lp.windowAnimations = R.style.dialog_animation;
        onWindowAttributesChanged(lp);
    }


    @Override
    public void dismiss() {
        // Posted before super.dismiss on every close path, including after a share action, so a
        // subscriber receives exactly one SHARE_FINISH per dismiss call.
        EventBus.getDefault().post(new EventFinish(EventFinish.Event.SHARE_FINISH));
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Clicks rejected by FastClickUtils.check are ignored, so a quick double tap cannot fire
        // two shares or two dismissals.
        if (!FastClickUtils.check()) {
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;

            case R.id.iv_wechat:
                // The listener runs before dismiss and must be non-null. Since the bitmap is
                // recycled when the window detaches, any work on it must be finished or copied
                // before then.
                listener.onWechatFriendClick();
                this.dismiss();
                break;
            case R.id.iv_wechat_timeline:
                listener.onWechatTimelineClick();
                this.dismiss();
                break;
            case R.id.iv_download:
                listener.onDownloadClick();
                this.dismiss();
                break;

            default:
                break;

        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The isRecycled check avoids recycling twice, and setting the field to null drops this
        // dialog's reference.
        if (bitmap != null && !bitmap.isRecycled()) {//在回收之前先要判断是否已经回收,否则有可能会报错
            bitmap.recycle();
            bitmap = null;
        }
        super.onDetachedFromWindow();
    }

    public interface DialogClickListener {
        void onWechatFriendClick();

        void onWechatTimelineClick();

        void onDownloadClick();

    }
}
