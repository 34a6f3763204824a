/*
 * Maps broadcast actions to IMClient calls: forced or normal connect, disconnect, shutdown, and a
 * ping-timeout check. It also reacts to connectivity broadcasts by forcing a reconnect when the
 * user is logged in and a network is active. IMService relays its start commands here as
 * broadcasts.
 */
package com.valnorix.higo.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.transport.ws.IMClient;

/**
 * 根据IMService发来的ACTION及网络变化操作IMClient的连接
 */
public class IMReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		IMClient client = IMClient.getInstance();
		if (intent != null) {
			String action = intent.getAction();
			if (IMService.ACTION_CONNECT_FORCE.equals(action)) {
				client.connect(true);
			} else if (IMService.ACTION_DISCONNECT.equals(action)) {
				client.disconnect();
			} else if (IMService.ACTION_SHUTDOWN.equals(action)) {
				client.shutdown();
			} else if (IMService.ACTION_CHECK_TIMEOUT.equals(action)) {
				client.pingTimeout();
			} else if (IMService.ACTION_CONNECT.equals(action)) {
			    client.connect();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			    // Connectivity broadcasts arrive on network loss as well as gain, so the network
			    // is checked before reconnecting. A user who needs to log in is not reconnected.
			    if (!HiGo.getInstance().needToLogin()) {
			    	//已登录且网络可用时重连
	                if (isNetAvaiable(context)) {
	                    client.connect(true);
	                }
			    }
            }
		}
	}

	/**
	 * Counts any active network as available, without checking whether it is connected. A null
	 * context gives false.
	 */
	private boolean isNetAvaiable(Context context) {
        boolean isNetAvaiable = false;
        if (context != null) {
            ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null) {
                isNetAvaiable = true;
            }
        }
        return isNetAvaiable;
    }
	
}
