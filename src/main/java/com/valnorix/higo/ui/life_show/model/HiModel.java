/*
 * Gson fills one post from JSON: its text, time, location, images, topics, comments, likes as a
 * Favorite, group info and share info. ctimeStr has no annotation, and nothing in this class fills
 * it from ctime.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;

import java.util.List;

public class HiModel 
{
	@SerializedName("life_id")
    public String life_id;
	
	@SerializedName("ctime")
    public long ctime;
	
	public String ctimeStr;
	
	@SerializedName("is_franchise")
	public int is_franchise;
	
	@SerializedName("text")
    public String text;
	
	/**
	 * hearts_num is a count separate from favorite.total; each comes from its own key.
	 */
	@SerializedName("hearts_num")
    public int hearts_num;
	
	@SerializedName("position")
    public String position;
	
	@SerializedName("pro")
    public String pro;
	
	@SerializedName("lat")
    public String lat;
	
	@SerializedName("lon")
    public String lon;
	
	@SerializedName("images")
    public List<ImageInfoModel> images;
	
	@SerializedName("comment_list")
    public CommentList comment_list;
	
	@SerializedName("share_info")
    public ShareInfoModel share_info;
	
	@SerializedName("shop_id")
    public String shop_id;
	
	@SerializedName("group_info")
    public GroupInfo group_info;
	
	@SerializedName("topic_list")
    public List<Topic> topic_list;
	
	/**
	 * This Favorite feeds ViewFavoritePeples, which draws its first five entries and a badge for
	 * total.
	 */
	@SerializedName("favorite")
    public Favorite favorite;
	
	@SerializedName("franchise_flag_image_info")
	public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;
	
	/**
	 * Holds one batch of comments; total comes from its own key and is not computed from list.
	 */
	public class CommentList
    {
    	@SerializedName("list")
        public List<CommentModel> list;
    	
    	@SerializedName("total")
        public int total;
    }
	
	public class Topic
	{
		@SerializedName("topic_name")
		public String topic_name;
		
		@SerializedName("topic_url")
		public String topic_url;
	}
}
