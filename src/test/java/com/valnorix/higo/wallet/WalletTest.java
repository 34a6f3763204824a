package com.valnorix.higo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.Screens;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.mine.gift.ActivityMineGift;
import com.valnorix.higo.ui.mine.vip.ActivityVipPrivilege;
import com.valnorix.higo.ui.mine.xinyuan.ActivityXinYuanDanDetail;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 22: wallet, member cards (VIP), gifts and wish lists (xinyuan). The wallet link asks a logged-out person to log in, and after log-in shows the money papers. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@BeforeClass
	public static void backend() throws Exception {
		// The backend is started once for the whole class, so every test's logins and requests
		// reach the same running server. @BeforeClass requires the method to be static.
		Backend.start();
	}

	@Test
	public void walletLinkShowsTheMoneyPapers() throws Exception {
		// A bare activity serves only as the context that links are opened from.
		// getNextStartedActivity removes the intent it returns, so each link is checked against
		// its own start.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String link = "higo://mtype=" + SchemeUtils.kTypeMyWallet + "&value=wallet";
		Screens.openLink(activity, link);
		// With no account logged in at this point, the wallet link leads to the login screen and
		// not to the wallet.
		assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// an account that took no coupon has none
		Accounts.login("13800000002", "higo1234");
		Screens.openLink(activity, link);
		// The started intent is handed to the new ActivityMain so it gets the link's extras.
		// visible() attaches its window so visibleTexts can read the views.
		ActivityMain none = Robolectric.buildActivity(ActivityMain.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
		Screens.await("the empty wallet", 15000, () -> Screens.visibleTexts(none).contains("钱包里空空如也"));

		Accounts.login("13800000001", "higo1234");
		Screens.openLink(activity, link);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().visible().get();
		// The texts are joined because the coupon name may sit inside a longer text. A plain
		// contains on the list matches only whole texts.
		Screens.await("the money papers", 15000, () -> String.join(" ", Screens.visibleTexts(main)).contains("新人券"));
		String rows = String.join(" ", Screens.visibleTexts(main));
		// each row's time shows the coupon's dates
		assertTrue(rows, rows.contains("满减券") && rows.contains("2024.01.01-2030.12.31") && !rows.contains("可用"));
		// This needs a view whose entire text is "¥". The joined form above would match it
		// anywhere.
		assertTrue("the coupons' values in yuan", Screens.visibleTexts(main).contains("¥"));
		Screens.tapText(main.getWindow().getDecorView(), "我的礼物");
		// ActivityMineGift is started from main, so that intent is read from main's shadow and not
		// from the first activity's.
		assertEquals(ActivityMineGift.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The gift link opens my gifts: none for an account without coupons, the account's own for one that holds them; a code buys its gift with the account's points (500, the gift 300), and is refused once they fall short. A tall screen keeps the list in view. */
	@Test
	@Config(qualifiers = "w360dp-h1000dp")
	public void giftsListAndExchange() throws Exception {
		Accounts.login("13800000002", "higo1234");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Screens.openLink(activity, "higo://mtype=" + SchemeUtils.SCHEMA_GIFT + "&value=gift");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMineGift.class.getName(), next.getComponent().getClassName());
		// the list's adapter tells when the answer is in; it is watched from the moment the list is made, before its request can answer
		ActivityController<ActivityMineGift> opened = Robolectric.buildActivity(ActivityMineGift.class, next);
		AtomicBoolean listed = new AtomicBoolean();
		// This is registered before setup(), so onFragmentViewCreated is seen for the list's
		// fragment. false leaves out child fragments.
		opened.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle saved) {
				((ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						// Any change of the adapter counts, an empty answer included. That is how
						// the empty list can be awaited when no text would show.
						listed.set(true);
					}
				});
			}
		}, false);
		ActivityMineGift none = opened.setup().visible().get();
		Screens.await("the empty gift list", 15000, listed::get);
		assertFalse(Screens.visibleTexts(none).contains("新人券") || Screens.visibleTexts(none).contains("满减券"));

		Accounts.login("13800000001", "higo1234");
		// The same intent opens a second screen under the other account, so its list is fetched
		// again.
		ActivityMineGift gifts = Robolectric.buildActivity(ActivityMineGift.class, next).setup().visible().get();
		Screens.await("the gifts", 15000, () -> Screens.visibleTexts(gifts).contains("新人券"));
		((EditText) gifts.findViewById(R.id.gift_code)).setText("GIFT-0001");
		// The account holds 500 points and the gift costs 300, so this first exchange leaves 200.
		Screens.tap(gifts.findViewById(R.id.gift_exchange));
		Screens.await("the exchanged gift", 15000, () -> Screens.visibleTexts(gifts).contains("HIGO 帆布袋"));
		assertEquals("兑换成功", Screens.lastToast());
		// With 200 points left and a cost of 300, the same code is now refused.
		Screens.tap(gifts.findViewById(R.id.gift_exchange));
		Screens.await("the refusal", 15000, () -> "积分不足".equals(Screens.lastToast()));
	}

	/** A wish list (xinyuan) link opens that person's list with the goods they wished for, each tile with its tags' words. */
	@Test
	public void wishListOfAnotherPerson() throws Exception {
		// The other account's token favourites goods 1004 straight through the backend, so its
		// wish list holds exactly one goods item.
		String other = Accounts.login("13800000002", "higo1234").token;
		get("favorite/create?goods_id=1004&access_token=" + other);
		Accounts.login("13800000001", "higo1234");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The JSON is URL-encoded so its braces and quotes survive in the link's query.
		Screens.openLink(activity, "higo://wish_list_detail.higo?json_params=" + java.net.URLEncoder.encode(
				"{\"wish_list_id\":\"10002\",\"account_id\":\"10002\",\"goods_total\":\"1\"}", "UTF-8"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityXinYuanDanDetail.class.getName(), next.getComponent().getClassName());
		ActivityXinYuanDanDetail page = Robolectric.buildActivity(ActivityXinYuanDanDetail.class, next).setup().visible().get();
		Screens.await("the wished goods", 15000, () -> String.join(" ", Screens.visibleTexts(page)).contains("Dune 双排扣大衣"));
		// A width above zero shows the tile was laid out, not only present among the texts.
		assertTrue(Screens.withText(page.getWindow().getDecorView(), "Dune 双排扣大衣").getWidth() > 0);
		// the tile's tag row reads the goods' tags as words, not picture addresses
		java.util.List<String> texts = Screens.visibleTexts(page);
		assertTrue(texts.toString(), texts.containsAll(java.util.List.of("限时折扣", "新品")) && texts.stream().noneMatch(t -> t.startsWith("http")));
	}

	/** The member (VIP) link opens the member cards at the account's level, with the rules link. */
	@Test
	public void vipCardsAtTheAccountsLevel() throws Exception {
		Accounts.login("13800000001", "higo1234");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Screens.openLink(activity, "higo://vip.higo?json_params=%7B%7D");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityVipPrivilege.class.getName(), next.getComponent().getClassName());
		ActivityVipPrivilege vip = Robolectric.buildActivity(ActivityVipPrivilege.class, next).setup().visible().get();
		Screens.await("the member cards", 15000, () -> String.join(" ", Screens.visibleTexts(vip)).contains("普通会员"));
		assertTrue(Screens.visibleTexts(vip).contains("会员规则"));
	}

	/**
	 * Reads the whole response body as UTF-8. An I/O failure is thrown to the test.
	 */
	static String get(String path) throws Exception {
		try (java.io.InputStream in = new java.net.URL(Backend.url() + path).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
