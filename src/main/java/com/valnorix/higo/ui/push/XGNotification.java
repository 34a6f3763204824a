package com.valnorix.higo.ui.push;

/**
 * A push notification as shown by the push SDK, kept in TableNotification.
 */
public class XGNotification {
    /**
     * The push SDK's message id. This is a plain bean: nothing here checks or fills any field.
     */
    private long msg_id;
    private String title;
    private String content;
    private String activity;
    private int notificationActionType;
    /**
     * Kept as a string, not a long, so any ordering by it follows the text format of the time.
     */
    private String update_time;

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
