/*
 * Gson-mapped server configuration response: an int code and a static Data object. Data groups
 * login and patch settings, counters, a redirect flag, a license image link and nested option
 * objects for the birthday popup, modal tips and a share activity. Int fields read 0 when their
 * keys are absent, and object fields read null. ModalTips and Image are declared at the top level
 * of this class, while the other option types are nested in Data.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

/**
 * 服务端配置model
 */
public class ServerConfModel {


    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("mls_login")
        public LoginInfo mls_login;

        @SerializedName("patch")
        public PatchInfo patch;

        /**
         * Both counters are ints, so a missing key and an explicit 0 look the same to callers.
         */
        @SerializedName("collect_ctr")
        public int collect_ctr;

        @SerializedName("invite_ctr")
        public int invite_ctr;

        /**
         * 生日窗口弹出数据
         */
        @SerializedName("birthday_info_options")
        public BirthdayInfoOptions birthday_info_options;

        @SerializedName("modal_tips")
        public ModalTips modal_tips;

        /**
         * An int switch rather than a boolean; its meaning depends on how callers compare it.
         */
        @SerializedName("goodspage_to_brandpage_redirect")
        public int goodspage_to_brandpage_redirect;

        /**
         * 执照图
         */
        @SerializedName("business_license_image_link")
        public String business_license_image_link;

        /**
         * 分享活动信息
         */
        @SerializedName("share_order_activity")
        public ShareOrderActivity share_order_activity;

        /**
         * Both values are ints that default to 0 when the response leaves them out.
         */
        public static class LoginInfo {
            @SerializedName("connect")
            public int connect;
            @SerializedName("tab")
            public int tab;
        }


        /**
         * Every patch attribute, including the times, is kept as a string with no parsing.
         */
        public static class PatchInfo {
            @SerializedName("id")
            public String id;
            @SerializedName("app")
            public String app;
            @SerializedName("cver")
            public String cver;
            @SerializedName("author")
            public String author;
            @SerializedName("via")
            public String via;
            @SerializedName("editor")
            public String editor;
            @SerializedName("edit_time")
            public String edit_time;
            @SerializedName("status")
            public String status;
            @SerializedName("ctime")
            public String ctime;
            @SerializedName("patch_url")
            public String patch_url;

        }


        /**
         * Unlike LoginInfo and PatchInfo, this is an inner class, so any code that creates one
         * with new outside Gson needs an enclosing Data instance.
         */
        public class ShareOrderActivity {

            @SerializedName("activity_banner_img")
            public ImageInfoModel activity_banner_img;

            @SerializedName("activity_coupon_text")
            public String activity_coupon_text;

            @SerializedName("activity_title")
            public String activity_title;

            @SerializedName("activity_url")
            public String activity_url;

        }


        public class BirthdayInfoOptions {

            @SerializedName("title")
            public String title;

            @SerializedName("message")
            public String message;

            @SerializedName("birthday")
            public String birthday;

            /**
             * An int, not a boolean, so 0 is also what a missing key yields.
             */
            @SerializedName("editable")
            public int editable;

            /**
             * The JSON key is spelled "warnning", and the annotation must keep that spelling to
             * read the value.
             */
            @SerializedName("warnning")
            public String warnning;

            @SerializedName("button_text")
            public String button_text;
        }
    }


    /**
     * Shared by four ModalTips fields (avatar, img, code_image and logo_image). The dimensions are
     * ints, and the poster is a string.
     */
    public static class Image {

        @SerializedName("image_width")
        public int image_width;

        @SerializedName("image_height")
        public int image_height;

        @SerializedName("image_poster")
        public String image_poster;
    }

    public static class ModalTips {
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("button_text")
        public String button_text;
        @SerializedName("scheme_url")
        public String scheme_url;
        @SerializedName("avatar")
        public Image avatar;
        /**
         * Java names here are camelCase while the keys use underscores, so the annotations, not
         * the field names, decide what is read.
         */
        @SerializedName("user_name")
        public String userName;
        @SerializedName("user_desc")
        public String userDesc;
        @SerializedName("img")
        public Image img;
        @SerializedName("code_image")
        public Image codeImage;
        @SerializedName("logo_image")
        public Image logoImage;
        @SerializedName("logo_desc_one")
        public String logoDescOne;
        @SerializedName("logo_desc_two")
        public String logoDescTwo;
    }
}
