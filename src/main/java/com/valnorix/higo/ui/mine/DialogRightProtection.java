/*
 * Shows a full-screen overlay inside the activity's rootView frame that lists rights-protection
 * text for an order. showDlg builds the view, attaches it and slides the content panel up. setData
 * then fills the title, adds one inflated row per text block and sizes the panel. The overlay
 * finds itself again through its fixed view id, and the static hasDlg, isShowing and getDlgView
 * lookups rely on that id. Tapping the close icon or the dimmed background, or pressing back,
 * detaches the overlay through dismiss, while taps on the panel itself are consumed.
 */
package com.valnorix.higo.ui.mine;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.utils.Util;

public class DialogRightProtection extends FrameLayout implements View.OnClickListener {

    private FrameLayout rootView;
    private LinearLayout container;
    private TextView title;
    /**
     * Set by setData. addItemView reads its title, description and content list, so it must be
     * non-null by then.
     */
    OrderInfoModelNewSecond.DataBean.OrderTotalBean.RightsProtectionInfoBean data;
    private Activity mActivity;
    private View containerLL;
    private View rl;
    private View viewBg;
    private View ivClose;

    public DialogRightProtection(Context context) {
        super(context);
    }

    /**
     * Private, so instances come from showDlg. It inflates the layout into this view and caches
     * the child views that the other methods use. The activity must contain a FrameLayout with id
     * rootView, because show and dismiss add and remove this view there.
     */
    private DialogRightProtection(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(
                R.layout.dialog_right_protection, this, true);
        container = (LinearLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        containerLL = findViewById(R.id.containerLL);
        rl = findViewById(R.id.rl);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);
        rootView = getRootView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // The fixed id lets getDlgView find the attached overlay from the activity alone.
        setId(R.id.dialog_right_protection);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Swallow clicks on the content so they don't reach the background
        containerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public static DialogRightProtection showDlg(Activity activity) {
        DialogRightProtection dlg = new DialogRightProtection(activity);
        // The dialog is its own click listener and its onClick does nothing, so taps landing on
        // the overlay itself stop here.
        dlg.setOnClickListener(dlg);
        dlg.show();
        return dlg;
    }

    /**
     * Rebuilds the rows, then sets the panel height to two thirds of the screen height that Util
     * reports. For example, a height of 1920 gives 1280.
     */
    public void setData(OrderInfoModelNewSecond.DataBean.OrderTotalBean.RightsProtectionInfoBean data) {
        this.data = data;
        addItemView();
        ViewGroup.LayoutParams para = containerLL.getLayoutParams();
        para.height = (int) ((Util.getScreenHeight(mActivity) / 3f) * 2f);
    }

    /**
     * Clears old rows first, so repeated setData calls replace the rows rather than append. A
     * non-empty description becomes a first row with its heading hidden. Each content entry then
     * adds a row whose heading and body are each hidden when empty. getContent must not return
     * null.
     */
    private void addItemView() {
        container.removeAllViews();
        if (data.getTitle() != null) {
            title.setText(data.getTitle());
        } else {
            title.setText("");
        }
        if (!TextUtils.isEmpty(data.getDescription())) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.dialog_right_protection_item, null);
            View item_title = view.findViewById(R.id.item_title);
            item_title.setVisibility(GONE);
            TextView item_content = (TextView) view.findViewById(R.id.item_content);
            item_content.setText(data.getDescription());
            container.addView(view);
        }

        for (int i = 0; i < data.getContent().size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.dialog_right_protection_item, null);
            TextView item_title = (TextView) view.findViewById(R.id.item_title);
            TextView item_content = (TextView) view.findViewById(R.id.item_content);
            if (!TextUtils.isEmpty(data.getContent().get(i).getTitle())) {
                item_title.setText(data.getContent().get(i).getTitle());
            } else {
                item_title.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(data.getContent().get(i).getDescription())) {
                item_content.setText(data.getContent().get(i).getDescription());
            } else {
                item_content.setVisibility(GONE);
            }
            container.addView(view);
        }
    }

    public static boolean hasDlg(Activity activity) {
        DialogRightProtection dlg = getDlgView(activity);
        return dlg != null;
    }

    /**
     * False when no overlay is attached; otherwise the attached one reports its own visibility.
     */
    public static boolean isShowing(Activity activity) {
        DialogRightProtection dlg = getDlgView(activity);
        if (dlg == null) {
            return false;
        } else {
            return dlg.isShowing();
        }
    }

    public static DialogRightProtection getDlgView(Activity activity) {
        return (DialogRightProtection) getRootView(activity)
                .findViewById(R.id.dialog_right_protection);
    }

    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    /**
     * Reflects this view's visibility, not whether it is attached; the static isShowing covers
     * attachment by looking the view up first.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    /**
     * Does nothing when already attached, so repeated calls neither add the view twice nor restart
     * the animation. The panel slides from AppInfo.height to translationY 0 over 500 ms.
     */
    public void show() {
        if (getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(containerLL, "translationY", AppInfo.height, 0);
            moveIn.setDuration(500);
            moveIn.start();
        }
    }

    /**
     * Removes the view at once, with no exit animation; on a detached view it does nothing.
     */
    public void dismiss() {
        if (getParent() != null) {
            viewBg.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true for every key, so all key events delivered to this view stop here; only
        // back acts, by dismissing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }


    @Override
    public void onClick(View v) {

    }
}
