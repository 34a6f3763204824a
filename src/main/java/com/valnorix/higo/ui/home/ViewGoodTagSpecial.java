/*
 * Styles a text view as a small red outlined tag that shows a goods tag's name. A tap opens the
 * tag's URL through the scheme helper, in the hosting activity.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class ViewGoodTagSpecial extends TextView {
    /**
     * Read at tap time, so the listener always acts on the tag from the latest setData call.
     */
    GoodTag tag;
    BaseActivity activity;

    public ViewGoodTagSpecial(Context context) {
        super(context);
        init(context);
    }

    public ViewGoodTagSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The view must be built with a BaseActivity as its context; any other context fails here
        // with a ClassCastException.
        activity = (BaseActivity) context;
        setBackgroundResource(R.drawable.red_stroke_corners);
        // Padding is in pixels; setTextSize(10) is read as 10 sp.
        setPadding(30, 10, 30, 10);
        setTextColor(getResources().getColor(R.color.common_red));
        setTextSize(10);
        setOnClickListener(new TagClickListener(this));
    }

    /**
     * A null tag is ignored and the earlier tag stays. A tag without tagInfo is stored, so its URL
     * is used on tap, but the old text remains.
     */
    public void setData(GoodTag tag) {
        if (tag == null) {
            return;
        }

        this.tag = tag;

        if (tag.tagInfo != null) {
            setText(tag.tagInfo.name);
        }
    }

    /** A tap opens the tag's address. */
    static class TagClickListener implements OnClickListener {
        private final ViewGoodTagSpecial view;

        TagClickListener(ViewGoodTagSpecial view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Without a tag or a non-empty URL the tap does nothing.
            if (view.tag != null && !TextUtils.isEmpty(view.tag.url)) {
                SchemeUtils.openScheme(view.activity, view.tag.url);
            }
        }
    }
}
