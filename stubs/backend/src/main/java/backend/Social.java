// Stands in for the app's backend: shows and life posts with comments and likes, buyer circles, boards
// and groups, IM (group and private chat over HTTP, sync, settings), notices, live lists, wallet/VIP,
// share codes, push registration and BI/tracking events (accepted and recorded).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Server.auth;
import static backend.Server.route;

final class Social {
	private Social() {
	}

	static Store st() {
		return Store.get();
	}

	static JsonArray pics(Req r, String prefix, int n) {
		JsonArray a = new JsonArray();
		for (int i = 1; i <= n; i++) a.add(Catalog.image(r, prefix + "_" + i));
		return a;
	}

	static int likeCount(String key) {
		return (int) st().accounts.values().stream().filter(a -> a.liked.contains(key)).count();
	}

	static List<JsonObject> comments(String key) {
		return st().comments.computeIfAbsent(key, k -> new ArrayList<>());
	}

	// ---- shows (buyers' posts about goods) -------------------------------------------------

	/** The goods a show is about: the app posts their ids joined by commas. */
	static List<String> goodsOf(JsonObject s) {
		return Users.idList(J.s(s, "goods"));
	}

	/** The first goods a show is about, or null. */
	static JsonObject firstGoods(JsonObject s) {
		return goodsOf(s).isEmpty() ? null : st().goods.get(goodsOf(s).get(0));
	}

	/** Whether a show is about goods of the shop. */
	static boolean inShop(JsonObject s, String shop) {
		return goodsOf(s).stream().anyMatch(gid -> shop.equals(J.s(st().goods.get(gid), "shop")));
	}

	static JsonObject show(Req r, JsonObject s) {
		String id = J.s(s, "id");
		Store.Account owner = st().accounts.get(J.s(s, "owner"));
		Store.Account me = r.user();
		JsonArray imgs = s.has("image_ids") ? s.getAsJsonArray("image_ids") : null;
		JsonArray main = new JsonArray();
		if (imgs != null) for (JsonElement e : imgs) main.add(Users.uploaded(r, e.getAsString()));
		else main = pics(r, "show_" + id, (int) J.d(s, "images"));
		JsonArray gi = new JsonArray();
		for (String gid : goodsOf(s)) {
			JsonObject g = st().goods.get(gid);
			if (g != null) gi.add(J.o("goods_id", J.s(g, "id"), "goods_name", J.s(g, "name"), "brand_name", J.s(Catalog.brandOf(g), "name"),
					"goods_price", Catalog.price(J.d(g, "price")), "image_info", Catalog.image(r, "goods_" + J.s(g, "id")),
					"goods_pic", r.img("goods_" + J.s(g, "id")), "content", J.s(s, "content"), "hearts_number", likeCount("show:" + id)));
		}
		return J.o("show_id", id, "id", id, "content", J.s(s, "content"), "title", J.s(s, "content"), "order_id", J.s(s, "order_id"),
				"created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1000 * (long) J.d(s, "ctime"))), "show_type", "1", "main_img", main, "images", main,
				"hearts_number", String.valueOf(likeCount("show:" + id)), "pro", me != null && me.liked.contains("show:" + id) ? "1" : "0",
				"is_approve", "0", "goods_id", J.s(s, "goods"), "goods_info", gi,
				"comment_count", comments("show:" + id).size(),
				"basicInfo", owner == null ? null : J.o("nickname", owner.nick, "account_id", owner.id, "logo", Catalog.image(r, "avatar_" + owner.id),
						"vip_level", 0, "vip_status", 0, "home_page_url", J.scheme("others_page", "user_id", owner.id)),
				"user_info", owner == null ? null : J.o("account_id", owner.id, "nick_name", owner.nick, "avatar", Users.avatar(r, owner)),
				"share", J.o("shareTitle", J.s(s, "content"), "share_title_weibo", J.s(s, "content"),
						"shareDesc", (owner == null ? "" : owner.nick + "的晒单") + (gi.size() == 0 ? "" : "：" + J.s(gi.get(0).getAsJsonObject(), "goods_name")),
						"shareImage", main.size() > 0 ? J.s(main.get(0).getAsJsonObject(), "image_url") : gi.size() > 0 ? J.s(gi.get(0).getAsJsonObject(), "goods_pic") : "", "shareUrl", r.base + "share/show/" + id));
	}

	static JsonObject life(Req r, JsonObject l) {
		String id = J.s(l, "id");
		JsonObject shop = st().shops.get(J.s(l, "shop"));
		Store.Account me = r.user();
		List<JsonObject> cs = comments("life:" + id);
		JsonArray images = pics(r, "life_" + id, (int) J.d(l, "images"));
		return J.o("life_id", id, "shop_id", J.s(l, "shop"), "text", J.s(l, "text"), "ctime", J.s(l, "ctime"),
				"hearts_num", likeCount("life:" + id), "pro", me != null && me.liked.contains("life:" + id) ? "1" : "0",
				"position", J.s(shop, "city"), "lat", "", "lon", "", "images", images,
				"is_franchise", 0, "comment_list", J.o("list", J.list(cs.subList(0, Math.min(3, cs.size()))), "total", cs.size()),
				"group_info", J.o("group_name", J.s(shop, "name"), "group_header", r.img("shop_" + J.s(shop, "id"))),
				"share_info", J.o("shareTitle", J.s(l, "text"), "shareDesc", J.s(shop, "name") + "的买手动态 · " + J.s(shop, "city"),
						"shareImage", images.size() > 0 ? J.s(images.get(0).getAsJsonObject(), "image_url") : r.img("shop_" + J.s(shop, "id")), "shareUrl", r.base + "share/life/" + id));
	}

	static JsonObject comment(Req r, Store.Account a, String key, String content, Store.Account to) {
		JsonObject c = J.o("id", Integer.parseInt(st().newId()) % 1000000000, "relation_id", key, "account_id", a.id,
				"account_nick_name", a.nick, "account_avatar", Users.avatar(r, a), "content", content,
				"create_time", System.currentTimeMillis() / 1000, "to_account_id", to == null ? "" : to.id,
				"to_account_nick_name", to == null ? "" : to.nick, "to_account_avatar", to == null ? "" : Users.avatar(r, to));
		comments(key).add(0, c);
		return c;
	}

	/** The relation key of a like or comment: shows and life posts share the comment paths. */
	static String key(Req r) {
		String life = r.any("life_id", "relation_id");
		if (st().lives.containsKey(life)) return "life:" + life;
		String show = r.any("show_id", "relation_id", "id");
		return st().shows.containsKey(show) ? "show:" + show : "";
	}

	// ---- groups and chat -------------------------------------------------------------------

	static JsonObject shopByGroup(String gid) {
		for (JsonObject s : st().shops.values()) if (J.s(s, "group_id").equals(gid) || J.s(s, "id").equals(gid)) return s;
		return null;
	}

	/** A group's IM id (the "id" its detail serves, the shop's id), from either id the app holds. */
	static String imGroup(String gid) {
		JsonObject s = shopByGroup(gid);
		return s == null ? gid : J.s(s, "id");
	}

	/** The shops a private chat reaches: the seed's shops and the app's own service (shop id 1). */
	static List<JsonObject> chatShops() {
		List<JsonObject> out = new ArrayList<>(st().shops.values());
		out.add(st().service);
		return out;
	}

	/** A shop of a private chat by its id, or null. */
	static JsonObject chatShop(String id) {
		for (JsonObject s : chatShops()) if (J.s(s, "id").equals(id)) return s;
		return null;
	}

	/** The shop of a private chat: the one either side runs, or "". */
	static String shopOfAccount(String a, String b) {
		for (JsonObject s : chatShops()) if (J.s(s, "account_id").equals(a) || J.s(s, "account_id").equals(b)) return J.s(s, "id");
		return "";
	}

