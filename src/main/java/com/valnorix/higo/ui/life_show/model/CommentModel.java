/*
 * Gson fills one comment from JSON: the author and reply-target account fields, the content and
 * create_time. cacheData has no annotation, so Gson would use its field name as the key.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

public class CommentModel 
{
	@SerializedName("account_id")
	public String account_id;

	@SerializedName("account_nick_name")
	public String account_nick_name;

	@SerializedName("account_avatar")
	public String account_avatar;

	@SerializedName("account_vip_icon")
	public String account_vip_icon;

	@SerializedName("account_vip_livel")
	public int account_vip_livel;

	@SerializedName("id")
	public int id;

	@SerializedName("content")
	public String content;

	@SerializedName("create_time")
	public long create_time;

	@SerializedName("relation_id")
	public String relation_id;
	
	@SerializedName("to_account_id")
	public String to_account_id;
	
	@SerializedName("to_account_avatar")
	public String to_account_avatar;
	
	@SerializedName("to_account_nick_name")
	public String to_account_nick_name;
	
	public String cacheData;

	/**
	 * Hashes on id alone, which stays consistent with equals because equal comments must share an
	 * id.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		try
        {
            if(o instanceof CommentModel)
            {
            	CommentModel in=(CommentModel)o;
	            // Equal only when id, relation_id, content and account_id all match. A null
	            // relation_id, content or account_id on the argument throws, and the catch below
	            // turns that into false.
	            if(in.id == id && in.relation_id.equals(relation_id) 
	            		&& in.content.equals(content) && in.account_id.equals(account_id))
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
