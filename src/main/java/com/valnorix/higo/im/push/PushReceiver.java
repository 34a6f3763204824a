/*
 * Routes app broadcasts to the push and messaging clients. Login starts PushDeamonService and
 * restarts ImClient, and logout stops both. The connect and shutdown actions drive the
 * PushConnection singleton; these are the broadcasts PushDeamonService sends, so the service's
 * lifecycle controls the connection. Connectivity changes reconnect or disconnect, but only while
 * logged in. Any other action, or a null intent, just starts or stops the service depending on
 * whether a login is needed.
 */
package com.valnorix.higo.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.SessionHelper;
import com.valnorix.higo.im.ImClient;
import com.valnorix.higo.utils.Debug;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts empty so the Debug call has a value when the intent is null; such an intent
		// falls through to the final else branch.
		String action = "";
		
		if (intent != null) {
			action = intent.getAction();
		}
		
		Debug.debug("PushReceiver", action);

		if ("com.valnorix.higo.action.login".equals(action)) {
			// 启动推送服务
			Intent i = new Intent(context, PushDeamonService.class);
			context.startService(i);
			
			// 启动发送消息服务
			ImClient.stop();
			// ImClient.stop() runs before start(), so each login broadcast begins from a stopped
			// client.
			ImClient.start(HiGo.getInstance());
		}
		else if ("com.valnorix.higo.action.logout".equals(action)) {
			// 关闭推送服务
			Intent i = new Intent(context, PushDeamonService.class);
			context.stopService(i);
			
			// 关闭发送消息服务
			ImClient.stop();
		}
		else if ("com.valnorix.higo.action.connect".equals(action)) {
			// 重连推送服务
			PushConnection c = PushConnection.getInstance();
			c.setInfoProvider(SessionHelper.SessionInfoProvider.getInstance());
			// This path uses RECONNECT_AUTO, while a network change uses RECONNECT_FORCE. Both
			// read user_id from the current account, so an account is expected whenever this
			// action arrives.
			c.connect(HiGo.getInstance().getAccount().user_id, PushConnection.ReconnectMode.RECONNECT_AUTO);
		}
		else if ("com.valnorix.higo.action.shutdown".equals(action)) {
			// 中断推送服务
			PushConnection c = PushConnection.getInstance();
			c.shutdown();
		}
		else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			if (!HiGo.getInstance().needToLogin()) {
				if (isNetworkAvailable(context)) {
					// 启动发送消息服务
					ImClient.start(context);
					
					// 强制重连推送服务
					PushConnection c = PushConnection.getInstance();
					c.connect(HiGo.getInstance().getAccount().user_id, PushConnection.ReconnectMode.RECONNECT_FORCE);
				} else {
					// 中断推送服务
					PushConnection.getInstance().disconnect();
				}
			}
		}
		else {
			if (HiGo.getInstance().needToLogin()) {
				// 关闭推送服务
				Intent i = new Intent(context, PushDeamonService.class);
				context.stopService(i);
			} else {
				// 启动推送服务
				Intent i = new Intent(context, PushDeamonService.class);
				context.startService(i);
			}
		}
	}

	/**
	 * Treats any active network as available; the NetworkInfo is not checked for being connected.
	 * A null context gives false.
	 */
	private boolean isNetworkAvailable(Context context)
	{
		boolean rc = false;

		if (context != null)
		{
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();

			rc = (info != null);
		}

		return rc;
	}
}
