/*
 * Holds a second footprint draft, for the approval flow, in its own static fields: shop id, image
 * path, text, goods model, order model and WhereFrom. It has the same layout as
 * PubFootprintsManager but separate storage, so setting or clearing one leaves the other
 * untouched. clear() resets everything to null and WhereFrom to -1.
 */
package com.valnorix.higo.ui.group_chat;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.mine.order.OrderInfoModel;

public class PubFootprintsManagerForApprove {

	public final static int FromOrder = 1;
	public final static int FromNormal = 2;

	private static String shopId = null;
	private static String imagePath = null;
	private static String content = null;
	private static GoodsItemInfoModel goodsItemInfoModel = null;
	private static OrderInfoModel orderInfoModel = null;

	/**
	 * Starts at -1, meaning unset, and is meant to hold FromOrder (1) or FromNormal (2). Callers
	 * assign it directly because it is public.
	 */
	public static int WhereFrom = -1;

	public static void setOrderInfoModel(OrderInfoModel model) {
		orderInfoModel = model;
	}

	public static OrderInfoModel getOrderInfoModel() {
		return orderInfoModel;
	}

	public static void setShopId(String id) {
		shopId = id;
	}

	public static String getShopId() {
		return shopId;
	}

	public static void setImagePath(String path) {
		imagePath = path;
	}

	public static String getImagePath() {
		return imagePath;
	}

	public static void setContent(String con) {
		content = con;
	}

	public static String getContent() {
		return content;
	}

	public static void setGoodsItemInfoModel(GoodsItemInfoModel model) {
		goodsItemInfoModel = model;
	}

	public static GoodsItemInfoModel getGoodsItemInfoModel() {
		return goodsItemInfoModel;
	}

	/**
	 * This only resets this class's fields; PubFootprintsManager keeps its own values until its
	 * own clear() is called.
	 */
	public static void clear() {
		WhereFrom = -1;

		shopId = null;
		imagePath = null;
		content = null;
		goodsItemInfoModel = null;
		orderInfoModel = null;
	}

}
