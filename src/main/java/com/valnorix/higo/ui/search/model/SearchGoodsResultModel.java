/*
 * Parses a goods search response whose list holds mixed item kinds. parse builds a Gson with
 * TypeResultDeserializer registered for CommonMessageModel, so each list element becomes the
 * concrete class named by its objectType. The other Data fields map directly. The deserializer
 * caches the class for each objectType in a static map shared by every parse call.
 */
package com.valnorix.higo.ui.search.model;

import com.valnorix.higo.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsResultModel {
	public static class Data {
		@SerializedName("list")
		public List<CommonMessageModel> list;

		@SerializedName("recommendWords")
		public List<String> recommendWords;

		@SerializedName("correctWords")
		public List<String> correctWords;

		@SerializedName("total")
		public int total;

		@SerializedName("sid")
		public String sid;

		@SerializedName("searchWord")
		public String searchWord;

		@SerializedName("listType")
		public int listType;

		@SerializedName("prompt")
		public String prompt;

	}

	@SerializedName("code")
	public int code;

	@SerializedName("message")
	public String message;

	@SerializedName("data")
	public Data data;

	/**
	 * parse json data to SearchGoodsResultModel
	 * */
	public static SearchGoodsResultModel parse(String jsonString) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(CommonMessageModel.class,
				new TypeResultDeserializer());
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();
		SearchGoodsResultModel searchGoodsResultModel = GsonUtil.fromJsonWithNoException(gson, 
				jsonString, SearchGoodsResultModel.class);
		return searchGoodsResultModel;
	}

	public static class TypeResultDeserializer implements
			JsonDeserializer<CommonMessageModel> {
		private static Map<String, Class> map = new HashMap<String, Class>();

		@Override
		public CommonMessageModel deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) {
			// getAsJsonObject throws IllegalStateException when an element is not a JSON object.
			JsonObject jsonObject = json.getAsJsonObject();
			// Elements lacking either key fall through and become null entries in the list.
			if (jsonObject.has("objectType") && jsonObject.has("object")) {
				String objectType = jsonObject.get("objectType").getAsString();
				// toString turns the nested element back into JSON text for a second parse.
				String object = jsonObject.get("object").toString();
				Class cls;
				// For example, ten elements with the same objectType call getClassByType once, and
				// the other nine read the cache.
				if (map.containsKey(objectType)) {
					cls = map.get(objectType);
				} else {
					cls = CommonMessageModel.getClassByType(objectType);
					if (!map.containsKey(objectType)) {
						map.put(objectType, cls);
					}
				}

				// A plain Gson is used here, so CommonMessageModel fields nested inside the object
				// are not routed through this deserializer.
				return (CommonMessageModel) GsonUtil.fromJsonWithNoException(new Gson(), object, cls);
			}
			return null;
		}
	}
}
