package com.valnorix.higo.ui.home.home_choice.home_hot;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.home.home_choice.ImageItem;

import java.util.List;

/**
 * The hot sale block of the home choice feed: a title (1 text, 2 image), up to three items and,
 * when moreType is 2, a "more" that opens moreAction.
 */
public class HotSection {
    @SerializedName("title_type")
    public int titleType;
    @SerializedName("title")
    public String title;
    @SerializedName("title_image")
    public ImageItem titleImage;
    /**
     * Only 2 brings the more entry, so moreAction matters only then; a missing field gives 0.
     */
    @SerializedName("more_type")
    public int moreType;
    @SerializedName("more_action")
    public BannerModel moreAction;
    @SerializedName("items")
    public List<HotItemWrapper> items;
}
