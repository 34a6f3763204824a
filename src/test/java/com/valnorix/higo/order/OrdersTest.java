/*
 * Robolectric tests that drive the order screens against a local backend, which is started once
 * for the class. Helpers create state through the backend: placeOrder, receivedOrder and the
 * test/mark_* calls. Screens are opened by letting a plain Activity start an intent, catching it
 * with Screens.nextStarted and building the target activity from it. Each test then taps texts,
 * answers the latest dialog with answer, and waits with Screens.await until the UI or the JSON
 * from order(...) reflects the step. Order state moves only forward: placed, then paid, then
 * shipped, then received. Each step relies on the one before it.
 */
package com.valnorix.higo.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.mine.ActivityOrderInfoForAllPay;
import com.valnorix.higo.ui.mine.OrderInfoItemAdapter;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityRefundList;
import com.valnorix.higo.ui.mine.new_order.ModelOrderListItem;
import com.valnorix.higo.ui.mine.new_order.NewViewOrderItem;
import com.valnorix.higo.ui.mine.new_order.ReviewActivity;
import com.valnorix.higo.ui.mine.new_order.ReviewDetailActivity;
import com.valnorix.higo.ui.mine.new_order.ViewOrderItemAllPay;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.ui.mine.order_logistics.ActivityLogistics;
import com.valnorix.higo.ui.unboxing.PhotoContentsActivity;
import com.valnorix.higo.ui.unboxing.SelectUnboxingDialog;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.GsonUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 8, orders: the list, an order's detail, a merged order's page, cancelling and deleting an unpaid order, a shipped one's tracking line and logistics page, delaying and receiving it, its 晒单 choice, its logistics, its after sales, reviewing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
public class OrdersTest {

	/**
	 * Runs once before any test; every Backend.call and Backend.url in this class needs the server
	 * it starts.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Places an order of one SKU as another device would; answers its order id. */
	public static String placeOrder(String token, String skuId, String shopId) throws Exception {
		// Sends an empty pathId, so the group's "path_id" goes to the server as "".
		return placeOrder(token, skuId, shopId, "");
	}

