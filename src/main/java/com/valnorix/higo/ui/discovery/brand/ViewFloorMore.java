/*
 * The trailing "more" cell of a brand floor: a white tile holding a fixed icon inset by 50 and 30
 * pixels. Tapping it builds an event string from the floor and module numbers stored by
 * setPosition and passes it to BrandNavigator.logEvent.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.discovery.ViewContainerItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.navigation.BrandNavigator;

public class ViewFloorMore extends ViewContainerItem {

	BaseActivity activity;
	private int floorIndex;
	private int itemIndex;
	public ViewFloorMore(Context context) {
		super(context);
		init(context);
	}
	
	public ViewFloorMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		activity = (BaseActivity)context;
		spanCount = 1;
		this.setBackgroundColor(getResources().getColor(R.color.white));
		HIGOImageView image = new HIGOImageView(context);
		// setPadding takes raw pixels, not dp, so the inset is the same pixel count on every
		// screen density.
		image.setPadding(50, 30, 50, 30);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.addView(image, lp);
		image.setImageDrawable(getResources().getDrawable(R.drawable.icon_brand_floor_more));
		this.setOnClickListener(new MoreClickListener());
	}
	
	private class MoreClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			trackClick();
		}
		
	}
	
	final void trackClick() {
    	String page = "A_classify:module=brand_floor_"+floorIndex+":pos="+itemIndex+":name=more更多国际品牌";
    	BrandNavigator.logEvent(page);
    }
	
	/**
	 * Stores 1-based numbers: setPosition(0, 2) makes the event report floor 1 and pos 3. Before
	 * any call, both numbers are 0.
	 */
	public void setPosition(int f ,int i) {
		floorIndex = f+1;
		itemIndex = i+1;
	}

}
