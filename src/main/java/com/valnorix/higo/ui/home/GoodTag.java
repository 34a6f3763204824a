package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of a goods page. Besides the plain tag (name, url), type 4 marks a tag drawn with the
 * special style (ViewGoodTagSpecial, text from tagInfo.name); text is the plain tag's text.
 */
public class GoodTag extends ModelGoodTag {
    /**
     * Only 4 picks the special style. Any other value, including 0 when absent, gives the plain
     * tag.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("text")
    public String text;
    @SerializedName("tag_info")
    public TagInfo tagInfo;

    public static class TagInfo {
        @SerializedName("name")
        public String name;
    }
}
