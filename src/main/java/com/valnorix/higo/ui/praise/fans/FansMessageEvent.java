package com.valnorix.higo.ui.praise.fans;

/**
 * EventBus event of the person list screens; its type tells what happened (1: the back button
 * was pressed, so the list screen finishes).
 */
public class FansMessageEvent {

    /**
     * Fixed once the event is built. Only the value 1 has a meaning on these screens.
     */
    public final int type;

    public FansMessageEvent(int type) {
        this.type = type;
    }
}