	static JsonObject group(Req r, JsonObject s) {
		JsonObject o = Catalog.shop(r, s);
		o.addProperty("group_type", "1");
		o.addProperty("certification_flag", "1");
		o.addProperty("official_express", "1");
		o.addProperty("approve_num", 0);
		o.addProperty("notice", "欢迎来到" + J.s(s, "name"));
		o.addProperty("shop_logo", r.img("shop_" + J.s(s, "id")));
		o.addProperty("group_bg", r.img("shop_bg_" + J.s(s, "id")));
		o.add("shop_coupon_list", J.list(Trade.shopCouponRows(r, J.s(s, "id"))));
		o.add("authentication_items", J.a(J.o("title", "实名认证买手", "icon", r.img("auth_" + J.s(s, "id")), "link_url", "")));
		o.add("basicInfo", J.o("logo", r.img("shop_" + J.s(s, "id")), "nickname", J.s(s, "name")));
		// the circle page's board header: the shop's newest subject (an album its account made), which links to all of them
		List<JsonObject> subjects = Users.albumsOf(r, J.s(s, "account_id"));
		o.add("showcase", subjects.isEmpty() ? new JsonArray() : J.a(J.o("type", "collection", "order", "1", "collection", subjects.get(subjects.size() - 1))));
		String id = J.s(s, "id");
		o.addProperty("showNums", st().shows.values().stream().filter(x -> inShop(x, id)).count());
		o.addProperty("lifeNums", st().lives.values().stream().filter(x -> J.s(x, "shop").equals(id)).count());
		o.addProperty("dealnums", st().accounts.values().stream().mapToLong(a -> a.orders.stream().filter(x -> J.s(x, "shop_id").equals(id)).count()).sum());
		o.addProperty("area", J.s(s, "country") + " " + J.s(s, "city"));
		o.addProperty("mls_group_id", J.s(s, "id"));
		o.addProperty("shareTitle", J.s(s, "name"));
		o.addProperty("shareUrl", r.base + "share/shop/" + id);
		o.add("main_brand", J.list(st().goods.values().stream().filter(g -> J.s(g, "shop").equals(id)).map(g -> J.s(Catalog.brandOf(g), "name"))
				.distinct().collect(Collectors.toList())));
		return o;
	}

	/**
	 * A shop's page (BuyCircleModel): its group, the guarantees of the seed's shop_support, and for a shop
	 * the seed franchises, is_franchise 1 with franchise_detail (FranchisedModel). Only this page and the search's shop cards
	 * (isFranchise, shopOwner) say franchised: the other shop payloads read franchise_flag_image_info each in a shape of its own.
	 */
	static JsonObject shopPage(Req r, JsonObject s) {
		JsonObject o = group(r, s);
		String id = J.s(s, "id");
		JsonArray support = st().arr("shop_support").deepCopy();
		for (JsonElement e : support) {
			JsonObject item = e.getAsJsonObject();
			item.addProperty("icon", r.img("support_" + J.s(item, "keyword")));
			for (JsonElement c : item.getAsJsonArray("content")) {
				String url = J.s(c.getAsJsonObject(), "url");
				if (!url.isEmpty() && !url.startsWith("higo:")) c.getAsJsonObject().addProperty("url", r.base + url);
			}
		}
		o.add("shop_support_items", support);
		JsonObject f = s.getAsJsonObject("franchise");
		if (f == null) return o;
		JsonArray tags = new JsonArray();
		for (int i = 1; i <= J.d(f, "higo_tags"); i++) tags.add(Catalog.image(r, "franchise_tag_" + id + "_" + i));
		JsonObject certified = Catalog.image(r, "franchise_certified_" + id);
		certified.addProperty("redirect", "");
		o.addProperty("is_franchise", 1);
		o.add("franchise_detail", J.o("id", id, "shop_id", id, "franchise_name", J.s(s, "name"), "franchise_name_full", J.s(f, "name_full"),
				"franchise_shop_name", J.s(f, "shop_name"), "franchise_info", J.s(f, "info"), "franchise_tag_list", f.get("tags"),
				"higo_franchise_tag_list", tags, "higo_franchise_logo", Catalog.image(r, "shop_" + id), "certified_image_info", certified,
				"bg_image_info", Catalog.image(r, "shop_bg_" + id), "franchise_flag_image_info", Catalog.image(r, "franchise_flag_" + id),
				"franchise_name_redirect", ""));
		return o;
	}

	static String conv(Req r, Store.Account me) {
		String g = r.any("group_id", "higo_group_id");
		if (!g.isEmpty()) return "g:" + imGroup(g);
		// the app's common parameter account_id names the caller itself, never the other side
		String to = r.any("to", "chatto", "uid", "to_account_id");
		if (to.isEmpty() && chatShop(r.s("shop_id")) != null) to = J.s(chatShop(r.s("shop_id")), "account_id");
		return me.id.compareTo(to) < 0 ? "p:" + me.id + ":" + to : "p:" + to + ":" + me.id;
	}

	static long id(JsonObject m) {
		return Long.parseLong(J.s(m, "msg_id"));
	}

