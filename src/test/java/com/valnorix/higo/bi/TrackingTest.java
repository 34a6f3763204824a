/*
 * Robolectric tests that check tracking events reach the backend. A test makes the app act, either
 * through a screen or by calling BIUtil directly. Screens.await then polls event(), which fetches
 * every event the backend recorded and returns the first params object matching an action, a page
 * and a piece of its spm.
 */
package com.valnorix.higo.bi;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.chat.GroupChatTest;
import com.valnorix.higo.im.ui.ActivityGroupChat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: page and click events reach the backend's tracking. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The recorded event with this action and page whose spm contains the given text, or null. */
	static JsonObject event(String action, String page, String spm) throws Exception {
		// The whole record list is fetched and parsed again on every call, so each poll sees the
		// events sent since the last one.
		JsonObject all = JsonParser.parseString(Backend.call("test/tracking")).getAsJsonObject();
		for (JsonElement e : all.getAsJsonArray("data")) {
			JsonElement p = e.getAsJsonObject().get("params");
			// Entries whose params are missing or are not an object are skipped.
			if (p != null && p.isJsonObject()) {
				JsonObject o = p.getAsJsonObject();
				if (o.has("action") && action.equals(o.get("action").getAsString()) && page.equals(o.get("page").getAsString())
						&& o.get("spm").getAsString().contains(spm)) {
					return o;
				}
			}
		}
		// Returning null keeps Screens.await polling until the event arrives or the wait times
		// out.
		return null;
	}

	@Test
	public void aScreensShowCarriesTheClickThatOpenedItAndItsClicksAreSent() throws Exception {
		ActivityGroupChat.open(GroupChatTest.caller(), "g2");
		Intent intent = Screens.nextStarted(5000);
		ActivityGroupChat chat = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().visible().get();
		// The show event of the group chat page must carry, in its spm, the module of the click
		// that opened it.
		Screens.await("the page show with the opening click's spm", 15000,
				() -> event("show", "A_GroupChart", "A_Group:module=imGoMsgDetailRefresh"));

		Screens.await("the group", 15000, () -> Screens.visibleTexts(chat).contains("巴黎橱窗"));
		Screens.tap(chat.findViewById(R.id.tv_head_title));
		JsonObject click = Screens.await("the click", 15000, () -> event("click", "A_GroupChart", "shopBuy"));
		// The click's ctx must name the group g2 that was opened.
		org.junit.Assert.assertTrue(click.get("ctx").getAsString().contains("g2"));
	}

	/** A search's statistics event carries its module, keyword and result name. */
	@Test
	public void aSearchEventCarriesItsKeyword() throws Exception {
		// Called directly, with no screen, so only the event's module, keyword and name are
		// checked.
		com.valnorix.higo.ui.bi.BIUtil.onSearchOther("风衣", "风衣 女", true);
		Screens.await("the search event", 15000, () -> event("show", "search", "A_search:module=other:u_w=风衣:name=风衣 女"));
	}
}
