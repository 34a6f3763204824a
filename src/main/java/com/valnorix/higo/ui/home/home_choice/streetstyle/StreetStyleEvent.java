package com.valnorix.higo.ui.home.home_choice.streetstyle;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodTags;
import com.valnorix.higo.ui.home.home_choice.HomeChoiceItem;
import com.valnorix.higo.ui.home.home_choice.ImageItem;

import java.util.List;

/**
 * A street style event (event/get_event_items with type 3): info holds what is shared and the
 * pages (items, then the goods tags and related events as the last page); content is the first
 * page (the photo, its bar, the buyer and the text).
 */
public class StreetStyleEvent {
    /**
     * info holds what is shared and every page after the first; content holds only the first page.
     */
    @SerializedName("info")
    public Info info;
    @SerializedName("content")
    public Content content;

    public static class Info {
        @SerializedName("title")
        public String title;
        /** the text of a share */
        @SerializedName("content")
        public String content;
        /** the address a share opens */
        @SerializedName("link")
        public String link;
        @SerializedName("image")
        public ImageItem image;
        /**
         * Each item is one page, and the goods tags with related events add one last page, so 3
         * items give 5 pages with the content page first.
         */
        @SerializedName("items")
        public List<StreetStyleEventDetail> items;
        @SerializedName("good_tags")
        public GoodTags goodTags;
        @SerializedName("related_events")
        public List<HomeChoiceItem> relatedEvents;
    }

    public static class Content {
        @SerializedName("photo")
        public ImageItem photo;
        @SerializedName("photo_bar")
        public ImageItem photoBar;
        @SerializedName("desc")
        public String desc;
        @SerializedName("user")
        public User user;
    }

    /** The buyer of the street style; the header opens the group chat of groupId. */
    public static class User {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("name")
        public String name;
        @SerializedName("tags")
        public String tags;
        /**
         * The header opens the chat of this groupId.
         */
        @SerializedName("group_id")
        public String groupId;
        @SerializedName("group_name")
        public String groupName;
    }

    /** One page: a photo with its text on one side ("1" left) and up to two goods. */
    public static class StreetStyleEventDetail {
        /**
         * "1" puts the text on the left; any other value, null included, puts it on the other
         * side.
         */
        @SerializedName("side")
        public String side;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("photo")
        public ImageItem photo;
        /**
         * At most two goods are shown on a page.
         */
        @SerializedName("goods")
        public List<StreetStyleSaleItem> goods;
    }

    public static class StreetStyleSaleItem {
        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("image")
        public ImageItem image;
        @SerializedName("price")
        public String price;
        /**
         * notice may be missing, so read message only through a non-null notice.
         */
        @SerializedName("notice")
        public Notice notice;
    }

    public static class Notice {
        @SerializedName("message")
        public String message;
    }

    /** The answer that carries the event. */
    public static class Response {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
        /**
         * data is the event itself, not wrapped in a further Data class.
         */
        @SerializedName("data")
        public StreetStyleEvent data;
    }
}
