package com.valnorix.higo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.ActivityWebViewBanner;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.ui.webview.HIGOJavaScriptInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Job 23: a backend web page in ActivityWebView, and higo:// links routed to their screens. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

	/**
	 * Runs once before every test in the class, since all of them talk to the backend or build
	 * addresses from Backend.url.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The settings page's notice link opens the backend's page; a higo:// link in it opens the goods page. */
	@Test
	public void webPageFromSettingsRoutesItsLinks() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
		// The tap sits inside the polled condition, so it is repeated until a start of
		// ActivityWebView is recorded or 15000 ms pass.
		Screens.await("the auxiliary pages", 15000, () -> {
			Screens.tap(setting.findViewById(R.id.customerBook));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && ActivityWebView.class.getName().equals(next.getComponent().getClassName());
		});
		// Built with a bare intent carrying no extras, so the notice address checked below does
		// not reach the activity through this intent.
		ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)).setup().get();
		WebView view = web.findViewById(R.id.webView);
		String page = shadowOf(view).getLastLoadedUrl();
		assertTrue(page, page.startsWith(Backend.url() + "page/agreement?name=customer_notice"));
		// Fetching the address directly proves the backend serves HTML there, not just that the
		// WebView was asked to load it.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
		}

		String link = "higo://goods_info.higo?json_params=" + java.net.URLEncoder.encode("{\"goods_id\":\"1001\"}", "UTF-8");
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		// Given up to 5000 ms; the goods id 1001 from json_params must then appear in the started
		// intent's URI.
		Intent goods = Screens.nextStarted(5000);
		assertEquals(ActivityGoodInfo.class.getName(), goods.getComponent().getClassName());
		assertTrue(goods.toUri(0), goods.toUri(0).contains("1001"));
	}

	/** The old form (mtype), a link of a type no handler knows, and a plain web address. */
	@Test
	public void schemeFormsAndUnknownTypes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// In the old form, the type and value follow the scheme directly instead of travelling in
		// json_params.
		Screens.openLink(activity, "higo://mtype=20&value=1002");
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityGoodInfo.class.getName(), goods.getComponent().getClassName());

		// A page type no handler knows must start nothing at all, so the next started activity is
		// null rather than some fallback screen.
		Screens.openLink(activity, "higo://no_such_page.higo?json_params=%7B%22id%22%3A%221%22%7D");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A plain http address from the backend is opened in ActivityWebView rather than routed as
		// a scheme link.
		Screens.openLink(activity, Backend.url() + "page/agreement");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
	}

	/** Signed in, an ordinary goods link binds no invite code; a link that carries one binds it. */
	@Test
	public void onlyALinkWithAnInviteCodeBindsOne() throws Exception {
		Accounts.login("13800000002", "higo1234");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first link has no invite_code and the second carries K7. Only K7 should be bound,
		// and a bind from the code-less link would appear in the record as the text null.
		Screens.openLink(activity, "higo://goods_info.higo?json_params=" + java.net.URLEncoder.encode("{\"goods_id\":\"1001\"}", "UTF-8"));
		Screens.openLink(activity, "higo://goods_info.higo?json_params=" + java.net.URLEncoder.encode("{\"goods_id\":\"1002\",\"invite_code\":\"K7\"}", "UTF-8"));
		Screens.await("the code bound", 15000, () -> boundInviteCodes().contains("K7"));
		// Waits a further 500 ms so that a late bind from the first link has time to reach the
		// record before the check.
		Thread.sleep(500);
		assertFalse(boundInviteCodes().toString(), boundInviteCodes().contains("null"));
	}

	/** A pay link from a web page that leaves out trans_type opens the pay desk. */
	@Test
	public void aPayLinkWithoutTransTypeOpensThePayDesk() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)).setup().get();
		// json_params holds only order_no and leaves out trans_type.
		Screens.openLink(web, "higo://checkout.higo?json_params=" + java.net.URLEncoder.encode("{\"order_no\":\"1001\"}", "UTF-8"));
		Intent desk = shadowOf(web).getNextStartedActivity();
		assertEquals(ActivityCheckout.class.getName(), desk.getComponent().getClassName());
	}

	/** The banner page's bridge hands the user's facts to a backend page, not to another site's page. */
	@Test
	public void bannerBridgeAnswersOnlyTheAppsPages() throws Exception {
		Accounts.login("13800000001", "higo1234");
		String token = HiGo.getInstance().getAccount().token;
		// A page on another host must not receive the token, while a backend page must.
		assertFalse(bannerAnswer("http://elsewhere.example/page").contains(token));
		assertTrue(bannerAnswer(Backend.url() + "page/agreement").contains(token));
	}

	private static String bannerAnswer(String page) throws Exception {
		ActivityWebViewBanner.startWithUrl(page, "", Robolectric.buildActivity(Activity.class).setup().get());
		WebView view = Robolectric.buildActivity(ActivityWebViewBanner.class).setup().get().findViewById(R.id.web_view);
		Object bridge = shadowOf(view).getJavascriptInterface("higo");
		// The six-String doFromH5 is found by reflection; setAccessible lets the call go through
		// even if the bridge's class is not public.
		java.lang.reflect.Method doFromH5 = bridge.getClass().getMethod("doFromH5", String.class, String.class, String.class, String.class, String.class, String.class);
		doFromH5.setAccessible(true);
		doFromH5.invoke(bridge, "1024", "", "", "", "", "answer");
		// Runs work the bridge posted to the main looper, so its reply is the WebView's last
		// loaded URL by the time it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	/** The web page's bridge gives the account and makes signed calls for a backend page only. */
	@Test
	public void webViewBridgeServesOnlyTheAppsPages() throws Exception {
		Accounts.login("13800000001", "higo1234");
		ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)).setup().get();
		WebView view = web.findViewById(R.id.webView);
		HIGOJavaScriptInterface bridge = (HIGOJavaScriptInterface) shadowOf(view).getJavascriptInterface("higo");
		Base64.Encoder b64 = Base64.getEncoder();
		// Reporting a foreign page as started makes the bridge judge later calls against that
		// address. The URL and parameters given to getPerformance are Base64 encoded.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://elsewhere.example/page", null);
		assertNull(bridge.getConfigInfo());
		bridge.getPerformance(b64.encodeToString((Backend.url() + "perf/elsewhere").getBytes()), b64.encodeToString("a=1".getBytes()), "k", "1", "cb");
		// Once the page is a backend one, getConfigInfo must carry the token and the signed call
		// must reach the backend.
		shadowOf(view).getWebViewClient().onPageStarted(view, Backend.url() + "page/agreement", null);
		assertTrue(bridge.getConfigInfo().contains(HiGo.getInstance().getAccount().token));
		bridge.getPerformance(b64.encodeToString((Backend.url() + "perf/own").getBytes()), b64.encodeToString("a=1&b=".getBytes()), "k", "1", "cb");
		Screens.await("the backend page's call", 15000, () -> Backend.log().toString().contains("/perf/own"));
		// The extra 500 ms gives a stray call for the foreign page time to land in the log before
		// the check that it never arrived.
		Thread.sleep(500);
		assertFalse(Backend.log().toString().contains("/perf/elsewhere"));
	}

	/**
	 * Reads the backend's tracking record and collects the invite_code of each
	 * account/bindInviteCode call, in record order and keeping duplicates.
	 */
	private static List<String> boundInviteCodes() throws Exception {
		List<String> codes = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(Backend.call("test/tracking")).getAsJsonObject().getAsJsonArray("data")) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("path") && "account/bindInviteCode".equals(o.get("path").getAsString())) {
				codes.add(o.getAsJsonObject("params").get("invite_code").getAsString());
			}
		}
		return codes;
	}
}
