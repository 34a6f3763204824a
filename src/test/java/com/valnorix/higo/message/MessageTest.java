package com.valnorix.higo.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The message centre's lists, as its entries link them: announcements, comments, new friends, thumbs up. */
	@Test
	public void messageListsOpenFromTheirLinks() throws Exception {
		Accounts.login("13800000001", "higo1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity notices = open(host, "higo://system_announce_list.higo");
		Screens.await("the announcement", 15000, () -> Screens.visibleTexts(notices).contains("欢迎来到买手社区"));
		for (String list : new String[]{"comment_list", "new_friends_list", "favorite_list"}) {
			Activity screen = open(host, "higo://" + list + ".higo");
			List<String> texts = Screens.await(list, 10000, () -> {
				List<String> t = Screens.visibleTexts(screen);
				return t.isEmpty() ? null : t;
			});
			System.out.println("[message] " + list + ": " + texts);
		}
	}

	static Activity open(Activity host, String link) throws Exception {
		SchemeUtils.openScheme(host, link);
		Intent next = shadowOf(host).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}
}
