/*
 * Exercises the IM layer against the test backend, as one account (13800000001) that the tests log
 * in. connectAfterLogin drives the whole path: the log-in queues an IMService start, Robolectric
 * runs that service's connect command, and a Heard callback records the push client's events as
 * strings for later awaits. The other tests reuse the log-in to check message storage and read
 * marking, repeated user-info failures, the full-sync flag, the HTTP method of built requests, and
 * the notify settings. IMClient, ChatManager, HiGoIM, UserManager and ServerConfig.BASE_URL
 * outlive each test in the JVM, so tests shut down or restore whatever they change.
 */
package com.valnorix.higo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.R;
import com.valnorix.higo.Screens;
import com.valnorix.higo.api.HttpClient;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.chat.GroupChatTest;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.ChatNotifyManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.im.ui.NotifySettingActivity;
import com.valnorix.higo.im.transport.http.HttpMethod;
import com.valnorix.higo.im.transport.http.IMApi;
import com.valnorix.higo.im.transport.http.IMRequestHelper;
import com.valnorix.higo.im.transport.http.compatible.AsyncClient;
import com.valnorix.higo.im.transport.http.request.HttpRequest;
import com.valnorix.higo.im.transport.ws.Callback;
import com.valnorix.higo.im.transport.ws.IMClient;
import com.valnorix.higo.im.transport.ws.model.ConnectPush;
import com.valnorix.higo.im.transport.ws.model.KickOutPush;
import com.valnorix.higo.im.transport.ws.model.SendSyncPush;
import com.valnorix.higo.im.transport.ws.model.UnReadMsgPush;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 19: the IM service, its push connection, and messages that arrive over it. */
@RunWith(RobolectricTestRunner.class)
public class IMConnectionTest {

	/**
	 * Runs once for the class, before any test, so every test can call the backend and log in.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** What the push client told its listeners. */
	public static final class Heard implements Callback {
		/**
		 * Callbacks may append while the test thread iterates inside an await, and a copy-on-write
		 * list allows that without a ConcurrentModificationException.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();

		public void onConnected(ConnectPush c, String data) { events.add("connected"); }
		public void onConnectFailed(String data) { events.add("failed " + data); }
		public void onDisconnected() { events.add("disconnected"); }
		public void onKickOut(KickOutPush k, String data) { events.add("kickout"); }
		/**
		 * The raw push data is kept after the prefix so a test can search it for a message id.
		 */
		public void onUnReadMessage(UnReadMsgPush m, String data) { events.add("unread " + data); }
		public void onSendSync(SendSyncPush m, String data) { events.add("sendsync"); }
		/**
		 * Sync and system pushes are not recorded, so no test can await them.
		 */
		public void onReceiveSync(String data) { }
		public void onSystemMessage(String type, String ext) { }
	}

