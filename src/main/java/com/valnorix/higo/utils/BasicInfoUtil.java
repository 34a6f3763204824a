/*
 * Rate-limits a request for basic info from the server and stores the raw response string in
 * preferences under key_base_info. Callers may invoke update often; a request goes out at most
 * once per three-minute window.
 */
package com.valnorix.higo.utils;

import android.os.SystemClock;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.config.CommonPreference;

public class BasicInfoUtil {
    /**
     * -1 means no request has run yet, so the first call always sends one.
     */
    private static long lastUpdateTime = -1;
    private static long updateInterval = 3 * 60 * 1000;

    //每3分钟检测一次
    public static void update() {
        if (lastUpdateTime == -1) {
            lastUpdateTime = SystemClock.elapsedRealtime();
        } else {
            // The timestamp is renewed before the request is sent, so a failed request still
            // blocks retries for the full interval.
            if (SystemClock.elapsedRealtime() - lastUpdateTime < updateInterval){
                return;
            }else {
                lastUpdateTime = SystemClock.elapsedRealtime();
            }
        }
        // Errors are ignored, leaving the previously stored value in place.
        APIWrapper.get(null, ServerConfig.URL_BASIC_INFO, null, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
            }

            @Override
            public void onComplete(String data) {
                CommonPreference.setStringValue("key_base_info", data);
            }
        });
    }

}
