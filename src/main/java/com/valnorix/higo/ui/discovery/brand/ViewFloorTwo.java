/*
 * Brand floor module of type 2: one large image with a title, up to nine small ViewFloorItem cells
 * and a "more" tile, all found in view_brand_floor_two. setData fills the large image from the
 * first entry and the small cells from the entries after it. Tapping the large image opens the
 * first entry's link through BannerUtil. setPosition only forwards the floor and module index to
 * the "more" tile.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ViewFloorTwo extends LinearLayout {

	private HIGOImageView image;
	private TextView title;
	private ViewFloorItem itemOne;
	private ViewFloorItem itemTwo;
	private ViewFloorItem itemThree;
	private ViewFloorItem itemFour;
	private ViewFloorItem itemFive;
	private ViewFloorItem itemSix;
	private ViewFloorItem itemSeven;
	private ViewFloorItem itemEight;
	private ViewFloorItem itemNine;
	private ViewFloorMore moreItem;

	BaseActivity activity;
	FloorItemData data;
	private LinearLayout container;
	/**
	 * Small cells are held in order from one to nine. setData indexes this list, so the order
	 * decides which entry lands in which cell.
	 */
	private List<ViewFloorItem> items = new ArrayList<ViewFloorItem>();
	public ViewFloorTwo(Context context) {
		super(context);
		init(context);
	}

	public ViewFloorTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		activity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.view_brand_floor_two,
				this, true);
		image = (HIGOImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);
		container = (LinearLayout) findViewById(R.id.container);
		itemOne = (ViewFloorItem) findViewById(R.id.one);
		items.add(itemOne);
		itemTwo = (ViewFloorItem) findViewById(R.id.two);
		items.add(itemTwo);
		itemThree = (ViewFloorItem) findViewById(R.id.three);
		items.add(itemThree);
		itemFour = (ViewFloorItem) findViewById(R.id.four);
		items.add(itemFour);
		itemFive = (ViewFloorItem) findViewById(R.id.five);
		items.add(itemFive);
		itemSix = (ViewFloorItem) findViewById(R.id.six);
		items.add(itemSix);
		itemSeven = (ViewFloorItem) findViewById(R.id.seven);
		items.add(itemSeven);
		itemEight = (ViewFloorItem) findViewById(R.id.eight);
		items.add(itemEight);
		itemNine = (ViewFloorItem) findViewById(R.id.nine);
		items.add(itemNine);
		
		moreItem = (ViewFloorMore) findViewById(R.id.more);
		image.setOnClickListener(new ImageClickListener());
	}

	public void setPosition(int f,int i) {
		moreItem.setPosition(f, i);
	}
	
	// The first entry fills the large image, the rest go to the small items
	public void setData(FloorData d) {
		for (int i = 0; i < d.items.size(); i++) {
			if(i == 0) {
				data = d.items.get(i);
				HiGo.getInstance().getImageLoader().displayImage(d.items.get(i).imageUrl, image,ImageOptions.itemOptions);
				title.setText(d.items.get(i).title);
			} else if(i<=items.size()) {
				items.get(i-1).setData(d.items.get(i));
			}
		}
	}
	
	private class ImageClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			BannerUtil.getInstance().onClickBanner(data.link, activity);
		}
		
	}

}
