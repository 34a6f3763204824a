/*
 * Draws one slot of the hot-sale block, which is either a goods card with prices, stock state and
 * a button or a banner image without prices, chosen by content.type. bindData stores the jump info
 * and the 1-based index, then fills the views. The click listener logs the click with that index
 * and position and hands the jump info to ActionDispatcher.
 */
package com.valnorix.higo.ui.home.home_choice.home_hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.PriceUtils;
import com.squareup.picasso.ImageWrapper;

public class ViewHomeHotItem extends LinearLayout {
    /**
     * Values of content.type that select the goods layout and the banner layout.
     */
    private final String goodsType = "goods";
    private final String bannerType = "banner";
    BannerModel itemData;
    int index;
    int position;
    BaseActivity activity;
    private ImageView productImage;
    private TextView finalPrice;
    private TextView listPrice;
    private TextView desc;
    private TextView rushButton;
    private ImageView emptyIcon;
    private View priceLayout;

    public ViewHomeHotItem(Context context) {
        super(context);
        initViews(context);
    }

    public ViewHomeHotItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // patch hook: a non-null result replaces the method body
        if (PatchDispatcher.dispatch(this, 12599, new Object[]{context}) != null) {
            PatchDispatcher.dispatch(this, 12600, new Object[]{context});
            return;
        }
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_home_hot_item, this, true);
        productImage = (ImageView) findViewById(R.id.image);
        finalPrice = (TextView) findViewById(R.id.final_price);
        listPrice = (TextView) findViewById(R.id.list_price);
        desc = (TextView) findViewById(R.id.desc);
        emptyIcon = (ImageView) findViewById(R.id.iconEmpty);
        rushButton = (TextView) findViewById(R.id.rushButton);
        priceLayout = findViewById(R.id.priceLayout);
        setOnClickListener(new HotItemClickListener(this));
        PatchDispatcher.dispatch(this, 12600, new Object[]{context});
    }

    /**
     * The data must not be null, because its jumpInfo is read first. Position and index are stored
     * even when content is null.
     */
    public void bindData(HotItemWrapper data, int position, int index) {
        if (PatchDispatcher.dispatch(this, 12601, new Object[]{data, new Integer(position), new Integer(index)}) != null) {
            PatchDispatcher.dispatch(this, 12602, new Object[]{data, new Integer(position), new Integer(index)});
            return;
        }
        // The click target comes from jumpInfo, separate from the displayed content, so a slot
        // with content but no jump info shows but opens nothing.
        this.itemData = data.jumpInfo;
        this.position = position;
        // Stored 1-based for click logging, so slot 0 logs 1 and slot 2 logs 3.
        this.index = (index + 1);
        // With null content the views keep their previous values, including the description.
        if (data.content != null) {
            rushButton.setVisibility(VISIBLE);
            if (goodsType.equals(data.content.type)) {
                if (data.content.goods != null) {
                    if (data.content.goods.image != null) {
                        ImageWrapper.with(HiGo.getInstance())
                                .load(data.content.goods.image.url)
                                .into(productImage);
                    }
                    String curPrice = PriceUtils.formatPrice(data.content.goods.price);
                    // Long current prices hide the list price to save room: a formatted price of
                    // five or more characters hides it, and four or fewer shows it with the
                    // original price.
                    if (curPrice.length() > 4) {
                        listPrice.setVisibility(GONE);
                    } else {
                        listPrice.setVisibility(VISIBLE);
                        listPrice.setText("￥" + PriceUtils.formatPrice(data.content.goods.originPrice));
                    }
                    finalPrice.setText("￥" + curPrice);
                    // Zero or negative stock shows the empty icon and the alternate button text;
                    // positive stock hides the icon.
                    if (data.content.goods.stock <= 0) {
                        emptyIcon.setVisibility(VISIBLE);
                        rushButton.setText("抢更多");
                    } else {
                        emptyIcon.setVisibility(GONE);
                        rushButton.setText("立即抢");
                    }
                }
                // The price row is shown for any goods type, even when goods is null, in which
                // case it keeps the previous values.
                priceLayout.setVisibility(VISIBLE);
            } else  if (bannerType.equals(data.content.type)) {
                rushButton.setText("立即抢");
                priceLayout.setVisibility(GONE);
                if (data.content.bannerImage != null) {
                    ImageWrapper.with(HiGo.getInstance())
                            .load(data.content.bannerImage.url)
                            .into(productImage);
                }
            }
            desc.setText(data.desc);
        }
        PatchDispatcher.dispatch(this, 12602, new Object[]{data, new Integer(position), new Integer(index)});
    }

    /** An item opens where its jump info leads. */
    static class HotItemClickListener implements OnClickListener {
        private final ViewHomeHotItem view;

        HotItemClickListener(ViewHomeHotItem view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // A slot whose jumpInfo is null neither logs nor opens anything when clicked.
            if (view.itemData != null) {
                BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "hotSale", view.index, view.position)).execute();
                ActionDispatcher.getInstance().handle(view.itemData, view.activity);
            }
        }
    }
}
