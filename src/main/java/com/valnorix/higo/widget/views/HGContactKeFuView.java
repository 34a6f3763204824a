/*
 * A bottom sheet with chat, phone and cancel options that lives inside the Activity's rootView
 * FrameLayout under a fixed id. The Activity constructor inflates it, attaches it hidden with
 * GONE, and builds the two slide animations. show() reveals the sheet and slides the container up;
 * dismiss() slides it down, and the end of that animation hides it. Outside presses and every
 * button click go through dismiss() before any listener call. The static helpers find the sheet by
 * id for back handling.
 */
package com.valnorix.higo.widget.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("WrongViewCast")
public class HGContactKeFuView extends FrameLayout implements View.OnClickListener{

    /**
     * Milliseconds for both slides.
     */
    private static final int kAniDuration = 300;

    private static JoinPoint.StaticPart onClickPart;

    static {
        Factory factory = new Factory("HGContactKeFuView.java", HGContactKeFuView.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.widget.views.HGContactKeFuView",
                        "android.view.View", "v", "", "void"), 145);
    }

    private TranslateAnimation moveInAni;
    private TranslateAnimation moveOutAni;

    private TextView chatTextView;
    private TextView phone;
    private TextView cancel;
    private LinearLayout container;

    public interface HGContactKeFuViewListener {
        void onChatClicked();
        void onPhoneClicked();
        void onCancelClicked();
    }

    private FrameLayout rootView;
    private HGContactKeFuViewListener l;

    /**
     * Leaves the container, buttons and listener null; only the Activity constructor builds a
     * usable sheet.
     */
    public HGContactKeFuView(Context context) {
        super(context);
    }

    public HGContactKeFuView(Activity activity, HGContactKeFuViewListener l){
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_contact_kefu, this, true);

        container = (LinearLayout)findViewById(R.id.container);

        chatTextView = (TextView)findViewById(R.id.chatTextView);
        phone = (TextView)findViewById(R.id.phone);
        cancel = (TextView)findViewById(R.id.cancel);

        cancel.setOnClickListener(this);
        phone.setOnClickListener(this);
        chatTextView.setOnClickListener(this);

        setVisibility(GONE);
        // Nothing removes an earlier sheet here, so repeated construction stacks overlays that
        // share one id, and getDlgView returns the first one the tree search finds.
        rootView = getRootView(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setId(R.id.view_contact_kefu);
        rootView.addView(this, lp);
        this.l = l;

        // Starts one full container height below its place and ends in place: a 600 px tall
        // container travels 600 px up over 300 ms.
        moveInAni  = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f , Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        moveInAni.setDuration(kAniDuration);

        // Mirror of moveInAni, ending one container height below.
        moveOutAni = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f , Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        moveOutAni.setDuration(kAniDuration);

        moveOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only when the slide-out completes, so isShowing() stays
                // true during those 300 ms. Calling dismiss() again in that time starts the slide
                // again.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * True means a visible sheet was asked to close and the back press should be treated as
     * handled.
     */
    public static boolean onBackPressed(Activity activity){
        HGContactKeFuView dlg = getDlgView(activity);
        if(dlg != null && dlg.isShowing()){
            dlg.dismiss();
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasDlg(Activity activity){
        HGContactKeFuView dlg = getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity){
        HGContactKeFuView dlg = getDlgView(activity);
        if(dlg != null){
            return dlg.isShowing();
        }else{
            return false;
        }
    }

    public static HGContactKeFuView getDlgView(Activity activity){
        FrameLayout rootView = getRootView(activity);
        return (HGContactKeFuView) rootView.findViewById(R.id.view_contact_kefu);
    }

    /**
     * The cast requires a FrameLayout with id rootView; construction and every static helper rely
     * on it.
     */
    private static FrameLayout getRootView(Activity activity){
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.container.startAnimation(moveInAni);
    }

    public void dismiss() {
        // Without a parent, no animation starts and the visibility is untouched.
        if(getParent() != null){
            this.container.startAnimation(moveOutAni);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Compares screen coordinates with the container's visible screen rectangle. Only an
        // ACTION_DOWN outside it dismisses, so a drag that starts inside and moves out does
        // nothing.
        float x = event.getRawX();
        float y = event.getRawY();
        Rect rect = new Rect();
        this.container.getGlobalVisibleRect(rect);

        if(!rect.contains((int)x,(int)y)){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                this.dismiss();
            }
        }

        // Consuming every event that reaches the overlay keeps the content underneath from
        // receiving touches while the sheet is shown or animating.
        return true;
    }

    @Override
    public void onClick(View v) {
        // click tracking hook
        JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        // The slide-out starts before dispatch. Phone and chat notify the listener, while cancel
        // and any other id only close the sheet.
        this.dismiss();
        switch (v.getId()){
            case R.id.phone:
                if(l != null){
                    l.onPhoneClicked();
                }
                break;
            case R.id.chatTextView:
                if(l != null){
                    l.onChatClicked();
                }
                break;
            case R.id.cancel:
                break;
            default:
                break;
        }
    }
}
