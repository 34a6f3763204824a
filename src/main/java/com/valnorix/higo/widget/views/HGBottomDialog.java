/*
 * A bottom sheet overlay with one action button and a cancel button, placed inside the Activity's
 * own view tree rather than in a separate window. The Activity constructor inflates the layout,
 * attaches the view full-size to the view with id rootView under a fixed id, and starts it hidden.
 * The static helpers find the sheet again by that id, so back handling can close it. show() makes
 * it visible and slides the container up. dismiss() slides it down, and only the end of that
 * animation hides the view, so isShowing() stays true for the 300 ms in between.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.utils.Debug;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HGBottomDialog extends FrameLayout implements View.OnClickListener{

    /**
     * Length in milliseconds of both slide animations.
     */
    private static final int kAniDuration = 300;

    private static JoinPoint.StaticPart onClickPart;

    static {
        Factory factory = new Factory("HGBottomDialog.java", HGBottomDialog.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.widget.views.HGBottomDialog",
                        "android.view.View", "v", "", "void"), 159);
    }

    private TranslateAnimation moveInAni;
    private TranslateAnimation moveOutAni;

    private TextView action;
    private TextView cancel;
    private LinearLayout container;

    public interface HGBottomDialogListener{
        void onClickAction();
    }

    public interface HGEditSheetAnimationListener{
        void onAnimationStart();
        void onAnimationEnd();
    }

    private ViewGroup rootView;
    private HGBottomDialogListener l;
    private HGEditSheetAnimationListener animationListener;

    /**
     * Inflates nothing and attaches nothing, so action, cancel, container and the listener stay
     * null; show, dismiss, touch and click handling all need the Activity constructor.
     */
    public HGBottomDialog(Context context) {
        super(context);
    }

    public HGBottomDialog(Activity activity, String actionStr, HGBottomDialogListener l){
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_bottom_dialog, this, true);
        action = (TextView)findViewById(R.id.action);
        cancel = (TextView)findViewById(R.id.cancel);
        container = (LinearLayout)findViewById(R.id.container);

        cancel.setOnClickListener(this);
        action.setOnClickListener(this);
        setVisibility(GONE);
        rootView = getRootView(activity);
        // A previous sheet that is hidden is removed before this one is added. One that is still
        // showing stays, so two views then share the id, and lookups return whichever one the tree
        // search reaches first.
        HGBottomDialog old = (HGBottomDialog) rootView.findViewById(R.id.view_bottom_dialog);
        if(old != null && !old.isShowing()){
            rootView.removeView(old);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setId(R.id.view_bottom_dialog);
        rootView.addView(this, lp);
        this.l = l;

        // Y runs from 1 to 0 of the container's own height: a 400 px tall container starts 400 px
        // lower and slides up into place.
        moveInAni  = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f , Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        moveInAni.setDuration(kAniDuration);

        // Mirror of moveInAni, ending one container height below its place.
        moveOutAni = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f , Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        moveOutAni.setDuration(kAniDuration);

        moveOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(animationListener != null){
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding happens only here, so isShowing() reports true until the slide-out
                // finishes.
                setVisibility(GONE);
                if(animationListener != null){
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // An empty or null label leaves the layout's default text on the action button.
        if(!TextUtils.isEmpty(actionStr)){
            action.setText(actionStr + "");
        }
    }

    /**
     * Returns true when it closed a visible sheet, so the caller can treat the back press as
     * consumed. Returns false when no sheet is found or it is already hidden.
     */
    public static boolean onBackPressed(Activity activity){
        HGBottomDialog dlg = getDlgView(activity);
        if(dlg != null && dlg.isShowing()){
            dlg.dismiss();
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasDlg(Activity activity){
        HGBottomDialog dlg = getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity){
        HGBottomDialog dlg =
                getDlgView(activity);
        if(dlg != null){
            return dlg.isShowing();
        }else{
            return false;
        }
    }

    public static HGBottomDialog getDlgView(Activity activity){
        ViewGroup rootView = getRootView(activity);
        return (HGBottomDialog) rootView.findViewById(R.id.view_bottom_dialog);
    }

    /**
     * The constructor and every static helper depend on this lookup finding a ViewGroup with id
     * rootView in the Activity layout.
     */
    private static ViewGroup getRootView(Activity activity){
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.container.startAnimation(moveInAni);
        // Each call also sends a show event tagged with page A_SharePage.
        BIUtils.create()
                .actionShow()
                .setPage("A_SharePage")
                .execute();

    }

    public void dismiss() {
        // A detached view skips the animation, so dismiss() on a removed sheet changes nothing.
        if(getParent() != null){
            this.container.startAnimation(moveOutAni);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw screen coordinates are compared with the container's on-screen rectangle. With the
        // container spanning y 1400 to 1920, a press at y 300 falls outside and dismisses the
        // sheet.
        float x = event.getRawX();
        float y = event.getRawY();
        Rect rect = new Rect();
        this.container.getGlobalVisibleRect(rect);

        if(!rect.contains((int)x,(int)y)){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                this.dismiss();
            }
        }

        // Returning true for every event that reaches the overlay keeps touches from passing to
        // the views beneath it.
        return true;
    }

    @Override
    public void onClick(View v) {
        // click tracking hook
        JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
        // The tracking hook receives the click before the dialog handles it.
        AspectHelper.aspectOf().onClick(point);
        Debug.debug("on click");

        // Dismissal starts before the listener runs, for both buttons, so the action callback
        // fires while the sheet is sliding out.
        this.dismiss();
        switch (v.getId()){
            case R.id.action:
                if(l != null){
                    l.onClickAction();
                }
                break;
            case R.id.cancel:
            default:
                break;
        }
    }
}