	static long cursor(Req r, String name) {
		try {
			return Long.parseLong(r.s(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A chat's history, paging back in time: the count messages older than next_id (or prev_id), oldest first. */
	static JsonObject history(Req r, String conv) {
		List<JsonObject> msgs = st().chats.getOrDefault(conv, new ArrayList<>());
		int count = Math.max(1, r.i("count", 50));
		long before = Math.max(cursor(r, "next_id"), cursor(r, "prev_id"));
		List<JsonObject> older = msgs.stream().filter(m -> before <= 0 || id(m) < before).collect(Collectors.toList());
		List<JsonObject> out = older.subList(Math.max(0, older.size() - count), older.size());
		String first = out.isEmpty() ? "0" : J.s(out.get(0), "msg_id");
		return J.ok(J.o("datas", J.list(out), "count", out.size(), "is_last", older.size() <= count ? 1 : 0, "prev_id", first, "next_id", first));
	}

	/** A page of synced private messages, oldest first, newer than the cursor; both cursors name the last one sent. */
	static JsonObject syncPage(List<JsonObject> msgs, long after, int count) {
		List<JsonObject> newer = msgs.stream().filter(m -> id(m) > after).collect(Collectors.toList());
		List<JsonObject> out = newer.subList(0, Math.min(count, newer.size()));
		String last = out.isEmpty() ? String.valueOf(after) : J.s(out.get(out.size() - 1), "msg_id");
		return J.ok(J.o("datas", J.list(out), "count", out.size(), "is_last", newer.size() <= count ? 1 : 0, "prev_id", last, "next_id", last));
	}

	/** The account's private messages (the app keeps group chats apart), oldest first. */
	static List<JsonObject> privateOf(Store.Account me) {
		List<JsonObject> out = allChatsOf(me);
		out.removeIf(m -> !J.s(m, "group_id").isEmpty());
		return out;
	}

	static List<String> msgIds(Req r) {
		return Users.idList(r.any("msg_ids", "msgIds", "msg_id"));
	}

	static List<JsonObject> allChatsOf(Store.Account me) {
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : st().chats.entrySet()) {
			String k = e.getKey();
			boolean mine = k.startsWith("g:") ? me.groups.contains(k.substring(2)) : k.contains(":" + me.id);
			if (mine) out.addAll(e.getValue());
		}
		out.sort((a, b) -> Long.compare(Long.parseLong(J.s(a, "msg_id")), Long.parseLong(J.s(b, "msg_id"))));
		return out;
	}

	/** A gift (a coupon of the seed, or a gift of the seed bought with points) with its state for this account, as GiftItemModel and ModelGiftInfo read it. */
	static JsonObject gift(Req r, JsonObject c) {
		boolean held = r.user() != null && (r.user().coupons.contains(J.s(c, "id")) || r.user().gifts.contains(J.s(c, "id")));
		return J.o("welfare_id", J.s(c, "id"), "shop_id", "", "welfare_title", J.s(c, "name"),
				"welfare_desc", c.has("points") ? J.s(c, "points") + "积分兑换" : "满" + J.s(c, "limit") + "减" + J.s(c, "face"),
				"welfare_expire_time", Trade.seconds(J.s(c, "end"), true), "status", held ? 1 : 0,
				"shareUrl", r.base + "share/gift/" + J.s(c, "id"), "group_id", "", "image_list", J.a(Catalog.image(r, "gift_" + J.s(c, "id"))),
				"account_id", r.user() == null ? "" : r.user().id, "welfare_ctime", 1704067200L, "welfare_mtime", 1704067200L);
	}

	/** How many items a list of the message centre holds now, as its entry's count (0 when signed out). */
	static String count(Req r, String path, String key) throws Exception {
		JsonObject a = (JsonObject) Server.ROUTES.get(path.toLowerCase()).run(r);
		return a.get("data").isJsonObject() ? J.s(a.getAsJsonObject("data"), key) : "0";
	}

	static void register() {
		// shows
		route(r -> {
			// every request carries the caller's account_id: it names the owner only of a list that is not a shop's
			String shop = r.any("shop_id"), owner = shop.isEmpty() ? r.any("user_id", "account_id") : "";
			Store.Account who = st().accounts.get(owner.isEmpty() && r.user() != null ? r.user().id : owner);
			List<JsonObject> list = st().shows.values().stream().filter(s -> shop.isEmpty() || inShop(s, shop))
					.filter(s -> owner.isEmpty() || owner.equals(J.s(s, "owner"))).map(s -> {
						JsonObject o = show(r, s);
						JsonArray imgs = o.getAsJsonArray("main_img");
						o.add("main_img", imgs.size() == 0 ? null : imgs.get(0)); // list rows show one picture
						o.addProperty("ctime", J.s(s, "ctime")); // and their date, in seconds
						o.add("show", J.o("show_id", J.s(s, "id"), "title", J.s(s, "content"), "goods_id", J.s(s, "goods"),
								"shop_id", shop.isEmpty() ? J.s(firstGoods(s), "shop") : shop)); // a shop's list reads the show under "show"
						return o;
					}).collect(Collectors.toList());
			JsonObject d = J.page(list, r, "list");
			if (who != null) {
				d.add("logo", Catalog.image(r, "avatar_" + who.id));
				d.addProperty("nickname", who.nick);
			}
			return J.ok(d);
		}, "v7/show/getList", "show/show_list", "show/shop_show_list", "goods/goods_show");
		// a circle's shows (FranchisedGoodsShowModel: the franchised shop's strip, the circle's show list): the shows of
		// goods of the shop of that group, each with its first picture (main_img_id) and its author (user_info)
		route(r -> {
			JsonObject shop = shopByGroup(r.any("group_id", "shop_id"));
			String id = shop == null ? "" : J.s(shop, "id");
			List<JsonObject> list = st().shows.values().stream().filter(s -> shop != null && inShop(s, id))
					.sorted((a, b) -> Double.compare(J.d(b, "ctime"), J.d(a, "ctime"))).map(s -> {
						JsonObject o = show(r, s);
						JsonArray imgs = o.getAsJsonArray("main_img");
						Store.Account owner = st().accounts.get(J.s(s, "owner"));
						return J.o("show_id", J.s(s, "id"), "title", J.s(s, "content"), "goods_id", J.s(s, "goods"), "shop_id", id,
								"show_owner", J.s(s, "owner"), "show_type", "1", "resource_id", J.s(s, "id"),
								"hearts_number", likeCount("show:" + J.s(s, "id")), "pro", o.get("pro"), "is_approve", 0,
								"approve_image_info", J.o("path", "", "width", "0", "height", "0"),
								"main_img_id", imgs.size() == 0 ? null : imgs.get(0),
								"user_info", owner == null ? null : J.o("account_id", owner.id, "account_type", "1", "avatar", Users.avatar(r, owner),
										"bio", "", "nick_name", owner.nick));
					}).collect(Collectors.toList());
			JsonObject d = J.page(list, r, "list");
			d.addProperty("next", J.s(d, "has_more").equals("true") ? 1 : 0);
			d.addProperty("surplus", Math.max(0, list.size() - (int) J.d(d, "p") * (int) J.d(d, "size")));
			d.add("show_more", J.o("title", "晒单(" + list.size() + ")", "content", "查看全部", "show_more_title", "查看全部晒单", "url", ""));
			return J.ok(d);
		}, "show/Get_show_list_by_shop_id");
		route(r -> {
			Store.Account me = r.user();
			String orderId = r.any("order_id");
			JsonObject s = st().shows.get(r.any("show_id", "id"));
			if (s == null && !orderId.isEmpty() && me != null) // an order's 查看晒单: its show
				s = st().shows.values().stream().filter(x -> me.id.equals(J.s(x, "owner")) && orderId.equals(J.s(x, "order_id"))).findFirst().orElse(null);
			if (s == null) return J.err(404, "晒单不存在");
			// the owner sees the goods of the show's order that have no show yet, each to show (去晒单) or vouched for (认证)
			JsonArray unshowed = new JsonArray();
			JsonObject order = null;
			if (me != null && me.id.equals(J.s(s, "owner")) && !J.s(s, "order_id").isEmpty())
				for (JsonObject o : me.orders) if (J.s(s, "order_id").equals(J.s(o, "order_id"))) order = o;
			if (order != null)
				for (JsonElement it : order.getAsJsonArray("items")) {
					String gid = J.s(it.getAsJsonObject(), "goods_id"), oid = J.s(order, "order_id");
					boolean shown = st().shows.values().stream().anyMatch(x -> J.s(x, "owner").equals(me.id) && goodsOf(x).contains(gid) && J.s(x, "order_id").equals(oid));
					JsonObject g = st().goods.get(gid);
					if (shown || g == null) continue;
					JsonObject info = Catalog.goods(r, g);
					unshowed.add(J.o("goods_id", gid, "goods_name", J.s(info, "goods_name"), "brand_name", J.s(info, "brand_name"),
							"goods_price", J.s(info, "goods_price"), "image_info", info.get("main_image"), "main_img_id", "goods_" + gid,
							"is_approve", me.approved.contains(gid + "/" + oid) ? "1" : "0", "approve_image_url", ""));
				}
			return J.ok(J.o("show_info", J.a(show(r, s)), "me_flag", me != null && me.id.equals(J.s(s, "owner")) ? "1" : "0",
					"unshowed_goods_info", unshowed));
		}, "v7/show/getDetail");
		// a show card in chat
		route(r -> {
			JsonObject s = st().shows.get(r.any("show_id", "id"));
			if (s == null) return J.err(404, "晒单不存在");
			JsonObject g = firstGoods(s);
			return J.ok(J.a(J.o("share_id", J.s(s, "id"), "goods_desc", J.s(g, "desc"), "goods_name", J.s(g, "name"), "goods_id", J.s(g, "id"),
					"goods_pic", r.img("goods_" + J.s(g, "id")), "content", J.s(s, "content"), "share_pic", r.img("show_" + J.s(s, "id") + "_1"))));
		}, "show/get_detail");
		route(auth(r -> {
			Store.Account me = r.user();
			List<JsonObject> list = new ArrayList<>();
			String ofOrder = r.any("order_id", "orderid"); // an order's 晒单 and 认证 list that order's goods only
			for (JsonObject o : me.orders) {
				if (!Trade.DONE.equals(J.s(o, "order_status"))) continue;
				if (!ofOrder.isEmpty() && !ofOrder.equals(J.s(o, "order_id"))) continue;
				for (JsonElement it : o.getAsJsonArray("items")) {
					String gid = J.s(it.getAsJsonObject(), "goods_id");
					boolean shown = st().shows.values().stream().anyMatch(s -> J.s(s, "owner").equals(me.id) && goodsOf(s).contains(gid)
							&& J.s(s, "order_id").equals(J.s(o, "order_id")));
					if (!shown) {
						JsonObject g = Catalog.goods(r, st().goods.get(gid));
						g.addProperty("order_id", J.s(o, "order_id"));
						list.add(g);
					}
				}
			}
			if (r.path.equals("v7/show/getUnshowedGoods")) return J.ok(J.list(list.stream().map(g -> J.o("goods_id", J.s(g, "goods_id"),
					"goods_name", J.s(g, "goods_name"), "brand_name", J.s(g, "brand_name"), "goods_price", J.s(g, "goods_price"),
					"main_img_id", "goods_" + J.s(g, "goods_id"), "image_info", g.get("main_image"), "order_id", J.s(g, "order_id")))
					.collect(Collectors.toList())));
			if (r.path.equalsIgnoreCase("buyer/get_approve_list")) // the approve list's rows carry the goods under goodinfo
				return J.ok(J.page(list.stream().map(g -> J.o("is_approve", me.approved.contains(J.s(g, "goods_id") + "/" + J.s(g, "order_id")) ? 1 : 0, "order_id", J.s(g, "order_id"), "goodinfo", g)).collect(Collectors.toList()), r, "list"));
			return J.ok(J.page(list, r, "list"));
		}), "v7/show/getUnshowedGoods", "share_order/Get_goods", "buyer/Get_approve_list", "buyer/get_approve_list");
		route(auth(r -> {
			if (r.path.equalsIgnoreCase("buyer/create_approve")) { // vouches for a bought goods: no show of its own
				r.user().approved.add(r.any("goods_id") + "/" + r.any("orderid", "order_id"));
				return J.ok(new JsonObject());
			}
			String content = r.any("content", "text", "desc");
			if (content.isEmpty()) return J.err(400, "请写点什么");
			String id = "s" + st().newId();
			JsonArray imgs = new JsonArray();
			for (String i : Users.idList(r.any("image_ids", "imgs", "pic_ids", "images"))) imgs.add(i);
			JsonObject s = J.o("id", id, "owner", r.user().id, "goods", r.any("goods_id"), "order_id", r.any("order_id"), "content", content,
					"images", imgs.size(), "image_ids", imgs, "ctime", System.currentTimeMillis() / 1000);
			st().shows.put(id, s);
			return J.ok(show(r, s));
		}), "v7/show/create", "show/create", "buyer/create_approve", "buyer/Create_approve");
		route(auth(r -> {
			JsonObject s = st().shows.get(r.any("show_id", "id"));
			if (s == null || !J.s(s, "owner").equals(r.user().id)) return J.err(404, "晒单不存在");
			st().shows.remove(J.s(s, "id"));
			return J.ok(null);
		}), "v7/show/delete");

		// life posts, likes and comments
		route(r -> {
			String shop = r.any("shop_id");
			JsonObject out = J.ok(J.page(st().lives.values().stream().filter(l -> shop.isEmpty() || J.s(l, "shop").equals(shop)).map(l -> life(r, l))
					.collect(Collectors.toList()), r, "list"));
			out.addProperty("message", 0); // the life list's model (HiListModel) reads message as a number
			return out;
		}, "life/shop_life_list", "life/get_best_life_list");
		route(r -> {
			JsonObject l = st().lives.get(r.any("life_id", "id", "ids"));
			return l == null ? J.err(404, "动态不存在") : J.ok(life(r, l));
		}, "life/get_detail");
		route(r -> {
			String k = key(r);
			return k.isEmpty() ? J.err(404, "内容不存在") : J.ok(J.page(comments(k), r, "list"));
		}, "life/detail_comment_list");
		route(auth(r -> {
			String k = key(r);
			if (k.isEmpty()) return J.err(404, "内容不存在");
			String content = r.any("content", "text").trim();
			if (content.isEmpty()) return J.err(400, "评论不能为空");
			JsonObject c = comment(r, r.user(), k, content, st().accounts.get(r.any("to_account_id")));
			return J.ok(J.o("add_status", "1", "comment", c));
		}), "life/add_comment");
		route(auth(r -> {
			String id = r.any("comment_id", "id");
			for (List<JsonObject> cs : st().comments.values())
				for (JsonObject c : cs)
					if (J.s(c, "id").equals(id) && J.s(c, "account_id").equals(r.user().id)) {
						cs.remove(c);
						return J.ok(null);
					}
			return J.err(404, "评论不存在");
		}), "life/delete_comment");
		route(auth(r -> {
			st().tracking.add(J.o("type", "report", "by", r.user().id, "params", J.GSON.toJsonTree(r.params)));
			return J.ok(null);
		}), "life/report_comment", "im/open_report");
		route(r -> {
			String k = key(r);
			List<JsonObject> people = st().accounts.values().stream().filter(a -> a.liked.contains(k)).map(a -> Users.person(r, a)).collect(Collectors.toList());
			return J.ok(J.page(people, r, "list"));
		}, "life/zan_list");
		route(auth(r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (Map.Entry<String, List<JsonObject>> e : st().comments.entrySet()) {
				String k = e.getKey();
				String owner = k.startsWith("show:") ? J.s(st().shows.get(k.substring(5)), "owner") : "";
				for (JsonObject c : e.getValue()) if (owner.equals(r.user().id) || J.s(c, "to_account_id").equals(r.user().id)) {
					JsonObject row = c.deepCopy(); // a row of the comment list: when, and the post it is on
					row.addProperty("date", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(1000 * (long) J.d(c, "create_time"))));
					row.addProperty("life_image", r.img(k.replace(":", "_") + "_1"));
					row.addProperty("scheme_url", k.startsWith("show:") ? J.scheme("show_order_detail", "show_id", k.substring(5)) : J.scheme("life_detail", "life_id", k.substring(5)));
					mine.add(row);
				}
			}
			JsonObject last = mine.isEmpty() ? null : mine.get(0);
			return J.ok(J.o("comment_count", mine.size(), "last_comment", last, "list", J.list(mine)));
		}), "life/individual_message_count", "v7/im/notice/Individual_comment_list");

		// buyer circle, shops as groups, boards
		route(r -> J.ok(J.o("list", J.list(st().shops.values().stream().map(s -> group(r, s)).collect(Collectors.toList())))),
				"v7/im/group/best_seller");
		// the circle home's tabs (dimensions); each tab lists its circles from shop/get_more
		route(r -> J.ok(J.o("total", 2, "list", J.a(J.o("id", "1", "channel_name", "推荐", "show_max", "10"), J.o("id", "2", "channel_name", "附近", "show_max", "10")))),
				"shop/get_dimensions");
		// what is new in a shop's group since the member last looked: new goods and the coupons on offer there (the platform's and the shop's own)
		route(r -> {
			JsonObject s = st().shops.get(r.s("shop_id"));
			if (s == null) return J.err(404, "店铺不存在");
			long since = r.i("last_time", 0);
			List<JsonObject> gs = st().goods.values().stream().filter(g -> J.s(g, "shop").equals(J.s(s, "id")) && J.d(g, "ctime") > since)
					.collect(Collectors.toList());
			JsonArray cards = new JsonArray();
			if (!gs.isEmpty()) cards.add(J.o("coupon_desc", "", "face_value", "", "name", "上新", "num", String.valueOf(gs.size()), "type", "goods",
					"img", J.list(gs.stream().limit(3).map(g -> Catalog.image(r, "goods_" + J.s(g, "id"))).collect(Collectors.toList()))));
			for (JsonObject c : Trade.StreamList.of(st().arr("coupons")))
				if (J.s(c, "shop").isEmpty() || J.s(c, "shop").equals(J.s(s, "id"))) cards.add(J.o("coupon_desc", "满" + J.s(c, "limit") + "可用", "face_value", J.s(c, "face"), "name", J.s(c, "name"), "num", "1",
						"type", "coupon", "img", new JsonArray()));
			return J.ok(J.o("show_position", cards, "type_style", "1"));
		}, "shop/get_treadshop");
		route(r -> {
			JsonObject s = shopByGroup(r.any("group_id", "shop_id", "id"));
			return s == null ? J.err(404, "店铺不存在") : J.ok(shopPage(r, s));
		}, "shop/Get_group_detail", "shop/bullsCircleDetailNew", "shop/bullsCircleDetail", "group_chat/get_Detail",
				"chat/GetGroupChat");
		route(r -> {
			JsonObject s = chatShop(r.s("shop_id"));
			if (s == null) return J.err(404, "店铺不存在");
			JsonObject o = J.o("group_id", J.s(s, "group_id"), "mls_user_id", J.s(s, "account_id"), "account_id", J.s(s, "account_id"),
					"shop_id", Long.parseLong(J.s(s, "id")), "shop_name", J.s(s, "name"), "avatar", r.img("shop_" + J.s(s, "id")),
					"higo_group_id", J.s(s, "group_id"), "is_franchise", 0, "franchise_flag_image_info", "", "franchise_shop_name", "", "franchise_name_full", "");
			JsonObject out = J.ok(J.o("total", 1, "list", J.a(o)));
			out.addProperty("errcode", 0);
			return out;
		}, "shop/get_shop_detail_info");
		route(r -> {
			JsonObject s = shopByGroup(r.any("group_id", "shop_id"));
			List<JsonObject> boards = new ArrayList<>();
			for (JsonElement e : st().arr("boards")) {
				JsonObject b = e.getAsJsonObject();
				if (s != null && !J.s(b, "shop").equals(J.s(s, "id"))) continue;
				boards.add(J.o("board_id", J.s(b, "id"), "board_name", J.s(b, "name"), "cover_image", Catalog.image(r, "board_" + J.s(b, "id")),
						"goods_list", J.list(Catalog.goodsList(r, Catalog.ids(b.getAsJsonArray("goods"))))));
			}
			JsonObject d = J.page(boards, r, "list");
			String bid = r.s("board_id");
			for (JsonElement e : st().arr("boards"))
				if (J.s(e.getAsJsonObject(), "id").equals(bid)) {
					d.add("goods_list", J.list(Catalog.goodsList(r, Catalog.ids(e.getAsJsonObject().getAsJsonArray("goods")))));
					d.addProperty("board_name", J.s(e.getAsJsonObject(), "name"));
					d.add("share", J.o("shareTitle", J.s(e.getAsJsonObject(), "name"), "shareDesc", J.s(s, "name"), "shareImage", r.img("board_" + bid),
							"shareUrl", r.base + "share/board/" + bid));
				}
			if (s != null) d.add("group_info", group(r, s));
			return J.ok(d);
		}, "board/get_board_list");
		route(auth(r -> {
			String gid = imGroup(r.any("group_id", "higo_group_id"));
			if (shopByGroup(gid) == null) return J.err(404, "群不存在");
			r.user().groups.add(gid);
			JsonObject s = shopByGroup(gid);
			r.user().followShops.add(J.s(s, "id"));
			return J.ok(gid);
		}), "im/open_group_add");
		route(auth(r -> {
			String gid = imGroup(r.any("group_id", "higo_group_id"));
			r.user().groups.remove(gid);
			JsonObject s = shopByGroup(gid);
			if (s != null) r.user().followShops.remove(J.s(s, "id"));
			return J.ok(gid);
		}), "im/open_group_del");
		// the account's group chats, each with its group and last message
		route(auth(r -> {
			JsonArray list = new JsonArray();
			for (String g : r.user().groups) {
				List<JsonObject> ms = st().chats.getOrDefault("g:" + g, new ArrayList<>());
				JsonObject s = shopByGroup(g);
				list.add(J.o("im_group_id", g, "group_info", s == null ? J.o("group_id", g) : group(r, s), "msg", ms.isEmpty() ? null : ms.get(ms.size() - 1)));
			}
			return J.ok(J.o("prev_id", "0", "next_id", "0", "count", list.size(), "is_last", 1, "datas", list));
		}), "im/open_group_list");
		route(r -> {
			String gid = r.any("group_id");
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : st().arr("notices"))
				list.add(J.o("type", "1", "notice_status", "1", "content", J.s(e.getAsJsonObject(), "content"),
						"content_id", J.s(e.getAsJsonObject(), "id"), "group_id", gid));
			return J.ok(J.o("total", String.valueOf(list.size()), "list", J.list(list)));
		}, "group_chat/getGroupNotice", "group_chat/getAllNotice");

		// a shop's fans: the accounts that joined its group
		route(r -> {
			String gid = imGroup(r.any("group_id"));
			return J.ok(J.page(st().accounts.values().stream().filter(a -> a.groups.contains(gid)).map(a -> J.o("account_id", a.id,
					"avatar", Users.avatar(r, a), "nick_name", a.nick, "home_page_url", J.scheme("others_page", "user_id", a.id), "vip_icon", "",
					"vip_level", 0, "vip_status", 0)).collect(Collectors.toList()), r, "list"));
		}, "shop/fans");
		// a shop's newest goods, as a board
		route(r -> {
			JsonObject s = st().shops.get(r.s("shop_id"));
			if (s == null) return J.err(404, "店铺不存在");
			List<JsonObject> gs = st().goods.values().stream().filter(g -> J.s(g, "shop").equals(J.s(s, "id")))
					.sorted((x, y) -> Double.compare(J.d(y, "ctime"), J.d(x, "ctime"))).collect(Collectors.toList());
			JsonObject d = J.page(Catalog.goodsList(r, gs), r, "goods_list");
			d.add("group_info", group(r, s));
			d.add("share", J.o("shareTitle", J.s(s, "name") + "上新", "shareUrl", r.base + "share/shop/" + J.s(s, "id")));
			d.addProperty("board_name", "上新");
			return J.ok(d);
		}, "shop/goods/new_in");
		// who vouched for a goods item (posted an approval of it)
		route(r -> {
			String gid = r.any("goods_id");
			return J.ok(J.page(st().shows.values().stream().filter(s -> goodsOf(s).contains(gid) && st().accounts.containsKey(J.s(s, "owner")))
					.map(s -> {
						Store.Account a = st().accounts.get(J.s(s, "owner"));
						return J.o("account_id", a.id, "nick_name", a.nick, "avatar", Users.avatar(r, a), "vip_level", "0", "vip_status", "0",
								"approve_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1000 * (long) J.d(s, "ctime"))), "vip_level_desc", "");
					}).collect(Collectors.toList()), r, "list"));
		}, "buyer/Get_approve_user_list");

		// the group tab's society page (a web page): the buyers' groups, each opening its chat or circle
		route(r -> {
			StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>买手群</title></head><body><h3>买手群</h3><ul>");
			for (JsonObject s : st().shops.values())
				h.append("<li><img src=\"").append(r.img("shop_" + J.s(s, "id"))).append("\" width=\"40\"> <a href=\"")
						.append(J.scheme("circle_detail", "group_id", J.s(s, "group_id"))).append("\">").append(J.s(s, "name")).append("</a> · ")
						.append(J.s(s, "city")).append(" <a href=\"").append(J.scheme("group_chat", "group_id", J.s(s, "group_id"))).append("\">进群聊天</a></li>");
			return h.append("</ul></body></html>").toString();
		}, "page/society");

		// IM over HTTP: publish, history, sync, settings
		route(auth(r -> {
			Store.Account me = r.user();
			String type = r.s("type").isEmpty() ? "text" : r.s("type");
			String conv = conv(r, me);
			if (conv.startsWith("g:") && !me.groups.contains(conv.substring(2))) return J.err(403, "请先加入群");
			JsonObject ext = new JsonObject();
			for (String k : new String[]{"imgId", "goodsId", "goodstagId", "couponId", "orderId", "shareId", "lifeId", "richtextId", "ingroup"})
				if (!r.s(k).isEmpty()) ext.addProperty(k, r.s(k));
			if (type.endsWith("richtext")) { // a rich message names a kept rich text; its first title is the message's line in the lists
				JsonObject t = richText(r.s("richtextId"));
				if (t == null) return J.err(404, "图文不存在");
				ext.addProperty("push_title", J.s(t.getAsJsonArray("messages").get(0).getAsJsonObject(), "title"));
			}
			String id = st().newId();
			JsonObject m = J.o("msg_id", id, "requestId", r.s("messageId"), "type", type, "msg", r.s("text"),
					"chatfrom", me.id, "chatto", conv.startsWith("g:") ? "0" : r.any("to"), "group_id", conv.startsWith("g:") ? conv.substring(2) : "",
					"ctime", String.valueOf(System.currentTimeMillis() / 1000), "timestamp", System.currentTimeMillis() / 1000, "source", r.s("source"),
					"shop_id", conv.startsWith("g:") ? J.s(shopByGroup(conv.substring(2)), "id") : shopOfAccount(me.id, r.any("to")),
					"from_nick_name", me.nick, "ext", ext, "is_read", "0");
			st().chats.computeIfAbsent(conv, k -> new ArrayList<>()).add(m);
			Push.publish(m, me, r.token());
			return J.o("code", 0, "status", 1, "msg_id", Long.parseLong(id), "messageId", Long.parseLong(r.s("messageId").isEmpty() ? "0" : r.s("messageId")),
					"data", J.a(m), "msg", "ok", "sendStatus", 1, "successful", "1");
		}), "im/publish", "mapi/li/send_message");
		route(auth(r -> history(r, conv(r, r.user()))), "im/open_history_new", "im/open_history_user", "v7/im/openHistoryUser");
		// all private messages (full sync pages with next_id, the incremental one with prev_id)
		route(auth(r -> syncPage(privateOf(r.user()), Math.max(cursor(r, "next_id"), cursor(r, "prev_id")), Math.max(1, r.i("count", 50)))),
				"im/open_sync_msg_db");
		// the private messages to this account that no device has confirmed yet
		route(auth(r -> {
			Store.Account me = r.user();
			java.util.Set<String> got = Push.ACKED.getOrDefault(me.id, java.util.Set.of());
			List<JsonObject> all = privateOf(me);
			all.removeIf(m -> J.s(m, "chatfrom").equals(me.id) || got.contains(J.s(m, "msg_id")));
			return syncPage(all, Math.max(cursor(r, "next_id"), cursor(r, "prev_id")), Math.max(1, r.i("count", 50)));
		}), "im/open_sync_msg");
		route(auth(r -> {
			Push.ACKED.computeIfAbsent(r.user().id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).addAll(msgIds(r));
			return J.ok(null);
		}), "im/open_sync_receive_msg");
		// the server clock as the app's IMClock reads it: 5 filler characters, time (ms) x divisor, time step, its length, the 2-digit divisor
		route(r -> J.ok("ts000" + System.currentTimeMillis() * 7 + "5" + "1" + "07"), "im/open_sync_timestamp");
		// read receipts: the named messages (all of them when none is named) sent to this account
		route(auth(r -> {
			List<String> ids = msgIds(r);
			for (JsonObject m : allChatsOf(r.user()))
				if (!J.s(m, "chatfrom").equals(r.user().id) && (ids.isEmpty() || ids.contains(J.s(m, "msg_id")))) m.addProperty("is_read", "1");
			return J.ok(null);
		}), "im/open_sync_read_msg_user");
		route(auth(r -> {
			String id = r.any("msg_id", "id");
			for (List<JsonObject> ms : st().chats.values()) ms.removeIf(m -> J.s(m, "msg_id").equals(id) && J.s(m, "chatfrom").equals(r.user().id));
			return J.ok(null);
		}), "im/open_del_msg");
		// the agent who answers a shop's chat: the account that runs the shop (a shop with no account answers under its own name)
		route(auth(r -> {
			JsonObject shop = chatShop(r.s("shop_id"));
			Store.Account me = shop == null ? r.user() : st().accounts.get(J.s(shop, "account_id"));
			String id = me != null ? me.id : J.s(shop, "account_id");
			return J.ok(J.o("is_child", 0, "mls_user_id", id, "account_id", id, "nick_name", me != null ? me.nick : J.s(shop, "name"),
					"avatar", me != null ? Users.avatar(r, me) : r.img("shop_" + J.s(shop, "id")), "account_status", "1",
					"account_mobile", me != null ? me.mobile : "", "is_receive", 1, "service_name", "客服"));
		}), "im/open_higo_init_user", "im/open_higo_init_service");
		// an IM user (by user id, IM id, or a shop's service): IM ids are the account ids
		route(r -> {
			JsonObject shop = chatShop(r.s("shop_id"));
			Store.Account a = st().accounts.get(shop != null ? J.s(shop, "account_id") : r.any("user_id", "im_id"));
			if (a == null) return J.err(404, "用户不存在");
			return J.ok(J.o("info", J.o("user_id", a.id, "im_id", a.id, "nick_name", shop != null ? J.s(shop, "name") : a.nick,
					"avatar", Users.avatar(r, a), "status", 1, "shop_id", shopOfAccount(a.id, ""), "sku_list_type", "")));
		}, "im/open_userinfo", "im/open_get_service");
		route(r -> J.ok(J.o("ws", J.o("reconnect_interval", 5000, "timeout", 80000, "host", ""))), "im/open_huahua_conf");
		route(auth(r -> {
			Store.Account me = r.user();
			List<JsonObject> list = new ArrayList<>();
			for (Map.Entry<String, List<JsonObject>> e : st().chats.entrySet()) {
				if (!e.getKey().startsWith("p:") || !e.getKey().contains(":" + me.id) || e.getValue().isEmpty()) continue;
				JsonObject last = e.getValue().get(e.getValue().size() - 1);
				String[] p = e.getKey().split(":");
				Store.Account other = st().accounts.get(p[1].equals(me.id) ? p[2] : p[1]);
				if (other == null) continue;
				list.add(J.o("msg", last, "uid", Integer.parseInt(other.id), "higo_id", other.id, "nick_name", other.nick, "avatar", Users.avatar(r, other),
						"msg_num", e.getValue().stream().filter(m -> !J.s(m, "chatfrom").equals(me.id) && "0".equals(J.s(m, "is_read"))).count(),
						"count", e.getValue().size()));
			}
			return J.ok(J.o("datas", J.list(list), "count", list.size()));
		}), "im/open_user_service_list", "im/open_higo_user_recently");
		route(auth(r -> {
			Map<String, String> s = r.user().settings;
			for (String k : new String[]{"switch", "vibrate", "sound", "begin_time", "end_time", "msg_mode"})
				if (!r.s(k).isEmpty()) s.put(r.path + "." + k, r.s(k));
			String gid = imGroup(r.any("group_id"));
			if (!gid.isEmpty() && !r.s("msg_mode").isEmpty()) s.put("free." + gid, r.s("msg_mode"));
			return J.ok(settings(r.user()));
		}), "im/settings", "im/open_nodisturb_setting", "im/open_messagetip_setting");
		route(auth(r -> {
			List<JsonObject> list = new ArrayList<>();
			// every joined group with its message mode ("0" when never set)
			for (String g : r.user().groups)
				list.add(J.o("group_id", g, "higo_group_id", J.s(shopByGroup(g), "group_id"), "msg_mode", r.user().settings.getOrDefault("free." + g, "0")));
			return J.ok(J.o("type", 0, "datas", J.list(list))); // type 1 would ask for a further page
		}), "im/open_group_get_allfree");
		route(r -> J.ok(J.o("im_sync_status", 1)), "account/GetIMSyncStatus");
		route(r -> J.ok(J.o("conflict_status", 0, "merge_msg", "", "merge_mls_id", "")), "v7/im/GetConflictImStatus");
		route(r -> J.ok(J.o("status", 0)), "account/IMSyncStatusReport");
		// the picture shown over an empty group list: it opens the society page
		route(r -> J.ok(J.o("image_info", J.o("image_width", "750", "image_height", "400", "image_path", r.img("im_empty")),
				"jump_type", "mobile", "jump_info", J.o("mobile", r.base + "page/society", "wxmp", ""))), "v8/im/GetEmptyGuide");
		route(r -> {
			st().tracking.add(J.o("type", "error", "path", r.path, "params", J.GSON.toJsonTree(r.params)));
			return J.ok(null);
		}, "im/open_report_error");
		route(r -> {
			st().tracking.add(J.o("type", "feedback", "path", r.path, "params", J.GSON.toJsonTree(r.params)));
			return J.ok(new JsonArray());
		}, "im/open_feedback");

		// messages
		route(auth(r -> {
			List<JsonObject> list = new ArrayList<>();
			for (Store.Account a : st().accounts.values())
				if (a.followUsers.contains(r.user().id)) {
					JsonObject o = Users.person(r, a);
					o.addProperty("be_follow_status", 1); // a new friend follows this account
					list.add(o);
				}
			return J.ok(J.page(list, r, "list"));
		}), "v7/im/notice/new_friends");
		route(auth(r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject s : st().shows.values())
				if (J.s(s, "owner").equals(r.user().id))
					for (Store.Account a : st().accounts.values())
						if (a.liked.contains("show:" + J.s(s, "id"))) list.add(J.o("account_id", a.id, "account_nick", a.nick,
								"account_avatar", Users.avatar(r, a), "content", "赞了你的晒单", "date", "刚刚", "show_id", J.s(s, "id"),
								"image_thumbnail", r.img("show_" + J.s(s, "id") + "_1"), "home_page_url", J.scheme("others_page", "user_id", a.id),
								"scheme_url", J.scheme("show_order_detail", "show_id", J.s(s, "id"))));
			return J.ok(J.page(list, r, "list"));
		}), "v7/im/notice/Favorite_list", "im/notice/Favorite_list");
		route(r -> J.ok(J.page(Trade.StreamList.of(st().arr("notices")).stream().map(n -> J.o("date", J.s(n, "date"), "id", J.s(n, "id"), "type", "1",
				"content", J.a(J.o("image_url", r.img("notice_" + J.s(n, "id")), "image_id", "notice_" + J.s(n, "id"), "title", J.s(n, "title"),
						"detail", J.s(n, "content"), "url", "")))).collect(Collectors.toList()), r, "list")), "v7/im/notice/System_announcement_list");
		route(r -> J.ok(J.a(J.o("index", 1, "title", "评论", "image_url", r.img("n_comment"), "scheme_url", J.scheme("comment_list"),
						"msg_count", count(r, "v7/im/notice/Individual_comment_list", "comment_count")),
				J.o("index", 2, "title", "新朋友", "image_url", r.img("n_friend"), "scheme_url", J.scheme("new_friends_list"), "msg_count", count(r, "v7/im/notice/new_friends", "total")),
				J.o("index", 3, "title", "点赞", "image_url", r.img("n_like"), "scheme_url", J.scheme("favorite_list"), "msg_count", count(r, "v7/im/notice/Favorite_list", "total")),
				J.o("index", 4, "title", "通知", "image_url", r.img("n_notice"), "scheme_url", J.scheme("system_announce_list"),
						"msg_count", String.valueOf(st().arr("notices").size())))), "v7/im/notice/notice_list");

