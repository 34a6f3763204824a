/*
 * Shows one shop's group on the checkout page: a header with seller, country and shipping, then
 * one row per SKU. bind rebuilds the SKU rows and fills the header from the group's first SKU, so
 * the group must hold at least one SKU. The context must be an ActivityPayDeals, because init
 * casts it.
 */
package com.valnorix.higo.ui.cart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.cart.PayDealsSku;

public class ViewPayDealsItem extends LinearLayout {
	private ActivityPayDeals activity;
	
	private TextView shopNameView;
	private TextView countryView;
	private TextView shippingView;
	private LinearLayout skusContainer;
	private ShopGroup shopGroup;
	private TextView titleView;
	private TextView tagView;
	
	public ViewPayDealsItem(Context context) {
		super(context);
		init(context);
	}

	public ViewPayDealsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		activity = (ActivityPayDeals)context;
		LayoutInflater.from(context).inflate(R.layout.view_paydeals_list_item, this);
		shopNameView = (TextView)findViewById(R.id.ui_tvShopName);
		skusContainer = (LinearLayout)findViewById(R.id.ui_vgPayDealsSkus);
		countryView = (TextView)findViewById(R.id.ui_tvCountry);
		shippingView = (TextView)findViewById(R.id.ui_shippingInfo);
		titleView = (TextView) findViewById(R.id.ui_tvPayDealsTitle);
		tagView = (TextView) findViewById(R.id.ui_tvPayDealsTag);
	}

	public void bind(ShopGroup shopGroup, String selectedId) {
		this.shopGroup = shopGroup;
		addSkuViews(selectedId);
		PayDealsSku item = shopGroup.skus.get(0);
		// An empty seller name or country leaves that view's earlier text as it was.
		if (!TextUtils.isEmpty(item.sellerName)) {
			shopNameView.setText("来自卖家：" + item.sellerName);
		}
		if (!TextUtils.isEmpty(item.country)) {
			countryView.setText(item.country + " to 中国");
		}
		// A shipping fee of zero shows the free-shipping label; any other fee is shown as its
		// number.
		if (shopGroup.shippingFee == 0) {
			shippingView.setText("包邮");
		} else {
			shippingView.setText("" + shopGroup.shippingFee);
		}
	}

	private void addSkuViews(String selectedId) {
		// Old rows are removed first, so binding again replaces the rows instead of adding to
		// them.
		skusContainer.removeAllViews();
		ViewPayDealsSkusItem skuView;
		for (PayDealsSku item : shopGroup.skus) {
			skuView = new ViewPayDealsSkusItem(activity);
			skuView.setData(item);
			// Only the row whose skuId equals selectedId gets input focus, and an empty or null id
			// focuses none.
			if(!TextUtils.isEmpty(selectedId) && item.skuId.equals(selectedId)) {
				skuView.focusInput();
			}
			skusContainer.addView(skuView);
		}
	}
}
