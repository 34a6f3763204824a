/*
 * Shows a full-screen confirm/cancel overlay inside the activity's FrameLayout with id rootView,
 * rather than in a separate dialog window. The static showDlg helpers build the overlay and attach
 * it. The static query methods find an attached overlay again through its fixed view id, and they
 * return the first match. Clicking either button first reports the click to AspectHelper, then
 * detaches the overlay, then notifies the optional listener. While the overlay is shown, it
 * consumes every touch, so the content beneath cannot be used.
 */
package com.valnorix.higo.widget.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("WrongViewCast")
public class HGTipsSelectDlg extends FrameLayout implements View.OnClickListener {
    /**
     * Built once in the static initializer, so it exists before any click reaches onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * When false, onBackPressed still consumes the back press but leaves the overlay shown.
     */
    private boolean cancelAble = true;
    private TextView title;
    /**
     * The activity's root container, captured at construction; show and dismiss add to and remove
     * from it. It is null when the activity has no view with id rootView.
     */
    private FrameLayout rootView;
    /**
     * Only the four-argument constructor sets this; otherwise it stays null and the buttons just
     * dismiss.
     */
    private OnClickConfirmListener listener;

    static {
        initStaticParts();
    }

    // Join point description of onClick, reported to the click aspect
    private static void initStaticParts() {
        Factory factory = new Factory("HGTipsSelectDlg.java", HGTipsSelectDlg.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.widget.views.HGTipsSelectDlg",
                "android.view.View", "v", "", "void"), 154);
    }

    /**
     * The overlay starts GONE and detached; show() must be called to attach it and make it
     * visible.
     */
    public HGTipsSelectDlg(String titleStr, Activity activity, boolean cancelAble) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_tips_select_dlg, this, true);
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        this.cancelAble = cancelAble;
        title.setText(titleStr);
        setVisibility(View.GONE);
        rootView = getRootView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // Every instance shares this id, which is what getDlgView searches for.
        setId(R.id.view_tips_select_dlg);
    }

    /**
     * Same setup as the three-argument constructor, plus the listener; the listener overload of
     * showDlg always passes cancelAble true.
     */
    public HGTipsSelectDlg(String titleStr, Activity activity, boolean cancelAble, OnClickConfirmListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_tips_select_dlg, this, true);
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        this.cancelAble = cancelAble;
        title.setText(titleStr);
        setVisibility(View.GONE);
        rootView = getRootView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setId(R.id.view_tips_select_dlg);
        this.listener = listener;
    }

    public static HGTipsSelectDlg showDlg(String titleStr, Activity activity, boolean cancelAble) {
        HGTipsSelectDlg dlg = new HGTipsSelectDlg(titleStr, activity, cancelAble);
        dlg.show();
        return dlg;
    }

    /**
     * Defaults to cancelable, so a back press dismisses it.
     */
    public static HGTipsSelectDlg showDlg(String titleStr, Activity activity) {
        return showDlg(titleStr, activity, true);
    }

    /**
     * Sets both labels: the first argument goes to the cancel button, the second to ok.
     */
    public void setPositiveBnText (String cancelStr, String okStr) {
        ((TextView) findViewById(R.id.cancle)).setText(cancelStr);
        ((TextView) findViewById(R.id.ok)).setText(okStr);
    }

    public static HGTipsSelectDlg showDlg(String titleStr, Activity activity, OnClickConfirmListener listener) {
        HGTipsSelectDlg dlg = new HGTipsSelectDlg(titleStr, activity, true, listener);
        dlg.show();
        return dlg;
    }

    /**
     * Colours the inner view with id alertDlgRoot instead of this FrameLayout itself.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }

    /**
     * Returns true whenever an attached overlay is visible, even a non-cancelable one, so the
     * caller can skip its own back handling; only cancelable overlays are dismissed. Returns false
     * when no overlay is found.
     */
    public static boolean onBackPressed(Activity activity) {
        boolean isConsume = false;
        HGTipsSelectDlg dlg = getDlgView(activity);
        if (dlg != null) {
            if (dlg.isShowing()) {
                isConsume = true;
                if (dlg.cancelAble) {
                    dlg.dismiss();
                }
            }
        }
        return isConsume;
    }

    /**
     * Because dismiss detaches the view, this is true only while an overlay is attached, whether
     * shown or not.
     */
    public static boolean hasDlg(Activity activity) {
        HGTipsSelectDlg dlg = getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity) {
        HGTipsSelectDlg dlg = getDlgView(activity);
        return dlg != null && dlg.isShowing();
    }

    /**
     * Searches the rootView container for the shared id and returns null when nothing is attached.
     */
    public static HGTipsSelectDlg getDlgView(Activity activity) {
        return (HGTipsSelectDlg) getRootView(activity).findViewById(R.id.view_tips_select_dlg);
    }

    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    /**
     * Visibility is VISIBLE only between show() and dismiss(), so this tracks the attached and
     * shown state.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The parent check keeps repeated calls from adding the same view twice.
     */
    public void show() {
        if (getParent() == null) {
            rootView.addView(this);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides first, then removes; when already detached it does nothing, so a back press after a
     * click is harmless.
     */
    public void dismiss() {
        if (getParent() != null) {
            setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    /**
     * Returning true swallows all touches on the overlay and blocks the views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Builds the join point with this view as target and the clicked view as argument, and
        // hands it over before any dialog logic runs.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        // The overlay is already detached when the listener runs, so a listener can show another
        // one.
        dismiss();
        if (v.getId() == R.id.ok) {
            if (listener != null) {
                listener.onClickOkListener();
            }
        } else if (v.getId() == R.id.cancle) {
            if (listener != null) {
                listener.onClickCancleListener();
            }
        }
    }

    /**
     * Does not inflate the layout or capture rootView; only the other constructors set these up.
     */
    public HGTipsSelectDlg(Context context) {
        super(context);
    }

    /**
     * Callback for the two buttons, one method per button.
     */
    public interface OnClickConfirmListener {
        void onClickCancleListener();

        void onClickOkListener();
    }
}
