/*
 * Order confirmation screen: it groups the SKUs handed over through a static field by shop, totals
 * goods plus shipping, fetches the coupons that total can use and applies the first one, then
 * submits the order with the receiver address, pay type and coupon. A successful submit drops the
 * SKUs from the cart and opens the checkout. The pay outcome arrives either as an activity result
 * or as a WXPAY_FINISH broadcast, and both lead through navigateAfterPay to the share screen or,
 * after a short delay, to the order list. The static hand-off must be set by start or
 * startForResult before the activity is created, and every inner listener and callback acts on the
 * activity instance it holds.
 */
package com.valnorix.higo.ui.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ApiUrls;
import com.valnorix.higo.ui.cart.manager.CartManager;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.background.model.cart.PayDealsSku;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.money_paper.ActivitySelectMoneyPaper;
import com.valnorix.higo.ui.cart.share_money_paper.ActivitySharePayDeals;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.mine.wallet.Coupon;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaperList;
import com.valnorix.higo.ui.setting.ActivityAddNewAddress;
import com.valnorix.higo.ui.setting.ActivityMyAddress;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.NumberUtil;
import com.valnorix.higo.utils.StringCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPayDeals extends BaseActivity implements View.OnClickListener {

	/**
	 * Deals waiting for the next instance; onCreate takes them and clears the field, and
	 * onSaveInstanceState puts them back so a recreated screen still has them.
	 */
	private static ArrayList<PayDealsSku> pendingDeals;
	/**
	 * Set only by startForResult; onCreate copies it into flashSale, which adds flash_prey=1 to
	 * the submit.
	 */
	private static boolean forResult = false;
	
	/**
	 * Plain launch; the items must be non-empty, since buildShops reads the first of them.
	 */
	public static void start(ArrayList<PayDealsSku> items, Activity activity) {
		forResult = false;
		pendingDeals = items;
		Intent intent = new Intent(activity, ActivityPayDeals.class);
		activity.startActivity(intent);
	}

	/**
	 * Same hand-off, but flagged as a flash-sale purchase and started for a result under the
	 * caller's request code.
	 */
	public static void startForResult(ArrayList<PayDealsSku> items,
			Activity activity, int requestCode) {
		pendingDeals = items;
		forResult = true;
		Intent intent = new Intent(activity, ActivityPayDeals.class);
		activity.startActivityForResult(intent, requestCode);
	}

	private PayDealsAdapter adapter;
	private ListView listView;

	/**
	 * HashMap&lt;shop_id, skus&gt;
	 */
	private HashMap<String, ShopGroup> shopMap = new HashMap<String, ShopGroup>();
	/**
	 * The deals this instance works on; null means the screen was opened without a hand-off.
	 */
	private ArrayList<PayDealsSku> selectedDeals;

	private TextView totalView;
	/**
	 * Coupon currently applied; null when none, and then the submit sends no batch_id or
	 * coupon_id.
	 */
	Coupon selectedCoupon;
	ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	/**
	 * Sum of every shop's goods amount plus shipping, rounded to 2 decimals; the coupon is never
	 * subtracted from it, only from the shown total.
	 */
	double totalAmount;
	/**
	 * Shop groups in HashMap value order, so the list rows and the shopping JSON follow the same
	 * order.
	 */
	ArrayList<ShopGroup> shopGroups;

	private View addressView;
	private TextView receiverNameView;
	private TextView receiverMobileView;
	private TextView receiverAddressView;
	private View addAddressView;

	ViewPayListFootView payFooter;
	ViewSelectMoneyPaperFooter moneyPaperFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);

		// Taking and clearing the static hand-off keeps a later launch that skipped start from
		// reusing stale deals.
		selectedDeals = pendingDeals;
		pendingDeals = null;
		// Nothing to show: the receiver is nulled so onDestroy does not unregister one that was
		// never registered.
		if (selectedDeals == null) {
			payReceiver = null;
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		flashSale = forResult;
		// buildShops calls adapter.notifyDataSetChanged, so initViews must already have set
		// adapter by this point.
		buildShops();

		registerPayReceiver();
		super.onCreate(savedInstanceState);
	}

	private void buildShops() {
		// The dialog stays up until the coupon query answers; PayInfoCallback dismisses it on both
		// success and error.
		showDialog("正在生成订单。。。");
		totalAmount = 0;
		shopMap.clear();
		sellerId = selectedDeals.get(0).image.url;
		// One ShopGroup per distinct shopId, with its SKUs kept in the order the deals came.
		for (PayDealsSku pdSku : selectedDeals) {
			if (!shopMap.containsKey(pdSku.shopId)) {
				ShopGroup shopGroup = new ShopGroup();
				shopGroup.skus.add(pdSku);
				shopGroup.shopId = pdSku.shopId;
				shopMap.put(pdSku.shopId, shopGroup);
			} else {
				shopMap.get(pdSku.shopId).skus.add(pdSku);
			}
		}

		shopGroups = new ArrayList<ShopGroup>(shopMap.values());
		// Example: shop A with goods 20 and shipping 5 and shop B with goods 12.5 and no shipping
		// give 25, then 37.5; each step adds through BigDecimal and rounds half up to 2 decimals.
		for (ShopGroup group : shopGroups) {
			// goodsAmount and shippingFee are read only after calculate has run on the group.
			group.calculate();
			BigDecimal totalGroup = new BigDecimal(group.goodsAmount + group.shippingFee);
			BigDecimal total = new BigDecimal(totalAmount);
			total = total.add(totalGroup);
			totalAmount = total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		// Only shopGroups is kept; the map is dropped once its values are copied.
		shopMap.clear();
		shopMap = null;
		adapter.notifyDataSetChanged();

		// The coupon query sends totalAmount, so it must follow the loop above.
		fetchPayInfo();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.top_bar).findViewById(R.id.ui_top_bar_title))
				.setText("订单确认");

		listView = (ListView) findViewById(R.id.listview);
		// The header holds either the receiver block or the add-address prompt; loadAddress shows
		// exactly one of them.
		View headerView = getLayoutInflater()
				.inflate(R.layout.view_paydeals_head, null);
		addressView = headerView.findViewById(R.id.ui_lytAddress);
		addAddressView = headerView.findViewById(R.id.ui_tvAddAddress);
		addAddressView.setOnClickListener(new AddAddressClickListener(this)
		);
		addressView.setOnClickListener(new EditAddressClickListener(this)
		);
		receiverNameView = (TextView) headerView.findViewById(R.id.ui_tvReceiverName);
		receiverMobileView = (TextView) headerView.findViewById(R.id.ui_tvReceiverMobile);
		receiverAddressView = (TextView) headerView.findViewById(R.id.ui_tvReceiverAddress);

		// Footers are added in display order: pay type picker, coupon picker, then a spacer.
		listView.addFooterView(payFooter = new ViewPayListFootView(this));
		moneyPaperFooter = new ViewSelectMoneyPaperFooter(this);
		moneyPaperFooter.selectView.setOnClickListener(new MoneyPaperClickListener(this));
		listView.addFooterView(moneyPaperFooter);
		listView.addFooterView(new ViewEmptyFooter(this));
		listView.addHeaderView(headerView);
		// Header and footers are all added before setAdapter, which older Android versions require
		// for list headers.
		listView.setAdapter(adapter = new PayDealsAdapter(this));

		loadAddress();

		receiverNameView = (TextView) headerView.findViewById(R.id.ui_tvReceiverName);
		receiverMobileView = (TextView) headerView.findViewById(R.id.ui_tvReceiverMobile);
		receiverAddressView = (TextView) headerView.findViewById(R.id.ui_tvReceiverAddress);
		totalView = (TextView) findViewById(R.id.ui_tvTotal);

		findViewById(R.id.ui_vgSubmitButton).setOnClickListener(this);
		findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_btn).
				setOnClickListener(this);
	}

	private String sellerId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After logging in from the submit button the default address may have changed, so it is
		// read again.
		if (requestCode == LOGIN_FOR_ORDER && resultCode == RESULT_OK) {
			loadAddress();
		} else if (requestCode == ActivitySelectMoneyPaper.KEY_SELECT_MONEY_PAPER && resultCode == RESULT_OK) {
			Coupon coupon = new Coupon();
			coupon.couponId = data.getStringExtra("coupon_id");
			// An empty coupon_id means the user chose no coupon.
			if (TextUtils.isEmpty(coupon.couponId)) {
				applyCoupon(null);
			} else {
				coupon.value = NumberUtil.parseDouble(data.getStringExtra("value"));
				coupon.batchId = data.getStringExtra("batch_id");
				applyCoupon(coupon);
			}
		} else {
			// 31 and 32 answer the add-address and pick-address screens; a cancelled one falls
			// through to the pay result checks below.
			if (requestCode == 31) {
				if (resultCode == RESULT_OK) {
					loadAddress();
					return;
				}
			}else if(requestCode==32) {
				if (resultCode == RESULT_OK) {
					loadAddress();
					return;
				}
			}
			// 56 answers a pay flow: success goes on to the share screen or order list, any other
			// result still ends on the order list.
			if (requestCode == 56) {
				if (resultCode == RESULT_OK) {
					navigateAfterPay();
				} else {
					postNavigation();
				}
			} else if (data != null) {
				boolean paySuccess = false;
				String msg = "";
				// Any other result carrying data is read as a pay_result of success, fail or
				// cancel; other values leave the message empty.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					paySuccess = true;
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				// Only a success moves on once the dialog is closed; fail or cancel keeps this
				// screen open.
				builder.setNegativeButton("确定", new PayResultDialogListener(this, paySuccess));

				builder.create().show();
			}
		}
	}

	protected void refreshTotal() {
		// Shows the total with no coupon taken off; used when the coupon query fails.
		totalView.setText("合计：￥" + totalAmount);
	}

	ShareInfoModel shareInfo;
	String payDesc;
	/**
	 * 1 when the submit response carried shareInfo, so a paid order opens the share screen with
	 * shareInfo and shareId.
	 */
	int sharePayMode = 0;

	final void navigateAfterPay() {
		if (sharePayMode == 1) {
			ActivitySharePayDeals.open(this, shareInfo, shareId);
		} else {
			postNavigation();
		}
	}

	private Handler handler;

	/**
	 * Waits 500 ms before opening the order list and closing this screen; the Handler is made on
	 * first use and binds to the calling thread's looper.
	 */
	final void postNavigation() {
		if (null == handler) {
			handler = new Handler();
		}
		handler.postDelayed(new PostNavigationRunnable(this), 500);
	}

	String shareId;
	boolean enabled = true;
	String selectedBank;
	private AddressItemModel address;
	private String fullAddress;

	private void loadAddress() {
		// Reads the account's default address every time, so returning from login or the address
		// screens picks up changes.
		address = HiGo.getInstance().getAccount().getDefaultAddress();
		if (null == address) {
			addressView.setVisibility(View.GONE);
			addAddressView.setVisibility(View.VISIBLE);
		} else {
			addressView.setVisibility(View.VISIBLE);
			addAddressView.setVisibility(View.GONE);
			receiverNameView.setText(address.receiver);
			receiverMobileView.setText(address.mobile);
			// The address line is the plain concatenation of province, city, district and street
			// with no separators; the same string is sent as receiver_address.
			fullAddress = address.province + address.city + address.district
					+ address.street;
			receiverAddressView.setText(fullAddress);
		}
	}

	private static final int LOGIN_FOR_ORDER = 89;

	private JSONArray shoppingJson;
	private final int requestCode = 40902;
	protected void onInitData() {

	}

	public void onClick(View view) {
		if (view.getId() == R.id.ui_vgSubmitButton) {
			// Login is checked before the address, since the address comes from the logged-in
			// account.
			if (HiGo.getInstance().needToLogin()) {
				ToastUtils.show("请您先登录");
				startActivityForResult(new Intent(this, ActivityLogin.class), LOGIN_FOR_ORDER);
			} else if (address == null) {
				ToastUtils.show("还没有添加地址哦");
			} else {
				// The shopping JSON is rebuilt from shopGroups on every submit.
				buildShoppingJson();
				submitOrder();
			}
		} else if(view.getId() == R.id.top_bar_left_btn) {
			finish();
		}
	}

	private void buildShoppingJson() {
		// Shape: an array of {shop_id, skus:[{sku_id, quantity, remark}]}, one entry per shop.
		shoppingJson = new JSONArray();
		for (ShopGroup group : shopGroups) {
			JSONObject json = new JSONObject();
			JSONArray skusJson = new JSONArray();
			try {
				for (PayDealsSku sku : group.skus) {
					JSONObject skuJson = new JSONObject();
					skuJson.put("sku_id", sku.skuId);
					skuJson.put("quantity", sku.quantity);
					skuJson.put("remark", sku.remark);
					skusJson.put(skuJson);
				}
				json.put("shop_id", group.shopId);
				json.put("skus", skusJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			shoppingJson.put(json);
		}
	}

	private void submitOrder() {
		showDialog();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("shopping", shoppingJson.toString()));
		postData.add(new BasicNameValuePair("receiver_name", address.receiver));
		postData.add(new BasicNameValuePair("receiver_mobile", address.mobile));
		postData.add(new BasicNameValuePair("receiver_address", fullAddress));
		// bankcode is the pay type chosen in the pay footer.
		postData.add(new BasicNameValuePair("bankcode", payFooter.selectedType));
		if (selectedCoupon != null) {
			postData.add(new BasicNameValuePair("batch_id", selectedCoupon.batchId));
			postData.add(new BasicNameValuePair("coupon_id", selectedCoupon.couponId));
		}
		// flash_prey is sent only for screens opened through startForResult.
		if (flashSale) {
			postData.add(new BasicNameValuePair("flash_prey", "1"));
		}
		HttpUtils.request(this, postData, ApiUrls.ORDER_SUBMIT, "post", new SubmitOrderCallback(
				this
		));
	}

	private boolean flashSale;

	/**
	 * Called only after a successful submit, so the cart loses these SKUs even if payment later
	 * fails or is cancelled.
	 */
	final void removeCartItems() {
		for (PayDealsSku pdsku : selectedDeals) {
			CartManager.remove(pdsku.skuId);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void setSelectedBank(String type) {
		selectedBank = type;
	}

	private void fetchPayInfo() {
		UserInfo info = HiGo.getInstance().getUserInfo();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// The coupon query is keyed by the access token and the undiscounted total.
		postData.add(new BasicNameValuePair("access_token", info.accessToken));
		postData.add(new BasicNameValuePair("total_amount", "" + totalAmount));
		HttpUtils.request(this, postData, ApiUrls.AVAILABLE_COUPONS, "get",
				new PayInfoCallback(this)
		);
	}

	/**
	 * Callers check that coupons is non-empty first.
	 */
	final void selectFirstCoupon() {
		applyCoupon(coupons.get(0));
	}

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, or nulled
	 * early when there are no deals.
	 */
	BroadcastReceiver payReceiver = new PayResultReceiver(this);
	
	private void applyCoupon(Coupon coupon) {
        this.selectedCoupon = coupon;
        if (coupon == null) {
            moneyPaperFooter.setMoneypaper(Html.fromHtml("未选择代金券"));
            totalView.setText("合计：￥" + totalAmount);
        } else {
            // Example: a total of 37.5 with a 5 yuan coupon shows 32.5, while totalAmount itself
            // stays 37.5.
            String discount = "" + selectedCoupon.value;
            StringBuffer sb = new StringBuffer();
            // The font colors are written as the signed decimal int that Color.parseColor returns,
            // not as hex strings.
            sb.append("<font color = " + Color.parseColor("#999999") + ">优惠券：</font>")
                    .append("<font color = " + Color.parseColor("#666666") + ">抵用</font>")
                    .append("<font color = " + Color.parseColor("#ff6666") + ">" + discount + "元</font>");
            moneyPaperFooter.setMoneypaper(Html.fromHtml(sb.toString()));
			BigDecimal bigamount = new BigDecimal(selectedCoupon.value);
			BigDecimal totalamount = new BigDecimal(totalAmount);
			double amount = totalamount.subtract(bigamount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            totalView.setText("合计：￥" + amount);
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts the deals back into the static hand-off so onCreate of a recreated instance finds
		// them.
		pendingDeals = selectedDeals;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
			payReceiver = null;
		}
	}
	
    public void registerPayReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("WXPAY_FINISH");
        // Android 13 added the export flag for runtime receivers; not exported keeps other apps'
        // broadcasts away from this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, myIntentFilter);
        }
    }

	/** The order's shops, one ViewPayDealsItem each. */
	static class PayDealsAdapter extends android.widget.BaseAdapter {
		private final ActivityPayDeals activity;

		PayDealsAdapter(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Zero rows until buildShops has filled shopGroups.
			return activity.shopGroups == null ? 0 : activity.shopGroups.size();
		}

		@Override
		public ShopGroup getItem(int position) {
			return activity.shopGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			// Reuses the recycled row when it is a ViewPayDealsItem, otherwise makes a new one.
			ViewPayDealsItem item = convertView instanceof ViewPayDealsItem ? (ViewPayDealsItem) convertView : new ViewPayDealsItem(activity);
			item.bind(getItem(position), null);
			return item;
		}
	}

	/** No address yet: add one (answered under request code 31). */
	static class AddAddressClickListener implements View.OnClickListener {
		private final ActivityPayDeals activity;

		AddAddressClickListener(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ActivityAddNewAddress.openForResult(activity, 0, 31);
		}
	}

	/** Pick another of the user's addresses (answered under request code 32). */
	static class EditAddressClickListener implements View.OnClickListener {
		private final ActivityPayDeals activity;

		EditAddressClickListener(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ActivityMyAddress.openForRequest(activity, 0, 32, 1, true);
		}
	}

	/** Opens the coupon choice for the order's total (answered under request code 98). */
	static class MoneyPaperClickListener implements View.OnClickListener {
		private final ActivityPayDeals activity;

		MoneyPaperClickListener(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The shopping JSON is rebuilt so the coupon screen sees the same shops and SKUs the
			// order would submit, along with the undiscounted total.
			activity.buildShoppingJson();
			ActivitySelectMoneyPaper.open("" + activity.totalAmount, activity, null, activity.shoppingJson.toString());
		}
	}

	/** Closes the pay result notice; after a payment the buyer is taken on. */
	static class PayResultDialogListener implements DialogInterface.OnClickListener {
		private final ActivityPayDeals activity;
		private final boolean paySuccess;

		PayResultDialogListener(ActivityPayDeals activity, boolean paySuccess) {
			this.activity = activity;
			this.paySuccess = paySuccess;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (paySuccess) {
				activity.navigateAfterPay();
			}
		}
	}

	/** Shows the buyer's orders in place of this screen. */
	static class PostNavigationRunnable implements Runnable {
		private final ActivityPayDeals activity;

		PostNavigationRunnable(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Intent intent = new Intent(activity, ActivityOrderList.class);
			intent.putExtra("status", 1);
			activity.startActivity(intent);
			// Finishing removes the confirmation screen so back does not return to an order
			// already placed.
			activity.finish();
		}
	}

	/** The order is made: its SKUs leave the cart and the pay desk takes over. */
	static class SubmitOrderCallback extends StringCallback {
		private final ActivityPayDeals activity;

		SubmitOrderCallback(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void onError(Request request, Exception e) {
			activity.dismissDialog();
			ToastUtils.show("提交订单失败");
		}

		@Override
		public void onResponse(String response, Response response2) {
			activity.dismissDialog();
			PayModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, PayModel.class);
			// A null model gives the generic failure toast; a model without data shows the
			// server's message instead.
			if (model == null || model.data == null) {
				ToastUtils.show(model == null ? "提交订单失败" : model.message);
				return;
			}
			// Cart removal and the share state happen before the checkout opens, so
			// navigateAfterPay later knows whether to open the share screen.
			activity.removeCartItems();
			activity.shareInfo = model.data.shareInfo;
			activity.shareId = model.data.pay_id;
			activity.sharePayMode = model.data.shareInfo == null ? 0 : 1;
			ActivityCheckout.open(model, activity);
		}
	}

	/** The user's coupons that this order's total can use; the first is applied. */
	static class PayInfoCallback extends StringCallback {
		private final ActivityPayDeals activity;

		PayInfoCallback(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void onError(Request request, Exception e) {
			activity.dismissDialog();
			activity.refreshTotal();
		}

		@Override
		public void onResponse(String response, Response response2) {
			activity.dismissDialog();
			ModelMoneyPaperList list = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelMoneyPaperList.class);
			// The list is cleared first, so an unreadable reply leaves no coupons and none
			// applied.
			activity.coupons.clear();
			if (list != null && list.data != null && list.data.list != null) {
				for (ModelMoneyPaper paper : list.data.list) {
					Coupon coupon = new Coupon();
					coupon.couponId = paper.id;
					coupon.batchId = paper.batch_id;
					coupon.value = NumberUtil.parseDouble(paper.face_value);
					activity.coupons.add(coupon);
				}
			}
			// The first coupon in the reply is applied automatically; the user can change it
			// through the coupon footer.
			if (activity.coupons.size() > 0) {
				activity.selectFirstCoupon();
			} else {
				activity.applyCoupon(null);
			}
		}
	}

	/** The WeChat pay result (WXPAY_FINISH, "isOK" = "ok" when paid). */
	static class PayResultReceiver extends BroadcastReceiver {
		private final ActivityPayDeals activity;

		PayResultReceiver(ActivityPayDeals activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or any other isOK value counts as failure, since "ok".equals returns false
			// for null.
			if ("ok".equals(intent.getStringExtra("isOK"))) {
				ToastUtils.show("支付成功！");
				activity.navigateAfterPay();
			} else {
				ToastUtils.show("支付失败！");
			}
		}
	}
}
