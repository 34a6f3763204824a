/*
 * Gson target for notification settings: status fields plus DataModel, which splits into a message
 * tip block and a no-disturb block.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

public class IMNotifyConfig {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public DataModel data;

    /**
     * The JSON key is error_code, but the Java field is errorCode.
     */
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("r")
    public String r;

    public static class DataModel {
        @SerializedName("message_tip")
        public MessageTipModel messageTip;

        @SerializedName("no_disturb")
        public NoDisturbModel noDisturb;

        public static class MessageTipModel {

            /**
             * Because switch is a Java keyword, the annotation binds that JSON key to
             * notifySwitch; all three tip settings are ints.
             */
            @SerializedName("switch")
            public int notifySwitch;

            @SerializedName("vibrate")
            public int vibrate;

            @SerializedName("sound")
            public int sound;

        }

        public static class NoDisturbModel {
            /**
             * Uses the same keyword mapping as MessageTipModel. The begin time, end time and time
             * zone stay strings, so the reader must parse them.
             */
            @SerializedName("switch")
            public int  nightModelSwitch;

            @SerializedName("begin_time")
            public String beginTime;

            @SerializedName("end_time")
            public String endTime;

            @SerializedName("time_zone")
            public String timeZone;
        }
    }
}
