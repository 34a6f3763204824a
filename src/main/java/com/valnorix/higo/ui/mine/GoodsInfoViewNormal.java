/*
 * Shows one ordered goods line bound from a SkuModel through setInfo: image, name, quantity,
 * price, tag chips, an optional remark and a line of SKU properties. setInfo stores the model,
 * fills every field, and finishes by building the property text in initSkuPropertys from that
 * stored model. setRemarkCanEdite swaps the read-only remark row for an edit box that writes typed
 * text back into the given model, so that model object holds the remark. The view expects an
 * Activity context.
 */
package com.valnorix.higo.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.ui.mine.order.SkuModel;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoodsInfoViewNormal extends FrameLayout implements View.OnClickListener {
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsCount;
    private TextView goodsPrice;
    private TextView goodsRemark;
    private View remarkLL;
    private LinearLayout llTag;
    private View line;
    private TextView skuProperty;
    private SkuModel skuModel;
    /**
     * Filled by casting the construction context, so inflating this view with a non-Activity
     * context throws ClassCastException.
     */
    private Activity activity;
    private View layoutRemark;
    private EditText remarkView;
    /**
     * Kept so that setRemarkCanEdite can detach the watcher it added on an earlier call.
     */
    private TextWatcher remarkWatcher;

    public GoodsInfoViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GoodsInfoViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsInfoViewNormal(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goods_info_normal, this, true);
        goodsImage = (ImageView) findViewById(R.id.iv_goods);
        goodsName = (TextView) findViewById(R.id.tvChildName);
        goodsCount = (TextView) findViewById(R.id.tvCount);
        goodsPrice = (TextView) findViewById(R.id.tvPrice);
        remarkLL = findViewById(R.id.remarkLL);
        llTag= (LinearLayout) findViewById(R.id.ll_tag);
        line=findViewById(R.id.line);
        goodsRemark = (TextView) findViewById(R.id.goodsRemark);
        skuProperty = (TextView) findViewById(R.id.tvSku);
        setOnClickListener(this);

        layoutRemark=findViewById(R.id.layout_remark);
        remarkView= (EditText) findViewById(R.id.remarkView);
    }





    @Override
    public void onClick(View view) {
    }


    
    /**
     * A null model is ignored and leaves whatever the view showed before. Each field below is set
     * in both branches, so a reused view keeps no text, tags or remark state from the last model.
     */
    public void setInfo(SkuModel skuModel) {
        if (skuModel!=null) {
            this.skuModel = skuModel;
            if (skuModel.main_image != null) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(skuModel.main_image.image_middle)
                        .into(goodsImage);
            } else {
                // Loading an empty path with a transparent placeholder clears any image left from
                // an earlier model.
                ImageWrapper.with(HiGo.getInstance())
                        .load("")
                        .placeholder(ImageWrapper.getTransparentDrawable())
                        .into(goodsImage);
            }
            if (!TextUtils.isEmpty(skuModel.goods_name)) {
                goodsName.setText(skuModel.goods_name);
            } else {
                goodsName.setText("暂无名字");
            }
            // The quantity gets an X prefix, so 3 becomes X3.
            goodsCount.setText(String.format("X%s",skuModel.shopping_quantity));
            if (!TextUtils.isEmpty(skuModel.sku_final_price_cny)) {
                goodsPrice.setText(StringUtil.formatMoneyUnit(skuModel.sku_final_price_cny));
            }else{
                goodsPrice.setText("暂无价格");
            }

            // Cleared first, so binding again doesn't stack tags from the previous model.
            llTag.removeAllViews();
            if (skuModel.goods_icons != null && skuModel.goods_icons.size() > 0) {
                llTag.setVisibility(View.VISIBLE);
                for (int i = 0; i < skuModel.goods_icons.size(); i++) {
                    View tag = View.inflate(getContext(), R.layout.item_cart_tag, null);
                    TextView tvTag = (TextView) tag.findViewById(R.id.tv_tag);
                    tvTag.setText(skuModel.goods_icons.get(i));
                    llTag.addView(tag);
                }
            } else {
                llTag.setVisibility(View.GONE);
            }

            // The divider line follows the remark row and is shown only when there is remark text.
            if (!TextUtils.isEmpty(skuModel.remark)) {
                remarkLL.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                goodsRemark.setText(skuModel.remark);
            }else{
                remarkLL.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(skuModel.price_desc)) {

            }

            initSkuPropertys();
        }
    }

    /**
     * Writes each edit straight back into skuModel.remark. Each call replaces the previous watcher, and the
     * model must not be null.
     */
    public void setRemarkCanEdite(final SkuModel skuModel){
        // setInfo resets remarkLL and line but never layoutRemark, so call this after setInfo; in
        // the other order both remark rows can show.
        remarkLL.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        layoutRemark.setVisibility(View.VISIBLE);
        // Detached before setText, otherwise setText would fire the old watcher and overwrite the
        // previous model's remark with this model's text.
        if (remarkWatcher != null) {
            remarkView.removeTextChangedListener(remarkWatcher);
        }
        remarkView.setText(skuModel.remark);
        remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                skuModel.remark= remarkView.getText().toString();
            }
        };
        // Added only after setText, so loading the initial value does not write back into the
        // model.
        remarkView.addTextChangedListener(remarkWatcher);

    }

    /**
     * Builds one line of name：value pairs, each followed by eight spaces. A non-empty
     * sku_props_list wins, with null entries skipped. Otherwise each map in sku_props_str
     * contributes only its first entry. For example, color red and size L give color：red
     * size：L        with the trailing spaces kept. With neither source the text becomes empty.
     */
    private void initSkuPropertys() {
        StringBuffer sku = new StringBuffer();
        if(null != skuModel.sku_props_list && skuModel.sku_props_list.size() >0){
            for (GoodsItemSkuModel.SkuProps skuPropses : skuModel.sku_props_list) {
                if(null == skuPropses)
                    continue;
                sku.append(skuPropses.name).append("：").append(skuPropses.value).append("        ");
            }
        }else if(null != skuModel.sku_props_str){
            for (LinkedHashMap<String, String> skuproperty : skuModel.sku_props_str) {
                if(null != skuproperty && skuproperty.entrySet().size()>0){
                    Map.Entry<String, String> oneEntry = skuproperty.entrySet().iterator().next();
                    sku.append(oneEntry.getKey()).append("：").append(oneEntry.getValue()).append("        ");
                }
            }
        }
        skuProperty.setText(sku.toString());
    }


}
