/*
 * Shows a paged list of goods for one category, which is opened through the static open method.
 * The category id, source and title are handed over in static fields and moved into instance
 * fields in onCreate. onRefresh loads page 1 and rebuilds the list, optional category header and
 * optional banner row, while onLoadMore appends later pages. Both fill itemModels, which the inner
 * adapter renders. A local broadcast keeps each item's heart count and status in step with changes
 * made on the goods detail page.
 */
package com.valnorix.higo.ui.home.home_discovery;

import com.valnorix.higo.utils.GsonUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.HomePageGoodItemModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActicityCategoryInfo extends BaseActivity implements AdapterView.OnItemClickListener,
		RefreshListViewForStrgg.OnRefreshListener,
		RefreshListViewForStrgg.OnLoadMoreListener{

	public RefreshListViewForStrgg refreshListViewForStrgg;
	private HomePageHotestListAdapter adapter;

	private BannerModel bannerModel;
	private CartActionProvider cartActionProvider;

	private String category_id;
	public String category_source;
	private String title;

	private static String deskCategory_id;
	public static String deskCategory_source;
	private static String desktitle;
	/**
	 * One-based number of the last page requested. onLoadMore raises it before sending and lowers
	 * it again on an exception or a non-zero code, so a retry asks for the same page.
	 */
	private int page = 1;
	/**
	 * Page size sent as "size". It is also passed to ShowFooterUtil to judge whether more pages
	 * remain.
	 */
	private static final int size = 20;
	private ViewDiscoveryHeader header;

	/**
	 * Backs the adapter. After a refresh with a banner, index 0 holds an empty placeholder and the
	 * goods follow from index 1.
	 */
	private List<GoodsItemInfoModel> itemModels = new ArrayList<>();
	/**
	 * Mirrors whether load-more is enabled on the list. It starts false, so only a successful
	 * response can turn paging on.
	 */
	private boolean showFooter = false;
	/**
	 * Action of the broadcast carrying good_id, pro and num extras. The receiver registered in
	 * onCreate listens for it.
	 */
	public static final String ACTION_NAME = "CategoryInfo_GoodInfo_Update_Prise_Status";


	/**
	 * 参数经静态字段传给新打开的页面，在 onCreate 中取出后清空
	 */
	public static void open(Context activity, String caegory_id, String title,String category_source){
		deskCategory_id = caegory_id;
		desktitle = title;
		deskCategory_source = category_source;
		Intent intent = new Intent(activity,ActicityCategoryInfo.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category_id = deskCategory_id;
		deskCategory_id = null;
		title = desktitle;
		desktitle = null;
		category_source = deskCategory_source;
		deskCategory_source = null;

		registerBoradcastReceiver();
		setContentView(R.layout.actvity_category_info);
		upLoadBehaviorCategoryInfo();
	}

	/**
	 * Sends a show event for this result page, with the category title as the "keyword" context
	 * value.
	 */
	private void upLoadBehaviorCategoryInfo() {
		BIUtils.create().actionShow()
				.setPage("classify_category_banner_result")
				.setCtx(CTXBuilder.create().kv("keyword",title).build()).execute();
	}

	@Override
	protected void getViews() {
		// The category title is shown as the toolbar subtitle with an empty title. The navigation
		// icon closes the page.
		refreshListViewForStrgg = (RefreshListViewForStrgg) findViewById(R.id.goodsList);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setSubtitle(title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		// Load-more is set from showFooter, which is still false here, so only the refresh below
		// can enable paging.
		adapter = new HomePageHotestListAdapter();
		header = new ViewDiscoveryHeader(this);
		refreshListViewForStrgg.setOnItemClickListener(this);
		refreshListViewForStrgg.setCanRefresh(true);
		refreshListViewForStrgg.setCanLoadMore(showFooter);
		refreshListViewForStrgg.setOnRefreshListener(this);
		refreshListViewForStrgg.setOnLoadListener(this);

		onRefresh();
	}

	@Override
	protected void setListeners() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_cart_menu, menu);
		MenuItem item = menu.findItem(R.id.cart);
		// Kept so onResume can refresh the cart count. It stays null until the menu is created,
		// hence the null check there.
		cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(cartActionProvider != null){
			cartActionProvider.updateOlnyCount();
		}
		BIUtil.onCategorySearchResultPageShow(category_id,title);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Only rows whose view is a HotGoodsItemView open the detail page and record the click.
		// Clicks on any other row view do nothing.
		if (view instanceof HotGoodsItemView) {
			HomePageGoodItemModel model = ((HotGoodsItemView) view).getModel();
			ActivityGoodInfo.open(this, model.goods_id);
			addCategoryInfoParamsToH(position,model.goods_id,model.goods_name);
		}
	}

	private void addCategoryInfoParamsToH(int index,String id,String name) {
		// The adapter position is zero-based but the reported pos is one-based. For example,
		// position 2 gives "classify:module=category_top:pos=3:id=<id>:name=<name>".
		int inde = index + 1;
		String str = "classify"+":module=category_top:"+"pos="+inde +":id="+id +":name="+name;
		BIUtil.addParamsR(str);
	}

	@Override
	public void onLoadMore() {
		page ++;
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("category_id",category_id));
		nameValuePairs.add(new BasicNameValuePair("category_source",category_source));
		nameValuePairs.add(new BasicNameValuePair("p", "" + page));
		nameValuePairs.add(new BasicNameValuePair("size", "" + size));
		// The access token is added only when a user is logged in, so guests get the same request
		// without it.
		if (!HiGo.getInstance().needToLogin()) {
			nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
		}

		APIWrapper.get(ActicityCategoryInfo.this, nameValuePairs, ServerConfig.URL_GOODS_CATEGORY_GET_GOODS, new RequestListener<String>() {
			@Override
			public void onException(RequestException e) {
				ValnorixToast.showErrorMessage(e, "刷新推荐列表失败");
				page--;
				refreshListViewForStrgg.onLoadMoreComplete();
			}
			@Override
			public void onComplete(String response) {
				// When the response cannot be parsed, model is null. Then page stays advanced and
				// showFooter keeps its previous value.
				ModelCategoryInfo model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelCategoryInfo.class);
				if (model != null) {
					if (model.code == 0 && model.data != null && model.data.goods_list != null) {
						// New goods are appended after existing rows, so a banner placeholder at
						// index 0 stays in place.
						itemModels.addAll(model.data.goods_list);
						// The result of ShowFooterUtil.showFooter, computed from the server total,
						// size and page, decides below whether loading more stays enabled.
						showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListViewForStrgg);
						adapter.notifyDataSetChanged();
					} else {
						ValnorixToast.makeShortText(model.message);
						showFooter = false;
						page--;
					}
				}
				refreshListViewForStrgg.setCanLoadMore(showFooter);
				refreshListViewForStrgg.onLoadMoreComplete();
			}
		});


	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1. The old items are replaced only on a successful
		// response, so a failed refresh leaves the current list shown.
		page = 1;
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("p", "" + page));
		nameValuePairs.add(new BasicNameValuePair("size", "" + size));
		nameValuePairs.add(new BasicNameValuePair("category_id",category_id));
		nameValuePairs.add(new BasicNameValuePair("category_source",category_source));

		if (!HiGo.getInstance().needToLogin()) {
			nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));

		}
		APIWrapper.get(ActicityCategoryInfo.this, nameValuePairs, ServerConfig.URL_GOODS_CATEGORY_GET_GOODS, new RequestListener<String>() {
			@Override
			public void onException(RequestException e) {
				refreshListViewForStrgg.onRefreshComplete();
				ValnorixToast.showErrorMessage(e, "获取推荐列表失败");
			}

			@Override
			public void onComplete(String response) {
				ModelCategoryInfo model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelCategoryInfo.class);
				if (model != null) {
					if (model.code == 0 && model.data != null && model.data.goods_list != null) {
						itemModels.clear();
						bannerModel = null;
						itemModels.addAll(model.data.goods_list);
						showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListViewForStrgg);

						if(model.data.category_list != null && model.data.category_list.size()!=0){
							header.setData(model.data.category_list, false, 3);
							// Removing before adding keeps a single copy of the header in the list
							// across repeated refreshes.
							refreshListViewForStrgg.removeHeaderView(header);
							refreshListViewForStrgg.addHeaderView(header);

						}
						// 位置 0 放一个空占位项，由适配器显示为横幅
						if(model.data.banner != null && model.data
								.banner.banner_pic != null && !TextUtils.isEmpty(model.data.banner.banner_pic.image_middle)){
							GoodsItemInfoModel infoModel = new GoodsItemInfoModel();
							// The placeholder shifts every goods item down by one. With a banner,
							// the goods item at list index k sits at adapter position k + 1.
							itemModels.add(0,infoModel);
							// bannerModel is cleared above and only set again when a banner comes
							// back, so it is set exactly when the placeholder exists.
							bannerModel = model.data.banner;
						}

						// The adapter is set again on each successful refresh, which rebinds the
						// list to the rebuilt itemModels.
						refreshListViewForStrgg.setAdapter(adapter);
					} else {
						showFooter = false;
						ValnorixToast.makeShortText(model.message);
					}
				} else {
					// A null model means the body could not be parsed into ModelCategoryInfo, so a
					// generic JSON error text is shown instead of a server message.
					ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
				}
				// Runs on every completion path, so the list's paging flag and refresh indicator
				// are reset even after an error response.
				refreshListViewForStrgg.setCanLoadMore(showFooter);
				refreshListViewForStrgg.onRefreshComplete();
			}

		});
	}

	private class HomePageHotestListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemModels.size();
		}

		@Override
		public Object getItem(int position) {
			return itemModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id argument passed to onItemClick carries no meaning
			// here.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0 renders as the banner only when bannerModel is set. This fits the empty
			// placeholder that onRefresh inserts when a banner image exists; without a banner,
			// the first goods item in the list is drawn as a normal item.
			if(position == 0 && bannerModel != null){
				ViewDiscoveryBanner bannerView = new ViewDiscoveryBanner(ActicityCategoryInfo.this);
				bannerView.setData(bannerModel);
				return bannerView;
			}else {
				return getGoodsItem(convertView,itemModels.get(position),position);
			}
		}
	}

	/**
	 * Builds or reuses a goods row. A recycled view is reused only if it is already a
	 * ViewDiscoveryItemForCategory; banner views are never recycled because getView creates a new
	 * one each time.
	 */
	private View getGoodsItem(View convertView, GoodsItemInfoModel infoModel,int pos) {
		ViewDiscoveryItemForCategory item;
		if (convertView != null && convertView instanceof ViewDiscoveryItemForCategory) {
			item = (ViewDiscoveryItemForCategory) convertView;
		} else {
			item = new ViewDiscoveryItemForCategory(this);
		}
		item.setData(infoModel);
		item.setPos(pos);
		// Applies the pro value stored on the model, which updatePriseStatus may have changed
		// after a broadcast.
		item.updatePro(infoModel.pro);
		return item;
	}

	//注册广播
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		//注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if(action.equals(ACTION_NAME)){
				String good_id = intent.getStringExtra("good_id");
				// Missing "pro" or "num" extras default to 0.
				int pro = intent.getIntExtra("pro",0);
				int num = intent.getIntExtra("num",0);
				updatePriseStatus(good_id,pro,num);
			}
		}
	};

	/**
	 * Updates every item whose goods_id matches, including duplicates across pages, and skips null
	 * entries. It then redraws the list so the new counts appear.
	 */
	private void updatePriseStatus(String good_id,int pro,int num) {
		for(GoodsItemInfoModel itemModel:itemModels){
			if(itemModel!=null && good_id.equals(itemModel.goods_id)){
				itemModel.hearts_number = num;
				itemModel.pro = pro;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销广播
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
}
