package com.valnorix.higo.ui.search.model;

import java.util.List;

/**
 * Reply of shop/search_hot_words: the hot search words of a shop.
 */
public class ShopHotWordModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<String> list;
    }
}
