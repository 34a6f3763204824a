package com.valnorix.higo.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A circle link opens the buyer's circle: the shop's card, then its goods further down. */
	@Test
	public void circleLinkShowsTheShopAndItsGoods() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SchemeUtils.openScheme(host, "higo://circle_detail.higo?json_params=%7B%22group_id%22%3A%22g1%22%7D");
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityBuyerCircle.class.getName(), next.getComponent().getClassName());
		Activity circle = Robolectric.buildActivity(ActivityBuyerCircle.class, next).setup().visible().get();
		ListView list = circle.findViewById(R.id.goodsList);
		Screens.await("the circle", 15000, () -> list.getCount() > list.getHeaderViewsCount() + 1);
		list.setSelection(1);
		Screens.await("the shop card", 5000, () -> Screens.visibleTexts(circle).containsAll(java.util.Arrays.asList("米兰买手小铺", "实名认证买手")));
		list.setSelection(list.getHeaderViewsCount());
		Screens.await("the shop's goods", 5000, () -> Screens.visibleTexts(circle).contains("Ember 羊毛短外套"));
	}
}
