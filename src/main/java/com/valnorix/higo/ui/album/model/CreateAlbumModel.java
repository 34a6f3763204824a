/*
 * Gson model of the create-album answer. data parses as one Album row, so the new album has the
 * fields and show_type 11 of a list row.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of creating an album; data is the new album.
 */
public class CreateAlbumModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private AlbumModel.DataBean.Album data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AlbumModel.DataBean.Album getData() {
        return data;
    }
}
