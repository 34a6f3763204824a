// Stands in for the app's backend: start-up config, home feed and events, discovery, brands, shops,
// search and filters, goods pages. Goods, brands, shops and categories come from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static backend.Server.auth;
import static backend.Server.route;

final class Catalog {
	private Catalog() {
	}

	static Store st() {
		return Store.get();
	}

	// ---- shared builders -------------------------------------------------------------------

	/** A picture of the server's own placeholder PNG under the names every image model reads. */
	static JsonObject image(Req r, String name) {
		String u = r.img(name);
		return J.o("image_id", name, "image_src", u, "image_original", u, "image_middle", u, "image_thumbnail", u,
				"image_poster", u, "image_path", u, "image_url", u, "url", u, "higo_path", u, "path", u,
				"image_width", 600, "image_height", 600, "width", 600, "height", 600);
	}

	static String price(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : J.money(v);
	}

	static JsonObject brandOf(JsonObject g) {
		return st().brands.get(J.s(g, "brand"));
	}

	static JsonObject shopOf(JsonObject g) {
		return st().shops.get(J.s(g, "shop"));
	}

	/** Goods fields whose JSON types agree across all of the app's goods models: goods_price is the price charged, price the list price. */
	static JsonObject goods(Req r, JsonObject g) {
		String id = J.s(g, "id");
		JsonObject b = brandOf(g);
		Store.Account me = r.user();
		String p = price(J.d(g, "price")), lp = price(J.d(g, "list_price"));
		int stock = stockOf(g);
		boolean fav = me != null && me.favGoods.contains(id);
		JsonObject o = J.o("goods_id", id, "goodsId", id, "goods_name", J.s(g, "name"), "goodsName", J.s(g, "name"),
				"brand_id", J.s(b, "id"), "brand_name", J.s(b, "name"), "brandName", J.s(b, "name"),
				"shop_id", J.s(g, "shop"), "category_id", J.s(g, "cat"), "subcate_id", J.s(g, "sub"),
				"goods_status", stock > 0 ? "1" : "2", "goods_price", p, "price", lp, "final_price", p, "salePrice", p,
				"goods_sale_price", p, "goods_display_final_price", p, "goods_display_final_price_cny", p,
				"goods_display_list_price_cny", lp, "goods_display_list_price", lp, "list_price", lp, "market_price", lp,
				"goods_price_origin", lp, "goods_display_currency_unit_cny_symbol", "¥", "goods_display_currency_unit_symbol", "¥",
				"goods_repertory", stock, "stocks", stock, "goods_display_repertory", String.valueOf(stock),
				"goods_sales", J.s(g, "sales"), "salesVolume", J.s(g, "sales"), "sales_text", "已售" + J.s(g, "sales"),
				"salesVolumeDesc", "已售" + J.s(g, "sales"), "goods_desc", J.s(g, "desc"), "goods_ctime", J.s(g, "ctime"),
				"main_image", image(r, "goods_" + id), "goodsPicUrl", r.img("goods_" + id),
				"goodsTags", g.get("tags"), "label", tagPictures(r, g), "price_tags_list", g.get("tags"),
				"hearts_number", Users.likes(id), "like", fav ? 1 : 0, "isWish", fav ? 1 : 0, "is_favorite", fav ? 1 : 0,
				"favorite_status", fav ? 1 : 0, "favorite_count", Users.likes(id), "goods_origin", 1, "pro", fav ? 1 : 0,
				"url", J.scheme("goods_info", "goods_id", id), "scheme_url", J.scheme("goods_info", "goods_id", id),
				"goods_url", J.scheme("goods_info", "goods_id", id), "promo_flag", false,
				"advance_notice", J.o("advance_notice_status", 0, "advance_notice_ttl", 0, "advance_notice_text1", "", "advance_notice_text2", "", "advance_notice_date", ""));
		return o;
	}

	/** The goods' tags as pictures (label, which the app loads as picture addresses): the placeholder picture of each tag. */
	static JsonArray tagPictures(Req r, JsonObject g) {
		JsonArray out = new JsonArray();
		if (g.has("tags")) for (JsonElement t : g.getAsJsonArray("tags")) out.add(r.img("tag_" + Integer.toHexString(t.getAsString().hashCode())));
		return out;
	}

	/** Goods whose label is their tags' words: the answers the app turns (ModelTransitionUtil) into tiles with a row of tag words. */
	static List<JsonObject> tagWords(List<JsonObject> gs) {
		gs.forEach(o -> o.add("label", o.get("goodsTags")));
		return gs;
	}

	static int stockOf(JsonObject g) {
		return (int) J.d(g, "stock");
	}

	static List<JsonObject> skus(Req r, JsonObject g) {
		List<JsonObject> out = new ArrayList<>();
		String id = J.s(g, "id");
		int n = 0;
		JsonArray sizes = g.getAsJsonArray("sizes"), colors = g.getAsJsonArray("colors");
		int per = Math.max(1, stockOf(g) / Math.max(1, sizes.size() * colors.size()));
		for (JsonElement c : colors) {
			for (JsonElement s : sizes) {
				String sku = id + String.format("%02d", n++);
				String p = price(J.d(g, "price"));
				out.add(J.o("sku_id", sku, "goods_id", id, "goods_name", J.s(g, "name"), "shop_id", J.s(g, "shop"),
						"size_name", s.getAsString(), "color_name", c.getAsString(), "sku_repertory", per,
						"sku_price", price(J.d(g, "list_price")), "sku_final_price", p, "sku_status", 1, "selectcount", 0,
						"sku_props_list", J.a(J.o("name", "颜色", "value", c.getAsString()), J.o("name", "尺码", "value", s.getAsString()))));
			}
		}
		return out;
	}

	/** Finds a goods item and its SKU from a sku id (goods id + two digits). */
	static JsonObject skuById(Req r, String skuId) {
		if (skuId.length() < 3) return null;
		JsonObject g = st().goods.get(skuId.substring(0, skuId.length() - 2));
		if (g == null) return null;
		for (JsonObject s : skus(r, g)) if (J.s(s, "sku_id").equals(skuId)) return s;
		return null;
	}

	static JsonObject shop(Req r, JsonObject s) {
		String id = J.s(s, "id");
		int count = (int) st().goods.values().stream().filter(g -> J.s(g, "shop").equals(id)).count();
		Store.Account me = r.user();
		String members = String.valueOf(st().accounts.values().stream().filter(a -> a.groups.contains(id)).count());
		JsonObject f = s == null ? null : s.getAsJsonObject("franchise"); // the seed's franchised shop: its mark and owner on the shop cards
		return J.o("shop_id", id, "shopId", id, "id", id, "shop_name", J.s(s, "name"), "shopName", J.s(s, "name"),
				"group_id", J.s(s, "group_id"), "groupId", J.s(s, "group_id"), "group_name", J.s(s, "name"),
				"store_name", J.s(s, "name"), "account_id", J.s(s, "account_id"), "country", J.s(s, "country"),
				"country_name", J.s(s, "country"), "city", J.s(s, "city"), "city_name", J.s(s, "city"),
				"shop_desc", J.s(s, "desc"), "shopDesc", J.s(s, "desc"), "group_desc", J.s(s, "desc"),
				"shop_logo", r.img("shop_" + id), "shopHeader", r.img("shop_" + id), "group_header", r.img("shop_" + id),
				"goods_total", String.valueOf(count), "goods_nums", String.valueOf(count), "members_count", members,
				"memberNum", members, "shop_status", "1", "group_status", "1", "is_franchise", 0, "isFranchise", f == null ? 0 : 1,
				"shopOwner", J.s(f, "shop_name"),
				"is_super_great", 0, "isSuperGreat", 0, "is_add_group", me != null && me.groups.contains(id) ? 1 : 0,
				"follow_status", me != null && me.followShops.contains(id) ? 1 : 0);
	}

	static JsonObject brand(Req r, JsonObject b) {
		String id = J.s(b, "id");
		Store.Account me = r.user();
		int count = (int) st().goods.values().stream().filter(g -> J.s(g, "brand").equals(id)).count();
		boolean f = me != null && me.followBrands.contains(id);
		int followers = (int) st().accounts.values().stream().filter(a -> a.followBrands.contains(id)).count();
		return J.o("id", id, "brand_id", id, "brandId", id, "name", J.s(b, "name"), "brand_name", J.s(b, "name"),
				"brandName", J.s(b, "name"), "name_cn", J.s(b, "name_cn"), "brand_name_cn", J.s(b, "name_cn"),
				"brand_name_en", J.s(b, "name"), "brandCnName", J.s(b, "name_cn"), "logo", r.img("brand_" + id),
				"brand_logo", r.img("brand_" + id), "brandHeader", r.img("brand_" + id), "brand_desc", J.s(b, "desc"),
				"brand_story", J.s(b, "desc"), "found_year", J.s(b, "found_year"), "country", J.s(b, "country"),
				"font_color", "#333333", "goods_num", count, "follower_count", followers, "follow_state", f ? 1 : 0,
				"follower_status", f ? 1 : 0, "isWish", f ? 1 : 0, "favoriteNum", followers, "user_num", followers,
				"url", J.scheme("brand_detail", "brand_id", id, "brand_name", J.s(b, "name")), "wap_url", J.scheme("brand_detail", "brand_id", id, "brand_name", J.s(b, "name")));
	}

