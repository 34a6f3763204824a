/*
 * Gson maps a deep JSON page configuration onto nested public classes by annotated key. Data holds
 * two status ints and several description strings alongside page_info, which splits into head,
 * status, privilege and body sections. Image objects share one ImageModel type with url, width and
 * height, used by the head, both status entries and body items. Lists and nested objects stay null
 * when their keys are absent, so each level needs a null check before use.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountWeixinConfModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public class Data {
        @SerializedName("page_info")
        public PageInfo page_info;
        @SerializedName("fw_follow_status")
        public int fw_follow_status;
        @SerializedName("order_create_desc")
        public String order_create_desc;
        @SerializedName("order_list_desc")
        public String order_list_desc;
        @SerializedName("second_kill_desc")
        public String second_kill_desc;
        @SerializedName("shopping_trolley_desc")
        public String shopping_trolley_desc;
        /**
         * This numeric status is read separately from the text and icon in
         * StatusModel.weixin_connect. The two come from different keys, and nothing here ties them
         * together.
         */
        @SerializedName("weixin_connect_status")
        public int weixin_connect_status;

        public class PageInfo {
            @SerializedName("head")
            public Head head;
            @SerializedName("status")
            public StatusModel status;
            @SerializedName("privilege")
            public PrivilegeModel privilege;
            @SerializedName("body")
            public BodyModel body;
        }

        public class Head {
            @SerializedName("title")
            public String title;
            @SerializedName("sub_title")
            public String sub_title;
            @SerializedName("head_image")
            public ImageModel head_image;
        }

        public class StatusModel {
            @SerializedName("weixin_connect")
            public WeixinConnect weixin_connect;
            @SerializedName("fw_follow")
            public FwFollow fw_follow;

            /**
             * WeixinConnect and FwFollow have identical keys but are separate types, so code that
             * handles both must deal with each type on its own.
             */
            public class WeixinConnect {
                @SerializedName("icon")
                public ImageModel icon;
                @SerializedName("status_text")
                public String status_text;
                @SerializedName("type_text")
                public String type_text;
            }

            public class FwFollow {
                @SerializedName("icon")
                public ImageModel icon;
                @SerializedName("status_text")
                public String status_text;
                @SerializedName("type_text")
                public String type_text;
            }
        }

        public class PrivilegeModel {
            @SerializedName("title")
            public String title;
            /**
             * This is null when privilege_desc is absent and empty when the JSON array is empty,
             * and each element is read as a PrivilegeDescModel.
             */
            @SerializedName("privilege_desc")
            public List<PrivilegeDescModel> privilege_desc;
        }

        public class PrivilegeDescModel {
            @SerializedName("image")
            public String image;
            @SerializedName("title")
            public String title;
            @SerializedName("content")
            public String content;
        }

        public class BodyModel {
            @SerializedName("title")
            public String title;
            /**
             * The key content appears on two levels: here it is a list of ContentModel, and inside
             * each ContentModel it is a list of ContentContentModel.
             */
            @SerializedName("content")
            public List<ContentModel> content;

            public class ContentModel {
                @SerializedName("title")
                public String title;
                @SerializedName("desc")
                public String desc;
                @SerializedName("content")
                public List<ContentContentModel> content;

                public class ContentContentModel {
                    @SerializedName("type")
                    public String type;
                    /**
                     * Gson matches the key exactly as spelled, botton_text, so the annotation must
                     * keep that spelling for the value to be filled.
                     */
                    @SerializedName("botton_text")
                    public String botton_text;
                    @SerializedName("image")
                    public ImageModel image;
                }
            }
        }

        public class ImageModel {
            @SerializedName("url")
            public String url;
            /**
             * Width and height are read as ints and default to 0 when absent.
             */
            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
        }
    }
}
