/*
 * Gson target for two text fields, a description and its title, read under the keys named in the
 * annotations.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

public class OtherInfo
{
//  "other_description": "",
//  "other_description_title": "本地服务单独使用，有效期可配置，邮购类商品只支持“承诺描述”，本地服务与邮购类商品，可使用同一个空间，同一个模板，服务承诺标题可自定义，例如：已投保XXX，可自由配置",

    @SerializedName("other_description")
    public String other_description;

    @SerializedName("other_description_title")
    public String other_description_title;

}
