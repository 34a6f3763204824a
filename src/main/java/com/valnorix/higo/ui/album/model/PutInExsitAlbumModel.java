package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of putting a goods into one of the user's existing albums: data is true when it went in.
 */
public class PutInExsitAlbumModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * A primitive, so a missing or null data key leaves false, the same as a put that did not go
     * in.
     */
    @SerializedName("data")
    private boolean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getData() {
        return data;
    }
}
