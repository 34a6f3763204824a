package com.valnorix.higo.widget.fastlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ClickClass;

/**
 * A row of the fast lists: it inflates the layout its subclass names, finds its widgets, then
 * shows the data it is given.
 */
public abstract class BaseItemView extends LinearLayout {

    protected Context mContext;
    protected ClickClass clickClass;

    public BaseItemView(Context context) {
        super(context);
        mContext = context;
        // Both run from this constructor, before subclass field initializers. A field set in
        // getWidgets that also has an initializer would be reset afterwards.
        LayoutInflater.from(context).inflate(initItemView(), this, true);
        getWidgets();
    }

    /** The row's layout. */
    protected abstract int initItemView();

    /** Finds the row's widgets in the inflated layout. */
    protected abstract void getWidgets();

    public abstract void setData(Object data);

    public void setClickClass(ClickClass clickClass) {
        this.clickClass = clickClass;
    }

    /** Loads the picture at the URL into the image view; an empty URL leaves it as it is. */
    protected void setImagePic(ImageView imageView, String url) {
        // A null view or an empty URL keeps whatever picture was there before, including one from
        // an earlier row.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            ImageWrapper.with(mContext).load(url).into(imageView);
        }
    }

    /** Shows the text, or hides the view when there is none. */
    protected void setTextString(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        // Empty text is still set, then the view is hidden.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
