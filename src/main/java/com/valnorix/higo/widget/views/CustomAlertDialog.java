/*
 * Shows a modal message with up to two text buttons and forwards their clicks to a
 * CustomAlertDialogListener. The constructor stores the message and labels. onCreate inflates the
 * layout and hides any button whose label is null or empty. onClick reports each click to
 * AspectHelper and then dispatches on the view id. The view fields are set only in onCreate, so
 * methods that use them need the dialog to have been created first.
 */
package com.valnorix.higo.widget.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    // join point of onClick(View), reported to the click aspect
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        Factory factory = new Factory("CustomAlertDialog.java", CustomAlertDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.widget.views.CustomAlertDialog",
                        "android.view.View", "v", "", "void"), 89);
    }

    private CustomAlertDialogListener listener;

    private TextView bnCancel;
    private TextView bnConfirm;
    private View line1;
    private TextView textMessage;

    private String content;
    private String cancelStr;
    private String sureStr;

    /**
     * Leaves the message and both labels null, so onCreate hides both buttons and the divider.
     */
    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, String content, String cancelStr, String sureStr) {
        super(context);
        this.content = content;
        this.cancelStr = cancelStr;
        this.sureStr = sureStr;
    }

    public void setListener(CustomAlertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_alert_dlg);
        bnCancel = (TextView) findViewById(R.id.bnCancel);
        bnConfirm = (TextView) findViewById(R.id.bnConfirm);
        textMessage = (TextView) findViewById(R.id.textMessage);
        line1 = findViewById(R.id.line1);

        // The divider sits between the two buttons, so it is hidden as soon as either label is
        // empty.
        if (TextUtils.isEmpty(cancelStr)) {
            bnCancel.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sureStr)) {
            bnConfirm.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        bnCancel.setOnClickListener(this);
        bnConfirm.setOnClickListener(this);

        bnCancel.setText(cancelStr);
        bnConfirm.setText(sureStr);
        textMessage.setText(content);
    }

    /**
     * Uses views found in onCreate, so calling it before the dialog is created throws a
     * NullPointerException. Showing the cancel button also shows the divider, even when the
     * confirm button is hidden.
     */
    public void setBnCancelVisible(boolean isVisible) {
        if (isVisible) {
            bnCancel.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            bnCancel.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The aspect is notified before the click is dispatched. The dialog is not dismissed here,
        // and with no listener set a click does nothing.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            case R.id.bnConfirm:
                if (listener != null) {
                    listener.onSureClicked();
                }
                break;
            case R.id.bnCancel:
                if (listener != null) {
                    listener.onCancelClicked();
                }
                break;
            default:

                break;
        }
    }

    public interface CustomAlertDialogListener{
        void onSureClicked();

        void onCancelClicked();
    }
}
