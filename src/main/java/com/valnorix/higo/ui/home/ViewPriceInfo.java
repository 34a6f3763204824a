/*
 * Shows a goods name with its current and original price, inflated from layout_price_info_view.
 * setData first applies the single-line choice to the name. For a non-null PriceModel it then sets
 * the name and hides the original price unless both prices are present and differ. It writes each
 * price as the CNY symbol followed by StringUtil.getPriceWithoutPoint of the raw price string. A
 * field missing from the model leaves the matching TextView's previous text untouched.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.PriceModel;
import com.valnorix.higo.utils.StringUtil;

public class ViewPriceInfo extends LinearLayout {

	private TextView goodsName;
	private TextView nowPrice;
	private TextView oldPrice;

	public ViewPriceInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewPriceInfo(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The two-argument inflate attaches the layout to this view, so the child ids are found on
		// it directly.
		LayoutInflater.from(context).inflate(R.layout.layout_price_info_view, this);

		goodsName = (TextView) findViewById(R.id.goodsName);
		nowPrice = (TextView) findViewById(R.id.nowPrice);
		oldPrice = (TextView) findViewById(R.id.oldPrice);

	}

	public void setData(PriceModel model, boolean isSingeLine) {
		if (isSingeLine) {
			goodsName.setSingleLine(true);
		} else {
			goodsName.setSingleLine(false);
		}
		// A null model only changes the single-line setting; text and visibility stay as they
		// were.
		if (model != null) {
			// 商品名称
			if(!TextUtils.isEmpty(model.goods_name)) {
			((TextView) findViewById(R.id.goodsName)).setText(model.goods_name);
			}
			// 判断是否有折扣对比显示
			 if(TextUtils.isEmpty(model.goods_display_final_price_cny) || TextUtils.isEmpty(model.goods_display_list_price_cny)){
				 // Without both prices there is nothing to compare against, so the original price
				 // is hidden.
				 findViewById(R.id.oldPrice).setVisibility(View.GONE);
			 } else {
			 // The comparison is textual: "199" against "199" means no discount and hides the
			 // original price, while "199" against "199.00" counts as different and shows it.
			 if(model.goods_display_final_price_cny.equals(model.goods_display_list_price_cny)){
				 findViewById(R.id.oldPrice).setVisibility(View.GONE);
			  } else {
				 findViewById(R.id.oldPrice).setVisibility(View.VISIBLE);
				}
			 }
			// 现在价格
			if(!TextUtils.isEmpty(model.goods_display_currency_unit_cny_symbol) && !TextUtils.isEmpty(model.goods_display_final_price_cny)) {
			((TextView) findViewById(R.id.nowPrice)).setText(model.goods_display_currency_unit_cny_symbol
					+ StringUtil.getPriceWithoutPoint(model.goods_display_final_price_cny));
			}
			// 原来价格
			if(!TextUtils.isEmpty(model.goods_display_currency_unit_cny_symbol) && !TextUtils.isEmpty(model.goods_display_list_price_cny)){
			((TextView) findViewById(R.id.oldPrice)).setText(model.goods_display_currency_unit_cny_symbol
					+ StringUtil.getPriceWithoutPoint(model.goods_display_list_price_cny));
			}
		}
	}
}
