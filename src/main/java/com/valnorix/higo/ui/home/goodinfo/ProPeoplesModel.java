package com.valnorix.higo.ui.home.goodinfo;

import java.util.List;

/**
 * Reply of the list of people who liked a goods (shown as the avatar strip of the goods page).
 */
public class ProPeoplesModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int total;
        public List<ProPeoplesItemModel> list;
    }
}
