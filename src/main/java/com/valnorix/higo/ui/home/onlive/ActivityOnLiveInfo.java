/*
 * Shows one live session's detail screen. The live id arrives in one of two ways: open() parks it
 * in a static field before starting the activity, or a push intent carries it in its extras.
 * onRefresh posts that id to the live-info endpoint. A successful response replaces the goods
 * list, fills the header, stores the share data and starts a background fetch of the share image.
 * updateViews then shows either the pre-live view or the goods list. The share callbacks read
 * mShareModel and shareBmp, so they only have data after a load has succeeded. isFromNotify
 * decides whether leaving returns a result to the caller or opens ActivityMain.
 */
package com.valnorix.higo.ui.home.onlive;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrggForMargin;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityOnLiveInfo extends BaseActivity implements RefreshListViewForStrggForMargin.OnRefreshListener , HGShareView.HGShareViewListener
{
	private OnLiveInfoModel onLiveInfoModel;
	
	private ViewOnLiveInfoHeader header;
	private RefreshListViewForStrggForMargin listView;
	private GoodsListAdapter adapter;
	private ViewOnLiveInfoBefore viewOnLiveInfoBefore;

	private List<OnLiveInfoGoodItemModel> models = new ArrayList<OnLiveInfoGoodItemModel>();
	
	/**
	 * Request code used when a BaseActivity opens this screen for a result; whereToGo answers it
	 * with RESULT_OK on a normal exit.
	 */
	public static int kRequestCode = 102;
	
	/**
	 * Hand-off slot between open() and onCreate, because the intents built in open() carry no
	 * extras.
	 */
	private static String desk_live_id;
	public static void open(BaseActivity activity,String desk_live_id)
	{
		ActivityOnLiveInfo.desk_live_id = desk_live_id ;
		Intent intent = new Intent(activity, ActivityOnLiveInfo.class);
		activity.startActivityForResult(intent, kRequestCode);
	}
	
	/**
	 * Variant for callers that are not a BaseActivity. It adds FLAG_ACTIVITY_NEW_TASK because a
	 * non-activity Context needs it to start an activity, and no result comes back from this path.
	 */
	public static void open(Context context, String desk_live_id) {
		ActivityOnLiveInfo.desk_live_id = desk_live_id;
		Intent intent = new Intent(context, ActivityOnLiveInfo.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		shareUtil = HiGo.getInstance().getShareUtil();
		if(getIntent() != null) {
			Intent intent = getIntent();
			// A push launch is recognised only by the presence of the "from" extra, and its live
			// id is read from the "value" extra.
			isFromNotify = intent.hasExtra("from");
			if(isFromNotify) {
				PushTongJiUtil.clickPush(intent);
				live_id = intent.getStringExtra("value");
			}
		}
		// Takes the id left by open(), or the saved one when recreated, and clears the static so a
		// later push launch cannot pick up an old id.
		if (!isFromNotify) {
			live_id = savedInstanceState != null ? savedInstanceState.getString("live_id") : desk_live_id;
			desk_live_id = null;
		}

		setContentView(R.layout.activity_onlive_info);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whereToGo();
			}
		});
		toolbar.setOnMenuItemClickListener(onMenuItemClick);
	
		// 加载直播详情
		onRefresh();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.header_with_cart_menu, menu);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the static desk_live_id is cleared in onCreate, so after recreation this
		// bundle is the only source of the id.
		outState.putString("live_id", live_id);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only push intents reload the screen; any other new intent leaves the current content as
		// it is.
		if (getIntent() != null) {
			isFromNotify = intent.hasExtra("from");
			if (isFromNotify) {
				PushTongJiUtil.clickPush(intent);
				live_id = intent.getStringExtra("value");
				onRefresh();
			}
		}

	}

	@Override
	protected void getViews()
	{
		// initViews uses listView, so this lookup has to run before initViews.
		listView = (RefreshListViewForStrggForMargin) findViewById(R.id.listView);
		viewOnLiveInfoBefore = (ViewOnLiveInfoBefore) findViewById(R.id.viewBefore);
	}

	@Override
	protected void initViews()
	{
		// The header scrolls with the goods as a list header; onRefresh's callback fills it, so it
		// must exist before the first response arrives.
		header = new ViewOnLiveInfoHeader(this);
		listView.addHeaderView(header);
		
		listView.setCanRefresh(true);
		// Load-more stays off because onRefresh always asks for page 1 with up to 100 goods.
		listView.setCanLoadMore(false);
		listView.setOnRefreshListener(this);
		
		adapter = new GoodsListAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListeners()
	{
	}

	private Bitmap shareBmp;
	@Override
	protected void onDestroy() {

		// The share image is recycled here so its pixel memory is released with the screen; the
		// null check covers the case where no share image was ever fetched.
		if (shareBmp != null && !shareBmp.isRecycled()) {
			shareBmp.recycle();
			shareBmp = null;
		}
		super.onDestroy();
	}

	private void updateViews()
	{
		// status 1 selects the pre-live view and hides the list; for example, status 2 hides the
		// pre-live view and shows the goods list with the new data.
		if(onLiveInfoModel.data.live_tail.status == 1){
			viewOnLiveInfoBefore.setVisibility(View.VISIBLE);
			viewOnLiveInfoBefore.setData(onLiveInfoModel.data.live_tail,onLiveInfoModel.data.group_info,onLiveInfoModel.data.live_tail.live_addr);
			listView.setVisibility(View.GONE);
		}else {
			viewOnLiveInfoBefore.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * p and size are only read in this class, so every request asks for the same first page of at
	 * most 100 goods.
	 */
	private int size = 100;
	private int p = 1;
	
	@Override
	public void onRefresh()
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("live_id", live_id));
		nameValuePairs.add(new BasicNameValuePair("p", "" + p));
		nameValuePairs.add(new BasicNameValuePair("size", "" + size));
		// The access token is added only when the app reports that no login is needed, meaning an
		// account is present.
		if(!HiGo.getInstance().needToLogin()) {
			nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
		}
		APIWrapper.post(this, nameValuePairs, ServerConfig.URL_ONLIVE_GET_INFO, new RequestListener<String>() {
			@Override
			public void onException(RequestException e)
			{
				// On failure the refresh spinner is still stopped, and the previous content stays
				// on screen.
				ValnorixToast.showErrorMessage(e, "获取详情失败");
				listView.onRefreshComplete();
			}
			@Override
			public void onComplete(String response)
			{
				listView.onRefreshComplete();
				// The result is used only when it is non-null and code is 0; otherwise models, the
				// header and the visible views stay unchanged.
				onLiveInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, OnLiveInfoModel.class);
				if (onLiveInfoModel != null && onLiveInfoModel.code == 0) {
					// Clear-then-add replaces the list, so repeated pull-to-refresh does not
					// duplicate goods.
					models.clear();
					models.addAll(onLiveInfoModel.data.list);
					header.setData(onLiveInfoModel.data.live_tail,onLiveInfoModel.data.group_info,onLiveInfoModel.data.live_tail.live_addr);
					mShareModel = onLiveInfoModel.data.share_info;

					if (mShareModel != null && !TextUtils.isEmpty(mShareModel.shareImage)) {
						// The fetch is asynchronous; until onSuccess runs, shareBmp keeps its
						// previous value (null on the first load), and the WeChat and Weibo shares
						// pass that value.
						ImageWrapper.with(HiGo.getInstance()).load(mShareModel.shareImage).fetch(new ImageWrapper.CallBack() {
							@Override
							public void onSuccess(Bitmap bitmap) {
								shareBmp = bitmap;
							}
						});
					}

					updateViews();
				}
			}
		});
	}
	
	private class GoodsListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// One extra row is appended after the goods. For example, with 3 goods the count is 4:
			// positions 0 to 2 are goods and position 3 is the empty item. With no goods, only the
			// empty item is shown.
			return models.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return models.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LinearLayout view;
			if(position == models.size()){
				// The trailing row is built fresh on every call and never taken from convertView.
				view = new ViewOnLiveGoodItemEmpty(ActivityOnLiveInfo.this);
			}else{
				ViewOnLiveGoodItem item ;
				// Reuses convertView only when it is a goods row, because the recycled view may be
				// the trailing empty item.
				if(convertView == null || !(convertView instanceof ViewOnLiveGoodItem))
					item = new ViewOnLiveGoodItem(ActivityOnLiveInfo.this);
				else
					item = (ViewOnLiveGoodItem) convertView;
				item.setData(models.get(position));
				view = item;
			}
			return view;
		}
	}
	
	private boolean isFromNotify = false;
	private String live_id;
	/**
	 * From a normal launch it reports RESULT_OK back to the opener. A push launch may have no
	 * screen behind it, so ActivityMain is started before finishing.
	 */
	private void whereToGo() {
		if (!isFromNotify) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent intent = new Intent(this, ActivityMain.class);
			startActivity(intent);
			finish();
		}
	}
	public void onBackPressed() {
		// Same rule as whereToGo, except that the default back handling does the finish and sets
		// no result.
		if (isFromNotify) {
			Intent intent = new Intent(this, ActivityMain.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	private ShareInfoModel mShareModel;
	private ShareUtil shareUtil;
	@Override
	public void onWeChatClicked() {
		// When getWxApi() returns null, nothing happens and no message is shown, unlike the
		// missing-data case.
		if (HiGo.getInstance().getWxApi() != null) {
			if (mShareModel == null) {
				ValnorixToast.makeShortText("分享数据不全");
			} else {
				shareUtil.shareToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
			}
		}
	}
	@Override
	public void onWeXinClicked() {
		if (HiGo.getInstance().getWxApi() != null) {
			if (mShareModel == null) {
				ValnorixToast.makeShortText("分享数据不全");
			} else {
				shareUtil.shareToWechatCircle(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
			}
		}
	}
	@Override
	public void onQZoneClicked() {
		if (mShareModel == null) {
			ValnorixToast.makeShortText("分享数据不全");
		} else {
			// The QQ targets receive the image URL, not the fetched bitmap, so they do not depend
			// on the image download having completed.
			shareUtil.shareToQQZoneUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
		}
	}
	@Override
	public void onQFriendClicked() {
		if (mShareModel == null) {
			ValnorixToast.makeShortText("分享数据不全");
		} else {
			shareUtil.shareToQQUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
		}
	}
	@Override
	public void onWeiboClicked() {
		if (mShareModel == null) {
			ValnorixToast.makeShortText("分享数据不全");
		} else {
			shareUtil.shareToWeibo(this, mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
		}
	}
	private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			switch (menuItem.getItemId()){
				case R.id.action_share:
					// 分享
					HGShareView dlgView = HGShareView.getDlgView(ActivityOnLiveInfo.this);
					if (dlgView == null) {
						dlgView = new HGShareView(ActivityOnLiveInfo.this, ActivityOnLiveInfo.this);
					}
					dlgView.show();
					break;
			}
			// Returns true for every item, so any menu click counts as handled here.
			return true;
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the object from getTecent(), whatever its request code, and
		// super is not called.
		HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
	}
}
