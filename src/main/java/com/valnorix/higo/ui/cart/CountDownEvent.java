package com.valnorix.higo.ui.cart;

/**
 * EventBus event posted when a cart item's count-down ends; code 1 asks the cart to reload.
 */
public class CountDownEvent {
    /**
     * Only code 1 has a stated meaning; subscribers compare against it.
     */
    public int code;

    public CountDownEvent(int code) {
        this.code = code;
    }
}
