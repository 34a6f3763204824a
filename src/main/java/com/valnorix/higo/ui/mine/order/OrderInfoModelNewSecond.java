/*
 * Holds the order detail reply as Gson fills it, through a tree of nested static classes. The top
 * level carries code and message. data splits into one ExpressBean for delivery, a list of
 * ListBean for the shop orders and one OrderTotalBean for the whole order. Each @SerializedName
 * string must match the reply's key, while the Java names can change freely. Gson sets the private
 * fields directly, so no setters are needed for parsing. A key missing from the reply leaves its
 * field null, or 0 for an int.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the order detail request: the address and express of the order (express), its shop
 * orders with their goods, status and texts (list), and the totals, buttons and rights
 * protection notes of the whole order (order_total).
 */
public class OrderInfoModelNewSecond {
    /**
     * An int, so Gson fails the whole parse if the reply sends code as text that isn't a number; a
     * quoted number such as "200" is still read.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no data key, so readers check getData before going deeper.
     */
    @SerializedName("data")
    private DataBean data;

    /**
     * Returns 0 when the key is absent, which can't be told apart from a reply that really sends
     * 0.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Three independent parts. If a part is absent from the reply, its getter returns null while
     * the others may still be filled.
     */
    public static class DataBean {
        @SerializedName("express")
        private ExpressBean express;
        /**
         * Holds the shop orders that the class note describes, each with its own goods, texts and
         * amounts.
         */
        @SerializedName("list")
        private List<ListBean> list;
        @SerializedName("order_total")
        private OrderTotalBean order_total;

        public ExpressBean getExpress() {
            return express;
        }

        /**
         * Returns the list Gson built, not a copy, so a change made through it changes this reply.
         */
        public List<ListBean> getList() {
            return list;
        }

        public OrderTotalBean getOrder_total() {
            return order_total;
        }

        /**
         * Holds delivery data for the order as a whole, since it sits beside list rather than
         * inside ListBean. ExpressBean and ShopBean are the only beans in this file with setters.
         * Code can therefore overwrite the address, identity card and tracking values after
         * parsing, while every other value stays as parsed.
         */
        public static class ExpressBean {
            @SerializedName("receiver")
            private String receiver;
            @SerializedName("mobile")
            private String mobile;
            @SerializedName("province")
            private String province;
            @SerializedName("city")
            private String city;
            @SerializedName("district")
            private String district;
            @SerializedName("street")
            private String street;
            /**
             * Kept as a string of its own next to province, city, district and street; nothing
             * here joins the parts into it.
             */
            @SerializedName("receiver_address")
            private String receiver_address;
            /**
             * A String, so comparing it to a value needs equals, not ==.
             */
            @SerializedName("express_type")
            private String express_type;
            /**
             * The number, the two images, the update flag and the update time are stored as the
             * reply sends them, with no checks.
             */
            @SerializedName("identity_card_number")
            private String identity_card_number;
            /**
             * Front and back use two separate classes with the same four keys, so one can't be
             * assigned to the other's field.
             */
            @SerializedName("identity_card_positive_img")
            private IdentityCardPositiveImgBean identity_card_positive_img;
            @SerializedName("identity_card_negative_img")
            private IdentityCardNegativeImgBean identity_card_negative_img;
            /**
             * Both update values are strings; a flag test needs equals, and the time stays
             * unparsed here.
             */
            @SerializedName("identity_card_update_flag")
            private String identity_card_update_flag;
            @SerializedName("identity_card_update_time")
            private String identity_card_update_time;
            /**
             * The latest tracking step as date and message. newest_express_info_text is a separate
             * string next to it and is not built from it here.
             */
            @SerializedName("newest_express_info")
            private NewestExpressInfoBean newest_express_info;
            @SerializedName("newest_express_info_text")
            private String newest_express_info_text;

            public String getReceiver() {
                return receiver;
            }

