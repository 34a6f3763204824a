/*
 * Gson-mapped order summary; each field reads the JSON key of the same name, with orderTime as a
 * long and orderStatus kept as a string.
 */
package com.valnorix.higo.im.entity;

import com.google.gson.annotations.SerializedName;

public class Order {

	@SerializedName("orderId")
	public String orderId;
	@SerializedName("orderNum")
	public String orderNum;
	@SerializedName("orderImage")
	public String orderImage;
	@SerializedName("orderTime")
	public long orderTime;
	@SerializedName("orderStatus")
	public String orderStatus;
}
