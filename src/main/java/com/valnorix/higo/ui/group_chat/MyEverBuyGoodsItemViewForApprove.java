/*
 * A list row for one purchased good that lets the user send an approval ("先锋认证") for it. setInfo
 * binds a GoodApproveModel and must run before the button is tapped, because toApprove reads
 * goods_id and order_id from that stored model. Tapping the ok button sends a GET with those two
 * values. A success reply (code 0) sets is_approve to 1 on the shared model and redraws the button
 * through setItemHasApprove, the same method setInfo uses to show the current approval state.
 */
package com.valnorix.higo.ui.group_chat;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyEverBuyGoodsItemViewForApprove extends FrameLayout implements View.OnClickListener {

	public ImageView mainImage;
	public TextView brandName;
	public TextView goodsName;
	public TextView price1;
	public TextView ok;
	public GoodApproveModel itemModel;
	private Activity activity;
	private String valueId;
	private int from;
	private ImageView image_approve;

	public MyEverBuyGoodsItemViewForApprove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyEverBuyGoodsItemViewForApprove(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyEverBuyGoodsItemViewForApprove(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The cast means the view can only be built with an Activity context; any other Context
		// throws ClassCastException here. The Activity is kept for the request in toApprove.
		activity = (Activity)context;
		// Inflating with this view as root attaches the layout's children to this FrameLayout,
		// which is why the findViewById calls below can resolve them.
		LayoutInflater.from(context).inflate(R.layout.view_my_ever_buy_goods_item_approve, this);
		mainImage = (ImageView)findViewById(R.id.mainImage);
		brandName = (TextView)findViewById(R.id.brandName);
		goodsName = (TextView)findViewById(R.id.goodsName);
		price1 = (TextView)findViewById(R.id.price1);
		ok = (TextView)findViewById(R.id.ok);
		image_approve = (ImageView) findViewById(R.id.image_approve);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toApprove();
			}
		});
		setOnClickListener(this);
	}

	/**
	 * Reads itemModel.goodinfo and itemModel.order_id with no null check, so it depends on a prior
	 * setInfo call with a non-null item.
	 */
	private void toApprove() {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("goods_id", itemModel.goodinfo.goods_id));
		pairs.add(new BasicNameValuePair("orderid", itemModel.order_id));
		APIWrapper.get(activity, pairs, ServerConfig.URL_GET_CREATE_APPROVE, new RequestListener<String>() {

			@Override
			public void onException(RequestException e) {
				ValnorixToast.showErrorMessage(e, "认证单品失败");
			}

			@Override
			public void onComplete(String response) {
				// The response is parsed with the no-exception variant, so a malformed body may
				// yield a null model, which is reported as a failed approval.
				CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
				if (model == null) {
					ValnorixToast.makeShortText("认证单品失败");
					return;
				}
				// Only code 0 counts as success. The flag is written onto the model object itself,
				// so a later setInfo with the same object also shows it as approved.
				if(model.code == 0){
					itemModel.is_approve = 1;
					setItemHasApprove(itemModel.is_approve);
				}else{
					// On any other code, the server's message is shown and the button stays
					// enabled for a retry.
					ValnorixToast.makeShortText(model.message);
				}
			}
		});
	}

	/**
	 * A null item is ignored, so the view keeps whatever it showed before. A non-null item must
	 * carry a non-null goodinfo.
	 */
	public void setInfo(GoodApproveModel item,int from,String valueId) {
		if (item != null) {
			this.from  = from;
			this.valueId = valueId;
			this.itemModel = item;
			if (item.goodinfo.main_image != null) {
				ImageWrapper.with(HiGo.getInstance()).load(item.goodinfo.main_image.image_middle).into(mainImage);
			} else {
				ImageWrapper.with(HiGo.getInstance()).load("").into(mainImage);
			}
			// Empty or null text fields are set to GONE rather than left blank, so they take no
			// space in the row.
			if(!TextUtils.isEmpty(itemModel.goodinfo.brand_name)) {
				brandName.setVisibility(View.VISIBLE);
				brandName.setText(itemModel.goodinfo.brand_name);
			}else{
				brandName.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(itemModel.goodinfo.goods_name)) {
				goodsName.setVisibility(View.VISIBLE);
				goodsName.setText(itemModel.goodinfo.goods_name);
			}else{
				goodsName.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(itemModel.goodinfo.goods_display_final_price_cny)) {
				price1.setVisibility(View.VISIBLE);
				// The price text is the currency symbol followed by the StringUtil-formatted
				// price, joined directly with no separator.
				price1.setText(itemModel.goodinfo.goods_display_currency_unit_cny_symbol + StringUtil.transformPrice(itemModel.goodinfo.goods_display_final_price_cny));
			}else{
				price1.setVisibility(View.GONE);
			}
			setItemHasApprove(itemModel.is_approve);

		}
	}

	/**
	 * Only the value 1 means approved, giving grey "已认证" text, a visible badge and a disabled
	 * button. Any other value, such as 0, gives the red, enabled "先锋认证" state with the badge
	 * hidden.
	 */
	private void setItemHasApprove(int has_approve) {
		if(has_approve == 1){
			ok.setTextColor(getResources().getColor(R.color.common_666666));
			ok.setText("已认证");
			image_approve.setVisibility(View.VISIBLE);
			ok.setEnabled(false);
		}else{
			ok.setTextColor(getResources().getColor(R.color.common_red));
			ok.setText("先锋认证");
			ok.setEnabled(true);
			image_approve.setVisibility(GONE);
		}
	}

	/**
	 * The row registers itself as its own click listener in init, but a tap on the row outside the
	 * ok button does nothing.
	 */
	@Override
	public void onClick(View v) {
	}


}
