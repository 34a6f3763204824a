package com.valnorix.higo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.ui.NotifySettingActivity;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.setting.ActivityAboutHiGo;
import com.valnorix.higo.ui.setting.ActivityBirthday;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.widget.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Job 11: the settings page shows the profile and leads to the about page and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void settingsPageShowsTheProfileAndLeadsOn() throws Exception {
		Account account = Accounts.login("13800000001", "higo1234");
		ResolveInfo market = new ResolveInfo(); // an app market on the phone, for 给我们好评
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.example.market";
		market.activityInfo.name = "com.example.market.Details";
		market.activityInfo.applicationInfo = new ApplicationInfo();
		market.nonLocalizedLabel = "应用市场";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName())), market);
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
		assertEquals(account.nickName, ((TextView) setting.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("138****0001", ((TextView) setting.findViewById(R.id.phoneNumTextView)).getText().toString());

		Screens.tap(setting.findViewById(R.id.aboutHigo));
		Intent about = Screens.nextStarted(5000);
		assertEquals(ActivityAboutHiGo.class.getName(), about.getComponent().getClassName());
		ActivityAboutHiGo aboutPage = Robolectric.buildActivity(ActivityAboutHiGo.class, about).setup().get();
		Screens.await("the about text", 15000,
				() -> ((TextView) aboutPage.findViewById(R.id.tv_about_desc)).getText().length() > 0);
		assertTrue(((TextView) aboutPage.findViewById(R.id.versionNum)).getText().toString().matches("v\\d+(\\.\\d+)*"));

		Screens.tap(setting.findViewById(R.id.notify_setting));
		Intent notify = Screens.nextStarted(5000);
		NotifySettingActivity notifyPage = Robolectric.buildActivity(NotifySettingActivity.class, notify).setup().visible().get();
		SwitchCompat notice = notifyPage.findViewById(R.id.switch_notice);
		boolean was = notice.isChecked();
		Screens.tap(notice);
		assertEquals(!was, HiGoIM.getInstance().getImConfig().getNoticeStatus());
		assertEquals(was ? View.GONE : View.VISIBLE, notifyPage.findViewById(R.id.notice_area).getVisibility());
		// with notices off 声音 and 震动 are hidden; with night mode on each quiet-hours row opens its time picker
		if (notice.isChecked()) Screens.tap(notice);
		assertFalse(Screens.visibleTexts(notifyPage).contains("声音"));
		SwitchCompat night = notifyPage.findViewById(R.id.switch_night_model);
		if (!night.isChecked()) Screens.tap(night);
		Screens.await("the page drawn", 5000, () -> notifyPage.findViewById(R.id.end_time_wrap).getHeight() > 0);
		Screens.tapText(notifyPage.getWindow().getDecorView(), "开始时间");
		// the backend's quiet hours are 23:00 to 08:00
		assertEquals(23, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
		Screens.tapText(notifyPage.getWindow().getDecorView(), "结束时间");
		assertEquals(8, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());

		Screens.tap(setting.findViewById(R.id.giveMeGood));
		View panel = setting.findViewById(R.id.dialog_select_money_page);
		assertEquals("给我们好评", ((TextView) panel.findViewById(R.id.title)).getText().toString());
		Screens.await("the markets", 5000, () -> Screens.withText(panel, "应用市场"));
		Screens.tapText(panel, "应用市场");
		Intent opened = shadowOf(setting).getNextStartedActivity();
		assertEquals("market://details?id=" + setting.getPackageName(), opened.getDataString());
		assertEquals("com.example.market", opened.getPackage());
	}

	/** The about page, its request failing for want of a network: the page says so and takes its waiting dialog down. */
	@Test
	public void aboutPageThatCannotLoadSaysSoAndClosesTheWait() throws Exception {
		String server = ServerConfig.BASE_URL;
		ServerConfig.BASE_URL = "http://127.0.0.1:1/"; // nothing listens there
		try {
			Robolectric.buildActivity(ActivityAboutHiGo.class,
					new Intent(RuntimeEnvironment.getApplication(), ActivityAboutHiGo.class)).setup();
			Screens.await("the failure shown", 15000, () -> Screens.lastToast() != null && Screens.lastToast().startsWith("获取关于信息失败"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ServerConfig.BASE_URL = server;
		}
	}

	/** At a start with a signed-in account the server settings carry the birthday; once set it is shown and no longer editable. */
	@Test
	public void birthdayIsShownAndKeptOnceSet() throws Exception {
		Accounts.login("13800000002", "higo1234");
		laterStart();
		Robolectric.buildActivity(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup();
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
		Screens.await("the server settings", 15000, () -> CommonPreference.getBirthdayInfoOptionsStr().contains("1990-01-01"));
		Screens.tap(setting.findViewById(R.id.rl_birthday));
		Intent open = Screens.await("the birthday page", 5000, () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && ActivityBirthday.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
		ActivityBirthday birthday = Robolectric.buildActivity(ActivityBirthday.class, open).setup().get();
		assertEquals("1990-01-01", ((TextView) birthday.findViewById(R.id.tv_birthday)).getText().toString());
		assertFalse(birthday.findViewById(R.id.rl_birthday).isClickable());
	}

	/**
	 * A birthday not yet set is picked by touch: the settings page's 生日 row, the birthday page's date
	 * row, the picker's year wheel dragged 30 years back, its 确定, then the page's 确定. The backend keeps
	 * it, and the birthday page reads it back, no longer editable.
	 */
	@Test
	public void birthdayIsSetByTouch() throws Exception {
		Accounts.login("13900000001", "higo1234");
		laterStart();
		Robolectric.buildActivity(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)).setup();
		Screens.await("the server settings", 15000, () -> CommonPreference.getBirthdayInfoOptionsStr().contains("\"editable\":1"));
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().visible().get();
		Screens.touch(setting.findViewById(R.id.rl_birthday));
		Intent open = Screens.await("the birthday page", 5000, () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && ActivityBirthday.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
		ActivityBirthday birthday = Robolectric.buildActivity(ActivityBirthday.class, open).setup().visible().get();
		Screens.touch(birthday.findViewById(R.id.rl_birthday));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		WheelView year = Screens.await("the picker's wheels", 5000, () -> firstWheel(picker.getWindow().getDecorView()));
		int today = year.getCurrentItem(); // the years run from 1900
		drag(year, 30 * year.getHeight() / 5f); // five rows show: 30 rows down is 30 years back
		assertEquals(today - 30, year.getCurrentItem());
		Screens.touchText(picker.getWindow().getDecorView(), "确定");
		assertFalse(picker.isShowing());
		String picked = ((TextView) birthday.findViewById(R.id.tv_birthday)).getText().toString();
		assertTrue(picked, picked.matches((1900 + today - 30) + "-\\d\\d-\\d\\d"));
		Screens.touch(birthday.findViewById(R.id.tv_birthday_btn));
		Screens.await("the saved birthday", 15000, birthday::isFinishing);
		assertTrue(get("account/login?mobile=13900000001&password=higo1234").contains("\"birthday\":\"" + picked + "\""));
		ActivityBirthday again = Robolectric.buildActivity(ActivityBirthday.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityBirthday.class)).setup().get();
		assertEquals(picked, ((TextView) again.findViewById(R.id.tv_birthday)).getText().toString());
		assertFalse(again.findViewById(R.id.rl_birthday).isClickable());
	}

	/** 清理缓存 shows the waiting card while it clears: on a 360dp phone its 加载中... reads whole on one line, under a spinner that shows. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
	public void clearCacheShowsTheWaitingCardWhole() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().visible().get();
		Screens.touchText(setting.getWindow().getDecorView(), "清理缓存");
		// the card may be gone already when the clearing is done: its views keep the layout they had
		ViewGroup card = (ViewGroup) ShadowDialog.getLatestDialog().<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		TextView words = (TextView) card.getChildAt(1);
		assertEquals("加载中...", words.getText().toString());
		assertEquals(1, words.getLayout().getLineCount());
		assertTrue(words.getLayout().getLineWidth(0) <= words.getWidth() - words.getTotalPaddingLeft() - words.getTotalPaddingRight());
		View spinner = card.getChildAt(0);
		Bitmap drawn = Bitmap.createBitmap(spinner.getWidth(), spinner.getHeight(), Bitmap.Config.ARGB_8888);
		spinner.draw(new Canvas(drawn));
		int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
		drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
		assertTrue("the spinner shows", java.util.Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) > 0));
	}

	private static int laterStarts;

	/**
	 * A later start of the app: the server settings are asked for at most every 3 minutes, on the
	 * uptime clock, which each test starts anew while the app keeps the time of its last request; so
	 * each later start lies a day past the one before.
	 */
	private static void laterStart() {
		ShadowSystemClock.advanceBy(Duration.ofDays(++laterStarts));
	}

	private static WheelView firstWheel(View view) {
		if (view instanceof WheelView && view.getHeight() > 0) {
			return (WheelView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WheelView found = firstWheel(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags a finger from the view's centre by dy pixels, in small moves, and lifts it. */
	private static void drag(View view, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		int steps = Math.max(1, (int) Math.abs(dy / 20));
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float to = i == 0 ? y : y + dy * Math.min(i, steps) / steps;
			MotionEvent event = MotionEvent.obtain(now, now + i * 10L, action, x, to, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL(Backend.url() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
