/*
 * Renders one home-feed block of shops: a header shown as text or a scaled image, a "more" link,
 * and one inflated row per shop. bind stores the block and its position and sets up the header by
 * titleType. It then clears the container and calls setChildView, which inflates a row per item,
 * records its 1-based index by shopId and fills it through bindItemView. Clicks on "more" or on a
 * row send a click event and an exposure log built from listPosition, which setListPosition sets
 * separately, and from the block's position. "More" opens ActivityHomeShopMore, and a row opens
 * that shop's buyer circle.
 */
package com.valnorix.higo.ui.home.home_choice.home_shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.statistics.ExposureLogger;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DensityUtils;
import com.squareup.picasso.ImageWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewHomeShop extends LinearLayout {

    /**
     * Cast from the constructor's context in init, so this view must be created with a
     * BaseActivity context or the cast throws.
     */
    BaseActivity activity;
    private ImageView titleIcon;
    private TextView titleText;
    private View moreLayout;
    private LinearLayout container;
    ShopBlock block;
    /**
     * The block's position passed to bind; it becomes the last value of each click's spm and
     * exposure log.
     */
    int position;
    //当前模块在list里面的位置
    int listPosition = 0;
    /**
     * Maps shopId to its 1-based row index; it is cleared on each bind, and a repeated shopId
     * keeps the later index.
     */
    private Map<String, Integer> childIndexes = new HashMap<>();

    public ViewHomeShop(Context context) {
        super(context);
        init(context);
    }

    public ViewHomeShop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHomeShop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // Hot-patch hooks: a non-null result from the entry hook skips the original body
    private void init(Context context) {
        if (PatchDispatcher.dispatch(this, 12715, new Object[]{context}) == null) {
            activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.layout_home_shop, this, true);
            titleIcon = (ImageView) findViewById(R.id.iv_shop_title);
            titleText = (TextView) findViewById(R.id.tv_shop_title);
            moreLayout = findViewById(R.id.moreLL);
            container = (LinearLayout) findViewById(R.id.shopContainer);
        }
        PatchDispatcher.dispatch(this, 12716, new Object[]{context});
    }

    public void setListPosition(int listPosition) {
        if (PatchDispatcher.dispatch(this, 12717, new Object[]{new Integer(listPosition)}) == null) {
            // Zero is turned into 1, so the stored value is never 0 after this call; for example,
            // 0 becomes 1 and 3 stays 3.
            if (listPosition == 0){
                listPosition = 1;
            }
            this.listPosition = listPosition;
        }
        PatchDispatcher.dispatch(this, 12718, new Object[]{new Integer(listPosition)});
    }

    public void bind(ShopBlock block, int position) {
        if (PatchDispatcher.dispatch(this, 12719, new Object[]{block, new Integer(position)}) == null) {
            this.block = block;
            this.position = position;
            if (block != null) {
                childIndexes.clear();
                // Type "1" shows the text header and type "2" the image header. Any other value
                // leaves both visibilities as the previous bind left them.
                if ("1".equals(block.titleType)) {
                    titleText.setText(block.title);
                    titleIcon.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                } else if ("2".equals(block.titleType)) {
                    titleIcon.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    if (block.titleImage != null && block.titleImage.width != 0) {
                        // The image header is fixed at 14dp high and its width keeps the image's
                        // ratio. Example: 14dp is 42px at density 3, so a 200x40 image gives 42 /
                        // 40 * 200 = 210px wide.
                        int titleHeight = DensityUtils.dpToPx(activity, 14.0f);
                        int width = (int)(titleHeight/ (block.titleImage.height *1.0) * block.titleImage.width);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, titleHeight);
                        titleIcon.setLayoutParams(layoutParams);
                        ImageWrapper.with(HiGo.getInstance()).load(block.titleImage.url).placeholder(ImageWrapper.getTransparentDrawable()).into(titleIcon);
                    }
                }
                // A new listener per bind captures the current position for the "more" click log.
                moreLayout.setOnClickListener(new ShopBlockClickListener(this, position));
                // Rows are removed first so that rebinding a recycled view does not append to the
                // previous block's rows.
                if (container != null)
                    container.removeAllViews();
                if (block != null && block != null && block.items != null && block.items.size() > 0) {
                    setChildView(block.items);
                }
            }
        }
        PatchDispatcher.dispatch(this, 12720, new Object[]{block, new Integer(position)});
    }

    /**
     * 设置商铺list
     */
    private void setChildView(List<ShopBlock.ShopItem> shoplist) {
        if (PatchDispatcher.dispatch(this, 12721, new Object[]{shoplist}) == null) {
            int count = shoplist.size();
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < count; i++) {
                ShopBlock.ShopItem item = shoplist.get(i);
                // Every row is inflated afresh because the container was emptied in bind.
                view = inflater.inflate(R.layout.layout_home_shop_item, null);
                // Indexes are 1-based, matching the index + 1 that ShopChildClickListener logs.
                childIndexes.put(item.shopId, i + 1);
                view.setTag(item.shopId);
                view.setOnClickListener(new ShopChildClickListener(this, i, item));
                bindItemView(view, item);
                container.addView(view);
            }
        }
        PatchDispatcher.dispatch(this, 12722, new Object[]{shoplist});
    }


    /**
     * 绑定单个商铺
     */
    private void bindItemView(View itemView, ShopBlock.ShopItem item) {
        if (PatchDispatcher.dispatch(this, 12723, new Object[]{itemView, item}) == null && itemView != null && item != null) {
            ImageView image = (ImageView) itemView.findViewById(R.id.iv_shopItem);
            TextView  storeName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            TextView  storeLocation = (TextView) itemView.findViewById(R.id.tv_shop_loc);
            // Only the url is checked here; a zero image width keeps the layout's current height.
            if (item.image != null && !TextUtils.isEmpty(item.image.url)) {
                int width = AppConfig.screenWidth;
                // Example: a screen 1080 wide and an 800x600 image give 1080 / 800 * 600 = 810;
                // with zero width the height already in the layout is kept.
                int height = item.image.width != 0 ? (int) ((float) width / item.image.width * item.image.height) : image.getLayoutParams().height;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                image.setLayoutParams(layoutParams);
                ImageWrapper.with(HiGo.getInstance()).load(item.image.url).into(image);
            }
            storeLocation.setText(item.country + "," + item.city);
            storeName.setText(item.name);
        }
        PatchDispatcher.dispatch(this, 12724, new Object[]{itemView, item});
    }

    /** The block's "more": the whole list of buyer shops. */
    static class ShopBlockClickListener implements OnClickListener {
        private final ViewHomeShop view;
        private final int position;

        ShopBlockClickListener(ViewHomeShop view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // An index of -1 marks the "more" link rather than a row in both the spm and the
            // exposure log.
            BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalShop", -1, position)).execute();
            ExposureLogger.log("globle_shop", view.listPosition, -1, position);
            ActivityHomeShopMore.start(view.activity);
        }
    }

    /** One shop of the block: opens its buyer circle. */
    static class ShopChildClickListener implements OnClickListener {
        private final ViewHomeShop view;
        private final int index;
        private final ShopBlock.ShopItem item;

        ShopChildClickListener(ViewHomeShop view, int index, ShopBlock.ShopItem item) {
            this.view = view;
            this.index = index;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The 1-based row index and the block position identify the clicked shop in the spm.
            BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalShop", index + 1, view.position)).execute();
            ExposureLogger.log("globle_shop", view.listPosition, index + 1, view.position);
            // The click is logged even when groupId is empty, but only a non-empty groupId opens
            // the buyer circle.
            if (!TextUtils.isEmpty(item.groupId)) {
                ActivityBuyerCircle.open(view.activity, item.groupId);
            }
        }
    }
}
