/*
 * Builds the brand discovery page as a vertical stack from BrandPageData: an optional banner grid
 * first, then each floor's header followed by its modules. A ViewEmptyFooter spacer follows the
 * banner grid and each module. Module type 1 becomes a three-column grid of floor items ending in
 * a "more" tile, type 2 becomes a ViewFloorTwo, and other types add nothing. The host passes
 * scroll offsets to setOnScrollTop, which switches the banner grid's running state.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.ui.discovery.category.ViewBannerContainer;
import com.valnorix.higo.ui.discovery.category.ViewContainer;
import com.valnorix.higo.ui.cart.ViewEmptyFooter;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DensityUtil;

public class ViewBrandContainer extends LinearLayout {

	private BrandPageData data;
	private BaseActivity activity;
	private LinearLayout container;
	private ViewBannerContainer bannerContainer;
	public ViewBrandContainer(Context context) {
		super(context);
		init(context);
	}

	public ViewBrandContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		activity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.view_discovery_container,
				this, true);

		container = (LinearLayout) findViewById(R.id.container);
	}

	public void setData(BrandPageData d) {
		// Clearing first lets setData be called again without stacking the old views. data must be
		// assigned before addBanner runs, because addBanner reads it through the field.
		container.removeAllViews();
		data = d;
		if(d.content != null) {
			addBanner();
			if(d.content.floors != null && d.content.floors.size()>0) {
				for(int i=0;i<d.content.floors.size();i++) {
					ViewFloorOneHeader viewFloorOneHeader = new ViewFloorOneHeader(activity);
					viewFloorOneHeader.setData(d.content.floors.get(i).image, d.content.floors.get(i).banner, i);
					container.addView(viewFloorOneHeader);
					if(d.content.floors.get(i).modules != null) {
						for(int j=0;j<d.content.floors.get(i).modules.size();j++) {
							if(d.content.floors.get(i).modules.get(j).type == 1) {
								// Floor and module indexes are passed 0-based; the "more" tiles
								// add 1 before logging them.
								addFloorOne(d.content.floors.get(i).modules.get(j), i, j);
							} else if(d.content.floors.get(i).modules.get(j).type == 2) {
								ViewFloorTwo viewFloorTwo = new ViewFloorTwo(activity);
								viewFloorTwo.setData(d.content.floors.get(i).modules.get(j));
								viewFloorTwo.setPosition(i, j);
								container.addView(viewFloorTwo);
								ViewEmptyFooter viewEmptyFooter = new ViewEmptyFooter(activity);
								container.addView(viewEmptyFooter);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Passes 0 to setRunning once the offset's magnitude exceeds the screen width, and 1
	 * otherwise. On a 1080-pixel-wide screen, top -1200 gives 0 and top -500 gives 1. Nothing
	 * happens until a banner grid has been created.
	 */
	public void setOnScrollTop(int top) {
		if(bannerContainer != null) {
			if(Math.abs(top)>AppConfig.screenWidth) {
				bannerContainer.setRunning(0);
			} else {
				bannerContainer.setRunning(1);
			}
		}
	}

	private void addFloorOne(FloorData d, int floorIndex, int moduleIndex) {
		ViewContainer vc = new ViewContainer(activity);
		vc.columnCount = 3;
		vc.layoutMode = 1;
		// The spacing is one density-independent pixel, converted to pixels for this activity.
		vc.spacing = DensityUtil.dip2px(activity, 1.0f);
		for(int i=0;i<d.items.size();i++) {
			ViewFloorItem viewFloorItem = new ViewFloorItem(activity);
			viewFloorItem.setData(d.items.get(i));
			vc.addView(viewFloorItem);
		}
		// The "more" tile is the grid's last cell and receives the same 0-based floor and module
		// index.
		ViewFloorMore viewFloorMore = new ViewFloorMore(activity);
		viewFloorMore.setPosition(floorIndex, moduleIndex);
		vc.addView(viewFloorMore);
		container.addView(vc);
		ViewEmptyFooter viewEmptyFooter = new ViewEmptyFooter(activity);
		container.addView(viewEmptyFooter);
	}
	
	private void addBanner() {
		if(data.content.banners != null && data.content.banners.length > 0) {
			bannerContainer = new ViewBannerContainer(activity);
			bannerContainer.columnCount = 2;
			bannerContainer.layoutMode = 1;
			bannerContainer.spacing = 20;
			bannerContainer.spacingColor = R.color.common_white;
			// The 20-pixel spacing is also used as padding on all four sides of the grid.
			bannerContainer.setPadding(bannerContainer.spacing, bannerContainer.spacing, bannerContainer.spacing, bannerContainer.spacing);
			for(int i=0;i<data.content.banners.length;i++) {
				ViewBannerItem viewBannerItem = new ViewBannerItem(activity);
				// banners holds one array per tile, so each tile gets its own carousel and uses
				// its index i as its tracking position.
				viewBannerItem.setBanners(data.content.banners[i],i);
				bannerContainer.addView(viewBannerItem);
			}
			bannerContainer.startCarousel();
			container.addView(bannerContainer);
			ViewEmptyFooter viewEmptyFooter = new ViewEmptyFooter(activity);
			container.addView(viewEmptyFooter);
		}
	}
}
