/*
 * Gson-mapped model of one order row, as listed in ModelOrderList.Data.list, with nested holders
 * for its buttons, shops, goods, express data, status block and quality badge. Every field is a
 * public value filled from the JSON key in its @SerializedName. There are no methods, defaults or
 * checks, so an absent key leaves null or zero. OrderButtonAdapter reads the ButtonList entries to
 * style each action button and to decide whether it shows a countdown. Most numbers, including
 * prices, quantities and the order state, are kept as strings.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: NewModelOrderListItem
 * @Description: 订单列表 item 实体类
 */
public class NewModelOrderListItem {

    /**
     * One action button of an order. OrderButtonAdapter draws a white background with grey text
     * when button_style_type is 1, and a red background with white text for any other value.
     */
    public class ButtonList {
        @SerializedName("button_id")
        public int button_id;
        @SerializedName("button_style_type")
        public int button_style_type;
        /**
         * end_date is in seconds and is compared with the bind time in seconds. The difference is
         * the countdown.
         */
        @SerializedName("end_date")
        public long end_date;
        /**
         * Only a non-empty extend_text lets the adapter compare the remaining seconds with
         * surplus_seconds_show; without it the button always shows its plain title.
         */
        @SerializedName("extend_text")
        public String extend_text;
        @SerializedName("redirect_url")
        public String redirect_url;
        /**
         * Threshold in seconds. The countdown replaces the plain title only while end_date minus
         * the bind time is below it: 60 seconds left against 300 shows the countdown, while 400
         * left does not.
         */
        @SerializedName("surplus_seconds_show")
        public int surplus_seconds_show;
        /**
         * Plain label. Titles of at most four characters get a fixed 75dp width, and longer ones
         * get 10dp side padding instead.
         */
        @SerializedName("title")
        public String title;
    }

    public class FranchiseImg{
        @SerializedName("height")
        public String height;
        @SerializedName("path")
        public String path;
        @SerializedName("width")
        public String width;
    }

    /**
     * Shop entry of an order; is_franchise is an int, while is_super_great and group_status stay
     * strings.
     */
    public class Shop {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("franchise_flag_image_info")
        public FranchiseImg franchise_flag_image_info;
        @SerializedName("group_id")
        public String group_id;
        @SerializedName("group_name")
        public String group_name;
        @SerializedName("group_status")
        public String group_status;
        @SerializedName("is_franchise")
        public int is_franchise;
        @SerializedName("is_super_great")
        public String is_super_great;
        @SerializedName("shop_id")
        public String shop_id;
    }

    public class NewestExpressInfo  {
        @SerializedName("tracking_date")
        public String tracking_date;
        @SerializedName("tracking_message")
        public String tracking_message;
    }

    /**
     * Image variants of a goods item. fdfs_path keeps its snake_case field name while the others
     * are renamed to camelCase; the JSON keys decide the mapping either way.
     */
    public class GoodsImage {
        @SerializedName("fdfs_path")
        public String fdfs_path;
        @SerializedName("higo_path")
        public String higoPath;
        @SerializedName("image_height")
        public String imageHeight;
        @SerializedName("image_id")
        public String imageId;
        @SerializedName("image_middle")
        public String imageMiddle;
        @SerializedName("image_original")
        public String imageOriginal;
        @SerializedName("image_path")
        public String imagePath;
        @SerializedName("image_poster")
        public String imagePoster;
        @SerializedName("image_size")
        public String imageSize;
        @SerializedName("image_thumbnail")
        public String imageThumbnail;
        @SerializedName("image_width")
        public String imageWidth;
        @SerializedName("mfs_path")
        public String mfsPath;
    }


    /**
     * Status block with a numeric type and title lines; data_for_type is held as a string.
     */
    public class StatusTypeInfo  {
        @SerializedName("data_for_type")
        public String data_for_type;
        @SerializedName("sub_title1")
        public String sub_title1;
        @SerializedName("sub_title2")
        public String sub_title2;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public int type;
    }


