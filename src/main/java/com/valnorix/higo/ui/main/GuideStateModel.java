/*
 * Gson model for a reply that carries a numeric code and a message.
 */
package com.valnorix.higo.ui.main;

import com.google.gson.annotations.SerializedName;

public class GuideStateModel {

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

}
