/*
 * Gson target for a flat reply that mixes a list of IMMessage objects with status fields such as
 * msg_id, messageId, status, sendStatus and status_des.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.im.transport.ws.model.IMMessage;

import java.util.List;

public class MsgRespInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public List<IMMessage> data;

    @SerializedName("is_mobile")
    public int is_mobile;

    /**
     * The JSON key is msg, but the Java field is message.
     */
    @SerializedName("msg")
    public String message;

    @SerializedName("to")
    public int to;

    @SerializedName("msg_id")
    public int msg_id;

    @SerializedName("status")
    public int status;

    /**
     * messageId is a long and msg_id is an int; they are read from different keys and hold
     * separate values.
     */
    @SerializedName("messageId")
    public long messageId;

    @SerializedName("autoreply")
    public String autoreply;

    @SerializedName("status_des")
    public String status_des;

    @SerializedName("successful")
    public String successful;

    @SerializedName("sendStatus")
    public int sendStatus;
}
