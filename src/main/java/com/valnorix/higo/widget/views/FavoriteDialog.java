/*
 * Builds a centred white card on a dim full-screen overlay in the constructor. The card holds a
 * title, a row of pictures for the non-empty URLs and two equal buttons made by button. show
 * attaches it to the container found in the constructor and dismiss detaches it. find locates it
 * again through its tag, so callers need no reference.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * Asks whether to put a topic's goods on the wish list: a title, up to three goods pictures and
 * confirm / cancel, as an overlay inside the activity's R.id.rootView (or its content). Confirm
 * tells the listener; either button closes it.
 */
public class FavoriteDialog extends FrameLayout {

    public interface OnFavoriteListener {
        void onFavorite();
    }

    /**
     * Must match the tag set in the constructor for find to locate the dialog.
     */
    private static final String TAG_DLG = "FavoriteDialog";

    private final FrameLayout rootView;

    public FavoriteDialog(Activity activity, String title, String image1, String image2, String image3, final OnFavoriteListener listener) {
        super(activity);
        setTag(TAG_DLG);
        setBackgroundColor(0x80000000);
        // One 16dp value sets the card padding and the picture row's vertical padding. A quarter
        // of it, 4dp, is the margin on each side of each picture.
        int pad = DisplayUtil.dip2px(activity, 16);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtil.dip2px(activity, 6));
        card.setBackground(bg);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        card.addView(titleView);
        LinearLayout images = new LinearLayout(activity);
        images.setPadding(0, pad, 0, pad);
        // Each picture is a 72dp square and is centre-cropped to fill it.
        int size = DisplayUtil.dip2px(activity, 72);
        // Empty or null URLs are skipped. With image2 empty, only two pictures are added and the
        // centred row stays balanced.
        for (String url : new String[]{image1, image2, image3}) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(pad / 4, 0, pad / 4, 0);
            images.addView(image, lp);
            ImageWrapper.with(activity).load(url).into(image);
        }
        images.setGravity(Gravity.CENTER);
        card.addView(images);
        LinearLayout buttons = new LinearLayout(activity);
        // Both buttons have weight 1 and width 0, so each takes half of the card's width.
        buttons.addView(button(activity, "取消", null), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(activity, "收藏", listener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        card.addView(buttons);
        // The card is 280dp wide and centred in the overlay.
        addView(card, new LayoutParams(DisplayUtil.dip2px(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View root = activity.findViewById(R.id.rootView);
        rootView = root instanceof FrameLayout ? (FrameLayout) root : (FrameLayout) activity.findViewById(android.R.id.content);
    }

    /**
     * A null listener makes the grey cancel button, and a listener makes the red confirm one. Both
     * close the dialog first, then confirm calls onFavorite.
     */
    private TextView button(Activity activity, String text, final OnFavoriteListener listener) {
        TextView b = new TextView(activity);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(listener == null ? getResources().getColor(R.color.common_666666) : getResources().getColor(R.color.common_red));
        int pad = DisplayUtil.dip2px(activity, 10);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onFavorite();
                }
            }
        });
        return b;
    }

    /** The dialog the activity shows, null when there is none. */
    public static FavoriteDialog find(Activity activity) {
        View root = activity.findViewById(R.id.rootView);
        if (!(root instanceof FrameLayout)) {
            root = activity.findViewById(android.R.id.content);
        }
        return root == null ? null : (FavoriteDialog) root.findViewWithTag(TAG_DLG);
    }

    public void show() {
        // The dialog is added only when it is not yet attached, so a second show just makes it
        // visible again instead of adding it twice.
        if (getParent() == null && rootView != null) {
            rootView.addView(this);
        }
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // This is a no-op when the dialog is not attached, so closing it twice does nothing.
        if (getParent() != null) {
            rootView.removeView(this);
        }
    }

    /** Takes every touch, so what lies under the dialog cannot be tapped. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the super call the overlay has no click action: a tap beside the card does not
        // close it, and it reaches nothing underneath.
        return true;
    }
}
