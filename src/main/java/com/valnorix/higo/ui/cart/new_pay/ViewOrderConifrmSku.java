/*
 * Shows one item in the order confirmation: image, name, brand, price, quantity, weight, a remark
 * field and rows of its properties. setData binds a SkuData and reloads the image only when its
 * url changed. bindProperties groups the properties two per row, with firstProperty and
 * secondProperty holding the pending pair until addPropertyRow turns it into a row and resets it.
 * RemarkTextWatcher copies every edit of the remark back into the bound SkuData.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.squareup.picasso.ImageWrapper;

import java.util.LinkedHashMap;

/**
 * 确认订单每个商品展示view
 */
public class ViewOrderConifrmSku extends LinearLayout {
    private TextView nameView;
    private TextView brandView;
    private TextView priceView;
    private TextView countView;
    private TextView weightView;
    EditText remarkView;
    private ImageView image;
    /**
     * initView casts the construction context to this type, so the view must be created inside
     * ActivityPayDealsNew.
     */
    private ActivityPayDealsNew activity;
    SkuData skuData;
    String skuKey;
    private int quantity;
    private LinearLayout propertyContainer;
    // sku的规格
    private LinkedHashMap<String, String> firstProperty = null;
    private LinkedHashMap<String, String> secondProperty = null;

    /**
     * Url last handed to the image loader, so calling setData again for the same picture skips the
     * reload.
     */
    private String lastImageUrl;

    public ViewOrderConifrmSku(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderConifrmSku(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        if (PatchDispatcher.dispatch(this, 9113, new Object[]{context}) == null) {
            activity = (ActivityPayDealsNew) context;
            LayoutInflater.from(context).inflate(R.layout.layout_paydeal_shop_skus_item, this);

            image = (ImageView) findViewById(R.id.sku_image);
            nameView = (TextView) findViewById(R.id.sku_name);
            priceView = (TextView) findViewById(R.id.sku_price);
            brandView = (TextView) findViewById(R.id.sku_brand);
            countView = (TextView) findViewById(R.id.countView);
            weightView = (TextView) findViewById(R.id.weightView);
            remarkView = (EditText) findViewById(R.id.remarkView);
            propertyContainer = (LinearLayout) findViewById(R.id.skuProperty);
            remarkView.addTextChangedListener(new RemarkTextWatcher(this));
        }

        PatchDispatcher.dispatch(this, 9114, new Object[]{context});
    }

    /**
     * 绑定数据，刷新View
     */
    public void setData(SkuData data) {
        if (PatchDispatcher.dispatch(this, 9115, new Object[]{data}) == null) {
            skuData = data;

            // data and data.imageInfo must be non-null here.
            if (lastImageUrl == null || !lastImageUrl.equals(data.imageInfo.url)) {
                ImageWrapper.with(HiGo.getAppContext()).load(data.imageInfo.url).into(image);
            }
            lastImageUrl = data.imageInfo.url;

            nameView.setText(data.name);

            brandView.setText(data.brand);

            quantity = data.quantity;
            countView.setText("x" + quantity);
            // Weight and unit are joined with no space, so "1.5" and "kg" show "1.5kg"; an empty
            // weight leaves weightView as it was.
            if (!TextUtils.isEmpty(data.weight))
                weightView.setText(data.weight + data.unit);

            priceView.setText(data.price);
            // Setting the text fires RemarkTextWatcher. Because skuData was assigned first, the
            // watcher writes the same remark back onto the new data, not the old.
            remarkView.setText(data.remark); // 备注
            bindProperties();
        }
        PatchDispatcher.dispatch(this, 9116, new Object[]{data});
    }

    /**
     * 规格信息数据源转化
     */
    private void bindProperties(){
        if (PatchDispatcher.dispatch(this, 9117, new Object[0]) == null) {
            // Rows from an earlier binding are removed before new ones are added;
            // skuData.properties must be non-null.
            propertyContainer.removeAllViews();
            // Trace with maps A, B, C: A fills firstProperty, B completes the pair and adds row
            // (A,B), then C fills firstProperty and, as the last index, adds row (C,null).
            for(LinkedHashMap<String, String> oneProperty:skuData.properties){
                if(firstProperty ==null){
                    firstProperty =oneProperty;
                    if(skuData.properties.indexOf(oneProperty)==skuData.properties.size()-1){
                        addPropertyRow(firstProperty, secondProperty);
                    }
                }else{
                    if(secondProperty ==null){
                        secondProperty =oneProperty;
                        addPropertyRow(firstProperty, secondProperty);
                    }
                }
            }
        }
        PatchDispatcher.dispatch(this, 9118, new Object[0]);
    }

    /**
     * 添加规格View
     */
    private void addPropertyRow(LinkedHashMap<String,String> firstProperty,LinkedHashMap<String,String> secondProperty){
        if (PatchDispatcher.dispatch(this, 9119, new Object[]{firstProperty, secondProperty}) == null) {
            ViewOrderConfrmSkuProperty property=new ViewOrderConfrmSkuProperty(activity);
            property.setProperties(firstProperty,secondProperty);
            propertyContainer.addView(property);
            // Clearing the pair lets the next property in bindProperties start a fresh row.
            this.firstProperty =null;
            this.secondProperty =null;
        }
        PatchDispatcher.dispatch(this, 9120, new Object[]{firstProperty, secondProperty});
    }

    /** Keeps the remark the buyer types on the goods it belongs to. */
    static class RemarkTextWatcher implements TextWatcher {
        private final ViewOrderConifrmSku view;

        RemarkTextWatcher(ViewOrderConifrmSku view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits made before setData find no skuData and are not stored.
            if (view.skuData != null) {
                view.skuData.remark = s.toString();
            }
        }
    }
}
