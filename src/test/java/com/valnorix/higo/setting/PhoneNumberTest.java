/*
 * Walks the change of a phone number in the settings against the test backend. It registers a
 * fresh account with an SMS code fetched through Accounts.phoneCode, verifies the old number, then
 * binds a new one after a number already bound to another account is refused. Each screen is
 * started for a result, so the test builds every screen from the intent its parent started. At the
 * end it replays the results back up the chain by hand to check the settings row. The helpers find
 * a started-for-result intent by class, find a dialog button by its text, and fetch a backend path
 * as text.
 */
package com.valnorix.higo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.setting.ActivityChangeBindPhoneNumer;
import com.valnorix.higo.ui.setting.ActivityPhoneNumber;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.ui.setting.ActivityValidatePhoneNumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 11, phone number: the old number's code, then a new number; one bound to another account is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void phoneNumberIsChanged() throws Exception {
		// The backend log length is taken before each SMS request and passed to phoneCode with the
		// number, so the lookup is tied to the request that follows.
		int from = Backend.log().size();
		get("verifycode/buyer_sms?mobile=13800000066");
		get("account/register?mobile=13800000066&password=first12&verifycode=" + Accounts.phoneCode("13800000066", from));
		Accounts.login("13800000066", "first12");
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
		// The phone row starts the number screen for a result, which forResult picks out.
		Screens.tap(setting.findViewById(R.id.phoneNumLayout));
		ShadowActivity.IntentForResult shown = forResult(setting, ActivityPhoneNumber.class);
		ActivityPhoneNumber number = Robolectric.buildActivity(ActivityPhoneNumber.class, shown.intent).setup().get();
		// The number screen masks the middle four digits.
		assertEquals("138****0066", ((TextView) number.findViewById(R.id.phoneNumTextView)).getText().toString());
		Screens.tap(number.findViewById(R.id.changePhoneNumBtn));
		ShadowActivity.IntentForResult validating = forResult(number, ActivityValidatePhoneNumer.class);
		ActivityValidatePhoneNumer validate = Robolectric.buildActivity(ActivityValidatePhoneNumer.class, validating.intent).setup().get();
		assertEquals("13800000066", ((EditText) validate.findViewById(R.id.phoneNumber)).getText().toString());
		assertFalse(Screens.visibleTexts(validate).contains("消息"));
		// A fresh log length is taken here because the validation screen sends its own code
		// request.
		int printed = Backend.log().size();
		Screens.tapText(validate.getWindow().getDecorView(), "获取短信验证码");
		((EditText) validate.findViewById(R.id.captcha)).setText(Accounts.phoneCode("13800000066", printed));
		Screens.tap(validate.findViewById(R.id.next));
		// A right code leads to a dialog asking whether to unbind. The main looper is idled once
		// the dialog shows, so its buttons exist before 确定 is touched.
		Screens.await("the unbinding question", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		Screens.touch(button(ShadowDialog.getLatestDialog(), "确定"));

		ShadowActivity.IntentForResult changing = forResult(validate, ActivityChangeBindPhoneNumer.class);
		ActivityChangeBindPhoneNumer change = Robolectric.buildActivity(ActivityChangeBindPhoneNumer.class, changing.intent).setup().get();
		assertTrue(Screens.visibleTexts(change).containsAll(java.util.Arrays.asList("关闭", "获取短信验证码")));
		assertFalse(Screens.visibleTexts(change).contains("消息"));
		// The number already bound to another account is tried first: it must be refused with a
		// toast while the screen stays open. The free number is tried second and finishes the
		// screen. Each pass requests and types a new code.
		for (String mobile : new String[]{"13800000002", "13800000055"}) {
			((EditText) change.findViewById(R.id.phoneNumber)).setText(mobile);
			int before = Backend.log().size();
			Screens.tap(change.findViewById(R.id.tv_get_captcha));
			((EditText) change.findViewById(R.id.captcha)).setText(Accounts.phoneCode(mobile, before));
			Screens.tap(change.findViewById(R.id.tv_done));
			if (mobile.equals("13800000002")) {
				Screens.await("the refusal", 15000, () -> "该手机号已绑定其他账号".equals(Screens.lastToast()));
				assertFalse(change.isFinishing());
			}
		}
		// Finishing the screen is the only sign of success the screen gives.
		Screens.await("the new number", 15000, change::isFinishing);
		assertEquals("13800000055", HiGo.getInstance().getAccount().mobil);
		// A backend login with the new number and the original password returns code 0, so the
		// change was stored on the backend and not only in the app's account.
		assertTrue(get("account/login?mobile=13800000055&password=first12").contains("\"code\":0"));
		// 换绑成功 goes back through both screens to 我的设置, whose phone row reads the new number.
		shadowOf(validate).receiveResult(changing.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		shadowOf(number).receiveResult(validating.intent, shadowOf(validate).getResultCode(), shadowOf(validate).getResultIntent());
		// The number screen closes itself on the success result, which lets the result continue to
		// the settings.
		assertTrue(number.isFinishing());
		shadowOf(setting).receiveResult(shown.intent, shadowOf(number).getResultCode(), shadowOf(number).getResultIntent());
		assertEquals("138****0055", ((TextView) setting.findViewById(R.id.phoneNumTextView)).getText().toString());
		// Reopening the number screen shows that the new number was kept, not just shown once in
		// the settings row.
		Screens.touch(setting.findViewById(R.id.phoneNumLayout));
		ActivityPhoneNumber again = Robolectric.buildActivity(ActivityPhoneNumber.class, forResult(setting, ActivityPhoneNumber.class).intent).setup().get();
		assertEquals("138****0055", ((TextView) again.findViewById(R.id.phoneNumTextView)).getText().toString());
		Screens.touch(again.findViewById(R.id.changePhoneNumBtn));
		ActivityValidatePhoneNumer closing = Robolectric.buildActivity(ActivityValidatePhoneNumer.class,
				forResult(again, ActivityValidatePhoneNumer.class).intent).setup().get();
		// 关闭 on the validation screen closes it without any request.
		Screens.tapText(closing.getWindow().getDecorView(), "关闭");
		assertTrue(closing.isFinishing());
	}

	@Test
	public void closingBeforeTheCodeRequestEndsDoesNotCrash() throws Exception {
		// Logs in first, so the validation screen has an account behind it.
		Accounts.login("13800000001", "higo1234");
		ActivityController<ActivityValidatePhoneNumer> validating = Robolectric.buildActivity(ActivityValidatePhoneNumer.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityValidatePhoneNumer.class)).setup();
		((EditText) validating.get().findViewById(R.id.phoneNumber)).setText("1380000000");
		Screens.tap(validating.get().findViewById(R.id.tv_get_captcha));
		// The screen is destroyed right after the tap. Any toast afterwards shows that the
		// request's end ran after the screen was gone without breaking the test.
		validating.pause().stop().destroy();
		// refused as mistyped, or cut off by the closing: either way the request ends after the screen
		Screens.await("the end of the code request", 15000, () -> Screens.lastToast() != null);
	}

	/**
	 * Each poll drains the activity's started-for-result intents until one targets the wanted
	 * class. Intents for other classes are taken off the queue and dropped, and null keeps the
	 * wait going.
	 */
	static ShadowActivity.IntentForResult forResult(Activity from, Class<?> screen) throws Exception {
		return Screens.await(screen.getSimpleName(), 15000, () -> {
			for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
				if (screen.getName().equals(next.intent.getComponent().getClassName())) {
					return next;
				}
			}
			return null;
		});
	}

	static View button(Dialog dialog, String text) {
		// Searches the dialog's whole window, because the button may sit in a layout the dialog
		// does not expose by id.
		View found = find(dialog.getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError("no button " + text);
		}
		return found;
	}

	/**
	 * Depth first, returns the first TextView whose full text equals the given text, or null.
	 * Partial matches do not count.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * The path is appended to the backend's base URL, and the whole body is read as UTF-8. An HTTP
	 * error status comes out as an IOException from openStream.
	 */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(Backend.url() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
