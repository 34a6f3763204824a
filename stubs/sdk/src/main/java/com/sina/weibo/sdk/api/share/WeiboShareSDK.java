// Stand-in for the Weibo share SDK: keeps every request it is handed, shares nothing, answers as when the user backs out.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes share APIs that stand for an installed Weibo client which the user always leaves
 * without sharing: a sent request is kept ({@link #getSentRequests()}) and the sending activity,
 * when it handles responses, gets a cancel answer ({@link BaseResponse#ERR_CANCEL}) on the main
 * thread. An intent that carries {@link #EXTRA_ERR_CODE} is read as a client's answer.
 */
public final class WeiboShareSDK {

    public static final String EXTRA_ERR_CODE = "weibo.errCode";
    public static final String EXTRA_ERR_MSG = "weibo.errMsg";
    public static final String EXTRA_TRANSACTION = "weibo.transaction";

    private static final List<SendMultiMessageToWeiboRequest> SENT = new ArrayList<SendMultiMessageToWeiboRequest>();

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(appKey);
    }

    public static List<SendMultiMessageToWeiboRequest> getSentRequests() {
        synchronized (SENT) {
            return new ArrayList<SendMultiMessageToWeiboRequest>(SENT);
        }
    }

    private static final class ShareApi implements IWeiboShareAPI {

        private final String appKey;
        private boolean registered;

        ShareApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && appKey.length() > 0;
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            // Always true in this stub, even on a device without the Weibo client, unlike the
            // Weibo SDK, which reports whether the client is installed.
            return true;
        }

        @Override
        public boolean sendRequest(final Activity activity, final SendMultiMessageToWeiboRequest request) {
            if (request == null) {
                return false;
            }
            synchronized (SENT) {
                SENT.add(request);
            }
            if (activity instanceof IWeiboHandler.Response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((IWeiboHandler.Response) activity).onResponse(
                                new BaseResponse(BaseResponse.ERR_CANCEL, "cancel", request.transaction));
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            handler.onResponse(new BaseResponse(intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL),
                    intent.getStringExtra(EXTRA_ERR_MSG), intent.getStringExtra(EXTRA_TRANSACTION)));
            return true;
        }
    }
}
