/*
 * Logs in the second test account, joins it to group g2 through the backend's HTTP API, then opens
 * the cared-shops screen directly. It checks that 巴黎橱窗 is listed and 东京选物 is not, first on the
 * default tab and again after a tap on the everGo tab. The backend is started once for the whole
 * class.
 */
package com.valnorix.higo.favourite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.mine.care_me.shop_me.ActivityMyCareShop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12, cared shops: a shop whose group the account joined is listed on both tabs of "关注的店铺". */
@RunWith(RobolectricTestRunner.class)
public class CaredShopsTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void caredShopsListTheFollowedShop() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		// The join is a plain HTTP GET through WishListTest.get and its response is ignored, so
		// the group is joined before the screen loads its list.
		WishListTest.get("im/open_group_add?group_id=g2&access_token=" + token);
		ActivityMyCareShop page = Robolectric.buildActivity(ActivityMyCareShop.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMyCareShop.class)).setup().visible().get();
		// The visible texts are joined with spaces, so the shop name also matches when it sits
		// inside a longer text view.
		Screens.await("the cared shop", 15000, () -> String.join(" ", Screens.visibleTexts(page)).contains("巴黎橱窗"));
		assertFalse(String.join(" ", Screens.visibleTexts(page)).contains("东京选物"));
		Screens.tap(page.findViewById(R.id.everGo));
		Screens.await("the second tab", 15000, () -> String.join(" ", Screens.visibleTexts(page)).contains("巴黎橱窗"));
		// the tab in view reads in another colour than the other
		assertNotEquals(((TextView) page.findViewById(R.id.everBuy)).getCurrentTextColor(), ((TextView) page.findViewById(R.id.everGo)).getCurrentTextColor());
	}
}
