/*
 * A plain data holder for one board entry on the home choice page; Gson fills each public field
 * from the JSON key named in its annotation, and no field is parsed or checked here.
 */
package com.valnorix.higo.ui.home.home_choice.home_model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class HomePageBoardModel {

    @SerializedName("board_id")
    public String board_id;//：剧本 ID

    @SerializedName("board_name")
    public String board_name;//：剧本名称

    @SerializedName("description")
    public String description;//：剧本描述

    @SerializedName("scheme_url")
    public String scheme_url;// ：打开剧本的协议

    @SerializedName("shop_id")
    public String shop_id;//：店铺 ID

    @SerializedName("group_info")
    public GoodGroupModel group_info;//：剧本用户信息

    /**
     * The goods and like counts arrive as strings, so a caller must parse them before doing any
     * arithmetic.
     */
    @SerializedName("goods_count")
    public String goods_count;//：剧本中商品数量

    @SerializedName("heart_count")
    public String heart_count;//：剧本被点赞数量

    @SerializedName("board_imgs")
    public List<ImageInfoModel> board_imgs;//：剧本中商品前多张图片


}
