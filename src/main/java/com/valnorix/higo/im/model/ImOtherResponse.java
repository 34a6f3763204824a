package com.valnorix.higo.im.model;

/**
 * Any other push event (kick-out, send or receive sync): its event name and raw JSON data.
 */
public class ImOtherResponse {
    public String event;
    /**
     * Raw JSON text, never parsed here; null for the "disconnected" event.
     */
    public String data;

    public ImOtherResponse(String event, String data) {
        this.event = event;
        this.data = data;
    }
}
