/*
 * Gson mapping for a paged list of goods shows. Data holds the list, the paging fields and a
 * show-more link. Each Goodsshow carries its main and approval images, its owner and shop ids, and
 * a UserInfo. The nested classes are non-static inner classes reached only through the outer
 * model.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FranchisedGoodsShowModel {
    /**
     * code is the response status and data holds the payload.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    /**
     * Width and height arrive as strings and must be parsed before any size math.
     */
    public class ApproveImageInfo {
        @SerializedName("height")
        public String height;
        @SerializedName("path")
        public String path;
        @SerializedName("width")
        public String width;

    }

    public class Data {
        @SerializedName("list")
        public List<Goodsshow> list;
        /**
         * next and surplus arrive as ints, while p, size and total are strings that callers must
         * parse before doing arithmetic.
         */
        @SerializedName("next")
        public int next;
        @SerializedName("p")
        public String p;
        @SerializedName("size")
        public String size;
        @SerializedName("surplus")
        public int surplus;
        @SerializedName("total")
        public String total;
        @SerializedName("show_more")
        public ShowMore show_more;

    }

    public class Goodsshow {
        @SerializedName("approve_image_info")
        public ApproveImageInfo approve_image_info;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("hearts_number")
        public int hearts_number;
        @SerializedName("is_approve")
        public int is_approve;
        @SerializedName("main_img_id")
        public MainImageId main_img_id;
        /**
         * pro is a string here, unlike the numeric pro the goods card compares, so moving it
         * across needs a conversion.
         */
        @SerializedName("pro")
        public String pro;
        @SerializedName("resource_id")
        public String resource_id;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("show_id")
        public String show_id;
        @SerializedName("show_owner")
        public String show_owner;
        @SerializedName("show_type")
        public String show_type;
        @SerializedName("title")
        public String title;
        @SerializedName("user_info")
        public UserInfo user_info;

    }

    /**
     * The image dimensions are strings too. image_middle and image_original are separate URLs, so
     * the caller chooses which size to load.
     */
    public class MainImageId {
        @SerializedName("higo_path")
        public String higo_path;
        @SerializedName("image_height")
        public String image_height;
        @SerializedName("image_id")
        public String image_id;
        @SerializedName("image_middle")
        public String image_middle;
        @SerializedName("image_original")
        public String image_original;
        @SerializedName("image_width")
        public String image_width;

    }

    /**
     * Text and target url for the show-more entry below the list.
     */
    public class ShowMore{
        @SerializedName("content")
        public String content;
        @SerializedName("show_more_title")
        public String show_more_title;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;

    }

    /**
     * The poster's account id, type, avatar, bio and nickname, all as strings.
     */
    public class UserInfo {
        @SerializedName("account_id")
        public String account_id;
        @SerializedName("account_type")
        public String account_type;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("bio")
        public String bio;
        @SerializedName("nick_name")
        public String nick_name;

    }

}
