/*
 * Relays the DDP client's local broadcasts to overridable hooks. The constructor registers this
 * receiver with LocalBroadcastManager for three actions. onReceive reads each intent's extras and
 * calls onError, onDDPConnect, onLogin, onLogout or onSubscriptionUpdate. The default onDDPConnect
 * resumes a session with the stored token, and the other hooks do nothing until a subclass
 * overrides them.
 */
package com.keysolutions.ddpclient.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.keysolutions.ddpclient.android.DDPStateSingleton.DDPSTATE;

public class DDPBroadcastReceiver extends BroadcastReceiver {
	private Context mContext;
	private DDPStateSingleton mDDP;
	
	public DDPBroadcastReceiver(DDPStateSingleton client, Context context) {
		this.mContext = context;
		this.mDDP = client;

		// Register for the particular broadcast based on ACTION string
		LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ddpclient.ERROR"));
		LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ddpclient.CONNECTIONSTATE"));
		LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ddpclient.SUBUPDATED"));
		
		// We may already be connected, so run the connected handling right away
		if (client.isConnected()) {
			// Local broadcasts are not sticky, so a connected broadcast sent before registration
			// is never delivered here; the connected handling therefore runs once up front.
			onDDPConnect(client);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (intent.getAction().equals("ddpclient.ERROR")) {
			onError("Error", bundle.getString("ddpclient.REASON"));
		} else if (intent.getAction().equals("ddpclient.CONNECTIONSTATE")) {
			// The state arrives as an int and is matched by ordinal, so it depends on DDPSTATE's
			// declared order; a value matching none of the four cases is ignored.
			int state = bundle.getInt("ddpclient.STATE");

			if (state == DDPSTATE.Closed.ordinal()) {
				onError("Disconnected", "Websocket to server was closed");
			}
			else if (state == DDPSTATE.Connected.ordinal()) {
				onDDPConnect(mDDP);
			}
			else if (state == DDPSTATE.LoggedIn.ordinal()) {
				onLogin();
			}
			else if (state == DDPSTATE.NotLoggedIn.ordinal()) {
				onLogout();
			}
		} else if (intent.getAction().equals("ddpclient.SUBUPDATED")) {
			String subName = bundle.getString("ddpclient.SUBNAME");
			String changeType = bundle.getString("ddpclient.CHANGETYPE");
			String changeId = bundle.getString("ddpclient.CHANGEID");
			
			onSubscriptionUpdate(changeType, subName, changeId);
		}
	}

	protected void onSubscriptionUpdate(String changeType, String subName, String changeId) {
	}
	
	protected void onLogin() {}
	
	protected void onLogout() {
	}

	protected void onDDPConnect(DDPStateSingleton client) {
		// If the client is already logged in, or there is no resume token, nothing happens;
		// otherwise login is sent with the token.
		if (!client.isLoggedIn()) {
			String id = client.getResumeToken();
			if (id != null) {
				client.login(id);
			}
		}
	}

	protected void onError(String title, String message) {
	}

}
