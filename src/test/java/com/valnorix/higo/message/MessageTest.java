package com.valnorix.higo.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.NoticeSessionFragment;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A like on someone's show reaches their thumbs-up list (an empty one says so); the announcements open from their link. */
	@Test
	public void thumbsUpAndAnnouncements() throws Exception {
		// Logged in as the second account, which likes show s2 and then finds its own thumbs-up
		// list empty.
		Accounts.login("13800000002", "higo1234");
		// The link's json_params is URL-encoded JSON naming show s2.
		Activity show = open(Robolectric.buildActivity(Activity.class).setup().get(), "higo://show_order_detail.higo?json_params=%7B%22show_id%22%3A%22s2%22%7D");
		// The null check guards the first polls, before the show's layout holds the heart image.
		Screens.await("the show", 15000, () -> show.findViewById(R.id.hearts_img) != null && show.findViewById(R.id.hearts_img).isShown());
		Screens.tap(show.findViewById(R.id.hearts_img));
		// The like counts as saved once the count next to the heart reads 1.
		Screens.await("the like", 5000, () -> "1".equals(((TextView) show.findViewById(R.id.hearts_num)).getText().toString()));
		Activity none = open(Robolectric.buildActivity(Activity.class).setup().get(), "higo://favorite_list.higo"); // none of theirs liked: the list says so
		Screens.await("the empty thumbs up", 10000, () -> Screens.visibleTexts(none).contains("暂无消息"));

		Accounts.login("13800000001", "higo1234");
		// One host serves both links below, because each started call takes that host's next
		// started intent in turn.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity notices = open(host, "higo://system_announce_list.higo");
		Screens.await("the announcement", 15000, () -> Screens.visibleTexts(notices).contains("欢迎来到买手社区"));
		Activity thumbs = open(host, "higo://favorite_list.higo");
		Screens.await("the thumbs up", 10000, () -> Screens.visibleTexts(thumbs).contains("阿木"));
	}

	/** Someone comments on the person's show and follows them: both reach their lists, and the person follows back. */
	@Test
	public void commentsAndNewFriends() throws Exception {
		// Logs in the other account through the backend alone, so the app's logged-in account is
		// not changed.
		String other = JsonParser.parseString(Backend.call("account/login", "mobile", "13800000002", "password", "higo1234"))
				.getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
		Backend.call("life/add_comment", "access_token", other, "relation_id", "s2", "content", "鞋码偏大吗");
		Backend.call("v7/account/follow", "access_token", other, "target_account_id", "10001");
		Accounts.login("13800000001", "higo1234");
		// the message centre's 评论 row opens the comments
		FragmentActivity centre = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		// commitNow attaches the fragment at once, so its views exist before the wait that
		// follows.
		centre.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoticeSessionFragment()).commitNow();
		Screens.await("the message centre", 15000, () -> Screens.withText(centre.getWindow().getDecorView(), "评论"));
		Screens.tapText(centre.getWindow().getDecorView(), "评论");
		// The comment list is the screen that the 评论 tap started from the centre.
		Activity comments = started(centre);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> texts = Screens.await("the comment", 15000, () -> {
			List<String> t = Screens.visibleTexts(comments);
			return t.contains("鞋码偏大吗") ? t : null;
		});
		// Passing the texts as the message shows what was on screen if 阿木 is missing.
		assertTrue(texts.toString(), texts.contains("阿木"));
		Activity friends = open(host, "higo://new_friends_list.higo");
		Screens.await("the new friend", 15000, () -> Screens.visibleTexts(friends).containsAll(Arrays.asList("阿木", "关注")));
		// the name stands beside its 关注 button, left of it
		View name = Screens.withText(friends.getWindow().getDecorView(), "阿木"), follow = Screens.withText(friends.getWindow().getDecorView(), "关注");
		int[] n = new int[2], f = new int[2];
		name.getLocationInWindow(n);
		follow.getLocationInWindow(f);
		// The name must end left of the button and overlap it in height. For example, a name at y
		// 100 and 40 tall beside a button at y 110 and 30 tall passes, because 100 < 140 and 110 <
		// 140.
		assertTrue(n[0] + name.getWidth() <= f[0] && n[1] < f[1] + follow.getHeight() && f[1] < n[1] + name.getHeight());
		Screens.tapText(friends.getWindow().getDecorView(), "关注");
		Screens.await("the follow back", 10000, () -> Screens.visibleTexts(friends).contains("互相关注"));
		String token = HiGo.getInstance().getAccount().token;
		// A substring check on the raw JSON reply shows that the follow back reached the backend
		// for account 10002.
		assertTrue(Backend.call("v7/account/follows", "access_token", token).contains("\"account_id\":\"10002\""));
	}

	/**
	 * Follows the link from host and returns the screen it started, built and visible.
	 */
	static Activity open(Activity host, String link) throws Exception {
		Screens.openLink(host, link);
		return started(host);
	}

	/** The screen that host started, as the app opens it. */
	static Activity started(Activity host) throws Exception {
		// The next activity intent that host started, taken from Robolectric's record of that
		// host.
		Intent next = shadowOf(host).getNextStartedActivity();
		// asSubclass checks that the target class is an Activity before it is handed to
		// buildActivity.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}
}
