package com.valnorix.higo.im.model;

/**
 * Gson mapping for v7/im/GetConflictImStatus: whether the account has merged chat history from
 * another account (conflict_status 1) and the notice to show about it.
 */
public class GetConflictImStatusModel {

    public int code;

    public String message;

    public Data data;

    public static class Data {

        public int conflict_status;

        public String merge_msg;

        public String merge_mls_id;
    }
}
