/*
 * Gson model of a brand's topic list: data holds a list of TopicItem with a total and a sid, and
 * each item carries a topicId, url, title and topicHeader. Both the response and each item extend
 * HigoJsonBaseBean.
 */
package com.valnorix.higo.ui.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.List;

public class BrandTopicModel extends HigoJsonBaseBean{
    @SerializedName("data")
    public Data data;

    public static class Data{
        @SerializedName("list")
        public List<TopicItem> list;
        /**
         * Count reported by the server, kept apart from the size of list.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("sid")
        public String sid;
    }

    public static class TopicItem extends HigoJsonBaseBean{
        @SerializedName("topicId")
        public String topicId;
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        @SerializedName("topicHeader")
        public String topicHeader;
    }
}
