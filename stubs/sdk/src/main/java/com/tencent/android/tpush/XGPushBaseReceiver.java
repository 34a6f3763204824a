// Stand-in for the Tencent push SDK's receiver base: no push service runs, so nothing reaches it from a server.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. The SDK would turn its own broadcasts into the callbacks
 * below; with no push service nothing is delivered, so a broadcast that reaches this receiver
 * is ignored.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
