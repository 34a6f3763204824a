/*
 * Drives the real-name check against the backend started once for the class, from a certify link
 * to a finished page. The one test logs in and opens the link from a bare activity. It fills name
 * and ID number, then taps the check twice over: first with no app able to open alipays links,
 * then with one registered. A helper gathers a view tree's texts so a dialog's message can be
 * searched.
 */
package com.valnorix.higo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.account.ActivityAuthentication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 10, authentication: the certify link, the name/ID rule, the tip without Alipay, the round trip with it. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void realNameCheckThroughAlipay() throws Exception {
		// The account id is kept so the second pass of the loop below can mark this account
		// certified.
		String accountId = Accounts.login("13800000001", "higo1234").account_id;
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Opening the link from a plain activity must start the authentication screen, which is
		// read off that activity's started intents.
		Screens.openLink(from, "higo://certify.higo?json_params=%7B%22from_type%22%3A0%7D");
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(ActivityAuthentication.class.getName(), open.getComponent().getClassName());
		ActivityController<ActivityAuthentication> controller = Robolectric.buildActivity(ActivityAuthentication.class, open).setup();
		Screens.keyboardShown();
		ActivityAuthentication page = controller.get();
		((EditText) page.findViewById(R.id.et_name)).setText("张三");
		((EditText) page.findViewById(R.id.et_number)).setText("11010519491231002");
		// A 17-character number leaves the button disabled; the same digits with a trailing X, 18
		// characters, enable it.
		assertFalse(page.findViewById(R.id.tv_authentication).isEnabled());
		((EditText) page.findViewById(R.id.et_number)).setText("11010519491231002X");
		assertTrue(page.findViewById(R.id.tv_authentication).isEnabled());

		// no Alipay on the phone: only the tip
		Screens.tap(page.findViewById(R.id.tv_authentication));
		// With nothing able to open an alipays link the tap only shows a dialog, so the latest
		// dialog is taken as the tip.
		android.app.Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("只支持支付宝"));
		tip.dismiss();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// with Alipay: the check opens in it, and the result is asked for on the way back
		ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Main");
		// A fake Alipay activity with a VIEW filter on the alipays scheme lets the package manager
		// resolve such intents, so the same tap now leaves the app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("alipays");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
		// First pass: the backend still has the account unchecked, so coming back shows the
		// pending toast and the page stays. Second pass: the account is marked certified first,
		// and the page finishes, awaited after the loop.
		for (boolean confirmed : new boolean[]{false, true}) {
			Screens.tap(page.findViewById(R.id.tv_authentication));
			Intent toAlipay = Screens.nextStarted(15000);
			assertTrue(toAlipay.getDataString(), toAlipay.getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
			if (confirmed) {
				ProfileTest.post("test/mark_certified?account_id=" + accountId);
			}
			// Pausing and resuming stands for the return from Alipay, when the page asks for the
			// result.
			controller.pause().resume();
			if (!confirmed) {
				Screens.await("the pending answer", 15000, () -> "实名认证尚未完成".equals(Screens.lastToast()));
				assertFalse(page.isFinishing());
			}
		}
		Screens.await("the confirmed check", 15000, page::isFinishing);
	}

	/**
	 * Depth first, each TextView adds its text and a space and is not descended into; other leaf
	 * views add nothing.
	 */
	static String texts(android.view.View view) {
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText() + " ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
