package com.valnorix.higo.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.home.goodinfo.ActivityApproveGoodsDetail;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsInfoViewpagerUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Job 5, the goods page: info and body cards from the backend, the tags as pictures, a SKU chosen into the cart, the goods liked into the wish list and taken back, an album that holds the goods opened from its card, who vouched for them from the shows strip's first card. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Opens the goods page as its callers do and waits until it shows the goods. */
	static ActivityGoodInfo open(String goodsId, String name) throws Exception {
		ActivityGoodInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), goodsId);
		Intent intent = Screens.nextStarted(5000);
		ActivityGoodInfo page = Robolectric.buildActivity(ActivityGoodInfo.class, intent).setup().visible().get();
		Screens.await("the goods page", 15000, () -> Screens.visibleTexts(page).contains(name));
		return page;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void goodsGoIntoTheCartAndTheWishList() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		assertTrue(Screens.visibleTexts(page).contains("¥ 1299"));
		Screens.await("the name drawn", 5000, () -> Screens.withText(page.getWindow().getDecorView(), "Aster 碎花连衣裙").getWidth() > 0);
		// signed in, the coupons that its price (1299) can use
		Screens.await("the coupon line", 15000, () -> Screens.visibleTexts(page).contains("可用优惠券：满199减30，满999减100"));

		Screens.touch(page.findViewById(R.id.addCart));
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(page));
		Screens.await("the sizes drawn", 5000, () -> Screens.withText(picker, "M").getWidth() > 0);
		Screens.touchText(picker, "白色");
		Screens.touchText(picker, "M");
		Screens.touch(picker.findViewById(R.id.ivAdd));
		assertEquals("2", ((TextView) picker.findViewById(R.id.tvNum)).getText().toString());
		Screens.touch(picker.findViewById(R.id.btn_complete));
		Screens.await("the goods in the cart", 15000,
				() -> Backend.call("shopping_trolley/get_list", "access_token", token).contains("\"sku_id\":\"100104\""));

		// scrolled to the likers strip, the like runs its strip's heart and can be taken back
		ListView body = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
		for (int i = 0; body.findViewById(R.id.proPeoplesView) == null && i < body.getCount(); i++) {
			body.setSelection(i);
			Screens.await("the row", 3000, () -> true);
		}
		assertTrue(body.findViewById(R.id.proPeoplesView) != null);
		View like = page.findViewById(R.id.iv_like);
		Screens.tap(like);
		Screens.await("the goods in the wish list", 15000,
				() -> Backend.call("favorite/get_goods", "access_token", token).contains("\"goods_id\":\"1001\""));
		Screens.await("the heart enabled again", 5000, like::isEnabled);
		assertTrue(Screens.visibleTexts(page).contains("1人推荐了这个单品"));
		Screens.tap(like);
		Screens.await("the goods out of the wish list", 15000,
				() -> !Backend.call("favorite/get_goods", "access_token", token).contains("\"goods_id\":\"1001\""));
		Screens.await("the heart enabled again", 5000, like::isEnabled);
	}

	@Test
	public void theBodyShowsTheShopDescriptionPicturesBrandAndShowsUnderStruckListPrice() throws Exception {
		String other = JsonParser.parseString(Backend.call("account/login", "mobile", "13800000002", "password", "higo1234"))
				.getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
		Backend.call("v7/show/create", "access_token", other, "goods_id", "1002", "content", "丝质很顺滑，尺码正好。");
		ActivityGoodInfo page = open("1002", "Borealis 丝质吊带裙");
		TextView old = page.findViewById(R.id.oldPrice);
		assertEquals("¥ 2338", old.getText().toString());
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(Screens.visibleTexts(page).contains("¥ 1299"));
		assertEquals("logged out, no empty coupon line", View.GONE, page.findViewById(R.id.tv_coupon_goodsid).getVisibility());

		ListView body = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
		Set<String> texts = new HashSet<>();
		Set<Integer> pictures = new HashSet<>();
		for (int i = 0; i < body.getCount(); i++) {
			body.setSelection(i);
			Screens.await("the row", 3000, () -> true);
			texts.addAll(Screens.visibleTexts(page));
			for (int k = 0; k < body.getChildCount(); k++) {
				View row = body.getChildAt(k);
				if (row.findViewById(R.id.tvNote) != null && row.findViewById(R.id.image).getHeight() > 0) pictures.add(body.getFirstVisiblePosition() + k);
			}
		}
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("巴黎橱窗", "法国 巴黎", "北极光出品的丝质吊带裙，女装·连衣裙。", "进入品牌", "丝质很顺滑，尺码正好。")));
		assertEquals(3, pictures.size());
	}

	/** The tags of Aster 碎花连衣裙 (新品, 限时折扣) show as pictures in a column at the main picture's top right. */
	@Test
	public void theTagsShowAsPicturesOnTheMainPicture() throws Exception {
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		ViewGroup tags = page.findViewById(R.id.tagImageGroup);
		assertEquals(2, tags.getChildCount());
		Screens.await("the tag pictures loaded", 15000, () -> {
			for (int i = 0; i < tags.getChildCount(); i++) {
				Drawable d = ((ImageView) tags.getChildAt(i)).getDrawable();
				if (d == null || d.getIntrinsicWidth() <= 0) return false; // the placeholder, a colour
			}
			return tags.isShown();
		});
	}

	/** Dragged with a finger until the in-list tabs pass the top, one 商品介绍 tab shows at each stop: the floating bar lies over the list's top, over the in-list tabs it replaces; a finger on its tab then puts the section's first row right under it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void oneTabBarShowsAtATime() throws Exception {
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		ListView body = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
		View bar = page.findViewById(R.id.layout_tab_float);
		boolean both = false;
		for (int i = 0; i < 30 && !(bar.isShown() && Screens.withText(body, "商品介绍") == null); i++) {
			int[] at = new int[2];
			body.getLocationInWindow(at);
			Screens.drag(body, body.getWidth() / 2f, at[1] + body.getHeight() * 0.8f, 0, -40);
			int[] last = {Integer.MIN_VALUE};
			Screens.await("the list settled", 5000, () -> last[0] == (last[0] = body.getFirstVisiblePosition() * 10000 + body.getChildAt(0).getTop()));
			long seen = Screens.visibleTexts(page).stream().filter("商品介绍"::equals).count();
			View inList = Screens.withText(body, "商品介绍");
			Rect tab = new Rect(), over = new Rect();
			if (inList != null && bar.isShown() && inList.getGlobalVisibleRect(tab) && bar.getGlobalVisibleRect(over) && over.contains(tab)) seen--;
			assertTrue("商品介绍 shown " + seen + " times", seen <= 1);
			both |= inList != null && bar.isShown();
		}
		assertTrue("no stop with the in-list tabs under the floating ones", both);
		Screens.touchText(bar, "商品介绍");
		Screens.await("the jump", 3000, () -> true);
		View intro = Screens.withText(body, "阿斯特出品的碎花连衣裙，女装·连衣裙。");
		View row = body.getChildAt(body.getPositionForView(intro) - body.getFirstVisiblePosition());
		int[] rowAt = new int[2], barAt = new int[2];
		row.getLocationInWindow(rowAt);
		bar.getLocationInWindow(barAt);
		assertEquals("the section's first row's top", barAt[1] + bar.getHeight(), rowAt[1]);
	}

	/** The album card lists the albums that hold the goods (Aster 碎花连衣裙 is in 通勤穿搭); a finger on one opens it. */
	@Test
	public void theAlbumCardOpensAnAlbumThatHoldsTheGoods() throws Exception {
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		View card = topRowWith(page, "收录此单品的专辑");
		assertTrue("no album card", card != null);
		View album = card;
		Screens.await("the album drawn", 5000, () -> Screens.withText(album, "通勤穿搭") != null && Screens.withText(album, "通勤穿搭").getWidth() > 0);
		Screens.touchText(card, "通勤穿搭");
		Intent opened = Screens.nextStarted(5000);
		assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("501", opened.getStringExtra("collection_id"));
	}

	/** The shows strip starts with the 认证 card (the show of Aster 碎花连衣裙 vouches for it); a finger on it lists who vouched. */
	@Test
	public void theShowsStripsApproveCardListsWhoVouched() throws Exception {
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		View row = topRowWith(page, "1位买家认证");
		assertTrue("no approve card", row != null);
		View card = Screens.withText(row, "1位买家认证");
		Screens.touch(card);
		Intent opened = Screens.nextStarted(5000);
		assertEquals(ActivityApproveGoodsDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals("1001", opened.getStringExtra("goods_id"));
	}

	/** Scrolls the page's body row by row until the row at its top shows the text; that row, or null. */
	static View topRowWith(ActivityGoodInfo page, String text) throws Exception {
		ListView body = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
		for (int i = 0; i < body.getCount(); i++) {
			body.setSelection(i);
			Screens.await("the row", 3000, () -> true);
			View top = body.getChildAt(0);
			if (top != null && Screens.withText(top, text) != null) return top;
		}
		return null;
	}

	/** Goods the backend does not have (an error code): the page says it failed and takes its waiting dialog down. */
	@Test
	public void goodsTheBackendLacksSayItFailedAndCloseTheWait() throws Exception {
		ActivityGoodInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), "999999");
		Robolectric.buildActivity(ActivityGoodInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the failure shown", 15000, () -> "获取单品详情失败".equals(Screens.lastToast()));
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** The picture viewer over the goods page, closed and at once opened again while it still shrinks, shows; closed, it goes. */
	@Test
	public void aPictureOpenedAgainWhileTheViewerClosesShows() throws Exception {
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		View viewer = View.inflate(page, R.layout.goods_pics_preview_item, null);
		((ViewGroup) page.findViewById(android.R.id.content)).addView(viewer);
		ActivityGoodsInfoViewpagerUtil pictures = new ActivityGoodsInfoViewpagerUtil(page, viewer);
		pictures.showPictureAt(0);
		Screens.await("the viewer shown", 3000, () -> viewer.getAnimation() == null);
		pictures.hide();
		View screen = page.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888))); // its first frame
		pictures.showPictureAt(0);
		Screens.await("the viewer shown again", 3000, () -> viewer.getAnimation() == null);
		assertEquals(View.VISIBLE, viewer.getVisibility());
		assertEquals("the top bar hidden under the viewer", View.GONE, page.findViewById(R.id.toolbar).getVisibility());
		pictures.hide();
		Screens.await("the viewer closed", 3000, () -> viewer.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());
	}
}
