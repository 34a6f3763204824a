/*
 * Gson model for one wish list in the list response, with each field read from the JSON key named
 * in its SerializedName. The covers list drives both the fragment's filtering and the images shown
 * on each card.
 */
package com.valnorix.higo.ui.mine.xinyuan;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class XinYuanModel {
    @SerializedName("id")
    public String id;
    @SerializedName("account_id")
    public String account_id;
    @SerializedName("title")
    public String title;
    /**
     * Kept as a string and shown as-is in the card's count field.
     */
    @SerializedName("goods_total")
    public String goods_total;
    @SerializedName("share_times")
    public String share_times;
    @SerializedName("share")
    public ShareInfoModel share;
    @SerializedName("covers")
    public List<ImageInfoModel> covers; //封面图数组
    @SerializedName("label")
    public List<String> label; //标签
}
