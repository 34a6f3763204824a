/*
 * Drives search end to end with Robolectric against a shared test backend. It goes from the home
 * tab to the search page, its suggestions and its results, then covers the results page's brand
 * row, price sorting, filter drawer and shop tab. The helper results builds a home activity only
 * as a launcher and opens the results page for a keyword with the same arguments the search page
 * uses, so each of those tests starts from a fresh results screen. Counts of the form 为你找到了N件商品
 * come from the seeded catalogue and are the main proof that a search or filter took effect. The
 * order of names among the visible texts proves sorting.
 */
package com.valnorix.higo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;
import com.valnorix.higo.ui.search.ShopTileView;
import com.valnorix.higo.ui.search.WaterTileViewNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from the home tab: a typed keyword, its suggestions, and the goods it finds; the brands found, sorting, the filter screen, the shops found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void typedKeywordSuggestsAndFindsItsGoods() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		Screens.await("the home tab", 15000, () -> Screens.visibleTexts(main).contains("精选"));
		Screens.tap(main.findViewById(R.id.searchMenu));
		Intent open = Screens.nextStarted(5000);
		assertEquals(ActivitySearch.class.getName(), open.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(ActivitySearch.class, open).setup().visible().get();
		// More than three visible texts is taken as the sign that the page's words have loaded,
		// before any widths are measured below.
		Screens.await("the search page", 10000, () -> Screens.visibleTexts(search).size() > 3);
		System.out.println("[search] " + Screens.visibleTexts(search));

		EditText key = search.findViewById(R.id.searchKey);
		// A zero width would mean the field or the hot-word row was laid out but collapsed, which
		// the setup and visible calls alone would not reveal.
		assertTrue("the search field and the hot words have width", key.getWidth() > 0 && search.findViewById(R.id.tfl_hotword).getWidth() > 0);
		key.setText("马丁靴");
		// Typing without submitting should bring up suggestions. The wait returns all visible
		// texts once the suggested goods name appears, so they can be printed.
		List<String> suggested = Screens.await("suggestions", 10000, () -> {
			List<String> t = Screens.visibleTexts(search);
			return t.contains("Borealis 马丁靴") ? t : null;
		});
		System.out.println("[suggest] " + suggested);
		// Submitting through the keyboard's search action, not a button, is what starts the
		// results page.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent result = Screens.nextStarted(5000);
		assertEquals(ActivitySearchResultNew.class.getName(), result.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ActivitySearchResultNew.class, result).setup().visible().get();
		List<String> found = Screens.await("the goods found", 30000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("Borealis 马丁靴") ? t : null;
		});
		System.out.println("[result] " + found);
		// Exactly one seeded goods matches this keyword.
		assertTrue(found.contains("为你找到了1件商品"));
		View name = Screens.withText(page.getWindow().getDecorView(), "Borealis 马丁靴");
		assertTrue("the goods' name is on the screen", name.getGlobalVisibleRect(new android.graphics.Rect()));
		// Climbs from the name's text view through its parents to the tile that holds it. That
		// tile's picture must be at least as wide as the name.
		View tile = name;
		while (!(tile instanceof WaterTileViewNew)) tile = (View) tile.getParent();
		assertTrue("the goods' picture spans its tile", tile.findViewById(R.id.iv_img).getWidth() >= name.getWidth());

		// the search page keeps the word in its history
		Screens.tap(main.findViewById(R.id.searchMenu));
		Activity again = Robolectric.buildActivity(ActivitySearch.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the history word", 10000, () -> {
			View words = again.findViewById(R.id.tfl_history);
			return words.getWidth() > 0 && Screens.withText(words, "马丁靴") != null;
		});

		// the tile opens its goods page, whose back image the results page's own (painted one colour) leaves unpainted
		Screens.touch(tile);
		ActivityGoodInfo goods = Robolectric.buildActivity(ActivityGoodInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		// its answer lands in this test, not in the next one's
		Screens.await("the goods page", 15000, () -> Screens.visibleTexts(goods).contains("Borealis 马丁靴"));
		// A null colour filter on the goods page's navigation icon shows that the tint on the
		// results page did not reach this page's back image.
		assertNull(((Toolbar) goods.findViewById(R.id.toolbar)).getNavigationIcon().getColorFilter());
	}

	/** The results of a keyword, as the search page opens them. */
	private static Activity results(String keyword) throws Exception {
		// The home activity is built only as the host that the static open call starts from.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		ActivitySearchResultNew.open(main, keyword, "goods", "", "input", "A_Index", true);
		return Robolectric.buildActivity(ActivitySearchResultNew.class, Screens.nextStarted(5000)).setup().visible().get();
	}

	/** The filter screen once the drawer has slid in: the window is drawn as the phone draws its frames, which moves the drawer. */
	private static View filterScreen(Activity page) throws Exception {
		// Tapping the 筛选 text is what opens the drawer. The lookups below are taken once and
		// reused on every poll.
		Screens.tapText(page.getWindow().getDecorView(), "筛选");
		View root = page.getWindow().getDecorView(), screen = page.findViewById(R.id.screen_layout);
		return Screens.await("the filter screen", 10000, () -> {
			// Each poll draws the whole window into a throwaway bitmap, which runs the frames that
			// slide the drawer in. The filter screen is returned only once a brand name appears in
			// it, which means its brand list has loaded.
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			return Screens.withText(screen, "Ember") != null ? screen : null;
		});
	}

	/** The place of each text among those shown, or -1. */
	private static int at(Activity page, String text) {
		// A missing text gives -1, which would compare as earlier than any shown text. The sort
		// test therefore checks presence with >= 0 before it compares places.
		return Screens.visibleTexts(page).indexOf(text);
	}

	@Test
	public void priceSortOrdersTheGoodsUpThenDown() throws Exception {
		Activity page = results("靴");
		Screens.await("the goods found", 30000, () -> at(page, "Aster 切尔西靴") >= 0 && at(page, "Borealis 马丁靴") >= 0);
		// The first tap on the price header sorts by price upward and the second downward. The two
		// seeded boots differ in price, so each order shows as which name comes first.
		Screens.tap(page.findViewById(R.id.layout_price));
		Screens.await("the cheaper first", 15000, () -> at(page, "Borealis 马丁靴") >= 0 && at(page, "Borealis 马丁靴") < at(page, "Aster 切尔西靴"));
		Screens.tap(page.findViewById(R.id.layout_price));
		Screens.await("the dearer first", 15000, () -> at(page, "Aster 切尔西靴") >= 0 && at(page, "Aster 切尔西靴") < at(page, "Borealis 马丁靴"));
	}

	@Test
	public void filterScreenNarrowsByPriceThenBrand() throws Exception {
		Activity page = results("包");
		Screens.await("the goods found", 30000, () -> Screens.visibleTexts(page).contains("为你找到了5件商品"));
		View screen = filterScreen(page);
		((EditText) screen.findViewById(R.id.et_price_lower)).setText("1000");
		((EditText) screen.findViewById(R.id.et_price_upper)).setText("300");
		// A lower bound of 1000 over an upper bound of 300 is refused with a toast. The toast is
		// read straight after the tap, so the check runs inside the click itself, with no request.
		Screens.tap(screen.findViewById(R.id.filter_apply));
		assertEquals("起始价格不能低于终止价格", Screens.lastToast());
		((EditText) screen.findViewById(R.id.et_price_lower)).setText("300");
		((EditText) screen.findViewById(R.id.et_price_upper)).setText("1000");
		Screens.tap(screen.findViewById(R.id.filter_apply));
		// With the range 300 to 1000, two of the five bags remain, and the tote is outside it.
		List<String> priced = Screens.await("the goods of 300 to 1000", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("为你找到了2件商品") ? t : null;
		});
		assertTrue(priced.toString(), priced.contains("Ember 水桶包") && priced.contains("Fjord 帆布双肩包") && !priced.contains("Cobalt 托特包"));

		// The drawer is opened again over the filtered results. Picking one brand there has to
		// leave exactly one goods.
		View again = filterScreen(page);
		Screens.tapText(again, "Ember");
		Screens.tap(again.findViewById(R.id.filter_apply));
		List<String> branded = Screens.await("the brand's goods", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("为你找到了1件商品") ? t : null;
		});
		assertTrue(branded.toString(), branded.contains("Ember 水桶包") && !branded.contains("Fjord 帆布双肩包"));
	}

	/** A typed upper price beyond the int range filters as any other. */
	@Test
	public void aLargeTypedPriceFilters() throws Exception {
		Activity page = results("包");
		Screens.await("the goods found", 30000, () -> Screens.visibleTexts(page).contains("为你找到了5件商品"));
		View screen = filterScreen(page);
		((EditText) screen.findViewById(R.id.et_price_lower)).setText("300");
		((EditText) screen.findViewById(R.id.et_price_upper)).setText("10000000000");
		// The upper bound 10000000000 is larger than Integer.MAX_VALUE (2147483647), so it must
		// not be read as an int. The expected three goods are one more than the 300 to 1000 range
		// gives.
		Screens.tap(screen.findViewById(R.id.filter_apply));
		Screens.await("the goods from 300", 15000, () -> Screens.visibleTexts(page).contains("为你找到了3件商品"));
	}

	@Test
	public void shopSearchCountsTheShopsFound() throws Exception {
		Activity page = results("Ember");
		Screens.await("the goods found", 30000, () -> Screens.visibleTexts(page).contains("为你找到了4件商品"));
		// Switching to the shop tab searches shops for the same keyword, after the goods count has
		// confirmed the results loaded.
		Screens.tapText(page.getWindow().getDecorView(), "找买手店");
		// the four shops that sell Ember
		List<String> shops = Screens.await("the shops found", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("相关4个买手店") ? t : null;
		});
		System.out.println("[shops] " + shops);
		// One seeded shop carrying the brand must be listed, and one that does not carry it must
		// not.
		assertTrue(shops.contains("米兰买手小铺") && !shops.contains("纽约仓"));
		// the franchised 东京选物's card, a line taller for its owner, holds its last line (place and count) whole
		View card = Screens.withText(page.getWindow().getDecorView(), "店主 小林");
		while (!(card instanceof ShopTileView)) card = (View) card.getParent();
		// Both positions are window coordinates. The location line's bottom (its top plus its
		// height) must not pass the card's bottom, even for the card made a line taller by its
		// owner row.
		int[] cardAt = new int[2], lineAt = new int[2];
		card.getLocationInWindow(cardAt);
		View last = card.findViewById(R.id.location);
		last.getLocationInWindow(lineAt);
		assertTrue("the last line ends inside the card", lineAt[1] + last.getHeight() <= cardAt[1] + card.getHeight());
	}

	/** The row over the goods lists the brands of the goods found (靴: Aster's and Borealis' boots); a finger on one narrows the goods to its own. */
	@Test
	public void theRowOverTheGoodsListsTheBrandsFound() throws Exception {
		Activity page = results("靴");
		// The brand row fills asynchronously, so the wait returns it only once it is shown and has
		// children.
		RecyclerView row = Screens.await("the brands found", 30000, () -> {
			RecyclerView rv = page.findViewById(R.id.rv);
			return rv != null && rv.isShown() && rv.getChildCount() > 0 ? rv : null;
		});
		List<String> brands = new ArrayList<>();
		// Reads each child's name label in the order the row lays them out. The assertion fixes
		// that order as well as the set of brands.
		for (int i = 0; i < row.getChildCount(); i++) brands.add(((TextView) row.getChildAt(i).findViewById(R.id.name)).getText().toString());
		assertEquals(Arrays.asList("Aster", "Borealis"), brands);
		// Touching one brand narrows the goods to that brand's single pair of boots.
		Screens.touchText(row, "Borealis");
		List<String> found = Screens.await("the brand's goods", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("为你找到了1件商品") ? t : null;
		});
		assertTrue(found.toString(), found.contains("Borealis 马丁靴") && !found.contains("Aster 切尔西靴"));
	}

	/** A keyword that names a shop shows that shop as the suggested one, above the others found; the franchised 东京选物 with its mark and owner. */
	@Test
	public void aKeywordNamingAShopSuggestsIt() throws Exception {
		Activity page = results("东京");
		// Waits for a goods of the shop's results before switching tabs, so the shop tab opens
		// over a loaded page.
		Screens.await("the goods found", 30000, () -> Screens.visibleTexts(page).contains("Dune 双排扣大衣"));
		Screens.tapText(page.getWindow().getDecorView(), "找买手店");
		// The suggested-shop block may not exist until the shop results arrive, hence the null
		// check inside the wait.
		Screens.await("the suggested shop", 15000, () -> {
			View suggested = page.findViewById(R.id.layout_groups);
			return suggested != null && Screens.withText(suggested, "东京选物") != null && Screens.withText(suggested, "日本 东京") != null;
		});
		View suggested = page.findViewById(R.id.layout_groups);
		assertTrue("the owner and the franchise mark", Screens.withText(suggested, "店主 小林") != null && suggested.findViewById(R.id.img_isfranchise).isShown());
		// the card opens its shop at a touch, and a goods picture on it that goods' page
		Screens.touchText(suggested, "东京选物");
		assertEquals(ActivityBuyerCircle.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
		Screens.touch(suggested.findViewById(R.id.iv_goods_01));
		assertEquals(ActivityGoodInfo.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
	}
}
