/*
 * Shows the shop avatar and name of a goods item's group in a vertical layout, filled by setData.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.squareup.picasso.ImageWrapper;

public class ViewBuyerInfoVertical extends LinearLayout {

	private ImageView shopAvatar;
	private TextView shopName;

	public ViewBuyerInfoVertical(Context context) {
		super(context);
		initView(context);
	}

	public ViewBuyerInfoVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_buyer_info_vertical, this, true);
		shopAvatar = (ImageView) findViewById(R.id.shopAvatar);
		shopName = (TextView) findViewById(R.id.shopName);
	}

	/**
	 * A null item or null group_info leaves the views untouched. A null group_header loads an
	 * empty path with the default head drawable as placeholder instead of a photo. The name is set
	 * from group_name exactly as given.
	 */
	public void setData(GoodsItemInfoModel goodsItems) {

		if(goodsItems == null || goodsItems.group_info == null){
			return;
		}

		if(goodsItems.group_info.group_header != null){
			ImageWrapper.with(HiGo.getInstance()).load(goodsItems.group_info.group_header).into(shopAvatar);
		}else{
			ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getHeadDefaultDrawable()).into(shopAvatar);
		}

		shopName.setText(goodsItems.group_info.group_name);
	}
}
