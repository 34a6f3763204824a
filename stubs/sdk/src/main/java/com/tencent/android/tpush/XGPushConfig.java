// Stand-in for the Tencent push SDK's settings: the device never registers, so it has no token.
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {

    private XGPushConfig() {
    }

    /** The device's push token: null, as no registration ever happens. */
    public static String getToken(Context context) {
        return null;
    }
}
