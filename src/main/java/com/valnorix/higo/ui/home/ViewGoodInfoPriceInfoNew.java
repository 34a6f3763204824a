/*
 * Binds a PriceModel to name, current price and list price the same way ViewGoodInfoPriceInfo
 * does, but inflates layout_price_info_view_new, so its look comes from that layout. Each text is
 * written only from non-empty fields, so earlier text survives when a field is empty.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.PriceModel;
import com.valnorix.higo.utils.StringUtil;

public class ViewGoodInfoPriceInfoNew extends LinearLayout {

    private TextView goodsName;
    private TextView nowPrice,oldPrice;

    public ViewGoodInfoPriceInfoNew(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoPriceInfoNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_price_info_view_new, this);
        goodsName = (TextView)findViewById(R.id.goodsName);
        nowPrice = (TextView) findViewById(R.id.nowPrice);
        oldPrice = (TextView) findViewById(R.id.oldPrice);
    }

    public void setData(PriceModel model,boolean isSingeLine){
        // This runs before the null check, so the line mode changes even when there is no model.
        if(isSingeLine){
            goodsName.setSingleLine(true);
        }else{
            goodsName.setSingleLine(false);
        }


        if(model != null){

            if(!TextUtils.isEmpty(model.goods_name)){
                ((TextView)findViewById(R.id.goodsName)).setText(model.goods_name);
            }


            // The old price is hidden when either price is missing or when both strings are equal,
            // and shown otherwise; for example, final "99" with list "120" shows it.
            if(!(TextUtils.isEmpty(model.goods_display_final_price_cny)) && !(TextUtils.isEmpty(model.goods_display_list_price_cny))){
                if(model.goods_display_final_price_cny.equals(model.goods_display_list_price_cny)){
                    findViewById(R.id.oldPrice).setVisibility(GONE);
                }else{
                    findViewById(R.id.oldPrice).setVisibility(VISIBLE);
                }
            }else{
                findViewById(R.id.oldPrice).setVisibility(GONE);
            }

            // The current price text is the symbol plus the transformPrice result of the final
            // price; nothing is written if the symbol or the price is empty.
            if(!(TextUtils.isEmpty(model.goods_display_currency_unit_cny_symbol)) && !(TextUtils.isEmpty(model.goods_display_final_price_cny))){
                ((TextView)findViewById(R.id.nowPrice)).setText((model.goods_display_currency_unit_cny_symbol) + StringUtil.transformPrice(model.goods_display_final_price_cny));
            }

            // The list price text is the symbol plus the raw list string, and it is written even
            // when the visibility step above hid it.
            if(!(TextUtils.isEmpty(model.goods_display_currency_unit_cny_symbol)) && !(TextUtils.isEmpty(model.goods_display_list_price_cny))){
                ((TextView)findViewById(R.id.oldPrice)).setText((model.goods_display_currency_unit_cny_symbol)+(model.goods_display_list_price_cny));
            }
        }
    }

}
