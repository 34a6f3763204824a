/*
 * Shows the properties tab of a goods page as a vertical list of property rows, optionally
 * followed by one property image. The owner calls setGoodInfo, and onCreateView inflates the
 * layout and keeps its container. onActivityCreated stores the activity and calls bindProperties
 * only if goodInfo is set, so setting the model later does not rebuild the list.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.goodinfo.ImageViewAutoScale;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoPropertyItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.fastlist.BaseFragment;

public class FragmentGoodInfoProperty extends BaseFragment
{
	/**
	 * Context for the row and image views; null until onActivityCreated.
	 */
	private BaseActivity activity;
	private LinearLayout container;
	private GoodsItemInfoModel goodInfo;
	
	// 热补丁钩子：方法体前后各调用一次，前一次返回非空时跳过方法体
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (PatchDispatcher.dispatch(this, 11361, new Object[]{savedInstanceState}) == null)
		{
			// The tab reports no page view of its own: the goods page does.
			closeActionShow();
			super.onCreate(savedInstanceState);
		}
		PatchDispatcher.dispatch(this, 11362, new Object[]{savedInstanceState});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		PatchDispatcher.dispatch(this, 11363, new Object[]{inflater, container, savedInstanceState});
		View rootView = inflater.inflate(R.layout.fragment_goodinfo_property, container, false);
		// The parameter container shadows the field, so this. is needed here; the dispatch calls
		// receive the parent ViewGroup, not this LinearLayout.
		this.container = (LinearLayout) rootView.findViewById(R.id.container);
		PatchDispatcher.dispatch(this, 11364, new Object[]{inflater, container, savedInstanceState});
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if (PatchDispatcher.dispatch(this, 11365, new Object[]{savedInstanceState}) == null)
		{
			super.onActivityCreated(savedInstanceState);
			activity = (BaseActivity)getActivity();
			if(goodInfo != null)
				bindProperties();
		}
		PatchDispatcher.dispatch(this, 11366, new Object[]{savedInstanceState});
	}
	
	private void bindProperties()
	{
		if (PatchDispatcher.dispatch(this, 11367, new Object[0]) == null)
		{
			// Clearing first keeps a repeated bind from appending duplicate rows.
			container.removeAllViews();
			if (goodInfo.goods_prop_show != null)
			{
				// One row per property, in list order. A null list adds no rows, but the image
				// below can still be added.
				for (GoodsItemInfoModel.Property property : goodInfo.goods_prop_show)
				{
					ViewGoodInfoPropertyItem item = new ViewGoodInfoPropertyItem(activity);
					item.setData(property);
					container.addView(item);
				}
			}
			// The image goes last, below all rows, and only when its original URL is non-empty.
			if(goodInfo.propertyImage != null && !TextUtils.isEmpty(goodInfo.propertyImage.image_original)){
				ImageViewAutoScale imageAuto = new ImageViewAutoScale(activity);
				// Sum of the container's left and right padding, passed as the second argument of
				// setData.
				int weight = container.getPaddingLeft() + container.getPaddingRight();
				imageAuto.setData(goodInfo.propertyImage, weight);
				container.addView(imageAuto);
			}
		}
		PatchDispatcher.dispatch(this, 11368, new Object[0]);
	}
	
	/**
	 * Only stores the model; call it before onActivityCreated for the list to be built.
	 */
	public void setGoodInfo(GoodsItemInfoModel goodInfo)
	{
		if (PatchDispatcher.dispatch(this, 11369, new Object[]{goodInfo}) == null)
		{
			this.goodInfo = goodInfo;
		}
		PatchDispatcher.dispatch(this, 11370, new Object[]{goodInfo});
	}
}