		// live
		// live shows: those on air or ended today in list, those still to come in tomorrow_list
		route(r -> {
			List<JsonObject> now = new ArrayList<>(), later = new ArrayList<>();
			for (JsonObject l : Trade.StreamList.of(st().arr("live_shows"))) (J.d(l, "status") == 0 ? later : now).add(liveRow(r, l));
			JsonObject d = J.page(now, r, "list");
			d.add("tomorrow_list", J.list(later));
			return J.ok(d);
		}, "shop/get_live_list");
		// a live show's page: the show, its shop's group, its goods and its share
		route(r -> {
			JsonObject l = live(r.s("live_id"));
			if (l == null) return J.err(404, "直播不存在");
			List<JsonObject> gs = new ArrayList<>();
			if (l.has("goods")) for (JsonElement e : l.getAsJsonArray("goods")) {
				JsonObject g = st().goods.get(e.getAsString());
				gs.add(J.o("goods_id", J.s(g, "id"), "goods_repertory", (int) J.d(g, "stock"), "goods_name", J.s(g, "name"),
						"goods_display_final_price_cny", "¥" + Catalog.price(J.d(g, "price")), "goods_display_list_price_cny", "¥" + Catalog.price(J.d(g, "list_price")),
						"pro", r.user() != null && r.user().favGoods.contains(J.s(g, "id")) ? 1 : 0, "main_image", Catalog.image(r, "goods_" + J.s(g, "id"))));
			}
			JsonObject d = J.page(gs, r, "list");
			d.add("live_tail", liveRow(r, l));
			d.add("group_info", Catalog.shop(r, st().shops.get(J.s(l, "shop"))));
			d.add("share_info", J.o("shareTitle", J.s(l, "title"), "shareDesc", J.s(l, "desc"), "shareUrl", r.base + "share/live/" + J.s(l, "id"),
					"shareImage", r.img("live_" + J.s(l, "id"))));
			return J.ok(d);
		}, "shop/get_live_detail");
		// the live list's sign-up for a show still to come (live_create) and its cancel (live_delete), kept per account
		route(auth(r -> {
			JsonObject l = live(r.s("live_id"));
			if (l == null) return J.err(404, "直播不存在");
			if (J.d(l, "status") != 0) return J.err(400, "直播已开始");
			boolean create = r.path.equalsIgnoreCase("shop/live_create");
			if (create) r.user().liveSignups.add(J.s(l, "id"));
			else if (!r.user().liveSignups.remove(J.s(l, "id"))) return J.err(400, "还没有报名");
			return J.ok(J.o("live_id", J.s(l, "id"), "pf_status", create ? 1 : 0));
		}), "shop/live_create", "shop/live_delete");
		// a live room (activity_id is the show's id): state 1 on air or 2 not yet, the stream, the cover
		route(r -> {
			JsonObject l = live(r.s("activity_id"));
			return l == null ? J.err(404, "直播不存在") : J.ok(J.o("live_room_id", "room_" + J.s(l, "id"), "status", J.d(l, "status") == 1 ? 1 : 2,
					"url", r.base + "live/" + J.s(l, "id") + ".m3u8", "video_info", null, "image_info", Catalog.image(r, "live_" + J.s(l, "id"))));
		}, "live/get_play_info");
		// the room's coupons: offered as a picture until this account takes them (Collect_live_coupon), then listed as taken
		route(r -> {
			JsonObject l = live(r.s("activity_id"));
			if (l == null) return J.err(404, "直播不存在");
			List<JsonObject> cs = liveCoupons(l);
			boolean taken = r.user() != null && cs.stream().allMatch(c -> r.user().coupons.contains(J.s(c, "id")));
			return J.ok(J.o("collect_window", taken ? 0 : 1, "window_image", J.o("image_url", r.img("live_coupon_" + J.s(l, "id")),
					"image_width", "600", "image_height", "800"), "live_coupon_title", "直播间优惠券", "live_coupon_list", J.list(taken ? cs : new ArrayList<>())));
		}, "live/Pop_live_coupon");
		route(auth(r -> {
			JsonObject l = live(r.s("activity_id"));
			if (l == null) return J.err(404, "直播不存在");
			List<JsonObject> cs = liveCoupons(l);
			for (JsonObject c : cs) r.user().coupons.add(J.s(c, "id"));
			return J.ok(J.o("collect_window", 0, "live_coupon_title", "领取成功", "live_coupon_list", J.list(cs)));
		}), "live/Collect_live_coupon");
		// a live room's share (type 1): its link, and the card drawn for it with the link's QR code
		route(r -> {
			JsonObject l = live(r.s("activity_id"));
			if (l == null) return J.err(404, "直播不存在");
			String url = r.base + "share/live/" + J.s(l, "id");
			boolean on = J.d(l, "status") == 1;
			return J.ok(J.o("share_url", url, "share_title", J.s(l, "title"), "share_desc", J.s(l, "desc"), "share_image", r.img("live_" + J.s(l, "id")),
					"report_url", "", "share_url_for_mini_program", "", "live_share_card", J.o("status", on ? 1 : 2, "status_text", on ? "直播中" : "未开始",
							"title", J.s(l, "title"), "desc", J.s(l, "desc"), "watch_num_text", "", "image", r.img("live_" + J.s(l, "id")),
							"higo_logo", r.img("logo"), "qr_code", url, "qr_text", "扫码进入直播间")));
		}, "share/get_share_code");
		// the goods shown in a live room, with their cart button
		route(r -> {
			JsonObject l = live(r.s("activity_id"));
			List<JsonObject> gs = new ArrayList<>();
			if (l != null && l.has("goods")) for (JsonElement e : l.getAsJsonArray("goods")) {
				JsonObject g = st().goods.get(e.getAsString());
				gs.add(J.o("goods_id", J.s(g, "id"), "shop_id", J.s(g, "shop"), "goods_price", Catalog.price(J.d(g, "price")), "sort", String.valueOf(gs.size() + 1),
						"explain_text", "", "goods_name", J.s(g, "name"), "goods_image_info", Catalog.image(r, "goods_" + J.s(g, "id")),
						"shopping_trolley", J.o("image_url", r.img("live_cart")), "goods_tag_list", g.get("tags")));
			}
			JsonObject d = J.page(gs, r, "list");
			d.add("config", J.o("title", "直播商品"));
			return J.ok(d);
		}, "live/Get_live_goods_list");

