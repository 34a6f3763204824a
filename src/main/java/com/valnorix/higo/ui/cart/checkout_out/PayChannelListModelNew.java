package com.valnorix.higo.ui.cart.checkout_out;

import java.util.List;

/**
 * Reply of the pay channel list of an order: the channels (gateWayList), the amount to pay and
 * the pay desk's help links and quality banner.
 */
public class PayChannelListModelNew {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String payAmount;
        public List<PayChannelGateWayNew> gateWayList;
        public List<HelpItem> helpList;
        public QualityGuaranteeInfo quality_guarantee_info;
    }

    public static class PayChannelGateWayNew {
        public String bankCode;
        public String pmCode;
        public String bankName;
        public String bankImg;
        public String desc;
        public String subImg;
    }

    public static class HelpItem {
        public String name;
        public String link;
    }

    public static class QualityGuaranteeInfo {
        public String image_url;
    }
}
