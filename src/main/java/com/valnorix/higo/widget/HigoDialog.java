/*
 * A two-button confirmation dialog inflated from dialog_higo. Its setters hide any element whose
 * text is empty and return this, so calls chain before show(). Both buttons report to one
 * listener, false for the left and true for the right, and the dialog dismisses only after
 * notifying it. With no listener set, a button click neither notifies nor dismisses.
 */
package com.valnorix.higo.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;

public class HigoDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnLeft;
    private TextView btnRight;
    private View lineTitle;
    private View lineContent;
    private View lineBtn;

    private HigoDialogClickListener listener;

    public HigoDialog(Context context) {
        super(context, R.style.dialog_full_screen);
        // The layout is inflated and the views bound in the constructor, so the setters can be
        // called right after construction.
        setContentView(R.layout.dialog_higo);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.textMessage);
        btnLeft = findViewById(R.id.bnCancel);
        btnRight = findViewById(R.id.bnConfirm);
        lineTitle = findViewById(R.id.dividerLine);
        lineContent = findViewById(R.id.lineMessage);
        lineBtn = findViewById(R.id.lineBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(false);
                    dismiss();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(true);
                    dismiss();
                }
            }
        });
    }

    /**
     * An empty or null title hides both the title and its divider line.
     */
    public HigoDialog setTitle(String str) {
        if(!TextUtils.isEmpty(str)){
            tvTitle.setText(str);
            tvTitle.setVisibility(View.VISIBLE);
            lineTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            lineTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public HigoDialog setMessage(String str) {
        if(!TextUtils.isEmpty(str)){
            tvContent.setText(str);
            tvContent.setVisibility(View.VISIBLE);
            lineContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
            lineContent.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * If both strings are empty, the buttons keep their layout defaults. If only one is empty,
     * that button and the divider between the buttons are hidden. For example, setButton("", "OK",
     * l) leaves a single right button. The listener is stored in every case.
     */
    public HigoDialog setButton(String btn1Str,  String btn2Str, HigoDialogClickListener listener) {
        this.listener = listener;
        if(!TextUtils.isEmpty(btn2Str) || !TextUtils.isEmpty(btn1Str)){
            if(TextUtils.isEmpty(btn2Str) || TextUtils.isEmpty(btn1Str)){
                lineBtn.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(btn2Str)){
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setText(btn2Str);
            }
            if(TextUtils.isEmpty(btn1Str)){
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setText(btn1Str);
            }
        }
        return this;
    }

    public interface HigoDialogClickListener {
        void onClick(boolean isOk);
    }
}
