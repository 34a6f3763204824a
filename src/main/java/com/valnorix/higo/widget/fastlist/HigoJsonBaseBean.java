/*
 * Base type for parsed JSON replies, combining a status code and message with a page of rows and a
 * total count.
 */
package com.valnorix.higo.widget.fastlist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 对应json的基类 */
public class HigoJsonBaseBean extends HigoBaseBean {

	@SerializedName("code")
	public int code;
	@SerializedName("message")
	public String message;

    public List listData;
    public int listTotal;

}
