// Stand-in for the Weibo SDK's share answer: 0 shared, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
    public String transaction;

    public BaseResponse(int errCode, String errMsg, String transaction) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.transaction = transaction;
    }
}
