package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of account/GetIMSyncStatus: im_sync_status 1 asks the app to sync its IM data again.
 */
public class AccountGetImSyncStatusModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Only 1 asks for a sync. Gson gives 0 when the field is absent.
         */
        @SerializedName("im_sync_status")
        public int im_sync_status;
    }
}
