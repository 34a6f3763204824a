package com.valnorix.higo.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One article of a rich text message; stored as JSON in a message's ext_info.
 */
public class RichMessageDetail {

    /**
     * The ext_info keys are camelCase, unlike the snake_case server models, so keep these names as
     * they are.
     */
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("contentUrl")
    public String contentUrl;
}
