/*
 * Checks the home screen's brand tab under Robolectric against a shared backend: its brand floors,
 * the search entry, and the 品类 page with its categories, hot words and a live-list banner, each
 * followed to the screen it opens. To reach the 品类 page, the tests touch its tab, climb from the
 * label to the tab strip and take the pager beside it. They then draw the whole window inside each
 * wait, so the pager's slide advances until its scroll offset equals one page width. The second
 * test does the same to find the 更多品类 view by its class, then checks that the full category list
 * opens a keyword search. A depth-first helper finds that view by type.
 */
package com.valnorix.higo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.discovery.category.ViewTopCategoryMore;
import com.valnorix.higo.ui.home.home_discovery.ActicityCategoryInfo;
import com.valnorix.higo.ui.home.home_search.ActivityCategoryList;
import com.valnorix.higo.ui.home.onlive.ActivityOnLiveList;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The brand tab: its search entry, brand floors on its first page, categories and hot words on its second, a category's and a hot word's goods, a banner's live list; the full category list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiscoveryTest {

	/**
	 * The backend starts once for the class, before either test.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void brandTabShowsBrandFloorsCategoriesAndACategorysGoods() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		// The brand tab is reached by a touch, and its floors count as loaded once the row "Aster
		// 意大利" (with two spaces) shows.
		Screens.touch(main.findViewById(R.id.tab_brand));
		List<String> brands = Screens.await("the brand floors", 15000, () -> {
			List<String> t = Screens.visibleTexts(main);
			return t.contains("Aster  意大利") ? t : null;
		});
		System.out.println("[brands] " + brands);
		// the search entry at the top opens the search page at a touch
		Screens.touch(main.findViewById(R.id.circle));
		// The search page is only checked as the started intent and is never built, so the test
		// goes on within the main activity.
		assertEquals(ActivitySearch.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());

		View strip = HomeFeedTest.find(main.getWindow().getDecorView(), "品类");
		Screens.touch(strip);
		while (strip.getId() != R.id.tabs) strip = (View) strip.getParent();
		View pager = ((View) strip.getParent()).findViewById(R.id.pager);
		View root = main.getWindow().getDecorView();
		List<String> cats = Screens.await("the categories, slid in place", 15000, () -> {
			// the window drawn as the phone draws its frames, which moves the pager
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			List<String> t = Screens.visibleTexts(main);
			// A scroll offset equal to one page width means the pager rests on its second page,
			// the 品类 one. With a 360-pixel-wide pager, for example, the wait ends at scrollX 360.
			return t.contains("美妆") && t.contains("连衣裙") && pager.getScrollX() == pager.getWidth() ? t : null;
		});
		System.out.println("[categories] " + cats);
		Screens.touch(HomeFeedTest.find(main.getWindow().getDecorView(), "连衣裙"));
		Intent info = Screens.nextStarted(5000);
		assertEquals(ActicityCategoryInfo.class.getName(), info.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ActicityCategoryInfo.class, info).setup().visible().get();
		List<String> goods = Screens.await("the category's goods", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("Aster 碎花连衣裙") ? t : null;
		});
		System.out.println("[category] " + goods);
		// only that category's goods, each row with its name and price laid out
		assertTrue(Screens.withText(page.getWindow().getDecorView(), "¥ 1299").getWidth() > 0);
		// No 马丁靴 among the category's goods shows that the list holds only that category.
		assertTrue(goods.stream().noneMatch(s -> s.contains("马丁靴")));

		// a hot word that names no category opens the category its goods fall in
		Screens.touch(HomeFeedTest.find(main.getWindow().getDecorView(), "托特包"));
		Activity hot = Robolectric.buildActivity(ActicityCategoryInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the hot word's goods", 15000, () -> Screens.visibleTexts(hot).contains("Cobalt 托特包"));

		// a banner among the hot words opens what it names: the live list
		Screens.touch(HomeFeedTest.find(main.getWindow().getDecorView(), "今日直播"));
		Intent live = Screens.nextStarted(5000);
		assertEquals(ActivityOnLiveList.class.getName(), live.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(ActivityOnLiveList.class, live).setup().visible().get();
		// Both live shows must be listed before the test passes.
		Screens.await("the live shows", 15000, () -> Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("米兰春装直播", "东京选物夜")));
	}

	/** 更多品类 on the 品类 page lists every category under its top one; a finger on one searches its goods. */
	@Test
	public void moreCategoriesListsThemAndOneSearchesItsGoods() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		Screens.touch(main.findViewById(R.id.tab_brand));
		// await returns the 品类 label view itself once it exists, and that view is then touched.
		View strip = Screens.await("the 品类 tab", 15000, () -> Screens.withText(main.getWindow().getDecorView(), "品类"));
		Screens.touch(strip);
		while (strip.getId() != R.id.tabs) strip = (View) strip.getParent();
		View pager = ((View) strip.getParent()).findViewById(R.id.pager);
		View root = main.getWindow().getDecorView();
		View more = Screens.await("更多品类, slid in place", 15000, () -> {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			// The 更多品类 entry is found by its view class instead of a text or id.
			View m = find(root, ViewTopCategoryMore.class);
			return m != null && m.isShown() && pager.getScrollX() == pager.getWidth() ? m : null;
		});
		Screens.touch(more);
		Intent open = Screens.nextStarted(5000);
		assertEquals(ActivityCategoryList.class.getName(), open.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(ActivityCategoryList.class, open).setup().visible().get();
		Screens.await("the categories", 15000, () -> Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("女装", "连衣裙", "美妆", "香水")));
		Screens.touchText(list.getWindow().getDecorView(), "连衣裙");
		Intent goods = Screens.nextStarted(5000);
		assertEquals(ActivitySearchResultNew.class.getName(), goods.getComponent().getClassName());
		// The category is searched by the keyword extra, which carries its name.
		assertEquals("连衣裙", goods.getStringExtra("keyword"));
	}

	/**
	 * Depth-first search in child order, checking the view itself before its children. It returns
	 * the first match of that type, or null when no view in the tree is one.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}
}
