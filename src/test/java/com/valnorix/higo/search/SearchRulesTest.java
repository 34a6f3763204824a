/*
 * Drives three search rules against the test backend, which is started once for the class. A word
 * searched from the search page is stored in the search-history table and listed on the next
 * search page until the clear button empties it. A history word touched on a results page runs a
 * new search there. A keyword that matches nothing shows a not-found message. Each screen is built
 * by hand from the intent the previous screen started, so the screens are reached in the order a
 * user would reach them.
 */
package com.valnorix.higo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.database.TableSearchHistory;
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

/** The rules search rests on: the history kept in the app's own table, and a keyword that finds nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchRulesTest {

	/**
	 * Runs once before any test, so every screen and every direct table query below works against
	 * the same backend.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Taps the home screen's search entry and builds the search activity from the intent that tap
	 * started. It asserts the target class first, so a wrong route fails here rather than later in
	 * a test.
	 */
	private Activity openSearch(ActivityMain main) throws Exception {
		Screens.tap(main.findViewById(R.id.searchMenu));
		Intent open = Screens.nextStarted(5000);
		assertEquals(ActivitySearch.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(ActivitySearch.class, open).setup().visible().get();
	}

	/**
	 * The home screen loads asynchronously, so this waits for the 精选 tab text before handing the
	 * screen back; a tap made earlier could land before the search entry is ready.
	 */
	private ActivityMain main() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		Screens.await("the home tab", 15000, () -> Screens.visibleTexts(main).contains("精选"));
		return main;
	}

	@Test
	public void searchedWordIsKeptInTheHistoryUntilCleared() throws Exception {
		ActivityMain main = main();
		Activity search = openSearch(main);
		EditText key = search.findViewById(R.id.searchKey);
		key.setText("托特包");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The history is checked in the table rather than on the screen, because the search page
		// hands over to the results at once. The row has to exist before the second search page
		// opens, or that page would show no history.
		Screens.await("the history row", 5000, () -> TableSearchHistory.queryAll().stream().anyMatch(h -> "托特包".equals(h.word)));

		Activity again = openSearch(main);
		Screens.await("the history shown", 5000, () -> Screens.visibleTexts(again).contains("托特包"));
		Screens.tap(again.findViewById(R.id.btnClear));
		Screens.await("the history cleared", 5000, () -> TableSearchHistory.queryAll().isEmpty());
		// After clearing, the whole history block must be hidden, not just left empty.
		assertTrue(!again.findViewById(R.id.ll_history).isShown());
	}

	/** A plain word of the history, touched on a results page, is searched there. */
	@Test
	public void historyWordOnTheResultsPageIsSearched() throws Exception {
		// The history is seeded straight into the table so the results page has a word to offer.
		// The single-character word finds five goods where the opening keyword finds two, and that
		// change in count is how the test tells that the second search ran.
		TableSearchHistory.insert(0, "包", "");
		ActivitySearchResultNew.open(main(), "靴", "goods", "", "input", "A_Index", true);
		Activity page = Robolectric.buildActivity(ActivitySearchResultNew.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the goods found", 30000, () -> Screens.visibleTexts(page).contains("为你找到了2件商品"));
		EditText key = page.findViewById(R.id.category_edittext);
		Screens.tap(key);
		// Emptying the focused field is what brings up the history panel here. The wait then
		// returns the panel only once it is shown and holds the seeded word, so the touch below
		// cannot miss.
		key.setText("");
		View history = Screens.await("the history", 10000, () -> {
			View v = page.findViewById(R.id.searchHistoryView);
			return v.isShown() && Screens.withText(v, "包") != null ? v : null;
		});
		Screens.touchText(history, "包");
		Screens.await("the word's goods", 15000, () -> Screens.visibleTexts(page).contains("为你找到了5件商品"));
	}

	@Test
	public void keywordThatFindsNothingSaysSo() throws Exception {
		ActivityMain main = main();
		ActivitySearchResultNew.open(main, "不存在的东西", "goods", "", "input", "A_Index", true);
		Intent result = Screens.nextStarted(5000);
		Activity page = Robolectric.buildActivity(ActivitySearchResultNew.class, result).setup().visible().get();
		List<String> shown = Screens.await("the empty result", 30000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.stream().anyMatch(s -> s.contains("没有找到")) ? t : null;
		});
		System.out.println("[empty] " + shown);
		// Apart from the not-found message, no text may start with the name of either seeded boot
		// brand, so no goods tile stands in for the empty result.
		assertTrue(shown.stream().noneMatch(s -> s.startsWith("Borealis ") || s.startsWith("Aster ")));
	}
}
