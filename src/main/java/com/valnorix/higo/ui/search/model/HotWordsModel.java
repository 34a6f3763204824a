package com.valnorix.higo.ui.search.model;

/**
 * Reply of search/words/hotRec: the hot search words (highlighted ones stand out), each with the
 * page it may open, and the id of this recommendation (sid).
 */
public class HotWordsModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String sid;
        public java.util.List<List> list;

        public static class List {
            public String word;
            public String url;
            public boolean isHighlight;
        }
    }
}