	/** The service the log-in started, run as the system runs it: its connect command. */
	public static Heard connectAfterLogin() throws Exception {
		// the JVM keeps the push client of an earlier test: close it as the app's log-out does, as in a fresh process
		IMClient.getInstance().shutdown();
		Accounts.login("13800000001", "higo1234");
		// Drains the queue of started services, discarding those of other classes; returning null
		// makes the await poll again until the IMService intent shows up or 5000 ms pass.
		Intent start = Screens.await("the IM service start", 5000, () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				if (IMService.class.getName().equals(i.getComponent().getClassName())) {
					return i;
				}
			}
			return null;
		});
		// The log-in must ask for a connect, not some other action of the service.
		assertEquals(IMService.ACTION_CONNECT, start.getAction());
		Heard heard = new Heard();
		// Added before the command runs, so a quick "connected" event is not missed.
		IMClient.getInstance().addCallback(heard);
		// Flags 0 and start id 1, as for a first start by the system.
		Robolectric.buildService(IMService.class, start).create().startCommand(0, 1);
		Screens.await("the push connection", 15000, () -> heard.events.contains("connected"));
		return heard;
	}

	@Test
	public void aShopsReplyArrivesOverThePushConnectionAndIsStored() throws Exception {
		Heard heard = connectAfterLogin();
		// Yields a second account's token, used below as the shop that publishes to user 10001.
		String shop = GroupChatTest.otherDevice("13900000001");
		JsonObject sent = JsonParser.parseString(Backend.call("im/publish", "access_token", shop, "to", "10001", "type", "text",
				"text", "您好，外套周五发货")).getAsJsonObject();
		String id = sent.get("msg_id").getAsString();

		// Waits for an unread push whose data holds the id the backend gave the published message.
		Screens.await("the pushed message", 15000, () -> heard.events.stream().anyMatch(e -> e.startsWith("unread") && e.contains(id)));
		// queryForId returns null until the message is stored, so the await keeps polling.
		MessageEntity stored = Screens.await("the stored message", 5000, () -> ChatManager.getInstance().getDao().queryForId(id));
		assertEquals("您好，外套周五发货", stored.content);
		assertNotNull(stored.shopId);

		// the shop's session read: the stored message is no longer unread
		assertTrue(stored.isUnRead);
		// Read marking goes by the shop's session, so the shopId asserted above is needed here.
		ChatManager.getInstance().onMarkSessionAsRead(stored.shopId);
		Screens.await("the message marked read", 10000, () -> !ChatManager.getInstance().getDao().queryForId(id).isUnRead);
	}

	/** A user's info asked for while the server can't be reached fails each time it is asked, not once and then never. */
	@Test
	public void userInfoAskedForAgainAfterANetworkErrorIsNotDropped() throws Exception {
		List<Integer> failed = new CopyOnWriteArrayList<>();
		AsyncLoad<User> load = new AsyncLoad<User>() {
			public void onSuccess(User user) { }
			public void onFailed(int code, String message) { failed.add(code); }
		};
		// BASE_URL is static and shared with later tests, so it is restored in the finally block
		// whatever happens.
		String live = ServerConfig.BASE_URL;
		// Port 0 binds a free loopback port; nothing ever accepts on it, so the request hangs
		// instead of failing at once.
		try (ServerSocket down = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			ServerConfig.BASE_URL = "http://127.0.0.1:" + down.getLocalPort() + "/";
			UserManager.getInstance().syncUserInfo(null, "10002", null, load);
			shadowOf(Looper.getMainLooper()).idle(); // the request started (and blocked)
			down.close(); // the network goes
			Screens.await("the first failure", 10000, () -> failed.size() == 1);
			// The same user id again: if the first failure had left it marked as in progress, this
			// call would be dropped and the await would time out at one failure.
			UserManager.getInstance().syncUserInfo(null, "10002", null, load);
			Screens.await("the second failure", 10000, () -> failed.size() == 2);
		} finally {
			ServerConfig.BASE_URL = live;
		}
	}

	/** Missed messages pulled after the full sync failed: that full sync stays failed, to be pulled again. */
	@Test
	public void pullingMissedMessagesLeavesAFailedFullSyncFailed() throws Exception {
		Accounts.login("13800000001", "higo1234");
		// The app's OkHttp dispatcher; zero running plus queued calls means no request is in
		// flight.
		Dispatcher calls = HttpClient.getHttpClient(null).dispatcher();
		// Waits for the history fetch and the requests the log-in started, so they cannot set the
		// flag after it is forced false below.
		Screens.await("the log-in's syncs", 15000, () -> !HiGoIM.isGettingHistory && calls.runningCallsCount() + calls.queuedCallsCount() == 0);
		// Pretends the full sync failed.
		CommonPreference.setFullRsyncStatus(false);
		ChatManager.getInstance().syncUnReceivedMessage();
		Screens.await("the missed messages pulled", 10000, () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
		// Runs callbacks the pull posted to the main thread, so the flag is read after they have
		// done their work.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CommonPreference.getFullRsyncStatus());
	}

	/** An IM request built with post() reaches the app's HTTP client as a POST. */
	@Test
	public void aPostBuiltRequestIsSentAsPost() {
		AsyncClient client = HiGoIM.getInstance().httpClient;
		List<HttpMethod> sent = new CopyOnWriteArrayList<>();
		// Replaces the client with a recorder that sends nothing; reading sent right after
		// doRequest relies on doRequest handing over the request before it returns.
		HiGoIM.getInstance().httpClient = (holder, observer) -> sent.add(holder.method);
		try {
			IMRequestHelper.doRequest(new HttpRequest.Builder().api(IMApi.MESSAGE_SEND).post().addParam("text", "在吗").build(), null);
		} finally {
			HiGoIM.getInstance().httpClient = client;
		}
		assertEquals(HttpMethod.POST, sent.get(0));
	}

	@Test
	public void notifySettingsAreTakenFromTheBackendAndAChangeIsSavedThere() throws Exception {
		String token = Accounts.login("13800000001", "higo1234").token;
		// Seeds switch on, sound on, vibrate off on the backend.
		Backend.call("im/open_messagetip_setting", "access_token", token, "switch", "1", "sound", "1", "vibrate", "0");
		ChatNotifyManager.getInstance().syncNotifyConfig();
		// Vibrate reading false shows the backend's settings have replaced the local ones.
		Screens.await("the backend's settings", 10000, () -> !HiGoIM.getInstance().getImConfig().getNoticeVibrateStatus());

		NotifySettingActivity.open(GroupChatTest.caller());
		ActivityController<NotifySettingActivity> screen = Robolectric.buildActivity(NotifySettingActivity.class, Screens.nextStarted(5000)).setup();
		SwitchCompat sound = screen.get().findViewById(R.id.switch_sound);
		SwitchCompat vibrate = screen.get().findViewById(R.id.switch_vibrate);
		assertTrue(sound.isChecked());
		assertFalse(vibrate.isChecked());
		// Turns sound off; the page is then taken through pause, stop and destroy before the
		// backend is polled for "sound":0.
		Screens.tap(sound);
		screen.pause().stop().destroy();
		Screens.await("the saved change", 10000, () -> Backend.call("im/settings", "access_token", token).contains("\"sound\":0"));
	}

	/** The notify settings page, brought back after the session has ended, closes instead of failing. */
	@Test
	public void notifySettingsBroughtBackAfterTheSessionEndedClose() throws Exception {
		Accounts.login("13800000001", "higo1234");
		NotifySettingActivity.open(GroupChatTest.caller());
		ActivityController<NotifySettingActivity> screen = Robolectric.buildActivity(NotifySettingActivity.class, Screens.nextStarted(5000)).setup();
		// Clearing the account ends the session, so the recreated page finds no signed-in user.
		HiGo.getInstance().getAccount().clear();
		screen.recreate();
		assertTrue(screen.get().isFinishing());
	}
}
