/*
 * Builds a gift list row in code: a 70dp square picture beside a column of title, description and
 * expiry that takes the rest of the width. setInfo stores the model and fills the views. The click
 * listener reads that stored model, so a tap before the first setInfo does nothing.
 */
package com.valnorix.higo.ui.mine.gift;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the gift list: picture, title, description and expiry; a tap opens the gift.
 */
public class GiftItemView extends LinearLayout {
    private final ImageView image;
    private final TextView title;
    private final TextView desc;
    private final TextView expire;
    private GiftItemModel model;

    public GiftItemView(Context context) {
        super(context);
        // 12dp in pixels, used as the padding around the row and as the gap before the texts.
        int pad = DisplayUtil.dip2px(context, 12);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DisplayUtil.dip2px(context, 70);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        title = new TextView(context);
        title.setTextColor(getResources().getColor(R.color.common_333333));
        desc = new TextView(context);
        desc.setTextColor(getResources().getColor(R.color.common_666666));
        expire = new TextView(context);
        expire.setTextColor(getResources().getColor(R.color.common_999999));
        texts.addView(title);
        texts.addView(desc);
        texts.addView(expire);
        // Width 0 with weight 1 makes the text column fill whatever the picture and padding leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // open needs an Activity, so a view built with any other Context ignores the tap.
                if (model != null && getContext() instanceof Activity) {
                    ActivityExchangeGiftInfo.open(model.welfare_id, (Activity) getContext());
                }
            }
        });
    }

    public void setInfo(GiftItemModel model) {
        this.model = model;
        title.setText(model.welfare_title);
        desc.setText(model.welfare_desc);
        // The expiry is in seconds and Date wants milliseconds, so it is multiplied by 1000 as a
        // long. A value of 0 or less leaves the line empty rather than showing a date near the
        // epoch.
        expire.setText(model.welfare_expire_time > 0 ? "有效期至 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(model.welfare_expire_time * 1000)) : "");
        // Only the first image's middle size is used; a null or empty list gives no url.
        String url = model.image_list == null || model.image_list.isEmpty() ? null : model.image_list.get(0).image_middle;
        if (TextUtils.isEmpty(url)) {
            // A drawable is set even without a url, so a picture from an earlier model doesn't
            // stay.
            image.setImageDrawable(ImageWrapper.getTransparentDrawable());
        } else {
            ImageWrapper.with(getContext()).load(url).into(image);
        }
    }
}
