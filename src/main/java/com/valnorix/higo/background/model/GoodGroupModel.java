/*
 * Gson-mapped goods group record: identity, shop and location strings, counters, service flags
 * with their display texts, images, and several small nested list and image types. Numeric flags
 * such as is_franchise, cash_fund or dhl_express are ints that stay 0 when a key is missing, while
 * strings and objects stay null. Each flag is usually paired with a "_dec" or "_desc" string
 * carrying its text, and the two are read independently. Two nested types come from other
 * packages, so changes there change how this record parses.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;

import java.util.List;

/**
 * 商品分组信息
 */
public class GoodGroupModel {

	@SerializedName("id")
	public String id;
	@SerializedName("group_id")
	public String group_id;
	@SerializedName("shop_id")
	public String shop_id;
	@SerializedName("group_name")
	public String group_name;
	@SerializedName("group_desc")
	public String group_desc;
	/**
	 * The raw count is an int; the text to show for it comes separately in approve_num_dec.
	 */
	@SerializedName("approve_num")
	public int approve_num;
	@SerializedName("group_status")
	public int group_status;
	@SerializedName("group_tags")
	public String group_tags;
	@SerializedName("members_count")
	public int members_count;
	@SerializedName("group_header")
	public String group_header;
	@SerializedName("country")
	public String country;
	@SerializedName("area")
	public String area;
	@SerializedName("city")
	public String city;
	@SerializedName("promise_bg")
	public PromiseBg promise_bg;
	@SerializedName("promise_image_info")
	public ImageInfoModel promise_image_info;
	/**
	 * The field type is spelled PromisePign, and it is the nested class declared below, not a
	 * separate model.
	 */
	@SerializedName("promise_sign")
	public PromisePign promise_sign;
	@SerializedName("board_imgs")
	public List<ImageInfoModel> board_imgs;
	@SerializedName("attr_list")
	public List<AttrList> attr_list;
	@SerializedName("tags_list")
	public List<TagsList> tags_list;
	@SerializedName("ctime")
	public String ctime;
	@SerializedName("mtime")
	public String mtime;
	/**
	 * The Java name differs from the JSON key "true_score", so renaming the field is harmless but
	 * changing the annotation changes which key is read.
	 */
	@SerializedName("true_score")
	public String trueScore;
	/**
	 * These three counts arrive as strings, not ints, so any arithmetic on them needs parsing
	 * first and must handle null or non-numeric text.
	 */
	@SerializedName("showNums")
	public String showNums;
	@SerializedName("lifeNums")
	public String lifeNums;
	@SerializedName("dealNums")
	public String dealNums;
	@SerializedName("super_great_dec")
	public String super_great_dec;
	@SerializedName("cash_fund_desc")
	public String cash_fund_desc;
	@SerializedName("score_desc")
	public String score_desc;
	@SerializedName("dhl_express_desc")
	public String dhl_express_desc;
	@SerializedName("official_express_dec")
	public String official_express_dec;
	@SerializedName("account_id")
	public String account_id;
	@SerializedName("redirect_list")
    public List<RedirectList> redirect_list;
	/**
	 * The type is borrowed from the shopping cart bean, so a change to that nested class changes
	 * this field's parsing too; Owner uses the same type.
	 */
	@SerializedName("franchise_flag_image_info")
	public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;
	/**
	 * Ints here default to 0 when the key is absent, so a missing value reads the same as an
	 * explicit 0.
	 */
	@SerializedName("is_franchise")
	public int is_franchise;
	@SerializedName("store_name")
	public String store_name;
	@SerializedName("score")
	public String score;
	@SerializedName("is_super_great")
	public int is_super_great;
	@SerializedName("cash_fund")
	public int cash_fund;
	@SerializedName("dhl_express")
	public int dhl_express;
	@SerializedName("official_express")
	public int official_express;
	@SerializedName("certification_flag")
	public int certification_flag;
	/**
	 * The element type is taken from the buyer circle detail model, not from this package.
	 */
	@SerializedName("higo_franchise_tag_list")
	public List<FranchisedModel.FranchiseLogo> higo_franchise_tag_list;
	@SerializedName("approve_animat") //点赞动画
	public ApproveAnimat approve_animat;
	@SerializedName("higo_guarantee")
	public int higo_guarantee;
	@SerializedName("higo_guarantee_dec")
	public String higo_guarantee_dec;
	@SerializedName("approve_num_dec")
	public String approve_num_dec;
	@SerializedName("certification_flag_dec")
	public String certification_flag_dec;
	@SerializedName("reject_reason")
	public String reject_reason;

	/**
	 * Width and height arrive as strings here, unlike PromiseBg, which uses ints, so callers must
	 * parse them.
	 */
	public class PromisePign {

		@SerializedName("image_middle")
		public String image_middle;
		@SerializedName("image_width")
		public String image_width;
		@SerializedName("image_height")
		public String image_height;
	}

	/**
	 * Besides the promise_bg field, this type also backs ApproveAnimat's image and fold fields.
	 */
	public class PromiseBg {

		@SerializedName("url")
		public String url;
		@SerializedName("width")
		public int width;
		@SerializedName("height")
		public int height;
	}

	public class AttrList {

		@SerializedName("title")
		public String title;
		@SerializedName("value")
		public String value;

	}

	public class TagsList {

		@SerializedName("num")
		public String num;
		@SerializedName("title")
		public String title;

	}

	/**
	 * Each entry pairs a title and value with its own redirect_url.
	 */
	public class RedirectList {

		@SerializedName("title")
		public String title;
		@SerializedName("value")
		public String value;
		@SerializedName("redirect_url")
		public String redirect_url;

	}

	public class ApproveAnimat {
		@SerializedName("image")
		public PromiseBg image;
		@SerializedName("fold")
		public PromiseBg fold;
		@SerializedName("title")
		public String title;
		@SerializedName("sub_title")
		public String sub_title;
		@SerializedName("redirect_url")
		public String redirect_url;

	}

}
