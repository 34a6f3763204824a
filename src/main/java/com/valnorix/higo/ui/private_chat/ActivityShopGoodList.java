/*
 * Lets the user pick one goods entry of a shop and hands it back to the caller as a JSON string.
 * The list comes from URL_GET_GROUP_GOODS_LIST in pages of ten and is filtered by the search box
 * text. The shared state is the static mShopId, key and type, the page counter p, the rows in
 * models and the single pick in selectModels. Pulling from the start reloads page 1, pulling from
 * the end appends the next page, and typing re-queries from page 1. The OK menu item returns the
 * pick.
 */
package com.valnorix.higo.ui.private_chat;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.group_chat.goodslist.MineGoodListModel;
import com.valnorix.higo.ui.group_chat.goodslist.MineGoodModel;
import com.valnorix.higo.ui.group_chat.goodslist.ViewMineGoodsItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshable.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityShopGoodList extends BaseActivity implements PullToRefreshBase.OnRefreshListener{


	/**
	 * Static, but onCreate clears it so each opening of this screen starts with no search text
	 * sent as key_word by getData and onLoadMore.
	 */
	private static  String key = "";
	/**
	 * Static and set by open before the intent fires; onCreate reads it to choose mType and the
	 * subtitle, so it must be set before the screen is created.
	 */
	private static String mShopId = "";
	private PullToRefreshListView refreshListView;
	/**
	 * Rows the adapter shows: replaced by getData and getListByKey, appended to by onLoadMore.
	 */
	private ArrayList<MineGoodModel> models = new ArrayList<>();
	private MineGoodsAdapter adapter;
	private EditText seachView;
	/**
	 * Page number of the last page asked for.
	 */
	private int p = 1;
	private int size = 10;
	/**
	 * Sent as "type".
	 */
	private String mType = "1";
	private View btn_delete;
	private Toolbar toolbar;

	/**
	 * The shop id goes through the static field, not intent extras; request_cod comes back to the
	 * caller's onActivityResult with the picked list.
	 */
	public static void open(Activity act,String  shopId,int request_cod){
		mShopId = shopId;
		Intent intent = new Intent(act,ActivityShopGoodList.class);
		act.startActivityForResult(intent, request_cod);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		key = "";
		// Shop id "1" gives type "2"; any other id, including the empty default, gives "1".
		mType = "1".equals(mShopId) ? "2" : "1";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_good_list);
	}

	@Override
	protected void getViews() {
		refreshListView = (PullToRefreshListView)findViewById(R.id.refreshListView);
		seachView = (EditText)findViewById(R.id.searchView);
		btn_delete = (View)findViewById(R.id.btn_delete);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setSubtitle("选择抵用券");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setOnMenuItemClickListener(onMenuItemClick);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shop_list_menu,menu);
		return true;
	}


	/**
	 * On OK, each picked model is turned into JSON with the app's Gson and sent back as an
	 * ArrayList of strings under "list" with RESULT_OK. The list is empty if nothing was tapped.
	 */
	private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.action_ok:
					Intent intent = new Intent();
					ArrayList<String> list = new ArrayList<String>();
					for(MineGoodModel model : selectModels){
						String data = HiGo.getInstance().getGson().toJson(model);
						list.add(data);
					}
					intent.putExtra("list", list);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}

			return true;
		}
	};




	/**
	 * Holds at most one model, because onClickItem clears it before adding. getView marks rows
	 * with contains, so matching depends on MineGoodModel's equals.
	 */
	private ArrayList<MineGoodModel> selectModels = new ArrayList<>();

	@Override
	protected void initViews() {
		toolbar.setTitle("");
		if("1".equals(mShopId)){
			toolbar.setSubtitle(getResources().getString(R.string.rich_sku_all_list));
		}
		else{
			toolbar.setSubtitle(getResources().getString(R.string.rich_sku_list));
		}
		// BOTH enables pulls from either edge; onRefresh tells them apart.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		adapter = new MineGoodsAdapter();
		refreshListView.setAdapter(adapter);
		seachView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change sends a request. A non-empty trimmed key searches from page 1;
				// an empty one, for example after the delete button, reloads unfiltered through
				// getData, since key is now "".
				key = s.toString().trim();
				updateVisible(key);
				if(!TextUtils.isEmpty(key)){
					getListByKey(key);
				}
				else{
					getData();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which hides this button and reloads the
				// full list.
				seachView.setText("");
			}
		});
		getData();
	}

	/**
	 * The delete button shows only while the trimmed key is non-empty.
	 */
	private void updateVisible(String key){
		if(TextUtils.isEmpty(key)){
			btn_delete.setVisibility(View.GONE);
			return;
		}
		if(key.length() > 0){
			btn_delete.setVisibility(View.VISIBLE);
		}
		else{
			btn_delete.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {

	}

	public void getData() {
		showDialog();
		// Reset so that a later onLoadMore asks for page 2.
		p = 1;
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("shop_id", mShopId));
		nameValuePairs.add(new BasicNameValuePair("type", mType));
		nameValuePairs.add(new BasicNameValuePair("key_word", key));
		nameValuePairs.add(new BasicNameValuePair("p", "" + p));
		nameValuePairs.add(new BasicNameValuePair("size", "" + size));
		APIWrapper.post(this, nameValuePairs, ServerConfig.URL_GET_GROUP_GOODS_LIST, new RequestListener<String>() {
			@Override
			public void onException(RequestException ex) {
				dismissDialog();
				refreshListView.onRefreshComplete();
				ValnorixToast.showErrorMessage(ex, "获取商品列表失败");
			}

			@Override
			public void onComplete(String response) {
				MineGoodListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, MineGoodListModel.class);
				// A code of 0 means success and replaces all rows; any other code shows the server
				// message and keeps the old rows.
				if (model.code == 0) {
					models.clear();
					models.addAll(model.data.list);
					adapter.notifyDataSetChanged();
				} else {
					ValnorixToast.makeShortText(model.message);
				}
				// Runs in both branches so the progress dialog and the pull header always stop.
				dismissDialog();
				refreshListView.onRefreshComplete();

			}
		});
	}


	public void onLoadMore() {
		// p goes up before the request and is rolled back when it fails, so the next load-more
		// asks for the same page again.
		p++;
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("shop_id", mShopId));
		nameValuePairs.add(new BasicNameValuePair("type", mType));
		nameValuePairs.add(new BasicNameValuePair("key_word", key));
		nameValuePairs.add(new BasicNameValuePair("p", "" + p));
		nameValuePairs.add(new BasicNameValuePair("size", "" + size));
		APIWrapper.post(this, nameValuePairs, ServerConfig.URL_GET_GROUP_GOODS_LIST, new RequestListener<String>() {
			@Override
			public void onException(RequestException ex) {
				p--;
				ValnorixToast.showErrorMessage(ex, "获取商品列表失败");
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onComplete(String response) {
				MineGoodListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, MineGoodListModel.class);
				if (model.code == 0) {
					// Appends instead of replacing: after page 1 gives 10 rows, p becomes 2 and up
					// to 10 more rows join the end.
					models.addAll(model.data.list);
					adapter.notifyDataSetChanged();
				} else {
					ValnorixToast.makeShortText(model.message);
				}
				refreshListView.onRefreshComplete();
			}
		});
	}



	/**
	 * The parameter shadows the static key, but onTextChanged passes the same value. Unlike
	 * getData, this neither shows the progress dialog nor calls onRefreshComplete.
	 */
	private void getListByKey(String key){
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("shop_id",mShopId));
		nameValuePairs.add(new BasicNameValuePair("type",mType));
		// This request sends "key_word" and "p" like getData and onLoadMore, starting at page 1,
		// so a later load-more pages on from it against the same key_word filter.
		p = 1;
		nameValuePairs.add(new BasicNameValuePair("key_word",key));
		nameValuePairs.add(new BasicNameValuePair("p", "" + p));
		nameValuePairs.add(new BasicNameValuePair("size",""+size));
		APIWrapper.post(this,nameValuePairs, ServerConfig.URL_GET_GROUP_GOODS_LIST,new RequestListener<String>() {
			@Override
			public void onException(RequestException ex) {
				ValnorixToast.showErrorMessage(ex, "获取商品列表失败");
			}

			@Override
			public void onComplete(String response) {
				MineGoodListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, MineGoodListModel.class);
				if(model.code == 0) {
					// The rows are replaced, so results from an earlier key don't mix with these.
					models.clear();
					models.addAll(model.data.list);
					adapter.notifyDataSetChanged();
				}
				else{
					ValnorixToast.makeShortText(model.message);
				}
			}
		});
	}




	@Override
	public void onRefresh() {
		// getCurrentMode reports which edge the user pulled. Start maps to a full reload, end maps
		// to the next page.
		if(PullToRefreshBase.Mode.PULL_FROM_START == refreshListView.getCurrentMode()){
			//下拉
			getData();
		}
		else if(PullToRefreshBase.Mode.PULL_FROM_END == refreshListView.getCurrentMode()){
			//上拉
			onLoadMore();
		}
	}


	private class MineGoodsAdapter extends BaseAdapter implements ViewMineGoodsItem.OnClickMineGoodItemListener{

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewMineGoodsItem view;
			// Recycled views are reused. The cast holds because getView only ever returns
			// ViewMineGoodsItem.
			if(convertView == null){
				view = new ViewMineGoodsItem(ActivityShopGoodList.this);
			}
			else{
				view = (ViewMineGoodsItem)convertView;
			}
			// A recycled view is registered again and given its new row's data each time it is
			// bound.
			view.regisiter(this);
			view.setData(models.get(position));
			// The selection flag is set both ways, so a recycled view doesn't keep the check of
			// its previous row.
			if(selectModels.contains(models.get(position))){
				view.setSelectFlag(true);
			}
			else{
				view.setSelectFlag(false);

			}
			return view;
		}

		@Override
		public void onClickItem(MineGoodModel model) {
			// Single choice: clear, then add. notifyDataSetChanged redraws the rows, so the check
			// moves to the tapped item.
			selectModels.clear();
			selectModels.add(model);
			adapter.notifyDataSetChanged();
		}
	}
}
