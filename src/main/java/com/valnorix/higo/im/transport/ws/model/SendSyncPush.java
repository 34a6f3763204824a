/*
 * Gson reads uid, toid and both pub ids here as ints, unlike the String ids in ChangeUserPush,
 * alongside a message list and a UserStatus.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendSyncPush {
    @SerializedName("uid")
    public int uid;

    @SerializedName("toid")
    public int toid;

    @SerializedName("data")
    public List<IMMessage> data;

    @SerializedName("to_pub_id")
    public int to_pub_id;

    @SerializedName("from_pub_id")
    public int from_pub_id;

    @SerializedName("status")
    public UserStatus status;
}
