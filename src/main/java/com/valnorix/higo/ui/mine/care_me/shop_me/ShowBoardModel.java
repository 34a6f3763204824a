/*
 * Gson mapping for one board entry inside a shop's show_position list, holding its type, count,
 * name, board identifiers and images.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class ShowBoardModel {
//      "type":"1",
//      "num":"100",
//      "name":"新品",
//      "board_type":"3",
//      "board_id":"555",
//            "img":[
//        {
//                "width":200,            "height":200        }
//    ]
     @SerializedName("type")
     public String type;

     /**
      * An int, while type, board_type and board_id stay strings; a quoted number like the sample's
      * is still parsed into it by Gson's reader.
      */
     @SerializedName("num")
     public int num;

     @SerializedName("name")
     public String name;

     @SerializedName("board_type")
     public String board_type;

     @SerializedName("board_id")
     public String board_id;

     /**
      * Decoded through the shared goods ImageInfoModel; a missing key leaves this null rather than
      * empty.
      */
     @SerializedName("img")
     public List<ImageInfoModel> img;
}
