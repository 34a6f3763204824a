/*
 * Drives the address screens under Robolectric against the class's backend and checks each step
 * both on screen and in the account's address list fetched from the backend. No screen starts
 * another by itself here, so each test takes the intent that one screen started, builds the next
 * activity from it, and hands any result back to the first with receiveResult, keyed by the
 * original request intent. The shared helpers fetch the list as raw JSON, wait for a
 * started-for-result intent of one class, and find a receiver's row in a list.
 */
package com.valnorix.higo.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.setting.ActivityAddNewAddress;
import com.valnorix.higo.ui.setting.ActivityEditAddress;
import com.valnorix.higo.ui.setting.ActivityMyAddress;
import com.valnorix.higo.ui.setting.AddressItemView;
import com.valnorix.higo.utils.photo.PhotoAlbumActivity;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.views.HGAddressPicker;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 9, addresses: an address added with its area from the area wheels, listed, then edited; the identity card (number, photos) a shop asks for;
 * at checkout another address chosen as the default and the default one deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Runs once for the class before any test, since every test below relies on Backend.call.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Gives the raw JSON text, so callers either match substrings such as a quoted street or parse
	 * it with Gson.
	 */
	static String addresses(String token) throws Exception {
		return Backend.call("address/get_list", "access_token", token);
	}

	/** The next activity of the class that the screen started for a result (starts of other classes are passed over). */
	static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<?> started) throws Exception {
		// Each poll drains the screen's whole queue of intents started for result, so intents of
		// other classes are consumed and lost to later calls; null means nothing matched yet.
		return Screens.await("a started " + started.getSimpleName(), 15000, () -> {
			for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
				if (started.getName().equals(next.intent.getComponent().getClassName())) {
					return next;
				}
			}
			return null;
		});
	}

	/** The list's row of the receiver. */
	static View row(Activity list, String receiver) {
		// Climbs from the view showing the receiver's text to its enclosing AddressItemView, so a
		// later findViewById on the row finds that address's own checkImage or arrow, not another
		// row's.
		View row = Screens.withText(list.getWindow().getDecorView(), receiver);
		while (!(row instanceof AddressItemView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void anAddressIsAddedListedAndEdited() throws Exception {
		String token = Accounts.login("13900000001", "higo1234").token;
		// Granted before the list opens, because the screens may check this permission when they
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The static opener starts the list from a bare host activity; nextStarted picks up that
		// intent and the real list is built from it.
		ActivityMyAddress.open(Robolectric.buildActivity(Activity.class).setup().get(), 0);
		ActivityMyAddress list = Robolectric.buildActivity(ActivityMyAddress.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the empty list", 15000, () -> list.findViewById(R.id.ll_address).isShown());

		Screens.tapText(list.getWindow().getDecorView(), "添加收货地址");
		// The request intent is kept so the form's result can be routed back to the list further
		// down.
		ShadowActivity.IntentForResult add = startedForResult(list, ActivityAddNewAddress.class);
		ActivityAddNewAddress form = Robolectric.buildActivity(ActivityAddNewAddress.class, add.intent).setup().visible().get();
		// Starting at -1 lets a first field at y 0 pass, and each later field's top must be
		// strictly lower than the one before.
		int above = -1; // the form reads in the order it is filled, each field named by its hint, 保存 last
		for (int field : new int[]{R.id.receiver, R.id.mobile, R.id.province, R.id.street, R.id.save}) {
			int[] at = new int[2];
			form.findViewById(field).getLocationOnScreen(at);
			assertTrue(at[1] > above);
			above = at[1];
		}
		// The four hints are compared as one list string, for example "[收货人, 手机号, 所在地区, 详细地址]".
		assertEquals("[收货人, 手机号, 所在地区, 详细地址]", java.util.Arrays.asList(((EditText) form.findViewById(R.id.receiver)).getHint(),
				((EditText) form.findViewById(R.id.mobile)).getHint(), ((EditText) form.findViewById(R.id.province)).getHint(),
				((EditText) form.findViewById(R.id.street)).getHint()).toString());
		((EditText) form.findViewById(R.id.receiver)).setText("米兰买手");
		((EditText) form.findViewById(R.id.mobile)).setText("13900000001");
		Screens.touch(form.findViewById(R.id.province)); // one finger's tap on the field opens the wheels
		// Waits up to 5000 ms for the picker's view on the form; the same picker reference is used
		// again after the field is reopened.
		HGAddressPicker picker = Screens.await("the area wheels", 5000, () -> HGAddressPicker.getDlgView(form));
		Screens.touchText(picker, "取消"); // a finger on each of the bar's words: 取消 leaves the area empty, 确定 takes the wheels' area
		assertEquals("", ((EditText) form.findViewById(R.id.province)).getText().toString());
		Screens.touch(form.findViewById(R.id.province));
		Screens.touchText(picker, "确定");
		// The wheels' area is province, city and district run together with no separator, so 北京 +
		// 北京 + 朝阳区 gives 北京北京朝阳区.
		assertEquals("北京北京朝阳区", ((EditText) form.findViewById(R.id.province)).getText().toString());
		((EditText) form.findViewById(R.id.street)).setText("建国路1号");
		Screens.tap(form.findViewById(R.id.save));
		// Saving finishes the form, and the backend is queried only after that, so the saved
		// street is already there.
		Screens.await("the saved address", 15000, form::isFinishing);
		assertTrue(addresses(token).contains("\"street\":\"建国路1号\""));

		// The form's result code and intent are passed to the list by hand, as they are not
		// delivered between separately built activities; the list then reloads and shows the new
		// receiver.
		shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		Screens.await("the listed address", 15000, () -> Screens.visibleTexts(list).contains("米兰买手"));
		Screens.tapText(list.getWindow().getDecorView(), "米兰买手");
		ShadowActivity.IntentForResult edit = startedForResult(list, ActivityEditAddress.class);
		ActivityEditAddress editor = Robolectric.buildActivity(ActivityEditAddress.class, edit.intent).setup().visible().get();
		EditText street = editor.findViewById(R.id.street);
		assertEquals("建国路1号", street.getText().toString());
		street.setText("建国路2号");
		Screens.tap(editor.findViewById(R.id.save));
		// The editor is not awaited to finish; the backend is polled until the street reads 建国路2号.
		Screens.await("the edited address", 15000, () -> addresses(token).contains("\"street\":\"建国路2号\""));
	}

	@Test
	public void aShopThatClearsCustomsHasTheReceiversIdCardNumberAddedBeforeTheOrder() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// The default address is created straight on the backend, so the confirm screen has a
		// receiver to show.
		Backend.call("address/create", "access_token", token, "receiver", "王小米", "mobile", "13800000001",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号", "is_default", "1");
		// shop 105 ships from New York and asks for the number (identity_requires 1); buying a shirt of it at once
		ActivityPayDealsNew.open("[{\"shop_id\":\"105\",\"groups\":[{\"skus\":[{\"sku_id\":\"100800\",\"quantity\":1}]}]}]",
				Robolectric.buildActivity(Activity.class).setup().get(), true);
		ActivityPayDealsNew confirm = Robolectric.buildActivity(ActivityPayDealsNew.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the order to confirm", 15000, () -> Screens.visibleTexts(confirm).toString().contains("王小米"));
		// For a shop asking for the number, settling opens the address editor for result instead
		// of going on to pay.
		Screens.tap(confirm.findViewById(R.id.settlement));

		ShadowActivity.IntentForResult ask = startedForResult(confirm, ActivityEditAddress.class);
		ActivityController<ActivityEditAddress> opened = Robolectric.buildActivity(ActivityEditAddress.class, ask.intent).setup().visible();
		ActivityEditAddress form = opened.get();
		// Only the number block shows for this shop; the photo block is GONE.
		assertTrue(form.findViewById(R.id.layout_info_num).isShown());
		assertEquals("请输入身份证号码", ((EditText) form.findViewById(R.id.id_number)).getHint().toString()); // the field says what it takes
		assertEquals(View.GONE, form.findViewById(R.id.layout_info_pic).getVisibility());
		Screens.tap(form.findViewById(R.id.save));
		// An empty number is refused with this toast and the form stays open.
		assertEquals("请填写身份证号码", Screens.lastToast());
		((EditText) form.findViewById(R.id.id_number)).setText("110101199003071234");
		Screens.tap(form.findViewById(R.id.save));
		Screens.await("the saved number", 15000, form::isFinishing);
		// The controller is kept so the finished form can be taken through pause, stop and
		// destroy.
		opened.pause().stop().destroy();
		assertTrue(addresses(token).contains("\"identity_card_number\":\"110101199003071234\""));

		shadowOf(confirm).receiveResult(ask.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		Screens.tap(confirm.findViewById(R.id.settlement));
		// The pay desk is looked for in the application's queue of started activities, not the
		// confirm screen's for-result queue; each intent of another class popped here is dropped.
		Screens.await("the pay desk", 15000, () -> {
			android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && ActivityCheckout.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void aShopThatAsksForTheIdCardPhotosHasBothSidesPickedFromTheAlbumCroppedAndUploaded() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// The new address's id is read from data.address_id of the create reply, so the saved
		// entry can be found again below.
		String id = com.google.gson.JsonParser.parseString(Backend.call("address/create", "access_token", token, "receiver", "赵小东",
				"mobile", "13800000001", "province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路3号", "is_default", "1"))
				.getAsJsonObject().getAsJsonObject("data").get("address_id").getAsString();
		// A 900 by 600 JPEG at quality 90 in the temp directory serves as the album's picked
		// photo.
		File photo = new File(System.getProperty("java.io.tmpdir"), "id-card-photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// shop 103 ships from Tokyo and asks for the number and both photos (identity_requires 4)
		ActivityPayDealsNew.open("[{\"shop_id\":\"103\",\"groups\":[{\"skus\":[{\"sku_id\":\"100900\",\"quantity\":1}]}]}]",
				Robolectric.buildActivity(Activity.class).setup().get(), true);
		ActivityPayDealsNew confirm = Robolectric.buildActivity(ActivityPayDealsNew.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the order to confirm", 15000, () -> Screens.visibleTexts(confirm).toString().contains("赵小东"));
		Screens.tap(confirm.findViewById(R.id.settlement));

		ActivityController<ActivityEditAddress> opened = Robolectric.buildActivity(ActivityEditAddress.class,
				startedForResult(confirm, ActivityEditAddress.class).intent).setup().visible();
		ActivityEditAddress form = opened.get();
		assertTrue(form.findViewById(R.id.layout_info_pic).isShown());
		((EditText) form.findViewById(R.id.id_number)).setText("110101199003071234");
		// Both sides go through the same steps: tap, wait for the sheet's translationY to reach 0,
		// touch the album entry, fake the album's result, then crop and route the crop's result
		// back.
		for (int side : new int[]{R.id.id_front_imge, R.id.id_back_image}) {
			Screens.tap(form.findViewById(side));
			Screens.await("the sheet slid up", 5000, () -> form.findViewById(R.id.containerLL).getTranslationY() == 0);
			Screens.touch(form.findViewById(R.id.tv_album));
			ShadowActivity.IntentForResult album = startedForResult(form, PhotoAlbumActivity.class);
			// The album activity is never built; its result is given directly, with where_from set
			// to from_album and select_paths holding the temp photo.
			shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK,
					new Intent().putExtra("where_from", "from_album").putExtra("select_paths", new String[]{photo.getPath()}));
			ShadowActivity.IntentForResult ask = startedForResult(form, ActivityCropImage.class);
			ActivityCropImage crop = Robolectric.buildActivity(ActivityCropImage.class, ask.intent).setup().visible().get();
			Screens.tapText(crop.getWindow().getDecorView(), "选取");
			Screens.await("the crop", 15000, crop::isFinishing);
			shadowOf(form).receiveResult(ask.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		}
		Screens.tap(form.findViewById(R.id.save));
		// The longer 30000 ms wait covers saving with both photos.
		Screens.await("the saved photos", 30000, form::isFinishing);
		opened.pause().stop().destroy();
		String saved = "";
		// Keeps the JSON of the entry whose address_id matches; saved stays "" if none does, and
		// the assertion prints it as its message.
		for (com.google.gson.JsonElement a : com.google.gson.JsonParser.parseString(addresses(token)).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
			if (a.getAsJsonObject().get("address_id").getAsString().equals(id)) saved = a.toString();
		}
		// Each image field must be a JSON object whose text before its first closing brace
		// contains /upload/.
		assertTrue(saved, saved.matches(".*\"identity_card_positive_img\":\\{[^}]*/upload/.*") && saved.matches(".*\"identity_card_negative_img\":\\{[^}]*/upload/.*"));
	}

	@Test
	public void atCheckoutAnotherAddressBecomesTheDefaultAndTheDefaultIsDeleted() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		// 张一 is made the default and 李二 is added without is_default, so checkout first shows 张一.
		Backend.call("address/create", "access_token", token, "receiver", "张一", "mobile", "13800000002",
				"province", "北京", "city", "北京", "district", "朝阳区", "street", "建国路1号", "is_default", "1");
		Backend.call("address/create", "access_token", token, "receiver", "李二", "mobile", "13800000002",
				"province", "北京", "city", "北京", "district", "海淀区", "street", "中关村1号");
		ActivityPayDealsNew.open("[{\"shop_id\":\"104\",\"groups\":[{\"skus\":[{\"sku_id\":\"100600\",\"quantity\":1}]}]}]",
				Robolectric.buildActivity(Activity.class).setup().get(), true);
		ActivityPayDealsNew confirm = Robolectric.buildActivity(ActivityPayDealsNew.class, Screens.nextStarted(5000)).setup().visible().get();
		Screens.await("the default address", 15000, () -> Screens.visibleTexts(confirm).contains("张一"));

		Screens.tap(confirm.findViewById(R.id.addressLayout));
		ShadowActivity.IntentForResult choose = startedForResult(confirm, ActivityMyAddress.class);
		ActivityMyAddress chooser = Robolectric.buildActivity(ActivityMyAddress.class, choose.intent).setup().visible().get();
		Screens.await("the addresses", 15000, () -> Screens.visibleTexts(chooser).contains("李二"));
		// Both rows must be laid out with a width above zero before one is tapped.
		assertTrue(row(chooser, "张一").getWidth() > 0 && row(chooser, "李二").getWidth() > 0);
		// The check mark in 李二's row picks that address, and the chooser finishes.
		Screens.tap(row(chooser, "李二").findViewById(R.id.checkImage));
		Screens.await("the chosen address", 15000, chooser::isFinishing);
		com.google.gson.JsonObject book = com.google.gson.JsonParser.parseString(addresses(token)).getAsJsonObject().getAsJsonObject("data");
		// The list's second entry is taken as 李二, the address created second, and its id must now
		// equal default_address_id.
		assertEquals(book.getAsJsonArray("list").get(1).getAsJsonObject().get("address_id"), book.get("default_address_id"));
		shadowOf(confirm).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Screens.await("the chosen address at checkout", 15000, () -> Screens.visibleTexts(confirm).contains("李二"));

		Screens.tap(confirm.findViewById(R.id.addressLayout));
		ShadowActivity.IntentForResult again = startedForResult(confirm, ActivityMyAddress.class);
		ActivityMyAddress list = Robolectric.buildActivity(ActivityMyAddress.class, again.intent).setup().visible().get();
		Screens.await("the addresses", 15000, () -> Screens.visibleTexts(list).contains("张一"));
		// The arrow in 张一's row opens the editor for that address.
		Screens.tap(row(list, "张一").findViewById(R.id.arrow));
		ShadowActivity.IntentForResult edit = startedForResult(list, ActivityEditAddress.class);
		ActivityEditAddress editor = Robolectric.buildActivity(ActivityEditAddress.class, edit.intent).setup().visible().get();
		assertEquals(1, java.util.Collections.frequency(Screens.visibleTexts(editor), "删除")); // one delete, not the title bar's too
		Screens.tapText(editor.getWindow().getDecorView(), "删除");
		// Idling the main looper lets the confirm dialog show before getLatestDialog is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Screens.touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		Screens.await("the deleted address", 15000, editor::isFinishing);
		// The receiver's name must be absent from the whole list text, not just from one entry.
		assertTrue(!addresses(token).contains("张一"));
	}
}
