package com.valnorix.higo.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.IMConnectionTest;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.im.widget.keyboard.EmoticonsKeyBoard;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.setting.ActivitySetting;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 18: private chat with a shop's service, opened from goods, order, shop, list and group. The
 * tests of this class share the backend's chats; a tall screen keeps such a short chat in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PrivateChatTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void fromAGoodsPageTheCardAndATextReachTheShop() throws Exception {
		Accounts.login("13800000001", "higo1234");
		// The chat opens with shop 102 and goods 1002, which has to reach the shop as a card.
		ActivityPrivateChat.openWithGoods(GroupChatTest.caller(), "102", "1002");
		Intent intent = Screens.nextStarted(5000);
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, intent).setup().visible().get();

		Screens.await("the goods card at the shop", 15000, () -> shopSees().contains("\"goodstagId\":\"1002\""));
		// the card's price stands after its ¥, the stock after its label
		List<String> card = Screens.await("the goods card on the screen", 15000, () -> {
			List<String> t = Screens.visibleTexts(chat);
			int i = t.indexOf("¥");
			// The text right after the ¥ must be a number such as 299 or 12.50; until then the
			// lambda answers null.
			return i >= 0 && i + 1 < t.size() && t.get(i + 1).matches("\\d+(\\.\\d+)?") ? t : null;
		});
		assertTrue(card.toString(), card.contains("库存："));

		EmoticonsKeyBoard keyBoard = chat.findViewById(R.id.ek_bar);
		keyBoard.getEtChat().setText("这条裙子可以寄到上海吗");
		Screens.tap(keyBoard.getBtnSend());
		Screens.await("the text at the shop", 15000, () -> shopSees().contains("这条裙子可以寄到上海吗"));
		assertTrue(Screens.visibleTexts(chat).contains("这条裙子可以寄到上海吗"));
		// the user's own bubble stands on the right
		View mine = Screens.withText(chat.getWindow().getDecorView(), "这条裙子可以寄到上海吗");
		int[] at = new int[2];
		mine.getLocationInWindow(at);
		// The bubble's right edge must pass three quarters of the window: on a 1080-pixel-wide
		// window, past 810.
		assertTrue(at[0] + mine.getWidth() > chat.getWindow().getDecorView().getWidth() * 3 / 4);
	}

	/** A text reply and the shop's rich messages arrive on the open chat. */
	@Test
	public void aReplyFromTheShopArrivesOnTheOpenChat() throws Exception {
		// A reply can only arrive on an open chat over the IM connection.
		IMConnectionTest.connectAfterLogin();
		ActivityPrivateChat.open(GroupChatTest.caller(), "101", ActivityPrivateChat.SOURCE_SESSIONS);
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the chat's shop", 15000, () -> Screens.visibleTexts(chat).contains("米兰买手小铺"));

		// The shop's account signs in as another phone and writes to 10001.
		String shop = GroupChatTest.otherDevice("13900000001");
		Backend.call("im/publish", "access_token", shop, "to", "10001", "type", "text", "text", "羊毛外套明天补货");
		Screens.await("the reply on the screen", 15000, () -> Screens.visibleTexts(chat).contains("羊毛外套明天补货"));
		// the shop's message stands beside its avatar
		Screens.await("the reply beside its avatar", 5000, () -> {
			View reply = Screens.withText(chat.getWindow().getDecorView(), "羊毛外套明天补货");
			View row = reply;
			while (row.getId() != R.id.rootView) row = (View) row.getParent();
			View avatar = row.findViewById(R.id.iv_message_avatar);
			int[] r = new int[2], a = new int[2];
			reply.getLocationInWindow(r);
			avatar.getLocationInWindow(a);
			// A width above 0 shows the avatar is laid out; the reply must start at or right of
			// its right edge.
			return avatar.getWidth() > 0 && r[0] >= a[0] + avatar.getWidth();
		});

		// the shop's rich messages, a single card and a multi one, as their rich texts read
		Backend.call("im/publish", "access_token", shop, "to", "10001", "type", "richtext", "richtextId", "rt1");
		Backend.call("im/publish", "access_token", shop, "to", "10001", "type", "mult_richtext", "richtextId", "rt2");
		Screens.await("the rich messages on the screen", 15000, () -> Screens.visibleTexts(chat).containsAll(
				java.util.Arrays.asList("米兰春装上新", "碎花连衣裙今晚到店，群友先看", "本周买手精选", "Dune 双排扣大衣补货了", "Aster 碎花连衣裙新色")));
		// the single card fits its bubble: its picture ends on the screen
		View picture = ((View) Screens.withText(chat.getWindow().getDecorView(), "米兰春装上新").getParent()).findViewById(R.id.iv_rich_image);
		int[] at = new int[2];
		picture.getLocationInWindow(at);
		// The picture's right edge must lie within the window's width.
		assertTrue(at[0] + picture.getWidth() <= chat.getWindow().getDecorView().getWidth());
		// the multi card's title stands under its picture, above its rows
		int[] title = new int[2], row = new int[2];
		Screens.withText(chat.getWindow().getDecorView(), "本周买手精选").getLocationInWindow(title);
		Screens.withText(chat.getWindow().getDecorView(), "Dune 双排扣大衣补货了").getLocationInWindow(row);
		// Smaller y means higher on the screen.
		assertTrue(title[1] < row[1]);
		// a tap on the single card opens its goods
		Screens.tapText(chat.getWindow().getDecorView(), "米兰春装上新");
		// The started intent's URI has to name goods 1001.
		assertTrue(Screens.nextStarted(5000).toUri(0).contains("1001"));
	}

	@Test
	public void fromAnOrderTheOrderCardReachesTheShop() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// An address is created first because order/createNew takes its addr_id.
		String address = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号")).getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
		Backend.call("order/createNew", "access_token", token, "addr_id", address,
				"shopping", "[{\"shop_id\":\"102\",\"groups\":[{\"skus\":[{\"sku_id\":\"100200\",\"quantity\":1}]}]}]");
		// The first entry of the order list is taken as the order just created.
		String orderId = JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject().getAsJsonObject("data")
				.getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();

		ActivityOrderInfo.open(GroupChatTest.caller(), orderId);
		ActivityOrderInfo order = Robolectric.buildActivity(ActivityOrderInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		View shopLine = Screens.await("the order's shop line", 15000, () -> Screens.withText(order.getWindow().getDecorView(), "巴黎橱窗"));
		Screens.tap(((View) shopLine.getParent()).findViewById(R.id.tv_orderStatus));
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the order card at the shop", 15000, () -> shopSees().contains("\"orderId\":\"" + orderId + "\""));
		Screens.await("the order card on the screen", 15000, () -> Screens.visibleTexts(chat).contains(orderId));
	}

	@Test
	public void fromAShopPageTheChatOpensWithTheShopsService() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivityBuyerCircle.open(GroupChatTest.caller(), "g2");
		ActivityBuyerCircle shop = Robolectric.buildActivity(ActivityBuyerCircle.class, Screens.nextStarted(5000)).setup().visible().get();
		// the button opens the chat once the page has the shop
		Intent intent = Screens.await("the chat from the shop page", 15000, () -> {
			// The tap is repeated on each poll; until the page has its shop, no activity starts
			// and getNextStartedActivity answers null.
			Screens.tap(shop.findViewById(R.id.tv_consultSeller));
			return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		});
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, intent).setup().visible().get();
		Screens.await("the shop's service", 15000, () -> Screens.visibleTexts(chat).contains("巴黎橱窗"));
	}

	@Test
	public void olderMessagesLoadWhenTheListIsPulledToItsTop() throws Exception {
		// 25 messages to shop 103 (run by 20003) from another phone of this account: a page holds 20
		String otherPhone = GroupChatTest.otherDevice("13800000001");
		// 25 messages at 20 to a page: the first load shows the newest 20, and the pull has to
		// bring the other 5.
		for (int i = 1; i <= 25; i++) {
			Backend.call("im/publish", "access_token", otherPhone, "to", "20003", "type", "text", "text", "第" + i + "条");
		}
		Accounts.login("13800000001", "higo1234");
		ActivityPrivateChat.open(GroupChatTest.caller(), "103", ActivityPrivateChat.SOURCE_SESSIONS);
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, Screens.nextStarted(5000)).setup().visible().get();
		ListView list = chat.findViewById(R.id.lv_messages);
		// A count above 1 shows the first page is in.
		Screens.await("the newest page", 15000, () -> list.getCount() > 1);

		// a finger drags the list down at its top and lets go
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// Down at y 100, ten moves 30 px apart to y 400, then up after 1.5 s: a 300 px pull at the
		// list's top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 100 + i * 30, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, 400, 0));
		// At 20 to a page, a count above 21 shows rows beyond the first page.
		Screens.await("the older page", 15000, () -> list.getCount() > 21);
		// The list moves to its top, where the oldest message lies.
		list.setSelection(0);
		Screens.await("the oldest message", 5000, () -> Screens.visibleTexts(chat).contains("第1条"));
	}

	/** 设置 → 联系客服 opens the chat of the app's own service (shop 1): its agent gets the message and answers. */
	@Test
	public void theServiceChatFromTheSettingsReachesAnAgentWhoAnswers() throws Exception {
		IMConnectionTest.connectAfterLogin();
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
		Screens.tap(setting.findViewById(R.id.contactKeFu));
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the service's agent", 15000, () -> Screens.visibleTexts(chat).contains("HIGO客服"));

		EmoticonsKeyBoard keyBoard = chat.findViewById(R.id.ek_bar);
		keyBoard.getEtChat().setText("我的订单几天发货");
		// the text stays in the field (服务器繁忙) until the chat has its agent
		Screens.await("the text sent", 15000, () -> {
			// Send is tapped again on every poll; the field empties only once the chat has its
			// agent and the text goes out.
			Screens.tap(keyBoard.getBtnSend());
			return keyBoard.getEtChat().length() == 0;
		});
		// The agent's account signs in as another phone and reads its history with 10001.
		String agent = GroupChatTest.otherDevice("13900000000");
		Screens.await("the message at the agent", 15000, () -> Backend.call("im/open_history_user", "access_token", agent, "to", "10001",
				"next_id", "0", "count", "50").contains("我的订单几天发货"));
		Backend.call("im/publish", "access_token", agent, "to", "10001", "type", "text", "text", "今天就发货");
		Screens.await("the answer on the screen", 15000, () -> Screens.visibleTexts(chat).contains("今天就发货"));
	}

	/** What the backend holds of the signed-in account's chat with shop 102 (run by account 20002). */
	static String shopSees() throws Exception {
		// The token is the app's current account's, so the chat read is the one the app has open.
		return Backend.call("im/open_history_user", "access_token", HiGo.getInstance().getAccount().token, "to", "20002", "next_id", "0", "count", "50");
	}
}
