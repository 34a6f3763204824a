package com.valnorix.higo.ui.home.home_choice;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * The answer of an event's detail (event/get_event_items with type 1): its title, text, pictures
 * and share address, the shop that holds it, its goods and the related events.
 */
public class EventDetail {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * data stays null when the reply carries none.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("title")
        public String title;
        /** the name a wish list made from the event's goods gets */
        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;
        /**
         * mainImage and bannerImage are null when the reply leaves them out.
         */
        @SerializedName("main_image")
        public ImageItem mainImage;
        @SerializedName("banner_image")
        public ImageItem bannerImage;
        @SerializedName("share_url")
        public String shareUrl;
        @SerializedName("shop_info")
        public GoodGroupModel shopInfo;
        /**
         * Gson leaves a missing list null, so goods and relatedEvents may be null as well as
         * empty.
         */
        @SerializedName("goods")
        public List<GoodsItemInfoModel> goods;
        @SerializedName("related_events")
        public List<HomeChoiceItem> relatedEvents;
    }
}
