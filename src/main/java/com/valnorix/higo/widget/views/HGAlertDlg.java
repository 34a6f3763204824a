/*
 * The constructor inflates the layout, wires both buttons to onClick and picks the container, but
 * keeps the view GONE and unattached until show. show adds it and makes it visible; dismiss hides
 * and removes it. isShowing reads that visibility. The static methods find the current dialog
 * through its tag, so an activity can ask about it or close it on back without a reference. The
 * same tag is inherited by subclasses, so getDlgView returns those too.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * A confirm / cancel question (title, message) drawn as a card on a dimmed full-screen overlay inside the
 * activity's R.id.rootView FrameLayout, as HGAlertDlgNew is; at most one is found per activity
 * through its tag. Either button closes it and tells the listener which one it was.
 */
public class HGAlertDlg extends FrameLayout implements View.OnClickListener {

    /**
     * The tag is set in the constructor and read by getDlgView.
     */
    private static final String TAG_DLG = "HGAlertDlg";

    private final FrameLayout rootView;
    private final HGAlertDlgClickListener listener;
    /**
     * This flag only decides whether the back press may close the dialog; both buttons always
     * close it.
     */
    private final boolean cancelAble;

    public HGAlertDlg(String titleStr, String message, Activity activity, HGAlertDlgClickListener listener, boolean cancelAble) {
        super(activity);
        // Inflating into this view makes the layout's root child 0, which the card layout params
        // below rely on.
        LayoutInflater.from(activity).inflate(R.layout.view_alert_dlg, this, true);
        // the question's card in the middle, over the page dimmed
        setBackgroundColor(getResources().getColor(R.color.black_40));
        // The 40dp side margin becomes pixels by density and is rounded: at density 2 it is 80px.
        int margin = Math.round(40 * getResources().getDisplayMetrics().density);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = margin;
        cardParams.rightMargin = margin;
        getChildAt(0).setLayoutParams(cardParams);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleStr);
        // An empty or null title hides the title row, which leaves only the message.
        title.setVisibility(TextUtils.isEmpty(titleStr) ? GONE : VISIBLE);
        ((TextView) findViewById(R.id.textMessage)).setText(message);
        findViewById(R.id.bnConfirm).setOnClickListener(this);
        findViewById(R.id.bnCancel).setOnClickListener(this);
        this.listener = listener;
        this.cancelAble = cancelAble;
        setTag(TAG_DLG);
        // The dialog stays GONE until show, because isShowing reads visibility.
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dialog uses R.id.rootView when it is a FrameLayout, otherwise the window content
        // view.
        View root = activity.findViewById(R.id.rootView);
        rootView = root instanceof FrameLayout ? (FrameLayout) root : (FrameLayout) activity.findViewById(android.R.id.content);
    }

    public static HGAlertDlg showDlg(String titleStr, String message, Activity activity, HGAlertDlgClickListener listener) {
        // Dialogs made this way may be closed with the back key.
        HGAlertDlg dlg = new HGAlertDlg(titleStr, message, activity, listener, true);
        dlg.show();
        return dlg;
    }

    public void setPositiveBnText(String text) {
        ((TextView) findViewById(R.id.bnConfirm)).setText(text);
    }

    public void setNegativeBnText(String text) {
        ((TextView) findViewById(R.id.bnCancel)).setText(text);
    }

    public void setPositiveBnColor(int color) {
        ((TextView) findViewById(R.id.bnConfirm)).setTextColor(color);
    }

    public void setNegativeBnColor(int color) {
        ((TextView) findViewById(R.id.bnCancel)).setTextColor(color);
    }

    /** True whenever a question is showing (the back press is then taken), closing it if it may. */
    public static boolean onBackPressed(Activity activity) {
        // When the dialog may not be cancelled, the back press is still consumed, so the page
        // behind stays put.
        HGAlertDlg dlg = getDlgView(activity);
        if (dlg != null && dlg.isShowing()) {
            if (dlg.cancelAble) {
                dlg.dismiss();
            }
            return true;
        }
        return false;
    }

    public static boolean isShowing(Activity activity) {
        HGAlertDlg dlg = getDlgView(activity);
        return dlg != null && dlg.isShowing();
    }

    public static HGAlertDlg getDlgView(Activity activity) {
        View root = activity.findViewById(R.id.rootView);
        if (!(root instanceof FrameLayout)) {
            root = activity.findViewById(android.R.id.content);
        }
        // Only the first view with the tag in the container is returned.
        return root == null ? null : (HGAlertDlg) root.findViewWithTag(TAG_DLG);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // The dialog is only added when unattached. After dismiss it is detached again, so the
        // same dialog can be shown again.
        if (getParent() == null && rootView != null) {
            rootView.addView(this);
            setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        // This is a no-op when the dialog is not attached.
        if (getParent() != null) {
            setVisibility(GONE);
            rootView.removeView(this);
        }
    }

    /** Takes every touch, so what lies under the question cannot be tapped. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay consumes every touch and has no click action, so a tap beside the card
        // neither closes it nor reaches the page.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The dialog is removed before the listener runs, so the listener sees it as not showing.
        dismiss();
        if (listener != null) {
            // isConfirm is true only for bnConfirm. The cancel button reports false.
            listener.onAlertDlgClicked(v.getId() == R.id.bnConfirm);
        }
    }

    public interface HGAlertDlgClickListener {
        void onAlertDlgClicked(boolean isConfirm);
    }
}
