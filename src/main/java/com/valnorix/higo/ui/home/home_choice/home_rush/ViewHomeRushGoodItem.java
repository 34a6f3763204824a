/*
 * A single goods card in the flash-sale row: it inflates its layout once, then `setData` fills the
 * image, final price, optional list price, description and optional watermark tag from a
 * `HomeFeed.HomeGoods`.
 */
package com.valnorix.higo.ui.home.home_choice.home_rush;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.widget.views.FixWidthRadioImageView;
import com.squareup.picasso.ImageWrapper;

public class ViewHomeRushGoodItem extends LinearLayout {
    private ImageView image;
    private TextView finalPrice;
    private TextView lisiPrice;
    private TextView desc;
    private ImageView iconEmpty;
    private TextView rushButton;
    private FixWidthRadioImageView iconTag;

    public ViewHomeRushGoodItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewHomeRushGoodItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_rush_good_item, this, true);
        image = findViewById(R.id.image);
        finalPrice = findViewById(R.id.final_price);
        lisiPrice = findViewById(R.id.list_price);
        desc = findViewById(R.id.desc);
        iconEmpty = findViewById(R.id.iconEmpty);
        rushButton = findViewById(R.id.rushButton);
        iconTag = findViewById(R.id.icon_tag);
    }


    /**
     * A null `good` leaves the card's previous content. A non-null one must have a `main_image`,
     * which is dereferenced without a check.
     */
    public void setData(HomeFeed.HomeGoods good) {
        if (good == null)
            return;
        // The rush button is forced visible on every bind, while `iconEmpty` is never changed
        // here.
        rushButton.setVisibility(VISIBLE);
        ImageWrapper.with(HiGo.getInstance()).load(good.main_image.image_middle).into(image);

        finalPrice.setText("¥ " + good.final_price);
        // The list price row is hidden when `goods_price` is null or empty, so a card reused for
        // another goods does not keep a stale value.
        if (!TextUtils.isEmpty(good.goods_price)) {
            lisiPrice.setText("¥ " + good.goods_price);
            lisiPrice.setVisibility(VISIBLE);
        } else {
            lisiPrice.setVisibility(GONE);
        }
        desc.setText(good.goods_desc);

        // The tag is hidden when there is no watermark or its middle image URL is empty.
        if (good.water_mark == null || TextUtils.isEmpty(good.water_mark.image_middle)) {
            iconTag.setVisibility(GONE);
        } else {
            iconTag.setVisibility(VISIBLE);
            ImageWrapper.with(getContext()).load(good.water_mark.image_middle).into(iconTag);
            // The aspect ratio is height divided by width, set only when both are positive so the
            // division never uses zero. Example: 40 high and 80 wide gives 0.5. Otherwise the
            // previously set ratio stays.
            if (good.water_mark.image_height > 0 && good.water_mark.image_width > 0) {
                iconTag.setRadio((float) good.water_mark.image_height / good.water_mark.image_width);
            }
        }

    }
}
