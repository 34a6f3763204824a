package com.valnorix.higo.ui.praise;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

/**
 * 物品点赞Item的Model
 */
public class GoodsPraiseItemModel
{
    /* 地址id */
    @SerializedName("address_id")
    public String address_id;

    /* 用户最后一次发表的内容crt或者更新时间*/
    @SerializedName("buyer_ctime")
    public String buyer_ctime;

    /* 用户ID */
    @SerializedName("buyer_id")
    public String buyer_id;

    /* 头像 */
    @SerializedName("buyer_logo")
    public ImageInfoModel buyer_logo;

    /* 最后一次点赞的时间 */
    @SerializedName("buyer_mtime")
    public String buyer_mtime;

    /* 暂无含义 */
    @SerializedName("buyer_status")
    public String buyer_status;

    /* 用户个人页面 */
    @SerializedName("home_page_url")
    public String home_page_url;

    /* 用户姓名 */
    @SerializedName("nickname")
    public String nickname;

    /* 发表总数 */
    @SerializedName("total_show")
    public int total_show;

    /* N级空主图标 */
    @SerializedName("vip_icon")
    public String vip_icon;

    /* N级VIP */
    @SerializedName("vip_level")
    public int vip_level;
}
