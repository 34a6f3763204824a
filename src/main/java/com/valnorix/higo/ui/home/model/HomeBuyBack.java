package com.valnorix.higo.ui.home.model;

import java.util.List;

/**
 * Reply of goods/Buyback_list: the "buy again" feed block, put into the home feed at its
 * position.
 */
public class HomeBuyBack {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<HomeFeed> list;
    }
}
