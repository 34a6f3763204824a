package com.valnorix.higo.goods;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5, the goods page: info from the backend, a SKU chosen into the cart, the goods liked into the wish list. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Opens the goods page as its callers do and waits until it shows the goods. */
	static ActivityGoodInfo open(String goodsId, String name) throws Exception {
		ActivityGoodInfo.open(Robolectric.buildActivity(Activity.class).setup().get(), goodsId);
		Intent intent = Screens.nextStarted(5000);
		ActivityGoodInfo page = Robolectric.buildActivity(ActivityGoodInfo.class, intent).setup().visible().get();
		Screens.await("the goods page", 15000, () -> Screens.visibleTexts(page).contains(name));
		return page;
	}

	@Test
	public void goodsGoIntoTheCartAndTheWishList() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		ActivityGoodInfo page = open("1001", "Aster 碎花连衣裙");
		assertTrue(Screens.visibleTexts(page).contains("¥ 1299"));
		Screens.await("the name drawn", 5000, () -> Screens.withText(page.getWindow().getDecorView(), "Aster 碎花连衣裙").getWidth() > 0);

		page.findViewById(R.id.addCart).performClick();
		GoodsSkuPicker picker = Screens.await("the SKU picker", 15000, () -> GoodsSkuPicker.getDlgView(page));
		Screens.tapText(picker, "白色");
		Screens.tapText(picker, "M");
		picker.findViewById(R.id.btn_complete).performClick();
		Screens.await("the goods in the cart", 15000,
				() -> Backend.call("shopping_trolley/get_list", "access_token", token).contains("\"sku_id\":\"100104\""));

		page.findViewById(R.id.iv_like).performClick();
		Screens.await("the goods in the wish list", 15000,
				() -> Backend.call("favorite/get_goods", "access_token", token).contains("\"goods_id\":\"1001\""));
	}
}
