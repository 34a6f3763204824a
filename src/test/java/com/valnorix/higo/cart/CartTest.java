package com.valnorix.higo.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.cart.shopcart.dialog.CheckCategoryDialog;
import com.valnorix.higo.ui.cart.shopcart.dialog.NewMaterialDialog;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 6, the cart: its list, selecting, the quantity, changing the SKU and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static String cart(String token) throws Exception {
		return Backend.call("shopping_trolley/get_list", "access_token", token);
	}

	/** Opens the cart as its callers do and waits until it shows the given goods. */
	static ActivityCart open(String goodsName) throws Exception {
		ActivityCart.open(Robolectric.buildActivity(Activity.class).setup().get(), 0);
		Intent intent = Screens.nextStarted(5000);
		ActivityCart cart = Robolectric.buildActivity(ActivityCart.class, intent).setup().visible().get();
		Screens.await("the cart list", 15000, () -> Screens.visibleTexts(cart).contains(goodsName));
		return cart;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void cartLinesAreSelectedCountedChangedAndDeleted() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		Backend.call("shopping_trolley/add_goods", "access_token", token, "sku_id", "100100", "shopping_quantity", "1");
		ActivityCart cart = open("Aster 碎花连衣裙");
		// under the list, goods like the cart's (the same subcategory first): a finger on one opens its goods page
		Screens.touch(Screens.await("a recommended goods", 15000, () -> Screens.withText(cart.findViewById(R.id.listView), "Borealis 丝质吊带裙")));
		assertEquals("1002", Screens.nextStarted(5000).getStringExtra(ActivityGoodInfo.EXTRA_GOOD_ID));

		// the row's price reads with its ¥, as everywhere else in the app
		View price = cart.findViewById(R.id.tvPriceNew), yuan = Screens.withText((View) price.getParent(), "¥");
		assertTrue(yuan != null && yuan.getRight() <= price.getLeft() && yuan.getTop() == price.getTop());
		Screens.tap(cart.findViewById(R.id.ivCheckGood));
		// the server's price of the selection (its sum row) is in before + is tapped, as a person sees it
		Screens.await("the selection priced", 15000, () -> cart.findViewById(R.id.ll_cart_sum_and_reduce_price).getVisibility() == View.VISIBLE);
		// 全选 is written beside the select-all box, not over its icon
		View all = cart.findViewById(R.id.ivSelectAll), word = Screens.withText(cart.findViewById(R.id.bottomLayout), "全选");
		assertTrue(word != all && word.getLeft() >= all.getRight());
		TextView total = cart.findViewById(R.id.totalPrice);
		String one = total.getText().toString();
		Screens.tapText(cart.findViewById(R.id.listView), "编辑");
		Screens.tap(cart.findViewById(R.id.ivAdd));
		assertEquals("2", ((EditText) cart.findViewById(R.id.tvNum)).getText().toString());
		Screens.await("the new quantity", 15000, () -> cart(token).contains("\"shopping_quantity\":\"2\""));
		Screens.await("the doubled total", 15000, () -> !total.getText().toString().equals(one));

		Screens.touch(cart.findViewById(R.id.tvParam));
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(cart));
		Screens.await("the sizes drawn", 5000, () -> Screens.withText(picker, "M").getWidth() > 0);
		Screens.touchText(picker, "白色");
		Screens.touchText(picker, "M");
		Screens.touch(picker.findViewById(R.id.btn_complete));
		Screens.await("the changed SKU", 15000, () -> cart(token).contains("\"sku_id\":\"100104\""));

		Screens.tap(cart.findViewById(R.id.rl_delete));
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
		Screens.await("the emptied cart", 15000, () -> !cart(token).contains("\"sku_id\":\"1001"));
	}

	@Test
	public void theQuantityStaysBetweenOneAndTheStock() throws Exception {
		String token = Accounts.login("13800000002", "higo1234").token;
		Backend.call("shopping_trolley/add_goods", "access_token", token, "sku_id", "100200", "shopping_quantity", "1");
		ActivityCart cart = open("Borealis 丝质吊带裙");
		Screens.tapText(cart.findViewById(R.id.listView), "编辑");
		EditText num = cart.findViewById(R.id.tvNum);
		Screens.tap(cart.findViewById(R.id.ivAdd));
		Screens.tap(cart.findViewById(R.id.ivReduce));
		assertEquals("1", num.getText().toString());
		num.setText("9");
		assertEquals("1", num.getText().toString());
		Screens.await("the cart's answer", 3000, () -> cart(token).contains("\"shopping_quantity\":\"1\""));
	}

	/** A shop with coupons shows 优惠券 on its cart row; its sheet lists them, and one taken there by touch lands in the account's wallet. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aShopCouponTakenFromTheCartLandsInTheAccount() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		Backend.call("shopping_trolley/add_goods", "access_token", token, "sku_id", "100500", "shopping_quantity", "1");
		ActivityCart cart = open("Ember 羊毛短外套");
		Screens.touchText(cart.findViewById(R.id.listView), "优惠券");
		NewMaterialDialog sheet = Screens.await("the shop's coupon sheet", 15000, () -> NewMaterialDialog.getDlgView(cart));
		View row = (View) Screens.await("the coupon's row", 15000, () -> Screens.withText(sheet, "满599减50")).getParent().getParent();
		Screens.await("the sheet slid up", 3000, () -> sheet.findViewById(R.id.containerLL).getTranslationY() == 0);
		assertTrue(Screens.visibleTexts(cart).contains("2024.01.01-2030.12.31"));
		Screens.touch(row.findViewById(R.id.tv_receive));
		Screens.await("the coupon in the wallet", 15000, () -> Backend.call("coupon/couponList", "access_token", token).contains("\"sc1011\""));
		Screens.await("the row marked taken", 5000, () -> row.findViewById(R.id.img_success).getVisibility() == View.VISIBLE);
	}

	/** The SKU picker opened from a cart line of two keeps the line's quantity of two. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theSkuPickerKeepsTheCartQuantity() throws Exception {
		String token = Accounts.login("13900000001", "higo1234").token;
		Backend.call("shopping_trolley/add_goods", "access_token", token, "sku_id", "100100", "shopping_quantity", "2");
		ActivityCart cart = open("Aster 碎花连衣裙");
		Screens.tapText(cart.findViewById(R.id.listView), "编辑");
		Screens.touch(Screens.await("the line in edit", 5000, () -> cart.findViewById(R.id.tvParam).getWidth() > 0 ? cart.findViewById(R.id.tvParam) : null));
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(cart));
		Screens.await("the sizes drawn", 5000, () -> Screens.withText(picker, "M").getWidth() > 0);
		assertEquals("2", ((EditText) picker.findViewById(R.id.tvNum)).getText().toString());
		// the category dialog, built over the cart, opens with its count drawn
		CheckCategoryDialog check = new CheckCategoryDialog(cart) {};
		check.show();
		assertEquals("0", ((TextView) check.findViewById(R.id.tvNum)).getText().toString());
	}
}
