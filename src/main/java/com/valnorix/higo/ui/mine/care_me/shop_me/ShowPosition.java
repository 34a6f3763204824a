package com.valnorix.higo.ui.mine.care_me.shop_me;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * Four fixed board slots plus a goods list. Key names keep the server's spelling, "seconed" and
 * "thrid", which must match exactly to be parsed.
 */
public class ShowPosition {
    //"first_position":{
    //                "num":"22",
    //        "type":"605",
    //        "name":"新品1",
    //        "board_id":"12",
    //        "img":[
    //     {
    //"width":200,
    //"height":200        }
    //      ]
    // },
    // 第二组
    //"seconed_position":{
    //"num":5,
    //"type":"122",
    //"name":"搭配专辑",
    //"board_type":"1",
    //"board_id":"1",
    //"img":[

    //第三组
    //"thrid_position":{
    //        "num":"233",
    //        "type":"65",
    //        "name":"服装专区",
    //        "board_type":"5"
    //},
    //第四组
    //"fourth_position":{
    //        "num":"34",
    //        "type":"49",
    //        "name":"配饰专区",
    //        "board_type":"6"
    //}
    //},
    //第五组
    //"list":[

    @SerializedName("first_position")
    public ShowBoardModel first_position;

    /**
     * Key spelled "seconed" to match the reply.
     */
    @SerializedName("seconed_position")
    public ShowBoardModel seconed_position;

    /**
     * Key spelled "thrid" to match the reply.
     */
    @SerializedName("thrid_position")
    public ShowBoardModel thrid_position;

    @SerializedName("fourth_position")
    public ShowBoardModel fourth_position;

    /**
     * Goods of the fifth group, given as a plain list rather than a board.
     */
    @SerializedName("list")
    public List<GoodsItemInfoModel> list;

    @SerializedName("total")
    public int total;

}
