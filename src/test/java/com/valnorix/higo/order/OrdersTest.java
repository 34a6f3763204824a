package com.valnorix.higo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8, orders: the list, an order's detail, cancelling an unpaid order, delaying and receiving a shipped one. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Places an order of one SKU as another device would; answers its order id. */
	static String placeOrder(String token, String skuId, String shopId) throws Exception {
		JsonObject address = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "王小米",
				"mobile", "13800000001", "province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号")).getAsJsonObject();
		String addrId = address.getAsJsonObject("data").get("address_id").getAsString();
		String shopping = "[{\"shop_id\":\"" + shopId + "\",\"groups\":[{\"skus\":[{\"sku_id\":\"" + skuId + "\",\"quantity\":1}]}]}]";
		Backend.call("order/createNew", "access_token", token, "shopping", shopping, "addr_id", addrId);
		JsonObject list = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject();
		return list.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
	}

	static String order(String token, String orderId) throws Exception {
		return Backend.call("order/get_detail", "access_token", token, "order_id", orderId);
	}

	@Test
	public void anUnpaidOrderIsListedShownAndCancelled() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		String orderId = placeOrder(token, "100500", "1");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		from.startActivity(new Intent(from, ActivityOrderList.class).putExtra(ActivityOrderList.keyType, ActivityOrderList.orderListTypeAll));
		ActivityOrderList list = Robolectric.buildActivity(ActivityOrderList.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the order in the list", 15000, () -> Screens.visibleTexts(list).contains("Ember 羊毛短外套"));

		Screens.tapText(list.getWindow().getDecorView(), "Ember 羊毛短外套");
		Intent detailIntent = Screens.nextStarted(5000);
		assertEquals(ActivityOrderInfo.class.getName(), detailIntent.getComponent().getClassName());
		ActivityOrderInfo detail = Robolectric.buildActivity(ActivityOrderInfo.class, detailIntent).setup().visible().get();
		Screens.await("the order detail", 15000, () -> Screens.visibleTexts(detail).toString().contains(orderId));

		Screens.tapText(list.getWindow().getDecorView(), "取消订单");
		Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		Screens.await("the cancelled order", 15000, () -> order(token, orderId).contains("\"order_status\":\"5\""));
	}

	@Test
	public void aShippedOrderIsDelayedOnceThenReceived() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		String orderId = placeOrder(token, "100600", "4");
		Backend.call("test/mark_paid", "order_id", orderId);
		Backend.call("test/mark_shipped", "order_id", orderId);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		from.startActivity(new Intent(from, ActivityOrderList.class).putExtra(ActivityOrderList.keyType, ActivityOrderList.orderListTypeNotGet));
		ActivityOrderList list = Robolectric.buildActivity(ActivityOrderList.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the shipped order", 15000, () -> Screens.visibleTexts(list).contains("确认收货"));
		assertFalse(Screens.visibleTexts(list).contains("取消订单"));

		Screens.tapText(list.getWindow().getDecorView(), "延长收货");
		Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		Screens.await("the delayed order", 15000, () -> order(token, orderId).contains("\"delay_times\":1"));

		Screens.tapText(list.getWindow().getDecorView(), "确认收货");
		Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认收货");
		Screens.await("the received order", 15000, () -> order(token, orderId).contains("\"order_status\":\"4\""));
	}
}
