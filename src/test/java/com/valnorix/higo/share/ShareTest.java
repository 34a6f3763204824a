/*
 * Robolectric tests that open the app's share entry points (buyer circle panel, goods sheet and
 * its QR window, shop sheet, live room, show, album and life post) against the local backend and
 * check what each share hands over. Tests that check WeChat first install a recording proxy into
 * HiGo's wxApi field and read its requests in the order sent. QQ is checked through the Bundle
 * from getTecent().getLastParams(), and Weibo through WeiboShareSDK.getSentRequests(). Pages are
 * opened by taking the intent a host activity started and building that activity from it. QR codes
 * are read back with ZXing and compared with Backend.url() plus a share path.
 */
package com.valnorix.higo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.album.AlbumDetailActivity;
import com.valnorix.higo.ui.buyerCircle.CircleHeaderClickListener;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.live.LiveTest;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.HGShareQRCodeView;
import com.valnorix.higo.ui.life_show.ActivityLifeDetail;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.utils.share_util.WeiboShareActivity;
import com.valnorix.higo.widget.views.HGShareView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before any test of the class; every page here loads from this backend, so it
		// must be up before the first activity is built.
		Backend.start();
		// windows kept on the display as a phone keeps them (the QR share window asks for an offset of a screen's height)
		System.setProperty("robolectric.windowManager.useRequestedSize", "true");
	}

	/** The circle's share button opens the share panel; QQ gets the circle's title and link, and the link can be copied. */
	@Test
	public void sharePanelHandsTheLinkToQqAndTheClipboard() throws Exception {
		// A bare Activity only hosts the started intents that the shadow records; panel() reads
		// the next one from it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityShareViewNew panel = panel(host);
		// getGlobalVisibleRect is true only when part of the view is on the screen, which needs
		// the window made visible in panel().
		assertTrue("the panel's entries are on the screen", Screens.withText(panel.getWindow().getDecorView(), "QQ").getGlobalVisibleRect(new android.graphics.Rect()));
		tap(panel, "QQ");
		// Read straight after the tap with no wait, so the QQ hand-over is expected to happen
		// within the click.
		Bundle handed = HiGo.getInstance().getTecent().getLastParams();
		assertEquals("全球买手圈", handed.getString("title"));
		assertEquals(ServerConfig.BASE_URL, handed.getString("targetUrl"));
		assertTrue(panel.isFinishing());

		// The first panel finished after the QQ tap, as asserted above, so a fresh one is started
		// from the same host for 复制链接.
		ActivityShareViewNew again = panel(host);
		tap(again, "复制链接");
		ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ServerConfig.BASE_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", Screens.lastToast());
	}

	/** The goods page's share sheet: its QR code holds the goods' link; Weibo gets the goods' title and link with the card, WeChat friends the card; its 二维码 window gives the card to WeChat Moments. */
	@Test
	public void goodsShareGoesToWeiboAndWechatWithItsQrCode() throws Exception {
		// Installed before the page opens, so its shares reach the recording proxy; the list is
		// fresh, so the friends share lands at index 0 and the Moments share at index 1.
		List<BaseReq> wechat = wechat();
		ActivityGoodInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
		// nextStarted waits up to 5000 ms for the intent that open() started; visible() attaches
		// the window so the visibility checks and taps below work.
		ActivityGoodInfo page = Robolectric.buildActivity(ActivityGoodInfo.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the goods page", 15000, () -> Screens.visibleTexts(page).contains("Aster 碎花连衣裙"));
		android.support.v7.widget.Toolbar toolbar = page.findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
		String link = Backend.url() + "share/goods/1001";
		// The drawable must be a BitmapDrawable or the cast fails; the QR it shows must read back
		// as the goods' share link.
		assertEquals(link, decode(((BitmapDrawable) ((ImageView) page.hgShareView.findViewById(R.id.iv_code)).getDrawable()).getBitmap()));

		Screens.await("the sheet's entries, with their words", 5000, () -> Screens.withText(page.hgShareView, "微博").getGlobalVisibleRect(new android.graphics.Rect()));
		Screens.tap(page.hgShareView.findViewById(R.id.iv_sina));
		Intent weibo = Screens.nextStarted(5000);
		// Building WeiboShareActivity from the started intent runs its setup; the test then polls
		// WeiboShareSDK for the request it sends.
		Robolectric.buildActivity(WeiboShareActivity.class, weibo).setup();
		// The lambda gives null while no request is recorded, otherwise the multiMessage of the
		// latest one, so only the most recent request is checked.
		WeiboMultiMessage sent = Screens.await("the Weibo share", 15000,
				() -> WeiboShareSDK.getSentRequests().isEmpty() ? null : WeiboShareSDK.getSentRequests().get(WeiboShareSDK.getSentRequests().size() - 1).multiMessage);
		assertEquals(link, sent.mediaObject.actionUrl);
		assertEquals("Aster 碎花连衣裙", sent.mediaObject.title);
		// The message is the text itself, so a failure shows what Weibo got; it must start with
		// the title and end with the link.
		assertTrue(sent.textObject.text, sent.textObject.text.startsWith("Aster 碎花连衣裙") && sent.textObject.text.endsWith(link));
		assertTrue(sent.imageObject != null);

		toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
		Screens.tap(page.hgShareView.findViewById(R.id.iv_wechat));
		Screens.await("the WeChat share", 15000, () -> !wechat.isEmpty());
		SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// WeChat friends get the card as an image object with a non-empty thumbnail, not as a
		// webpage object.
		assertTrue(req.message.mediaObject instanceof WXImageObject && req.message.thumbData.length > 0);

		// 二维码: the share card in its own window, whose buttons give it to WeChat Moments
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
		Screens.tap(page.hgShareView.findViewById(R.id.iv_qrcode));
		// getLatestDialog gives the last dialog shown; the lambda returns it only once it is the
		// HGShareQRCodeView, so an earlier dialog does not end the wait.
		android.app.Dialog qr = Screens.await("the QR share", 5000, () -> ShadowDialog.getLatestDialog() instanceof HGShareQRCodeView ? ShadowDialog.getLatestDialog() : null);
		assertTrue(qr.findViewById(R.id.iv_share_img).getWidth() > 0 && Screens.withText(qr.getWindow().getDecorView(), "朋友圈") != null);
		Screens.tap(qr.findViewById(R.id.iv_wechat_timeline));
		// Index 0 still holds the friends share from above, so the Moments share must be the
		// second entry.
		Screens.await("the Moments share", 15000, () -> wechat.size() == 2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) wechat.get(1)).scene);
	}

	/** The shop page's 分享: its sheet's 微信好友, touched with a finger, gives WeChat friends the shop's link. */
	@Test
	public void shopShareSheetGoesToWechatFriendsByTouch() throws Exception {
		List<BaseReq> wechat = wechat();
		// The page is opened with "g2", while the link checked below ends in shop 102.
		ActivityBuyerCircle.open(Robolectric.buildActivity(Activity.class).setup().get(), "g2");
		ActivityBuyerCircle shop = Robolectric.buildActivity(ActivityBuyerCircle.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the shop", 20000, () -> Screens.visibleTexts(shop).contains("巴黎橱窗"));
		Screens.touch(shop.findViewById(R.id.btn_share));
		Screens.touchText(shop.getWindow().getDecorView(), "微信好友");
		Screens.await("the WeChat share", 15000, () -> !wechat.isEmpty());
		SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(Backend.url() + "share/shop/102", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	/** The live room's share: the backend's share code becomes a card holding the link's QR code, which WeChat Moments get as a picture. */
	@Test
	public void liveRoomShareCardGoesToWechatMoments() throws Exception {
		List<BaseReq> wechat = wechat();
		Accounts.login("13800000001", "higo1234");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RtmpActivity room = LiveTest.room();
		// json_params is a percent-encoded empty JSON object; the panel this opens is awaited for
		// up to 15000 ms.
		LiveTest.link(room, "higo://live_room_share.higo?json_params=%7B%7D");
		ActivityShareViewNew panel = Robolectric.buildActivity(ActivityShareViewNew.class, Screens.nextStarted(15000)).setup().visible().get();
		tap(panel, "朋友圈");
		Screens.await("the WeChat share", 15000, () -> !wechat.isEmpty());
		SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		byte[] picture = ((WXImageObject) req.message.mediaObject).imageData;
		// The picture sent is decoded inline (decode(byte[]) does the same) and its QR must hold
		// the live share link.
		assertEquals(Backend.url() + "share/live/lv1", decode(BitmapFactory.decodeByteArray(picture, 0, picture.length)));
	}

	/** The show page's 分享, touched once its share card is drawn: QQ friends get the show's words, summary, picture and link; WeChat friends get the card. */
	@Test
	public void showShareGoesToQqAndItsCardToWechat() throws Exception {
		List<BaseReq> wechat = wechat();
		ActivityShowDetail.open(Robolectric.buildActivity(Activity.class).setup().get(), "s1");
		ActivityShowDetail show = Robolectric.buildActivity(ActivityShowDetail.class, Screens.nextStarted(5000)).setup().visible().get();
		// Share is touched only once both fields read by loaded() are set as well as the show's
		// text being on screen.
		Screens.await("the show and its share card", 15000, () -> Screens.visibleTexts(show).contains("裙子很好看，面料舒服。")
				&& loaded(show, "isShareBitmapLoaded") && loaded(show, "isQRCodeSet"));
		// toQq waits for the sheet to close, so the same share_image can be touched again below.
		Bundle qq = toQq(show, show.findViewById(R.id.share_image));
		assertEquals("裙子很好看，面料舒服。", qq.getString("title"));
		assertEquals("阿木的晒单：Aster 碎花连衣裙", qq.getString("summary"));
		assertEquals(Backend.url() + "img/show_s1_1.png", qq.getString("imageUrl"));
		assertEquals(Backend.url() + "share/show/s1", qq.getString("targetUrl"));

		Screens.touch(show.findViewById(R.id.share_image));
		Screens.touchText(show.getWindow().getDecorView(), "微信好友");
		Screens.await("the WeChat share", 15000, () -> !wechat.isEmpty());
		WXMediaMessage card = ((SendMessageToWX.Req) wechat.get(0)).message;
		assertEquals(Backend.url() + "share/show/s1", decode(((WXImageObject) card.mediaObject).imageData));
		assertTrue(card.thumbData.length > 0);
	}

	/** An album's and a life post's 分享: QQ friends and WeChat friends get their title, words, picture and link. */
	@Test
	public void albumAndLifeSharesGoToQqAndWechatWithWordsAndPicture() throws Exception {
		List<BaseReq> wechat = wechat();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// json_params carries album_id 501, percent-encoded; open() asserts that the link started
		// AlbumDetailActivity.
		Activity album = open(host, "higo://album.higo?json_params=%7B%22album_id%22%3A%22501%22%7D", AlbumDetailActivity.class);
		// shareBmp is not a Boolean, so loaded() is true once it is non-null.
		Screens.await("the album and its share picture", 15000, () -> album.findViewById(R.id.action_share).isShown() && loaded(album, "shareBmp"));
		sharesLink(album, album.findViewById(R.id.action_share), wechat, "通勤穿搭", "上班也要好看", "img/goods_1001.png", "share/album/501");

		Activity life = open(host, "higo://life_detail.higo?json_params=%7B%22life_id%22%3A%22life1%22%7D", ActivityLifeDetail.class);
		Screens.await("the post and its share picture", 15000, () -> Screens.visibleTexts(life).contains("今天在米兰的买手店扫货") && loaded(life, "shareBmp"));
		// Both pages share one wechat list, so sharesLink finds the life post's WeChat request
		// after the album's.
		sharesLink(life, life.findViewById(R.id.share_img), wechat, "今天在米兰的买手店扫货", "米兰买手小铺的买手动态 · 米兰", "img/life_life1_1.png", "share/life/life1");
	}

	/** Touches the page's share button, then QQ好友 in its sheet; what QQ got, once the sheet has closed. */
	static Bundle toQq(Activity page, View share) throws Exception {
		touchShare(share);
		Screens.touchText(page.getWindow().getDecorView(), "QQ好友");
		// Waiting for the close keeps the next touch of the share button from landing while a
		// sheet is still showing.
		Screens.await("the sheet closed", 5000, () -> !HGShareView.isShowing(page));
		return HiGo.getInstance().getTecent().getLastParams();
	}

	/** Touches the share button, brought on the screen first (the life post's lies under its pictures). */
	static void touchShare(View share) throws Exception {
		// The rectangle is the view's own bounds in its coordinates; true asks the scrolling
		// parents to bring it on screen at once, without animation.
		share.requestRectangleOnScreen(new android.graphics.Rect(0, 0, share.getWidth(), share.getHeight()), true);
		// Scrolling may not show at once, so visibility is polled for up to 5000 ms before the
		// touch.
		Screens.await("the share button on the screen", 5000, () -> share.getGlobalVisibleRect(new android.graphics.Rect()));
		Screens.touch(share);
	}

	/** The page's share, by touch, hands QQ friends and WeChat friends the title, words, picture and link. */
	static void sharesLink(Activity page, View share, List<BaseReq> wechat, String title, String words, String picture, String link) throws Exception {
		Bundle qq = toQq(page, share);
		assertEquals(title, qq.getString("title"));
		assertEquals(words, qq.getString("summary"));
		assertEquals(Backend.url() + picture, qq.getString("imageUrl"));
		assertEquals(Backend.url() + link, qq.getString("targetUrl"));

		// Requests already in the list are skipped: after the album's one request, before is 1 and
		// the life post's request is read at index 1.
		int before = wechat.size();
		touchShare(share);
		Screens.touchText(page.getWindow().getDecorView(), "微信好友");
		Screens.await("the WeChat share", 15000, () -> wechat.size() > before);
		SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(before);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(title, req.message.title);
		assertEquals(words, req.message.description);
		assertTrue(req.message.thumbData != null && req.message.thumbData.length > 0);
		assertEquals(Backend.url() + link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// Ends with the sheet closed so the next page does not start with one showing.
		Screens.await("the sheet closed", 5000, () -> !HGShareView.isShowing(page));
	}

	/** Whether the page has its share picture (the field that its share waits for is set). */
	static boolean loaded(Activity page, String field) throws Exception {
		// getDeclaredField looks only at fields declared by the page's own runtime class, not its
		// superclasses, and throws NoSuchFieldException when the field is absent.
		Field f = page.getClass().getDeclaredField(field);
		f.setAccessible(true);
		Object value = f.get(page);
		// A Boolean gives its value; any other field counts as loaded once non-null, and a null
		// Boolean object gives false.
		return value instanceof Boolean ? (Boolean) value : value != null;
	}

	static Activity open(Activity host, String link, Class<? extends Activity> screen) throws Exception {
		Screens.openLink(host, link);
		// getNextStartedActivity takes the intent off the host shadow's queue; if the link started
		// nothing it is null and getComponent throws.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	/** Stands for the WeChat app on the phone (the real SDK finds none): answers as installed and keeps what it is sent. */
	static List<BaseReq> wechat() throws Exception {
		List<BaseReq> sent = new ArrayList<>();
		// Every IWXAPI call reaches this handler: sendReq's request is kept, boolean methods
		// answer true, int methods 0, all others null; a method returning another primitive type
		// would throw when that null is unboxed.
		IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, m, args) -> {
			if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
			return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
		// Replaces the private wxApi on the HiGo singleton; each call installs a new list, so
		// wechat.get(0) in a test sees only that test's requests.
		Field field = HiGo.class.getDeclaredField("wxApi");
		field.setAccessible(true);
		field.set(HiGo.getInstance(), api);
		return sent;
	}

	/** The text that a QR code in a picture file holds. */
	static String decode(byte[] picture) throws Exception {
		// BitmapFactory gives null for bytes that are no picture, and decode(Bitmap) then throws.
		return decode(BitmapFactory.decodeByteArray(picture, 0, picture.length));
	}

	/** The text that a QR code picture holds. */
	static String decode(Bitmap qr) throws Exception {
		// One ARGB int per pixel: a 600 by 600 picture gives 360000 entries, read row by row with
		// the width as stride.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns the luminance into black and white; QRCodeReader throws, for
		// example NotFoundException, when it finds no code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}

	static ActivityShareViewNew panel(Activity host) {
		// share(host) starts the panel from the host, and the intent is taken off the host's
		// shadow, so each call needs a new start on that host.
		CircleHeaderClickListener.share(host);
		Intent next = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityShareViewNew.class, next).setup().visible().get();
	}

	static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the words, ignoring case; the
		// first match is used.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text + " in " + Screens.visibleTexts(a), !found.isEmpty());
		View v = found.get(0);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		Screens.tap(v);
	}
}
