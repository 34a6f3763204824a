/*
 * Gson target for one shopping-notice entry, holding only its icon and name; a desc key in the
 * JSON has no field and is ignored.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

public class ShoppingNoticeModel {

//    "icon": "购物须知icon 上传图片获得”, 'name':'本地服务单独使用，有效期可配置，邮购类商品只支持“承诺描述”，本地服务与邮购类商品，可使用同一个空间，同一个模板，服务承诺标题可自定义，例如：已投保XXX，可自由配置',
//            'desc': '商品的亮点什么什么注意事项'

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

}
