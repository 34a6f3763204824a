package com.valnorix.higo.background.model;

/**
 * An entry of a chat's rich panel (picture, camera, goods...): its icon and label.
 */
public class RichItem {

    /**
     * A drawable resource id, not a URL.
     */
    public int iconRes;
    public String label;

    public RichItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
