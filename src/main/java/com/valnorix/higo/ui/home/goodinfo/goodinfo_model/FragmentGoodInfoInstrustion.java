/*
 * Shows the buying-process tab of a goods page. It has an optional process image under a fixed
 * heading, up to four titled purchase options, and a picture taken from a fifth option. The owner
 * calls setGoodInfo, onCreateView inflates the layout, and bindViews caches the views.
 * onActivityCreated calls updateViews only if goodInfo was set by then, so a later setGoodInfo
 * only stores the model and does not redraw.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ScreenConfig;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.PurchaseInfo.Purchase;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.home.goodinfo.ImageViewAutoScale;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

/**
 * 商品购买方式
 */
public class FragmentGoodInfoInstrustion extends BaseFragment
{
	/**
	 * Heading above buyProcess, shown and hidden together with the process image.
	 */
	private View titleLayout;
	private TextView titleText;
	private ImageViewAutoScale buyProcess;
	
	
	/**
	 * Each title is an included layout. The layout view is what gets shown or hidden, while the
	 * matching text field is its inner R.id.text child.
	 */
	private View titleOneLayout, titleTwoLayout, titleThreeLayout, titleFourLayout;
	private TextView titleOneText, titleTwoText, titleThreeText, titleFourText;
	private TextView descOneText, descTwoText, descThreeText, descFourText;
	/**
	 * Filled from the fifth purchase option, not the fourth.
	 */
	private HIGOImageView descFourImage;

	private GoodsItemInfoModel goodInfo;
	
