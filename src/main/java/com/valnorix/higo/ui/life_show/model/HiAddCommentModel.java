/*
 * Wraps the JSON reply to adding a comment: code and message at the top level, and data holding
 * add_status and the new CommentModel.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

public class HiAddCommentModel 
{
	@SerializedName("data")
    public CommentList data;
	
	@SerializedName("code")
    public int code;
	
	@SerializedName("message")
    public String message;
	
	public class CommentList
	{
		@SerializedName("add_status")
		public String add_status;
		
		@SerializedName("comment")
		public CommentModel comment;
	}
	
}