    /**
     * Delivery data for the order, different in shape from ModelOrderListItem.OrderExpress. The
     * identity card images reuse the bean types nested in OrderInfoModelNewSecond.
     */
    public class OrderExpress {
        @SerializedName("city")
        public String city;
        @SerializedName("district")
        public String district;
        @SerializedName("express_type")
        public String express_type;
        @SerializedName("identity_card_negative_img")
        public OrderInfoModelNewSecond.DataBean.ExpressBean.IdentityCardNegativeImgBean identity_card_negative_img;
        @SerializedName("identity_card_number")
        public String identity_card_number;
        @SerializedName("identity_card_positive_img")
        public OrderInfoModelNewSecond.DataBean.ExpressBean.IdentityCardPositiveImgBean identity_card_positive_img;
        @SerializedName("identity_card_update_flag")
        public String identity_card_update_flag;
        @SerializedName("identity_card_update_time")
        public String identity_card_update_time;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("province")
        public String province;
        @SerializedName("receiver")
        public String receiver;
        @SerializedName("receiver_address")
        public String receiver_address;
        @SerializedName("street")
        public String street;
    }

    public class SkuPropsList {
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }

    /**
     * Unlike the other nested holders, Items is static, so it can be created without an enclosing
     * NewModelOrderListItem instance.
     */
    public static class  Items  {
        @SerializedName("goods_display_final_price_cny")
        public String goods_display_final_price_cny;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("goods_name")
        public String goods_name;
        @SerializedName("id")
        public String id;
        @SerializedName("main_image")
        public GoodsImage main_image;
        @SerializedName("order_id")
        public String order_id;
        @SerializedName("shopping_quantity")
        public String shopping_quantity;
        @SerializedName("sku_final_price_cny")
        public String sku_final_price_cny;
        /**
         * Each entry is a name and value pair for one property of the sku.
         */
        @SerializedName("sku_props_list")
        public List<SkuPropsList> sku_props_list;
    }

    /**
     * Badge image with int dimensions, unlike the string sizes in GoodsImage and FranchiseImg.
     */
    public class QualityGuaranteeInfo implements Serializable {
        @SerializedName("image_height")
        public int image_height;
        @SerializedName("image_redirect_url")
        public String image_redirect_url;
        @SerializedName("image_url")
        public String image_url;
        @SerializedName("image_width")
        public int image_width;
    }

    /**
     * Buttons in list order. OrderButtonAdapter binds them by index and passes that index to its
     * click listener.
     */
    @SerializedName("button_list")
    public List<ButtonList> button_list;
    @SerializedName("delete_text")
    public String delete_text;
    @SerializedName("is_can_delete")
    public int is_can_delete;
    @SerializedName("is_merge_order")
    public int is_merge_order;
    @SerializedName("newest_express_info")
    public NewestExpressInfo newest_express_info;
    @SerializedName("order_close")
    public String order_close;
    @SerializedName("order_create_date")
    public String order_create_date;
    @SerializedName("order_express")
    public OrderExpress order_express;
    @SerializedName("order_id")
    public String order_id;
    @SerializedName("order_state")
    public String order_state;
    @SerializedName("order_status")
    public String order_status;
    @SerializedName("order_success")
    public String order_success;
    @SerializedName("pay_id")
    public String pay_id;
    @SerializedName("pay_text")
    public String pay_text;
    @SerializedName("payable_amount")
    public String payable_amount;
    @SerializedName("shipping_fee")
    public String shipping_fee;
    /**
     * status_type is an int, while order_status and order_state stay strings.
     */
    @SerializedName("status_type")
    public int status_type;
    @SerializedName("total_amount")
    public String total_amount;
    @SerializedName("status_type_info")
    public StatusTypeInfo status_type_info;
    @SerializedName("shop")
    public List<Shop> shop;
    @SerializedName("items")
    public List<Items> items;
    @SerializedName("merge_order_group_name")
    public String merge_order_group_name;
    @SerializedName("quality_guarantee_info")
    public QualityGuaranteeInfo quality_guarantee_info;
    /**
     * Goods count as an int, next to the separate order_goods_total_text string.
     */
    @SerializedName("order_goods_total")
    public int order_goods_total;
    @SerializedName("order_goods_total_text")
    public String order_goods_total_text;

}
