/*
 * Renders one cart SKU row with picture, title, spec, tag, brand, converted price and a quantity
 * stepper. setData fills the views from a PayDealsSku and copies its quantity into a local
 * counter. The plus and minus buttons change that counter, write it back to the same item and pass
 * the item to CartManager.update. The context must be a BaseActivity, because initView casts it.
 */
package com.valnorix.higo.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.PayConfig;
import com.valnorix.higo.ui.cart.manager.CartManager;
import com.valnorix.higo.background.model.cart.PayDealsSku;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ImageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CartSkuItem extends LinearLayout implements View.OnClickListener {
	BaseActivity activity;

	private ImageView selectButton;
	private TextView titleView;
	private TextView specView;
	private TextView tagView;
	private TextView priceView;
	private TextView brandView;
	private TextView quantityView;
	private ImageView minusButton;
	private ImageView plusButton;
	/**
	 * Working copy of the bound item's quantity; setData loads it, and onClick keeps it and the
	 * item in step.
	 */
	private int quantity;
	private View swipeView;
	private ImageView checkIcon;
	/**
	 * Null until the first setData call, which is why SelectButtonListener checks it before
	 * opening a page.
	 */
	PayDealsSku item;
	public CartSkuItem(Context context) {
		super(context);
		initView(context);
	}

	public CartSkuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		activity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.view_cart_item, this);
		selectButton = (ImageView) findViewById(R.id.ui_ivGoodPicture);
		selectButton.setOnClickListener(new SelectButtonListener(this)
		);
		titleView = (TextView) findViewById(R.id.ui_tvGoodTitle);
		specView = (TextView) findViewById(R.id.ui_tvGoodSpec);
		tagView = (TextView) findViewById(R.id.ui_tvGoodTag);
		priceView = (TextView) findViewById(R.id.ui_tvGoodPrice);
		brandView = (TextView) findViewById(R.id.ui_tvBrand);
		minusButton = (ImageView) findViewById(R.id.ui_ivMinus);
		plusButton = (ImageView) findViewById(R.id.ui_ivPlus);
		quantityView = (TextView) findViewById(R.id.ui_tvQuantity);

		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		checkIcon = (ImageView) findViewById(R.id.select_icon);
		swipeView = findViewById(R.id.item);


	}

	public void setChecked(boolean checked) {
		if (checked) {
			checkIcon.setImageResource(R.drawable.select_checked_icon);
		} else {
			checkIcon.setImageResource(R.drawable.select_nomal_icon);
		}
	}

	public void setData(PayDealsSku pdSku) {
		// Binding the same object again is skipped, so a list refresh keeps the quantity already
		// shown and does not reload the image.
		if (item != pdSku) {
			item = pdSku;
			HiGo.getInstance().getImageLoader().displayImage(item.image.url, selectButton,
                    ImageHelper.defaultOptions);
			titleView.setText(item.title);

			ArrayList<String> mPrice = PayConfig.parsePrices(item.price);
			// Only the first parsed price is used, and if none is parsed priceView keeps its
			// earlier text. The price is multiplied by rate and rounded half up to two places: 10
			// × 6.456 shows 64.56, while 10 × 6.5 prints as 65.0 because doubleValue drops the
			// scale.
			if(mPrice.size() != 0){
				double price = Double.valueOf(mPrice.get(0));
				priceView.setText(item.currencySymbol + new BigDecimal(price * item.rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			specView.setText(item.spec);
			tagView.setText(item.tag);
			brandView.setText(item.brand);

			quantity = item.quantity;
			quantityView.setText("" + quantity);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ui_ivPlus) {
			quantity++;
			// The minus icon takes its enabled look once the quantity is above one.
			if (quantity > 1) {
				minusButton.setImageResource(R.drawable.minus_icon_enabled);
			}

		} else if (v.getId() == R.id.ui_ivMinus) {
			// Quantity stays at one or more; a minus tap at one returns before the item or
			// CartManager is touched.
			if (quantity > 1) {
				quantity--;
				if (quantity <= 1) {
					minusButton.setImageResource(R.drawable.minus_icon);
				}
			}else {
				return;
			}
		}
		// The item gets the new quantity before CartManager.update, so the manager receives the
		// changed value.
		item.setQuantity(quantity);
		CartManager.update(item);
		quantityView.setText("" + quantity);

	}

	/** A tap on the goods picture opens its goods page. */
	static class SelectButtonListener implements View.OnClickListener {
		private final CartSkuItem view;

		SelectButtonListener(CartSkuItem view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.item != null) {
				ActivityGoodInfo.open(view.activity, view.item.goodsId);
			}
		}
	}
}
