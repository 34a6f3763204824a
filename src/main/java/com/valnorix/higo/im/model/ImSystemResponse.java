package com.valnorix.higo.im.model;

/**
 * A system event of the push connection: its type and the JSON text of its "ext" object.
 */
public class ImSystemResponse {
    public String type;
    /**
     * Kept as text; the receiver parses it according to type.
     */
    public String ext;

    public ImSystemResponse(String type, String ext) {
        this.type = type;
        this.ext = ext;
    }
}
