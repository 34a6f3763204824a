/*
 * Drives the home tab of ActivityMain: the feed rows, a banner's event screen, a tile's label
 * list, the category tabs, a board's goods strip and the buy-again row. Most checks poll Screens
 * until the expected texts or views appear and then act through finger touches. Intents started
 * along the way are checked by class and extras, and some are built with EventsTest.started. The
 * helpers shownWhole and strip walk the view tree for a view lying wholly inside the feed, and
 * find walks it for a shown text and returns the nearest clickable view holding it; EventsTest
 * uses find too.
 */
package com.valnorix.higo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.order.OrdersTest;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ChoiceGoodsItemView;
import com.valnorix.higo.ui.home.home_choice.home_buy_again.ViewHomeBuyAgain;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFrontierMore;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityImageLabelList;
import com.valnorix.higo.ui.home.home_new.MyRecyclerView;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.search.ActivitySearchResultCategory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home tab's feed (banners, the rush row, buyers' boards, goods), an event opened from its banner, a tile's label and a tile; a category tab's chips; a board's goods strip under a finger; a goods row's heart and the 帮你再选一次 row by touch. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	/**
	 * Every test in the class shares this backend.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void feedShowsItsRowsAndABannerOpensItsEvent() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		// The rush row's title marks the feed as loaded. The texts are returned so they can be
		// printed and checked.
		List<String> texts = Screens.await("the home feed", 15000, () -> {
			List<String> t = Screens.visibleTexts(main);
			return t.contains("限时抢购") ? t : null;
		});
		System.out.println("[home] " + texts);
		assertTrue(texts.contains("早春新品"));

		// The 早春新品 banner opens its event screen.
		Screens.tap(find(main.getWindow().getDecorView(), "早春新品"));
		Intent event = Screens.nextStarted(5000);
		assertEquals(ActivityGlobalFrontierMore.class.getName(), event.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ActivityGlobalFrontierMore.class, event).setup().visible().get();
		// 全部 is the first category tab and Aster is a tile's label, so both together mean the
		// event's goods have arrived.
		List<String> shown = Screens.await("the event's goods", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("全部") && t.contains("Aster") ? t : null;
		});
		System.out.println("[event] " + shown);
		// the category tabs stand above the goods they switch
		assertTrue(page.findViewById(R.id.global_frontier_more_main_tabs).getBottom() <= page.findViewById(R.id.global_frontier_more_main_pager).getTop());
		// the event's title, its goods, and a tab for each category they fall in
		assertTrue(shown.contains("早春新品") && shown.contains("Aster") && shown.contains("女装"));

		// a tile's label lists the tiles of that label (the goods of its brand), and a tile opens its goods
		Screens.tap(find(page.getWindow().getDecorView(), "Aster"));
		Activity label = EventsTest.started(ActivityImageLabelList.class);
		List<String> labelled = Screens.await("the label's tiles", 15000, () -> {
			List<String> t = Screens.visibleTexts(label);
			// Waits for at least three tiles labelled Aster.
			return Collections.frequency(t, "Aster") >= 3 ? t : null;
		});
		System.out.println("[label] " + labelled);
		// No tile of another brand and no 包邮 label may appear in this list.
		assertTrue(labelled.stream().noneMatch(s -> s.equals("Borealis") || s.equals("Ember") || s.equals("包邮")));
		Screens.tap(label.findViewById(R.id.global_frontier_more_measured_listitem_img));
		assertEquals("1001", EventsTest.started(ActivityGoodInfo.class).getIntent().getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	/**
	 * The goods rows show the price the goods page charges (the rush row strikes the list price
	 * through beside it); a shop's board holds its own goods; the 鞋履 and 包袋 tabs show albums.
	 */
	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void rowsShowTheChargedPriceAndTheCategoryTabsTheirAlbums() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		// the rush row: Cobalt 针织长裙 at 1899, its list price 2848 struck through beside; 米兰买手小铺's board: its Cobalt 机车夹克 at 699 (list 838)
		Screens.await("the rush row and the boards", 15000, () -> Screens.visibleTexts(main).containsAll(Arrays.asList("¥ 1899", "¥ 2848", "¥ 699")));
		// The list price must have the strike-through paint flag set.
		assertTrue((((TextView) Screens.withText(main.getWindow().getDecorView(), "¥ 2848")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		Screens.tapText(main.getWindow().getDecorView(), "鞋履");
		Screens.await("the shoes tab's album", 15000, () -> Screens.visibleTexts(main).contains("跑鞋与短靴"));
		Screens.tapText(main.getWindow().getDecorView(), "包袋");
		Screens.await("the bags tab's album", 15000, () -> Screens.visibleTexts(main).contains("通勤包袋"));
		// no strip shows a list price as the price: Ember 复古跑鞋 and Aster 碎花连衣裙 cost 1299 (list 1558)
		List<String> texts = Screens.visibleTexts(main);
		// The charged price must be shown while list prices such as 1558 and 838 are absent.
		assertTrue(texts.toString(), texts.contains("¥ 1299") && !texts.contains("¥ 1558") && !texts.contains("¥ 838") && !texts.contains("¥ 2278"));
	}

	@Test
	public void categoryTabsChipOpensItsCategory() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		Screens.await("the home tabs", 15000, () -> Screens.visibleTexts(main).contains("女装"));
		// Selecting a category tab brings in its chips.
		Screens.tapText(main.getWindow().getDecorView(), "女装");
		Screens.await("the tab's categories", 15000, () -> Screens.visibleTexts(main).contains("针织衫"));
		Screens.tapText(main.getWindow().getDecorView(), "针织衫");
		Intent category = Screens.nextStarted(5000);
		assertEquals(ActivitySearchResultCategory.class.getName(), category.getComponent().getClassName());
		// The chip's category must be passed on as category_id 103.
		assertEquals("103", category.getStringExtra("category_id"));
	}

	@Test
	public void boardsGoodsStripTakesSidewaysDragsAndLeavesUpAndDownToTheFeed() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		ListView feed = main.findViewById(R.id.listview);
		// Each poll scrolls the feed down by a quarter of its height and then looks for a strip
		// that lies wholly in view.
		RecyclerView strip = Screens.await("a board's goods strip", 15000, () -> {
			feed.scrollListBy(feed.getHeight() / 4);
			return strip(feed, feed);
		});
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		// The drags start at the strip's centre in window coordinates.
		int x = at[0] + strip.getWidth() / 2, y = at[1] + strip.getHeight() / 2;
		// A drag to the left by a third of the strip's width.
		Screens.drag(strip, x, y, -strip.getWidth() / 3, 0);
		int[] sideways = new int[2];
		strip.getLocationInWindow(sideways);
		// The strip itself scrolled sideways.
		assertTrue(strip.computeHorizontalScrollOffset() > 0);
		// The feed did not move: the strip's top is where it was before the drag.
		assertEquals(at[1], sideways[1]);
		// An upward drag by half the strip's height that starts on the strip.
		Screens.drag(strip, x, y, 0, -strip.getHeight() / 2);
		int[] upwards = new int[2];
		strip.getLocationInWindow(upwards);
		// The strip must have risen by more than a quarter of its height, so the feed took the
		// drag. With a height of 200 and a start at 800, the strip must end above 750.
		assertTrue("the feed moved up: " + at[1] + " to " + upwards[1], upwards[1] < at[1] - strip.getHeight() / 4);
	}

	/**
	 * Signed in, with an order: a finger on a goods row's heart (心愿单) puts the goods in the wish list; the
	 * 帮你再选一次 row shows the goods bought, and its 加入购物车 opens their SKU picker, whose choice goes into the cart.
	 */
	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void goodsRowsHeartAndBuyAgainWorkByTouch() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// Places an order first, so the 帮你再选一次 row has goods bought to show.
		OrdersTest.placeOrder(token, "100200", "102");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		ListView feed = main.findViewById(R.id.listview);
		// Waits until the whole row is in view, so the touch on its button lands inside the feed.
		ViewHomeBuyAgain again = Screens.await("the 帮你再选一次 row", 15000, () -> shownWhole(feed, feed, ViewHomeBuyAgain.class));
		Screens.await("its goods", 15000, () -> Screens.withText(again, "Borealis 丝质吊带裙") != null);
		Screens.touchText(again, "加入购物车");
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(main));
		Screens.await("the sizes drawn", 5000, () -> Screens.withText(picker, "M") != null && Screens.withText(picker, "M").getWidth() > 0);
		// With 黑色 and M picked, the cart must receive SKU 100201.
		Screens.touchText(picker, "黑色");
		Screens.touchText(picker, "M");
		Screens.touch(picker.findViewById(R.id.btn_complete));
		Screens.await("the goods in the cart", 15000,
				() -> Backend.call("shopping_trolley/get_list", "access_token", token).contains("\"sku_id\":\"100201\""));

		ChoiceGoodsItemView row = Screens.await("a goods row", 15000, () -> {
			ChoiceGoodsItemView r = shownWhole(feed, feed, ChoiceGoodsItemView.class);
			// Scrolls only when no goods row is wholly shown, so a row found in view is not
			// scrolled away.
			if (r == null) feed.scrollListBy(feed.getHeight() / 4);
			return r;
		});
		// The goods id comes from the row's own model, so the wish-list check matches whichever
		// row was found.
		String goods = row.getModel().goods_id;
		assertTrue(Screens.visibleTexts(main).contains("心愿单"));
		// priseImage is the row's heart.
		Screens.touch(row.findViewById(R.id.priseImage));
		Screens.await("the goods in the wish list", 15000,
				() -> Backend.call("favorite/get_goods", "access_token", token).contains("\"goods_id\":\"" + goods + "\""));
	}

	/** A view of the type shown whole in the feed, or null. */
	private static <T extends View> T shownWhole(View feed, View v, Class<T> type) {
		int[] f = new int[2], at = new int[2];
		feed.getLocationInWindow(f);
		v.getLocationInWindow(at);
		// Checks the view itself before its children, so an outer match wins over an inner one.
		// The view must be shown, have a height above zero and lie inside the feed from top to
		// bottom. With the feed at y 100 and height 1000, a view at 1050 with height 100 ends at
		// 1150, past 1100, so the search goes on into its children.
		if (type.isInstance(v) && v.isShown() && v.getHeight() > 0 && at[1] >= f[1] && at[1] + v.getHeight() <= f[1] + feed.getHeight()) return type.cast(v);
		// Depth-first search in child order; the first wholly shown match is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = shownWhole(feed, ((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** A goods strip shown whole in the feed, or null. */
	private static RecyclerView strip(View feed, View v) {
		int[] f = new int[2], at = new int[2];
		feed.getLocationInWindow(f);
		v.getLocationInWindow(at);
		// Same test as shownWhole, but without the height check, and it matches only
		// MyRecyclerView.
		if (v instanceof MyRecyclerView && v.isShown() && at[1] >= f[1] && at[1] + v.getHeight() <= f[1] + feed.getHeight()) return (RecyclerView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			RecyclerView found = strip(feed, ((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The clickable view that holds the text. */
	static View find(View v, String text) {
		return find(v, text, false);
	}

	/** The clickable view that holds a text starting with the given one. */
	static View findStarting(View v, String text) {
		return find(v, text, true);
	}

	private static View find(View v, String text, boolean prefix) {
		// A hidden view ends the search of its whole subtree, so text on a hidden page is never
		// found.
		if (!v.isShown()) return null;
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		// Matches on the exact text, or on its start when prefix is set.
		if (s != null && (prefix ? s.startsWith(text) : text.equals(s))) {
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
			return v;
		}
		if (v instanceof ViewGroup) {
			// Depth-first in child order; the first match wins.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, prefix);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** A category tab's list shows every album of the tab under its chips, the last one too: 鞋履 holds 跑鞋与短靴 and 周末出行. */
	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void categoryTabShowsItsLastAlbum() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		Screens.await("the home tabs", 15000, () -> Screens.visibleTexts(main).contains("鞋履"));
		Screens.tapText(main.getWindow().getDecorView(), "鞋履");
		View first = Screens.await("the shoes tab's first album", 15000, () -> Screens.withText(main.getWindow().getDecorView(), "跑鞋与短靴"));
		while (!(first instanceof ListView)) first = (View) first.getParent();
		ListView albums = (ListView) first;
		// Each poll that misses scrolls the list down by a quarter of its height, until the last
		// album 周末出行 is in the list.
		Screens.await("the shoes tab's last album", 15000, () -> {
			if (Screens.withText(albums, "周末出行") != null) return true;
			albums.scrollListBy(albums.getHeight() / 4);
			return null;
		});
	}
}
