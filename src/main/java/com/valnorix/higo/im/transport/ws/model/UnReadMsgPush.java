/*
 * Gson-read list of IMMessage plus a UserStatus; each is null when its key is absent.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnReadMsgPush {
    @SerializedName("data")
    public List<IMMessage> data;

    @SerializedName("status")
    public UserStatus status;
}
