package com.valnorix.higo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.checkout_out.ActivityPaySuccess;
import com.valnorix.higo.ui.cart.checkout_out.PayChannelListModelNew;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.cart.new_pay.ViewPayChannelsFootView;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 7, checkout and pay: goods ticked in the cart, the order confirmed with its address and coupon, paid at the pay desk. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Each test starts from the seed: its own address, cart and unused coupons. */
	@Before
	public void seed() throws Exception {
		Backend.call("test/reset");
	}

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	/** The checkbox of the cart row that shows the goods. */
	static View tick(View list, String goods) {
		View v = Screens.withText(list, goods);
		while (v.findViewById(R.id.ivCheckGood) == null) v = (View) v.getParent();
		return v.findViewById(R.id.ivCheckGood);
	}

	/**
	 * The confirm page of the goods ticked in the cart of a fresh account with an address and three
	 * goods in its cart (1299 + 299 ticked, less the first usable coupon, 30, which the page takes as chosen).
	 */
	static ActivityPayDealsNew confirmPage(String token) throws Exception {
		Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号", "is_default", "1");
		for (String sku : new String[]{"101000", "100700", "100100"})
			Backend.call("shopping_trolley/add_goods", "access_token", token, "sku_id", sku, "shopping_quantity", "1");
		ActivityCart.open(Robolectric.buildActivity(Activity.class).setup().get(), 0);
		ActivityCart cart = Robolectric.buildActivity(ActivityCart.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the cart list", 15000, () -> Screens.visibleTexts(cart).contains("Aster 碎花连衣裙"));
		Screens.tap(cart.findViewById(R.id.bnConfirm));
		assertEquals("请选择商品！", Screens.lastToast());
		View list = cart.findViewById(R.id.listView);
		Screens.tap(tick(list, "Aster 碎花连衣裙"));
		Screens.tap(tick(list, "Grove 高领针织衫"));
		Screens.tap(cart.findViewById(R.id.bnConfirm));

		Intent confirmIntent = Screens.nextStarted(5000);
		assertEquals(ActivityPayDealsNew.class.getName(), confirmIntent.getComponent().getClassName());
		ActivityPayDealsNew confirm = Robolectric.buildActivity(ActivityPayDealsNew.class, confirmIntent).setup().visible().get();
		Screens.await("the order to confirm", 15000, () -> Screens.visibleTexts(confirm).contains("¥1568.00"));
		return confirm;
	}

	/** The coupon sheet of the confirm page: a coupon picked there by touch, then 确定, changes the total. */
	@Test
	public void aCouponPickedByTouchChangesTheTotal() throws Exception {
		ActivityPayDealsNew confirm = confirmPage(Accounts.login("13800000001", "higo1234").token);
		ExpandableListView list = confirm.findViewById(R.id.listview);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View page = confirm.getWindow().getDecorView();
		Screens.touchText(page, "代金券");
		// the account's coupons that the order can use, each row with its value, condition and dates
		Screens.await("the coupon sheet", 15000, () -> Screens.withText(page, "满999减100") != null);
		List<String> sheet = Screens.visibleTexts(confirm);
		assertTrue(sheet.toString(), sheet.contains("选择买手店通用券") && sheet.contains("100") && sheet.contains("2024.01.01-2030.12.31"));
		Screens.touchText(page, "满减券");
		Screens.touchText(page, "确定");
		Screens.await("the total less 100", 15000, () -> Screens.visibleTexts(confirm).contains("¥1498.00"));
		assertTrue(Screens.visibleTexts(confirm).contains("- ¥100.00"));
	}

	@Test
	public void goodsTickedInTheCartAreOrderedAndPaidOnlyWhenThePaymentSucceeds() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		ActivityPayDealsNew confirm = confirmPage(token);
		assertTrue(Screens.visibleTexts(confirm).toString().contains("王小米"));
		Screens.tap(confirm.findViewById(R.id.settlement));

		Intent deskIntent = Screens.nextStarted(15000);
		assertEquals(ActivityCheckout.class.getName(), deskIntent.getComponent().getClassName());
		ActivityCheckout desk = Robolectric.buildActivity(ActivityCheckout.class, deskIntent).setup().visible().get();
		// the amount and the number (pay id) of the order, and its channels, each row a finger can pick
		Screens.await("the pay desk", 15000, () -> Screens.visibleTexts(desk).contains("¥ 1568.00"));
		String payId = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("pay_id").getAsString();
		assertTrue(Screens.visibleTexts(desk).contains("订单号：" + payId));
		// the desk's answer with no channel in it shows none picked
		ViewPayChannelsFootView none = new ViewPayChannelsFootView(desk);
		none.setDataNew(new java.util.ArrayList<>(), GsonUtil.getGson().fromJson(Backend.call("order_pay/GetChannelListNew",
				"access_token", token, "order_no", payId), PayChannelListModelNew.class).data);
		assertEquals(null, none.selectBankCode);
		for (String channel : new String[]{"微信支付", "支付宝"}) {
			Screens.tapText(desk.getWindow().getDecorView(), channel);
			View row = Screens.withText(desk.getWindow().getDecorView(), channel);
			while (row.findViewById(R.id.selectBn) == null) row = (View) row.getParent();
			assertTrue(channel, row.getWidth() > 0 && ((android.widget.CheckBox) row.findViewById(R.id.selectBn)).isChecked());
		}
		Screens.tap(desk.findViewById(R.id.bnPay));
		Screens.await("the cancelled payment", 15000, () -> "用户取消了支付".equals(Screens.lastToast()));
		// one unpaid order of both shops' goods (a merged order until paid)
		JsonArray orders = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("list");
		assertEquals(1, orders.size());
		String order = orders.get(0).toString();
		assertTrue(order.contains("待付款") && order.contains("Aster 碎花连衣裙") && order.contains("Grove 高领针织衫") && !order.contains("Cobalt 机车夹克"));
		assertTrue(Backend.call("shopping_trolley/get_list", "access_token", token).contains("\"sku_id\":\"101000\""));

		PayTask.setPaidForTest(true);
		Screens.tap(desk.findViewById(R.id.bnPay));
		Intent result = Screens.nextStarted(15000);
		assertEquals(ActivityPaySuccess.class.getName(), result.getComponent().getClassName());
	}
}
