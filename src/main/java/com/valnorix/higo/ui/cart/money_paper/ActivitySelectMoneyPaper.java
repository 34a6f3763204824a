/*
 * Lets the user pick at most one coupon for a checkout and returns the choice to the calling
 * activity. open() parks its arguments in static fields and starts this screen for a result, and
 * onCreate moves them into instance fields. Loading starts once initViews runs: onRefresh fetches
 * page 1 and replaces the list, and onLoadMore appends the following pages. The adapter draws each
 * coupon with a view chosen by coupon_type and marks the selected one. Item clicks toggle
 * selectModel, and the OK menu item hands the selection back.
 */
package com.valnorix.higo.ui.cart.money_paper;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaperList;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择代金券
 */
public class ActivitySelectMoneyPaper extends BaseActivity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener {


	/**
	 * Request code for startActivityForResult. The caller matches it in onActivityResult to read
	 * the batch_id, coupon_id and value extras.
	 */
	public static final int KEY_SELECT_MONEY_PAPER = 98;

	/**
	 * Must run before this activity's onCreate, because the arguments travel only through the
	 * static desk fields. A second call before then overwrites them. model is the coupon already
	 * chosen and may be null.
	 */
	public static void open(String total_amount,Activity activity, ModelMoneyPaper model,String shopping) {
		desk_Shopping=shopping;
		deskTotalPrice = total_amount;
		deskModel = model;
		Intent intent = new Intent(activity, ActivitySelectMoneyPaper.class);
        activity.startActivityForResult(intent, KEY_SELECT_MONEY_PAPER);
	}

