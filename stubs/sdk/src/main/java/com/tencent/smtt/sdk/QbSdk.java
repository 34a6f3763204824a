// Stand-in for the X5 SDK's core manager: no X5 core is installed.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {

    private QbSdk() {
    }

    /** The installed X5 core's version: 0, none is installed. */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