		// streets (seasonal events shown as street lists)
		route(r -> {
			JsonObject d = J.page(st().events.values().stream().filter(e -> "street".equals(J.s(e, "kind"))).map(e -> J.o("id", J.s(e, "id"),
					"title", J.s(e, "title"), "description", J.s(e, "title"), "date", "", "image", r.img("event_" + J.s(e, "id")),
					"en_num", 0, "ev_num", 0, "url", J.scheme("streetstyle_look", "feedID", J.s(e, "id")), "style", "",
					"is_favour", r.user() != null && r.user().liked.contains("street:" + J.s(e, "id")) ? 1 : 0, "offset", 0, "position", "",
					"video_duration", "", "tag", new JsonArray(), "editor", null, "group_header", "", "group_name", "")).collect(Collectors.toList()), r, "list");
			d.addProperty("title", "街拍");
			d.add("style_list", new JsonArray());
			return J.ok(d);
		}, "street/get_list", "street/Get_list");
		route(r -> {
			JsonObject e = st().events.get(r.any("street_id", "id"));
			return e == null ? J.err(404, "街区不存在") : J.ok(Catalog.event(r, e));
		}, "street/get_detail");
		route(auth(r -> {
			String k = "street:" + r.any("street_id", "id");
			boolean on = !r.user().liked.contains(k);
			if (on) r.user().liked.add(k);
			else r.user().liked.remove(k);
			return J.ok(J.o("status", on ? 1 : 0));
		}), "street/enshrine");

