package com.valnorix.higo.ui.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.valnorix.higo.background.data.CartManager;
import com.valnorix.higo.background.model.BannerHandler;
import com.valnorix.higo.background.model.user.Address;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.background.model.cart.PayDealsSku;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.cart.share_money_paper.ActivitySharePayDeals;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.wallet.Coupon;
import com.valnorix.higo.utils.HttpUtils;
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

	private static ArrayList<PayDealsSku> pendingDeals;
	private static boolean forResult = false;
	
	public static void start(ArrayList<PayDealsSku> items, Activity activity) {
		forResult = false;
		pendingDeals = items;
		Intent intent = new Intent(activity, ActivityPayDeals.class);
		activity.startActivity(intent);
	}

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
	private ArrayList<PayDealsSku> selectedDeals;

	private TextView totalView;
	Coupon selectedCoupon;
	ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	double totalAmount;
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

		selectedDeals = pendingDeals;
		pendingDeals = null;
		flashSale = forResult;
		buildShops();

		registerPayReceiver();
		super.onCreate(savedInstanceState);
	}

	private void buildShops() {
		showProgressMessage("正在生成订单。。。");
		totalAmount = 0;
		shopMap.clear();
		sellerId = selectedDeals.get(0).image.url;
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
		for (ShopGroup group : shopGroups) {
			group.calculate();
			BigDecimal totalGroup = new BigDecimal(group.goodsAmount + group.shippingFee);
			BigDecimal total = new BigDecimal(totalAmount);
			total = total.add(totalGroup);
			totalAmount = total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		shopMap.clear();
		shopMap = null;

		fetchPayInfo();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.top_bar).findViewById(R.id.ui_top_bar_title))
				.setText("订单确认");

		listView = (ListView) findViewById(R.id.listview);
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

		listView.addFooterView(payFooter = new ViewPayListFootView(this));
		moneyPaperFooter = new ViewSelectMoneyPaperFooter(this);
		moneyPaperFooter.selectView.setOnClickListener(new MoneyPaperClickListener(this));
		listView.addFooterView(moneyPaperFooter);
		listView.addFooterView(new ViewEmptyFooter(this));
		listView.addHeaderView(headerView);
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
		if (requestCode == LOGIN_FOR_ORDER && resultCode == RESULT_OK) {
			loadAddress();
		} else if (requestCode == 98 && resultCode == RESULT_OK) {
			Coupon coupon = new Coupon();
			coupon.couponId = data.getStringExtra("coupon_id");
			if (TextUtils.isEmpty(coupon.couponId)) {
				applyCoupon(null);
			} else {
				coupon.value = data.getDoubleExtra("value", 0);
				coupon.batchId = data.getStringExtra("batch_id");
				applyCoupon(coupon);
			}
		} else {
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
			if (requestCode == 56) {
				if (resultCode == RESULT_OK) {
					navigateAfterPay();
				} else {
					postNavigation();
				}
			} else if (data != null) {
				boolean paySuccess = false;
				String msg = "";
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
				builder.setNegativeButton("确定", new PayResultDialogListener(this, paySuccess));

				builder.create().show();
			}
		}
	}

	@Override
	protected void refreshTotal() {
		totalView.setText("合计：￥" + totalAmount);
	}

	BannerHandler shareInfo;
	String payDesc;
	int sharePayMode = 0;

	final void navigateAfterPay() {
		if (sharePayMode == 1) {
			ActivitySharePayDeals.start(this, shareInfo, sellerId, shareId);
		} else {
			postNavigation();
		}
	}

	private Handler handler;

	final void postNavigation() {
		if (null == handler) {
			handler = new Handler();
		}
		handler.postDelayed(new PostNavigationRunnable(this), 500);
	}

	String shareId;
	boolean enabled = true;
	String selectedBank;
	private Address address;
	private String fullAddress;

	private void loadAddress() {
		address = HiGo.getInstance().getUser().getAddress();
		if (null == address) {
			addressView.setVisibility(View.GONE);
			addAddressView.setVisibility(View.VISIBLE);
		} else {
			addressView.setVisibility(View.VISIBLE);
			addAddressView.setVisibility(View.GONE);
			receiverNameView.setText(address.receiverName);
			receiverMobileView.setText(address.mobile);
			fullAddress = address.province + address.city + address.district
					+ address.detail;
			receiverAddressView.setText(fullAddress);
		}
	}

	private static final int LOGIN_FOR_ORDER = 89;

	private JSONArray shoppingJson;
	private final int requestCode = 40902;
	@Override
	protected void onInitData() {

	}

	public void onClick(View view) {
		if (view.getId() == R.id.ui_vgSubmitButton) {
			if (HiGo.getInstance().needLogin()) {
				ToastUtils.show("请您先登录");
				startActivityForResult(new Intent(this, ActivityLogin.class), LOGIN_FOR_ORDER);
			} else if (address == null) {
				ToastUtils.show("还没有添加地址哦");
			} else {
				buildShoppingJson();
				submitOrder();
			}
		} else if(view.getId() == R.id.top_bar_left_btn) {
			finish();
		}
	}

	private void buildShoppingJson() {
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
		showLoading();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("shopping", shoppingJson.toString()));
		postData.add(new BasicNameValuePair("receiver_name", address.receiverName));
		postData.add(new BasicNameValuePair("receiver_mobile", address.mobile));
		postData.add(new BasicNameValuePair("receiver_address", fullAddress));
		postData.add(new BasicNameValuePair("bankcode", payFooter.selectedType));
		if (selectedCoupon != null) {
			postData.add(new BasicNameValuePair("batch_id", selectedCoupon.batchId));
			postData.add(new BasicNameValuePair("coupon_id", selectedCoupon.couponId));
		}
		if (flashSale) {
			postData.add(new BasicNameValuePair("flash_prey", "1"));
		}
		HttpUtils.request(this, postData, ApiUrls.ORDER_SUBMIT, "post", new SubmitOrderCallback(
				this
		));
	}

	private boolean flashSale;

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
		UserInfo info = HiGo.getInstance().getUser();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("access_token", info.accessToken));
		postData.add(new BasicNameValuePair("total_amount", "" + totalAmount));
		HttpUtils.request(this, postData, ApiUrls.AVAILABLE_COUPONS, "get",
				new PayInfoCallback(this)
		);
	}

	final void selectFirstCoupon() {
		applyCoupon(coupons.get(0));
	}

	BroadcastReceiver payReceiver = new PayResultReceiver(this);
	
	private void applyCoupon(Coupon coupon) {
        this.selectedCoupon = coupon;
        if (coupon == null) {
            moneyPaperFooter.setMoneypaper(Html.fromHtml("未选择代金券"));
            totalView.setText("合计：￥" + totalAmount);
        } else {
            String discount = "" + selectedCoupon.value;
            StringBuffer sb = new StringBuffer();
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
        registerReceiver(payReceiver, myIntentFilter);
    }
}
