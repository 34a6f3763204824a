/*
 * One hot search keyword from the server; ViewHotKeyList also builds these for saved history
 * entries, filling only hot_keyword.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

public class HotKeyModel {
    @SerializedName("id")
    public String id;
    @SerializedName("hot_keyword")
    public String hot_keyword;
    @SerializedName("status")
    public String status;
}
