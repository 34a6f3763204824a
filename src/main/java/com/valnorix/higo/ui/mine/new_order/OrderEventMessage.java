/*
 * Immutable message holding one Event; ORDER_CHANGE is the only defined kind.
 */
package com.valnorix.higo.ui.mine.new_order;

public class OrderEventMessage {

    public static enum Event {
        ORDER_CHANGE
    };

    public final Event event;

    public OrderEventMessage(Event event) {
        this.event = event;
    }
}
