/*
 * Holds the data for one video as Gson reads it from the annotated keys, with every field private
 * behind getters and setters that only copy values in and out. Paths are strings, while status and
 * dimensions are ints, so a field whose key is absent stays null or 0. The class is Serializable,
 * so a parsed instance can be written out whole.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoInfoModel implements Serializable {

//    "video_id":12,                          //视频id
//            "persistent_id":”GoodsVideo_1_1401346026507374:formatpipeline" ,  //视频管线id
//            "status":3,                                         //视频完成状态 1删除，2转码中，3完成
//            "video_original_path":”xxx”,                      //视频原始地址
//            "video_path":”xxx”,                                   //视频播放地址
//            "video_mp4_path":”xxx”,                           // MP4全视频
//            "video_mp4_preview_path":”xxx”,                  // 抽取的视频片段
//            "video_gif_preview_path":”xxx”,                  //抽取的gif片段
//            "video_first_frame":”xxx”,                            //视频第一帧
//            "video_original_width":640,                        //视频宽度
//            "video_original_height":640,                        //视频高度


    @SerializedName("video_id")
    private int video_id;

    /**
     * persistent_id is kept as an opaque string and is never parsed here.
     */
    @SerializedName("persistent_id")
    private String persistent_id;

    /**
     * status is stored as the raw int from the JSON; nothing here checks it, so any value is kept
     * as given, including 0 when the key is absent.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("video_original_path")
    private String video_original_path;

    /**
     * video_path and video_first_frame share names with fields on ImageInfoModel, but here they
     * are read from annotated keys and kept private.
     */
    @SerializedName("video_path")
    private String video_path;

    @SerializedName("video_mp4_path")
    private String video_mp4_path;

    @SerializedName("video_mp4_preview_path")
    private String video_mp4_preview_path;

    @SerializedName("video_gif_preview_path")
    private String video_gif_preview_path;

    @SerializedName("video_first_frame")
    private String video_first_frame;

    /**
     * Width and height default to 0 when missing, so an integer ratio of width to height computed
     * from them would throw on division by zero.
     */
    @SerializedName("video_original_width")
    private int video_original_width;

    @SerializedName("video_original_height")
    private int video_original_height;


    /**
     * Getters return the stored value unchanged, including 0 or null for keys the JSON lacked.
     */
    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getPersistent_id() {
        return persistent_id;
    }

    public void setPersistent_id(String persistent_id) {
        this.persistent_id = persistent_id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored without range checks.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideo_original_path() {
        return video_original_path;
    }

    public void setVideo_original_path(String video_original_path) {
        this.video_original_path = video_original_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_mp4_path() {
        return video_mp4_path;
    }

    public void setVideo_mp4_path(String video_mp4_path) {
        this.video_mp4_path = video_mp4_path;
    }

    public String getVideo_mp4_preview_path() {
        return video_mp4_preview_path;
    }

    public void setVideo_mp4_preview_path(String video_mp4_preview_path) {
        this.video_mp4_preview_path = video_mp4_preview_path;
    }

    public String getVideo_gif_preview_path() {
        return video_gif_preview_path;
    }

    public void setVideo_gif_preview_path(String video_gif_preview_path) {
        this.video_gif_preview_path = video_gif_preview_path;
    }

    public String getVideo_first_frame() {
        return video_first_frame;
    }

    public void setVideo_first_frame(String video_first_frame) {
        this.video_first_frame = video_first_frame;
    }

    public int getVideo_original_width() {
        return video_original_width;
    }

    public void setVideo_original_width(int video_original_width) {
        this.video_original_width = video_original_width;
    }

    public int getVideo_original_height() {
        return video_original_height;
    }

    /**
     * Like every setter here, it only assigns its own field, so setting one value never changes
     * another.
     */
    public void setVideo_original_height(int video_original_height) {
        this.video_original_height = video_original_height;
    }
}
