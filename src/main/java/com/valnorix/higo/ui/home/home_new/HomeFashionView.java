/*
 * Shows the first item of a HomeFeed as a vertical content card. It fills brand and star texts,
 * showing the connector image between them only when both exist. It also sets the title,
 * description and button text, and sizes the image to the full screen width while keeping the
 * item's aspect ratio. A click logs an "addContent" BI event carrying the item's url and then
 * opens that url as a scheme.
 */
package com.valnorix.higo.ui.home.home_new;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

public class HomeFashionView extends LinearLayout {

    private ImageView image;
    private TextView tvBrand;
    private ImageView tvAnd;
    private TextView tvStar;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvButton;

    public HomeFashionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init(context);
    }

    /**
     * The inflated layout is attached to this LinearLayout, so the lookups below find its views.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_fashion, this);
        image = (ImageView) findViewById(R.id.image);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvAnd = (ImageView) findViewById(R.id.tv_and);
        tvStar = (TextView) findViewById(R.id.tv_star);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvButton = (TextView) findViewById(R.id.tv_button);
    }

    /**
     * Returns without touching any view when the feed, its item list or its first item is missing
     * or empty; items after the first are ignored.
     */
    public void setData(HomeFeed homeFeed) {
        if (homeFeed == null) return;
        if (homeFeed.items == null) return;
        if (homeFeed.items.size() <= 0) return;
        final HomeFeed.HomeItem homeItem = homeFeed.items.get(0);
        if (homeItem == null) return;
        if (TextUtils.isEmpty(homeItem.brand)) {
            tvBrand.setText("");
        } else {
            tvBrand.setText(homeItem.brand);
        }
        if (TextUtils.isEmpty(homeItem.star)) {
            tvStar.setText("");
        } else {
            tvStar.setText(homeItem.star);
        }
        // The connector appears only when both texts are non-empty; for example, a brand with an
        // empty star hides it.
        if (!TextUtils.isEmpty(homeItem.brand) && !TextUtils.isEmpty(homeItem.star)) {
            tvAnd.setVisibility(VISIBLE);
        } else {
            tvAnd.setVisibility(GONE);
        }
        tvTitle.setText(homeItem.title);
        tvDesc.setText(homeItem.description);
        tvButton.setText(homeItem.button_text);

        if (homeItem.image != null) {
            int width = AppInfo.width;
            // Height defaults to a square when the stored width is 0, which also keeps the
            // division below from dividing by zero. For example, screen width 1080 and a 750x500
            // image give 1080*500/750 = 720.
            int height = width;
            if (homeItem.image.image_width != 0) {
                height = width * homeItem.image.image_height / homeItem.image.image_width;
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            image.setLayoutParams(params);
            ImageWrapper.with(getContext()).load(homeItem.image.image_middle).into(image);
        }
        // The listener is replaced on each setData, capturing that call's item for both the BI
        // context and the scheme url.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.create().actionClick()
                        .setPage("A_Index")
                        .setSpm(BIBuilder.createSpm("A_Index", "addContent"))
                        .setCtx(CTXBuilder.single("url", homeItem.url))
                        .execute();
                SchemeUtils.openSchemeNew(getContext(), homeItem.url);
            }
        });
    }
}
