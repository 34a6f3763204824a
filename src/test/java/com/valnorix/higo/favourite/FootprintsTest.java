/*
 * Fetches goods 1005's detail with the second account's token, then opens the footprints screen
 * and switches to its 逛过的 tab. It waits until that tab's pager page lists goods 1005's name and
 * checks that goods 1026's name is absent. Both names are read from the backend's own detail
 * responses. texts collects the strings of every TextView under the pager children of one class,
 * walking them with WishListTest.textViews.
 */
package com.valnorix.higo.favourite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.mine.care_me.goods_me.ActivityCaiMyLike;
import com.valnorix.higo.ui.mine.care_me.goods_me.YouEverLookGoodsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 12, footprints: a goods page the account opened is listed under "我的足迹", on its "looked at" tab. */
@RunWith(RobolectricTestRunner.class)
public class FootprintsTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void lookedAtGoodsAreListed() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		// This request carries the token, so the backend can tie the view to this account; the
		// name lookups below send no token.
		WishListTest.get("goods/get_detail?goods_id=1005&access_token=" + token);
		ActivityCaiMyLike page = Robolectric.buildActivity(ActivityCaiMyLike.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityCaiMyLike.class)).setup().visible().get();
		// the tab that lists the looked-at goods is the one that says so
		Screens.tapText(page.getWindow().getDecorView(), "逛过的");
		assertNotEquals("the tab in view reads in another colour", ((TextView) page.findViewById(R.id.caiYouLike)).getCurrentTextColor(),
				((TextView) page.findViewById(R.id.everGo)).getCurrentTextColor());
		// The regex keeps only the first goods_name value: the lazy prefix stops at its first
		// occurrence and the greedy tail drops the rest, so a body like
		// {"data":{"goods_name":"X","price":1}} becomes X. A body without goods_name comes back
		// unchanged.
		String name = WishListTest.get("goods/get_detail?goods_id=1005").replaceAll("(?s).*?\"goods_name\":\"([^\"]*)\".*", "$1");
		String never = WishListTest.get("goods/get_detail?goods_id=1026").replaceAll("(?s).*?\"goods_name\":\"([^\"]*)\".*", "$1");
		ViewPager pager = page.findViewById(R.id.viewPager);
		Screens.await("the looked-at goods " + name, 15000, () -> texts(pager, YouEverLookGoodsView.class).contains(name));
		assertFalse(texts(pager, YouEverLookGoodsView.class).contains(never));
	}

	/** The texts of the pager's page of the given kind. */
	static List<String> texts(ViewPager pager, Class<?> kind) {
		List<String> out = new ArrayList<>();
		// Only the pager's direct children are tested, and pages of other classes are skipped;
		// when none match, an empty list is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (kind.isInstance(pager.getChildAt(i))) {
				List<TextView> views = new ArrayList<>();
				WishListTest.textViews(pager.getChildAt(i), views);
				views.forEach(v -> out.add(v.getText().toString()));
			}
		}
		return out;
	}
}
