/*
 * Builds the whole sheet in the constructor, but nothing appears until the static show adds it to
 * the container it found. Each row is a centred TextView from item; the rows that act close the
 * sheet before calling the listener. The sheet is found again through its tag, which is how the
 * static isShowing and dismiss reach it without holding a reference. dismiss only detaches the
 * view, so every way out of the sheet ends in the same removal.
 */
package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * A bottom sheet over the activity (its R.id.rootView, or its content) for a chat message: a
 * title and subtitle, "复制", "删除" when the message may be deleted, and "取消". A tap on an item
 * closes the sheet and tells the listener; a tap beside the sheet closes it.
 */
public class ActionSheetDialog extends FrameLayout {

    public interface ActionListener {
        void onCopy();

        void onDelete();
    }

    /**
     * The tag lets find locate a shown sheet from the activity alone; it must match the one set in
     * the constructor.
     */
    private static final String TAG_DLG = "ActionSheetDialog";

    /**
     * Chosen once in the constructor; show adds the sheet here, and it is null only when neither
     * lookup finds a view.
     */
    private final FrameLayout rootView;
    private final TextView copyItem;

    public ActionSheetDialog(String title, String subtitle, Activity activity, final ActionListener listener, boolean canDelete) {
        super(activity);
        setTag(TAG_DLG);
        setBackgroundColor(0x80000000);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            sheet.addView(item(activity, title, 0xFF333333, null));
        }
        if (!TextUtils.isEmpty(subtitle)) {
            sheet.addView(item(activity, subtitle, 0xFF999999, null));
        }
        // The copy row is kept in a field so setCopyText can rename it after the sheet is built.
        copyItem = item(activity, "复制", 0xFF333333, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is removed before the listener runs, so a listener that asks
                // isShowing(activity) already gets false and may open another sheet.
                dismiss();
                listener.onCopy();
            }
        });
        sheet.addView(copyItem);
        if (canDelete) {
            // The delete row is added only when canDelete is true, so with it false the sheet has
            // title, subtitle, copy and cancel alone.
            sheet.addView(item(activity, "删除", getResources().getColor(R.color.common_red), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onDelete();
                }
            }));
        }
        sheet.addView(item(activity, "取消", 0xFF666666, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // Gravity.BOTTOM inside the full-screen overlay puts the white sheet at the bottom with
        // the dim background above it.
        addView(sheet, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Taps on the dimmed area close the sheet. Title and subtitle rows have no listener, so a
        // tap on them also reaches this view and closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The sheet goes into the activity's R.id.rootView when that is a FrameLayout; otherwise
        // it falls back to the window content view.
        View root = activity.findViewById(R.id.rootView);
        rootView = root instanceof FrameLayout ? (FrameLayout) root : (FrameLayout) activity.findViewById(android.R.id.content);
    }

    private static TextView item(Activity activity, String text, int color, OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(color);
        item.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(activity, 14);
        item.setPadding(pad, pad, pad, pad);
        // Title and subtitle pass a null listener and stay unclickable.
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        return item;
    }

    public static ActionSheetDialog show(String title, String subtitle, Activity activity, ActionListener listener, boolean canDelete) {
        ActionSheetDialog dialog = new ActionSheetDialog(title, subtitle, activity, listener, canDelete);
        // With no container found, the dialog is returned but never attached.
        if (dialog.rootView != null) {
            dialog.rootView.addView(dialog);
        }
        return dialog;
    }

    /** Renames the copy item (e.g. "保存图片"). */
    public ActionSheetDialog setCopyText(String text) {
        copyItem.setText(text);
        return this;
    }

    private static ActionSheetDialog find(Activity activity) {
        View root = activity.findViewById(R.id.rootView);
        if (!(root instanceof FrameLayout)) {
            root = activity.findViewById(android.R.id.content);
        }
        // find looks in the same container the constructor picked, and it returns null when no
        // tagged view is attached there.
        return root == null ? null : (ActionSheetDialog) root.findViewWithTag(TAG_DLG);
    }

    public static boolean isShowing(Activity activity) {
        return find(activity) != null;
    }

    public static void dismiss(Activity activity) {
        ActionSheetDialog dialog = find(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        // This is a no-op when the sheet is not attached, so closing it twice is harmless.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Takes every touch, so what lies under the sheet cannot be tapped. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the view's own click listener working, so a tap beside the sheet
        // still closes it. Returning true consumes the touch.
        super.onTouchEvent(event);
        return true;
    }
}
