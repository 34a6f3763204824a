/*
 * Carries a share outcome code over EventBus from the QQ and Weibo result handlers to any
 * subscriber.
 */
package com.valnorix.higo.utils.share_util;

public class ShareEvent {

    public static final int SHARE_SUCCESS = 0;
    public static final int SHARE_FAIL = 1;
    public static final int SHARE_CANCEL = 2;

    public int code;

    public ShareEvent(int code) {
        this.code = code;
    }
}
