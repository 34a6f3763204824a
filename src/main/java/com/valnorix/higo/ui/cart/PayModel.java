package com.valnorix.higo.ui.cart;

import com.valnorix.higo.background.model.ShareInfoModel;

/**
 * Reply of order submission / repay: the order to pay (data.data) and what the pay desk needs.
 */
public class PayModel {
    public int code;
    public String message;
    public Data data;

    public class Data {
        public Info data;
        public int has_coupon;
        public String pay_id;
        public ShareInfoModel shareInfo;
    }

    public class Info {
        public String orderNo;
        public int transTypeNew;
    }
}
