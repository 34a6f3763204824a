/*
 * Gson fills this nested tree of private fields from the logistics reply, and code reads it only
 * through getters; nothing here sets a value, so each field holds what parsing left, which is the
 * JSON value, or null or 0 when the key is absent. Data runs from the reply to data, then to each
 * parcel in logistics, then to that parcel's express_info steps, each of which may carry an
 * official_web link. order_total sits beside logistics and holds the guarantee banner.
 */
package com.valnorix.higo.ui.mine.order_logistics;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the logistics of an order: one entry per parcel with its company, number and tracking
 * steps, and the order's quality guarantee banner.
 */
public class OrderLogisticsModel {
    /**
     * code and message are the reply's status; nothing in this class gives any value of code a
     * meaning.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no data object, so callers check it before reading logistics or
     * order_total.
     */
    @SerializedName("data")
    private DataBean data;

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
     * Either member can be null, and logistics can also be an empty list when the order has no
     * parcel.
     */
    public static class DataBean {
        @SerializedName("logistics")
        private List<LogisticsBean> logistics;
        @SerializedName("order_total")
        private OrderTotalBean order_total;

        public List<LogisticsBean> getLogistics() {
            return logistics;
        }

        public OrderTotalBean getOrder_total() {
            return order_total;
        }

        /**
         * Company and number each come twice, as the raw value and as a _text form, both kept
         * exactly as parsed; which one a screen shows is up to the caller.
         */
        public static class LogisticsBean {
            @SerializedName("logistics_company")
            private String logistics_company;
            @SerializedName("logistics_company_text")
            private String logistics_company_text;
            @SerializedName("logistics_number")
            private String logistics_number;
            @SerializedName("logistics_number_text")
            private String logistics_number_text;
            /**
             * Steps stay in the order of the JSON array; nothing here sorts them by tracking_date.
             */
            @SerializedName("express_info")
            private List<ExpressInfoBean> express_info;

            public String getLogistics_company() {
                return logistics_company;
            }

            public String getLogistics_company_text() {
                return logistics_company_text;
            }

            public String getLogistics_number() {
                return logistics_number;
            }

            public String getLogistics_number_text() {
                return logistics_number_text;
            }

            public List<ExpressInfoBean> getExpress_info() {
                return express_info;
            }

            public static class ExpressInfoBean {
                /**
                 * A plain string as sent, never parsed into a time, so comparing two dates means
                 * parsing them first.
                 */
                @SerializedName("tracking_date")
                private String tracking_date;
                @SerializedName("tracking_message")
                private String tracking_message;
                /**
                 * show_type and style_type read 0 when the key is missing, so a sent 0 and an
                 * absent key look the same.
                 */
                @SerializedName("show_type")
                private int show_type;
                @SerializedName("style_type")
                private int style_type;
                /**
                 * Null for steps with no link, so check it before calling getUrl or getUrl_title.
                 */
                @SerializedName("official_web")
                private OfficialWebBean official_web;

                public String getTracking_date() {
                    return tracking_date;
                }

                public String getTracking_message() {
                    return tracking_message;
                }

                public int getShow_type() {
                    return show_type;
                }

                public int getStyle_type() {
                    return style_type;
                }

                public OfficialWebBean getOfficial_web() {
                    return official_web;
                }

                public static class OfficialWebBean {
                    @SerializedName("url")
                    private String url;
                    @SerializedName("url_title")
                    private String url_title;

                    public String getUrl() {
                        return url;
                    }

                    public String getUrl_title() {
                        return url_title;
                    }
                }
            }
        }

        /**
         * Null when the reply has no order_total, which leaves no banner to read.
         */
        public static class OrderTotalBean {
            @SerializedName("quality_guarantee_info")
            private QualityGuaranteeInfoBean quality_guarantee_info;

            public QualityGuaranteeInfoBean getQuality_guarantee_info() {
                return quality_guarantee_info;
            }

            /**
             * Both URLs can be null when their keys are absent, so check them before loading the
             * image or following the tap.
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
