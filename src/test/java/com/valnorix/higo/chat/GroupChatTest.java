package com.valnorix.higo.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: a shop's group chat: join, read, send, notices. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Signs another account in over HTTP (another phone) and answers its token. */
	public static String otherDevice(String mobile) throws Exception {
		JsonObject o = JsonParser.parseString(Backend.call("account/login", "mobile", mobile, "password", "higo1234")).getAsJsonObject();
		return o.getAsJsonObject("data").get("token").getAsString();
	}

	/** The screen a chat is opened from (the app opens chats from its screens). */
	public static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static String history(String token, String groupId) throws Exception {
		return Backend.call("im/open_history_new", "access_token", token, "group_id", groupId, "next_id", "0", "count", "50");
	}

	@Test
	public void joinReadTheGroupAndSendToIt() throws Exception {
		String other = otherDevice("13800000002");
		Backend.call("im/open_group_add", "access_token", other, "group_id", "g1");
		Backend.call("im/publish", "access_token", other, "group_id", "g1", "type", "text", "text", "米兰今天有新货吗");

		Accounts.login("13800000001", "higo1234");
		ActivityGroupChat.openAndAutoJoin(caller(), "g1");
		Intent intent = Screens.nextStarted(5000);
		ActivityGroupChat chat = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().visible().get();

		Screens.await("the group's name and its history", 15000, () -> Screens.visibleTexts(chat).contains("米兰买手小铺")
				&& Screens.visibleTexts(chat).contains("米兰今天有新货吗"));
		Screens.await("the join", 15000, () -> Backend.call("shop/fans", "group_id", "g1").contains("\"10001\""));
		Screens.await("the shop's notice", 15000, () -> {
			View notice = chat.findViewById(R.id.group_notice_wrap);
			return notice.isShown() && ((TextView) chat.findViewById(R.id.tv_group_notice_content)).getText().length() > 0;
		});

		EmoticonsKeyBoard keyBoard = chat.findViewById(R.id.ek_bar);
		keyBoard.getEtChat().setText("这件外套还有M码吗");
		keyBoard.getBtnSend().performClick();
		Screens.await("the message at the other member", 15000, () -> history(other, "g1").contains("这件外套还有M码吗"));
		assertTrue(Screens.visibleTexts(chat).contains("这件外套还有M码吗"));
	}
}
