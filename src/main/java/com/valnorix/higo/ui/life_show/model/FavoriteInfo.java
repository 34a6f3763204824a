/*
 * Gson fills one account entry of a Favorite list; ViewFavoritePeples loads its avatar into a
 * round cell.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

public class FavoriteInfo 
{	
	@SerializedName("account_id") 
	public String account_id;
	
	@SerializedName("avatar") 
	public String avatar;
	
	@SerializedName("nick_name") 
	public String nick_name;
	
	@SerializedName("home_page_url") 
	public String home_page_url;
	
	@SerializedName("vip_icon") 
	public String vip_icon;
	
	@SerializedName("vip_level") 
	public int vip_level;
	
	@SerializedName("vip_status") 
	public int vip_status;

	@Override
	public boolean equals(Object o) 
	{
		try
        {
            if(o instanceof FavoriteInfo)
            {
            	FavoriteInfo in=(FavoriteInfo)o;
	            // Entries match by account_id only, so two entries for one account with different
	            // other fields are equal. A null account_id on the argument throws, and the catch
	            // returns false.
	            if(in.account_id.equals(account_id))
	                return true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
	}
}
