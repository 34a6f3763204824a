/*
 * Robolectric tests drive a shop's group chat against the shared local backend, with a second
 * account acting as another phone. That account signs in over HTTP, joins a group and publishes
 * messages before the tested account opens the chat. The chat is then opened from a bare caller
 * activity through ActivityGroupChat, and the test builds it from the intent it started. What the
 * chat sends is confirmed by reading the group's history with the other account's token. A tall
 * 1600dp screen keeps the whole short conversation in view unless a test pins another size.
 */
package com.valnorix.higo.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.im.widget.keyboard.EmoticonsKeyBoard;
import com.valnorix.higo.ui.group_chat.goodslist.ActivityMineGoodList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 17: a shop's group chat: join, read, send, notices. The join scrolls the list to the newest
 * messages, whenever it lands: a tall screen keeps the whole short conversation in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupChatTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Signs another account in over HTTP (another phone) and answers its token. */
	public static String otherDevice(String mobile) throws Exception {
		// Logs in through account/login and takes data.token from the JSON answer.
		JsonObject o = JsonParser.parseString(Backend.call("account/login", "mobile", mobile, "password", "higo1234")).getAsJsonObject();
		return o.getAsJsonObject("data").get("token").getAsString();
	}

	/** The screen a chat is opened from (the app opens chats from its screens). */
	public static Activity caller() {
		// A bare activity is enough, since only its started intent is used afterward.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static String history(String token, String groupId) throws Exception {
		// Fetches up to 50 messages from next_id 0 with the given token, which lets a test read
		// the group as the other member sees it.
		return Backend.call("im/open_history_new", "access_token", token, "group_id", groupId, "next_id", "0", "count", "50");
	}

	@Test
	public void joinReadTheGroupAndSendToIt() throws Exception {
		String other = otherDevice("13800000002");
		// The other member joins and posts before the tested account opens the chat, so the
		// message is already in the history the chat loads.
		Backend.call("im/open_group_add", "access_token", other, "group_id", "g1");
		Backend.call("im/publish", "access_token", other, "group_id", "g1", "type", "text", "text", "米兰今天有新货吗");

		Accounts.login("13800000001", "higo1234");
		ActivityGroupChat.openAndAutoJoin(caller(), "g1");
		Intent intent = Screens.nextStarted(5000);
		ActivityGroupChat chat = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().visible().get();

		Screens.await("the group's name and its history", 30000, () -> Screens.visibleTexts(chat).contains("米兰买手小铺")
				&& Screens.visibleTexts(chat).contains("米兰今天有新货吗"));
		Screens.await("the join", 15000, () -> Backend.call("shop/fans", "group_id", "g1").contains("\"10001\""));
		Screens.await("the shop's notice", 15000, () -> {
			View notice = chat.findViewById(R.id.group_notice_wrap);
			return notice.isShown() && ((TextView) chat.findViewById(R.id.tv_group_notice_content)).getText().length() > 0;
		});

		EmoticonsKeyBoard keyBoard = chat.findViewById(R.id.ek_bar);
		keyBoard.getEtChat().setText("这件外套还有M码吗");
		// Delivery is checked from the other member's side of the history, and then in the
		// sender's own list.
		Screens.tap(keyBoard.getBtnSend());
		Screens.await("the message at the other member", 15000, () -> history(other, "g1").contains("这件外套还有M码吗"));
		assertTrue(Screens.visibleTexts(chat).contains("这件外套还有M码吗"));
	}

	/** Opens the chat's "+" panel if it is closed and taps one of its shown entries (pictures, camera, the shop's goods...). */
	static void pressPanelEntry(ActivityGroupChat chat, String name) throws Exception {
		GridView grid = chat.findViewById(R.id.gv_apps);
		// The "+" is tapped only while the grid is hidden, so calling this with the panel already
		// open does not tap it again.
		if (!grid.isShown()) Screens.tapText(chat.findViewById(R.id.ek_bar), "+");
		View cell = Screens.await("the panel entry " + name, 5000, () -> Screens.withText(grid, name));
		Screens.touch(cell);
		// Lets 500ms of main-looper time pass, so work the entry posted runs before the test reads
		// what it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	@Config(qualifiers = "w320dp-h1600dp")
	public void cardsFromAMemberShowAndAPictureAndTheShopsGoodsAreSent() throws Exception {
		String other = otherDevice("13800000002");
		Backend.call("im/open_group_add", "access_token", other, "group_id", "g3");
		Backend.call("im/publish", "access_token", other, "group_id", "g3", "type", "higo_goods", "goodsId", "1004");
		// The other member posts a goods card and a coupon card, which the chat must render as
		// cards.
		Backend.call("im/publish", "access_token", other, "group_id", "g3", "type", "higo_coupon", "couponId", "c1");

		Accounts.login("13800000001", "higo1234");
		// Storage write is granted before the chat opens, so the picture entry runs with it
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityGroupChat.openAndAutoJoin(caller(), "g3");
		ActivityGroupChat chat = Robolectric.buildActivity(ActivityGroupChat.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the goods card", 15000, () -> Screens.visibleTexts(chat).contains("Dune 双排扣大衣"));
		ListView list = chat.findViewById(R.id.lv_messages);
		// Scrolls to the last message so the coupon card below the goods card is laid out and
		// shown.
		list.setSelection(list.getCount() - 1);
		Screens.await("the coupon card", 5000, () -> Screens.visibleTexts(chat).contains("新人券"));
		assertTrue(Screens.visibleTexts(chat).contains("有效期至:2030-12-31"));
		// at 320dp the member's coupon and, below, the sent goods card lie inside the screen
		assertCardInsideScreen(chat, "新人券");
		Screens.await("the join", 15000, () -> Backend.call("shop/fans", "group_id", "g3").contains("\"10001\""));

		// A 64x64 PNG written to the cache stands as the picked picture; its path is returned as
		// if an album had chosen it.
		File picture = new File(chat.getCacheDir(), "chat-picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pressPanelEntry(chat, chat.getString(R.string.rich_pic));
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		// The album's result is faked with a select_paths array holding the one file.
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("select_paths", new String[]{picture.getPath()}));
		Screens.await("the picture at the other member", 15000, () -> history(other, "g3").contains("higo_img"));

		// the goods list: the group's shop's goods (东京选物, 103) with their prices; one picked is sent
		pressPanelEntry(chat, chat.getString(R.string.rich_sku_list));
		ShadowActivity.IntentForResult goods = shadowOf(chat).getNextStartedActivityForResult();
		ActivityMineGoodList pick = Robolectric.buildActivity(ActivityMineGoodList.class, goods.intent).setup().visible().get();
		Screens.await("the shop's goods", 15000, () -> Screens.visibleTexts(pick).containsAll(java.util.Arrays.asList("Borealis 亚麻衬衫", "￥1299", "￥199")));
		assertFalse(Screens.visibleTexts(pick).contains("Aster 碎花连衣裙"));
		assertFalse("删除 stays hidden until something is searched", Screens.visibleTexts(pick).contains("删除"));
		Screens.tapText(pick.getWindow().getDecorView(), "Borealis 亚麻衬衫");
		// Runs the toolbar's publish action directly, which sets the list's result that is then
		// relayed to the chat.
		pick.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.action_publish, 0);
		shadowOf(chat).receiveResult(goods.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Screens.await("the goods card at the other member", 15000, () -> history(other, "g3").contains("\"goodsId\":\"1009\""));
		Screens.await("the sent goods card", 5000, () -> Screens.visibleTexts(chat).contains("Borealis 亚麻衬衫"));
		assertCardInsideScreen(chat, "Borealis 亚麻衬衫");
	}

	/** At 320dp a chat card lies inside the screen (checked while its row is shown). */
	private static void assertCardInsideScreen(Activity chat, String text) {
		View card = Screens.withText(chat.getWindow().getDecorView(), text);
		while (card.getId() != R.id.id_chat_sub_content) card = (View) card.getParent();
		int[] at = new int[2];
		card.getLocationInWindow(at);
		// The card's left edge and its right edge (left plus width) must both lie within the
		// window's width.
		assertTrue(text, at[0] >= 0 && at[0] + card.getWidth() <= chat.getWindow().getDecorView().getWidth());
	}

	/** A member-to-be opens a group from a link: it offers the join, and the input once joined. */
	@Test
	public void aGroupNotJoinedOffersTheJoinInsteadOfTheInput() throws Exception {
		Accounts.login("13800000001", "higo1234");
		// open, unlike openAndAutoJoin, leaves the group unjoined, so the join strip shows in
		// place of the input.
		ActivityGroupChat.open(caller(), "g4");
		ActivityGroupChat chat = Robolectric.buildActivity(ActivityGroupChat.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the group's name", 30000, () -> Screens.visibleTexts(chat).contains("伦敦集市"));
		EmoticonsKeyBoard keyBoard = chat.findViewById(R.id.ek_bar);
		assertTrue(chat.findViewById(R.id.join_group_wrap).isShown());
		assertFalse(keyBoard.getInputKeyboard().isShown());
		Screens.tap(chat.findViewById(R.id.join_group_wrap));
		// Tapping the join strip swaps it for the input once the join is done.
		Screens.await("the input once joined", 15000, () -> keyBoard.getInputKeyboard().isShown());
		assertFalse(chat.findViewById(R.id.join_group_wrap).isShown());
	}
}
