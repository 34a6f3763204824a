package com.valnorix.higo.ui.account;

/**
 * Cart event carrying a message; "1" asks the cart to reload its list.
 */
public class ShopCartMessage {
    private final String message;

    /**
     * The message is kept exactly as given, null included; "1" asks the cart to reload.
     */
    public ShopCartMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
