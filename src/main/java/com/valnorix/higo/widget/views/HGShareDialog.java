/*
 * A share sheet overlaid on the Activity's rootView FrameLayout under a fixed id, holding
 * share-target rows, a cancel button and a tips line. The Activity constructor inflates it, wires
 * the click listeners, and attaches it full-size with GONE visibility. show() and dismiss() toggle
 * visibility without animation. Clicks only forward to the listener and never close the sheet, so
 * closing is left to the listener, to onBackPressed, or to a direct dismiss(). The static helpers
 * locate the sheet by its id.
 */
package com.valnorix.higo.widget.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.Debug;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("WrongViewCast")
public class HGShareDialog extends FrameLayout implements View.OnClickListener{

    private static JoinPoint.StaticPart onClickPart;

    static {
        Factory factory = new Factory("HGShareDialog.java", HGShareDialog.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.widget.views.HGShareDialog",
                        "android.view.View", "v", "", "void"), 156);
    }

    private LinearLayout weChat;
    private LinearLayout wexin;
    private LinearLayout qzone;
    private LinearLayout qFriend;
    private LinearLayout weibo;
    private LinearLayout container;

    private TextView cancel;
    private TextView tvTips;

    public interface HGShareDialogListener {
        void onWeChatClicked();
        void onWeXinClicked();
        void onQZoneClicked();
        void onQFriendClicked();
        void onWeiboClicked();
        void onCancelClicked();
    }

    public interface HGEditSheetAnimationListener{
        void onAnimationStart();
        void onAnimationEnd();
    }

    private FrameLayout rootView;
    private HGShareDialogListener l;

    /**
     * Inflates nothing, so the child views and the listener stay null.
     */
    public HGShareDialog(Context context) {
        super(context);
    }

    public HGShareDialog(Activity activity, HGShareDialogListener l){
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_share_dialog, this, true);
        cancel = (TextView)findViewById(R.id.cancel);
        weChat = (LinearLayout)findViewById(R.id.weChat);
        wexin = (LinearLayout)findViewById(R.id.wexin);
        qzone = (LinearLayout)findViewById(R.id.qzone);
        qFriend = (LinearLayout)findViewById(R.id.qFriend);
        weibo = (LinearLayout)findViewById(R.id.weibo);
        tvTips = (TextView)findViewById(R.id.tvTips);

        container = (LinearLayout)findViewById(R.id.container);

        cancel.setOnClickListener(this);
        weChat.setOnClickListener(this);
        wexin.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qFriend.setOnClickListener(this);
        weibo.setOnClickListener(this);

        // Hidden with GONE until show(). No earlier sheet with this id is removed, so each
        // construction adds another overlay.
        setVisibility(GONE);
        rootView = getRootView(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setId(R.id.view_share_dialog);
        rootView.addView(this, lp);
        this.l = l;
    }

    /**
     * Both parts must be non-empty, otherwise the tips text is left unchanged. The parts are
     * joined with a full-width comma, and the second is colored #ff5555 through an HTML font tag:
     * tips1 A and tips2 B become A，<font color='#ff5555'>B</font> before Html.fromHtml parses it.
     */
    public void setTips(String tips1, String tips2){
        if(!TextUtils.isEmpty(tips1) && !TextUtils.isEmpty(tips2)) {
            tvTips.setText(Html.fromHtml(tips1 + "\uff0c" + String.format("<font color='#ff5555'>%s</font>", tips2)));
        }

    }

    /**
     * Returns true after hiding a visible sheet, so the caller can consume the back press. Returns
     * false if none is attached or it is already hidden.
     */
    public static boolean onBackPressed(Activity activity){
        HGShareDialog dlg = getDlgView(activity);
        if(dlg != null && dlg.isShowing()){
            dlg.dismiss();
            return true;
        }else{
            return false;
        }
    }

    public static boolean hasDlg(Activity activity){
        HGShareDialog dlg = getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity){
        HGShareDialog dlg = getDlgView(activity);
        if(dlg != null){
            return dlg.isShowing();
        }else{
            return false;
        }
    }

    public static HGShareDialog getDlgView(Activity activity){
        FrameLayout rootView = getRootView(activity);
        return (HGShareDialog) rootView.findViewById(R.id.view_share_dialog);
    }

    /**
     * The constructor and the static helpers all depend on this lookup finding a FrameLayout with
     * id rootView.
     */
    private static FrameLayout getRootView(Activity activity){
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void dismiss() {
        // A detached sheet is left as it is.
        if(getParent() != null){
            this.setVisibility(GONE);
        }
    }

    /**
     * Returning true consumes every touch that reaches the overlay, so the views beneath receive
     * none while the sheet is visible, and a tap outside the container does not close it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getRawX();
        float y = event.getRawY();
        Rect rect = new Rect();
        this.container.getGlobalVisibleRect(rect);

        if(!rect.contains((int)x,(int)y)){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // click tracking hook
        JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        Debug.debug("on click");

        // Dispatch by clicked id. The sheet stays visible afterwards, and ids without a case are
        // ignored.
        switch (v.getId()) {
            case R.id.cancel:
                if (l != null) {
                    l.onCancelClicked();
                }
                break;
            case R.id.weibo:
                if (l != null) {
                    l.onWeiboClicked();
                }
                break;
            case R.id.group:
                if (l != null) {
                    l.onWeiboClicked();
                }
                break;
            case R.id.weChat:
                if (l != null) {
                    l.onWeChatClicked();
                }
                break;
            case R.id.wexin:
                if (l != null) {
                    l.onWeXinClicked();
                }
                break;
            case R.id.qFriend:
                if (l != null) {
                    l.onQFriendClicked();
                }
                break;
            case R.id.qzone:
                if (l != null) {
                    l.onQZoneClicked();
                }
                break;
            default:
                break;
        }
    }
}
