/*
 * A single floor cell that shows an image and a title from FloorItemData. Tapping anywhere on the
 * cell passes the item's link to BannerUtil.onClickBanner. setData must run before the first tap,
 * since the click handler reads the stored data.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.ImageOptions;

public class ViewFloorItem extends ViewContainerItem {

	FloorItemData data;
	BaseActivity activity;
	private HIGOImageView image;
	private TextView title;
	public ViewFloorItem(Context context) {
		super(context);
		init(context);
	}
	
	public ViewFloorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		activity = (BaseActivity)context;
		spanCount = 1;
		LayoutInflater.from(context).inflate(R.layout.view_floor_one_item, this, true);
		title = (TextView) findViewById(R.id.title);
		image = (HIGOImageView) findViewById(R.id.image);
		// The listener is set on the whole cell, not just the image, so taps on the title count
		// too.
		this.setOnClickListener(new ItemClickListener());
	}
	
	public void setData(FloorItemData d) {
		data = d;
		HiGo.getInstance().getImageLoader().displayImage(d.imageUrl,image,ImageOptions.itemOptions);
		title.setText(d.title);
	}
	
	private class ItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			BannerUtil.getInstance().onClickBanner(data.link, activity);
		}
	}

}
