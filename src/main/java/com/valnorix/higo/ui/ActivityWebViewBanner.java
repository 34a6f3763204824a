/*
 * Shows a web page in a WebView with a share sheet for WeChat, QQ and Weibo, and gives the page a
 * JavaScript bridge named "higo". A caller sets static pending fields through start or
 * startWithUrl and launches the screen, and onCreate moves those values into instance fields. Page
 * calls reach the bridge, switch to the UI thread and store their parts in shared fields, chiefly
 * jsAction (the page's answer function) and route. They then open other screens, ask for log-in or
 * make HTTP requests. Answers reach the page as javascript: URLs loaded by Runnables posted to the
 * WebView, and a share-facts answer replaces banner and opens the sheet.
 */
package com.valnorix.higo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.config.ApiUrls;
import com.valnorix.higo.background.config.ClickLog;
import com.valnorix.higo.background.config.PayConfig;
import com.valnorix.higo.background.model.BannerHandler;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.home.home_choice.streetstyle.ActivityEventStreetStyle;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.gift.ActivityMineGift;
import com.valnorix.higo.ui.webview.HIGOJavaScriptInterface;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.ToastUtils;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.widget.views.ActionSheet;
import com.valnorix.higo.widget.views.ActionSheetListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWebViewBanner extends BaseActivity implements WebBannerCallbacks, ActionSheetListener {
	/**
	 * Hand-off slot for the next launch: start writes it, and onCreate reads it and sets it back
	 * to null.
	 */
	public static BannerHandler pendingBanner = null;
	/**
	 * Share source for this screen. When it is null, the share methods fall back to title and url
	 * with the app logo; RouteRequestCallback can replace it later.
	 */
	public BannerHandler banner = null;

	WebView webView;
	private ViewHeaderNew header;

	private String url;
	private String title;

	/**
	 * Read once by onCreate and then cleared, so two start calls before the screen is created
	 * leave only the last values.
	 */
	private static String pendingUrl;
	private static String pendingTitle;
	private ShareUtil shareHelper;
	/**
	 * The parts of the page's newest request. jsAction names the page function that callJs calls,
	 * and every doFromH5 or getUserInfo call overwrites it, so an answer that is still on its way
	 * goes to the newest callback name.
	 */
	String jsAction;
	String jsData;
	String jsType;
	String route;
	String jsExtra;
	String jsNode;
	private Handler handler = new Handler();

	private final int CODE_1024 = 1024;
	private final int CODE_1025 = 1025;
	private final int CODE_1026 = 1026;
	private final int CODE_1027 = 1027;
	/**
	 * Codes that routeToPage parses from route: 2001, 2002, 2003 and 2005 pick a tab of the main
	 * screen, and 2004 opens the gift screen.
	 */
	private final int ROUTE_HOME = 2001;
	private final int ROUTE_BRAND = 2002;
	private final int ROUTE_GROUP = 2003;
	private final int ROUTE_GIFT = 2004;
	private final int ROUTE_MINE = 2005;
	/**
	 * The statics must be set before startActivity, because the new screen only reads them in
	 * onCreate.
	 */
	public static void start(BannerHandler banner, String url, String title, Activity origin) {
		ActivityWebViewBanner.pendingUrl = url;
		ActivityWebViewBanner.pendingTitle = title;
		ActivityWebViewBanner.pendingBanner = banner;
		origin.startActivity(new Intent(origin, ActivityWebViewBanner.class));
	}

	public static void startWithUrl(String url, String title, Activity origin) {
		ActivityWebViewBanner.pendingUrl = url;
		ActivityWebViewBanner.pendingTitle = title;
		origin.startActivity(new Intent(origin, ActivityWebViewBanner.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.shareHelper = HiGo.getInstance().getShareUtil();
		this.url = ActivityWebViewBanner.pendingUrl;
		ActivityWebViewBanner.pendingUrl = null;
		this.title = ActivityWebViewBanner.pendingTitle;
		ActivityWebViewBanner.pendingTitle = null;
		this.banner = ActivityWebViewBanner.pendingBanner;
		ActivityWebViewBanner.pendingBanner = null;
		setContentView(R.layout.activity_webview_banner);

		super.onCreate(savedInstanceState);
	}

	protected void initData() {
	}

	@Override
	protected void initViews() {
		// The header gets the launch banner, which may be null, as its share data.
		this.header = (ViewHeaderNew) findViewById(R.id.header);
		this.header.setShareData(this.banner, this);
		this.webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = this.webView.getSettings();
		this.webView.getSettings().setBuiltInZoomControls(true);
		// JavaScript must be on for the bridge, and the interface is added before loadUrl so that
		// the page's scripts can reach "higo" from the first load.
		settings.setJavaScriptEnabled(true);
		this.webView.addJavascriptInterface(new OrderListCallback(this), "higo");
		this.webView.setWebViewClient(new BannerWebViewClient(this));
		this.webView.loadUrl(this.url);
	}

	protected void initEvents() {
	}

	/**
	 * Only shares when the WeChat API object exists. Without a banner it sends the page title, an
	 * empty description, the logo and the page url; with one it sends the banner's title, content,
	 * image and url (false means friend, not moments).
	 */
	@Override
	public void shareToWeChat() {
        if(HiGo.getInstance().getWxApi() != null) {
            if (this.banner == null) {
                this.shareHelper.shareToWechatFriend(this.title, "", R.drawable.logo_higo_red, this.url);
            } else {
                ViewHeaderNew.shareWithImage(false, this.banner.title, this.banner.content, this.banner.image, this.banner.url);
            }
        }
	}

	/**
	 * Same choice as shareToWeChat, but the true flag and shareToWechatCircle send to moments.
	 */
	@Override
	public void shareToWeChatMoments() {
        if(HiGo.getInstance().getWxApi() != null) {
            if (this.banner == null) {
                this.shareHelper.shareToWechatCircle(this.title, "", R.drawable.logo_higo_red, this.url);
            } else {
                ViewHeaderNew.shareWithImage(true, this.banner.title, this.banner.content, this.banner.image, this.banner.url);
            }
        }
	}

	@Override
	public void shareToQq() {
		if (this.banner == null) {
			this.shareHelper.shareToQQBitmapID(this, this.title, "", R.drawable.logo_higo_red, this.url);
		} else {
			this.shareHelper.shareToQQUrl(this, this.banner.title, this.banner.content, this.banner.image, this.banner.url);
		}
	}

	@Override
	public void shareToWeibo() {
		if (this.banner == null) {
			this.shareHelper.shareToWeibo(this, this.title, "", this.url);
		} else {
			this.shareHelper.shareToWeibo(this, this.banner.title, this.banner.content, this.banner.url);
		}
	}

	@Override
	public void onActionSheetCancel() {
	}

	public void onShareSuccess(String msg) {
		ToastUtils.show(msg);
	}

	public void onShareError(String msg) {
		ToastUtils.show(msg);
	}

	public void onShareCancel(String msg) {
		ToastUtils.show(msg);
	}

	@Override
	public void showActionSheet() {
		ActionSheet curSheet = ActionSheet.get(this);
		if (curSheet == null) {
			curSheet = new ActionSheet(this, this);
		}
		curSheet.show();
	}

	@Override
	public void goBackOrFinish() {
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onMenuClick() {
	}

	/**
	 * The route is "path@key|value&key|value". For example "share/get@id|5&t|a" gives the path
	 * "share/get" and the pairs id=5 and t=a. A part without exactly one '|' is dropped. With no
	 * '@', or with more than one, the first piece is the path and no parameters are sent.
	 */
	final void loadShareParams() {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String[] routeInfo = route.split("@");
		String url;
		if (routeInfo.length == 2) {
			url = routeInfo[0];
			String params = routeInfo[1];
			String[] divided = params.split("&");
			for (int i = 0; i < divided.length; i++) {
				String[] p = divided[i].split("\\|");
				if (p.length == 2) {
					pairs.add(new BasicNameValuePair(p[0], p[1]));
				}
			}
		} else {
			url = routeInfo[0];
		}
		HttpUtils.request(this, pairs, url, "get", new RouteRequestCallback(this));
	}

	/**
	 * An empty or null route opens the home tab. Otherwise route must be a whole number, or
	 * Integer.parseInt throws. A code that is not listed keeps TYPE_HOME; for example "2003" opens
	 * TYPE_GROUP.
	 */
	final void routeToPage() {
		if (TextUtils.isEmpty(route)) {
			startMainWith(ActivityMain.TYPE_HOME);
		} else {
			int r = Integer.parseInt(route);
			if(r == ROUTE_GIFT){
				Intent intent = new Intent(this, ActivityMineGift.class);
				startActivity(intent);
			}else{
				String type = ActivityMain.TYPE_HOME;
				switch (r) {
					case ROUTE_HOME:
						type = ActivityMain.TYPE_HOME;
						break;
					case ROUTE_BRAND:
						type = ActivityMain.TYPE_BRAND;
						break;
					case ROUTE_GROUP:
						type = ActivityMain.TYPE_GROUP;
						break;
					case ROUTE_MINE:
						type = ActivityMain.TYPE_MINE;
						break;
				}
				startMainWith(type);
			}
		}
	}

	/**
	 * The chosen tab travels in the "type" extra.
	 */
	private void startMainWith(String type) {
		Intent intent = new Intent(this, ActivityMain.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * onActivityResult answers the page with ('1', null) when this log-in returns RESULT_OK.
	 */
	final void startLogin() {
		Intent intent = new Intent(this, ActivityLogin.class);
		startActivityForResult(intent, HIGOJavaScriptInterface.kRequestCode_Login);
	}

	/**
	 * Sends '1' and the app and user JSON from buildUserJson to the page's callback.
	 */
	final void shareCurrent() {
		postJsResult("1", buildUserJson().toString());
	}

	/**
	 * Posting to the WebView queues the JavaScript call on the UI thread after the current work.
	 */
	private void postJsResult(String name, String data) {
		webView.post(new JsResultRunnable(this, name, data));
	}

	/**
	 * Each open method logs a click with position and sub-position "0", the time in milliseconds
	 * and the id as target, and then starts its screen; only the action, source and screen differ.
	 */
	final void openEventStreetStyle(String extra) {
		ClickLog log = new ClickLog();
		log.action = PayConfig.ACTION_EVENT;
		log.position = "0";
		log.subPosition = "0";
		log.time = "" + System.currentTimeMillis();
		log.targetId = extra;
		log.source = PayConfig.SOURCE_EVENT_STREET_STYLE;
		PayConfig.record(log);
		ActivityEventStreetStyle.start(this, extra);
	}

	final void openEventOne(String extra) {
		ClickLog log = new ClickLog();
		log.action = PayConfig.ACTION_EVENT;
		log.position = "0";
		log.subPosition = "0";
		log.time = "" + System.currentTimeMillis();
		log.targetId = extra;
		log.source = PayConfig.SOURCE_EVENT_ONE;
		PayConfig.record(log);
		ActivityEventOne.open(this, extra);
	}

	final void openEventInfo(String extra) {
		ClickLog log = new ClickLog();
		log.action = PayConfig.ACTION_EVENT;
		log.position = "0";
		log.subPosition = "0";
		log.time = "" + System.currentTimeMillis();
		log.targetId = extra;
		log.source = PayConfig.SOURCE_EVENT_INFO;
		PayConfig.record(log);
		ActivityEventInfo.start(this, extra);
	}

	final void openGroupChat(String extra) {
		ClickLog log = new ClickLog();
		log.action = PayConfig.ACTION_GROUP_CHAT;
		log.position = "0";
		log.subPosition = "0";
		log.time = "" + System.currentTimeMillis();
		log.targetId = extra;
		log.source = PayConfig.SOURCE_GROUP_CHAT;
		PayConfig.record(log);
		ActivityGroupChat.open(this, extra);
	}

	final void openGoodInfo(String extra) {
		ClickLog log = new ClickLog();
		log.action = PayConfig.ACTION_GOODS;
		log.position = "0";
		log.subPosition = "0";
		log.time = "" + System.currentTimeMillis();
		log.targetId = extra;
		log.source = PayConfig.SOURCE_GOODS_INFO;
		PayConfig.record(log);
		ActivityGoodInfo.open(this, extra);
	}

	/**
	 * query is "a=b&c=d", with each part split at its first '='; for example "q=x=y" sends q with
	 * the value "x=y". Every part must contain '=', or kv[1] throws. method is the request path,
	 * and only loginToggle "1" sets the flag.
	 */
	final void loadNetworkData(String method, String query, String loginToggle, String type, String node) {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String[] params = query.split("&");
		for (String param : params) {
			String[] kv = param.split("=", 2);
			pairs.add(new BasicNameValuePair(kv[0], kv[1]));
		}
		boolean toggle = ("1".equals(loginToggle));
		HttpUtils.requestWithFlag(this, pairs, method, "get", new NetworkDataCallback(this, type, node), toggle);
	}

	/**
	 * When log-in is needed, the Login_Token result makes onActivityResult post the user facts
	 * directly. Otherwise requestUserInfo refreshes them from the server first.
	 */
	final void checkLoginAndProceed() {
		if (HiGo.getInstance().needToLogin()) {
			Intent intent = new Intent(this, ActivityLogin.class);
			startActivityForResult(intent, HIGOJavaScriptInterface.kRequestCode_Login_Token);
		} else {
			proceed();
		}
	}

	private void proceed() {
		requestUserInfo();
	}

	/**
	 * NO_WRAP Base64 holds only letters, digits, '+', '/' and '=', so the result cannot break the
	 * quoted JavaScript string it is put into. If the charset lookup fails, result stays null and
	 * the page gets the text null.
	 */
	private void postEncodedData(final String s, final String callback, final String flag) {
		byte[] encoded = Base64.encode(s.getBytes(), Base64.NO_WRAP);
		String result = null;
		try {
			result = new String(encoded, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.post(new EncodedDataRunnable(this, callback, flag, result));
	}

	/**
	 * String concatenation writes any null field as the text "null"; values are put in as they
	 * are, without escaping.
	 */
	private String buildUserInfoString() {
		UserInfo ui = HiGo.getInstance().getUserInfo();
		String token = "token=" + ui.accessToken;
		String avatarUrl = "avatar_url=" + ui.avatar;
		String name = "name=" + ui.nickname;
		String accountId = "account_id=" + ui.userId;
		return token + "||" + avatarUrl + "||" + name + "||" + accountId;
	}

	/**
	 * 把当前用户信息 Base64 编码后交给页面
	 * 原文格式为 token=xxxxx||avatar_url=xxxx||name=xxxxx||account_id=xxxxxx
	 */
	final void postUserInfo() {
		String ui = this.buildUserInfoString();
		byte[] encoded = Base64.encode(ui.getBytes(), Base64.NO_WRAP);
		String result = null;
		try {
			result = new String(encoded, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The callback name is read from jsAction only when the Runnable runs.
		this.webView.post(new UserInfoCallback(this, result));
	}

	/**
	 * Sends the token as access_token to the account endpoint. Success and failure both end in
	 * postUserInfo through AvatarLoadCallback.
	 */
	private void requestUserInfo() {
		UserInfo ui = HiGo.getInstance().getUserInfo();
		String token = ui.accessToken;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("access_token", token));
		HttpUtils.request(this, pairs, ApiUrls.ACCOUNT_INFO, "get", new AvatarLoadCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HIGOJavaScriptInterface.kRequestCode_Login_Token) {
			if (resultCode == Activity.RESULT_OK) {
				postUserInfo();
			}
		}
		if (requestCode == HIGOJavaScriptInterface.kRequestCode_Login) {
			if (resultCode == Activity.RESULT_OK) {
				postJsResult("1", null);
			}
		}
	}

	/**
	 * Device and app facts are always added. org.json's put with a null value removes the key, so
	 * "user" is left out entirely when log-in is needed or there is no user info. A logged-in
	 * result looks like {"client_id":…,"user":{"token":…,"account_id":…}}.
	 */
	final JSONObject buildUserJson() {
		JSONObject result = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			//append client_id
			result.put("client_id", AppConfig.clientId);
			//append cver
			result.put("cver", AppConfig.clientVersion);
			//append qudaoid
			result.put("qudaoid", AppConfig.channelId);
			//append via
			result.put("via", "android");
			//append app
			result.put("app", "higo");
			//append uuid
			result.put("uuid", AppConfig.uuid);
			//append imei
			result.put("imei", AppConfig.imei);
			//append mac
			result.put("mac", AppConfig.mac);
			//append ver
			result.put("ver", AppConfig.version);

			if (HiGo.getInstance().needToLogin()) {
				result.put("user", null);
			} else {
				UserInfo ui = HiGo.getInstance().getUserInfo();
				if (ui != null) {
					child.put("token", ui.accessToken);
					child.put("avatar_url", ui.avatar);
					child.put("name", ui.nickname);
					child.put("account_id", ui.userId);
					result.put("user", child);
				} else {
					result.put("user", null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * What the page asks of the app under the name "higo". doFromH5 keeps the request's parts on
	 * the screen (callback: the page's function that gets the answer) and acts on its type: 1024
	 * the app and user facts, 1025 log in, 1026 a tab of the main screen (route), 1027 a server
	 * call (route = path, data = "a=b&c=d", extra "1" = log-in needed). The user facts and server
	 * calls are served only while the page shown is on the app's own hosts.
	 */
	static class OrderListCallback {
		/**
		 * The screen whose fields and WebView every bridge call reads and changes.
		 */
		private final ActivityWebViewBanner activity;

		OrderListCallback(ActivityWebViewBanner activity) {
			this.activity = activity;
		}

		/**
		 * JavascriptInterface methods run on a WebView background thread, so every handler moves
		 * to the UI thread before it touches fields or calls webView.getUrl.
		 */
		private void onUi(Runnable r) {
			activity.runOnUiThread(r);
		}

		/**
		 * All six parts are stored before the type check, so a call with an unknown or refused
		 * type still replaces jsAction for answers that are on their way.
		 */
		@JavascriptInterface
		public void doFromH5(final String type, final String data, final String extra, final String node, final String route, final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					activity.jsType = type;
					activity.jsData = data;
					activity.jsExtra = extra;
					activity.jsNode = node;
					activity.route = route;
					activity.jsAction = callback;
					// Judged by the URL shown when the Runnable runs, not when the page made the
					// call.
					boolean own = ServerConfig.isOwnUrl(activity.webView.getUrl());
					if ("1024".equals(type) && own) {
						activity.shareCurrent();
					} else if ("1025".equals(type)) {
						activity.startLogin();
					} else if ("1026".equals(type)) {
						activity.routeToPage();
					} else if ("1027".equals(type) && own) {
						activity.loadNetworkData(route, data, extra, type, node);
					}
				}
			});
		}

		@JavascriptInterface
		public void loadShareParams(final String route) {
			onUi(new Runnable() {
				@Override
				public void run() {
					if (!ServerConfig.isOwnUrl(activity.webView.getUrl())) {
						return;
					}
					activity.route = route;
					activity.loadShareParams();
				}
			});
		}

		@JavascriptInterface
		public void getUserInfo(final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					if (!ServerConfig.isOwnUrl(activity.webView.getUrl())) {
						return;
					}
					activity.jsAction = callback;
					activity.checkLoginAndProceed();
				}
			});
		}

		@JavascriptInterface
		public void gotoGoodInfo(final String id) {
			onUi(new Runnable() {
				@Override
				public void run() {
					activity.openGoodInfo(id);
				}
			});
		}

		@JavascriptInterface
		public void gotoGroup(final String id) {
			onUi(new Runnable() {
				@Override
				public void run() {
					activity.openGroupChat(id);
				}
			});
		}

		@JavascriptInterface
		public void gotoEventOne(final String id) {
			onUi(new Runnable() {
				@Override
				public void run() {
					activity.openEventOne(id);
				}
			});
		}

		@JavascriptInterface
		public void gotoEventInfo(final String id) {
			onUi(new Runnable() {
				@Override
				public void run() {
					activity.openEventInfo(id);
				}
			});
		}

		@JavascriptInterface
		public void gotoEventStreetStyle(final String id) {
			onUi(new Runnable() {
				@Override
				public void run() {
					activity.openEventStreetStyle(id);
				}
			});
		}
	}

	/** Calls the page's callback function with the given arguments (already quoted). */
	private static void callJs(ActivityWebViewBanner activity, String args) {
		// An empty or null callback name means the page asked for no answer, so nothing is loaded.
		if (!TextUtils.isEmpty(activity.jsAction)) {
			activity.webView.loadUrl("javascript:" + activity.jsAction + "(" + args + ")");
		}
	}

	/** Hands a result (name = "1" for success, data = JSON or null) to the page's callback. */
	static class JsResultRunnable implements Runnable {
		private final ActivityWebViewBanner activity;
		private final String name;
		private final String data;

		/**
		 * name is quoted and data is put in as a bare JavaScript literal, so data must be valid
		 * JSON or null.
		 */
		JsResultRunnable(ActivityWebViewBanner activity, String name, String data) {
			this.activity = activity;
			this.name = name;
			this.data = data;
		}

		@Override
		public void run() {
			callJs(activity, "'" + name + "'," + (data == null ? "null" : data));
		}
	}

	/** Hands the Base64 server answer of a 1027 call to the page's callback, with its node. */
	static class EncodedDataRunnable implements Runnable {
		/**
		 * Unlike callJs, this uses the callback name taken when the server answered, not jsAction
		 * at run time.
		 */
		private final ActivityWebViewBanner activity;
		private final String callback;
		private final String flag;
		private final String result;

		EncodedDataRunnable(ActivityWebViewBanner activity, String callback, String flag, String result) {
			this.activity = activity;
			this.callback = callback;
			this.flag = flag;
			this.result = result;
		}

		@Override
		public void run() {
			// For example flag "list" and result "eyJ…" call cb('list','eyJ…'); nothing happens
			// when the callback is empty.
			if (!TextUtils.isEmpty(callback)) {
				activity.webView.loadUrl("javascript:" + callback + "('" + flag + "','" + result + "')");
			}
		}
	}

	/** Hands the Base64 user facts to the page's callback. */
	static class UserInfoCallback implements Runnable {
		private final ActivityWebViewBanner activity;
		private final String result;

		/**
		 * result is the Base64 user string from postUserInfo and is passed to the page as one
		 * quoted argument.
		 */
		UserInfoCallback(ActivityWebViewBanner activity, String result) {
			this.activity = activity;
			this.result = result;
		}

		@Override
		public void run() {
			callJs(activity, "'" + result + "'");
		}
	}

	/** The answer of a 1027 server call goes back to the page, Base64-encoded. */
	static class NetworkDataCallback extends StringCallback {
		private final ActivityWebViewBanner activity;
		private final String node;

		/**
		 * Keeps the node so that the answer can be tagged with it for the page.
		 */
		NetworkDataCallback(ActivityWebViewBanner activity, String type, String node) {
			this.activity = activity;
			this.node = node;
		}

		@Override
		public void onError(Request request, Exception e) {
			ToastUtils.show("网络请求失败");
		}

		@Override
		public void onResponse(String response, Response response2) {
			activity.postEncodedData(response, activity.jsAction, node);
		}
	}

	/** Takes the user's newest avatar and name from the account answer, then hands them to the page. */
	static class AvatarLoadCallback extends StringCallback {
		private final ActivityWebViewBanner activity;

		AvatarLoadCallback(ActivityWebViewBanner activity) {
			this.activity = activity;
		}

		@Override
		public void onError(Request request, Exception e) {
			activity.postUserInfo();
		}

		@Override
		public void onResponse(String response, Response response2) {
			// optString gives "" for a missing key, so only non-empty avatar and nickname values
			// replace the values kept on the account object. A JSON parse error skips the update
			// but still posts.
			try {
				JSONObject data = new JSONObject(response).optJSONObject("data");
				if (data != null) {
					if (!TextUtils.isEmpty(data.optString("avatar"))) {
						HiGo.getInstance().getAccount().avatar = data.optString("avatar");
					}
					if (!TextUtils.isEmpty(data.optString("nickname"))) {
						HiGo.getInstance().getAccount().nickName = data.optString("nickname");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.postUserInfo();
		}
	}

	/** The share facts of the page (title, content, image, url) that the share sheet then offers. */
	static class RouteRequestCallback extends StringCallback {
		private final ActivityWebViewBanner activity;

		RouteRequestCallback(ActivityWebViewBanner activity) {
			this.activity = activity;
		}

		@Override
		public void onError(Request request, Exception e) {
			ToastUtils.show("获取分享信息失败");
		}

		@Override
		public void onResponse(String response, Response response2) {
			try {
				JSONObject data = new JSONObject(response).optJSONObject("data");
				if (data == null) {
					return;
				}
				BannerHandler share = new BannerHandler();
				share.title = data.optString("title");
				share.content = data.optString("content");
				share.image = data.optString("image");
				share.imageUrl = share.image;
				share.url = data.optString("url");
				activity.banner = share;
				activity.header.setShareData(share, activity);
				activity.showActionSheet();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
