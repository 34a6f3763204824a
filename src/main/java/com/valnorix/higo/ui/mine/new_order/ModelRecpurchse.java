/*
 * Holds the buy again reply as Gson fills it. Code and message describe the request, and data's
 * status decides which of its other fields the caller reads. All values are read-only through
 * getters. A key missing from the reply leaves its field null, or 0 for an int.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of "buy again" on an order: status 1 is only a tip (message), 2 names the goods that can
 * no longer be bought (reminder, invalid_list), 3 gives the sku ids put into the cart.
 */
public class ModelRecpurchse {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    /**
     * Returns 0 when the reply has no code key.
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
     * A status other than 1, 2 or 3, including the 0 left when the key is absent, matches none of
     * the cases in the class note.
     */
    public static class DataBean {
        @SerializedName("status")
        private int status;
        @SerializedName("message")
        private String message;
        /**
         * The title and sub_title that go with invalid_list when status is 2; null if the reply
         * omits them.
         */
        @SerializedName("reminder")
        private ReminderBean reminder;
        /**
         * One entry per goods that can't be bought again, each with id, name and a main image in
         * four sizes.
         */
        @SerializedName("invalid_list")
        private List<InvalidListBean> invalid_list;
        /**
         * Plain strings, kept in the order the reply lists them.
         */
        @SerializedName("join_trolley_list")
        private List<String> join_trolley_list;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public ReminderBean getReminder() {
            return reminder;
        }

        public List<InvalidListBean> getInvalid_list() {
            return invalid_list;
        }

        /**
         * Returns the list Gson built, not a copy.
         */
        public List<String> getJoin_trolley_list() {
            return join_trolley_list;
        }

        public static class ReminderBean {
            @SerializedName("title")
            private String title;
            @SerializedName("sub_title")
            private String sub_title;

            public String getTitle() {
                return title;
            }

            public String getSub_title() {
                return sub_title;
            }
        }

        public static class InvalidListBean {
            @SerializedName("goods_id")
            private String goods_id;
            @SerializedName("goods_name")
            private String goods_name;
            @SerializedName("main_image")
            private MainImageBean main_image;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public MainImageBean getMain_image() {
                return main_image;
            }

            /**
             * Has the same four keys as the image beans of OrderInfoModelNewSecond, but it is a
             * separate class, so the two can't be passed for each other.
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
        }
    }
}
