package com.valnorix.higo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.buyerCircle.detail_new.BoardGoodsItemView;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.home_shop.ActivityHomeShopMore;
import com.valnorix.higo.ui.main.ActivityMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The buyers' shops: their list, a shop's page with its own goods, one of them opening the goods page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void shopListOpensAShopWhoseGoodsOpenTheGoodsPage() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup().visible().get();
		ActivityHomeShopMore.start(main);
		Activity shops = EventsTest.started(ActivityHomeShopMore.class);
		EventsTest.shows(shops, "米兰买手小铺", "巴黎橱窗");
		// each shop shows its picture, as tall as the picture's shape makes it (a square one here)
		View shopPicture = shops.findViewById(R.id.iv_shopItem);
		// For a square picture, the height equals the width once laid out.
		Screens.await("the shop's picture", 15000, () -> shopPicture.getHeight() == shopPicture.getWidth());
		Screens.tap(HomeFeedTest.find(shops.getWindow().getDecorView(), "巴黎橱窗"));
		Activity shop = EventsTest.started(ActivityBuyerCircle.class);
		// the newest first (the page's first sort), a page of four
		List<String> goods = EventsTest.shows(shop, "巴黎橱窗", "Aster 保湿精华", "Grove 高领针织衫");
		System.out.println("[shop] " + goods);
		// Newest first: Aster 保湿精华 comes before Grove 高领针织衫.
		assertTrue(goods.indexOf("Aster 保湿精华") < goods.indexOf("Grove 高领针织衫"));
		// only this shop's goods (Aster 碎花连衣裙 is sold in London)
		assertTrue(goods.stream().noneMatch(s -> s.equals("Aster 碎花连衣裙")));
		// a goods name stands under its own picture
		View name = Screens.withText(shop.getWindow().getDecorView(), "Grove 高领针织衫");
		View cell = name;
		while (!(cell instanceof BoardGoodsItemView)) cell = (View) cell.getParent();
		View picture = cell.findViewById(R.id.goodImage);
		int[] n = new int[2], p = new int[2];
		name.getLocationInWindow(n);
		picture.getLocationInWindow(p);
		// The name's top lies at or below the picture's bottom edge.
		assertTrue(n[1] >= p[1] + picture.getHeight());
		// the price tab shows its word, and a tap on it sorts by price (the tab turns red)
		TextView price = (TextView) Screens.withText(shop.getWindow().getDecorView(), "价格");
		// the sort tabs stand in one row
		int[] p1 = new int[2], p2 = new int[2];
		price.getLocationInWindow(p1);
		Screens.withText(shop.getWindow().getDecorView(), "销量").getLocationInWindow(p2);
		// The same top in the window for both tabs means they share one row.
		assertEquals(p1[1], p2[1]);
		Screens.tapText(shop.getWindow().getDecorView(), "价格");
		// Checked right after the tap, with no wait, so the colour must change at once.
		assertEquals(shop.getResources().getColor(R.color.common_red), price.getCurrentTextColor());
		Screens.tap(HomeFeedTest.find(shop.getWindow().getDecorView(), "Grove 高领针织衫"));
		// Only the Intent is checked. The goods page is left unbuilt, and the shop page stays in
		// use below.
		assertEquals("1007", EventsTest.opened(ActivityGoodInfo.class).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
		// a finger on 正品保障 opens its sheet with the seed's guarantees
		Screens.touchText(shop.getWindow().getDecorView(), "正品保障");
		EventsTest.shows(shop, "买手实名认证", "假一赔十", "关闭");
	}
}