	static List<JsonObject> allGoods() {
		return new ArrayList<>(st().goods.values());
	}

	static List<JsonObject> goodsList(Req r, List<JsonObject> src) {
		return src.stream().map(g -> goods(r, g)).collect(Collectors.toList());
	}

	/**
	 * Goods to recommend beside the given goods: those of their subcategories first, then of their brands, then the
	 * catalogue's others, each the best sold first; never the given goods nor those left out.
	 */
	static List<JsonObject> related(Collection<String> of, Collection<String> leaveOut, int n) {
		List<JsonObject> base = ids(J.list(of));
		Comparator<JsonObject> near = Comparator.comparingInt(g -> base.stream().anyMatch(b -> J.s(b, "sub").equals(J.s(g, "sub"))) ? 0
				: base.stream().anyMatch(b -> J.s(b, "brand").equals(J.s(g, "brand"))) ? 1 : 2);
		return allGoods().stream().filter(g -> !of.contains(J.s(g, "id")) && !leaveOut.contains(J.s(g, "id")))
				.sorted(near.thenComparingDouble(g -> -J.d(g, "sales"))).limit(n).collect(Collectors.toList());
	}

	static List<JsonObject> ids(JsonArray ids) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : ids) {
			JsonObject g = st().goods.get(e.getAsString());
			if (g != null) out.add(g);
		}
		return out;
	}

	// ---- search ----------------------------------------------------------------------------

	/** Filters the seed goods by the search parameters the app sends, then sorts them. */
	static List<JsonObject> search(Req r) {
		String word = r.any("searchWord", "keyword", "word", "q", "key", "kw").toLowerCase(Locale.ROOT);
		String brand = r.any("brandId", "brand_id");
		String shop = r.any("shopId", "shop_id");
		String cat = r.any("categoryId", "category_id", "categoryStageId", "cate_id", "cid");
		String priceRange = r.any("price", "priceRange");
		String country = r.any("country", "countryName");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : st().goods.values()) {
			JsonObject b = brandOf(g), s = shopOf(g);
			if (!word.isEmpty()) {
				String hay = (J.s(g, "name") + " " + J.s(g, "desc") + " " + J.s(b, "name") + " " + J.s(b, "name_cn") + " "
						+ J.s(s, "name") + " " + catName(J.s(g, "cat")) + " " + catName(J.s(g, "sub"))).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String w : word.split("\\s+")) all &= hay.contains(w);
				if (!all) continue;
			}
			if (!brand.isEmpty() && !java.util.Arrays.asList(brand.split(",")).contains(J.s(g, "brand"))) continue;
			if (!shop.isEmpty() && !shop.equals("0") && !shop.equals(J.s(g, "shop"))) continue;
			if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(J.s(g, "cat")) && !cat.equals(J.s(g, "sub"))) continue;
			if (!country.isEmpty() && !country.equals(J.s(s, "country")) && !country.equals(J.s(b, "country"))) continue;
			if (!priceRange.isEmpty()) {
				String[] pr = priceRange.split("[-,_]");
				double p = J.d(g, "price");
				try {
					if (pr.length > 0 && !pr[0].isEmpty() && p < Double.parseDouble(pr[0])) continue;
					if (pr.length > 1 && !pr[1].isEmpty() && p > Double.parseDouble(pr[1])) continue;
				} catch (NumberFormatException ignored) {
					// an unreadable range filters nothing
				}
			}
			out.add(g);
		}
		// the app's sorts: sp+ price up, sp- price down, sv sales, st newest
		String sort = r.any("sort", "order", "sort_type").toLowerCase(Locale.ROOT);
		if (sort.equals("sp-") || sort.contains("price") && (sort.contains("desc") || sort.contains("down"))) out.sort(Comparator.comparingDouble(g -> -J.d(g, "price")));
		else if (sort.startsWith("sp") || sort.contains("price")) out.sort(Comparator.comparingDouble(g -> J.d(g, "price")));
		else if (sort.equals("sv") || sort.contains("sale") || sort.contains("hot")) out.sort(Comparator.comparingDouble(g -> -J.d(g, "sales")));
		else if (sort.equals("st") || sort.contains("new") || sort.contains("time")) out.sort(Comparator.comparingDouble(g -> -J.d(g, "ctime")));
		if (!word.isEmpty()) st().searchWords.add(word);
		return out;
	}

	static String catName(String id) {
		for (JsonElement c : st().arr("categories")) {
			JsonObject co = c.getAsJsonObject();
			if (J.s(co, "id").equals(id)) return J.s(co, "name");
			for (JsonElement s : co.getAsJsonArray("subs")) if (J.s(s.getAsJsonObject(), "id").equals(id)) return J.s(s.getAsJsonObject(), "name");
		}
		return "";
	}

	/**
	 * The filter groups built from the goods that match the request, as the filter screen reads them: price,
	 * brand (a group a brand, the brand its first of items), category (top categories, their subs in itemList)
	 * and last the ship-from group, which the screen leaves out.
	 */
	static JsonArray filters(Req r) {
		List<JsonObject> found = search(r);
		JsonArray brands = new JsonArray(), cats = new JsonArray(), from = new JsonArray();
		found.stream().map(g -> J.s(g, "brand")).distinct().forEach(id -> {
			String name = J.s(st().brands.get(id), "name");
			brands.add(J.o("name", name, "value", id, "group_name", name.substring(0, 1).toUpperCase(Locale.ROOT),
					"items", J.a(J.o("name", name, "value", id, "items", new JsonArray(), "itemList", new JsonArray())), "itemList", new JsonArray()));
		});
		found.stream().map(g -> J.s(g, "cat")).distinct().forEach(id -> {
			JsonArray subs = new JsonArray();
			found.stream().filter(g -> J.s(g, "cat").equals(id)).map(g -> J.s(g, "sub")).distinct()
					.forEach(sub -> subs.add(J.o("name", catName(sub), "value", sub, "items", new JsonArray(), "itemList", new JsonArray())));
			cats.add(J.o("name", catName(id), "value", id, "items", new JsonArray(), "itemList", subs));
		});
		found.stream().map(g -> J.s(shopOf(g), "country")).distinct().forEach(c -> from.add(J.o("name", c, "value", c, "items", new JsonArray(), "itemList", new JsonArray())));
		JsonArray prices = new JsonArray();
		for (String[] p : new String[][]{{"0-299", "0-299"}, {"300-999", "300-999"}, {"1000以上", "1000-"}})
			prices.add(J.o("name", p[0], "value", p[1], "items", new JsonArray(), "itemList", new JsonArray()));
		return J.a(J.o("name", "价格", "paramName", "priceRange", "filterType", 2, "id", 0, "items", prices),
				J.o("name", "品牌", "paramName", "brandId", "filterType", 1, "id", 1, "items", brands),
				J.o("name", "分类", "paramName", "categoryId", "filterType", 1, "id", 3, "items", cats),
				J.o("name", "发货地", "paramName", "country", "filterType", 1, "id", 5, "items", from));
	}

	static JsonObject searchGoodsPage(Req r) {
		List<JsonObject> found = search(r);
		List<JsonObject> items = found.stream().map(g -> J.o("objectType", "Goods", "object", goods(r, g))).collect(Collectors.toList());
		JsonObject d = J.page(items, r, "list");
		d.addProperty("sid", st().newId());
		d.addProperty("searchWord", r.any("searchWord", "keyword", "word"));
		d.addProperty("listType", found.isEmpty() ? 1 : 0);
		d.add("recommendWords", J.list(new ArrayList<>(st().searchWords).subList(0, Math.min(5, st().searchWords.size()))));
		d.add("correctWords", new JsonArray());
		d.addProperty("prompt", found.isEmpty() ? "没有找到相关商品，看看这些吧" : "");
		return J.ok(d);
	}

	// ---- home feed -------------------------------------------------------------------------

	/** The home feed as HomeFeed reads it: one banner row (items), a rush row, the live banner, board rows and goods rows. */
	static List<JsonObject> feed(Req r) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray banners = new JsonArray();
		for (JsonElement e : st().arr("banners")) {
			// the row opens links; the banners of a link type (mtype) have their places elsewhere
			if (J.s(e.getAsJsonObject(), "link").isEmpty()) continue;
			JsonObject b = e.getAsJsonObject(), img = image(r, "banner_" + J.s(b, "id"));
			img.addProperty("image_width", 750);
			img.addProperty("image_height", 360);
			banners.add(J.o("id", J.s(b, "id"), "title", J.s(b, "title"), "url", J.s(b, "link"), "scheme_url", J.s(b, "link"), "image", img));
		}
		out.add(J.o("id", "banner", "type", "banner", "title", "", "position", 0, "image", null, "items", banners));
		for (JsonObject e : st().events.values())
			if ("rush".equals(J.s(e, "kind"))) {
				// the rush row shows final_price and strikes goods_price through: there the list price
				JsonArray rush = homeGoods(r, goodsList(r, ids(e.getAsJsonArray("goods"))));
				rush.forEach(g -> g.getAsJsonObject().add("goods_price", g.getAsJsonObject().get("list_price")));
				out.add(J.o("id", J.s(e, "id"), "type", "seconds_kill", "title", J.s(e, "title"), "position", out.size(),
						"items", J.a(J.o("id", J.s(e, "id"), "title", J.s(e, "title"), "start_time", e.get("start"), "end_time", e.get("end"),
								"url", J.scheme("page_fashion_edge", "fashion_event_id", J.s(e, "id")), "goods", rush))));
			}
		// the live banner (ImageLive): the seed's live shows, on air (activity_status 1) or to come (2), each opening its room;
		// the banner takes its height in dp from the first picture's image_height
		JsonArray lives = new JsonArray();
		for (JsonObject l : Trade.StreamList.of(st().arr("live_shows"))) {
			JsonObject img = image(r, "live_" + J.s(l, "id"));
			img.addProperty("image_width", 360);
			img.addProperty("image_height", 160);
			lives.add(J.o("id", J.s(l, "id"), "title", J.s(l, "title"), "activity_status", J.d(l, "status") == 1 ? 1 : 2, "image", img,
					"jump_url", J.scheme("live_room_enter", "activity_id", J.s(l, "id"))));
		}
		if (lives.size() > 0) out.add(J.o("id", "live", "type", "recommend_banner", "title", "", "position", out.size(), "items", lives));
		for (JsonElement e : st().arr("boards")) {
			JsonObject b = e.getAsJsonObject();
			List<JsonObject> gs = goodsList(r, ids(b.getAsJsonArray("goods")));
			JsonObject s = st().shops.get(J.s(b, "shop"));
			out.add(J.o("id", J.s(b, "id"), "type", "collection", "title", J.s(b, "name"), "position", out.size(),
					"item", J.o("board_id", J.s(b, "id"), "board_name", J.s(b, "name"), "description", J.s(s, "desc"),
							"cover_image", image(r, "board_" + J.s(b, "id")), "goods", homeGoods(r, gs), "goods_count_text", "共" + gs.size() + "件",
							"more_goods", J.o("total_text", "共" + gs.size() + "件", "more_text", "查看全部"),
							"url", J.scheme("board_list", "board_id", J.s(b, "id"), "shop_id", J.s(b, "shop")),
							"owner", J.o("owner_id", J.s(s, "account_id"), "nick_name", J.s(s, "name"), "avatar", r.img("shop_" + J.s(s, "id")),
									"url", J.scheme("group_chat", "group_id", J.s(s, "group_id"))))));
		}
		for (JsonObject g : st().goods.values())
			out.add(J.o("id", J.s(g, "id"), "type", "goods", "title", J.s(g, "name"), "position", out.size(), "item", goods(r, g)));
		return out;
	}

	/** HomeGoods reads goods_image as a plain URL. */
	static JsonArray homeGoods(Req r, List<JsonObject> gs) {
		JsonArray a = new JsonArray();
		for (JsonObject g : gs) {
			JsonObject c = g.deepCopy();
			c.addProperty("goods_image", J.s(g, "goodsPicUrl"));
			a.add(c);
		}
		return a;
	}

	static JsonObject event(Req r, JsonObject e) {
		String id = J.s(e, "id");
		List<JsonObject> gs = goodsList(r, ids(e.getAsJsonArray("goods")));
		return J.o("id", id, "event_id", id, "title", J.s(e, "title"), "kind", J.s(e, "kind"),
				"start_time", e.get("start"), "end_time", e.get("end"), "banner", image(r, "event_" + id),
				"image", image(r, "event_" + id), "cover_image", image(r, "event_" + id), "goods_list", gs, "goods", gs,
				"url", J.scheme("page_fashion_edge", "fashion_event_id", id), "scheme_url", J.scheme("page_fashion_edge", "fashion_event_id", id));
	}

	static List<JsonObject> events(Req r, String kind) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : st().events.values()) if (kind == null || kind.equals(J.s(e, "kind"))) out.add(event(r, e));
		return out;
	}

	// ---- routes ----------------------------------------------------------------------------

	static void register() {
		// start-up
		route(r -> J.ok(J.o("mls_login", J.o("connect", 0, "tab", 0), "patch", null, "collect_ctr", 1, "invite_ctr", 0,
				"birthday_info_options", r.user() == null ? null : Users.birthdayOptions(r.user()), "modal_tips", null, "goodspage_to_brandpage_redirect", 0,
				"business_license_image_link", r.img("license"), "share_order_activity", null)), "server/server_conf");
		route(r -> J.ok(J.o("list", J.list(tabs(r)))), "server/higo_tab_list");
		route(r -> {
			JsonObject item = J.o("show_after_screen", 0, "popup_count", 0, "condition", new JsonArray(), "popup", J.o("url", "", "icon", r.img("vip_icon"),
					"title", "时尚顾问", "description", "没找到想要的？告诉买手帮你找", "show_close_btn", 1, "close_tips", "不再提示"));
			return J.ok(J.o("private_message", item, "fashion_consultant", item));
		}, "server/feature_config");
		route(r -> J.ok(J.o("vip_info", J.o("card_number", "", "vip_icon", "", "card_name", "", "user_name", r.user() == null ? "" : r.user().nick,
				"end_date", "", "vip_status", 0, "vip_level", 0), "prompt_detail", null)), "vip/get_upgrade_prompt");
		route(r -> J.ok(J.o()), "server/common_types");
		route(r -> J.ok(J.o("title", "关于我们", "desc", "全球买手购物社区（本地测试服务）", "telephone", "400-000-0000",
				"hotline_title", "客服电话", "company", "本地测试", "copyright", "© 2026 HiGo", "license", "营业执照",
				"license_image", J.o("image_url", r.img("license"), "image_width", "600", "image_height", "800"))), "basic/about");
		route(r -> J.ok(null), "v8/home/GuidePage");
		// the start-up ad (a stand-in: one placeholder picture opening the first event)
		route(r -> J.ok(J.o("splash", J.o("image", J.o("url", r.img("splash")), "link", J.s(st().arr("banners").get(0).getAsJsonObject(), "link")))),
				"home/splash_config");
		route(r -> J.ok(J.o("title", "用户协议与隐私政策", "first_block", J.o("content", "欢迎使用本应用。请阅读《用户协议》与《隐私政策》。",
				"mark", J.a(J.o("mark_text", "《用户协议》", "mark_link", r.base + "page/agreement"), J.o("mark_text", "《隐私政策》", "mark_link", r.base + "page/agreement"))),
				"second_block", J.o("content", "同意后开始使用。", "mark", new JsonArray()),
				"bottom_button", J.o("left_button", "不同意", "right_button", "同意"))), "v8/home/RegistrationProtocol");
		route(r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议与隐私政策</h3>"
				+ "<p>本地测试服务：账户、订单与聊天只存在本机内存里，重启即清空。</p></body></html>", "page/agreement");
		route(r -> {
			JsonArray top = new JsonArray();
			for (JsonElement e : st().arr("top_tabs")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("is_new", 0);
				t.add("loading", J.o("top_text", "下拉刷新", "bottom_text", "松开刷新"));
				top.add(t);
			}
			JsonArray bottom = new JsonArray();
			for (JsonElement e : st().arr("bottom_tabs")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("image", r.img("tab_" + J.s(t, "text")));
				t.addProperty("image_highlighted", r.img("tab_on_" + J.s(t, "text")));
				if (!J.s(t, "url").startsWith("higo:")) t.addProperty("url", r.base + J.s(t, "url"));
				t.addProperty("is_new", 0);
				bottom.add(t);
			}
			return J.ok(J.o("a_to_z", J.o("is_new", 0), "top_tabs", top, "bottom_tabs", bottom));
		}, "v7/home/navigation");
		route(r -> J.ok(J.page(feed(r), r, "list")), "v7/home/feeds", "content_service/homepage/Main_page");
		route(r -> {
			// one row (ViewHomeBuyAgain) whose strip shows the goods of the account's orders, each once: its first item's goods
			Store.Account me = r.user();
			List<JsonObject> bought = new ArrayList<>();
			if (me != null) for (JsonObject o : me.orders) {
				for (JsonElement g : o.getAsJsonArray("goods")) {
					JsonObject src = st().goods.get(J.s(g.getAsJsonObject(), "goods_id"));
					if (src != null && !bought.contains(src)) bought.add(src);
				}
			}
			List<JsonObject> items = new ArrayList<>();
			if (!bought.isEmpty()) items.add(J.o("id", "buyback", "type", "buyback", "title", "帮你再选一次", "position", 3,
					"items", J.a(J.o("id", "buyback", "title", "帮你再选一次", "goods", homeGoods(r, goodsList(r, bought))))));
			return J.ok(J.o("list", items));
		}, "goods/Buyback_list");
		// no live show is on: no tip (the app shows the tip when suspend_gif is not null)
		route(r -> J.ok(J.o("suspend_gif", null, "suspend_background", null)), "home/suspend_live");
		route(r -> {
			JsonObject e = st().events.get(r.any("fashion_id", "event_id"));
			JsonObject d = J.page(tiles(r, e == null ? allGoods() : ids(e.getAsJsonArray("goods"))), r, "events_list");
			d.addProperty("title", e == null ? "" : J.s(e, "title"));
			return J.ok(d);
		}, "fashion_event/fashion_event_detail_more");
		// the start-up banner (shown from the second open on): the seed's first banner of a link type (mtype)
		route(r -> {
			List<JsonObject> typed = typedBanners(r);
			return J.ok(J.o("has_event", typed.isEmpty() ? 0 : 1, "banner", typed.isEmpty() ? null : typed.get(0)));
		}, "goods/RecommendBanner");
		route(r -> J.ok(J.o("jump_type", "", "word", st().searchWords.iterator().next(), "jump_info", null)), "v8/search/associate_word");

		// events and channels
		// an event page: its goods as picture tiles, with the categories they fall in as tabs
		route(r -> {
			JsonObject e = st().events.get(r.any("event_id", "fashion_id"));
			List<JsonObject> gs = e == null ? allGoods() : ids(e.getAsJsonArray("goods"));
			JsonArray tabs = J.a(J.o("value", 0, "name", "全部"));
			gs.stream().map(g -> J.s(g, "cat")).distinct().forEach(c -> tabs.add(J.o("value", Integer.parseInt(c), "name", catName(c))));
			String tab = r.s("tab_value");
			JsonObject d = J.page(tiles(r, gs.stream().filter(g -> tab.isEmpty() || "0".equals(tab) || tab.equals(J.s(g, "cat"))).collect(Collectors.toList())), r, "list");
			d.addProperty("title", e == null ? "全球时尚" : J.s(e, "title"));
			d.add("fashion_event_list", J.o("list", d.remove("list"), "tabs", tabs));
			return J.ok(d);
		}, "fashion_event/get_fashion_event");
		// a label's goods: a tile's label (water mark) is its goods' brand, and tag_id the brand's id
		route(r -> {
			String tag = r.s("tag_id");
			JsonObject d = J.page(tiles(r, st().goods.values().stream().filter(g -> J.s(g, "brand").equals(tag)).collect(Collectors.toList())), r, "tag_about_list");
			d.addProperty("title", J.s(st().brands.get(tag), "name"));
			return J.ok(d);
		}, "fashion_event/get_tag_topic_list");
		route(r -> {
			JsonObject d = J.page(st().events.values().stream().filter(e -> "season".equals(J.s(e, "kind")))
					.map(e -> banner(r, "event_" + J.s(e, "id"), J.s(e, "title"), J.scheme("page_fashion_edge", "fashion_event_id", J.s(e, "id")), "2", J.s(e, "id")))
					.collect(Collectors.toList()), r, "sales_event_list");
			d.addProperty("title", "全球折扣季");
			return J.ok(d);
		}, "fashion_event/get_sales_season");
		route(r -> J.ok(J.page(events(r, null), r, "list")), "fashion_event/get_brand_event");
		// an event's page: with type 3 a street style (its buyer, then a page for each two goods), else the
		// event with its goods and shop; both end with the other events (type 3 street style, 1 event)
		route(r -> {
			JsonObject e = st().events.get(r.any("event_id", "id"));
			if (e == null) return J.err(404, "活动不存在");
			String id = J.s(e, "id");
			List<JsonObject> gs = ids(e.getAsJsonArray("goods"));
			JsonObject s = shopOf(gs.get(0));
			JsonArray related = new JsonArray();
			for (JsonObject o : st().events.values())
				if (o != e) related.add(J.o("id", J.s(o, "id"), "type", "street".equals(J.s(o, "kind")) ? 3 : 1, "link_url", "",
						"image", image(r, "event_" + J.s(o, "id")), "water_mark", J.s(o, "title"), "water_mark_id", ""));
			if (!"3".equals(r.s("type"))) {
				// each goods row with the editor's words: its brand, then what the goods is
				List<JsonObject> rows = goodsList(r, gs);
				for (int i = 0; i < rows.size(); i++) {
					rows.get(i).addProperty("editor_title", J.s(brandOf(gs.get(i)), "name"));
					rows.get(i).addProperty("editor_desc", J.s(gs.get(i), "desc"));
				}
				return J.ok(J.o("title", J.s(e, "title"), "name", J.s(e, "title"), "description", J.s(s, "desc"), "main_image", image(r, "event_" + id),
						"banner_image", image(r, "event_" + id), "share_url", r.base + "share/event/" + id, "shop_info", Social.group(r, s),
						"goods", J.list(rows), "related_events", related));
			}
			JsonArray items = new JsonArray();
			for (int i = 0; i < gs.size(); i += 2) {
				JsonArray pair = new JsonArray();
				for (JsonObject g : gs.subList(i, Math.min(i + 2, gs.size())))
					pair.add(J.o("goods_id", J.s(g, "id"), "image", image(r, "goods_" + J.s(g, "id")), "price", price(J.d(g, "price")), "notice", null));
				items.add(J.o("side", i % 4 == 0 ? "1" : "2", "title", J.s(gs.get(i), "name"), "desc", J.s(gs.get(i), "desc"),
						"photo", image(r, "goods_" + J.s(gs.get(i), "id")), "goods", pair));
			}
			return J.ok(J.o("info", J.o("title", J.s(e, "title"), "content", J.s(s, "desc"), "link", r.base + "share/event/" + id,
					"image", image(r, "event_" + id), "items", items, "good_tags", J.o("title", J.s(e, "title"), "tags", new JsonArray()),
					"related_events", related), "content", J.o("photo", image(r, "event_" + id), "photo_bar", image(r, "event_bar_" + id),
					"desc", J.s(s, "desc"), "user", J.o("avatar", r.img("shop_" + J.s(s, "id")), "name", J.s(s, "name"),
							"tags", J.s(s, "country") + " " + J.s(s, "city"), "group_id", J.s(s, "group_id"), "group_name", J.s(s, "name")))));
		}, "event/get_event_items");
		// a rush (seckill) event: its first goods with the event's time window
		route(r -> {
			JsonObject e = st().events.get(r.s("event_id"));
			if (e == null) e = st().events.values().stream().filter(x -> "rush".equals(J.s(x, "kind"))).findFirst().orElse(null);
			if (e == null) return J.err(404, "活动不存在");
			JsonObject g = ids(e.getAsJsonArray("goods")).get(0), info = detail(r, g);
			info.add("goods_related", J.o("goods_ids", goodsList(r, ids(e.getAsJsonArray("goods")).subList(1, e.getAsJsonArray("goods").size()))));
			long now = System.currentTimeMillis() / 1000, start = (long) J.d(e, "start"), end = (long) J.d(e, "end");
			return J.ok(J.o("shareUrl", r.base + "share/event/" + J.s(e, "id"), "time_remain", (int) Math.max(0, Math.min(Integer.MAX_VALUE, (now < start ? start : end) - now)),
					"event_title", J.s(e, "title"), "time", String.valueOf(now), "shareTitle", J.s(e, "title"), "event_pic_detail", image(r, "event_" + J.s(e, "id")),
					"event_goods_desc", J.s(g, "desc"), "event_start", String.valueOf(start), "goods_info", info, "event_desc", J.s(e, "title"),
					"event_end", String.valueOf(end), "number", String.valueOf(stockOf(g)), "start", now >= start ? 1 : 0, "brand_pic", r.img("brand_" + J.s(g, "brand")),
					"event_pic", image(r, "event_" + J.s(e, "id")), "image", r.img("event_" + J.s(e, "id")), "starttime_pic", ""));
		}, "event/get_seckill_items");
		route(r -> J.ok(J.o("time", System.currentTimeMillis() / 1000)), "event/get_time");
		route(r -> {
			JsonObject e = st().events.get(r.any("event_id", "id", "fashion_id"));
			if (e == null) return J.err(404, "活动不存在");
			// the global fashion page: its picture and text, its goods as tiles, a tab for each category they fall in
			JsonObject o = event(r, e);
			List<JsonObject> gs = ids(e.getAsJsonArray("goods"));
			o.add("event_image", image(r, "event_" + J.s(e, "id")));
			o.addProperty("event_desc", J.s(shopOf(gs.get(0)), "desc"));
			o.addProperty("relative_event_title_type", "1");
			o.addProperty("relative_event_title", J.s(e, "title"));
			o.add("relative_events", J.list(tiles(r, gs)));
			o.add("category_lists", J.list(gs.stream().map(g -> J.s(g, "cat")).distinct().map(c -> J.o("cate_id", c, "category_source", "",
					"cate_type", "category", "name", catName(c))).collect(Collectors.toList())));
			return J.ok(o);
		}, "fashion_event/fashion_event_detail");
		route(r -> {
			JsonObject e = st().events.get(r.any("event_id", "id", "fashion_id"));
			return J.ok(J.page(goodsList(r, e == null ? allGoods() : ids(e.getAsJsonArray("goods"))), r, "list"));
		}, "goods/get_list", "goods/goods_discover", "goods/goods_newproductquan");
		// goods to pick for a chat: the asked shop's (or the group's shop's); the app's own service (shop 1, type 2 全部商品) all goods
		route(r -> {
			JsonObject s = Social.chatShop(r.s("shop_id")) != null ? Social.chatShop(r.s("shop_id")) : Social.shopByGroup(r.s("group_id"));
			boolean all = s == st().service || "2".equals(r.s("type"));
			String w = r.any("key_word", "keyword").toLowerCase(Locale.ROOT);
			List<JsonObject> gs = goodsList(r, st().goods.values().stream().filter(g -> (all || J.s(g, "shop").equals(J.s(s, "id")))
					&& J.s(g, "name").toLowerCase(Locale.ROOT).contains(w)).collect(Collectors.toList()));
			gs.forEach(g -> g.add("final_price_cny", g.get("final_price")));
			return J.ok(J.page(gs, r, "list"));
		}, "goods/get_group_goods");
		route(r -> J.ok(J.page(st().shops.values().stream().map(s -> shop(r, s)).collect(Collectors.toList()), r, "list")),
				"shop/get_list", "shop/get_shop_list", "shop/recommend", "shop/get_more");
		// the shops' list (更多店铺): each shop with its picture (ShopBlock.ShopItem.image)
		route(r -> J.ok(J.page(st().shops.values().stream().map(s -> { JsonObject o = shop(r, s); o.add("image", image(r, "shop_" + J.s(s, "id"))); return o; })
				.collect(Collectors.toList()), r, "list")), "shop/boutiques");
		// a rush's picture code (a placeholder picture; the code it stands for is printed, as phone codes are), then its check
		route(auth(r -> {
			String code = String.format("%04d", new java.util.Random().nextInt(10000));
			st().captchas.put("seckill " + r.user().id + " " + r.s("event_id"), code);
			System.out.println("[seckill] picture code for " + r.user().mobile + ": " + code);
			return Images.png("seckill_code");
		}), "event/get_seckill_verifycode");
		route(auth(r -> st().checkCode("seckill " + r.user().id + " " + r.s("event_id"), r.s("verifycode")) ? J.ok(null)
				: J.err(1, "验证码错误")), "event/check_seckill_verifycode");

		// discovery
		route(r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st().arr("categories")) {
				JsonObject c = e.getAsJsonObject();
				JsonArray subs = new JsonArray();
				for (JsonElement s : c.getAsJsonArray("subs")) {
					JsonObject so = s.getAsJsonObject();
					subs.add(J.o("category_id", J.s(so, "id"), "name", J.s(so, "name"), "en_name", J.s(so, "en_name"),
							"url", J.scheme("category_result", "category_id", J.s(so, "id"), "category_name", J.s(so, "name")), "image", r.img("cat_" + J.s(so, "id"))));
				}
				out.add(J.o("category_id", J.s(c, "id"), "name", J.s(c, "name"), "en_name", J.s(c, "en_name"), "sub_ids", subs,
						"children", subs, "image", r.img("cat_" + J.s(c, "id"))));
			}
			return J.ok(out);
		}, "category/category_page");
		route(r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : st().arr("categories")) {
				JsonObject c = e.getAsJsonObject();
				JsonArray kids = new JsonArray();
				for (JsonElement x : c.getAsJsonArray("subs"))
					kids.add(J.o("id", J.s(x.getAsJsonObject(), "id"), "name", J.s(x.getAsJsonObject(), "name"),
							"images", image(r, "cat_" + J.s(x.getAsJsonObject(), "id")), "p_id", J.s(c, "id")));
				list.add(J.o("id", J.s(c, "id"), "name", J.s(c, "name"), "images", image(r, "cat_" + J.s(c, "id")), "children", kids, "p_id", "0"));
			}
			return J.ok(J.o("list", list));
		}, "category/get_tree");
		// the category page: top categories, each one's sub categories (same order), and hot words that search
		route(r -> {
			JsonArray top = new JsonArray(), subs = new JsonArray(), hot = new JsonArray();
			for (JsonElement e : st().arr("categories")) {
				JsonObject c = e.getAsJsonObject();
				top.add(catTile(r, J.s(c, "id"), J.s(c, "name")));
				JsonArray row = new JsonArray();
				for (JsonElement s : c.getAsJsonArray("subs")) row.add(catTile(r, J.s(s.getAsJsonObject(), "id"), J.s(s.getAsJsonObject(), "name")));
				subs.add(row);
			}
			// a hot word opens the category it names, else the one its first goods falls in (type 1); one with no goods follows its banner
			for (JsonElement w : st().arr("hot_words")) {
				JsonObject b = banner(r, "hot_" + w.getAsString(), w.getAsString(), J.scheme("search_goods", "keyword", w.getAsString()), "", "");
				String cat = st().goods.values().stream().map(g -> J.s(g, "sub")).filter(c -> catName(c).equals(w.getAsString())).findFirst()
						.orElse(st().goods.values().stream().filter(g -> (J.s(g, "name")).contains(w.getAsString())).map(g -> J.s(g, "sub")).findFirst().orElse(""));
				hot.add(J.o("banner", b, "category_id", cat, "category_name", w.getAsString(), "category_type", cat.isEmpty() ? 2 : 1));
			}
			// then the seed's banners of a link type, which open what they name (type 2)
			for (JsonObject b : typedBanners(r)) hot.add(J.o("banner", b, "category_id", "", "category_name", J.s(b, "url_title"), "category_type", 2));
			return J.ok(J.o("top_category", top, "sub_category", subs, "hot_words", hot));
		}, "category/get_category_page");
		route(r -> {
			String id = r.any("category_id", "categoryId", "cate_id");
			for (JsonElement e : st().arr("categories")) {
				JsonObject c = e.getAsJsonObject();
				boolean hit = J.s(c, "id").equals(id);
				for (JsonElement s : c.getAsJsonArray("subs")) hit |= J.s(s.getAsJsonObject(), "id").equals(id);
				if (!hit) continue;
				JsonArray subs = new JsonArray();
				for (JsonElement s : c.getAsJsonArray("subs"))
					subs.add(J.o("name", J.s(s.getAsJsonObject(), "name"), "category_id", J.s(s.getAsJsonObject(), "id"),
							"en_name", J.s(s.getAsJsonObject(), "en_name"), "url", J.scheme("category_result", "category_id", J.s(s.getAsJsonObject(), "id"), "category_name", J.s(s.getAsJsonObject(), "name"))));
				return J.ok(J.o("banners", J.a(J.o("image_width", 750, "image_height", 300, "image_middle", r.img("cat_" + id), "url", "")),
						"sub_cate", subs, "banner_id", id, "is_sortable", 1, "en_name", J.s(c, "en_name"), "cat_name", catName(id),
						"category_id", id, "url", ""));
			}
			return J.err(404, "分类不存在");
		}, "category/category_detail");
		route(r -> J.ok(st().brands.values().stream().map(b -> brand(r, b)).collect(Collectors.toList())), "brand/get_list");
		// a category's goods page: its sub categories, a banner and the goods of the category
		route(r -> {
			String id = r.any("category_id", "categoryId");
			JsonArray cats = new JsonArray();
			for (JsonElement e : st().arr("categories")) {
				JsonObject c = e.getAsJsonObject();
				boolean hit = J.s(c, "id").equals(id);
				for (JsonElement x : c.getAsJsonArray("subs")) hit |= J.s(x.getAsJsonObject(), "id").equals(id);
				if (hit) for (JsonElement x : c.getAsJsonArray("subs")) {
					JsonObject so = x.getAsJsonObject();
					cats.add(J.o("id", J.s(so, "id"), "name", J.s(so, "name"), "sort_level", cats.size(), "size_flag", 0, "image_id", "cat_" + J.s(so, "id"),
							"image", image(r, "cat_" + J.s(so, "id")), "scheme_url", J.scheme("category_result", "category_id", J.s(so, "id"),
									"category_name", J.s(so, "name")), "category_source", r.s("category_source"), "mtype", 0, "banner_pic", 0, "banner", null));
				}
			}
			// each with the shop that sells it (a list's goods show where it is bought)
			List<JsonObject> gs = st().goods.values().stream().filter(g -> id.isEmpty() || J.s(g, "cat").equals(id) || J.s(g, "sub").equals(id))
					.map(g -> {
						JsonObject o = goods(r, g);
						o.add("group_info", shop(r, shopOf(g)));
						return o;
					}).collect(Collectors.toList());
			JsonObject d = J.page(gs, r, "goods_list");
			d.addProperty("mvalue", id);
			d.addProperty("mtype", 0);
			d.add("category_list", cats);
			d.add("banner", banner(r, "cat_" + id, catName(id), J.scheme("category_result", "category_id", id, "category_name", catName(id)), "6", id));
			return J.ok(d);
		}, "goods_category/get_goods");
		// the A-Z brand list: letter groups plus the brands most followed
		route(r -> {
			java.util.TreeMap<String, JsonArray> groups = new java.util.TreeMap<>();
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject b : st().brands.values()) {
				JsonObject o = J.o("id", J.s(b, "id"), "name", J.s(b, "name"), "name_cn", J.s(b, "name_cn"),
						"url", J.scheme("brand_detail", "brand_id", J.s(b, "id"), "brand_name", J.s(b, "name")), "short_name", J.s(b, "name"),
						"brand_tags", J.s(b, "country"));
				groups.computeIfAbsent(J.s(b, "name").substring(0, 1).toUpperCase(Locale.ROOT), k -> new JsonArray()).add(o);
				all.add(o);
			}
			JsonArray list = new JsonArray();
			groups.forEach((k, v) -> list.add(J.o("group_name", k, "list", v)));
			all.sort(Comparator.comparingLong(o -> -st().accounts.values().stream().filter(a -> a.followBrands.contains(J.s(o, "id"))).count()));
			return J.ok(J.o("list", list, "recommend", J.list(all.subList(0, Math.min(6, all.size())))));
		}, "brand/getCommonList");
		route(r -> J.ok(J.o("list", J.list(st().brands.values().stream().map(b -> {
			JsonObject o = brand(r, b);
			o.add("goods_list", J.list(goodsList(r, st().goods.values().stream().filter(g -> J.s(g, "brand").equals(J.s(b, "id"))).collect(Collectors.toList()))));
			return o;
		}).collect(Collectors.toList())))), "brand/get_brand_page");
		route(r -> J.ok(J.o("list", J.list(java.util.stream.StreamSupport.stream(st().arr("categories").spliterator(), false).map(c -> J.o("id", J.s(c.getAsJsonObject(), "id"),
				"name", J.s(c.getAsJsonObject(), "name"))).collect(Collectors.toList())))), "brand/getBrandTagsList");
		route(r -> {
			JsonObject b = st().brands.get(r.any("brand_id", "brandId", "id"));
			if (b == null) return J.err(404, "品牌不存在");
			JsonObject o = brand(r, b);
			o.addProperty("topic_count", st().events.values().stream().filter(e -> ids(e.getAsJsonArray("goods")).stream()
					.anyMatch(g -> J.s(g, "brand").equals(J.s(b, "id")))).count());
			o.addProperty("founder", "");
			o.add("share", J.o("shareDesc", J.s(b, "desc"), "shareImage", r.img("brand_" + J.s(b, "id")), "shareTitle", J.s(b, "name"),
					"shareUrl", r.base + "share/brand/" + J.s(b, "id")));
			return J.ok(o);
		}, "brand/GetDetail");
		route(r -> {
			JsonObject b = st().brands.get(r.any("brand_id", "brandId", "id"));
			if (b == null) return J.err(404, "品牌不存在");
			JsonObject o = brand(r, b);
			List<JsonObject> gs = st().goods.values().stream().filter(g -> J.s(g, "brand").equals(J.s(b, "id"))).collect(Collectors.toList());
			o.add("new_goods_list", J.list(gs.stream().map(g -> J.o("goods_id", J.s(g, "id"), "goods_name", J.s(g, "name"),
					"goods_price", price(J.d(g, "price")), "goods_img", image(r, "goods_" + J.s(g, "id")),
					"url", J.scheme("goods_info", "goods_id", J.s(g, "id")))).collect(Collectors.toList())));
			o.addProperty("sales_count", String.valueOf((long) gs.stream().mapToDouble(g -> J.d(g, "sales")).sum()));
			o.addProperty("favourite_count", String.valueOf(st().accounts.values().stream().mapToLong(a -> gs.stream().filter(g -> a.favGoods.contains(J.s(g, "id"))).count()).sum()));
			return J.ok(o);
		}, "v7/brand/GetBrandInfo");
		route(r -> {
			String bid = r.any("brand_id", "brandId");
			List<JsonObject> shops = st().shops.values().stream().filter(s -> st().goods.values().stream()
					.anyMatch(g -> J.s(g, "shop").equals(J.s(s, "id")) && (bid.isEmpty() || J.s(g, "brand").equals(bid))))
					.map(s -> shop(r, s)).collect(Collectors.toList());
			return J.ok(J.page(shops, r, "list"));
		}, "brand/recommend_shop");
		route(r -> J.ok(J.page(new ArrayList<>(), r, "list")), "brand/blackbook");
		route(auth(r -> {
			Store.Account me = r.user();
			String id = r.any("brand_id", "brandId", "id");
			boolean follow = !"0".equals(r.any("follow", "type", "status", "is_follow"));
			if (follow) me.followBrands.add(id);
			else me.followBrands.remove(id);
			return J.ok(follow ? 1 : 0);
		}), "brand/favorite");
		route(r -> {
			String id = r.any("brand_id", "brandId", "id");
			List<JsonObject> fans = st().accounts.values().stream().filter(a -> a.followBrands.contains(id))
					.map(a -> Users.person(r, a)).collect(Collectors.toList());
			return J.ok(J.page(fans, r, "list"));
		}, "brand/follower_list");
		route(auth(r -> {
			List<JsonObject> list = new ArrayList<>();
			for (String id : r.user().followBrands) {
				JsonObject b = st().brands.get(id);
				if (b == null) continue;
				List<JsonObject> gs = st().goods.values().stream().filter(g -> J.s(g, "brand").equals(id)).collect(Collectors.toList());
				list.add(J.o("brandId", id, "brand_name", J.s(b, "name"), "brand_logo", r.img("brand_" + id), "follower", 1,
						"newCount", gs.size(), "url", J.scheme("brand_detail", "brand_id", id, "brand_name", J.s(b, "name")),
						"list", J.list(gs.stream().map(g -> J.o("goodsId", J.s(g, "id"), "goodsPicUrl", r.img("goods_" + J.s(g, "id")))).collect(Collectors.toList()))));
			}
			JsonObject out = J.ok(J.page(list, r, "list"));
			out.addProperty("result", 0);
			return out;
		}), "brand/user_follow_list");

		// search
		route(r -> J.ok(J.o("sid", st().newId(), "list", J.list(new ArrayList<>(st().searchWords).stream().map(w -> J.o("word", w, "name", w,
				"url", J.scheme("search_goods", "keyword", w), "isHighlight", st().arr("hot_words").contains(new com.google.gson.JsonPrimitive(w))))
				.collect(Collectors.toList())))), "search/words/hotRec", "search/get_wordslist", "group_chat/Hotwords_list");
		route(r -> J.ok(J.o("list", J.list(new ArrayList<>(st().searchWords)))), "shop/search_hot_words");
		route(r -> {
			String w = r.any("searchWord", "word", "keyword", "key").toLowerCase(Locale.ROOT);
			JsonArray list = new JsonArray(), brands = new JsonArray(), cats = new JsonArray(), shops = new JsonArray();
			for (JsonObject g : st().goods.values())
				if (!w.isEmpty() && J.s(g, "name").toLowerCase(Locale.ROOT).contains(w) && list.size() < 8)
					list.add(J.o("word", J.s(g, "name"), "url", ""));
			for (JsonObject b : st().brands.values())
				if (!w.isEmpty() && (J.s(b, "name") + J.s(b, "name_cn")).toLowerCase(Locale.ROOT).contains(w))
					brands.add(J.o("word", J.s(b, "name"), "brandId", J.s(b, "id"), "brandName", J.s(b, "name"), "brandCnName", J.s(b, "name_cn"),
							"brandEnName", J.s(b, "name")));
			for (JsonObject s : st().shops.values())
				if (!w.isEmpty() && J.s(s, "name").toLowerCase(Locale.ROOT).contains(w))
					shops.add(J.o("word", J.s(s, "name"), "groupId", J.s(s, "group_id")));
			for (JsonElement c : st().arr("categories"))
				for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subs"))
					if (!w.isEmpty() && J.s(s.getAsJsonObject(), "name").contains(w))
						cats.add(J.o("word", J.s(s.getAsJsonObject(), "name"), "categoryStageId", J.s(s.getAsJsonObject(), "id")));
			return J.ok(J.o("list", list, "sid", st().newId(), "recommendedInfo", J.o("recommendList", list,
					"categoryList", cats, "shopList", shops, "brandList", brands)));
		}, "search/words/suggest");
		route(Catalog::searchGoodsPage, "search/goods/search", "search/topic/search");
		route(r -> J.ok(J.page(goodsList(r, search(r)), r, "list")), "query/goods/listInShop", "query/goods/listInBrand",
				"search/searchData", "search/searchGoodsByBrand", "search/searchGoodsByCategory");
		// "guess you like" (type 1), or with type 2 the goods this account has looked at, the latest first
		route(r -> {
			Store.Account me = r.user();
			if (!"2".equals(r.s("type")) || me == null) return J.ok(J.page(goodsList(r, search(r)), r, "list"));
			List<JsonObject> seen = new ArrayList<>();
			for (String id : me.footprints) seen.add(0, goods(r, st().goods.get(id)));
			return J.ok(J.page(seen, r, "list"));
		}, "favorite/guessYourFavorite");
		route(r -> J.ok(J.o("list", filters(r), "sid", st().newId())), "search/goods/searchFilters", "query/goods/listFiltersInBrand",
				"query/goods/listFiltersInShop");
		// the brands of the goods the search finds (its keyword, category or brand), each searching its goods among those found
		route(r -> J.ok(J.o("list", J.list(search(r).stream().map(g -> J.s(g, "brand")).distinct().map(st().brands::get).map(b -> {
			JsonArray p = r.s("keyword").isEmpty() ? new JsonArray() : J.a(J.o("name", "keyword", "value", r.s("keyword")));
			p.add(J.o("name", "brandId", "value", J.s(b, "id")));
			return J.o("name", J.s(b, "name"), "image_src", r.img("brand_" + J.s(b, "id")), "search_params", p);
		}).collect(Collectors.toList())))), "goods/recommend_search_filters", "goods/Recommend_search_filters_lite");
		route(r -> {
			String w = r.any("searchWord", "word", "keyword").toLowerCase(Locale.ROOT);
			List<JsonObject> shops = st().shops.values().stream().filter(s -> w.isEmpty() || (J.s(s, "name") + J.s(s, "city") + J.s(s, "country"))
					.toLowerCase(Locale.ROOT).contains(w) || st().goods.values().stream().anyMatch(g -> J.s(g, "shop").equals(J.s(s, "id"))
					&& J.s(g, "name").toLowerCase(Locale.ROOT).contains(w))).map(s -> {
				JsonObject o = shop(r, s);
				o.add("goodsList", J.list(st().goods.values().stream().filter(g -> J.s(g, "shop").equals(J.s(s, "id"))).limit(3)
						.map(g -> J.o("goodsId", J.s(g, "id"), "goodsName", J.s(g, "name"), "goodsPic", r.img("goods_" + J.s(g, "id")))).collect(Collectors.toList())));
				return o;
			}).collect(Collectors.toList());
			// the shops the keyword names, as the suggested card (null when it names none), and the others found, a page of them
			List<JsonObject> named = shops.stream().filter(s -> !w.isEmpty() && J.s(s, "shop_name").toLowerCase(Locale.ROOT).contains(w)).collect(Collectors.toList());
			shops.removeAll(named);
			return J.ok(J.o("sid", st().newId(), "shopSearchInfo", J.o("suggest", named.isEmpty() ? null : J.o("total", named.size(), "list", J.list(named)),
					"other", J.page(shops, r, "list"), "album", J.o("total", 0, "list", new JsonArray()))));
		}, "search/shop/search");
		route(r -> {
			String w = r.any("searchWord", "word", "keyword").toLowerCase(Locale.ROOT);
			for (JsonObject b : st().brands.values())
				if (!w.isEmpty() && (J.s(b, "name") + J.s(b, "name_cn")).toLowerCase(Locale.ROOT).contains(w)) {
					JsonObject o = brand(r, b);
					// the brand's sales: the pieces of its goods in the orders paid
					o.addProperty("daysSales", st().accounts.values().stream().flatMap(a -> a.orders.stream()).filter(x -> J.s(x, "paid").equals("true"))
							.flatMap(x -> Trade.StreamList.of(x.getAsJsonArray("items")).stream()).filter(i -> J.s(st().goods.get(J.s(i, "goods_id")), "brand").equals(J.s(b, "id")))
							.mapToInt(i -> (int) J.d(i, "quantity")).sum());
					return J.ok(J.o("sid", st().newId(), "brand", o));
				}
			return J.ok(J.o("sid", st().newId(), "brand", null));
		}, "search/brand/analyze");
		route(r -> {
			String country = r.any("country", "area");
			List<JsonObject> shops = st().shops.values().stream().filter(s -> country.isEmpty() || country.equals(J.s(s, "country")))
					.map(s -> shop(r, s)).collect(Collectors.toList());
			return J.ok(J.page(shops, r, "list"));
		}, "search/searchGroupByCountry", "search/searchGroupByBrand", "group_chat/search");

		// goods page
		route(r -> {
			JsonObject g = st().goods.get(r.any("goods_id", "goodsId", "id"));
			if (g == null) return J.err(404, "商品不存在");
			Store.Account me = r.user();
			if (me != null) me.footprints.add(J.s(g, "id"));
			return J.ok(detail(r, g));
		}, "v7/goods/get_detail", "goods/get_detail");
		// a goods card in chat
		route(r -> {
			JsonObject g = st().goods.get(r.any("goods_id", "goodsId", "id"));
			if (g == null) return J.err(404, "商品不存在");
			return J.ok(J.a(J.o("goods_price", price(J.d(g, "price")), "goods_name", J.s(g, "name"), "goods_recommend", J.s(g, "desc"),
					"goods_id", J.s(g, "id"), "goods_image", r.img("goods_" + J.s(g, "id")), "goods_repertory", String.valueOf(stockOf(g)),
					"brand_name", J.s(brandOf(g), "name"))));
		}, "goods/get_simple_detail");
		route(r -> {
			JsonObject g = st().goods.get(r.any("goods_id", "goodsId"));
			if (g == null) return J.err(404, "商品不存在");
			List<JsonObject> s = skus(r, g);
			return J.ok(J.o("goods_id", J.s(g, "id"), "goodsSku", s, "goods_sku", s, "price_tags_list", g.get("tags"),
					"higo_price_value", price(J.d(g, "price")), "main_image", image(r, "goods_" + J.s(g, "id"))));
		}, "goods/get_all_sku");
		route(r -> {
			JsonObject g = st().goods.get(r.any("goods_id", "goodsId"));
			if (g == null) return J.err(404, "商品不存在");
			List<JsonObject> rel = goodsList(r, related(List.of(J.s(g, "id")), List.of(), 6));
			rel.forEach(x -> x.addProperty("days_sales", J.s(x, "goods_sales")));
			return J.ok(J.o("id", J.s(g, "id"), "goods_id", J.s(g, "id"), "coll_title", "猜你喜欢", "goods_ids", rel, "list", rel));
		}, "v7/goods/getRecommend");
		route(r -> {
			String gid = r.any("goods_id", "goodsId");
			List<JsonObject> list = st().shows.values().stream().filter(s -> Social.goodsOf(s).contains(gid)).map(s -> Social.show(r, s)).collect(Collectors.toList());
			return J.ok(J.page(list, r, "list"));
		}, "goods/get_related_shows");
		route(r -> {
			Store.Account me = r.user();
			List<JsonObject> src = allGoods();
			if (me != null && !me.footprints.isEmpty()) {
				JsonObject last = st().goods.get(me.footprints.iterator().next());
				src.sort(Comparator.comparing(g -> J.s(g, "sub").equals(J.s(last, "sub")) ? 0 : 1));
			}
			return J.ok(J.page(tagWords(goodsList(r, src)), r, "list"));
		}, "recommend/PersonalCenterGuessYouLike");
	}

	/** Goods as picture tiles of an event page (image, a banner opening the goods, the brand as mark). */
	static List<JsonObject> tiles(Req r, List<JsonObject> gs) {
		return gs.stream().map(g -> J.o("image", image(r, "goods_" + J.s(g, "id")), "water_mark", J.s(brandOf(g), "name"),
				"water_mark_id", Integer.parseInt(J.s(g, "brand")), "banner", banner(r, "goods_" + J.s(g, "id"), J.s(g, "name"),
						J.scheme("goods_info", "goods_id", J.s(g, "id")), "3", J.s(g, "id")))).collect(Collectors.toList());
	}

	/** A category tile (category_type 1 opens the category). */
	static JsonObject catTile(Req r, String id, String name) {
		return J.o("category_id", id, "category_name", name, "category_image", r.img("cat_" + id), "category_type", 1,
				"banner", banner(r, "cat_" + id, name, J.scheme("category_result", "category_id", id, "category_name", name), "6", id));
	}

	/**
	 * BannerModel: a picture that opens a link, or (utils.BannerUtil) what its mtype names with mvalue: 2 an
	 * event (event_type 2: its rush buying page), 3 goods, 5 the live list, 6 a category.
	 */
	static JsonObject banner(Req r, String id, String title, String link, String mtype, String mvalue) {
		return J.o("banner_id", id, "url_title", title, "banner_pic", image(r, "banner_" + id), "scheme_url", link, "wap_url", "",
				"banner_status", "1", "event_type", "2".equals(mtype) ? "2" : "", "position", "", "group_id", "", "banner_start", "", "banner_end", "",
				"banner_video", null, "share", null, "mvalue", mvalue, "mtype", mtype);
	}

	/** The seed's banners that open by link type (mtype) rather than by link, as BannerModels. */
	static List<JsonObject> typedBanners(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : st().arr("banners")) {
			JsonObject b = e.getAsJsonObject();
			if (!J.s(b, "mtype").isEmpty()) out.add(banner(r, J.s(b, "id"), J.s(b, "title"), "", J.s(b, "mtype"), J.s(b, "mvalue")));
		}
		return out;
	}

	static List<JsonObject> tabs(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : st().arr("bottom_tabs")) {
			JsonObject t = e.getAsJsonObject();
			String url = J.s(t, "url");
			out.add(J.o("text", J.s(t, "text"), "url", url.startsWith("higo:") ? url : r.base + url,
					"image", r.img("tab_" + J.s(t, "text")), "image_highlighted", r.img("tab_on_" + J.s(t, "text"))));
		}
		return out;
	}

	/** The full goods page: the base fields plus pictures, SKUs, shop and brand. */
	static JsonObject detail(Req r, JsonObject g) {
		JsonObject o = goods(r, g);
		String id = J.s(g, "id");
		JsonArray pics = J.a(image(r, "goods_" + id), image(r, "goods_" + id + "_2"), image(r, "goods_" + id + "_3"));
		o.add("goods_image", pics);
		o.add("slide_image_list", pics);
		o.add("goods_sku", J.list(skus(r, g)));
		JsonObject shop = shop(r, shopOf(g));
		shop.add("shop_logo", image(r, "shop_" + J.s(shop, "shop_id")));
		o.add("goods_shop", shop);
		o.add("brand_info", brand(r, brandOf(g)));
		JsonObject gi = Social.group(r, shopOf(g));
		gi.add("tags_list", J.a(J.o("title", "动态", "num", J.s(gi, "lifeNums")), J.o("title", "成交", "num", J.s(gi, "dealnums")),
				J.o("title", "晒单", "num", J.s(gi, "showNums"))));
		gi.add("approve_animat", J.o("title", "买手认证", "sub_title", "正品保障", "redirect_url", "",
				"image", J.o("url", r.img("approve_" + J.s(shop, "shop_id")), "width", 120, "height", 40)));
		o.add("group_info", gi);
		// the coupons the goods' shop hands out (GoodsItemInfoModel.copons: the page's coupon strip), taken or not by the caller
		o.add("copons", J.list(Trade.shopCouponRows(r, J.s(g, "shop"))));
		o.addProperty("category_name", catName(J.s(g, "cat")));
		o.addProperty("subcate_name", catName(J.s(g, "sub")));
		o.addProperty("goods_instruction", J.s(g, "desc"));
		// the description card's second line: the goods' facts (its first is goods_desc)
		List<String> colors = new ArrayList<>(), sizes = new ArrayList<>();
		g.getAsJsonArray("colors").forEach(e -> colors.add(e.getAsString()));
		g.getAsJsonArray("sizes").forEach(e -> sizes.add(e.getAsString()));
		o.addProperty("about_goods", "品牌：" + J.s(brandOf(g), "name") + "　分类：" + catName(J.s(g, "sub")) + "　颜色："
				+ String.join("/", colors) + "　尺码：" + String.join("/", sizes));
		o.addProperty("collection", r.user() != null && r.user().favGoods.contains(id) ? 1 : 0);
		o.addProperty("shareUrl", r.base + "share/goods/" + id);
		o.addProperty("shareTitle", J.s(g, "name"));
		o.addProperty("higo_price", price(J.d(g, "price")));
		o.addProperty("higo_price_value", price(J.d(g, "price")));
		o.addProperty("market_price_value", price(J.d(g, "list_price")));
		o.addProperty("store_type", 1);
		o.addProperty("group_id", J.s(shop, "group_id"));
		o.addProperty("goods_total_repertory", String.valueOf(stockOf(g)));
		o.addProperty("goods_display_currency_unit", "¥");
		o.addProperty("goods_display_currency_unit_cny", "¥");
		// the page's body: the cards in their order, each filled from the fields below
		o.add("card_list", J.a("main_info", "group_info", "goods_introduction", "shopping_show", "brand_info", "collection_list", "related_goods"));
		// the introduction's 使用说明 row, for goods whose seed gives one
		if (!J.s(g, "use_instructions").isEmpty()) o.addProperty("use_instructions", J.s(g, "use_instructions"));
		// the albums that hold the goods (the card shows none when there are none)
		o.add("collection_list", J.list(st().albums.values().stream().filter(a -> a.getAsJsonArray("goods").contains(new com.google.gson.JsonPrimitive(id)))
				.map(a -> Users.album(r, a)).collect(Collectors.toList())));
		o.add("detail_tab", J.a(J.o("name", "商品介绍", "type", "goods_introduction")));
		List<JsonObject> shows = st().shows.values().stream().filter(s -> Social.goodsOf(s).contains(id))
				.sorted(Comparator.comparingDouble(s -> -J.d(s, "ctime"))).collect(Collectors.toList());
		JsonArray related = new JsonArray();
		for (JsonObject s : shows) {
			JsonObject sh = Social.show(r, s);
			JsonArray main = sh.getAsJsonArray("main_img");
			related.add(J.o("show_id", J.s(sh, "show_id"), "goods_id", id, "shop_id", J.s(g, "shop"), "title", J.s(sh, "title"),
					"show_type", "1", "pro", J.s(sh, "pro"), "show_owner", J.s(s, "owner"), "user_info", sh.get("user_info"),
					"main_img_id", main.size() > 0 ? main.get(0) : null));
		}
		o.add("related_shows", related);
		o.addProperty("related_shows_title", "晒单");
		// the shows strip's first card (认证): those who vouched for the goods, as buyer/Get_approve_user_list lists them
		long approvers = shows.stream().map(s -> J.s(s, "owner")).filter(st().accounts::containsKey).distinct().count();
		if (approvers > 0) o.add("approve", J.o("approve_title", approvers + "位买家认证", "approve_desc", "买家晒单认证，正品保障",
				"main_image", image(r, "goods_" + id), "watermark_url", r.img("approve_mark")));
		JsonObject bi = o.getAsJsonObject("brand_info");
		List<JsonObject> brandGoods = st().goods.values().stream().filter(x -> J.s(x, "brand").equals(J.s(g, "brand"))).collect(Collectors.toList());
		bi.addProperty("days_sales", String.valueOf(brandGoods.stream().mapToLong(x -> (long) J.d(x, "sales")).sum()));
		bi.addProperty("blackbook_num", st().shows.values().stream().filter(s -> Social.goodsOf(s).stream().anyMatch(gid -> brandGoods.contains(st().goods.get(gid)))).count());
		o.addProperty("related_shows_total", shows.size());
		return o;
	}
}
