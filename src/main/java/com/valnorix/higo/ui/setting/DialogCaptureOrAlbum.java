/*
 * Builds a bottom sheet offering capture, album or cancel as a FrameLayout laid over an activity's
 * FrameLayout with id rootView, rather than as a separate Dialog window. showDlg creates and
 * attaches it, tagging it with the id dialog_right_protection so the static hasDlg, isShowing and
 * getDlgView can find it again through that root. show slides the button panel up from the screen
 * height, and dismiss detaches it. The three buttons forward to an OnClickInnerListener, which
 * should be set after showDlg and before any button is pressed.
 */
package com.valnorix.higo.ui.setting;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;

/**
 * 拍照/相册选择弹窗
 */
public class DialogCaptureOrAlbum extends FrameLayout implements View.OnClickListener{

    private Activity mActivity;
    private View viewBg;
    private LinearLayout containerLL;
    private TextView tvCapture;
    private TextView tvAlbum;
    private TextView tvCancel;
    private FrameLayout rootView;

    private OnClickInnerListener onClickInnerListener;

    /**
     * When true, tapping the dimmed background also finishes the host activity after dismissing.
     */
    private boolean isFinish = false;

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    /**
     * Requires the activity's layout to contain a FrameLayout with id rootView, because show and
     * dismiss add this view to that root and remove it again.
     */
    private DialogCaptureOrAlbum(final Activity activity) {
        super(activity);
        this.mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.dialog_capture_or_album,
                this, true);
        viewBg = findViewById(R.id.view_bg);
        containerLL = (LinearLayout) findViewById(R.id.containerLL);
        tvCapture = (TextView) findViewById(R.id.tv_capture);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        rootView = getRootView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // getDlgView searches for this fixed id, so if two instances share one root it finds only
        // the first match.
        setId(R.id.dialog_right_protection);

        tvCapture.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        viewBg.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();

                if(isFinish){
                    activity.finish();
                }
            }

        });

    }

    public DialogCaptureOrAlbum(Context context) {
        super(context);
    }

    /**
     * Each call makes a new instance; hasDlg can be checked first to avoid stacking two sheets.
     */
    public static DialogCaptureOrAlbum showDlg(Activity activity) {
        DialogCaptureOrAlbum dlg = new DialogCaptureOrAlbum(activity);
        dlg.show();
        return dlg;
    }

    public void setData() {

    }

    public static boolean hasDlg(Activity activity) {
        DialogCaptureOrAlbum dlg = getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity) {
        DialogCaptureOrAlbum dlg = getDlgView(activity);
        return dlg != null && dlg.isShowing();
    }

    public static DialogCaptureOrAlbum getDlgView(Activity activity) {
        FrameLayout rootView = getRootView(activity);
        // The cast assumes that whatever view holds this id is a DialogCaptureOrAlbum; null comes
        // back when none is attached.
        DialogCaptureOrAlbum dlg = (DialogCaptureOrAlbum) rootView.findViewById(R.id.dialog_right_protection);
        return dlg;
    }

    private static FrameLayout getRootView(Activity activity) {
        FrameLayout rootView = (FrameLayout) activity.findViewById(R.id.rootView);
        return rootView;
    }

    /**
     * Reflects only this view's visibility; the static isShowing also requires the view to be
     * attached under the root.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        // The parent check turns repeated show calls into no-ops while the sheet is already
        // attached.
        if (getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(View.VISIBLE);
            containerLL.setVisibility(View.VISIBLE);
            // Animates translationY from AppInfo.height to 0 over 500 ms, so the panel starts one
            // screen height below its place and slides up into view.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(containerLL, "translationY", AppInfo.height, 0);
            alphaAnimator.setDuration(500);
            alphaAnimator.start();
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            viewBg.setVisibility(View.GONE);
            containerLL.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        // Reports every key code as handled; only the back key also dismisses.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_capture:
                // The buttons do not dismiss the sheet themselves; the listener decides what
                // happens next.
                onClickInnerListener.onClickCapture();
                break;
            case R.id.tv_album:
                onClickInnerListener.onCLickAlbum();
                break;
            case R.id.tv_cancel:
                onClickInnerListener.onCLickCancel();
                break;
        }
    }

    public interface OnClickInnerListener{
        public void onClickCapture();
        public void onCLickAlbum();
        public void onCLickCancel();
    }

    public void setOnClickInnerListener(OnClickInnerListener listener){
        this.onClickInnerListener = listener;
    }
}
