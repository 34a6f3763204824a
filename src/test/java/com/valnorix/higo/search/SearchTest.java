package com.valnorix.higo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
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

/** Search from the home tab: a typed keyword, its suggestions, and the goods it finds. */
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
		main.findViewById(R.id.searchMenu).performClick();
		Intent open = Screens.nextStarted(5000);
		assertEquals(ActivitySearch.class.getName(), open.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(ActivitySearch.class, open).setup().visible().get();
		Screens.await("the search page", 10000, () -> Screens.visibleTexts(search).size() > 3);
		System.out.println("[search] " + Screens.visibleTexts(search));

		EditText key = search.findViewById(R.id.searchKey);
		key.setText("马丁靴");
		List<String> suggested = Screens.await("suggestions", 10000, () -> {
			List<String> t = Screens.visibleTexts(search);
			return t.contains("Borealis 马丁靴") ? t : null;
		});
		System.out.println("[suggest] " + suggested);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent result = Screens.nextStarted(5000);
		assertEquals(ActivitySearchResultNew.class.getName(), result.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ActivitySearchResultNew.class, result).setup().visible().get();
		List<String> found = Screens.await("the goods found", 30000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.contains("Borealis 马丁靴") ? t : null;
		});
		System.out.println("[result] " + found);
		assertTrue(found.contains("为你找到了1件商品"));
		assertTrue("the goods' name is on the screen", Screens.withText(page.getWindow().getDecorView(), "Borealis 马丁靴").getGlobalVisibleRect(new android.graphics.Rect()));
	}
}
