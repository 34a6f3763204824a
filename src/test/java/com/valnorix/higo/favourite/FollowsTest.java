package com.valnorix.higo.favourite;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.album.RelationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 12, follows: the mine page's 关注 opens the people the account follows, its tabs titled with the counts. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void followedPeopleWithTheCounts() throws Exception {
		Account other = Accounts.login("13800000002", "higo1234");
		String otherId = other.account_id, nick = other.nickName;
		Account me = Accounts.login("13800000001", "higo1234");
		// The follow is made through the backend, from this account to the other, before the page
		// opens.
		WishListTest.get("v7/account/follow?target_account_id=" + otherId + "&access_token=" + me.token);
		// as the mine page opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class).putExtra("title", "关注")
				.putExtra("fansCount", "0").putExtra("followCount", "1").putExtra("userId", me.account_id);
		RelationActivity page = Robolectric.buildActivity(RelationActivity.class, open).setup().visible().get();
		// The lambda returns the texts once the nick shows, and null until then to keep waiting.
		List<String> texts = Screens.await("the followed person", 15000, () -> Screens.visibleTexts(page).contains(nick) ? Screens.visibleTexts(page) : null);
		// the tab titles keep their counts once the list is in
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("关注\\d+")) && texts.stream().anyMatch(t -> t.matches("粉丝\\d+")));
	}
}
