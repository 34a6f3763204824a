/*
 * Describes a VIP praise response as parsed by Gson: a code and message plus data holding a detail
 * block for the page content and a share block for sharing it. Every class is a static nested
 * bean, and @SerializedName ties each camelCase field to its snake_case JSON key, so a Java field
 * can be renamed without changing the parsing.
 */
package com.valnorix.higo.ui.mine.vip.vip_praise;

import com.google.gson.annotations.SerializedName;

public class VipPraiseModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public DataBean data;
    @SerializedName("message")
    public String message;

    public static class DataBean {
        @SerializedName("detail")
        public DetailBean detail;
        @SerializedName("share")
        public ShareBean share;

        public static class DetailBean {
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("nick_name")
            public String nickName;
            /**
             * Unlike the int vip_level in VipUpgradeModel, this level is kept as a String.
             */
            @SerializedName("vip_level")
            public String vipLevel;
            @SerializedName("vip_card")
            public String vipCard;
            @SerializedName("time_unit")
            public String timeUnit;
            @SerializedName("time_hour")
            public String timeHour;
            @SerializedName("praise_text")
            public String praiseText;
            @SerializedName("qr_code_image")
            public String qrCodeImage;
            @SerializedName("share_image")
            public String shareImage;
            @SerializedName("share_time_desc")
            public String shareTimeDesc;
            @SerializedName("share_praise_text")
            public String sharePraiseText;
            @SerializedName("time_desc")
            public String timeDesc;
            @SerializedName("button_title")
            public String buttonTitle;
            /**
             * The same SloganImageBean type carries both the page slogan image and the share
             * slogan image, each with its own size and path.
             */
            @SerializedName("slogan_image")
            public SloganImageBean sloganImage;
            @SerializedName("share_slogan_image")
            public SloganImageBean shareSloganImage;

            /**
             * Width and height stay 0 when the JSON omits them.
             */
            public static class SloganImageBean {
                @SerializedName("image_width")
                public int imageWidth;
                @SerializedName("image_height")
                public int imageHeight;
                @SerializedName("image_path")
                public String imagePath;
            }

            /**
             * This share_title belongs to the detail object and is separate from the one in
             * ShareBean, which Gson fills from the share object.
             */
            @SerializedName("share_title")
            public String shareTitle;
            @SerializedName("brand_desc")
            public String brandDesc;
        }

        public static class ShareBean {
            @SerializedName("share_title")
            public String shareTitle;
            @SerializedName("share_desc")
            public String shareDesc;
            @SerializedName("share_url")
            public String shareUrl;
            @SerializedName("share_icon")
            public String shareIcon;
        }
    }
}