		// wallet, vip, gifts, wish orders
		// the member levels as cards (every account of the stand-in is at level 0), and the members' events
		route(auth(r -> {
			JsonArray cards = new JsonArray();
			String[] names = {"普通会员", "银卡会员", "金卡会员"};
			for (int i = 0; i < names.length; i++)
				cards.add(J.o("vip_level", i, "rights_title", names[i], "rights_sub_title", i == 0 ? "当前等级" : "累计消费" + (i * 2000) + "元升级",
						"user_name", r.user().nick, "order_sum", "0", "end_date", "2030-12-31", "card_number", "VIP" + r.user().id + i,
						"upgrade_progress", 0, "upgrade_tips", i + 1 < names.length ? "累计消费" + ((i + 1) * 2000) + "元升级" + names[i + 1] : "", "rights_list", J.a(J.o("rights_name", "专属客服", "rights_desc", "会员专线",
								"icon", r.img("vip_right"), "detail_hint", "", "url", ""))));
			return J.ok(J.o("vip_rule", "会员规则", "rule_scheme", J.scheme("open_webview", "url", r.base + "page/agreement"), "my_level", 0, "card_list", cards));
		}), "vip/get_cards");
		route(auth(r -> J.ok(J.page(Trade.StreamList.of(st().arr("banners")).stream().filter(b -> !J.s(b, "link").isEmpty()).map(b -> J.o("banner_image", Catalog.image(r, "vip_event"),
				"url", J.s(b, "link"), "is_active", 1)).collect(Collectors.toList()), r, "list"))), "vip/get_activities");
		// my gifts: the seed's coupons that this account holds unused, then the gifts it took for points, as gift rows
		route(auth(r -> {
			List<JsonObject> list = Trade.StreamList.of(st().arr("coupons")).stream().filter(c -> r.user().coupons.contains(J.s(c, "id")) && !r.user().coupons.contains("used_" + J.s(c, "id")))
					.map(c -> gift(r, c)).collect(Collectors.toList());
			for (String id : r.user().gifts) list.add(gift(r, giftOf("id", id)));
			return J.ok(J.page(list, r, "list"));
		}), "welfare/Get_welfare_list");
		// a gift (a coupon or a gift of the seed) with its state for this account
		route(r -> {
			for (JsonObject c : Trade.StreamList.of(st().arr("coupons")))
				if (J.s(c, "id").equals(r.any("welfare_id", "id"))) return J.ok(gift(r, c));
			JsonObject g = giftOf("id", r.any("welfare_id", "id"));
			return g == null ? J.err(404, "礼物不存在") : J.ok(gift(r, g));
		}, "welfare/getInfo");
		// a gift code exchanged for its gift: the account's points pay for it, or it is refused when they fall short
		route(auth(r -> {
			JsonObject g = giftOf("code", r.s("code"));
			if (g == null) return J.err(404, "兑换码无效");
			Store.Account me = r.user();
			if (me.points < J.d(g, "points")) return J.err(400, "积分不足");
			me.points -= (int) J.d(g, "points");
			me.gifts.add(J.s(g, "id"));
			return J.ok(J.o("welfare_id", J.s(g, "id"), "points", me.points));
		}), "welfare/exchange_goods");
		// a wish list (its id is its owner's account id), also someone else's
		route(auth(r -> {
			Store.Account o = st().accounts.getOrDefault(r.s("id"), r.user());
			return J.ok(J.o("detail", J.o("id", o.id, "title", o.nick + "的心愿单", "account_id", o.id, "share_times", "0", "type", "1"),
					"list", J.list(Catalog.tagWords(o.favGoods.stream().map(id -> Catalog.goods(r, st().goods.get(id))).collect(Collectors.toList()))),
					"p", 1, "size", 20, "total", o.favGoods.size()));
		}), "show/get_wish_list_detail");
		// the member card to share: the account's name and level with the page it links to
		route(auth(r -> {
			Store.Account me = r.user();
			String url = r.base + "share/vip/" + me.id;
			return J.ok(J.o("detail", J.o("avatar", Users.avatar(r, me), "nick_name", me.nick, "vip_level", "0", "vip_card", "", "time_unit", "天",
					"time_hour", "0", "praise_text", "邀请好友一起逛", "qr_code_image", r.img("qr_" + me.id), "share_image", r.img("vip_share"),
					"share_time_desc", "", "share_praise_text", "", "time_desc", "", "button_title", "分享", "slogan_image", null, "share_slogan_image", null,
					"share_title", me.nick + "邀请你", "brand_desc", ""), "share", J.o("share_title", me.nick + "邀请你", "share_desc", "全球买手直邮",
					"share_url", url, "share_icon", r.img("vip_share"))));
		}), "v8/home/shareBanner");

