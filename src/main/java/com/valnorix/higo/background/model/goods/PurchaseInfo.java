/*
 * Gson target for a purchase-information block. It holds template and source identifiers, a
 * description with its name, and a list of entries, each parsed into the nested Purchase type.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseInfo {

//    "purchase_info": {
//        "template_id": "",
//                "template_name": "",
//                "goods_source": "",
//                "purchase_description_name": "",
//                "purchase_description": "",
//                "purchase_list": [ {
//            "icon": ””,
//                    "name": ”xxxx”,
//                    "desc": ""
//        }, {
//            "icon": ”xxxx”,
//                    "name": ”xxxx”,
//                    "desc": ""
//        }]
//    },


    @SerializedName("template_id")
    public String template_id;

    @SerializedName("template_name")
    public String template_name;

    @SerializedName("goods_source")
    public String goods_source;

    @SerializedName("purchase_description_name")
    public String purchase_description_name;

    @SerializedName("purchase_description")
    public String purchase_description;

    @SerializedName("purchase_list")
    public List<Purchase> purchase_list;


    /**
     * One purchase_list entry. Besides icon, name and desc it may hold an image object, parsed
     * with the same rules as ImageInfoModel, including its id-based equality; each field stays
     * null when its key is missing.
     */
    public class Purchase{
        @SerializedName("icon")
        public String icon;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("image")
        public ImageInfoModel image;
    }
}