	private List<ModelMoneyPaper> items = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Each static is copied and then set to null, so the class-level slots do not keep the
        // model or strings once this instance owns them.
        totalPrice = deskTotalPrice;
        deskTotalPrice=null;
		selectModel = deskModel;
		deskModel = null;
		shopping = desk_Shopping;
		desk_Shopping=null;
		setContentView(R.layout.activity_select_paper);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setSubtitle("选择抵用券");
		toolbar.setTitle("");;
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Util.getNavigationIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Toolbar menu clicks are handled by onMenuItemClick, so the OK action lives in that
		// listener rather than in onOptionsItemSelected.
		toolbar.setOnMenuItemClickListener(onMenuItemClick);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_money_paper_menu, menu);
		return true;
	}

	private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override public boolean onMenuItemClick(MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case R.id.action_ok:
					Intent data = new Intent();
					// With no selection, or a selection without an id, the result is still
					// RESULT_OK but carries no extras. The caller can read that as "no coupon".
					if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
						data.putExtra("batch_id", selectModel.batch_id);
						data.putExtra("coupon_id", selectModel.id);
						data.putExtra("value", selectModel.face_value);
					}
					setResult(Activity.RESULT_OK, data);
					finish();
					break;
			}
			return true;
		}
	};

	private RefreshListView refreshListView;

	private ModelMoneyPaper selectModel;

	private static ModelMoneyPaper deskModel;
	private MoneyPaperListAdapter adapter;


	private static String deskTotalPrice;


	private static String desk_Shopping;
	private String totalPrice;

	private String shopping;

	/**
	 * Page size, sent to the server and passed to ShowFooterUtil when deciding whether more pages
	 * remain.
	 */
	private int size=10;

	/**
	 * Current page number, starting at 1 and reset to 1 by every refresh.
	 */
	private  int p=1;

	/**
	 * Starts false, so load-more stays off until a successful page turns it on.
	 */
	private boolean showFooter=false;

	private Toolbar toolbar;




	@Override protected void getViews() {
		refreshListView = (RefreshListView) findViewById(R.id.refreshListView);
	}

	@Override
	protected void initViews() {
		refreshListView.setCanRefresh(true);
		refreshListView.setCanLoadMore(showFooter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLoadListener(this);
		adapter = new MoneyPaperListAdapter();
		refreshListView.setAdapter(adapter);
		// Triggers the first page load as soon as the list and adapter are wired up.
		onRefresh();
	}

	@Override protected void setListeners() {

	}

	@Override public void onRefresh() {
		p=1;
		Account account = HiGo.getInstance().getAccount();
		final List<NameValuePair> list = new ArrayList<>();
		// Reads the account's token directly, so a signed-in account is expected here. The same
		// five parameters are built again in onLoadMore.
		list.add(new BasicNameValuePair("access_token", account.token));
		list.add(new BasicNameValuePair("total_amount", totalPrice));
		list.add(new BasicNameValuePair("p", p+""));
		list.add(new BasicNameValuePair("size", size+""));
		list.add(new BasicNameValuePair("shopping", shopping));
		APIWrapper.get(this, list, ServerConfig.URL_COUPON_GET_AVAILABLE_COUPON_LIST, new RequestListener<String>() {
			@Override public void onException(RequestException reason) {
				ValnorixToast.makeShortText("获取代金券失败");
				dismissDialog();
				refreshListView.onRefreshComplete();
			}

			@Override public void onComplete(String s) {
				refreshListView.onRefreshComplete();
				dismissDialog();
				ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, ModelMoneyPaperList.class);
				// A body that cannot be parsed gives a null model, handled as a failed answer.
				if (model == null) {
					ValnorixToast.makeShortText("获取代金券失败");
					showFooter=false;
				} else if (model.code == 0) {
						// The old items are always cleared, so an empty first page empties the list.
						items.clear();
						if (model.data.list.size()!=0) {
							items.addAll(model.data.list);
						}
						adapter.notifyDataSetChanged();
					// The decision uses the server total, the page size and the page just loaded,
					// p=1 here.
					showFooter= ShowFooterUtil.showFooter(model.data.total,size,p,refreshListView);
				} else {
					if (!TextUtils.isEmpty(model.message)) {
						ValnorixToast.makeShortText(model.message);
					}
					showFooter=false;
				}
				// Runs for every parsed answer, so a failed or empty answer disables load-more.
				// The onException path above leaves it as it was.
				refreshListView.setCanLoadMore(showFooter);
			}
		});
	}

	@Override public void onLoadMore() {
		// p is advanced before the request and rolled back when the request fails.
		p++;
		Account account = HiGo.getInstance().getAccount();
		final List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("access_token", account.token));
		list.add(new BasicNameValuePair("total_amount", totalPrice));
		list.add(new BasicNameValuePair("p",p+""));
		list.add(new BasicNameValuePair("size",size+""));
		list.add(new BasicNameValuePair("shopping", shopping));
		APIWrapper.get(this, list, ServerConfig.URL_COUPON_GET_AVAILABLE_COUPON_LIST, new RequestListener<String>() {
			@Override public void onException(RequestException reason) {
				ValnorixToast.makeShortText("获取代金券失败");
				dismissDialog();
				// Example: p goes from 2 to 3 for the request and the network call fails, so p
				// returns to 2 and the next load-more asks for page 3 again.
				p--;
				refreshListView.onLoadMoreComplete();
			}

			@Override public void onComplete(String s) {
				refreshListView.onLoadMoreComplete();
				dismissDialog();
				ModelMoneyPaperList model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, ModelMoneyPaperList.class);
				// Only onException rolls p back. A null model or a nonzero code leaves p advanced
				// and turns load-more off.
				if (model == null) {
					ValnorixToast.makeShortText("获取代金券失败");
					showFooter=false;
				} else if (model.code == 0) {
					// Unlike onRefresh, the existing items are kept and the new page is appended,
					// with a redraw only when something arrived.
					if (model.data.list.size()!=0) {
						items.addAll(model.data.list);
						adapter.notifyDataSetChanged();
					}
					showFooter= ShowFooterUtil.showFooter(model.data.total,size,p,refreshListView);
				} else {
					if (!TextUtils.isEmpty(model.message)) {
						ValnorixToast.makeShortText(model.message);
					}
					showFooter=false;
				}
				refreshListView.setCanLoadMore(showFooter);
			}
		});
	}


	@Override protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Also acts as the click listener for each item view, so a tap comes back to onClickItem
	 * below.
	 */
	public class MoneyPaperListAdapter extends BaseAdapter implements ViewSelectMoneyPaper.OnClickMoneyPapersItemListener {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids shift whenever the items list is cleared or
			// reordered.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewSelectMoneyPaper item;
			ModelMoneyPaper model = items.get(position);
			// coupon_type 10, 20, 30 and 40 each get their own view class, and any other value
			// falls back to the type-10 view. A recycled view is reused only when it is an
			// instance of the class needed, otherwise a new one is made.
			if(model.coupon_type==10) {
				//hi商店通用
				if(v!=null && v instanceof ViewSelectMoneyPaperForHIGO){
					item = (ViewSelectMoneyPaperForHIGO)v;
				}else{
					item = new ViewSelectMoneyPaperForHIGO(ActivitySelectMoneyPaper.this);
				}
			}else if(model.coupon_type==20){
				//团购
				if(v!=null && v instanceof ViewSelectMoneyPaperForGroup){
					item = (ViewSelectMoneyPaperForGroup)v;
				}else{
				item = new ViewSelectMoneyPaperForGroup(ActivitySelectMoneyPaper.this);
				}
			}else if(model.coupon_type==30) {
				//新人
				if(v!=null && v instanceof ViewSelectMoneyPaperForNewPeople){
					item = (ViewSelectMoneyPaperForNewPeople)v;
				}else {
					item = new ViewSelectMoneyPaperForNewPeople(ActivitySelectMoneyPaper.this);
				}
			}else if(model.coupon_type==40) {
				//品类
				if(v!=null && v instanceof ViewSelectMoneyPaperForCategory){
					item = (ViewSelectMoneyPaperForCategory)v;
				}else {
					item = new ViewSelectMoneyPaperForCategory(ActivitySelectMoneyPaper.this);
				}
			}else{
				//默认
				if(v!=null && v instanceof ViewSelectMoneyPaperForHIGO){
					item = (ViewSelectMoneyPaperForHIGO)v;
				}else{
					item = new ViewSelectMoneyPaperForHIGO(ActivitySelectMoneyPaper.this);
				}
			}
			item.setData(model);
			// Selection is matched by id, not by object identity. The model passed to open() is
			// highlighted when a loaded item has the same id.
			if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
					//有选中的优惠卷
				if (selectModel.id.equals(items.get(position).id)) {
					item.setSelect(true);
				} else {
					item.setSelect(false);
				}
			} else {
				item.setSelect(false);
			}
			// Every bind, including a recycled view bound before, unregisters first and then
			// registers this adapter again.
			item.unRegisiter();
			item.regisiter(this);
			return item;
		}

	/**
	 * Example: with coupon A selected, tapping A clears the selection, tapping B selects B, and
	 * with nothing selected any tap selects it. notifyDataSetChanged then redraws every row so
	 * only the new choice shows as selected.
	 */
	@Override public void onClickItem(ModelMoneyPaper model) {
		if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
			//之前已经选中
			if (selectModel.id.equals(model.id)) {
				//再次点击已选中的优惠券则取消选中
				selectModel = null;
			} else {
				selectModel = model;
			}
		} else {
			selectModel = model;
		}
		notifyDataSetChanged();
	}
}
}
