/*
 * A Gson-bound record for one goods entry in a flash-sale session, holding its image, prices,
 * description, link, stock and share data exactly as they arrive in JSON.
 */
package com.valnorix.higo.ui.home.home_choice.home_rush;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

public class ModelHomeRushGood {

    @SerializedName("goods_image")
    public String goods_image;

    @SerializedName("final_price")
    public String final_price;

    @SerializedName("event_goods_desc")
    public String event_goods_desc;

    @SerializedName("scheme_url")
    public String scheme_url;

    @SerializedName("list_price")
    public String list_price;

    /**
     * An int field, so when the stock key is absent Gson leaves it at its default of 0.
     */
    @SerializedName("goods_repertory")
    public int goods_repertory;

    @SerializedName("share")
    public ShareInfoModel share;
}
