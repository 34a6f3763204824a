package com.valnorix.higo.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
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

	/** A like on someone's show reaches their thumbs-up list; the message centre's other lists open from their links. */
	@Test
	public void messageListsOpenFromTheirLinks() throws Exception {
		Accounts.login("13800000002", "higo1234");
		Activity show = open(Robolectric.buildActivity(Activity.class).setup().get(), "higo://show_order_detail.higo?json_params=%7B%22show_id%22%3A%22s2%22%7D");
		Screens.await("the show", 15000, () -> show.findViewById(R.id.hearts_img) != null && show.findViewById(R.id.hearts_img).isShown());
		show.findViewById(R.id.hearts_img).performClick();
		Screens.await("the like", 5000, () -> "1".equals(((TextView) show.findViewById(R.id.hearts_num)).getText().toString()));

		Accounts.login("13800000001", "higo1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity notices = open(host, "higo://system_announce_list.higo");
		Screens.await("the announcement", 15000, () -> Screens.visibleTexts(notices).contains("欢迎来到买手社区"));
		Activity thumbs = open(host, "higo://favorite_list.higo");
		Screens.await("the thumbs up", 10000, () -> Screens.visibleTexts(thumbs).contains("阿木"));
		for (String list : new String[]{"comment_list", "new_friends_list"}) {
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
