package com.valnorix.higo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.checkout_out.ActivityPaySuccess;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7, checkout and pay: buy at once from the goods page, confirm the order with its address and coupon, pay at the pay desk. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	@Test
	public void anOrderIsConfirmedAndPaidOnlyWhenThePaymentSucceeds() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号", "is_default", "1");
		ActivityGoodInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
		ActivityGoodInfo page = Robolectric.buildActivity(ActivityGoodInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the goods page", 15000, () -> Screens.visibleTexts(page).contains("立即购买"));
		page.findViewById(R.id.buy_at_once).performClick();
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(page));
		Screens.tapText(picker, "黑色");
		Screens.tapText(picker, "L");
		picker.findViewById(R.id.btn_complete).performClick();

		Intent confirmIntent = Screens.nextStarted(5000);
		assertEquals(ActivityPayDealsNew.class.getName(), confirmIntent.getComponent().getClassName());
		ActivityPayDealsNew confirm = Robolectric.buildActivity(ActivityPayDealsNew.class, confirmIntent).setup().visible().get();
		// 1299 less the first usable coupon (30), which the confirm page takes as chosen
		Screens.await("the order to confirm", 15000, () -> Screens.visibleTexts(confirm).contains("¥1269.00"));
		assertTrue(Screens.visibleTexts(confirm).toString().contains("王小米"));
		confirm.findViewById(R.id.settlement).performClick();

		Intent deskIntent = Screens.nextStarted(15000);
		assertEquals(ActivityCheckout.class.getName(), deskIntent.getComponent().getClassName());
		ActivityCheckout desk = Robolectric.buildActivity(ActivityCheckout.class, deskIntent).setup().visible().get();
		Screens.await("the pay desk", 15000, () -> Screens.visibleTexts(desk).contains("支付宝"));
		Screens.tapText(desk.getWindow().getDecorView(), "支付宝");
		desk.findViewById(R.id.bnPay).performClick();
		Screens.await("the cancelled payment", 15000, () -> "用户取消了支付".equals(Screens.lastToast()));
		String orders = Backend.call("order/get_list", "access_token", token);
		assertTrue(orders.contains("待付款") && orders.contains("\"payable_amount\":\"1269.00\""));

		PayTask.setPaidForTest(true);
		desk.findViewById(R.id.bnPay).performClick();
		Intent result = Screens.nextStarted(15000);
		assertEquals(ActivityPaySuccess.class.getName(), result.getComponent().getClassName());
	}
}
