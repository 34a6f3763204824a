/*
 * Gson-bound data for one page cell; icon reads the JSON key "a_icon", and code picks the action
 * taken on a tap.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

public class MinePageCellModel {
    @SerializedName("url")
    public String url;
    @SerializedName("a_icon")
    public String icon;
    @SerializedName("title")
    public String title;
    @SerializedName("code")
    public String code;
    @SerializedName("share")
    public ShareInfoModel share;
}
