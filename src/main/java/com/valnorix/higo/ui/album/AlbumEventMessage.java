/*
 * Carries an event type posted on EventBus after album collect or uncollect succeeds.
 */
package com.valnorix.higo.ui.album;

public class AlbumEventMessage {

    public final Event event;


    public AlbumEventMessage(Event event) {
        this.event = event;
    }

    public enum  Event{
        /**专辑相关操作成功的事件*/
        ALBUM_SUCCESS_EVENT,
    }
}
