package com.valnorix.higo.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.IMConnectionTest;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.im.widget.keyboard.EmoticonsKeyBoard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 18: private chat with a shop's service, opened from goods, order, shop, list and group. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void fromAGoodsPageTheCardAndATextReachTheShop() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivityPrivateChat.openWithGoods(GroupChatTest.caller(), "2", "1002");
		Intent intent = Screens.nextStarted(5000);
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, intent).setup().visible().get();

		Screens.await("the goods card at the shop", 15000, () -> shopSees().contains("\"goodstagId\":\"1002\""));

		EmoticonsKeyBoard keyBoard = chat.findViewById(R.id.ek_bar);
		keyBoard.getEtChat().setText("这条裙子可以寄到上海吗");
		keyBoard.getBtnSend().performClick();
		Screens.await("the text at the shop", 15000, () -> shopSees().contains("这条裙子可以寄到上海吗"));
		assertTrue(Screens.visibleTexts(chat).contains("这条裙子可以寄到上海吗"));
	}

	@Test
	public void aReplyFromTheShopArrivesOnTheOpenChat() throws Exception {
		IMConnectionTest.connectAfterLogin();
		ActivityPrivateChat.open(GroupChatTest.caller(), "1", ActivityPrivateChat.SOURCE_SESSIONS);
		ActivityPrivateChat chat = Robolectric.buildActivity(ActivityPrivateChat.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the chat's agent", 15000, () -> Screens.visibleTexts(chat).contains("米兰买手"));

		String shop = GroupChatTest.otherDevice("13900000001");
		Backend.call("im/publish", "access_token", shop, "to", "10001", "type", "text", "text", "羊毛外套明天补货");
		Screens.await("the reply on the screen", 15000, () -> Screens.visibleTexts(chat).contains("羊毛外套明天补货"));
	}

	/** What the backend holds of the signed-in account's chat with shop 2 (run by account 20002). */
	static String shopSees() throws Exception {
		return Backend.call("im/open_history_user", "access_token", HiGo.getInstance().getAccount().token, "to", "20002", "next_id", "0", "count", "50");
	}
}
