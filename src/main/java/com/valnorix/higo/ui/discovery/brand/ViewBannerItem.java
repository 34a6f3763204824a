/*
 * One banner carousel tile on the brand page. setBanners wraps a banner array in a ViewPager whose
 * pages are image views built ahead of time. With more than one banner, the page list is padded
 * with a copy of the last banner in front and a copy of the first at the end, and the pager starts
 * on page 1, the first real banner. Each image loads its picture when the banner has one and opens
 * that banner on click, logging an event tagged with the tile's 1-based position.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.navigation.BrandNavigator;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.ImageOptions;

import java.util.ArrayList;

public class ViewBannerItem extends ViewContainerItem {

	BannerModel[] banners;
	BaseActivity activity;
	private AutoBannerViewPagerForBrand viewPager;
	private ArrayList<HIGOImageView> imageViews;
	private BannerPagerAdapter adapter;
	private int position;

	public ViewBannerItem(Context context) {
		super(context);
		init(context);
	}
	
	public ViewBannerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		activity = (BaseActivity)context;
		aspectRatio = 1.28f;
			LayoutInflater.from(context).inflate(R.layout.view_brand_banner_item, this,
					true);
			viewPager = (AutoBannerViewPagerForBrand) findViewById(R.id.bannerImages);

	}
	
	public void startAutoPlay() {
		viewPager.startScroll();
	}
	
	public void setBanners(BannerModel[] banners, int p) {
		this.banners = banners;
		// position is stored 1-based, so the tile added at index 0 logs a position of 1.
		position = p+1;
		buildImageViews();
		adapter = new BannerPagerAdapter();
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setSmoothScroll(false);
		viewPager.setMethod(1);
		// Page 1 holds the first real banner only when the list is padded; with a single banner
		// there is no padding, and page 0 already shows it.
		if(this.banners.length > 1) {
			viewPager.setCurrentItem(1);
		}
	}
	
	// With more than one banner, the last image is put in front and the first one at the end
	private void buildImageViews() {
		if(imageViews == null) {
			imageViews = new ArrayList<HIGOImageView>();
		}
		imageViews.clear();
		// With three banners the list becomes banners 2, 0, 1, 2, 0, giving five pages. With one
		// banner it is just banner 0, and with none it is empty, so the adapter reports zero
		// pages.
		for(int i=0; i<banners.length;i++) {
			HIGOImageView view = createBannerImage(i);
			if(banners.length > 1 && i==0) {
				imageViews.add(createBannerImage(banners.length-1));
			}
			imageViews.add(view);
			if(banners.length > 1 && i==(banners.length-1)) {
				imageViews.add(createBannerImage(0));
			}
		}
	}
	
	private HIGOImageView createBannerImage(int position) {
		HIGOImageView view = new HIGOImageView(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if(banners[position] != null && banners[position].banner_pic != null && !TextUtils.isEmpty(banners[position].banner_pic.image_middle)) {
			HiGo.getInstance().getImageLoader().displayImage(banners[position].banner_pic.image_middle,view,ImageOptions.bannerOptions);
		}
		// The listener keeps the banner index, not the page index, so a padded copy opens and logs
		// the same banner as its original.
		view.setOnClickListener(new BannerClickListener(position));
		return view;
	}
	
	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews == null? 0 : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough. Pages come from imageViews and are reused rather than rebuilt.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	private class BannerClickListener implements OnClickListener {
		private int p;
		public BannerClickListener(int position) {
			p = position;
		}
		
		@Override
		public void onClick(View v) {
			// A null banner does nothing, and no exposure is logged.
			if(banners[p] != null) {
				trackExposure();
				BannerUtil.getInstance().onClickBanner(banners[p], activity);
			}
		}
	}
	
	final void trackExposure() {
    	String page = "A_classify:module=brand_top:pos="+position;
    	BrandNavigator.logEvent(page);
    }
}