	// 热补丁钩子：方法体前后各调用一次，前一次返回非空时跳过方法体
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (PatchDispatcher.dispatch(this, 11349, new Object[]{savedInstanceState}) == null)
		{
			super.onCreate(savedInstanceState);
		}
		PatchDispatcher.dispatch(this, 11350, new Object[]{savedInstanceState});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Its result is not checked, so the layout is always inflated.
		PatchDispatcher.dispatch(this, 11351, new Object[]{inflater, container, savedInstanceState});
		View rootView = inflater.inflate(R.layout.view_goodinfo_instruction, container, false);
		bindViews(rootView);
		PatchDispatcher.dispatch(this, 11352, new Object[]{inflater, container, savedInstanceState});
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if (PatchDispatcher.dispatch(this, 11353, new Object[]{savedInstanceState}) == null)
		{
			super.onActivityCreated(savedInstanceState);
			if (goodInfo != null)
				updateViews();
		}
		PatchDispatcher.dispatch(this, 11354, new Object[]{savedInstanceState});
	}
	
	private void bindViews(View rootView)
	{
		if (PatchDispatcher.dispatch(this, 11355, new Object[]{rootView}) == null)
		{
			titleOneLayout = rootView.findViewById(R.id.title_one);
			// Every title include holds a view with the same id R.id.text, so each lookup is first
			// scoped to its own include.
			titleOneText = (TextView) rootView.findViewById(R.id.title_one).findViewById(R.id.text);
			descOneText = (TextView) rootView.findViewById(R.id.desc_one);
			
			titleTwoText = (TextView) rootView.findViewById(R.id.title_two).findViewById(R.id.text);
			titleTwoLayout = rootView.findViewById(R.id.title_two);
			descTwoText = (TextView) rootView.findViewById(R.id.desc_two);
			
			titleThreeText = (TextView) rootView.findViewById(R.id.title_three).findViewById(R.id.text);
			titleThreeLayout = rootView.findViewById(R.id.title_three);
			descThreeText = (TextView) rootView.findViewById(R.id.desc_three);
			
			titleFourText = (TextView) rootView.findViewById(R.id.title_four).findViewById(R.id.text);
			titleFourLayout = rootView.findViewById(R.id.title_four);
			descFourText = (TextView) rootView.findViewById(R.id.desc_four);
			descFourImage = (HIGOImageView)rootView.findViewById(R.id.desc_four_image);
			
			buyProcess = (ImageViewAutoScale) rootView.findViewById(R.id.buyProcess);
			titleText = (TextView) rootView.findViewById(R.id.title).findViewById(R.id.text);
			titleLayout = rootView.findViewById(R.id.title);
		}
		PatchDispatcher.dispatch(this, 11356, new Object[]{rootView});
	}
	
	/**
	 * Only stores the model; it must come before onActivityCreated, the sole caller of
	 * updateViews.
	 */
	public void setGoodInfo(GoodsItemInfoModel goodInfo)
	{
		if (PatchDispatcher.dispatch(this, 11357, new Object[]{goodInfo}) == null)
		{
			this.goodInfo = goodInfo;
		}
		PatchDispatcher.dispatch(this, 11358, new Object[]{goodInfo});
	}
	
	private void updateViews()
	{
		if (PatchDispatcher.dispatch(this, 11359, new Object[0]) == null)
		{
			//buyProcess
			if(goodInfo.higo_flow_img != null){
				buyProcess.setVisibility(View.VISIBLE);
				// The second argument is the view's own left plus right padding.
				buyProcess.setData(goodInfo.higo_flow_img, buyProcess.getPaddingLeft()+buyProcess.getPaddingRight());
				titleText.setText("海外/保税区购物环节");
				titleLayout.setVisibility(View.VISIBLE);
			}else{
				buyProcess.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
			}
			
			// Null purchase info or a null list becomes an empty list, which hides all four option
			// rows.
			List<Purchase> options = goodInfo.detail_purchase_info == null || goodInfo.detail_purchase_info.purchase_list == null
					? new java.util.ArrayList<Purchase>() : goodInfo.detail_purchase_info.purchase_list;
			// Option i fills row i+1, and each row is hidden when the list is too short. For
			// example, 2 options show rows one and two and hide rows three and four.
			if (options.size() > 0){
				titleOneText.setText(options.get(0).name);
				descOneText.setText(options.get(0).desc);
				titleOneLayout.setVisibility(View.VISIBLE);
				descOneText.setVisibility(View.VISIBLE);
			}else{
				titleOneLayout.setVisibility(View.GONE);
				descOneText.setVisibility(View.GONE);
			}
			if (options.size() > 1)
			{
				titleTwoText.setText(options.get(1).name);
				descTwoText.setText(options.get(1).desc);
				titleTwoLayout.setVisibility(View.VISIBLE);
				descTwoText.setVisibility(View.VISIBLE);
			}else{
				titleTwoLayout.setVisibility(View.GONE);
				descTwoText.setVisibility(View.GONE);
			}
			if (options.size() > 2)
			{
				titleThreeText.setText(options.get(2).name);
				descThreeText.setText(options.get(2).desc);
				titleThreeLayout.setVisibility(View.VISIBLE);
				descThreeText.setVisibility(View.VISIBLE);
			}else{
				titleThreeLayout.setVisibility(View.GONE);
				descThreeText.setVisibility(View.GONE);
			}
			if (options.size() > 3)
			{
				titleFourText.setText(options.get(3).name);
				descFourText.setText(options.get(3).desc);
				titleFourLayout.setVisibility(View.VISIBLE);
				descFourText.setVisibility(View.VISIBLE);
			}else{
				titleFourLayout.setVisibility(View.GONE);
				descFourText.setVisibility(View.GONE);
			}
			
			//描述图片
			if (options.size() > 4){
				// The fifth option (index 4) supplies only the picture; its name and desc are not
				// shown. With fewer than five options, descFourImage keeps its layout visibility.
				if(options.get(4).image != null){
					descFourImage.setVisibility(View.VISIBLE);
					// Scales to full screen width and keeps the aspect ratio. On a 1080-pixel
					// screen, a 540 by 300 image gives scale 2.0 and height 600.
					int width = ScreenConfig.screenWidth;
					float scale = 1.0f * width / options.get(4).image.image_width;
					int height = (int)(options.get(4).image.image_height * scale);
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
					descFourImage.setLayoutParams(linearParams);
					// Set after setLayoutParams, on the same params object the view now holds.
					linearParams.gravity = Gravity.CENTER_HORIZONTAL;
					ImageWrapper.with(HiGo.getAppContext()).
						load(options.get(4).image.image_original).
						into(descFourImage);
				}else{
					descFourImage.setVisibility(View.GONE);
				}
			}
		}
		PatchDispatcher.dispatch(this, 11360, new Object[0]);
	}
}
