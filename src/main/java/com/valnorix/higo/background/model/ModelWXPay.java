package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order the server prepares (the body of a WECHAT pay channel's pay info).
 */
public class ModelWXPay {

    @SerializedName("partnerid")
    public String partnerid;

    @SerializedName("prepayid")
    public String prepayid;

    @SerializedName("noncestr")
    public String noncestr;

    /**
     * The timestamp is kept as text, exactly as the server sent it.
     */
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Named PACKAGE because package is a Java keyword, while the JSON key stays "package".
     */
    @SerializedName("package")
    public String PACKAGE;

    @SerializedName("sign")
    public String sign;
}
