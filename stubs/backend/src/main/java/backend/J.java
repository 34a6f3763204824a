// Stands in for the app's backend: JSON helpers shared by every handler (envelope, object building).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;

final class J {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private J() {
	}

	/** Builds an object from name/value pairs: o("a", 1, "b", "x"). */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonArray a(Object... items) {
		JsonArray a = new JsonArray();
		for (Object i : items) a.add(el(i));
		return a;
	}

	static JsonArray list(Collection<?> items) {
		JsonArray a = new JsonArray();
		if (items != null) for (Object i : items) a.add(el(i));
		return a;
	}

	static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof String) return new JsonPrimitive((String) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) return list((Collection<?>) v);
		return GSON.toJsonTree(v);
	}

	/** The envelope every path answers with: code 0 is success. */
	static JsonObject ok(Object data) {
		return o("code", 0, "status", 0, "message", "success", "msg", "success", "data", data == null ? new JsonObject() : data);
	}

	static JsonObject err(int code, String message) {
		return o("code", code, "status", code, "message", message, "msg", message, "data", null);
	}

	/** A page of a list with the counters the app's list models read. */
	static JsonObject page(List<? extends Object> all, Req r, String listKey) {
		int p = Math.max(1, r.i("p", r.i("page", 1)));
		int size = r.i("size", r.i("pageSize", r.i("page_size", r.i("pagesize", r.i("limit", 20)))));
		if (size <= 0) size = 20;
		int from = Math.min(all.size(), (p - 1) * size);
		int to = Math.min(all.size(), from + size);
		JsonObject d = o("total", all.size(), "p", p, "size", size, "has_more", to < all.size());
		d.add(listKey, list(all.subList(from, to)));
		return d;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	/** An in-app link as the app's scheme router reads it: higo://TYPE.higo?json_params={...}. */
	static String scheme(String type, Object... kv) {
		return "higo://" + type + ".higo" + (kv.length == 0 ? "" : "?json_params="
				+ java.net.URLEncoder.encode(GSON.toJson(o(kv)), java.nio.charset.StandardCharsets.UTF_8));
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}
}
