/*
 * A sticky service that drives the IM connection by turning each start command into a broadcast to
 * IMReceiver, which calls IMClient. Static helpers start the service with an action at once, or
 * schedule it later with an RTC_WAKEUP alarm through AlarmManager. cancelAction removes a
 * scheduled alarm. A shutdown also stops the service once its broadcast is sent.
 */
package com.valnorix.higo.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class IMService extends Service {

	private static final String TAG = "IMTAG";
	public static final String ACTION_PREFIX = "com.lehe.im.";
	public static final String ACTION_CONNECT = ACTION_PREFIX + "CONNECT";
	public static final String ACTION_CONNECT_FORCE = ACTION_PREFIX + "CONNECT_FORCE";
	public static final String ACTION_DISCONNECT = ACTION_PREFIX + "DISCONNECT";
	public static final String ACTION_SHUTDOWN = ACTION_PREFIX + "SHUTDOWN";
	public static final String ACTION_CHECK_TIMEOUT = ACTION_PREFIX + "CHECK_TIMEOUT";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which Android delivers when it restarts a sticky service, triggers
		// nothing here.
		if (intent != null) {
			String action = intent.getAction();
			// A start with no action defaults to a normal connect.
			if (TextUtils.isEmpty(action)) {
				action = ACTION_CONNECT;
			}
			invokeReceiver(action);
			// Shutdown is broadcast before stopSelf, so IMReceiver is still sent the request to
			// call IMClient.shutdown.
			if (ACTION_SHUTDOWN.equals(action)) {
				stopSelf();
			}
		}
		// 被系统杀死后会重新启动
		return Service.START_STICKY;
	}

	private void invokeReceiver(String action) {
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent(IMService.this, IMReceiver.class);
			intent.setAction(action);
			sendBroadcast(intent);
		}
	}

	public static void actionConnect(Context context) {
		actionService(context, ACTION_CONNECT);
	}

	public static void actionConnectForce(Context context) {
		actionService(context, ACTION_CONNECT_FORCE);
	}

	public static void actionDisconnect(Context context) {
		actionService(context, ACTION_DISCONNECT);
	}

	public static void actionShutdown(Context context) {
		actionService(context, IMService.ACTION_SHUTDOWN);
	}

	/**
	 * Any failure to start the service is swallowed, so callers never see an error. A null context
	 * or empty action does nothing.
	 */
	public static void actionService(Context context, String action) {
		try {
			if (context != null && !TextUtils.isEmpty(action)) {
				Intent intent = IMService.buildIntent(context, action);
				context.startService(intent);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * 延迟检测消息超时 pingTimeout
	 */
	public static void actionCheckTimeOut(Context context, long delayMillis) {
		scheduleActionDelay(context, ACTION_CHECK_TIMEOUT, delayMillis);
	}

	/**
	 * 延迟多少毫秒执行actiion = ACTION_CONNECT,delay
	 * 
	 * @param context
	 * @param delayMillis
	 */
	public static void actionPenddingConnect(Context context, long delayMillis) {
		scheduleActionDelay(context, ACTION_CONNECT, delayMillis);
	}

	/**
	 * 设置Action 延迟多少毫秒发生
	 * 
	 * @param context
	 * @param action
	 * @param delayMillis
	 */
	public static void scheduleActionDelay(Context context, String action, long delayMillis) {
		// Converts a relative delay into wall-clock time. For example, a delay of 5000 at time T
		// fires at T+5000 ms.
		scheduleAction(context, System.currentTimeMillis() + delayMillis, action);
	}

	/**
	 * 在指定时间出现action事件,底层调用系统的定时器事件
	 * 
	 * @param context
	 * @param triggerAtMillis
	 * @param action
	 */
	public static void scheduleAction(Context context, long triggerAtMillis, String action) {
		try {
			if (context != null && !TextUtils.isEmpty(action)) {
				// Request code 0 plus an intent that differs only by action gives each action its
				// own PendingIntent. FLAG_CANCEL_CURRENT replaces an earlier one, so only the
				// latest schedule per action remains.
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, IMService.buildIntent(context, action), PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
			}
		} catch (Throwable t) {
		}
	}

	public static void cancelAction(Context context, String action) {
		try {
			if (context != null && !TextUtils.isEmpty(action)) {
				// Builds the same PendingIntent as scheduleAction, with the same service, action
				// and request code 0, so AlarmManager.cancel matches the alarm that was set.
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, IMService.buildIntent(context, action), PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			}
		} catch (Throwable t) {
		}
	}

	private static Intent buildIntent(Context context, String action) {
		Intent intent = new Intent(context, IMService.class);
		intent.setAction(action);
		return intent;
	}
}
