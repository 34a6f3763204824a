package com.meldevo.ddpclient.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class DDPBroadcastReceiver extends BroadcastReceiver {
	private Context a;
	private a b;
	
	public DDPBroadcastReceiver(a client, Context context) {
		this.a = context;
		this.b = client;

		// Register for the particular broadcast based on ACTION string
		LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ddpclient.ERROR"));
		LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ddpclient.CONNECTIONSTATE"));
		LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("ddpclient.SUBUPDATED"));
		
		// We may already be connected, so run the connected handling right away
		if (client.g()) {
			a(client);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (intent.getAction().equals("ddpclient.ERROR")) {
			a("Error", bundle.getString("ddpclient.REASON"));
		} else if (intent.getAction().equals("ddpclient.CONNECTIONSTATE")) {
			int state = bundle.getInt("ddpclient.STATE");

			if (state == d.Closed.ordinal()) {
				a("Disconnected", "Websocket to server was closed");
			}
			else if (state == d.Connected.ordinal()) {
				a(b);
			}
			else if (state == d.LoggedIn.ordinal()) {
				a();
			}
			else if (state == d.NotLoggedIn.ordinal()) {
				b();
			}
		} else if (intent.getAction().equals("ddpclient.SUBUPDATED")) {
			String subName = bundle.getString("ddpclient.SUBNAME");
			String changeType = bundle.getString("ddpclient.CHANGETYPE");
			String changeId = bundle.getString("ddpclient.CHANGEID");
			
			a(changeType, subName, changeId);
		}
	}

	protected void a(String changeType, String subName, String changeId) {
	}
	
	protected void a() {}
	
	protected void b() {
	}

	protected void a(a client) {
		if (!client.h()) {
			String id = client.i();
			if (id != null) {
				client.d(id);
			}
		}
	}

	protected void a(String title, String message) {
	}

}
