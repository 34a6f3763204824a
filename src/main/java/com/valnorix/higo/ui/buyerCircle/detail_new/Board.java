/*
 * Gson model for one board, with JSON keys board_id, name, num and img mapped to public fields of
 * the same names.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class Board {
	@SerializedName("board_id")
	public String board_id;
	@SerializedName("name")
	public String name;
	@SerializedName("num")
	public String num;
	@SerializedName("img")
	public List<ImageInfoModel> img;
}
