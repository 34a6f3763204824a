/*
 * Wraps a single-post JSON reply: code, message, and the post itself as a HiModel in data.
 */
package com.valnorix.higo.ui.life_show.model;

import com.google.gson.annotations.SerializedName;

public class HiDetailModel 
{
	@SerializedName("data")
    public HiModel data;
	
	@SerializedName("code")
    public int code;
	
	@SerializedName("message")
    public String message;
}
