/*
 * A sticky service that only signals the push layer. On create and on each start, it stops itself
 * when a login is needed and otherwise broadcasts the connect action. On destroy it broadcasts the
 * shutdown action, which PushReceiver turns into a PushConnection shutdown.
 */
package com.valnorix.higo.im.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.Debug;

public class PushDeamonService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.debug("PushDeamonService", "onCreate");

		// The same check runs in onStartCommand as well, so a create followed by a start sends the
		// connect broadcast twice.
		if (HiGo.getInstance().needToLogin()) {
			stopSelf();
		} else {
			sendConnectBroadcast();
		}
	}

	private void sendConnectBroadcast() {
		Intent intent = new Intent("com.valnorix.higo.action.connect");
		sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.debug("PushDeamonService", "onStartCommand");

		if (HiGo.getInstance().needToLogin()) {
			stopSelf();
		} else {
			sendConnectBroadcast();
		}

		// 当服务被杀掉之后系统会对其进行重启
		return START_STICKY;
	}

	private void sendShutdownBroadcast() {
		Intent intent = new Intent("com.valnorix.higo.action.shutdown");
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		sendShutdownBroadcast();
		Debug.debug("PushDeamonService", "onDestroy");
	}
}
