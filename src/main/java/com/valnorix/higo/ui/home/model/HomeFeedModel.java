package com.valnorix.higo.ui.home.model;

import java.util.List;

/**
 * Reply of v7/home/feeds: one page of home feed blocks with the paging counters.
 */
public class HomeFeedModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<HomeFeed> list;
        public int total;
        public int size;
        public int p;
    }
}
