package com.valnorix.higo.goods;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The goods page: opened as its callers open it, it shows the goods from the backend. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void goodsPageShowsTheGoods() throws Exception {
		ActivityGoodInfo.open(RuntimeEnvironment.getApplication(), "1001");
		Intent intent = Screens.nextStarted(5000);
		Activity page = Robolectric.buildActivity(ActivityGoodInfo.class, intent).setup().visible().get();
		List<String> texts = Screens.await("the goods page", 15000, () -> {
			List<String> t = Screens.visibleTexts(page);
			return t.toString().contains("碎花连衣裙") ? t : null;
		});
		System.out.println("[goods] " + texts);
		assertTrue(texts.toString().contains("1299"));
	}
}
