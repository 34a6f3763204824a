package com.valnorix.higo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoViewManager;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.onlive.ActivityOnLiveInfo;
import com.valnorix.higo.ui.home.onlive.ActivityOnLiveList;
import com.valnorix.higo.ui.livecoupon.LiveCouponImgDialog;
import com.valnorix.higo.ui.livecoupon.LiveCouponListDialog;
import com.valnorix.higo.ui.liveRecommend.LiveRecommendDialog;
import com.valnorix.higo.ui.rtmp.RtmpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The live banner's list: the shows on air, then those of tomorrow; a show's row opens its page with its goods. */
	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void liveListShowsTodayAndTomorrow() throws Exception {
		// A bare host activity gives the context that the list's intent is built from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// as utils.BannerUtil opens it for a live banner
		Activity list = Robolectric.buildActivity(ActivityOnLiveList.class, new Intent(host, ActivityOnLiveList.class)).setup().visible().get();
		Screens.await("the live shows", 15000, () -> Screens.visibleTexts(list).containsAll(java.util.Arrays.asList("米兰春装直播", "东京选物夜")));

		Screens.tapText(list.getWindow().getDecorView(), "米兰春装直播");
		// The row opens the show's page for a result, so its intent is taken from the for-result
		// queue, not from the plain started-activity queue.
		Activity page = Robolectric.buildActivity(ActivityOnLiveInfo.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get();
		Screens.await("the show's goods", 15000, () -> Screens.visibleTexts(page).containsAll(java.util.Arrays.asList("米兰春装直播", "Aster 碎花连衣裙", "Dune 双排扣大衣")));
		// getGlobalVisibleRect is true only when part of the view lies inside the window, so the
		// goods name must not be laid out off screen.
		assertTrue("the goods' name is on the screen", Screens.withText(page.getWindow().getDecorView(), "Aster 碎花连衣裙").getGlobalVisibleRect(new android.graphics.Rect()));
		// the shop's avatar under the show's title opens its group chat
		Screens.touchText(page.getWindow().getDecorView(), "群聊");
		// Only the started intent's target is checked; the group chat itself is not built.
		assertEquals(ActivityGroupChat.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
	}

	/** A show's page made again from its saved state, as when the phone is turned, still shows that show's goods. */
	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void livePageKeepsItsShowWhenRecreated() throws Exception {
		// The show is chosen by its id "lv1" in the open call, not by a tap on the list.
		ActivityOnLiveInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), "lv1");
		ActivityController<ActivityOnLiveInfo> page = Robolectric.buildActivity(ActivityOnLiveInfo.class, Screens.nextStarted(5000)).setup().visible();
		Screens.await("the show's goods", 15000, () -> Screens.visibleTexts(page.get()).contains("Aster 碎花连衣裙"));
		// recreate destroys the page and builds it again from its saved instance state, so the
		// show must come back from that state.
		page.recreate();
		Screens.await("the show's goods again", 15000, () -> Screens.visibleTexts(page.get()).contains("Aster 碎花连衣裙"));
	}

	/** A show still to come is signed up for on the live list and the sign-up cancelled; the list shows the account's sign-up (pf_status) when opened again. */
	@Test
	public void signUpAndCancelOnTheLiveList() throws Exception {
		Accounts.login("13800000002", "higo1234");
		// Tomorrow's show starts with the white icon, which means the account has not signed up.
		ImageView take = signUpIcon();
		assertEquals(R.drawable.icon_take_white, shadowOf(take.getDrawable()).getCreatedFromResId());
		Screens.tap(take);
		// The toast shows only after the backend has accepted the sign-up, so the wait covers the
		// round trip.
		Screens.await("the sign-up", 15000, () -> "嗯，你已经做好记号了，直播开始前通知你".equals(Screens.lastToast()));

		// A fresh list reads the sign-up state back from the backend, so the red icon proves the
		// sign-up was stored.
		ImageView again = signUpIcon();
		assertEquals(R.drawable.icon_take_red, shadowOf(again.getDrawable()).getCreatedFromResId());
		Screens.tap(again);
		// The same icon is polled, because the cancel swaps its drawable in place without
		// reloading the list.
		Screens.await("the cancel", 15000, () -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.icon_take_white);
		// A third list confirms that the cancel was stored, not only drawn.
		assertEquals(R.drawable.icon_take_white, shadowOf(signUpIcon().getDrawable()).getCreatedFromResId());
	}

	/** Opens the live list as a live banner does and answers the sign-up icon of tomorrow's show (lv2). */
	static ImageView signUpIcon() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Activity list = Robolectric.buildActivity(ActivityOnLiveList.class, new Intent(host, ActivityOnLiveList.class)).setup().visible().get();
		View title = Screens.await("tomorrow's show", 15000, () -> Screens.withText(list.getWindow().getDecorView(), "东京选物夜"));
		// The icon is looked up inside the title's parent row, so it belongs to that show and not
		// to the first icon_take in the list.
		return ((View) title.getParent()).findViewById(R.id.icon_take);
	}

	/** A live room link opens the room: once its page has loaded, the player plays the room's stream; its goods list puts a chosen size into the cart and leads to a goods page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void liveRoomPlaysItsStreamAndListsItsGoods() throws Exception {
		// the phone's media player knows the room's stream (a minute long); any other address fails to play
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.url() + "live/lv1.m3u8"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The token is kept to read the cart on the backend later.
		String token = Accounts.login("13800000002", "higo1234").token;
		RtmpActivity room = room();
		WebView page = room.findViewById(R.id.webview_rtmp);
		// Driving the chrome client's progress to 100 stands in for the page finishing its load,
		// which is what lets the player start.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		// The room's player is registered with VideoViewManager under the tag "rtmp".
		Screens.await("the stream playing", 15000, () -> VideoViewManager.instance().get("rtmp").isPlaying());

		// json_params is the URL-encoded empty object "{}"; the room's own show id is used.
		link(room, "higo://live_room_recommend_goods_list.higo?json_params=%7B%7D");
		Screens.await("the room's goods", 15000, () -> Screens.visibleTexts(room).contains("Dune 双排扣大衣"));
		Screens.touchText(room.findViewById(R.id.dialog_right_protection), "关闭");
		// Closing the dialog removes its view from the room, so getDlgView answers null.
		assertNull(LiveRecommendDialog.getDlgView(room));
		Thread.sleep(1000); // the app ignores the same link again within a second
		link(room, "higo://live_room_recommend_goods_list.higo?json_params=%7B%7D");
		Screens.await("the room's goods again", 15000, () -> Screens.visibleTexts(room).contains("Dune 双排扣大衣"));
		// The goods dialog's RecyclerView; child 0 is the first row, and child 1 below is the
		// second row.
		RecyclerView goods = room.findViewById(R.id.dialog_right_protection).findViewById(R.id.rv);
		Screens.touchText(goods.getChildAt(0), "选购");
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(room));
		// The size text must have a width before it is touched, or the touch would land on a view
		// not yet laid out.
		Screens.await("the sizes drawn", 5000, () -> Screens.withText(picker, "M").getWidth() > 0);
		Screens.touchText(picker, "白色");
		Screens.touchText(picker, "M");
		// One tap on ivAdd, and the cart check below expects a quantity of "2".
		Screens.touch(picker.findViewById(R.id.ivAdd));
		Screens.touchText(picker, "购买");
		// The cart is read from the backend, so this proves the purchase was sent, not only shown.
		Screens.await("the goods in the cart", 15000, () -> Backend.call("shopping_trolley/get_list", "access_token", token).contains("\"shopping_quantity\":\"2\""));
		// rl_img is the second row's picture, which opens that goods' page.
		Screens.tap(goods.getChildAt(1).findViewById(R.id.rl_img));
		Intent next = Screens.nextStarted(5000);
		assertEquals(ActivityGoodInfo.class.getName(), next.getComponent().getClassName());
		// The second row's goods is expected to carry id "1004" in the goods page's extra.
		assertEquals("1004", next.getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));
	}

	/** The room's coupon offer: tapping its picture takes the coupons, which are then listed as taken, each row read whole on a narrow window. */
	@Test
	@Config(qualifiers = "w320dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
	public void liveCouponIsTakenInTheRoom() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		RtmpActivity room = room();
		link(room, "higo://live_room_robcoupons.higo?json_params=%7B%7D");
		// The lambda answers null until the latest dialog is the coupon picture dialog.
		Dialog offer = Screens.await("the coupon offer", 15000, () -> ShadowDialog.getLatestDialog() instanceof LiveCouponImgDialog ? ShadowDialog.getLatestDialog() : null);
		Screens.touchText(offer.getWindow().getDecorView(), "领取优惠券");
		// Taking the coupons replaces the offer with the list dialog, which is awaited the same
		// way.
		Dialog taken = Screens.await("the taken coupons", 15000, () -> ShadowDialog.getLatestDialog() instanceof LiveCouponListDialog ? ShadowDialog.getLatestDialog() : null);
		Screens.await("the coupon's row", 15000, () -> Screens.withText(taken.getWindow().getDecorView(), "新人券") != null);
		// the row reads whole on a narrow window: 已领取 on one line beside the coupon's terms
		TextView mark = (TextView) Screens.withText(taken.getWindow().getDecorView(), "已领取");
		// getLineCount is 0 until the text is laid out, so the lambda answers null until then;
		// after that the mark must fit on a single line.
		assertEquals(1, (int) Screens.await("the row laid out", 5000, () -> mark.getLineCount() > 0 ? mark.getLineCount() : null));
		// collect_window 0 on the backend means the offer has been used up for this account.
		assertTrue(Backend.call("live/Pop_live_coupon", "access_token", token, "activity_id", "lv1").contains("\"collect_window\":0"));
		Screens.touchText(taken.getWindow().getDecorView(), "关闭");
		assertFalse(taken.isShowing());
	}

	/** Opens live show lv1's room from a higo:// link, as a banner or web page does, and waits until it has asked for its page. */
	public static RtmpActivity room() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// menu_url points at the backend's agreement page, so the wait below can recognise that
		// load as the room's page.
		String params = "{\"activity_id\":\"lv1\",\"menu_url\":\"" + Backend.url() + "page/agreement\"}";
		// The JSON holds quotes, colons and slashes, so it is URL-encoded as UTF-8 before going
		// into the query.
		Screens.openLink(host, "higo://live_room_enter.higo?json_params=" + URLEncoder.encode(params, "UTF-8"));
		// The link handler started the room from the host, so the room is built from the host's
		// next started intent.
		RtmpActivity room = Robolectric.buildActivity(RtmpActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		WebView page = room.findViewById(R.id.webview_rtmp);
		Screens.await("the room's page", 15000, () -> (Backend.url() + "page/agreement").equals(shadowOf(page).getLastLoadedUrl()));
		return room;
	}

	/** A link that the room's page follows. */
	public static void link(RtmpActivity room, String url) {
		WebView page = room.findViewById(R.id.webview_rtmp);
		// shouldOverrideUrlLoading must answer true, which means the app handled the higo link
		// itself instead of letting the WebView load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
	}
}
