/*
 * Shows a full-window overlay panel inside the activity's own view tree instead of a separate
 * window. The view inflates its layout, attaches itself to the activity's FrameLayout with id
 * rootView on show, and detaches on dismiss. showDlg builds and attaches an instance, and setData
 * then fills the list from a ShopSupportTimes model and sizes the panel. The static lookups find
 * an attached instance by the fixed id given in the constructor, so they see it only between show
 * and dismiss. The close icon, the dimmed background and the back key all lead to dismiss.
 */
package com.valnorix.higo.ui.dialog;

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
import com.valnorix.higo.ui.buyerCircle.detail_new.BuyCircleModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class DialogBuyerApproveNew extends FrameLayout implements
        View.OnClickListener {

    private Activity mActivity;
    private View rl;
    private LinearLayout container;
    private FrameLayout rootView;
    private TextView title;
    private View viewBg;
    private View ivClose;
    private View containerLL;

    /**
     * Model from the last setData call; the row button listeners read it again at click time, not
     * when the row is built.
     */
    BuyCircleModel.ShopSupportTimes data;


    public DialogBuyerApproveNew(Context context) {
        super(context);
    }

    /**
     * Private, so instances come from showDlg. The activity must already contain a FrameLayout
     * with id rootView, because show adds this view to it.
     */
    private DialogBuyerApproveNew(final Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.dialog_right_protection, this, true);
        container = (LinearLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        containerLL = findViewById(R.id.containerLL);
        rl = findViewById(R.id.rl);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);
        rootView = DialogBuyerApproveNew.getRootView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // This id is what lets getDlgView find the attached overlay given only the activity.
        setId(R.id.dialog_buyer_approve);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        containerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks so they don't reach the background and close the dialog
            }
        });

    }

    public static DialogBuyerApproveNew showDlg(final Activity activity) {
        final DialogBuyerApproveNew dlg = new DialogBuyerApproveNew(activity);
        // The overlay registers itself as its own click listener, and its onClick is empty, so
        // taps that reach the overlay itself are consumed and do nothing.
        dlg.setOnClickListener(dlg);
        dlg.show();
        return dlg;
    }

    public void setData(BuyCircleModel.ShopSupportTimes bean) {
        data = bean;
        addItemView();
        // The existing params object is changed in place to two thirds of the screen height: on a
        // 1920-pixel-high screen, 1920 / 3.0 * 2.0 = 1280.
        ViewGroup.LayoutParams layoutParams = containerLL.getLayoutParams();
        layoutParams.height = (int) (Util.getScreenHeight(mActivity) / 3.0f * 2.0f);
    }


    private void addItemView() {
        // Clearing first makes a repeated setData replace the rows instead of appending to them.
        container.removeAllViews();
        if (data.getTitle() != null) {
            title.setText(data.getTitle());
        } else {
            title.setText("");
        }
        // When the model has its own description, it becomes a first row with the row title
        // hidden.
        if (!TextUtils.isEmpty(data.getDescription())) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.dialog_right_protection_item, null);
            View itemTitle = itemView.findViewById(R.id.item_title);
            itemTitle.setVisibility(View.GONE);
            TextView itemContent = (TextView) itemView.findViewById(R.id.item_content);
            itemContent.setText(data.getDescription());
            container.addView(itemView);
        }
        // One row per content entry. getContent() must return a list; an empty list leaves at most
        // the description row.
        for (int i = 0; i < data.getContent().size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.dialog_right_protection_item, null);
            TextView itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            TextView dialogBtn = (TextView) itemView.findViewById(R.id.dialog_btn);
            TextView itemContent = (TextView) itemView.findViewById(R.id.item_content);
            // The index is copied to a final local so the listener can capture it, and the entry
            // is looked up by that index when the button is tapped.
            final int finalI = i;
            dialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openScheme(mActivity, data.getContent().get(finalI).getUrl());
                }
            });
            if (!TextUtils.isEmpty(data.getContent().get(i).getTitle())) {
                itemTitle.setText(data.getContent().get(i).getTitle());
            } else {
                itemTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getContent().get(i).getDescription())) {
                itemContent.setText(data.getContent().get(i).getDescription());
            } else {
                itemContent.setVisibility(View.GONE);
            }
            // The button appears only when the entry has a URL, and its label comes from btn_text.
            if (!TextUtils.isEmpty(data.getContent().get(i).getUrl())) {
                dialogBtn.setVisibility(View.VISIBLE);
                dialogBtn.setText(data.getContent().get(i).getBtn_text());
            } else {
                dialogBtn.setVisibility(View.GONE);
            }

            container.addView(itemView);
        }
    }

    /**
     * True while an instance is attached under rootView, because dismiss removes it from the tree.
     */
    public static boolean hasDlg(Activity activity) {
        DialogBuyerApproveNew dlg = DialogBuyerApproveNew
                .getDlgView(activity);
        return dlg != null;
    }

    public static boolean isShowing(Activity activity) {
        DialogBuyerApproveNew dlg = DialogBuyerApproveNew
                .getDlgView(activity);
        // This checks the overlay's own visibility, which show and dismiss leave unchanged; they
        // toggle child views and attach or detach the overlay instead.
        return dlg != null && dlg.isShowing();
    }

    public static DialogBuyerApproveNew getDlgView(Activity activity) {
        return (DialogBuyerApproveNew) DialogBuyerApproveNew
                .getRootView(activity).findViewById(
                        R.id.dialog_buyer_approve);
    }

    private static FrameLayout getRootView(final Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        // A second show while already attached does nothing, so the view is never added twice.
        if (getParent() == null) {
            rootView.addView(DialogBuyerApproveNew.this);
            viewBg.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            // Slides the panel up over 500 ms, from AppInfo.height pixels below its place to its
            // resting position.
            ObjectAnimator animator = ObjectAnimator.ofFloat(containerLL, "translationY", AppInfo.height, 0);
            animator.setDuration(500);
            animator.start();
        }

    }

    public void dismiss() {
        // Does nothing once detached, so repeated taps or back presses have no further effect.
        if (getParent() != null) {
            viewBg.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            rootView.removeView(DialogBuyerApproveNew.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is reported as handled, but only the back key closes the overlay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}
