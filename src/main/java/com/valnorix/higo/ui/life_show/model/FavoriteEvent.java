/*
 * Holds a post id and an isFavorite flag, both set once by the constructor.
 */
package com.valnorix.higo.ui.life_show.model;

public class FavoriteEvent 
{
	public FavoriteEvent(boolean isFavorite, String lifeID) {
		super();
		this.isFavorite = isFavorite;
		this.lifeID = lifeID;
	}
	public boolean isFavorite;
	public String lifeID;
}
