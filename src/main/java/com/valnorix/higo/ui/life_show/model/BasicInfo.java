/*
 * Gson fills these public fields from the JSON keys named in each SerializedName; a key absent
 * from the JSON leaves its field null.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class BasicInfo 
{
	@SerializedName("logo")
	public ImageInfoModel logo;

	@SerializedName("nickname")
	public String nickname;

	@SerializedName("account_id")
	public String account_id;

	@SerializedName("home_page_url")
	public String home_page_url;
}
