package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.home.home_choice.GlobalDiscountData;
import com.valnorix.higo.ui.home.home_choice.GoodThingData;
import com.valnorix.higo.ui.home.home_choice.HomeEventModel;
import com.valnorix.higo.ui.home.home_choice.global_fashion.FashionData;
import com.valnorix.higo.ui.home.home_choice.home_hot.HotSection;
import com.valnorix.higo.ui.home.home_choice.home_model.HomePageBoardModel;
import com.valnorix.higo.ui.home.home_choice.home_shop.ShopBlock;
import com.valnorix.higo.ui.home.model.HomeFeed;

import java.util.List;

/**
 * One row of the home choice feed. type says which of the blocks it carries (0 event, 1 goods,
 * 2 event board, 4 banners, 6 rush, 7 global brands, 8 global discount, 9 good things,
 * 10 global fashion, 11 hot, 12 shops; 101 and 102 are the list headers); section is the page
 * the row came with.
 */
public class HomeItem {
    /**
     * Tells which block field to read. The others belong to other row types.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("section")
    public int section;
    /**
     * This is HomeFeed.HomeItem, a different class from this one of the same name.
     */
    @SerializedName("goods")
    public HomeFeed.HomeItem goods;
    @SerializedName("event")
    public HomeEventModel event;
    @SerializedName("event_board")
    public HomePageBoardModel eventBoard;
    @SerializedName("banners")
    public List<BannerModel> banners;
    @SerializedName("rush_list")
    public List<HomeFeed.HomeItem> rushList;
    /**
     * brands (type 7) and discount (type 8) share GlobalDiscountData but come under different
     * keys.
     */
    @SerializedName("brands")
    public GlobalDiscountData brands;
    @SerializedName("discount")
    public GlobalDiscountData discount;
    @SerializedName("good_thing")
    public GoodThingData goodThing;
    @SerializedName("fashion")
    public FashionData fashion;
    @SerializedName("hot")
    public HotSection hot;
    @SerializedName("shop")
    public ShopBlock shop;
}
