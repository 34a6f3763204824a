package com.valnorix.higo.ui.rtmp;

import com.google.gson.annotations.SerializedName;

/**
 * Play info of a live activity (live/get_play_info): the room, its state (1 live, 2 not started,
 * 3 ended, 4 replay), the stream url, the replay video and the cover picture.
 */
public class LiveRoomModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    /**
     * Gson fills the private fields directly. There are no setters.
     */
    public int getCode()       { return code;    }
    public String getMessage() { return message; }
    public Data getData()      { return data;    }

    public static class Data {
        @SerializedName("live_room_id")
        private String live_room_id;
        /**
         * 1 live, 2 not started, 3 ended, 4 replay. Gson leaves 0 when the reply has no status.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("url")
        private String url;
        /**
         * Gson leaves this null when the reply has no video_info, so check it before reading the
         * mp4 path.
         */
        @SerializedName("video_info")
        private VideoInfo video_info;
        @SerializedName("image_info")
        private ImageInfoModel image_info;

        public String getLive_room_id()        { return live_room_id; }
        public int getStatus()                 { return status;       }
        public String getUrl()                 { return url;          }
        public VideoInfo getVideo_info()       { return video_info;   }
        public ImageInfoModel getImage_info()  { return image_info;   }
    }

    public static class VideoInfo {
        @SerializedName("video_mp4_path")
        private String video_mp4_path;

        public String getVideo_mp4_path() { return video_mp4_path; }
    }
}
