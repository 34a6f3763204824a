package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of account/Get_user_mls: data.mls is 1 when the account is an MLS user.
 */
public class GetUserMlsModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("mls")
        public int mls;
    }
}
