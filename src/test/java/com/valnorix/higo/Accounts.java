package com.valnorix.higo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.account.ActivityPhoneLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Signs in as a person does: the log-in screen, its phone button, the password form, the backend's answer. */
public final class Accounts {

	private Accounts() {
	}

	/**
	 * Logs in through ActivityLogin and ActivityPhoneLogin; answers the signed-in account. The
	 * activities started on the way are taken off Robolectric's list of started activities.
	 */
	public static Account login(String mobile, String password) throws Exception {
		// setup runs the screen through create, start and resume.
		ActivityController<ActivityLogin> loginScreen = Robolectric.buildActivity(ActivityLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)).setup();
		ActivityLogin login = loginScreen.get();
		ShadowActivity.IntentForResult form = openPasswordForm(login);
		ActivityController<ActivityPhoneLogin> phoneScreen = Robolectric.buildActivity(ActivityPhoneLogin.class, form.intent).setup();
		ActivityPhoneLogin phone = phoneScreen.get();
		// Typing before the form's timer thread moves the cursor would race with it.
		Screens.keyboardShown();
		// Switches the form to password sign-in before the fields are filled.
		Screens.tap(phone.findViewById(R.id.tv_pwdlogin));
		((EditText) phone.findViewById(R.id.phoneNumber)).setText(mobile);
		((EditText) phone.findViewById(R.id.passWord)).setText(password);
		Screens.tap(phone.findViewById(R.id.login));
		Screens.await("the log-in answer", 30000, phone::isFinishing);
		// Robolectric does not hand the result back on its own, so the log-in screen is given what
		// the form set.
		shadowOf(login).receiveResult(form.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		// Waits until HiGo holds a token, not only until the form has closed.
		Screens.await("the signed-in account", 30000, () -> !TextUtils.isEmpty(HiGo.getInstance().getAccount().token));
		Screens.await("the log-in screen to close", 30000, login::isFinishing);
		// destroyed as the system destroys finished screens: else they stay on EventBus and take a
		// later test's log-in event (their own fetch of the user then crowds out the new screen's)
		phoneScreen.pause().stop().destroy();
		loginScreen.pause().stop().destroy();
		// what the log-in screens started on the way is passed over, so a test sees only what it starts itself
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Starts for a result are kept apart from plain starts, so both lists are emptied.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null) {
		}
		return HiGo.getInstance().getAccount();
	}

	/**
	 * The phone code that the backend prints for the number (`[sms] phone code for <mobile>: <code>`)
	 * among the lines after its first {@code logFrom} lines (take Backend.log().size() before asking).
	 */
	public static String phoneCode(String mobile, int logFrom) throws Exception {
		return Screens.await("the phone code for " + mobile, 15000, () -> {
			String code = null;
			java.util.List<String> log = Backend.log();
			// A logFrom past the end gives an empty range rather than an exception.
			for (String line : log.subList(Math.min(logFrom, log.size()), log.size())) {
				// The ": " after the number keeps a longer number with the same start from
				// matching.
				if (line.startsWith("[sms] phone code for " + mobile + ": ")) {
					// The code is the text after the last space. The last matching line wins, so a
					// code sent again replaces the earlier one.
					code = line.substring(line.lastIndexOf(' ') + 1);
				}
			}
			return code;
		});
	}

	/** Presses the log-in screen's phone button: the password form it opens for a result. */
	public static ShadowActivity.IntentForResult openPasswordForm(ActivityLogin login) {
		Screens.tap(login.findViewById(R.id.login_layout2));
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		// Anything else started, or nothing at all, fails at once with what was started.
		if (next == null || !ActivityPhoneLogin.class.getName().equals(next.intent.getComponent().getClassName())) {
			throw new AssertionError("the log-in screen did not open the phone log-in form: " + next);
		}
		return next;
	}
}
