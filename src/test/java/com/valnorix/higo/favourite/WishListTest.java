/*
 * Logs in the second account, likes goods 1001 and 1002 through the backend's HTTP API, then opens
 * the wish-list screen. It checks that the rows start at the toolbar's bottom edge and deletes
 * 1001 through its row's swipe-menu button. It then confirms that both the screen and the
 * backend's favorite list have lost 1001 and kept 1002. The static helpers here are also used by
 * the other favourite tests.
 */
package com.valnorix.higo.favourite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.mine.care_me.like_me.ActivityMyWishList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 12: the wish list shows the liked goods that the backend holds, and its delete button drops one. */
@RunWith(RobolectricTestRunner.class)
public class WishListTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void wishListShowsAndDeletesLikedGoods() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		get("favorite/create?goods_id=1001&access_token=" + token);
		get("favorite/create?goods_id=1002&access_token=" + token);

		ActivityMyWishList page = Robolectric.buildActivity(ActivityMyWishList.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMyWishList.class)).setup().visible().get();
		Screens.await("the liked goods", 15000, () -> Screens.visibleTexts(page).contains("Aster 碎花连衣裙"));
		// the rows start right under the title bar
		int[] bar = new int[2], rows = new int[2];
		page.findViewById(R.id.toolbar).getLocationInWindow(bar);
		page.findViewById(R.id.refresh_view).getLocationInWindow(rows);
		// Exact equality, so any margin or padding between the toolbar and the list, even one
		// pixel, fails the test.
		assertTrue(rows[1] == bar[1] + page.findViewById(R.id.toolbar).getHeight());

		// Only rows currently attached to the list are searched, so the Aster row must be on
		// screen when this runs.
		View delete = rowButton(page.findViewById(R.id.swipeMenu_listView), "Aster 碎花连衣裙", "删除");
		Screens.tap(delete);
		Screens.await("the deleted goods gone", 15000, () -> !Screens.visibleTexts(page).contains("Aster 碎花连衣裙"));
		assertTrue(Screens.visibleTexts(page).contains("Borealis 丝质吊带裙"));
		// The favorites are read back from the backend, so the server state is checked and not
		// just the screen; the ids are matched with their quotes so that an id such as "10011"
		// would not count as "1001".
		String held = get("favorite/get_goods?access_token=" + token);
		assertFalse(held.contains("\"1001\""));
		assertTrue(held.contains("\"1002\""));
	}

	/** The row's swipe-menu button (with the given title) of the row that shows the given text. */
	static View rowButton(View list, String rowText, String button) {
		android.view.ViewGroup group = (android.view.ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			List<TextView> texts = new ArrayList<>();
			textViews(group.getChildAt(i), texts);
			if (texts.stream().anyMatch(t -> rowText.equals(t.getText().toString()))) {
				// The first TextView in the matching row whose text equals the button title is
				// returned; orElseThrow throws NoSuchElementException if the row has none, and
				// later rows are never examined.
				return texts.stream().filter(t -> button.equals(t.getText().toString())).findFirst().orElseThrow();
			}
		}
		// Reached only when no attached child shows the row text, for example when that row has
		// been scrolled out of view.
		throw new AssertionError("no row shows " + rowText);
	}

	/**
	 * Depth-first walk that appends every TextView in child order; views that are neither a
	 * TextView nor a ViewGroup are skipped.
	 */
	static void textViews(View view, List<TextView> out) {
		if (view instanceof TextView) {
			out.add((TextView) view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				textViews(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static String get(String path) throws Exception {
		// The stream is closed even when reading fails, and errors from openStream propagate to
		// the caller; the body is decoded as UTF-8 so Chinese names compare as written.
		try (InputStream in = new URL(Backend.url() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