		// share, invite, push, tracking
		route(r -> {
			String code = Long.toString(Math.abs((r.token() + r.any("goods_id", "shop_id", "id")).hashCode()), 36);
			return J.ok(J.o("share_url", r.base + "share/" + code, "share_title", "分享", "share_desc", "", "share_image", r.img("share_" + code),
					"code", code, "url", r.base + "share/" + code, "report_url", ""));
		}, "invite/get_share_url");
		route(r -> {
			st().tracking.add(J.o("type", "share", "path", r.path, "params", J.GSON.toJsonTree(r.params)));
			return J.ok(null);
		}, "share/callback", "account/bindInviteCode");
		route(r -> {
			Store.Account me = r.user();
			if (me != null) me.settings.put("push." + r.path, r.any("reg_id", "device_token", "enabled", "status"));
			return J.ok(J.o("device_id", "d" + Math.abs(r.any("imei", "uuid", "mac").hashCode())));
		}, "push/update_device_token", "push/upload_enabled_status", "push/get_device_id");
		route(r -> {
			JsonObject e = J.o("path", r.path, "time", System.currentTimeMillis(), "params", J.GSON.toJsonTree(r.params));
			st().tracking.add(e);
			if (st().tracking.size() > 5000) st().tracking.remove(0);
			return J.ok(J.o("received", 1));
		}, "statistics/higo_new", "statistics/higo", "statistics/create", "push/report");
		// test-only admin path: what the tracking paths recorded
		route(r -> J.ok(J.list(st().tracking)), "test/tracking");
		// a rich text of the seed by id: its first card (message), as a rich single message reads it, and all its cards (messages), as a multi one does
		route(r -> {
			JsonObject t = richText(r.any("id"));
			if (t == null) return J.err(404, "图文不存在");
			List<JsonObject> cards = new ArrayList<>();
			for (JsonElement e : t.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject();
				cards.add(J.o("title", J.s(m, "title"), "detail", J.s(m, "detail"), "url", J.scheme("goods_info", "goods_id", J.s(m, "goods")),
						"image", Catalog.image(r, "rich_" + J.s(t, "id") + "_" + (cards.size() + 1))));
			}
			return J.ok(J.o("type", cards.size() == 1 ? "richtext" : "mult_richtext", "message", cards.get(0), "messages", J.list(cards)));
		}, "publisher/get_richtext");
		// the auxiliary pages asked for by name_en ("a@b"): the settings page reads 入驻HIGO and 消费者告知书
		route(r -> {
			JsonArray out = new JsonArray();
			String[][] pages = {{"agreement", "用户协议"}, {"customer_notice", "消费者告知书"}, {"join_higo", "入驻HIGO"}};
			List<String> asked = java.util.Arrays.asList(r.s("name_en").isEmpty() ? new String[]{"agreement"} : r.s("name_en").split("@"));
			for (int i = 0; i < pages.length; i++)
				if (asked.contains(pages[i][0])) out.add(J.o("url", r.base + "page/agreement?name=" + pages[i][0], "name", pages[i][1],
						"name_en", pages[i][0], "id", String.valueOf(i + 1), "is_show", 1));
			return J.ok(out);
		}, "auxiliary/GetAuxiliary");
	}

	static JsonObject settings(Store.Account me) {
		Map<String, String> s = me.settings;
		return J.o("message_tip", J.o("switch", Integer.parseInt(s.getOrDefault("im/open_messagetip_setting.switch", "1")),
						"vibrate", Integer.parseInt(s.getOrDefault("im/open_messagetip_setting.vibrate", "1")),
						"sound", Integer.parseInt(s.getOrDefault("im/open_messagetip_setting.sound", "1"))),
				"no_disturb", J.o("switch", Integer.parseInt(s.getOrDefault("im/open_nodisturb_setting.switch", "0")),
						"begin_time", s.getOrDefault("im/open_nodisturb_setting.begin_time", "23:00"),
						"end_time", s.getOrDefault("im/open_nodisturb_setting.end_time", "08:00"), "time_zone", "Asia/Shanghai"));
	}

	/** Seconds from now (Beijing time) to hh:mm: tomorrow's for a show to come, else the next one (the end of a show on air). */
	static long toEnd(String hhmm, boolean tomorrow) {
		java.time.LocalTime now = java.time.LocalTime.now(java.time.ZoneId.of("Asia/Shanghai"));
		long s = java.time.Duration.between(now, java.time.LocalTime.parse(hhmm)).getSeconds();
		return tomorrow || s <= 0 ? s + 24 * 3600 : s;
	}

	/** A live show as the live list and page read it: status 1 to come, 2 on air (the seed's 0 and 1). */
	static JsonObject liveRow(Req r, JsonObject l) {
		JsonObject shop = st().shops.get(J.s(l, "shop"));
		return J.o("live_id", J.s(l, "id"), "live_title", J.s(l, "title"), "live_desc", J.s(l, "desc"), "live_image_id", "live_" + J.s(l, "id"),
				"image_url", r.img("live_" + J.s(l, "id")), "location", J.s(shop, "city"), "live_addr", J.s(shop, "name"), "group_tags", J.s(shop, "country"),
				"status", J.d(l, "status") == 1 ? 2 : 1, "pf_status", r.user() != null && r.user().liveSignups.contains(J.s(l, "id")) ? 1 : 0, "toend", J.d(l, "status") == 1 ? toEnd(J.s(l, "end"), false) : toEnd(J.s(l, "begin"), true), "kaishi_tm", J.s(l, "begin"), "jieshu_tm", J.s(l, "end"),
				"live_begin_tm", J.s(l, "begin"));
	}

	/** A live show of the seed by its id, or null. */
	static JsonObject live(String id) {
		for (JsonObject l : Trade.StreamList.of(st().arr("live_shows"))) if (J.s(l, "id").equals(id)) return l;
		return null;
	}

	/** A gift of the seed whose field (id or code) has this value, or null. */
	static JsonObject giftOf(String field, String value) {
		for (JsonObject g : Trade.StreamList.of(st().arr("gifts"))) if (J.s(g, field).equalsIgnoreCase(value)) return g;
		return null;
	}

	/** A rich text of the seed by its id, or null. */
	static JsonObject richText(String id) {
		for (JsonObject t : Trade.StreamList.of(st().arr("rich_texts"))) if (J.s(t, "id").equals(id)) return t;
		return null;
	}

	/** The seed's coupons that a live show hands out, as coupon rows. */
	static List<JsonObject> liveCoupons(JsonObject l) {
		List<JsonObject> out = new ArrayList<>();
		if (l.has("coupons")) for (JsonElement id : l.getAsJsonArray("coupons"))
			for (JsonObject c : Trade.StreamList.of(st().arr("coupons"))) if (J.s(c, "id").equals(id.getAsString())) out.add(Trade.coupon(c));
		return out;
	}
}
