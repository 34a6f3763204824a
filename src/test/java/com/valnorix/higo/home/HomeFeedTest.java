package com.valnorix.higo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFrontierMore;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityImageLabelList;
import com.valnorix.higo.ui.main.ActivityMain;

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

/** The home tab's feed (banners, the rush row, buyers' boards, goods), an event opened from its banner, a tile's label and a tile. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void feedShowsItsRowsAndABannerOpensItsEvent() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		List<String> texts = Screens.await("the home feed", 15000, () -> {
			List<String> t = Screens.visibleTexts(main);
			return t.contains("限时抢购") ? t : null;
		});
		System.out.println("[home] " + texts);
		assertTrue(texts.contains("早春新品"));

		find(main.getWindow().getDecorView(), "早春新品").performClick();
		Intent event = Screens.nextStarted(5000);
		assertEquals(ActivityGlobalFrontierMore.class.getName(), event.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ActivityGlobalFrontierMore.class, event).setup().visible().get();
		List<String> shown = Screens.await("the event's goods", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("全部") ? t : null;
		});
		System.out.println("[event] " + shown);
		// the event's title, its goods, and a tab for each category they fall in
		assertTrue(shown.contains("早春新品") && shown.contains("Aster") && shown.contains("女装"));

		// a tile's label lists the tiles of that label (the goods of its brand), and a tile opens its goods
		find(page.getWindow().getDecorView(), "Aster").performClick();
		Activity label = EventsTest.started(ActivityImageLabelList.class);
		List<String> labelled = Screens.await("the label's tiles", 15000, () -> {
			List<String> t = Screens.visibleTexts(label);
			return Collections.frequency(t, "Aster") >= 3 ? t : null;
		});
		System.out.println("[label] " + labelled);
		assertTrue(labelled.stream().noneMatch(s -> s.equals("Borealis") || s.equals("Ember") || s.equals("包邮")));
		label.findViewById(R.id.global_frontier_more_measured_listitem_img).performClick();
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
		// the rush row: Cobalt 针织长裙 at 1899, its list price 2848 beside; 米兰买手小铺's board: its Cobalt 机车夹克 at 699 (list 838)
		Screens.await("the rush row and the boards", 15000, () -> Screens.visibleTexts(main).containsAll(Arrays.asList("¥ 1899", "¥ 2848", "¥ 699")));
		Screens.tapText(main.getWindow().getDecorView(), "鞋履");
		Screens.await("the shoes tab's album", 15000, () -> Screens.visibleTexts(main).contains("跑鞋与短靴"));
		Screens.tapText(main.getWindow().getDecorView(), "包袋");
		Screens.await("the bags tab's album", 15000, () -> Screens.visibleTexts(main).contains("通勤包袋"));
		// no strip shows a list price as the price: Ember 复古跑鞋 and Aster 碎花连衣裙 cost 1299 (list 1558)
		List<String> texts = Screens.visibleTexts(main);
		assertTrue(texts.toString(), texts.contains("¥ 1299") && !texts.contains("¥ 1558") && !texts.contains("¥ 838") && !texts.contains("¥ 2278"));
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
		if (!v.isShown()) return null;
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (s != null && (prefix ? s.startsWith(text) : text.equals(s))) {
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, prefix);
				if (f != null) return f;
			}
		}
		return null;
	}
}
