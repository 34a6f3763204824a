/*
 * Event object reporting a follow state change for one brand ID.
 */
package com.valnorix.higo.ui.search.model;

public class FollowEvent {
	public boolean isFollow;
	public String brandID;
	public FollowEvent(boolean isFollow, String brandID){
		this.isFollow = isFollow;
		this.brandID = brandID;
	}
}
