package com.valnorix.higo.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.setting.ActivityAddNewAddress;
import com.valnorix.higo.ui.setting.ActivityEditAddress;
import com.valnorix.higo.ui.setting.ActivityMyAddress;
import com.valnorix.higo.widget.views.HGAddressPicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 9, addresses: an address added with its area from the area wheels, listed, then edited. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static String addresses(String token) throws Exception {
		return Backend.call("address/get_list", "access_token", token);
	}

	@Test
	public void anAddressIsAddedListedAndEdited() throws Exception {
		String token = Accounts.login("13900000001", "higo1234").token;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityMyAddress.open(Robolectric.buildActivity(Activity.class).setup().get(), 0);
		ActivityMyAddress list = Robolectric.buildActivity(ActivityMyAddress.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the empty list", 15000, () -> list.findViewById(R.id.ll_address).isShown());

		list.findViewById(R.id.addNewAddress).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		ActivityAddNewAddress form = Robolectric.buildActivity(ActivityAddNewAddress.class, add.intent).setup().visible().get();
		((EditText) form.findViewById(R.id.receiver)).setText("米兰买手");
		((EditText) form.findViewById(R.id.mobile)).setText("13900000001");
		form.findViewById(R.id.province).performClick();
		HGAddressPicker picker = Screens.await("the area wheels", 5000, () -> HGAddressPicker.getDlgView(form));
		picker.findViewById(R.id.btn_confirm).performClick();
		String area = ((EditText) form.findViewById(R.id.province)).getText().toString();
		assertTrue(area.length() > 0);
		((EditText) form.findViewById(R.id.street)).setText("建国路1号");
		form.findViewById(R.id.save).performClick();
		Screens.await("the saved address", 15000, form::isFinishing);
		assertTrue(addresses(token).contains("\"street\":\"建国路1号\""));

		shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		Screens.await("the listed address", 15000, () -> Screens.visibleTexts(list).contains("米兰买手"));
		Screens.tapText(list.getWindow().getDecorView(), "米兰买手");
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ActivityEditAddress.class.getName(), edit.intent.getComponent().getClassName());
		ActivityEditAddress editor = Robolectric.buildActivity(ActivityEditAddress.class, edit.intent).setup().visible().get();
		EditText street = editor.findViewById(R.id.street);
		assertEquals("建国路1号", street.getText().toString());
		street.setText("建国路2号");
		editor.findViewById(R.id.save).performClick();
		Screens.await("the edited address", 15000, () -> addresses(token).contains("\"street\":\"建国路2号\""));
	}
}
