package com.valnorix.higo.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBoardList;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.buyerCircle.detail_new.BuyCircleShopCouponHeader;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponView;
import com.valnorix.higo.ui.buyerCircle.detail_new.SubjectListActivity;
import com.valnorix.higo.ui.buyerCircle.new_circle.ActivityBuyerCircleOptimzeNew;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** A circle link opens the buyer's circle: the shop's card (its 简介 folding its words), then its goods further down. */
	@Test
	public void circleLinkShowsTheShopAndItsGoods() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Screens.openLink(host, "higo://circle_detail.higo?json_params=%7B%22group_id%22%3A%22g1%22%7D");
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityBuyerCircle.class.getName(), next.getComponent().getClassName());
		Activity circle = Robolectric.buildActivity(ActivityBuyerCircle.class, next).setup().visible().get();
		ListView list = circle.findViewById(R.id.goodsList);
		Screens.await("the circle", 15000, () -> list.getCount() > list.getHeaderViewsCount() + 1);
		list.setSelection(1);
		Screens.await("the shop card", 5000, () -> Screens.visibleTexts(circle).containsAll(java.util.Arrays.asList("米兰买手小铺", "实名认证买手")));
		assertEquals("关注", ((TextView) circle.findViewById(R.id.aboutBtn)).getText().toString());
		// 简介 folds the shop's words away and stays where the finger found it, at the right
		View intro = Screens.withText(circle.getWindow().getDecorView(), "简介");
		int[] before = new int[2], after = new int[2];
		intro.getLocationInWindow(before);
		Screens.touch(intro);
		assertFalse(circle.findViewById(R.id.jianJie).isShown());
		shadowOf(Looper.getMainLooper()).idle();
		intro.getLocationInWindow(after);
		assertEquals(before[0], after[0]);
		list.setSelection(list.getHeaderViewsCount());
		// the newest first
		Screens.await("the shop's goods", 5000, () -> Screens.visibleTexts(circle).contains("Dune 木质香水"));
	}

	/** The circle home's tabs list the buyers' circles, the first one as it opens; a circle opens its page. */
	@Test
	public void circleHomeListsCircles() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity home = open(host, "higo://buyer_group.higo", ActivityBuyerCircleOptimzeNew.class);
		Screens.await("the tabs", 15000, () -> Screens.visibleTexts(home).containsAll(Arrays.asList("推荐", "附近")));
		Screens.await("the first tab's circles", 15000, () -> Screens.visibleTexts(home).contains("米兰买手小铺"));
		Screens.tapText(home.getWindow().getDecorView(), "附近");
		Screens.await("the circles", 15000, () -> Screens.visibleTexts(home).contains("米兰买手小铺"));
		Screens.tapText(home.getWindow().getDecorView(), "米兰买手小铺");
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityBuyerCircle.class.getName(), next.getComponent().getClassName());
	}

	/** A shop's subjects (from its circle page's board header: only the albums of the shop), a board of its goods (kept in the wish list by its dialog) and a circle search. A tall screen shows the board header whole. */
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void subjectsBoardsAndSearch() throws Exception {
		Accounts.login("13800000001", "higo1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity board = open(host, "higo://board_list.higo?json_params=%7B%22board_id%22%3A%22bd2%22%2C%22shop_id%22%3A%22102%22%7D", ActivityBoardList.class);
		Screens.await("the board", 15000, () -> Screens.visibleTexts(board).containsAll(Arrays.asList("巴黎橱窗", "Borealis 丝质吊带裙")));
		Screens.touchText(board.getWindow().getDecorView(), "收藏"); // the board's goods, kept in the wish list
		Screens.touchText(board.getWindow().getDecorView(), "确定");
		Screens.await("the board kept", 10000, () -> "已加入心愿单".equals(Screens.lastToast()));
		Activity circle = open(host, "higo://circle_detail.higo?json_params=%7B%22group_id%22%3A%22g1%22%7D", ActivityBuyerCircle.class);
		View strip = Screens.await("the board header", 15000, () -> circle.<View>findViewById(R.id.recycler_view));
		Screens.await("the board's goods", 5000, () -> {
			View name = Screens.withText(strip, "Fjord 开衫毛衣");
			return name != null && name.getGlobalVisibleRect(new Rect());
		});
		int[] title = new int[2], cover = new int[2], goods = new int[2];
		circle.findViewById(R.id.tv_board).getLocationInWindow(title);
		circle.findViewById(R.id.album_image).getLocationInWindow(cover);
		strip.getLocationInWindow(goods);
		assertTrue("title, cover, goods one under another", title[1] < cover[1] && cover[1] < goods[1]);
		Screens.tap(circle.findViewById(R.id.allBoards));
		Intent next = shadowOf(circle).getNextStartedActivity();
		assertEquals(SubjectListActivity.class.getName(), next.getComponent().getClassName());
		Activity subjects = Robolectric.buildActivity(SubjectListActivity.class, next).setup().visible().get();
		Screens.await("the shop's subjects", 15000, () -> Screens.visibleTexts(subjects).containsAll(Arrays.asList("米兰街头", "意式街头风")));
		assertFalse(Screens.visibleTexts(subjects).contains("通勤穿搭"));
		Activity search = open(host, "higo://search_group.higo?json_params=%7B%22keyword%22%3A%22%E7%B1%B3%E5%85%B0%22%7D", ActivitySearchResultNew.class);
		Screens.await("the circles found", 15000, () -> Screens.visibleTexts(search).contains("米兰买手小铺"));
	}

	/** A franchised shop's page (东京选物) goes up under a finger dragged up it, and its goods come into sight. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void franchisedShopScrollsUnderAFinger() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity shop = open(host, "higo://circle_detail.higo?json_params=%7B%22group_id%22%3A%22g3%22%7D", ActivityBuyerCircle.class);
		ListView list = shop.findViewById(R.id.goodsList);
		Screens.await("the shop's goods", 15000, () -> list.getCount() > list.getHeaderViewsCount() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		list.getLocationInWindow(at);
		int top = list.getChildAt(0).getTop(), first = list.getFirstVisiblePosition();
		int x = at[0] + list.getWidth() / 2, y = at[1] + list.getHeight() * 3 / 4, dy = -list.getHeight() / 2;
		Screens.drag(list, x, y, 0, dy);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the page went up", list.getFirstVisiblePosition() > first || list.getChildAt(0).getTop() < top);
	}

	/** A shop's page shows the coupons it hands out; one taken there by touch lands in the account's wallet and its card turns taken. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aShopCouponTakenOnItsPageLandsInTheAccount() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity shop = open(host, "higo://circle_detail.higo?json_params=%7B%22group_id%22%3A%22g1%22%7D", ActivityBuyerCircle.class);
		ListView list = shop.findViewById(R.id.goodsList);
		Screens.await("the shop's page", 15000, () -> list.getCount() > list.getHeaderViewsCount() + 1);
		// the coupon strip is a header of the page: brought to the top, as a finger scrolls it there
		for (int i = 0; i < list.getHeaderViewsCount() && !(list.getChildAt(0) instanceof BuyCircleShopCouponHeader); i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View card = Screens.withText(list, "满199减20");
		while (!(card instanceof ShopCouponView)) card = (View) card.getParent();
		assertEquals(View.GONE, card.findViewById(R.id.iv_coupon_tip).getVisibility());
		Screens.touch(card.findViewById(R.id.faceValue));
		Screens.await("the coupon in the wallet", 15000, () -> Backend.call("coupon/couponList", "access_token", token).contains("\"sc1012\""));
		View taken = card;
		Screens.await("the card marked taken", 5000, () -> taken.findViewById(R.id.iv_coupon_tip).getVisibility() == View.VISIBLE);
		// a coupon that comes without its collect status is still drawn
		ShopCouponModel bare = new ShopCouponModel();
		bare.coupon_type = "1";
		bare.coupon_desc = "满99减10";
		ShopCouponView plain = new ShopCouponView(shop);
		plain.setData(bare);
		assertEquals("满99减10", ((TextView) plain.findViewById(R.id.couponTitle)).getText().toString());
	}

	static Activity open(Activity host, String link, Class<? extends Activity> screen) {
		Screens.openLink(host, link);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}
}
