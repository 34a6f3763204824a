/*
 * A dialog, made through create(), that shows the given SKUs as one row of tags in a SkuItemView
 * added to sku_layout, and keeps a quantity changed by minus and plus buttons. Every tag tap,
 * count change and new list goes through refresh, which clamps the count to the checked SKU's
 * stock and redraws the count, the two button icons and the tip. bindSkus waits until onCreate has
 * built skuView, and onCreate binds whatever list is held by then. The complete button closes the
 * dialog and reports the SKU and count only when a checked SKU has stock.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.ui.cart.shopcart.view.SkuItemView;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the buyer pick one SKU of a goods (one tag per SKU) and how many, then hands the choice to
 * the callback. The count stays between 1 and the picked SKU's stock.
 */
public class SkuDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onSkuSelected(GoodsItemSkuModel sku, int quantity);
    }

    private final Callback callback;
    private List<GoodsItemSkuModel> skus = new ArrayList<GoodsItemSkuModel>();
    private String shopId;
    private SkuItemView skuView;
    private TextView tipsView;
    private TextView numView;
    private ImageView reduceView;
    private ImageView addView;
    /**
     * The chosen quantity, never below 1 once refresh has run.
     */
    private int count = 1;

    /**
     * Private, so dialogs are made only through create().
     */
    private SkuDialog(Activity activity, Callback callback) {
        super(activity);
        this.callback = callback;
    }

    public static SkuDialog create(Activity activity, Callback callback) {
        return new SkuDialog(activity, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_check_category);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px screen.
        lp.width = (int) (AppConfig.screenWidth * 0.9);
        getWindow().setAttributes(lp);
        tipsView = (TextView) findViewById(R.id.tvTips);
        numView = (TextView) findViewById(R.id.tvNum);
        reduceView = (ImageView) findViewById(R.id.ivReduce);
        addView = (ImageView) findViewById(R.id.ivAdd);
        reduceView.setOnClickListener(this);
        addView.setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        skuView = new SkuItemView(getContext());
        skuView.setTitle("规格");
        skuView.setOnTagClickListener(new TagsFlowlayout.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                refresh();
            }
        });
        ((LinearLayout) findViewById(R.id.sku_layout)).addView(skuView);
        // Binds any SKUs that setData handed over before the views existed.
        bindSkus();
    }

    /** Call after show(): the SKUs offered. */
    public void setData(List<GoodsItemSkuModel> skus) {
        // A null list becomes empty, so bindSkus and picked can loop and index without null
        // checks.
        this.skus = skus == null ? new ArrayList<GoodsItemSkuModel>() : skus;
        bindSkus();
    }

    /** The shop the SKUs are sold by. */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    private void bindSkus() {
        // Before onCreate there is no view to fill; onCreate calls this method again.
        if (skuView == null) {
            return;
        }
        List<String> tags = new ArrayList<String>();
        for (GoodsItemSkuModel sku : skus) {
            tags.add(spec(sku));
        }
        skuView.setTags(tags);
        // Tags were added in the same order as skus, so tag i is SKU i; SKUs out of stock are
        // disabled.
        for (int i = 0; i < skus.size(); i++) {
            if (skus.get(i).sku_repertory <= 0) {
                skuView.setDisable(i);
            }
        }
        refresh();
    }

    /** The SKU's tag text: its colour and size, then its other properties. */
    private static String spec(GoodsItemSkuModel sku) {
        // Parts are joined by single spaces with none in front, e.g. colour "红", size "M" and one
        // property "棉" give "红 M 棉"; an empty colour or size is skipped.
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{sku.color_name, sku.size_name}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
        }
        if (sku.sku_props_list != null) {
            for (GoodsItemSkuModel.SkuProps prop : sku.sku_props_list) {
                text.append(text.length() == 0 ? "" : " ").append(prop.value);
            }
        }
        return text.toString();
    }

    private GoodsItemSkuModel picked() {
        // The checked tag's index is also the SKU's index; -1 (nothing checked) or an index
        // outside the list gives null.
        int index = skuView.getCheckedIndex();
        return index >= 0 && index < skus.size() ? skus.get(index) : null;
    }

    private void refresh() {
        GoodsItemSkuModel sku = picked();
        // With no SKU, or stock 0 or below, max is 1; with stock 5 and count 7, count becomes 5.
        int max = sku == null ? 1 : Math.max(1, sku.sku_repertory);
        count = Math.max(1, Math.min(count, max));
        numView.setText(String.valueOf(count));
        reduceView.setImageResource(count <= 1 ? R.drawable.icon_minus_disable : R.drawable.icon_minus_enable);
        addView.setImageResource(count >= max ? R.drawable.icon_plus_disable : R.drawable.icon_plus_enable);
        tipsView.setText(sku == null ? "请选择规格" : "已选：" + spec(sku));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivReduce) {
            // The count may drop to 0 or pass the stock here; refresh brings it back into 1..max.
            count--;
            refresh();
        } else if (v.getId() == R.id.ivAdd) {
            count++;
            refresh();
        } else if (v.getId() == R.id.btn_complete) {
            GoodsItemSkuModel sku = picked();
            if (sku == null) {
                ToastUtil.show("请选择规格");
            } else if (sku.sku_repertory <= 0) {
                ToastUtil.show("该规格库存不足");
            } else {
                // Dismissed first, so the callback sees the dialog already closed.
                dismiss();
                if (callback != null) {
                    callback.onSkuSelected(sku, count);
                }
            }
        }
    }
}
