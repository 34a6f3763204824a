/*
 * Gson shape of the pay desk's channel list reply. Each gateway carries a bank code and a pm code
 * together with its display name, images and description. helpList pairs names with links,
 * quality_guarantee_info holds one banner image address, and payAmount is kept as the string the
 * server sent.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the pay channel list of an order: the channels (gateWayList), the amount to pay and
 * the pay desk's help links and quality banner.
 */
public class PayChannelListModelNew {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("payAmount")
        public String payAmount;
        @SerializedName("gateWayList")
        public List<PayChannelGateWayNew> gateWayList;
        @SerializedName("helpList")
        public List<HelpItem> helpList;
        @SerializedName("quality_guarantee_info")
        public QualityGuaranteeInfo quality_guarantee_info;
    }

    public static class PayChannelGateWayNew {
        @SerializedName("bankCode")
        public String bankCode;
        @SerializedName("pmCode")
        public String pmCode;
        @SerializedName("bankName")
        public String bankName;
        @SerializedName("bankImg")
        public String bankImg;
        @SerializedName("desc")
        public String desc;
        @SerializedName("subImg")
        public String subImg;
    }

    public static class HelpItem {
        @SerializedName("name")
        public String name;
        @SerializedName("link")
        public String link;
    }

    public static class QualityGuaranteeInfo {
        @SerializedName("image_url")
        public String image_url;
    }
}
