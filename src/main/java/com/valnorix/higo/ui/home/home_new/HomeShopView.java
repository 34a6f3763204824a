/*
 * Shows the first item of a HomeFeed as a vertical shop card. It sets title, description and
 * button text, and sizes the image to the screen width while keeping its aspect ratio. It shows a
 * location row only when the item's group info has a country. A click logs an "addShop" BI event
 * with the shop id and opens the item's url through the context cast to Activity.
 */
package com.valnorix.higo.ui.home.home_new;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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

public class HomeShopView extends LinearLayout {

    private ImageView image;
    private TextView tvLocation;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvButton;

    public HomeShopView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init(context);
    }

    /**
     * Inflating attaches the layout to this view, so findViewById below can reach its children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_shop_new, this);
        image = (ImageView) findViewById(R.id.image);
        tvLocation = (TextView) findViewById(R.id.location);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvButton = (TextView) findViewById(R.id.tv_button);
    }

    /**
     * Missing feed, items, or first item returns with no view changes; only items.get(0) is ever
     * shown.
     */
    public void setData(HomeFeed homeFeed) {
        if (homeFeed == null) return;
        if (homeFeed.items == null) return;
        if (homeFeed.items.size() <= 0) return;
        final HomeFeed.HomeItem homeItem = homeFeed.items.get(0);
        if (homeItem == null) return;

        tvTitle.setText(homeItem.title);
        tvDesc.setText(homeItem.description);
        tvButton.setText(homeItem.button_text);

        if (homeItem.image != null) {
            int width = AppInfo.width;
            int height = width;
            // Both sizes must be non-zero, otherwise the image stays square. For example, width
            // 1080 with a 1000x600 image gives 1080*600/1000 = 648.
            if (homeItem.image.image_width != 0 && homeItem.image.image_height != 0) {
                height = width * homeItem.image.image_height / homeItem.image.image_width;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);

            image.setLayoutParams(params);
            ImageWrapper.with(getContext()).load(homeItem.image.image_middle).into(image);
        }

        // The whole location row is hidden, not just its text, when group info or its country is
        // missing. Otherwise it shows the country and city joined by a space.
        if (homeItem.group_info == null || TextUtils.isEmpty(homeItem.group_info.country)) {
            findViewById(R.id.layout_location).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_location).setVisibility(View.VISIBLE);
            tvLocation.setText(homeItem.group_info.country + " " + homeItem.group_info.city);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.create().actionClick()
                        .setPage("A_Index")
                        .setSpm(BIBuilder.createSpm("A_Index", "addShop"))
                        .setCtx(CTXBuilder.single("shop_id", homeItem.shop_id))
                        .execute();
                // The context is cast to Activity only at click time, so a non-Activity context
                // fails with ClassCastException on the first click rather than at construction.
                SchemeUtils.openSchemeNew((Activity) getContext(), homeItem.url);
            }
        });
    }
}
