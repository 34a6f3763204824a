/*
 * Robolectric tests drive the app's log-in screens against a local backend that Backend.start
 * brings up once for the class. Each test builds screens one at a time with Robolectric, reads the
 * intent a screen starts, and builds the next screen from it. Where a screen answers for a result,
 * the test hands that result back by hand. Accounts.phoneCode supplies SMS codes, given the
 * backend log size taken just before the send. The shared account in HiGo.getInstance() is checked
 * for a token and mobile after each path. Screens that listen on EventBus are destroyed at the
 * end, so a later test's log-in doesn't reach them.
 */
package com.valnorix.higo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.ActivityInputCaptcha;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.account.ActivityMobileBind;
import com.valnorix.higo.ui.account.ActivityPhoneBind;
import com.valnorix.higo.ui.account.ActivityPhoneLogin;
import com.valnorix.higo.ui.account.ActivitySetPassword;
import com.valnorix.higo.ui.account.ActivityUserRegisterNew;
import com.valnorix.higo.ui.account.WeChatLoginModel;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.mine.FragmentMine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Job 10: log-in by password and by phone code, and the paths that keep a person logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before any test in the class, so every test shares one backend and the
		// accounts it holds.
		Backend.start();
	}

	@Test
	public void passwordLogInThroughTheLogInScreen() throws Exception {
		// Accounts.login carries the whole password path; only the mobile on the account it
		// answers is checked here.
		Account account = Accounts.login("13800000001", "higo1234");
		assertEquals("13800000001", account.mobil);
	}

	/** The phone-code form: a code that doesn't match is refused and cleared, the printed one signs in. */
	@Test
	public void phoneCodeLogIn() throws Exception {
		// visible() attaches the window so the layout pass runs, which the height check on the
		// phone button needs.
		ActivityController<ActivityLogin> loginScreen = Robolectric.buildActivity(ActivityLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)).setup().visible();
		ActivityLogin login = loginScreen.get();
		// the phone button is laid out with its word, so a finger can reach it
		assertTrue(login.findViewById(R.id.login_layout2).getHeight() > 0 && Screens.visibleTexts(login).contains("手机登录"));
		// The request-code intent comes from the log-in screen and opens the phone form, which the
		// later result is matched against.
		ShadowActivity.IntentForResult form = Accounts.openPasswordForm(login);
		ActivityPhoneLogin phone = Robolectric.buildActivity(ActivityPhoneLogin.class, form.intent).setup().get();
		Screens.keyboardShown();
		type(phone.findViewById(R.id.phoneNumber), "13800000002");
		assertTrue(phone.findViewById(R.id.codelogin).isEnabled());
		// The backend log's size before the tap marks where this send begins; it is passed to
		// Accounts.phoneCode with the number.
		int sent = Backend.log().size();
		Screens.tap(phone.findViewById(R.id.codelogin));
		// The code screen's start is polled, since the tap first goes to the server.
		ShadowActivity.IntentForResult ask = Screens.await("the code screen", 15000,
				() -> shadowOf(phone).getNextStartedActivityForResult());
		assertEquals(ActivityInputCaptcha.class.getName(), ask.intent.getComponent().getClassName());
		String code = Accounts.phoneCode("13800000002", sent);

		ActivityInputCaptcha captcha = Robolectric.buildActivity(ActivityInputCaptcha.class, ask.intent).setup().get();
		Screens.keyboardShown();
		EditText field = captcha.findViewById(R.id.captcha);
		// Picks a code sure to differ from the real one: if the real code is 000000 it types
		// 111111, otherwise it types 000000.
		field.setText(code.equals("000000") ? "111111" : "000000");
		Screens.await("the refusal", 15000, () -> "验证码错误".equals(Screens.lastToast()));
		// After the refusal the field must be emptied, the screen must stay open and the account
		// must still have no token.
		assertEquals("", field.getText().toString());
		assertFalse(captcha.isFinishing());
		assertTrue(TextUtils.isEmpty(HiGo.getInstance().getAccount().token));

		field.setText(code);
		Screens.await("the code log-in", 15000, captcha::isFinishing);
		shadowOf(phone).receiveResult(ask.intent, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
		assertTrue(phone.isFinishing());
		shadowOf(login).receiveResult(form.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		// The token arrives only after the log-in screen handles the relayed result, so it is
		// polled rather than read at once.
		Screens.await("the signed-in account", 15000, () -> !TextUtils.isEmpty(HiGo.getInstance().getAccount().token));
		assertEquals("13800000002", HiGo.getInstance().getAccount().mobil);
		// closed and destroyed, as Accounts.login leaves its screens: else it stays on EventBus and takes a later test's log-in
		Screens.await("the log-in screen to close", 30000, login::isFinishing);
		loginScreen.pause().stop().destroy();
	}

	/** The log-in button waits for a whole number and a 6-character password; a wrong password is refused. */
	@Test
	public void wrongPasswordKeepsThePersonLoggedOut() throws Exception {
		ActivityController<ActivityLogin> loginScreen = Robolectric.buildActivity(ActivityLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)).setup();
		ActivityLogin login = loginScreen.get();
		ActivityPhoneLogin phone = Robolectric.buildActivity(ActivityPhoneLogin.class, Accounts.openPasswordForm(login).intent).setup().get();
		Screens.keyboardShown();
		// Switches the phone form to its password mode before the password field is filled.
		Screens.tap(phone.findViewById(R.id.tv_pwdlogin));
		EditText number = phone.findViewById(R.id.phoneNumber);
		number.setText("13800000001");
		// Eleven digits set at once come back grouped 3-4-4 with spaces, so the field's text
		// differs from what was set.
		assertEquals("138 0000 0001", number.getText().toString());
		((EditText) phone.findViewById(R.id.passWord)).setText("higo1");
		assertFalse(phone.findViewById(R.id.login).isEnabled());
		((EditText) phone.findViewById(R.id.passWord)).setText("wrong-password");
		assertTrue(phone.findViewById(R.id.login).isEnabled());
		Screens.tap(phone.findViewById(R.id.login));
		Screens.await("the refusal", 15000, () -> "手机号或密码错误".equals(Screens.lastToast()));
		// The refusal toast is the only outcome: the form stays open and no token is set.
		assertFalse(phone.isFinishing());
		assertTrue(TextUtils.isEmpty(HiGo.getInstance().getAccount().token));
		loginScreen.pause().stop().destroy(); // off EventBus, so a later test's log-in is not its own
	}

	/** Register from the phone log-in form: a new number, its printed code, a password of 6 or more. */
	@Test
	public void registerANewNumber() throws Exception {
		ActivityPhoneLogin phone = Robolectric.buildActivity(ActivityPhoneLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityPhoneLogin.class)).setup().get();
		Screens.keyboardShown();
		// The register link starts a plain activity, not one for a result, so
		// getNextStartedActivity picks up its intent.
		Screens.tap(phone.findViewById(R.id.register));
		Intent open = shadowOf(phone).getNextStartedActivity();
		ActivityUserRegisterNew register = Robolectric.buildActivity(ActivityUserRegisterNew.class, open).setup().get();
		((EditText) register.findViewById(R.id.phoneNumber)).setText("13800000077");
		int sent = Backend.log().size();
		Screens.tap(register.findViewById(R.id.send));
		ShadowActivity.IntentForResult ask = startedForResult(register, ActivityInputCaptcha.class);
		ActivityInputCaptcha captcha = Robolectric.buildActivity(ActivityInputCaptcha.class, ask.intent).setup().get();
		Screens.keyboardShown();
		((EditText) captcha.findViewById(R.id.captcha)).setText(Accounts.phoneCode("13800000077", sent));
		// A correct code moves straight on to the set-password screen, which the code screen
		// starts for a result.
		ShadowActivity.IntentForResult set = startedForResult(captcha, ActivitySetPassword.class);

		ActivitySetPassword password = Robolectric.buildActivity(ActivitySetPassword.class, set.intent).setup().get();
		((EditText) password.findViewById(R.id.passWord)).setText("abc12");
		// abc12 is one character short of six, so the next button stays off until abc123 is typed.
		assertFalse(password.findViewById(R.id.next).isEnabled());
		((EditText) password.findViewById(R.id.passWord)).setText("abc123");
		Screens.tap(password.findViewById(R.id.next));
		Screens.await("the new account", 15000, password::isFinishing);
		assertEquals("13800000077", HiGo.getInstance().getAccount().mobil);
		assertFalse(TextUtils.isEmpty(HiGo.getInstance().getAccount().token));
		// Logs in over HTTP with the new number and password and expects code 0, which proves the
		// password reached the server.
		assertTrue(ProfileTest.get("account/login?mobile=13800000077&password=abc123").contains("\"code\":0"));
	}

	/**
	 * A WeChat log-in of a new account (from the token that WeChat's server hands over, which the
	 * log-in screen passes on): the account has no phone, so the app asks for one and binds it; another account's
	 * number is refused.
	 */
	@Test
	public void weChatLogInAsksForAPhoneToBind() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)).setup().get();
		WeChatLoginModel weChat = new WeChatLoginModel();
		weChat.openid = "wx-open-1";
		weChat.access_token = "wx-token";
		// Hands the log-in screen a WeChat model with an openid and an access token, as the WeChat
		// callback would, so no real WeChat exchange takes place.
		login.loginThrid(weChat);
		ActivityMobileBind bind = Robolectric.buildActivity(ActivityMobileBind.class,
				startedForResult(login, ActivityMobileBind.class).intent).setup().get();
		Screens.keyboardShown();
		// The token is kept from before the bind, so the completion check at the end asks about
		// this same account.
		String token = HiGo.getInstance().getAccount().token;
		assertFalse(TextUtils.isEmpty(token));
		type(bind.findViewById(R.id.phoneNumber), "13800000002"); // another account's number: refused, and not kept
		// The backend log size before the send lets Accounts.phoneCode look up the code sent for
		// the refused number.
		int asked = Backend.log().size();
		Screens.tap(bind.findViewById(R.id.send));
		ActivityInputCaptcha refused = Robolectric.buildActivity(ActivityInputCaptcha.class,
				startedForResult(bind, ActivityInputCaptcha.class).intent).setup().get();
		Screens.keyboardShown();
		((EditText) refused.findViewById(R.id.captcha)).setText(Accounts.phoneCode("13800000002", asked));
		Screens.await("the refusal", 15000, () -> "该手机号已绑定其他账号".equals(Screens.lastToast()));
		assertFalse(refused.isFinishing());
		// The refused number must not be stored on the account, so its mobile is still empty.
		assertTrue(TextUtils.isEmpty(HiGo.getInstance().getAccount().mobil));
		((EditText) bind.findViewById(R.id.phoneNumber)).setText("");
		type(bind.findViewById(R.id.phoneNumber), "13800000066");
		int sent = Backend.log().size();
		Screens.tap(bind.findViewById(R.id.send));
		ShadowActivity.IntentForResult ask = startedForResult(bind, ActivityInputCaptcha.class);
		ActivityInputCaptcha captcha = Robolectric.buildActivity(ActivityInputCaptcha.class, ask.intent).setup().get();
		Screens.keyboardShown();
		((EditText) captcha.findViewById(R.id.captcha)).setText(Accounts.phoneCode("13800000066", sent));
		Screens.await("the bound phone", 15000, captcha::isFinishing);
		assertEquals("13800000066", HiGo.getInstance().getAccount().mobil);
		// The server's completion config, fetched with the token from before the bind, must report
		// a completion_status of 0.
		assertTrue(ProfileTest.get("account/completionConf?access_token=" + token).contains("\"completion_status\":0"));
	}

	/** The bind screen that the settings' bind route opens refuses another account's number, and the account keeps its own. */
	@Test
	public void phoneBindRefusesAnotherAccountsNumber() throws Exception {
		// The log-in comes first, so the bind screen opens for an account that already has its own
		// number.
		Accounts.login("13800000001", "higo1234");
		ActivityPhoneBind bind = Robolectric.buildActivity(ActivityPhoneBind.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityPhoneBind.class)).setup().get();
		Screens.keyboardShown();
		((EditText) bind.findViewById(R.id.phoneNumber)).setText("13800000002");
		int sent = Backend.log().size();
		// The send and bind buttons are found by their shown words rather than by id.
		Screens.tapText(bind.getWindow().getDecorView(), "获取短信验证码");
		((EditText) bind.findViewById(R.id.captcha)).setText(Accounts.phoneCode("13800000002", sent));
		Screens.tapText(bind.getWindow().getDecorView(), "绑定");
		Screens.await("the refusal", 15000, () -> "该手机号已绑定其他账号".equals(Screens.lastToast()));
		int[] phone = new int[2], code = new int[2], button = new int[2];
		bind.findViewById(R.id.phoneNumber).getLocationInWindow(phone);
		bind.findViewById(R.id.captcha).getLocationInWindow(code);
		bind.findViewById(R.id.bind).getLocationInWindow(button);
		// Reading top to bottom: the phone field must sit in the upper half of the window, the
		// code field below it and the bind button below both.
		assertTrue("the fields from the top, 绑定 under them", phone[1] < bind.getWindow().getDecorView().getHeight() / 2 && phone[1] < code[1] && code[1] < button[1]);
		assertFalse(bind.isFinishing());
		// The refused bind leaves the account with the number it logged in with.
		assertEquals("13800000001", HiGo.getInstance().getAccount().mobil);
	}

	/** Waits for the activity to start the given screen for a result (other started screens are passed over). */
	static ShadowActivity.IntentForResult startedForResult(android.app.Activity from, Class<?> screen) throws Exception {
		// Each poll drains the started-for-result queue, so any non-matching intent seen along the
		// way is consumed and won't be returned later. The poll returns null when none matches in
		// that round.
		return Screens.await(screen.getSimpleName(), 15000, () -> {
			for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
				if (screen.getName().equals(next.intent.getComponent().getClassName())) {
					return next;
				}
			}
			return null;
		});
	}

	/** Types key by key, as a keyboard does (the number field formats itself as 3-4-4 while typed). */
	static void type(EditText field, String text) {
		for (char c : text.toCharArray()) {
			// Inserting at the selection end sends one keystroke at a time through the field's
			// watchers, so the formatting runs as typed: for example " 13800000066" ends as "138
			// 0000 0066".
			field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
		}
	}

	/** A space typed first into the bind screen's number is left out; the digits after it still format as 3-4-4. */
	@Test
	public void aSpaceTypedBeforeTheNumberToBindIsLeftOut() throws Exception {
		ActivityMobileBind bind = Robolectric.buildActivity(ActivityMobileBind.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityMobileBind.class).putExtra("isFromLogin", false)).setup().get();
		Screens.keyboardShown();
		EditText number = bind.findViewById(R.id.phoneNumber);
		type(number, " 13800000066");
		assertEquals("138 0000 0066", number.getText().toString());
		// The send button counts as enabled once the formatted number is complete, even with the
		// leading space dropped.
		assertTrue(bind.findViewById(R.id.send).isEnabled());
	}

	/** Once the code screen's countdown has run out, 重新获取 sends a new code and stays off while the new countdown runs. */
	@Test
	public void aResentCodeKeepsTheButtonOffWhileItCountsDown() throws Exception {
		ActivityPhoneLogin phone = Robolectric.buildActivity(ActivityPhoneLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityPhoneLogin.class)).setup().get();
		Screens.keyboardShown();
		type(phone.findViewById(R.id.phoneNumber), "13800000002");
		Screens.tap(phone.findViewById(R.id.codelogin));
		ActivityInputCaptcha captcha = Robolectric.buildActivity(ActivityInputCaptcha.class,
				startedForResult(phone, ActivityInputCaptcha.class).intent).setup().get();
		Screens.keyboardShown();
		TextView resend = captcha.findViewById(R.id.reSend);
		// Moves the main looper's clock forward by 91 seconds so the countdown's posted ticks all
		// run and the button shows its resend word.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		assertEquals("重新获取", resend.getText().toString());
		int sent = Backend.log().size();
		Screens.tap(resend);
		// Both a new backend log entry and the countdown's suffix are needed: the first shows that
		// a code was sent, the second that the countdown restarted.
		Screens.await("the new countdown", 15000, () -> Backend.log().size() > sent && resend.getText().toString().endsWith("秒后重发"));
		assertFalse(resend.isEnabled());
	}

	/** A log-in on another screen while the main screen lies stopped on its mine tab builds that tab anew for the account. */
	@Test
	public void logInWhileTheMainScreenIsStoppedOnItsMineTab() throws Exception {
		ActivityController<ActivityMain> mainScreen = Robolectric.buildActivity(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(),
				ActivityMain.class).putExtra("type", ActivityMain.TYPE_MINE)).setup().visible();
		Fragment before = mainScreen.get().getCurrentFragment();
		// Pausing, saving state and stopping put the main screen where a background screen lies
		// while another screen logs in.
		mainScreen.pause().saveInstanceState(new Bundle()).stop();
		Accounts.login("13800000001", "higo1234");
		mainScreen.start().resume();
		Fragment mine = mainScreen.get().getCurrentFragment();
		// The tab must be a new FragmentMine instance, added and shown, not the one held from
		// before the log-in.
		assertTrue("the mine tab built anew: " + mine, mine instanceof FragmentMine && mine != before && mine.isAdded() && !mine.isHidden());
	}
}
