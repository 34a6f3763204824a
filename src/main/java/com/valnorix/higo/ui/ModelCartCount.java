package com.valnorix.higo.ui;

/**
 * Reply of the cart count request: data.cnt is the number of goods in the cart.
 */
public class ModelCartCount {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int cnt;
    }
}
