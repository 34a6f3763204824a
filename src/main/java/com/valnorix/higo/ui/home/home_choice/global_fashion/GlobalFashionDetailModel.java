/*
 * Gson model for the detail response of one fashion event. The top-level code and message sit
 * beside data, whose DataEntity carries the event's title, watermark text and id, description,
 * image, banner, category tags and related events. relativeEvents reuses
 * FashionMoreBean.FashionMoreEventListItem, the type that FashionListItemView.setData casts to, so
 * related events can be shown with that row view. The nested RelativeEventsEntity tree describes a
 * related event with its own image, banner, share and picture types.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

/**
 * Unlike FashionMoreBean, this class does not extend HigoJsonBaseBean, so it carries no listData
 * or listTotal.
 */
public class GlobalFashionDetailModel {

    /**
     * Gson fills each field by its SerializedName key, not by its Java name. A key missing from
     * the JSON leaves the field at its Java default: 0 for the ints and null for strings and
     * objects.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {
        @SerializedName("title")
        public String title;
        @SerializedName("water_mark")
        public String water_mark;
        /**
         * Kept as a String here, while RelativeEventsEntity.waterMarkId is an int, so code that
         * moves an id between the two must convert it.
         */
        @SerializedName("water_mark_id")
        public String water_mark_id;
        @SerializedName("relative_event_title_type")
        public String relativeEventTitleType;
        @SerializedName("relative_event_title")
        public String relativeEventTitle;
        /**
         * EventImageEntity keeps every image attribute as a String, so any numeric use needs
         * parsing first.
         */
        @SerializedName("event_image")
        public EventImageEntity eventImage;
        @SerializedName("event_desc")
        public String eventDesc;
        @SerializedName("banner")
        public BannerModel banner;

        /**
         * cate_id : 72291
         * category_source : tagid
         * cate_type : tag
         * name : 吃货
         */

        @SerializedName("category_lists")
        public List<CategoryListsEntity> categoryLists;

        @SerializedName("relative_events")
        public List<FashionMoreBean.FashionMoreEventListItem> relativeEvents;

        public static class EventImageEntity {
            @SerializedName("image_id")
            public String imageId;
            @SerializedName("mfs_path")
            public String mfsPath;
            @SerializedName("fdfs_path")
            public String fdfsPath;
            @SerializedName("image_poster")
            public String imagePoster;
            @SerializedName("image_original")
            public String imageOriginal;
            @SerializedName("image_middle")
            public String imageMiddle;
            @SerializedName("image_thumbnail")
            public String imageThumbnail;
            @SerializedName("image_size")
            public String imageSize;
            /**
             * Width and height arrive as strings and must be parsed before they can size a view.
             */
            @SerializedName("image_width")
            public String imageWidth;
            @SerializedName("image_height")
            public String imageHeight;
        }

        /**
         * One category tag of the event. Every field, cate_id included, is a String.
         */
        public static class CategoryListsEntity {
            @SerializedName("cate_id")
            public String cateId;
            @SerializedName("category_source")
            public String categorySource;
            @SerializedName("cate_type")
            public String cateType;
            @SerializedName("name")
            public String name;
        }

        public static class RelativeEventsEntity {
            @SerializedName("water_mark")
            public String waterMark;
            @SerializedName("water_mark_id")
            public int waterMarkId;
            @SerializedName("image")
            public ImageEntity image;
            @SerializedName("banner")
            public BannerEntity banner;

            /**
             * Mirrors EventImageEntity field for field, as a separate class scoped to related
             * events.
             */
            public static class ImageEntity {
                @SerializedName("image_id")
                public String imageId;
                @SerializedName("mfs_path")
                public String mfsPath;
                @SerializedName("fdfs_path")
                public String fdfsPath;
                @SerializedName("image_poster")
                public String imagePoster;
                @SerializedName("image_original")
                public String imageOriginal;
                @SerializedName("image_middle")
                public String imageMiddle;
                @SerializedName("image_thumbnail")
                public String imageThumbnail;
                @SerializedName("image_size")
                public String imageSize;
                @SerializedName("image_width")
                public String imageWidth;
                @SerializedName("image_height")
                public String imageHeight;
            }

            /**
             * BannerEntity carries the share text twice: as the flat share_title, share_desc and
             * share_icon keys, and again inside the nested share object.
             */
            public static class BannerEntity {
                @SerializedName("banner_id")
                public int bannerId;
                @SerializedName("group_id")
                public String groupId;
                @SerializedName("event_type")
                public String eventType;
                @SerializedName("mvalue")
                public String mvalue;
                @SerializedName("wap_url")
                public String wapUrl;
                @SerializedName("mtype")
                public int mtype;
                @SerializedName("position")
                public int position;
                @SerializedName("url_title")
                public String urlTitle;
                @SerializedName("share_title")
                public String shareTitle;
                @SerializedName("share_desc")
                public String shareDesc;
                @SerializedName("share_icon")
                public String shareIcon;
                @SerializedName("share")
                public ShareEntity share;
                @SerializedName("banner_pic")
                public BannerPicEntity bannerPic;
                /**
                 * ShareEntity's keys are camelCase (shareTitle and the rest), while every other
                 * key in this model is snake_case. The annotation strings must keep that exact
                 * form for these fields to fill.
                 */
                public static class ShareEntity {
                    @SerializedName("shareTitle")
                    public String shareTitle;
                    @SerializedName("shareDesc")
                    public String shareDesc;
                    @SerializedName("shareUrl")
                    public String shareUrl;
                    @SerializedName("shareImage")
                    public String shareImage;
                }

                /**
                 * The same image attribute set as EventImageEntity and ImageEntity, repeated as a
                 * separate type for the banner picture.
                 */
                public static class BannerPicEntity {
                    @SerializedName("image_id")
                    public String imageId;
                    @SerializedName("mfs_path")
                    public String mfsPath;
                    @SerializedName("fdfs_path")
                    public String fdfsPath;
                    @SerializedName("image_poster")
                    public String imagePoster;
                    @SerializedName("image_original")
                    public String imageOriginal;
                    @SerializedName("image_middle")
                    public String imageMiddle;
                    @SerializedName("image_thumbnail")
                    public String imageThumbnail;
                    @SerializedName("image_size")
                    public String imageSize;
                    @SerializedName("image_width")
                    public String imageWidth;
                    @SerializedName("image_height")
                    public String imageHeight;
                }
            }
        }
    }
}
