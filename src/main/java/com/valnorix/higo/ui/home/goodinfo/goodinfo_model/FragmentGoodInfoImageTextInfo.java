/*
 * Shows the picture-and-text detail tab of a goods page from the GoodsItemInfoModel held in
 * goodInfo. onCreateView inflates the layout and bindViews caches its child views.
 * onActivityCreated then stores the host activity and, only if goodInfo is already set, bindData
 * fills every block. bindData also starts a related-goods request, and RelatedGoodsCallback writes
 * the answer back into the same goodInfo and redraws the recommend block. Taps on the brand text
 * or icon open the brand page, and taps on detail pictures are passed by index to clickListener.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.home.goodinfo.ActivityAboutGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ImageViewAutoScale;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodComment;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoRecommend;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoShows;
import com.valnorix.higo.ui.home.goodinfo.ViewProPeples;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentGoodInfoImageTextInfo extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Host activity, cast in onActivityCreated and null before then; it is the Context for new
	 * picture views and for the HTTP request.
	 */
	BaseActivity activity;
	private LinearLayout otherImageContainer; // 详情图片	
	private ViewGoodInfoShows shows;
	private TextView lightSpotText; // 商品亮点
	private TextView introductionText; // 商品描述
	private ViewGoodInfoRecommend recommend;
	private ViewGoodComment comment; // 热评
	private TextView gotoBrandGoodsText; // 更多品牌商品
	private HIGOImageView brandIcon; // 品牌图片
	private TextView returnGoodText; //退换货
	ViewProPeples proPeoplesView;
	
	/**
	 * Package-visible with no setter here, so it must be assigned before onActivityCreated or
	 * bindData never runs; the callback changes it in place.
	 */
	GoodsItemInfoModel goodInfo;
	
	// 热补丁钩子：方法体前后各调用一次，前一次返回非空时跳过方法体
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchDispatcher.dispatch(this, 11323, new Object[]{savedInstanceState}) == null) {
			super.onCreate(savedInstanceState);
		}
		PatchDispatcher.dispatch(this, 11324, new Object[]{savedInstanceState});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The result of this first dispatch is not checked, so inflation and bindViews always run.
		PatchDispatcher.dispatch(this, 11325, new Object[]{inflater, container, savedInstanceState});
		View rootView = inflater.inflate(R.layout.view_goodinfo_image_text_info, container, false);
        // bindData uses the fields filled here, and onActivityCreated comes after onCreateView in
        // the fragment lifecycle, so they are set by then.
        bindViews(rootView);
		PatchDispatcher.dispatch(this, 11326, new Object[]{inflater, container, savedInstanceState});
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (PatchDispatcher.dispatch(this, 11327, new Object[]{savedInstanceState}) == null) {
			super.onActivityCreated(savedInstanceState);
			// Cast before bindData, which hands activity to the recommend block and to new image
			// views; a host that is not a BaseActivity throws ClassCastException here.
			activity = (BaseActivity)getActivity();
			if(goodInfo != null){
				bindData();
			}
		}
		PatchDispatcher.dispatch(this, 11328, new Object[]{savedInstanceState});
	}
	
	private void bindViews(View rootView){
		if (PatchDispatcher.dispatch(this, 11329, new Object[]{rootView}) == null) {
			otherImageContainer = (LinearLayout)rootView.findViewById(R.id.other_image_container);
			lightSpotText = (TextView) rootView.findViewById(R.id.lightspot);
			introductionText = (TextView)rootView.findViewById(R.id.Introduction);
			proPeoplesView = (ViewProPeples) rootView.findViewById(R.id.proPeoplesView);
			brandIcon = (HIGOImageView)rootView.findViewById(R.id.brandIcon);
			gotoBrandGoodsText = (TextView)rootView.findViewById(R.id.goto_brand_goods);
			shows = (ViewGoodInfoShows) rootView.findViewById(R.id.shows);
			recommend = (ViewGoodInfoRecommend)rootView.findViewById(R.id.goodinfoRecommend);
			returnGoodText = (TextView)rootView.findViewById(R.id.retrunGood);
			comment = (ViewGoodComment)rootView.findViewById(R.id.comment);
			gotoBrandGoodsText.setOnClickListener(this);
			brandIcon.setOnClickListener(this);
		}
		PatchDispatcher.dispatch(this, 11330, new Object[]{rootView});
	}
	
	//更新热评
	private void updateComments()
	{
		if (PatchDispatcher.dispatch(this, 11331, new Object[0]) == null) {
			// A null or empty comment list hides the block instead of showing it empty.
			if(goodInfo.comment_list != null && goodInfo.comment_list.size() > 0){
				comment.setVisibility(View.VISIBLE);
				comment.setData(goodInfo.comment_list);
			}else{
				comment.setVisibility(View.GONE);
			}
		}
		PatchDispatcher.dispatch(this, 11332, new Object[0]);
	}
	
	private void bindData(){
		if (PatchDispatcher.dispatch(this, 11333, new Object[0]) == null) {
			// The request goes out first. The recommend block is set below with whatever
			// goods_related holds now, and again by RelatedGoodsCallback when the answer comes.
			loadRelatedGoods();
			updateComments();
			recommend.setData(goodInfo,activity);
			introductionText.setText(goodInfo.goods_desc);
			
			shows.setData(goodInfo);
			
			// The brand link shows only when brand_id and brandStatus are both non-empty and
			// brandStatus is not "0". For example, brand_id "12" with brandStatus "1" shows it,
			// while brandStatus "0" or an empty brand_id hides it.
			if(TextUtils.isEmpty(goodInfo.brand_id) || TextUtils.isEmpty(goodInfo.brandStatus)){
				gotoBrandGoodsText.setVisibility(View.GONE);
			}else{
				if(goodInfo.brandStatus.equals("0")){
					gotoBrandGoodsText.setVisibility(View.GONE);
				}else{
					gotoBrandGoodsText.setVisibility(View.VISIBLE);
				}
			}
			//更新亮点
			if(TextUtils.isEmpty(goodInfo.merchant_lightspot)){
				lightSpotText.setVisibility(View.GONE);
			}else{
				lightSpotText.setVisibility(View.VISIBLE);
				lightSpotText.setText(goodInfo.merchant_lightspot);
			}
			
			//更新图片列表
			if(goodInfo.goods_image.size() == 1){
				// Index 0 is never added here, so a list of exactly one picture hides the whole
				// container.
				otherImageContainer.setVisibility(View.GONE);
			} else {			
				// Clearing first keeps a second bind from appending duplicate pictures.
				otherImageContainer.removeAllViews();
				// Starts at 1, so 4 pictures give three views tagged 1, 2 and 3, the values
				// OtherImageClickListener later reports. An empty list adds nothing.
				for(int i=1; i < goodInfo.goods_image.size(); i++) {
					ImageViewAutoScale imageIAutoS = new ImageViewAutoScale(activity);
					LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					imageIAutoS.setLayoutParams(linearparams);//设置控件布局参数
					imageIAutoS.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置显示比例类型 
					imageIAutoS.setTag(i);
					imageIAutoS.setOnClickListener(new OtherImageClickListener(this));
					// The second argument is the container's left plus right padding.
					imageIAutoS.setData(goodInfo.goods_image.get(i), otherImageContainer.getPaddingLeft() +otherImageContainer.getPaddingRight());
					otherImageContainer.addView(imageIAutoS);
				}
			}
				 
			// Without a logo the icon keeps what the layout gives it, but a tap still opens the
			// brand page.
			if(goodInfo.brand_info != null && !TextUtils.isEmpty(goodInfo.brand_info.logo)){
				ImageWrapper.with(HiGo.getAppContext()).load(goodInfo.brand_info.logo).into(brandIcon);		
			}
			
			//更新退换货
			if(TextUtils.isEmpty(goodInfo.return_goods)){
				returnGoodText.setVisibility(View.GONE);
			}else{
				returnGoodText.setVisibility(View.VISIBLE);
				returnGoodText.setText(goodInfo.return_goods);
			}
		}
		PatchDispatcher.dispatch(this, 11334, new Object[0]);
	}

	//相关商品
	public void loadRelatedGoods()
	{	
		if (PatchDispatcher.dispatch(this, 11337, new Object[0]) == null) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Sends goods_id with size 6 and p 1 as a GET. The answer goes to
			// RelatedGoodsCallback, which holds this fragment.
			list.add(new BasicNameValuePair("goods_id", goodInfo.goods_id));
			list.add(new BasicNameValuePair("size", "6"));
			list.add(new BasicNameValuePair("p", "1"));
			HttpUtils.request(activity, list, ServerConfig.URL_GOODS_GET_RECOMMEND, "get", new RelatedGoodsCallback(this));
		}
		PatchDispatcher.dispatch(this, 11338, new Object[0]);
	}

	@Override
	public void onClick(View view) {
		// Recorded before the patch hook, so the click is traced even when a patch replaces the
		// body.
		NBSEventTrace.onClickEvent(view);
		if (PatchDispatcher.dispatch(this, 11339, new Object[]{view}) == null) {
			switch(view.getId()){
			// Both ids open the same brand page with brand name, id and info; while goodInfo is
			// null a tap does nothing.
			case R.id.goto_brand_goods:
				if(goodInfo != null){
					ActivityAboutGoodInfo.open(activity, goodInfo.brand_name, goodInfo.brand_id, goodInfo.brand_info);
				}
				break;
			case R.id.brandIcon:
				if(goodInfo != null){
					ActivityAboutGoodInfo.open(activity, goodInfo.brand_name, goodInfo.brand_id, goodInfo.brand_info);
				}
				break;
			}
		}
		PatchDispatcher.dispatch(this, 11340, new Object[]{view});
	}
	
	public interface OnIndexClickListener {
		public void onClick(int index); 
	}
	
	/**
	 * Set by the fragment's owner; while it is null, picture taps are ignored.
	 */
	OnIndexClickListener clickListener;
	
	
	/** A tap on a detail picture reports its index to the page that shows the pictures. */
	static class OtherImageClickListener implements View.OnClickListener {
		private final FragmentGoodInfoImageTextInfo fragment;

		OtherImageClickListener(FragmentGoodInfoImageTextInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.clickListener != null) {
				// The tag is the Integer set in bindData, the picture's position in goods_image.
				fragment.clickListener.onClick((Integer) v.getTag());
			}
		}
	}

	/** The goods related to this one (data of the answer) fill the recommend block. */
	static class RelatedGoodsCallback extends StringCallback {
		private final FragmentGoodInfoImageTextInfo fragment;

		RelatedGoodsCallback(FragmentGoodInfoImageTextInfo fragment) {
			this.fragment = fragment;
		}

		/**
		 * Errors are dropped, so the recommend block keeps the data bindData gave it.
		 */
		@Override
		public void onError(com.squareup.okhttp.Request request, Exception e) {
		}

		@Override
		public void onResponse(String response, com.squareup.okhttp.Response response2) {
			try {
				// Only the data object is read; if it is missing, goods_related and the view stay
				// as they were.
				org.json.JSONObject data = new org.json.JSONObject(response).optJSONObject("data");
				if (data != null) {
					// goods_related is overwritten on the shared goodInfo before the redraw, so
					// the recommend view reads the new list.
					fragment.goodInfo.goods_related = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data.toString(), GoodsItemInfoModel.GoodsRecommendModel.class);
					fragment.recommend.setData(fragment.goodInfo, fragment.activity);
				}
			} catch (org.json.JSONException e) {
				// Malformed JSON is only printed and the view is not touched.
				e.printStackTrace();
			}
		}
	}
}
