/*
 * The constructor inflates the layout, fills title and content and wires the confirm button, but
 * keeps the view GONE until show attaches it. getRootView is shared by the constructor and
 * getDlgView, so lookups search the same container the tip was added to. The static methods find
 * the tip through its tag, letting an activity test for it or close it on back. The confirm button
 * closes the tip and then calls the listener if there is one.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * A one-button tip (title, optional content, confirm button) drawn as a full-screen overlay inside
 * the activity's R.id.rootView FrameLayout, as HGTipsSelectDlg is; at most one is found per
 * activity through its tag.
 */
public class HGTipsDlg extends FrameLayout implements View.OnClickListener {

    private static final String TAG_DLG = "HGTipsDlg";

    /**
     * This flag only governs the back press; the confirm button always closes the tip.
     */
    private final boolean cancelAble;
    private final FrameLayout rootView;
    private OnClickConfirmListener listener;

    public HGTipsDlg(String titleStr, String contentStr, Activity activity, boolean cancelAble, OnClickConfirmListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_tips_dlg, this, true);
        ((TextView) findViewById(R.id.title)).setText(titleStr);
        TextView content = (TextView) findViewById(R.id.content);
        content.setText(contentStr);
        // An empty or null content text hides its row, leaving the title and the button.
        content.setVisibility(TextUtils.isEmpty(contentStr) ? GONE : VISIBLE);
        findViewById(R.id.bnConfirm).setOnClickListener(this);
        this.cancelAble = cancelAble;
        this.listener = listener;
        // The tip stays GONE until show, because isShowing reads visibility.
        setVisibility(GONE);
        setTag(TAG_DLG);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Uses the same lookup as getDlgView, so a shown tip is found where it was put.
        rootView = getRootView(activity);
    }

    public static HGTipsDlg showDlg(String titleStr, String contentStr, Activity activity, OnClickConfirmListener listener) {
        // Tips shown this way may be closed with the back key.
        HGTipsDlg dlg = new HGTipsDlg(titleStr, contentStr, activity, true, listener);
        dlg.show();
        return dlg;
    }

    public static HGTipsDlg showDlg(String titleStr, Activity activity, OnClickConfirmListener listener) {
        // These shorter overloads pass null content, and the last one also a null listener, so
        // only the title shows and confirm just closes the tip.
        return showDlg(titleStr, null, activity, listener);
    }

    public static HGTipsDlg showDlg(String titleStr, Activity activity) {
        return showDlg(titleStr, null, activity, null);
    }

    public void setPositiveBnText(String text) {
        ((TextView) findViewById(R.id.bnConfirm)).setText(text);
    }

    /** True whenever a tip is showing (the back press is then taken), closing it if it may. */
    public static boolean onBackPressed(Activity activity) {
        HGTipsDlg dlg = getDlgView(activity);
        // A tip that may not be cancelled still takes the back press, so the page behind is not
        // left.
        if (dlg != null && dlg.isShowing()) {
            if (dlg.cancelAble) {
                dlg.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Tips are added already visible, so hasDlg and isShowing agree unless the visibility was
     * changed elsewhere.
     */
    public static boolean hasDlg(Activity activity) {
        return getDlgView(activity) != null;
    }

    public static boolean isShowing(Activity activity) {
        HGTipsDlg dlg = getDlgView(activity);
        return dlg != null && dlg.isShowing();
    }

    public static HGTipsDlg getDlgView(Activity activity) {
        FrameLayout root = getRootView(activity);
        return root == null ? null : (HGTipsDlg) root.findViewWithTag(TAG_DLG);
    }

    private static FrameLayout getRootView(Activity activity) {
        View root = activity.findViewById(R.id.rootView);
        // The lookup prefers R.id.rootView when it is a FrameLayout, otherwise the window content
        // view.
        return root instanceof FrameLayout ? (FrameLayout) root : (FrameLayout) activity.findViewById(android.R.id.content);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // The tip is added only when unattached, so repeated show calls do not add it twice.
        if (getParent() == null && rootView != null) {
            rootView.addView(this);
            setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        // This is a no-op when the tip is not attached.
        if (getParent() != null) {
            setVisibility(GONE);
            rootView.removeView(this);
        }
    }

    /** Takes every touch, so what lies under the tip cannot be tapped. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay consumes every touch, so nothing underneath can be tapped and only the
        // button closes the tip.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The tip is removed before the listener runs, so the listener already sees it closed.
        dismiss();
        if (listener != null) {
            listener.onClickListener();
        }
    }

    public interface OnClickConfirmListener {
        void onClickListener();
    }
}
