/*
 * Broadcast receiver that writes the current network type into the static AppInfo.net_type each
 * time a connectivity-change broadcast arrives. When there is no active network, or it is not
 * available, AppInfo.netError is stored instead. Other code reads that shared static field.
 */
package com.valnorix.higo.background.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkReceiver extends BroadcastReceiver{
    /**
     * Both fields are reassigned on every handled broadcast and only carry values between calls.
     */
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
		
        // Only the connectivity action is handled; any other action leaves AppInfo.net_type
        // unchanged.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {  
            mConnectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            netInfo = mConnectivityManager.getActiveNetworkInfo();  
            // A null active network means no connection, and both that case and an unavailable
            // network take the error branch.
            if (netInfo != null && netInfo.isAvailable()) { 
            	// The stored string comes from getTypeName(), for example "WIFI" on a Wi-Fi
            	// network; the type checks that follow do not alter it.
            	String netType = netInfo.getTypeName();  
            	AppInfo.net_type = netType;
                if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){  
                } else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                } else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){  
                } else {  
                }   
            } else {
            	AppInfo.net_type = AppInfo.netError;
            }
        }  
    }
 
}
