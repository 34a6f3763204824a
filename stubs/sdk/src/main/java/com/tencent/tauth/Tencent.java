// Stand-in for the QQ SDK entry point: keeps what it is handed, shares and signs in nobody, answers as when the user backs out.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.Global;

/**
 * One instance per app id. A share hands its parameters to {@link #getLastParams()} and then
 * calls the listener's {@link IUiListener#onCancel()}, as QQ does when the user backs out.
 */
public class Tencent {

    private final String appId;
    private Bundle lastParams;
    private int lastRequestCode;
    private int lastResultCode;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** QQ's answers come back as activity results; none are sent, so this only keeps the codes. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
    }

    public Bundle getLastParams() {
        return lastParams;
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }

    public int getLastResultCode() {
        return lastResultCode;
    }

    private void share(Bundle params, IUiListener listener) {
        lastParams = params == null ? null : new Bundle(params);
        if (listener != null) {
            // Called at once, before the share call returns, unlike QQ, which answers only after
            // its own screen closes.
            listener.onCancel();
        }
    }
}
