/*
 * Gson-mapped list of shipping routes offered for an order, under a title. The outer object and
 * each ExpressOption implement java.io.Serializable, so the whole structure can be written with
 * Java serialization.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderExpressInfo implements Serializable{

    @SerializedName("title")
    public String title;
    @SerializedName("options")
    public List<ExpressOption> options;

    /**
     * Has no annotation and is not transient, so Gson binds it through its field-naming policy and
     * Java serialization writes it too; a missing key leaves it at 0.
     */
    public int temp_position;

    /**
     * Inner, not static: serializing an ExpressOption also writes its enclosing OrderExpressInfo,
     * and creating one in code needs an outer instance.
     */
    public class ExpressOption implements Serializable{

        @SerializedName("type")
        public String type;//路径类型    direct----直邮；keshui----可税；freetax----免税
        @SerializedName("name")
        public String name;//路径名称
        @SerializedName("icon")
        public String icon;//路径类型icon
        @SerializedName("path_id")
        public String path_id;//路径id
        @SerializedName("freight")
        public String freight;//运费
        @SerializedName("express_fee")
        public String express_fee;//运费付款规则
        @SerializedName("express_fee_desc")
        public String express_fee_desc;//运费规则描述
        @SerializedName("tariff")
        public String tariff;//关税
        @SerializedName("eta_label")
        public String eta_label;//文案标题
        @SerializedName("estimated_days")
        public String estimated_days;//文案兜底--包裹在字段内
        @SerializedName("send_desc")
        public String send_desc;//发货文案
        @SerializedName("selected")
        public boolean selected;//是否选中
    }
}
