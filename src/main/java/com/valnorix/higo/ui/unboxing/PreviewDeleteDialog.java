/*
 * Bottom-aligned confirmation dialog asking whether to delete a previewed photo or video. onCreate
 * inflates the layout, looks up the text views, sizes and places the window, then wires the two
 * buttons. Confirming calls the supplied listener before dismissing; cancelling only dismisses.
 */
package com.valnorix.higo.ui.unboxing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;

/**
 * 说明：开箱，预览，照片视频删除dialog
 */
public class PreviewDeleteDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mContent;
    private TextView mCancel;
    private TextView mDelete;
    private PreviewDeleteOnclickListener mListener;
    private String mType;


    public interface PreviewDeleteOnclickListener{
        void OnDeleteClick();
    }


    public PreviewDeleteDialog(@NonNull Context context, @StyleRes int themeResId,PreviewDeleteOnclickListener deleteOnclickListener,String type) {
        super(context, themeResId);
        mContext = context;
        mListener = deleteOnclickListener;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_preview_detele_dialog);
        getViews();
        initViews();
        initListeners();

    }



    private void getViews() {
        mContent = (TextView) findViewById(R.id.content);
        mCancel = (TextView) findViewById(R.id.item_preview_delete_dialog_cancel);
        mDelete = (TextView) findViewById(R.id.item_preview_delete_dialog_delete);
    }

    /**
     * The window is pinned to the bottom of the screen and given the width from AppInfo. The
     * prompt text is replaced only for the "video" type; other types keep the layout's text.
     */
    private void initViews() {
        Window dialog_window = this.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.setWindowAnimations(R.style.SelectUnboxingDialogAnim);
        WindowManager.LayoutParams dialog_window_attributes = dialog_window.getAttributes();
        dialog_window_attributes.width = AppInfo.width;
        dialog_window.setAttributes(dialog_window_attributes);

        if ("video".equals(mType)){
            mContent.setText("删除这个视频吗？");
        }
    }

    private void initListeners() {
        mCancel.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }





    @Override
    public void onClick(View v) {
        // The closing animation is started on the tapped button just before dismiss, so it may not
        // be visible for long.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_select_unboxing_closed_out);
        switch (v.getId()) {
            case R.id.item_preview_delete_dialog_delete:
                // The listener is called before the dismiss and without a null check, so a
                // non-null listener must be passed to the constructor.
                mListener.OnDeleteClick();
                mDelete.startAnimation(animation);
                dismiss();
                break;
            case R.id.item_preview_delete_dialog_cancel:
                mCancel.startAnimation(animation);
                dismiss();
                break;
        }
    }
}
