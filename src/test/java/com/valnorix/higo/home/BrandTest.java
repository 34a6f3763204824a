/*
 * Drives the app under Robolectric against a backend started once for the class, following the
 * home tab's A-Z brand image to the brand list, then a brand's page, a keyword searched in that
 * page, and one of its goods. Each screen is built by the test from the intent the previous tap
 * started, so a tap must come before the build that follows it. The second test first logs another
 * account in through backend calls and gives it a paid order of one Borealis item. It then reaches
 * the brand through the search page's suggestion and waits for the brand header's sales count to
 * read 1.
 */
package com.valnorix.higo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.brand.ActivityBrand;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.ui.search.ActivitySearchResultBrand;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/** Brands from the home tab's A-Z button: the brand list, a brand's page with its goods, one opening the goods page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BrandTest {

	/**
	 * Runs once before either test, so both share one backend and whatever the second test adds to
	 * it.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
	public void brandListOpensABrandPageWithItsGoods() throws Exception {
		// setup() and visible() attach and lay out the views, so the taps and visible-text reads
		// below can find them.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		// The home tab counts as loaded once 精选 shows among its visible texts.
		Screens.await("the home tab", 15000, () -> Screens.visibleTexts(main).contains("精选"));
		Screens.tap(main.findViewById(R.id.brand_az_image));
		Intent open = Screens.nextStarted(5000);
		assertEquals(ActivityBrand.class.getName(), open.getComponent().getClassName());
		Activity brands = Robolectric.buildActivity(ActivityBrand.class, open).setup().visible().get();
		// The lambda returns the texts once a Borealis row shows and null until then, and await
		// hands that list back for the printout.
		List<String> list = Screens.await("the brand list", 15000, () -> {
			List<String> t = Screens.visibleTexts(brands);
			return t.stream().anyMatch(s -> s.startsWith("Borealis")) ? t : null;
		});
		System.out.println("[brands] " + list);
		Screens.tap(HomeFeedTest.findStarting(brands.getWindow().getDecorView(), "Borealis"));
		Intent brand = Screens.nextStarted(5000);
		System.out.println("[brand] " + brand + " " + brand.getExtras());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(brand.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(type, brand).setup().visible().get();
		List<String> goods = Screens.await("the brand's goods", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("Borealis 马丁靴") ? t : null;
		});
		System.out.println("[brand] " + goods);
		// one title bar: the search bar takes its place only while it is opened
		assertEquals(1, Collections.frequency(goods, "返回"));
		// 搜索 puts the search bar in its place; a word typed there is searched with the keyboard's own key
		Screens.tapText(page.getWindow().getDecorView(), "搜索");
		// The bar is open only when the title row (action_layout2) is hidden and the search row
		// (action_layout3) is shown, which also backs the single 返回 check above.
		Screens.await("the search bar", 5000, () -> !page.findViewById(R.id.action_layout2).isShown() && page.findViewById(R.id.action_layout3).isShown());
		EditorInfo keyboard = new EditorInfo();
		InputConnection typing = page.findViewById(R.id.category_edittext).onCreateInputConnection(keyboard);
		typing.commitText("马丁", 1);
		// The mask keeps only the action bits of the field's imeOptions, so the action sent is the
		// one the field itself declares.
		typing.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
		Screens.await("the goods of the word", 15000, () -> { // the tiles ("¥ …") under the header's own strip ("¥…")
			List<String> t = Screens.visibleTexts(page);
			// After searching 马丁 the ¥ 199 tile must show and the ¥ 1299 one must be gone, while
			// the goods name is counted exactly twice.
			return t.contains("¥ 199") && !t.contains("¥ 1299") && Collections.frequency(t, "Borealis 马丁靴") == 2;
		});
		// the bar shows the word searched and its 搜索 whole: a touch on 搜索 opens the word again for editing
		View again = Screens.withText(page.findViewById(R.id.searchEditText), "搜索");
		Rect shown = new Rect();
		// A visible rect as wide as the view means 搜索 is shown whole and not cut off at the bar's
		// edge.
		assertTrue(again.getGlobalVisibleRect(shown) && shown.width() == again.getWidth());
		Screens.touch(again);
		assertEquals("马丁", ((EditText) page.findViewById(R.id.category_edittext)).getText().toString().trim());
		Screens.tap(HomeFeedTest.find(page.getWindow().getDecorView(), "Borealis 马丁靴"));
		// The goods page is expected to open with id 1016 for Borealis 马丁靴.
		assertEquals("1016", EventsTest.opened(ActivityGoodInfo.class).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	/** The brand that the search page suggests opens its page, whose header counts the pieces of its goods in paid orders. */
	@Test
	public void aBrandsHeaderCountsItsSales() throws Exception {
		// another person's paid order of one Borealis 马丁靴
		String token = JsonParser.parseString(Backend.call("account/login", "mobile", "13800000002", "password", "higo1234")).getAsJsonObject()
				.getAsJsonObject("data").get("token").getAsString();
		// The new address id is needed by order/createNew on the next line.
		String address = JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "阿木", "mobile", "13800000002",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路2号")).getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
		Backend.call("order/createNew", "access_token", token, "addr_id", address,
				"shopping", "[{\"shop_id\":\"104\",\"groups\":[{\"skus\":[{\"sku_id\":\"101600\",\"quantity\":1}]}]}]");
		// Marks the first order of that account's list as paid.
		Backend.call("test/mark_paid", "order_id", JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString());

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		Screens.await("the home tab", 15000, () -> Screens.visibleTexts(main).contains("精选"));
		Screens.tap(main.findViewById(R.id.searchMenu));
		Activity search = Robolectric.buildActivity(ActivitySearch.class, EventsTest.opened(ActivitySearch.class)).setup().visible().get();
		// More than three visible texts is taken as the search page having loaded.
		Screens.await("the search page", 10000, () -> Screens.visibleTexts(search).size() > 3);
		((EditText) search.findViewById(R.id.searchKey)).setText("Borealis");
		View suggested = search.findViewById(R.id.searchSuggestView);
		// The wait ends once a view reading Borealis appears inside the suggestion list, since
		// withText yields it there.
		Screens.await("the brand suggested", 10000, () -> Screens.withText(suggested, "Borealis"));
		Screens.tapText(suggested, "Borealis");
		Activity brand = Robolectric.buildActivity(ActivitySearchResultBrand.class, EventsTest.opened(ActivitySearchResultBrand.class)).setup().visible().get();
		Screens.await("the brand's sales", 15000, () -> "1".equals(((TextView) brand.findViewById(R.id.tv_days_sales)).getText().toString()));
	}
}
