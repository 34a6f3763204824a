/*
 * Checks account screens reached from the settings and mine pages against the backend started once
 * for the class: nickname, log-out, password, avatar and the mine page's cells. Each test logs in
 * through Accounts and builds its screens one at a time. Results are handed between screens by
 * hand. The backend is then asked over HTTP, through get or post, whether it now holds the change.
 * AuthenticationTest uses post to mark an account certified, and the password and avatar tests
 * borrow helpers from LoginTest and PhotoTest.
 */
package com.valnorix.higo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.account.ActivityInputCaptcha;
import com.valnorix.higo.ui.account.ActivityModifyName;
import com.valnorix.higo.ui.account.ActivityMotifyPwd;
import com.valnorix.higo.ui.account.ActivitySetPassword;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.mine.care_me.goods_me.ActivityCaiMyLike;
import com.valnorix.higo.ui.mine.care_me.shop_me.ActivityMyCareShop;
import com.valnorix.higo.ui.setting.ActivityMyAddress;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.photo.PhotoTest;
import com.valnorix.higo.utils.photo.PhotoAlbumActivity;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 10 from the settings page: nickname (and its length rule), password and log-out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Builds the settings page for whoever is logged in, so callers log in first.
	 */
	static ActivitySetting openSettings() {
		return Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
	}

	@Test
	public void nicknameIsChangedFromTheSettingsPage() throws Exception {
		Accounts.login("13800000002", "higo1234");
		ActivitySetting setting = openSettings();
		Screens.tap(setting.findViewById(R.id.nameRL));
		// The name row starts the edit screen for a result; this intent both builds that screen
		// and later carries its result back.
		ShadowActivity.IntentForResult edit = shadowOf(setting).getNextStartedActivityForResult();
		ActivityModifyName modify = Robolectric.buildActivity(ActivityModifyName.class, edit.intent).setup().get();
		EditText name = modify.findViewById(R.id.nickName);
		Toolbar toolbar = modify.findViewById(R.id.toolbar);

		// Eleven characters are refused with a toast, and the screen stays open.
		name.setText("一二三四五六七八九十一");
		toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
		assertEquals("昵称太长了，超过字数了", Screens.lastToast());
		assertFalse(modify.isFinishing());

		// The space is dropped on save, so 新昵称 is what the page, the account and the backend are
		// then expected to hold.
		name.setText("新 昵称");
		toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
		Screens.await("the saved nickname", 15000, modify::isFinishing);
		// Each screen is built on its own, so the edit screen's result code and intent are handed
		// to the settings page by hand.
		shadowOf(setting).receiveResult(edit.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("新昵称", ((TextView) setting.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("新昵称", HiGo.getInstance().getAccount().nickName);
		// Logging in again returns the account, and its nick_name shows that the backend kept the
		// change.
		assertTrue(get("account/login?mobile=13800000002&password=higo1234").contains("\"nick_name\":\"新昵称\""));
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// The token is accepted with code 0 before log-out, so the later 40001 can only come from
		// the log-out itself.
		assertTrue(get("account/completionConf?access_token=" + token).contains("\"code\":0"));
		ActivitySetting setting = openSettings();
		Screens.tap(setting.findViewById(R.id.logout));
		Intent next = Screens.nextStarted(15000);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		// Log-out clears the locally held token as well as the backend session.
		assertTrue(TextUtils.isEmpty(HiGo.getInstance().getAccount().token));
		assertTrue(get("account/completionConf?access_token=" + token).contains("\"code\":40001"));
	}

	/** A new account changes its password from the settings page: phone code, then the new password. */
	@Test
	public void passwordIsChangedFromTheSettingsPage() throws Exception {
		// The backend log size is taken before the SMS request, so phoneCode reads only the code
		// sent after it.
		int from = Backend.log().size();
		get("verifycode/buyer_sms?mobile=13800000088");
		get("account/register?mobile=13800000088&password=first12&verifycode=" + Accounts.phoneCode("13800000088", from));
		Accounts.login("13800000088", "first12");
		ActivitySetting setting = openSettings();
		Screens.tap(setting.findViewById(R.id.accountPwd));
		Intent open = Screens.nextStarted(5000);
		assertEquals(ActivityMotifyPwd.class.getName(), open.getComponent().getClassName());
		ActivityMotifyPwd motify = Robolectric.buildActivity(ActivityMotifyPwd.class, open).setup().get();
		Screens.keyboardShown();
		assertEquals("13800000088", ((TextView) motify.findViewById(R.id.phoneNumber)).getText().toString());
		// Taken again so this lookup skips the registration code and finds the one the send button
		// asks for.
		int sent = Backend.log().size();
		Screens.tap(motify.findViewById(R.id.send));
		// Sending the code starts the captcha screen for a result; entering the code there starts
		// the password screen the same way.
		ShadowActivity.IntentForResult ask = LoginTest.startedForResult(motify, ActivityInputCaptcha.class);
		ActivityInputCaptcha captcha = Robolectric.buildActivity(ActivityInputCaptcha.class, ask.intent).setup().get();
		Screens.keyboardShown();
		((EditText) captcha.findViewById(R.id.captcha)).setText(Accounts.phoneCode("13800000088", sent));
		ShadowActivity.IntentForResult set = LoginTest.startedForResult(captcha, ActivitySetPassword.class);
		ActivitySetPassword password = Robolectric.buildActivity(ActivitySetPassword.class, set.intent).setup().get();
		((EditText) password.findViewById(R.id.passWord)).setText("second12");
		Screens.tap(password.findViewById(R.id.next));
		Screens.await("the new password", 15000, password::isFinishing);
		// The old password now fails with 40101, and the new one logs in with code 0.
		assertTrue(get("account/login?mobile=13800000088&password=first12").contains("\"code\":40101"));
		assertTrue(get("account/login?mobile=13800000088&password=second12").contains("\"code\":0"));
	}

	/** The avatar: the phone album's pick (through the app's album screens) is cropped, uploaded and set; the account and the backend hold the new picture. */
	@Test
	public void avatarIsChangedFromTheSettingsPage() throws Exception {
		Accounts.login("13800000001", "higo1234");
		File photo = new File(System.getProperty("java.io.tmpdir"), "avatar-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 900 by 900 JPEG at quality 90 is the only photo the album will offer.
			Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		ActivitySetting setting = openSettings();
		Screens.tap(setting.findViewById(R.id.avatarRL));
		ShadowActivity.IntentForResult album = LoginTest.startedForResult(setting, PhotoAlbumActivity.class);
		// the phone's album holds the photo: its album, then the photo, tapped and confirmed
		PhotoTest.Media.path = photo.getPath();
		// Registers PhotoTest's provider under the MediaStore authority, so the album screens
		// query it and find the photo whose path was just set.
		Robolectric.setupContentProvider(PhotoTest.Media.class, MediaStore.AUTHORITY);
		PhotoAlbumActivity albums = Robolectric.buildActivity(PhotoAlbumActivity.class, album.intent).setup().visible().get();
		PhotoTest.pickTheOnlyPicture(albums);
		// The album's pick is handed back by hand, after which the settings page starts the crop
		// screen for a result.
		shadowOf(setting).receiveResult(album.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		ShadowActivity.IntentForResult ask = LoginTest.startedForResult(setting, ActivityCropImage.class);
		ActivityCropImage crop = Robolectric.buildActivity(ActivityCropImage.class, ask.intent).setup().visible().get();
		// Tapping 选取 confirms the crop and finishes that screen.
		Screens.tapText(crop.getWindow().getDecorView(), "选取");
		Screens.await("the crop", 15000, crop::isFinishing);
		shadowOf(setting).receiveResult(ask.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The upload follows the crop result. Up to 30 seconds are allowed for the account's
		// avatar to become an address containing /upload/, which the backend must then report as
		// well.
		String avatar = Screens.await("the new avatar", 30000, () -> {
			String now = HiGo.getInstance().getAccount().avatar;
			return now != null && now.contains("/upload/") ? now : null;
		});
		assertTrue(get("account/login?mobile=13800000001&password=higo1234").contains("\"avatar\":\"" + avatar + "\""));
	}

	/** The mine page's cells open their pages by the app's links (addresses, cared shops, footprints), its banner the wallet. */
	@Test
	public void mineCellsOpenTheirPages() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
				.putExtra("type", ActivityMain.TYPE_MINE)).setup().visible().get();
		// The cells count as ready once 我的足迹 shows.
		Screens.await("the cells", 15000, () -> Screens.visibleTexts(main).contains("我的足迹"));
		Object[][] cells = {{"收货地址", ActivityMyAddress.class}, {"关注店铺", ActivityMyCareShop.class}, {"我的足迹", ActivityCaiMyLike.class}};
		for (Object[] cell : cells) {
			Screens.tapText(main.getWindow().getDecorView(), (String) cell[0]);
			// Each tap must start its own page; started intents are taken off in order.
			assertEquals(((Class<?>) cell[1]).getName(), Screens.nextStarted(5000).getComponent().getClassName());
		}
		android.view.View banner = main.<ViewPager>findViewById(R.id.bannerImages).getChildAt(0);
		// The banner's first page must be laid out and visible before it is tapped.
		assertTrue("the banner shows", banner.isShown() && banner.getHeight() > 0);
		Screens.tap(banner);
		// The wallet counts as opened once 新人券 shows among the main screen's texts.
		Screens.await("the wallet's coupons", 15000, () -> Screens.visibleTexts(main).contains("新人券"));
	}

	/** The mine page's order cells count the orders of their tabs and open them: 待收货 the tab 3, 待晒单 the tab 4. */
	@Test
	public void orderCellsCountAndOpenTheirTabs() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		// An address is created first because each order names one by addr_id.
		String address = com.google.gson.JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "阿木", "mobile", "13800000002",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路2号")).getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
		String[] ids = new String[3];
		// Three orders for skus 100200, 100201 and 100202; after each create, the first entry of
		// the order list is taken as its id.
		for (int i = 0; i < 3; i++) {
			Backend.call("order/createNew", "access_token", token, "addr_id", address,
					"shopping", "[{\"shop_id\":\"102\",\"groups\":[{\"skus\":[{\"sku_id\":\"10020" + i + "\",\"quantity\":1}]}]}]");
			ids[i] = com.google.gson.JsonParser.parseString(Backend.call("order/get_list", "access_token", token)).getAsJsonObject()
					.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
		}
		for (int i = 1; i < 3; i++) {
			Backend.call("test/mark_paid", "order_id", ids[i]);
			Backend.call("test/mark_shipped", "order_id", ids[i]);
		}
		// Orders 1 and 2 were paid and shipped; receiving order 2 moves it on, leaving order 1
		// waiting to be received.
		Backend.call("order/gotit", "access_token", token, "order_id", ids[2]);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
				.putExtra("type", ActivityMain.TYPE_MINE)).setup().visible().get();
		Screens.await("the order cells", 15000, () -> Screens.visibleTexts(main).contains("待晒单"));
		// Order 0 unpaid, none waiting to ship, order 1 to receive and order 2 to review give the
		// expected counts 1, 0, 1, 1.
		Object[][] cells = {{"待付款", 1}, {"待发货", 0}, {"待收货", 1}, {"待晒单", 1}};
		for (Object[] cell : cells) {
			// Climbs from the label to the first ancestor holding a count badge, that is, the cell
			// itself.
			android.view.View v = Screens.withText(main.getWindow().getDecorView(), (String) cell[0]);
			while (v.findViewById(R.id.messageCount) == null) v = (android.view.View) v.getParent();
			TextView count = v.findViewById(R.id.messageCount);
			// A hidden badge reads as empty, which is what a zero count expects.
			assertEquals((String) cell[0], cell[1].equals(0) ? "" : "1", count.isShown() ? count.getText().toString() : "");
		}
		Object[][] taps = {{"待收货", 3}, {"待晒单", 4}};
		for (Object[] tap : taps) {
			Screens.tapText(main.getWindow().getDecorView(), (String) tap[0]);
			Intent list = Screens.nextStarted(5000);
			assertEquals(com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList.class.getName(), list.getComponent().getClassName());
			// The list must open on the tab the cell names; -1 would show that the extra is
			// missing.
			assertEquals(tap[1], list.getIntExtra("status", -1));
		}
	}

	/** Posts to one of the backend's test-only paths (what an outside service would confirm). */
	static String post(String path) throws Exception {
		// A POST with no body; the reply is read whole as UTF-8.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Backend.url() + path).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Asks the backend directly, as a check of what it now holds. */
	static String get(String path) throws Exception {
		// A plain GET whose reply is returned as UTF-8 text for contains checks on the JSON.
		try (InputStream in = new URL(Backend.url() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