            /**
             * Each setter only replaces its own field; setting a part of the address leaves
             * receiver_address unchanged.
             */
            public void setReceiver(String receiver) {
                this.receiver = receiver;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getStreet() {
                return street;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public String getReceiver_address() {
                return receiver_address;
            }

            public void setReceiver_address(String receiver_address) {
                this.receiver_address = receiver_address;
            }

            public String getExpress_type() {
                return express_type;
            }

            public void setExpress_type(String express_type) {
                this.express_type = express_type;
            }

            public String getIdentity_card_number() {
                return identity_card_number;
            }

            public void setIdentity_card_number(String identity_card_number) {
                this.identity_card_number = identity_card_number;
            }

            public IdentityCardPositiveImgBean getIdentity_card_positive_img() {
                return identity_card_positive_img;
            }

            /**
             * Replaces the whole image bean; the image beans have no setters, so their urls change
             * only by swapping the bean.
             */
            public void setIdentity_card_positive_img(IdentityCardPositiveImgBean identity_card_positive_img) {
                this.identity_card_positive_img = identity_card_positive_img;
            }

            public IdentityCardNegativeImgBean getIdentity_card_negative_img() {
                return identity_card_negative_img;
            }

            public void setIdentity_card_negative_img(IdentityCardNegativeImgBean identity_card_negative_img) {
                this.identity_card_negative_img = identity_card_negative_img;
            }

            public String getIdentity_card_update_flag() {
                return identity_card_update_flag;
            }

            public void setIdentity_card_update_flag(String identity_card_update_flag) {
                this.identity_card_update_flag = identity_card_update_flag;
            }

            public String getIdentity_card_update_time() {
                return identity_card_update_time;
            }

            public void setIdentity_card_update_time(String identity_card_update_time) {
                this.identity_card_update_time = identity_card_update_time;
            }

            public NewestExpressInfoBean getNewest_express_info() {
                return newest_express_info;
            }

            public void setNewest_express_info(NewestExpressInfoBean newest_express_info) {
                this.newest_express_info = newest_express_info;
            }

            public String getNewest_express_info_text() {
                return newest_express_info_text;
            }

            public void setNewest_express_info_text(String newest_express_info_text) {
                this.newest_express_info_text = newest_express_info_text;
            }

            /**
             * Holds an image_id and three url sizes, all strings; which size a screen loads is
             * left to the caller.
             */
            public static class IdentityCardPositiveImgBean {
                @SerializedName("image_id")
                private String image_id;
                @SerializedName("image_original")
                private String image_original;
                @SerializedName("image_middle")
                private String image_middle;
                @SerializedName("image_thumbnail")
                private String image_thumbnail;

                public String getImage_id() {
                    return image_id;
                }

                public String getImage_original() {
                    return image_original;
                }

                public String getImage_middle() {
                    return image_middle;
                }

                public String getImage_thumbnail() {
                    return image_thumbnail;
                }
            }

            public static class IdentityCardNegativeImgBean {
                @SerializedName("image_id")
                private String image_id;
                @SerializedName("image_original")
                private String image_original;
                @SerializedName("image_middle")
                private String image_middle;
                @SerializedName("image_thumbnail")
                private String image_thumbnail;

                public String getImage_id() {
                    return image_id;
                }

                public String getImage_original() {
                    return image_original;
                }

                public String getImage_middle() {
                    return image_middle;
                }

                public String getImage_thumbnail() {
                    return image_thumbnail;
                }
            }

            /**
             * Has no setters; its values change only through setNewest_express_info.
             */
            public static class NewestExpressInfoBean {
                @SerializedName("tracking_date")
                private String tracking_date;
                @SerializedName("tracking_message")
                private String tracking_message;

                /**
                 * The date stays a string, so any formatting happens where it is shown.
                 */
                public String getTracking_date() {
                    return tracking_date;
                }

                public String getTracking_message() {
                    return tracking_message;
                }
            }
        }

        /**
         * One shop order. status_type is an int on the order, and status_type_info is a bean with
         * its own int type, so the two are read separately.
         */
        public static class ListBean {
            @SerializedName("order_id")
            private String order_id;
            /**
             * An int, so an absent key gives 0 and a non-numeric value fails the parse.
             */
            @SerializedName("status_type")
            private int status_type;
            @SerializedName("status_type_info")
            private StatusTypeInfoBean status_type_info;
            @SerializedName("order_create_date")
            private String order_create_date;
            /**
             * A list, so reading one shop needs a null and empty check before get(0); get(0) on an
             * empty list throws IndexOutOfBoundsException.
             */
            @SerializedName("shop")
            private List<ShopBean> shop;
            @SerializedName("items")
            private List<ItemsBean> items;
            @SerializedName("order_text_list")
            private List<OrderTextListBean> order_text_list;
            /**
             * All amounts are strings, so "12.50" keeps both decimals as sent. Adding them needs
             * parsing first, for example new BigDecimal("12.50"), which avoids double rounding.
             */
            @SerializedName("total_amount")
            private String total_amount;
            @SerializedName("shipping_fee")
            private String shipping_fee;
            @SerializedName("coupon_amount")
            private String coupon_amount;
            @SerializedName("shop_coupon_amount")
            private String shop_coupon_amount;
            /**
             * payable_amount and pay_text also appear on order_total. The two copies are read
             * separately, and nothing here keeps them equal.
             */
            @SerializedName("payable_amount")
            private String payable_amount;
            @SerializedName("pay_text")
            private String pay_text;
            /**
             * send_desc and transport_desc are plain text with no structure.
             */
            @SerializedName("send_desc")
            private String send_desc;
            @SerializedName("transport_desc")
            private String transport_desc;

            public String getOrder_id() {
                return order_id;
            }

            public int getStatus_type() {
                return status_type;
            }

            public StatusTypeInfoBean getStatus_type_info() {
                return status_type_info;
            }

            /**
             * The creation date is a string and is not parsed here.
             */
            public String getOrder_create_date() {
                return order_create_date;
            }

            public List<ShopBean> getShop() {
                return shop;
            }

            /**
             * The goods of this shop order; null if the key is absent, and an empty list if the
             * reply sends [].
             */
            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * The texts keep the reply's order, and each carries its own int text_type.
             */
            public List<OrderTextListBean> getOrder_text_list() {
                return order_text_list;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public String getShipping_fee() {
                return shipping_fee;
            }

            public String getCoupon_amount() {
                return coupon_amount;
            }

            public String getShop_coupon_amount() {
                return shop_coupon_amount;
            }

            public String getPayable_amount() {
                return payable_amount;
            }

            public String getPay_text() {
                return pay_text;
            }

            public String getSend_desc() {
                return send_desc;
            }

            public String getTransport_desc() {
                return transport_desc;
            }

            /**
             * Holds one shop of the order: ids, group name, avatar url and the franchise marks.
             * Like ExpressBean it has setters, so these values can be replaced after parsing.
             */
            public static class ShopBean {
                @SerializedName("shop_id")
                private String shop_id;
                @SerializedName("group_id")
                private String group_id;
                @SerializedName("group_name")
                private String group_name;
                @SerializedName("avatar")
                private String avatar;
                /**
                 * is_franchise is an int while is_super_great is a String, so the two flags are
                 * tested differently: one by number, the other by string equality.
                 */
                @SerializedName("is_franchise")
                private int is_franchise;
                @SerializedName("is_super_great")
                private String is_super_great;
                /**
                 * Holds the path of the franchise flag picture with its width and height as
                 * strings. Sizing a view from them needs Integer.parseInt, which turns "40" into
                 * 40 and throws on null or non-numeric text.
                 */
                @SerializedName("franchise_flag_image_info")
                private FranchiseFlagImageInfoBean franchise_flag_image_info;

                public String getShop_id() {
                    return shop_id;
                }

                public void setShop_id(String shop_id) {
                    this.shop_id = shop_id;
                }

                public String getGroup_id() {
                    return group_id;
                }

                public void setGroup_id(String group_id) {
                    this.group_id = group_id;
                }

                public String getGroup_name() {
                    return group_name;
                }

                public void setGroup_name(String group_name) {
                    this.group_name = group_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public int getIs_franchise() {
                    return is_franchise;
                }

                public void setIs_franchise(int is_franchise) {
                    this.is_franchise = is_franchise;
                }

                public String getIs_super_great() {
                    return is_super_great;
                }

                public void setIs_super_great(String is_super_great) {
                    this.is_super_great = is_super_great;
                }

                public FranchiseFlagImageInfoBean getFranchise_flag_image_info() {
                    return franchise_flag_image_info;
                }

                /**
                 * Replaces the whole flag bean, which has no setters of its own.
                 */
                public void setFranchise_flag_image_info(FranchiseFlagImageInfoBean franchise_flag_image_info) {
                    this.franchise_flag_image_info = franchise_flag_image_info;
                }

                public static class FranchiseFlagImageInfoBean {
                    @SerializedName("path")
                    private String path;
                    @SerializedName("width")
                    private String width;
                    @SerializedName("height")
                    private String height;

                    public String getPath() {
                        return path;
                    }

                    public String getWidth() {
                        return width;
                    }

                    public String getHeight() {
                        return height;
                    }
                }
            }

            /**
             * The title, both sub titles and data_for_type are strings. type and status_style_type
             * are ints left at 0 when absent.
             */
            public static class StatusTypeInfoBean {
                @SerializedName("type")
                private int type;
                @SerializedName("title")
                private String title;
                @SerializedName("sub_title1")
                private String sub_title1;
                @SerializedName("sub_title2")
                private String sub_title2;
                @SerializedName("data_for_type")
                private String data_for_type;
                /**
                 * 0 when absent, the same as a reply that sends 0.
                 */
                @SerializedName("status_style_type")
                private int status_style_type;

                public int getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getSub_title1() {
                    return sub_title1;
                }

                public String getSub_title2() {
                    return sub_title2;
                }

                public String getData_for_type() {
                    return data_for_type;
                }

                public int getStatus_style_type() {
                    return status_style_type;
                }
            }

            /**
             * One goods of the shop order. shopping_quantity and sku_final_price_cny are strings,
             * so a line total such as quantity "2" at "9.90" comes to 19.80 only after both are
             * parsed.
             */
            public static class ItemsBean {
                @SerializedName("id")
                private String id;
                /**
                 * Each item carries its own order_id besides the one on ListBean; nothing here
                 * checks that they match.
                 */
                @SerializedName("order_id")
                private String order_id;
                @SerializedName("goods_id")
                private String goods_id;
                @SerializedName("goods_name")
                private String goods_name;
                @SerializedName("main_image")
                private MainImageBean main_image;
                @SerializedName("shopping_quantity")
                private String shopping_quantity;
                @SerializedName("sku_final_price_cny")
                private String sku_final_price_cny;
                /**
                 * Name and value pairs kept in the reply's order.
                 */
                @SerializedName("sku_props_list")
                private List<SkuPropsListBean> sku_props_list;
                /**
                 * Plain strings; this class gives them no further meaning.
                 */
                @SerializedName("goods_icons")
                private List<String> goods_icons;
                @SerializedName("remark")
                private String remark;
                /**
                 * return_btn_text and return_url are filled independently, so either one can be
                 * null while the other is set.
                 */
                @SerializedName("return_btn_text")
                private String return_btn_text;
                @SerializedName("return_url")
                private String return_url;

                public String getId() {
                    return id;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public MainImageBean getMain_image() {
                    return main_image;
                }

                public String getShopping_quantity() {
                    return shopping_quantity;
                }

                public String getSku_final_price_cny() {
                    return sku_final_price_cny;
                }

                public List<SkuPropsListBean> getSku_props_list() {
                    return sku_props_list;
                }

                public List<String> getGoods_icons() {
                    return goods_icons;
                }

                public String getRemark() {
                    return remark;
                }

                public String getReturn_btn_text() {
                    return return_btn_text;
                }

                public String getReturn_url() {
                    return return_url;
                }

                /**
                 * A copy of the four image keys, separate from the identity card image classes in
                 * this file.
                 */
                public static class MainImageBean {
                    @SerializedName("image_id")
                    private String image_id;
                    @SerializedName("image_original")
                    private String image_original;
                    @SerializedName("image_middle")
                    private String image_middle;
                    @SerializedName("image_thumbnail")
                    private String image_thumbnail;

                    public String getImage_id() {
                        return image_id;
                    }

                    public String getImage_original() {
                        return image_original;
                    }

                    public String getImage_middle() {
                        return image_middle;
                    }

                    public String getImage_thumbnail() {
                        return image_thumbnail;
                    }
                }

                /**
                 * name and value are both strings; a missing one is null.
                 */
                public static class SkuPropsListBean {
                    @SerializedName("name")
                    private String name;
                    @SerializedName("value")
                    private String value;

                    public String getName() {
                        return name;
                    }

                    public String getValue() {
                        return value;
                    }
                }
            }

            /**
             * title and text are strings; text_type is an int left at 0 when absent.
             */
            public static class OrderTextListBean {
                @SerializedName("title")
                private String title;
                @SerializedName("text")
                private String text;
                @SerializedName("text_type")
                private int text_type;

                public String getTitle() {
                    return title;
                }

                public String getText() {
                    return text;
                }

                public int getText_type() {
                    return text_type;
                }
            }
        }

        /**
         * Holds values for the whole order: its id, what is to be paid, the buttons, the quality
         * guarantee image and the rights protection notes.
         */
        public static class OrderTotalBean {
            @SerializedName("order_id")
            private String order_id;
            @SerializedName("payable_amount")
            private String payable_amount;
            @SerializedName("pay_text")
            private String pay_text;
            /**
             * Keeps the reply's order. Each button carries an int id and style type plus a title
             * and a redirect_url.
             */
            @SerializedName("button_list")
            private List<ButtonListBean> button_list;
            @SerializedName("quality_guarantee_info")
            private QualityGuaranteeInfoBean quality_guarantee_info;
            /**
             * rights_protection_info is a list of notes, and rights_protection_text is a separate
             * string; nothing here derives one from the other.
             */
            @SerializedName("rights_protection_info")
            private List<RightsProtectionInfoBean> rights_protection_info;
            @SerializedName("rights_protection_text")
            private String rights_protection_text;

            public String getOrder_id() {
                return order_id;
            }

            public String getPayable_amount() {
                return payable_amount;
            }

            public String getPay_text() {
                return pay_text;
            }

            public List<ButtonListBean> getButton_list() {
                // Returns the parsed list itself, not a copy.
                return button_list;
            }

            public QualityGuaranteeInfoBean getQuality_guarantee_info() {
                return quality_guarantee_info;
            }

            public List<RightsProtectionInfoBean> getRights_protection_info() {
                return rights_protection_info;
            }

            public String getRights_protection_text() {
                return rights_protection_text;
            }

            public static class ButtonListBean {
                /**
                 * Both ints default to 0 when absent, so a button with no id reads as id 0.
                 */
                @SerializedName("button_id")
                private int button_id;
                @SerializedName("button_style_type")
                private int button_style_type;
                @SerializedName("title")
                private String title;
                @SerializedName("redirect_url")
                private String redirect_url;

                public int getButton_id() {
                    return button_id;
                }

                public int getButton_style_type() {
                    return button_style_type;
                }

                public String getTitle() {
                    return title;
                }

                public String getRedirect_url() {
                    return redirect_url;
                }
            }

            /**
             * Each note has a title, keyword and description, plus a content list of title and
             * description pairs one level down.
             */
            public static class RightsProtectionInfoBean {
                @SerializedName("title")
                private String title;
                @SerializedName("keyword")
                private String keyword;
                @SerializedName("description")
                private String description;
                /**
                 * Null if the key is absent, and an empty list if the reply sends [].
                 */
                @SerializedName("content")
                private List<ContentBean> content;

                public String getTitle() {
                    return title;
                }

                public String getKeyword() {
                    return keyword;
                }

                public String getDescription() {
                    return description;
                }

                public List<ContentBean> getContent() {
                    return content;
                }

                public static class ContentBean {
                    @SerializedName("title")
                    private String title;
                    @SerializedName("description")
                    private String description;

                    public String getTitle() {
                        return title;
                    }

                    public String getDescription() {
                        return description;
                    }
                }
            }

            /**
             * An image url and the url it leads to, both strings; either can be null on its own.
             */
            public static class QualityGuaranteeInfoBean {
                @SerializedName("image_url")
                private String image_url;
                @SerializedName("image_redirect_url")
                private String image_redirect_url;

                public String getImage_url() {
                    return image_url;
                }

                public String getImage_redirect_url() {
                    return image_redirect_url;
                }
            }
        }
    }
}
