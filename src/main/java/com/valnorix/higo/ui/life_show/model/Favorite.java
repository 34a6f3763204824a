/*
 * ViewFavoritePeples draws at most five entries of list and shows total in its badge when total
 * exceeds 5.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Favorite 
{
	@SerializedName("size")
	public int size;
	
	@SerializedName("total")
	public int total;

	@SerializedName("p") 
	public int p;
	
	@SerializedName("list")
	public List<FavoriteInfo> list;
}
