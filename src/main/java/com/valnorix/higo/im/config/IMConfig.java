/*
 * Stores one account's message notification settings: switches for notices, sound, vibration and
 * night mode, plus the night mode start and end times. Each setter writes one key through
 * BaseConfig's commit methods. Each getter reads the key back with a default, so nothing has to be
 * set before first use.
 */
package com.valnorix.higo.im.config;

import com.valnorix.higo.background.HiGo;

public class IMConfig extends BaseConfig {
    private static final String KEY_MESSAGE_NOTICE_SWITCH = "message_notice_switch";
    private static final String KEY_MESSAGE_NOTICE_SOUND_SWITCH = "message_notice_sound_switch";
    private static final String KEY_MESSAGE_NOTICE_VIBRATE_SWITCH = "message_notice_vibrate_switch";
    private static final String KEY_MESSAGE_NOTICE_NIGHT_MODEL_SWITCH = "night_model_switch";
    private static final String KEY_MESSAGE_NOTICE_NIGHT_MODEL_START_TIME = "night_model_start_time";
    private static final String KEY_MESSAGE_NOTICE_NIGHT_MODEL_END_TIME = "night_model_end_time";

    public IMConfig(String accountId) {
        // The store name joins "im" with the account id, so each account keeps separate settings;
        // for account 42 the name is im42.
        super("im" + accountId, HiGo.getInstance());
    }

    public void setNoticeStatus(boolean status){
        commitBoolean(KEY_MESSAGE_NOTICE_SWITCH, status);
    }

    public boolean getNoticeStatus(){
        // An unset switch reads as true, so notices start out on for a new account.
        return getBoolean(KEY_MESSAGE_NOTICE_SWITCH, true);
    }

    public boolean getNoticeSoundStatus(){
        return getBoolean(KEY_MESSAGE_NOTICE_SOUND_SWITCH, true);
    }

    public void setNoticeSoundStatus(boolean status){
        commitBoolean(KEY_MESSAGE_NOTICE_SOUND_SWITCH, status);
    }

    public boolean getNoticeVibrateStatus(){
        return getBoolean(KEY_MESSAGE_NOTICE_VIBRATE_SWITCH, true);
    }

    public void setNoticeVibrateStatus(boolean status){
        commitBoolean(KEY_MESSAGE_NOTICE_VIBRATE_SWITCH, status);
    }

    public void setNightModelStatus(boolean status){
        commitBoolean(KEY_MESSAGE_NOTICE_NIGHT_MODEL_SWITCH, status);
    }

    public boolean getNightModelStatus(){
        // Night mode also defaults to on, so a new account starts with the night do-not-disturb
        // window active.
        return getBoolean(KEY_MESSAGE_NOTICE_NIGHT_MODEL_SWITCH, true);
    }

    public String getNightModelStartTime(){
        // Times are kept as strings. The defaults use a 24-hour hours:minutes form, and the
        // setters store whatever string they are given without checking it.
        return getString(KEY_MESSAGE_NOTICE_NIGHT_MODEL_START_TIME, "22:00");
    }

    public void setNightModelStartTime(String startTime){
        commitString(KEY_MESSAGE_NOTICE_NIGHT_MODEL_START_TIME, startTime);
    }
    public String getNightModelEndTime(){
        return getString(KEY_MESSAGE_NOTICE_NIGHT_MODEL_END_TIME, "07:00");
    }

    /**
     * Stores its argument under the end-time key.
     */
    public void setNightModelEndTime(String startTime){
        commitString(KEY_MESSAGE_NOTICE_NIGHT_MODEL_END_TIME, startTime);
    }

    // 有关通知的配置参数
    /*
            "message_notice_switch"				消息通知打开状态
            "message_notice_sound_switch"		声音通知打开状态
            "message_notice_vibrate_switch"		震动通知打开状态
            "night_model_switch"				夜间免打扰开启状态
            "night_model_start_time"			夜间免打扰开始时间
            "night_model_end_time"				夜间免打扰结束时间
     */
}