	/** The same, its goods going by the express way pathId (the seed's 1 国际直邮, 2 国内转运). */
	static String placeOrder(String token, String skuId, String shopId, String pathId) throws Exception {
		// Creates a fresh delivery address on each call; its data.address_id becomes the order's
		// addr_id.
		JsonObject address = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "王小米",
				"mobile", "13800000001", "province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号")).getAsJsonObject();
		String addrId = address.getAsJsonObject("data").get("address_id").getAsString();
		// Builds the shopping JSON by concatenation, so the ids must not contain quotes. For
		// example, skuId 100500, shopId 101 and pathId "" give
		// [{"shop_id":"101","groups":[{"path_id":"","skus":[{"sku_id":"100500","quantity":1}]}]}]:
		// one shop, one group, one SKU of quantity 1.
		String shopping = "[{\"shop_id\":\"" + shopId + "\",\"groups\":[{\"path_id\":\"" + pathId + "\",\"skus\":[{\"sku_id\":\"" + skuId + "\",\"quantity\":1}]}]}]";
		// The create call's answer is ignored; the new id is read back from the order list
		// instead.
		Backend.call("order/createNew", "access_token", token, "shopping", shopping, "addr_id", addrId);
		JsonObject list = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject();
		// Returns the order_id of the first entry order/get_list answers, so the result is only
		// right if that entry is the order just placed.
		return list.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
	}

	/** The shown order row under root that holds both texts, or null. */
	static View row(View root, String goods, String button) {
		// A match must itself be a NewViewOrderItem with both texts somewhere beneath it. This
		// keeps the goods name of one row from pairing with another row's button.
		if (root instanceof NewViewOrderItem && Screens.withText(root, goods) != null && Screens.withText(root, button) != null) {
			return root;
		}
		// Searches depth-first in child order and returns the first match. The instanceof check in
		// the loop condition makes leaf views end the loop at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = row(((ViewGroup) root).getChildAt(i), goods, button);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The order list of the given type, opened from another screen as the app opens it. */
	static ActivityOrderList orderList(int type) throws Exception {
		// A plain host activity starts the list, so the intent carries the type extra as the app's
		// own callers pass it. The list is built from that caught intent and made visible, so its
		// views get real widths.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		from.startActivity(new Intent(from, ActivityOrderList.class).putExtra(ActivityOrderList.keyType, type));
		return Robolectric.buildActivity(ActivityOrderList.class, Screens.nextStarted(5000)).setup().visible().get();
	}

	/** Answers the latest dialog's question by a finger on its button. */
	static void answer(String button) {
		// Idling the main looper first lets the dialog that the last tap posted be created;
		// without it, getLatestDialog could still return an earlier dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	/**
	 * Answers the raw detail JSON. Tests match substrings such as "order_status":"5", so those
	 * checks depend on the server's exact key order and quoting.
	 */
	static String order(String token, String orderId) throws Exception {
		return Backend.call("order/get_detail", "access_token", token, "order_id", orderId);
	}

	@Test
	public void anUnpaidOrderIsListedShownAndCancelled() throws Exception {
		// Uses the account 13800000002; other tests here mostly use 13800000001.
		String token = Accounts.login("13800000002", "higo1234").token;
		String orderId = placeOrder(token, "100500", "101");
		ActivityOrderList list = orderList(ActivityOrderList.orderListTypeAll);
		// Waits up to 15 s for the list's network load to show the goods name.
		Screens.await("the order in the list", 15000, () -> Screens.visibleTexts(list).contains("Ember 羊毛短外套"));
		TextView cancel = (TextView) Screens.withText(list.getWindow().getDecorView(), "取消订单");
		// The word fits only if its measured width is no more than the view's width minus both
		// total paddings; a truncated or ellipsised button would fail here.
		assertTrue("the cancel button shows its whole word",
				cancel.getPaint().measureText("取消订单") <= cancel.getWidth() - cancel.getTotalPaddingLeft() - cancel.getTotalPaddingRight());

		// Tapping the goods name on an ordinary one-shop order must open ActivityOrderInfo, not
		// the merged-order page.
		Screens.tapText(list.getWindow().getDecorView(), "Ember 羊毛短外套");
		Intent detailIntent = Screens.nextStarted(5000);
		assertEquals(ActivityOrderInfo.class.getName(), detailIntent.getComponent().getClassName());
		ActivityOrderInfo detail = Robolectric.buildActivity(ActivityOrderInfo.class, detailIntent).setup().visible().get();
		Screens.await("the order detail", 15000, () -> Screens.visibleTexts(detail).toString().contains(orderId));
		// its number and time, and the amount to pay beside 取消订单/去付款
		String payable = JsonParser.parseString(order(token, orderId)).getAsJsonObject().getAsJsonObject("data").get("payable_amount").getAsString();
		TextView payTotal = detail.findViewById(R.id.pay_total);
		// The shown total must be "¥" followed by the backend's payable_amount string exactly: a
		// payable of 199.00 must show as ¥199.00, with no reformatting.
		assertTrue(payTotal.isShown() && payTotal.getWidth() > 0 && payTotal.getText().toString().equals("¥" + payable));
		assertTrue(detail.findViewById(R.id.order_number).isShown() && detail.findViewById(R.id.order_date).getWidth() > 0);

		// The list activity is still alive behind the detail, so cancelling happens from its row.
		Screens.tapText(list.getWindow().getDecorView(), "取消订单");
		answer("确认");
		// Waits until the backend's detail reports order_status "5", the state the test expects
		// after a confirmed cancel.
		Screens.await("the cancelled order", 15000, () -> order(token, orderId).contains("\"order_status\":\"5\""));

		// Polls until a row holds both the goods name and 删除订单, which only appears once the list
		// has reloaded the closed order.
		View closed = Screens.await("the closed order's delete button", 15000, () -> row(list.getWindow().getDecorView(), "Ember 羊毛短外套", "删除订单"));
		// The row's head has its own tvDelete; it must stay hidden, so 删除订单 is offered once.
		assertFalse("删除订单 once, not again in the head", closed.findViewById(R.id.tvDelete).isShown());
		Screens.touchText(closed, "删除订单");
		answer("确认");
		// Success is read from the last toast, since the list gives no other sign of the deletion.
		Screens.await("the deleted order", 15000, () -> "删除成功".equals(Screens.lastToast()));
		// A plain substring check on the whole list response, so the id must not appear anywhere
		// in it.
		assertFalse(Backend.call("order/get_list", "access_token", token).contains(orderId));
	}

	@Test
	public void anUnpaidOrderOfTwoShopsOpensAsOneMergedOrderShowingBothShopsGoods() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// Creates its own address inline because the order spans two shops, which placeOrder
		// cannot build.
		String addrId = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号")).getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
		// Shops 101 and 104 each get one group with one SKU and no path_id. Both go in one
		// createNew call, which makes the unpaid order a merged one.
		Backend.call("order/createNew", "access_token", token, "addr_id", addrId, "shopping", "[{\"shop_id\":\"101\",\"groups\":[{\"skus\":[{\"sku_id\":\"100500\",\"quantity\":1}]}]},"
				+ "{\"shop_id\":\"104\",\"groups\":[{\"skus\":[{\"sku_id\":\"100600\",\"quantity\":1}]}]}]");
		ActivityOrderList list = orderList(ActivityOrderList.orderListTypeAll);
		// The list labels such an order 合并付款; waiting on that label confirms the list loaded it as
		// merged.
		Screens.await("the merged order", 15000, () -> Screens.visibleTexts(list).contains("合并付款"));
		// a row for the merged order shows an avatar for each of its two shops
		ViewOrderItemAllPay allPay = new ViewOrderItemAllPay(list);
		// Binds a stand-alone ViewOrderItemAllPay to the first list entry, parsed through the
		// app's own Gson, so the avatar count is checked apart from the list's scrolling.
		allPay.setData(GsonUtil.getGson().fromJson(JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("list").get(0), ModelOrderListItem.class));
		// One avatar per shop: the two shops above give exactly 2 children.
		assertEquals(2, ((ViewGroup) allPay.findViewById(R.id.shopAvatarLayout)).getChildCount());
		Screens.tapText(list.getWindow().getDecorView(), "Ember 羊毛短外套");
		Intent pageIntent = Screens.nextStarted(5000);
		// Tapping goods of a merged order opens ActivityOrderInfoForAllPay instead of
		// ActivityOrderInfo.
		assertEquals(ActivityOrderInfoForAllPay.class.getName(), pageIntent.getComponent().getClassName());
		ActivityOrderInfoForAllPay page = Robolectric.buildActivity(ActivityOrderInfoForAllPay.class, pageIntent).setup().visible().get();
		// each shop's goods row one under another, its name drawn whole
		for (String goods : new String[]{"Ember 羊毛短外套", "Fjord 开衫毛衣"}) {
			// await returns the view it found, so the width check below runs on the laid-out
			// TextView.
			TextView name = (TextView) Screens.await(goods, 15000, () -> Screens.withText(page.getWindow().getDecorView(), goods));
			// Unlike the cancel button check, this ignores padding and compares against the whole
			// view width.
			assertTrue(goods, name.getPaint().measureText(goods) <= name.getWidth());
		}
		// each shop's 订单编号 row names its own order (as its header does)
		for (com.google.gson.JsonElement item : JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("items")) {
			// Each entry of the merged order's items is one shop's own order, with its own
			// order_id.
			String shopOrder = item.getAsJsonObject().get("order_id").getAsString();
			// A count of exactly 2 means the shop's id shows once in its header and once in its
			// 订单编号 row; a third copy would also fail.
			Screens.await("order " + shopOrder + " on its rows", 5000, () -> java.util.Collections.frequency(Screens.visibleTexts(page), shopOrder) == 2);
		}

		// cancelled from the list, its row reloads with the cancelled goods
		Screens.tapText(list.getWindow().getDecorView(), "取消订单");
		answer("确认");
		// 删除订单 appears only after the cancelled merged order's row has reloaded.
		Screens.await("the cancelled order's row", 15000, () -> Screens.visibleTexts(list).contains("删除订单"));
	}

	@Test
	public void aShippedOrderShowsItsTrackingIsDelayedOnceThenReceived() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		String orderId = placeOrder(token, "100600", "104");
		// The test endpoints run in this order: an order must be paid before it can be marked
		// shipped.
		Backend.call("test/mark_paid", "order_id", orderId);
		Backend.call("test/mark_shipped", "order_id", orderId);
		// orderListTypeNotGet is the list that shows the shipped order with its 确认收货 button.
		ActivityOrderList list = orderList(ActivityOrderList.orderListTypeNotGet);
		Screens.await("the shipped order", 15000, () -> Screens.visibleTexts(list).contains("确认收货"));
		// A shipped order may no longer be cancelled, so its row must lack 取消订单.
		assertFalse(Screens.visibleTexts(list).contains("取消订单"));
		// the row's newest tracking line, and its 查看物流 opening the order's logistics page
		String shipped = "买手已发货，运单号HG" + orderId;
		// The expected tracking line embeds the order id, e.g. order 42 gives 买手已发货，运单号HG42.
		assertTrue(Screens.visibleTexts(list).contains(shipped));
		Screens.tapText(list.getWindow().getDecorView(), "查看物流");
		Intent webIntent = Screens.nextStarted(5000);
		assertEquals(ActivityWebView.class.getName(), webIntent.getComponent().getClassName());
		ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, webIntent).setup().get();
		// Robolectric's shadow WebView records the URL it was asked to load rather than rendering
		// it, so the URL is read back from the shadow.
		Uri page = Uri.parse(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// Clearing the query leaves scheme, host and path, so per-order parameters do not affect
		// the comparison.
		assertEquals(Backend.url() + "page/logistics", page.buildUpon().clearQuery().build().toString());
		// The page is fetched directly over HTTP to check that it carries both tracking lines,
		// newest and first.
		try (java.io.InputStream in = new java.net.URL(page.toString()).openStream()) {
			String lines = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			assertTrue(lines, lines.contains(shipped) && lines.contains("买手已接单，等待发货"));
		}

		Screens.tapText(list.getWindow().getDecorView(), "延长收货");
		answer("确认");
		// A confirmed 延长收货 must raise the order's delay_times from 0 to 1.
		Screens.await("the delayed order", 15000, () -> order(token, orderId).contains("\"delay_times\":1"));

		Screens.tapText(list.getWindow().getDecorView(), "确认收货");
		// In this dialog the confirming button is labelled 确认收货 rather than 确认.
		answer("确认收货");
		// Waits for order_status "4", the state the test expects once receipt is confirmed.
		Screens.await("the received order", 15000, () -> order(token, orderId).contains("\"order_status\":\"4\""));

		// the prompt's 晒单认证 offers the show's choices by their words, and a finger on 照片 opens the phone's photos
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// await keeps polling while withText answers null, that is, until the 晒单 prompt dialog is
		// the latest.
		Screens.await("the 晒单 prompt", 15000, () -> Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "晒单认证"));
		answer("晒单认证");
		// Answers the decor view only once the latest dialog is a SelectUnboxingDialog; null keeps
		// the wait going.
		View choice = Screens.await("the 晒单 choice", 15000, () -> ShadowDialog.getLatestDialog() instanceof SelectUnboxingDialog ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
		assertTrue(Screens.withText(choice, "视频") != null);
		Screens.touchText(choice, "照片");
		Intent photos = Screens.nextStarted(5000);
		assertEquals(PhotoContentsActivity.class.getName(), photos.getComponent().getClassName());
		// The photo choice passes "photo" as the type extra to PhotoContentsActivity.
		assertEquals("photo", photos.getStringExtra("type"));
	}

	@Test
	public void aShippedOrdersLogisticsOpenFromItsDetail() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// pathId "2" routes the goods by 国内转运, which the logistics page must name at the end.
		String orderId = placeOrder(token, "100600", "104", "2");
		Backend.call("test/mark_paid", "order_id", orderId);
		Backend.call("test/mark_shipped", "order_id", orderId);
		// ActivityOrderInfo.open starts the detail from a plain host; the next line catches that
		// intent.
		ActivityOrderInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), orderId);
		ActivityOrderInfo detail = Robolectric.buildActivity(ActivityOrderInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		String shipped = "买手已发货，运单号HG" + orderId;
		Screens.await("the latest tracking line", 15000, () -> Screens.visibleTexts(detail).contains(shipped));

		// The detail's view_logistics control opens the native ActivityLogistics page, not the web
		// page the list opens.
		Screens.tap(detail.findViewById(R.id.view_logistics));
		Intent logisticsIntent = Screens.nextStarted(5000);
		assertEquals(ActivityLogistics.class.getName(), logisticsIntent.getComponent().getClassName());
		ActivityLogistics logistics = Robolectric.buildActivity(ActivityLogistics.class, logisticsIntent).setup().visible().get();
		// the newest lines first (as many as the small test screen holds)
		Screens.await("the tracking lines", 15000, () -> Screens.visibleTexts(logistics).containsAll(
				java.util.Arrays.asList("HG" + orderId, shipped, "买手已接单，等待发货")));
		// The carrier text comes from the path chosen at order time.
		assertTrue("the carrier the order chose", Screens.visibleTexts(logistics).contains("国内转运"));
	}

	/** A logistics page rebuilt after another order's logistics opened still shows its own order. */
	@Test
	public void aLogisticsPageKeepsItsOwnOrder() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// Only the first order is shipped and so has tracking lines; the second is merely placed.
		String first = placeOrder(token, "100600", "104", "2");
		Backend.call("test/mark_paid", "order_id", first);
		Backend.call("test/mark_shipped", "order_id", first);
		String second = placeOrder(token, "100600", "104", "2");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityLogistics.open(first, from);
		// The controller is kept so the same page can be recreated later.
		ActivityController<ActivityLogistics> page = Robolectric.buildActivity(ActivityLogistics.class, Screens.nextStarted(5000)).setup().visible();
		Screens.await("the first order's lines", 15000, () -> Screens.visibleTexts(page.get()).contains("HG" + first));
		// A second open for another order comes between the page's first build and its rebuild.
		ActivityLogistics.open(second, from);
		// recreate rebuilds the activity from its controller; the first order's HG line must come
		// back, not the second order's.
		page.recreate();
		Screens.await("the first order's lines again", 15000, () -> Screens.visibleTexts(page.get()).contains("HG" + first));
	}

	@Test
	public void aReceivedOrderIsReviewedFromTheList() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// receivedOrder leaves the order received, so the list offers 评价.
		String orderId = receivedOrder(token, "100600");
		ActivityOrderList list = orderList(ActivityOrderList.orderListTypeAll);
		Screens.await("the received order", 15000, () -> Screens.visibleTexts(list).contains("评价"));

		Screens.tapText(list.getWindow().getDecorView(), "评价");
		Intent reviewIntent = Screens.nextStarted(5000);
		assertEquals(ReviewActivity.class.getName(), reviewIntent.getComponent().getClassName());
		ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, reviewIntent).setup().visible().get();
		// the page opens on five stars lit and their tags; four stars show their own, the fifth star going out
		Screens.await("the tags of five stars", 15000, () -> Screens.visibleTexts(review).contains("会回购"));
		ViewGroup stars = review.findViewById(R.id.ratingBar);
		// The fifth star's text colour, read while all five are lit, serves as the lit colour.
		int lit = ((TextView) stars.getChildAt(4)).getCurrentTextColor();
		// Child index 3 is the fourth star, so the score drops from 5 to 4.
		Screens.tap(stars.getChildAt(3));
		Screens.await("the tags of four stars", 15000, () -> Screens.visibleTexts(review).contains("质量好"));
		// After the drop the first star keeps the lit colour and the fifth no longer has it.
		assertTrue("five stars lit, then four", ((TextView) stars.getChildAt(0)).getCurrentTextColor() == lit
				&& ((TextView) stars.getChildAt(4)).getCurrentTextColor() != lit);
		Screens.tapText(review.getWindow().getDecorView(), "质量好");
		((EditText) review.findViewById(R.id.review_desc)).setText("很合身");
		Screens.tap(review.findViewById(R.id.submit));
		// The review page finishing is the sign that the submission answered.
		Screens.await("the review", 15000, review::isFinishing);
		String saved = order(token, orderId);
		// The saved review must hold exactly the one picked tag, score "4" and the typed text, as
		// adjacent keys in the JSON.
		assertTrue(saved, saved.contains("\"keywords\":[\"质量好\"],\"score\":\"4\"") && saved.contains("\"review_desc\":\"很合身\""));
		// The list refreshes this order's button from 评价 to 查看评价.
		Screens.await("the order's review button", 15000, () -> Screens.visibleTexts(list).contains("查看评价"));
		// which opens the review: its stars' words, its text and its tag
		Screens.touchText(list.getWindow().getDecorView(), "查看评价");
		ReviewDetailActivity detail = Robolectric.buildActivity(ReviewDetailActivity.class, Screens.nextStarted(5000)).setup().visible().get();
		// 好 is the word the detail is expected to show for the stars given; 很合身 and 质量好 are the
		// saved text and tag.
		Screens.await("the review's words", 15000, () -> Screens.visibleTexts(detail).containsAll(Arrays.asList("好", "很合身", "质量好")));
	}

	/** A received order of one SKU of shop 104, ready for its review. */
	static String receivedOrder(String token, String skuId) throws Exception {
		String orderId = placeOrder(token, skuId, "104");
		Backend.call("test/mark_paid", "order_id", orderId);
		Backend.call("test/mark_shipped", "order_id", orderId);
		// order/gotit confirms receipt as the buyer; it needs the token, while the test endpoints
		// above do not.
		Backend.call("order/gotit", "access_token", token, "order_id", orderId);
		return orderId;
	}

	@Test
	public void aTagOfFiveStarsIsNotSentOnceFourStarsArePicked() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		String orderId = receivedOrder(token, "100600");
		ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("orderId", orderId)).setup().visible().get();
		Screens.await("the tags of five stars", 15000, () -> Screens.visibleTexts(review).contains("会回购"));
		// Picks 会回购 while five stars are lit, before lowering the score.
		Screens.tapText(review.getWindow().getDecorView(), "会回购");
		// Switching to four stars replaces the tag set, so the five-star pick must be dropped.
		Screens.tap(((ViewGroup) review.findViewById(R.id.ratingBar)).getChildAt(3));
		Screens.await("the tags of four stars", 15000, () -> Screens.visibleTexts(review).contains("质量好"));
		Screens.tap(review.findViewById(R.id.submit));
		Screens.await("the review", 15000, review::isFinishing);
		String saved = order(token, orderId);
		// keywords must be empty: a tag picked under five stars is not sent with a score of 4.
		assertTrue(saved, saved.contains("\"keywords\":[],\"score\":\"4\""));
	}

	@Test
	public void aReviewWithTagsOpensWhereNumbersTakeADecimalComma() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		String orderId = receivedOrder(token, "100600");
		// The review is stored through the backend, so only the detail page's reading of it is
		// tested.
		Backend.call("order_review/add", "access_token", token, "order_id", orderId, "keyword_id", "53", "score", "5", "review_desc", "很合身");
		Locale was = Locale.getDefault();
		// Under the German locale numbers format with a decimal comma, which the detail page must
		// still get past to show its words.
		Locale.setDefault(Locale.GERMANY);
		try {
			ReviewDetailActivity detail = Robolectric.buildActivity(ReviewDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ReviewDetailActivity.class).putExtra("orderId", orderId)).setup().visible().get();
			Screens.await("the review's words", 15000, () -> Screens.visibleTexts(detail).containsAll(Arrays.asList("很合身", "会回购")));
		} finally {
			// Restoring the default locale in finally keeps later tests on the original locale
			// even if the wait fails.
			Locale.setDefault(was);
		}
	}

	@Test
	public void aPaidOrdersGoodsAskAfterSalesAndTheRequestIsListed() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		String orderId = placeOrder(token, "100600", "104");
		// Only paid, not shipped: goods of a paid order already offer 申请售后.
		Backend.call("test/mark_paid", "order_id", orderId);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityOrderInfo.open(from, orderId);
		ActivityOrderInfo detail = Robolectric.buildActivity(ActivityOrderInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the goods' after-sales button", 15000, () -> Screens.visibleTexts(detail).contains("申请售后"));
		Screens.tapText(detail.getWindow().getDecorView(), "申请售后");
		Intent webIntent = Screens.nextStarted(5000);
		assertEquals(ActivityWebView.class.getName(), webIntent.getComponent().getClassName());
		ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, webIntent).setup().get();
		Uri page = Uri.parse(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// Compared without its query, which carries access_token and item_id, read below.
		assertEquals(Backend.url() + "page/after_sale", page.buildUpon().clearQuery().build().toString());
		try (java.io.InputStream in = new java.net.URL(page.toString()).openStream()) {
			String form = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			// The form must name the goods and post to the backend's order/rejected.
			assertTrue(form, form.contains("Fjord 开衫毛衣") && form.contains("action=\"" + Backend.url() + "order/rejected\""));
		}
		// what the page's form sends
		String asked = Backend.call("order/rejected", "access_token", page.getQueryParameter("access_token"),
				"item_id", page.getQueryParameter("item_id"), "quantity", "1");
		// A "code":0 answer is taken as the request being accepted.
		assertTrue(asked, asked.contains("\"code\":0"));

		// the after-sales list, from the mine page's 售后 entry
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(from, ActivityMain.class)).setup().visible().get();
		// The 售后 entry and the order menu live on the mine tab, which must be selected first.
		Screens.tap(main.findViewById(R.id.tab_mine));
		Screens.await("the mine page's after-sales entry", 15000, () -> Screens.visibleTexts(main).contains("售后"));
		// the order menu keeps its labels, each drawn with its width
		Screens.await("the order menu's labels", 5000, () -> Screens.visibleTexts(main).contains("全部订单")
				&& Screens.withText(main.getWindow().getDecorView(), "待发货").getWidth() > 0);
		Screens.tapText(main.getWindow().getDecorView(), "售后");
		// Takes started intents one at a time, dropping any for other screens, until one names
		// ActivityRefundList; the wait ends on that intent.
		Intent listIntent = Screens.await("the after-sales list", 15000, () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && ActivityRefundList.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
		ActivityRefundList refunds = Robolectric.buildActivity(ActivityRefundList.class, listIntent).setup().visible().get();
		// The listed request shows the goods and its state 退款审核中.
		Screens.await("the listed request", 15000, () -> Screens.visibleTexts(refunds).containsAll(java.util.Arrays.asList("Fjord 开衫毛衣", "退款审核中")));
	}

	/** 再次购买 on an account's received order, once another account signed in, says why: on the order's page and on its list row. */
	@Test
	public void buyingAgainAnotherAccountsOrderSaysWhy() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// SKU 101100 is the Dune 工装夹克 the row is searched by.
		String orderId = receivedOrder(token, "101100");
		ActivityOrderInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), orderId);
		// Only the decor view is kept; the page stays alive for the later tap.
		View detail = Robolectric.buildActivity(ActivityOrderInfo.class, Screens.nextStarted(5000)).setup().visible().get().getWindow().getDecorView();
		ActivityOrderList list = orderList(ActivityOrderList.orderListTypeAll);
		View row = Screens.await("the order's row", 15000, () -> row(list.getWindow().getDecorView(), "Dune 工装夹克", "再次购买"));
		Screens.await("再次购买 on the order's page", 15000, () -> Screens.withText(detail, "再次购买"));
		// The second account signs in after both screens already show the first account's order.
		Accounts.login("13800000002", "higo1234");
		for (View screen : new View[]{detail, row}) {
			// Reset per screen, so the detail page's toast cannot satisfy the row's check.
			org.robolectric.shadows.ShadowToast.reset();
			Screens.tapText(screen, "再次购买");
			// a task at a time: the order's page reloads right after the answer
			for (long end = System.currentTimeMillis() + 15000; !"订单不存在".equals(Screens.lastToast()); Thread.sleep(5)) {
				// Fails after 15 s, naming whatever toast was seen instead.
				assertTrue("the server's reason, not " + Screens.lastToast(), System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	/** Backing out of the log-in screen that an order's page opens for a signed-out user leaves the page. */
	@Test
	public void backingOutOfLogInLeavesTheOrdersPage() throws Exception {
		// No account signs in here; order id "1" is only passed to open the page.
		ActivityOrderInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), "1");
		ActivityController<ActivityOrderInfo> page = Robolectric.buildActivity(ActivityOrderInfo.class, Screens.nextStarted(5000)).setup();
		// The signed-out page starts ActivityLogin for a result; the test must find that request
		// first.
		Intent loginIntent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
		assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, loginIntent).setup().get();
		// The close button backs out of log-in without signing in.
		Screens.tap(login.findViewById(R.id.close));
		// Pausing and stopping the page mirrors it sitting under the log-in screen before the
		// result arrives.
		page.pause().stop();
		// Hands the page the log-in screen's own result code and intent, as the system would on
		// return.
		shadowOf(page.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue("the order's page leaves", page.get().isFinishing());
	}

	/** A recycled goods row of an order's page shows no SKU of the goods bound before it. */
	@Test
	public void aGoodsRowWithoutSkuShowsNoEarlierSku() throws Exception {
		// A bare ActivityOrderInfo only serves as the adapter's context; its own screen content is
		// not used.
		Activity host = Robolectric.buildActivity(ActivityOrderInfo.class).setup().get();
		// Item 0 has one SKU property and item 1 has none; both have empty main_image objects so
		// binding can read an image.
		OrderInfoItemAdapter adapter = new OrderInfoItemAdapter(host, GsonUtil.getGson().fromJson("{\"items\":[{\"main_image\":{},"
				+ "\"sku_props_list\":[{\"name\":\"颜色\",\"value\":\"黑色\"}]},{\"main_image\":{}}]}", OrderInfoModelNewSecond.DataBean.ListBean.class));
		// One holder is bound twice, as a recycled row would be.
		OrderInfoItemAdapter.MyHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(host), 0);
		adapter.onBindViewHolder(holder, 0);
		// The SKU row joins the property's name and value, 颜色 and 黑色, into 颜色黑色; trim drops
		// surrounding spacing.
		assertEquals("颜色黑色", holder.tvSku.getText().toString().trim());
		adapter.onBindViewHolder(holder, 1);
		// No trim here: the text must be exactly empty, not merely blank, once an item without SKU
		// properties is bound.
		assertEquals("", holder.tvSku.getText().toString());
	}
}
