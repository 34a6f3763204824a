// Stands in for the app's backend: cart, checkout, coupons, payment (always left unpaid), orders,
// logistics, refunds, reviews and addresses. State is per account and kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static backend.Server.auth;
import static backend.Server.route;

final class Trade {
	static final String UNPAID = "1", PAID = "2", SHIPPED = "3", DONE = "4", CLOSED = "5";
	private static final String[] STATE_TEXT = {"", "待付款", "待发货", "待收货", "已完成", "已关闭"};

	private Trade() {
	}

	static Store st() {
		return Store.get();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- cart ------------------------------------------------------------------------------

	static JsonObject cartLine(Store.Account me, String skuId) {
		for (JsonObject l : me.cart) if (J.s(l, "sku_id").equals(skuId)) return l;
		return null;
	}

	static int cartCount(Store.Account me) {
		return me.cart.stream().mapToInt(l -> (int) J.d(l, "quantity")).sum();
	}

	static JsonObject cartGoods(Req r, JsonObject line) {
		JsonObject sku = Catalog.skuById(r, J.s(line, "sku_id"));
		JsonObject g = st().goods.get(J.s(sku, "goods_id"));
		JsonObject o = Catalog.goods(r, g);
		o.remove("main_image");
		o.addProperty("sku_id", J.s(sku, "sku_id"));
		o.addProperty("shopping_quantity", J.s(line, "quantity"));
		o.addProperty("sku_final_price", J.s(sku, "sku_final_price"));
		o.addProperty("sku_show_price", J.s(sku, "sku_final_price"));
		o.addProperty("add_cart_price", J.s(line, "price"));
		o.addProperty("sku_list_price", J.s(sku, "sku_price"));
		o.addProperty("sku_originally_price", J.s(sku, "sku_price"));
		o.addProperty("sku_repertory", J.s(sku, "sku_repertory"));
		o.addProperty("sku_status", "1");
		o.addProperty("is_can_selected", J.d(sku, "sku_repertory") > 0 ? 1 : 0); // the cart ticks and buys only goods it can select
		o.addProperty("color_name", J.s(sku, "color_name"));
		o.addProperty("size_name", J.s(sku, "size_name"));
		o.addProperty("main_img_id", "goods_" + J.s(g, "id"));
		o.addProperty("ctime", J.s(line, "ctime"));
		o.addProperty("goods_desc", 0);
		o.add("goods_image", Catalog.image(r, "goods_" + J.s(g, "id")));
		o.add("sku_props_str", J.a(J.o("颜色", J.s(sku, "color_name")), J.o("尺码", J.s(sku, "size_name"))));
		return o;
	}

	static JsonObject cartList(Req r) {
		Store.Account me = r.user();
		Map<String, JsonArray> byShop = new LinkedHashMap<>();
		for (JsonObject l : me.cart) byShop.computeIfAbsent(J.s(l, "shop_id"), k -> new JsonArray()).add(cartGoods(r, l));
		JsonArray shops = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
			JsonObject s = Catalog.shop(r, st().shops.get(e.getKey()));
			s.add("goods_list", e.getValue());
			s.addProperty("is_can_selected", 1);
			s.addProperty("has_coupon", shopCoupons(e.getKey()).isEmpty() ? "0" : "1"); // the row's 优惠券 opens the shop's coupons
			shops.add(s);
		}
		// guessed goods (the cart's footer, the empty wish list): near the cart's goods, else the wish list's, else those seen
		List<String> inCart = me.cart.stream().map(l -> J.s(l, "goods_id")).collect(Collectors.toList());
		List<String> leaveOut = new ArrayList<>(inCart);
		leaveOut.addAll(me.favGoods);
		List<String> of = !inCart.isEmpty() ? inCart : !me.favGoods.isEmpty() ? new ArrayList<>(me.favGoods) : new ArrayList<>(me.footprints);
		JsonArray guess = new JsonArray();
		for (JsonObject g : Catalog.related(of, leaveOut, 10)) {
			JsonObject o = Catalog.goods(r, g);
			o.addProperty("goods_desc", 0);
			o.add("goods_image", Catalog.image(r, "goods_" + J.s(g, "id")));
			o.addProperty("sku_final_price", J.s(o, "goods_price"));
			o.addProperty("sku_list_price", J.s(o, "list_price"));
			guess.add(o);
		}
		JsonObject data = J.o("guess_shoplist", J.a(J.o("goods_list", guess)),
				"banner", new JsonArray(), "price_reduction_count", 0, "count", cartCount(me), "cnt", cartCount(me));
		// an empty cart leaves its list out (the app shows 购物车是空的 only for an absent list); no goods here go invalid
		if (shops.size() > 0) data.add("effective_shoplist", shops);
		return J.ok(data);
	}

	/** Reads the app's "shopping" parameter: [{shop_id, groups:[{skus:[{sku_id, quantity}]}]}]. */
	static List<JsonObject> selection(Req r) {
		List<JsonObject> out = new ArrayList<>();
		String raw = r.s("shopping");
		if (raw.isEmpty()) {
			Store.Account me = r.user();
			if (me != null) for (JsonObject l : me.cart) out.add(J.o("sku_id", J.s(l, "sku_id"), "quantity", J.s(l, "quantity"), "shop_id", J.s(l, "shop_id")));
			return out;
		}
		for (JsonElement shop : JsonParser.parseString(raw).getAsJsonArray()) {
			JsonObject so = shop.getAsJsonObject();
			for (JsonElement grp : so.getAsJsonArray("groups"))
				for (JsonElement sku : grp.getAsJsonObject().getAsJsonArray("skus")) {
					JsonObject k = sku.getAsJsonObject().deepCopy();
					k.addProperty("path_id", J.s(grp.getAsJsonObject(), "path_id"));
					k.addProperty("shop_id", J.s(so, "shop_id"));
					k.addProperty("shop_coupon_id", J.s(so, "shop_coupon_id"));
					out.add(k);
				}
		}
		return out;
	}

	/** What the selection's shops ask of the receiver's identity card (the app's address form type): 0 nothing, 1 its number,
	 * 4 its number and the photos of both sides. */
	static int identityRequires(List<JsonObject> sel) {
		return sel.stream().mapToInt(k -> st().shops.containsKey(J.s(k, "shop_id")) ? (int) J.d(st().shops.get(J.s(k, "shop_id")), "identity_requires") : 0)
				.max().orElse(0);
	}

	static double amount(Req r, List<JsonObject> sel) {
		double sum = 0;
		for (JsonObject k : sel) {
			JsonObject sku = Catalog.skuById(r, J.s(k, "sku_id"));
			if (sku != null) sum += J.d(sku, "sku_final_price") * Math.max(1, J.d(k, "quantity"));
		}
		return sum;
	}

	// ---- coupons ---------------------------------------------------------------------------

	/** The coupons the account has taken and not used yet that an amount can use (any for -1). */
	static List<JsonObject> coupons(Store.Account me, double amount) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : st().arr("coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (!me.coupons.contains(J.s(c, "id")) || me.coupons.contains("used_" + J.s(c, "id"))) continue;
			double limit = J.d(c, "limit");
			if (amount >= 0 && amount < limit) continue;
			out.add(coupon(c));
		}
		return out;
	}

	/** The coupons a shop hands out: the seed's coupons that name it as their shop (the others are the platform's). */
	static List<JsonObject> shopCoupons(String shopId) {
		return StreamList.of(st().arr("coupons")).stream().filter(c -> J.s(c, "shop").equals(shopId)).collect(Collectors.toList());
	}

	/**
	 * A shop's coupons as the app's ShopCouponModel reads them (the cart's shop sheet, the shop page's coupon strip):
	 * collect_status 10 still to take, 20 taken by the caller.
	 */
	static List<JsonObject> shopCouponRows(Req r, String shopId) {
		JsonObject shop = st().shops.get(shopId);
		return shopCoupons(shopId).stream().map(c -> J.o("batch_no", J.s(c, "id"), "batch_id", J.s(c, "id"),
				"id", J.s(c, "id"), "shop_id", J.s(c, "shop"), "face_value", (int) J.d(c, "face"), "limit_value", (int) J.d(c, "limit"),
				"start_date", seconds(J.s(c, "start"), false), "end_date", seconds(J.s(c, "end"), true), "batch_status", 1, "remark", J.s(c, "name"),
				"coupon_name", J.s(c, "name"), "coupon_title", shop == null ? J.s(c, "name") : J.s(shop, "name"),
				"coupon_desc", "满" + J.s(c, "limit") + "减" + J.s(c, "face"), "show_desc", validity(c), "coupon_type", "2",
				"collect_status", r.user() != null && r.user().coupons.contains(J.s(c, "id")) ? 20 : 10)).collect(Collectors.toList());
	}

	/** A coupon row; show_desc is its validity (the rows show it as the time), status as the wallet reads it: 10 usable, 20 used. */
	static JsonObject coupon(JsonObject c) {
		return coupon(c, 10);
	}

	static JsonObject coupon(JsonObject c, int status) {
		return J.o("id", J.s(c, "id"), "coupon_no", J.s(c, "id"), "batch_id", J.s(c, "id"), "coupon_name", J.s(c, "name"),
				"coupon_title", J.s(c, "name"), "limit_value", J.d(c, "limit"), "face_value", J.s(c, "face"), "status", status,
				"coupon_desc", "满" + J.s(c, "limit") + "减" + J.s(c, "face"), "show_desc", validity(c),
				"start_date", seconds(J.s(c, "start"), false), "end_date", seconds(J.s(c, "end"), true), "coupon_type", 1, "shop_id", J.s(c, "shop"));
	}

	static String validity(JsonObject c) {
		return J.s(c, "start").replace('-', '.') + "-" + J.s(c, "end").replace('-', '.');
	}

	/** A day of the seed (yyyy-MM-dd, Beijing time) as the epoch seconds the app reads: its first second, or its last for an end; 0 when none. */
	static long seconds(String day, boolean end) {
		if (day.isEmpty()) return 0;
		long start = java.time.LocalDate.parse(day).atStartOfDay(java.time.ZoneId.of("Asia/Shanghai")).toEpochSecond();
		return end ? start + 24 * 3600 - 1 : start;
	}

	static double couponValue(Store.Account me, String id, double amount) {
		for (JsonObject c : coupons(me, amount)) if (J.s(c, "id").equals(id)) return J.d(c, "face_value");
		return 0;
	}

	// ---- addresses -------------------------------------------------------------------------

	static JsonObject address(Store.Account me, String id) {
		for (JsonObject a : me.addresses) if (J.s(a, "address_id").equals(id)) return a;
		return null;
	}

	static JsonObject fillAddress(Req r, JsonObject a) {
		for (String k : new String[]{"receiver", "province", "city", "district", "street", "mobile", "identity_card_number",
				"identity_card_positive", "identity_card_negative"})
			if (r.params.containsKey(k)) a.addProperty(k, r.s(k));
		a.addProperty("receiver_address", J.s(a, "province") + J.s(a, "city") + J.s(a, "district") + J.s(a, "street"));
		a.addProperty("mtime", now());
		if (!J.s(a, "identity_card_positive").isEmpty()) a.add("identity_card_positive_img", Users.uploaded(r, J.s(a, "identity_card_positive")));
		if (!J.s(a, "identity_card_negative").isEmpty()) a.add("identity_card_negative_img", Users.uploaded(r, J.s(a, "identity_card_negative")));
		return a;
	}

	static JsonObject addressList(Req r) {
		Store.Account me = r.user();
		JsonObject d = J.page(me.addresses, r, "list");
		d.addProperty("default_address_id", me.defaultAddress);
		return J.ok(d);
	}

	// ---- orders ----------------------------------------------------------------------------

	static JsonObject order(Store.Account me, String id) {
		for (JsonObject o : me.orders) if (J.s(o, "order_id").equals(id)) return o;
		return null;
	}

	static void setState(JsonObject o, String state) {
		o.addProperty("order_status", state);
		o.addProperty("order_state", state);
		o.addProperty("status_type", Integer.parseInt(state));
		o.addProperty("order_status_text", STATE_TEXT[Integer.parseInt(state)]);
		// type 1 counts down to data_for_type (epoch seconds): an unpaid order closes after 30 minutes; 0 shows the sub titles
		boolean unpaid = UNPAID.equals(state);
		o.add("status_type_info", J.o("type", unpaid ? 1 : 0, "title", STATE_TEXT[Integer.parseInt(state)], "sub_title1", unpaid ? "剩余" : "",
				"sub_title2", unpaid ? "自动关闭" : "", "data_for_type", unpaid ? String.valueOf(System.currentTimeMillis() / 1000 + 1800) : ""));
		JsonArray buttons = new JsonArray();
		switch (state) {
			// button_id as the order rows read it: 1 pay, 2 cancel, 3 buy again, 4 delete, 6 logistics,
			// 7 received, 8 delay receiving, 9 review, 10 see the review, 11 remind to ship
			case UNPAID:
				buttons.add(button(2, "取消订单"));
				buttons.add(button(1, "去付款"));
				break;
			case PAID:
				buttons.add(button(11, "提醒发货"));
				break;
			case SHIPPED:
				buttons.add(button(6, "查看物流"));
				buttons.add(button(8, "延长收货"));
				buttons.add(button(7, "确认收货"));
				break;
			case DONE:
				buttons.add(button(9, "评价"));
				buttons.add(button(3, "再次购买"));
				break;
			default:
				buttons.add(button(4, "删除订单"));
		}
		o.add("button_list", buttons);
		// the list row's head offers 删除订单 (delete_text) where its buttons don't: a closed order has its 删除订单 button
		o.addProperty("is_can_delete", DONE.equals(state) ? 1 : 0);
		o.addProperty("mtime", now());
	}

	/** The review page's tags, one group a star (1 to 5): its title, then its keywords; a keyword's id is star * 10 + place. */
	static final String[][] REVIEW_TAGS = {{"非常差", "与描述不符", "质量差"}, {"差", "做工一般", "发货慢"}, {"一般", "还可以", "物流一般"},
			{"好", "质量好", "发货快"}, {"非常好", "正品", "包装好", "会回购"}};

	/** The words of a star count (3: 一般; the app sends whole stars), as the review page titles its tags. */
	static String scoreTitle(String score) {
		return score.matches("[1-5]") ? REVIEW_TAGS[score.charAt(0) - '1'][0] : "";
	}

	static String reviewKeyword(String id) {
		if (!id.matches("[1-5][1-9]")) return "";
		String[] tags = REVIEW_TAGS[id.charAt(0) - '1'];
		int k = id.charAt(1) - '0';
		return k < tags.length ? tags[k] : "";
	}

	static JsonObject button(int id, String title) {
		// button_style_type 0 the red button, 1 the white one: 去付款 stands out
		return J.o("button_id", id, "button_style_type", id == 1 ? 0 : 1, "title", title, "redirect_url", "", "extend_text", "");
	}

	/** Creates one order per shop of the selection; the cart lines bought are removed. */
	static List<JsonObject> createOrders(Req r, Store.Account me, List<JsonObject> sel, JsonObject addr, String couponId) {
		Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
		for (JsonObject k : sel) byShop.computeIfAbsent(J.s(k, "shop_id"), x -> new ArrayList<>()).add(k);
		double total = amount(r, sel);
		double discount = couponValue(me, couponId, total);
		if (discount > 0) me.coupons.add("used_" + couponId);
		String payId = "P" + st().newId();
		List<JsonObject> made = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : byShop.entrySet()) {
			String oid = st().newId();
			JsonArray items = new JsonArray(), goods = new JsonArray();
			int count = 0;
			for (JsonObject k : e.getValue()) {
				JsonObject sku = Catalog.skuById(r, J.s(k, "sku_id"));
				if (sku == null) continue;
				JsonObject g = st().goods.get(J.s(sku, "goods_id"));
				int q = (int) Math.max(1, J.d(k, "quantity"));
				count += q;
				g.addProperty("stock", Math.max(0, Catalog.stockOf(g) - q));
				g.addProperty("sales", (long) J.d(g, "sales") + q);
				JsonObject item = J.o("id", J.s(sku, "sku_id"), "order_id", oid, "goods_id", J.s(g, "id"), "goods_name", J.s(g, "name"),
						"sku_id", J.s(sku, "sku_id"), "shopping_quantity", String.valueOf(q), "quantity", q,
						"sku_final_price_cny", J.s(sku, "sku_final_price"), "goods_display_final_price_cny", J.s(sku, "sku_final_price"),
						"main_image", Catalog.image(r, "goods_" + J.s(g, "id")), "remark", J.s(k, "remark"),
						"sku_props_list", sku.get("sku_props_list"));
				items.add(item);
				goods.add(item);
				JsonObject line = cartLine(me, J.s(sku, "sku_id"));
				if (line != null) me.cart.remove(line);
			}
			double sum = amount(r, e.getValue()), ship = fee(J.s(e.getValue().get(0), "path_id"));
			double cut = discount * (total == 0 ? 0 : sum / total);
			JsonObject shop = Catalog.shop(r, st().shops.get(e.getKey()));
			JsonObject o = J.o("order_id", oid, "pay_id", payId, "shop_id", e.getKey(), "order_create_date", now(), "ctime", now(),
					"total_amount", J.money(sum), "goods_amount", J.money(sum), "coupon_amount", J.money(cut),
					"payable_amount", J.money(sum + ship - cut), "shipping_fee", J.money(ship), "pay_text", "实付款",
					"express_name", J.s(carrier(J.s(e.getValue().get(0), "path_id")), "name"),
					"items", items, "goods", goods, "order_goods_total", count, "order_goods_total_text", "共" + count + "件商品",
					"shop", J.a(J.o("shop_id", e.getKey(), "group_id", J.s(shop, "group_id"), "group_name", J.s(shop, "shop_name"),
							"avatar", J.s(shop, "shop_logo"), "group_status", "1", "is_franchise", 0, "is_super_great", "0")),
					"order_express", addr == null ? null : expressOf(addr), "express", addr == null ? null : expressOf(addr),
					"logistics", new JsonArray(), "newest_express_info", J.o("tracking_date", "", "tracking_message", ""),
					"quality_guarantee_info", J.o("image_url", r.img("quality"), "image_redirect_url", ""), "delay_times", 0, "is_merge_order", 0, "delete_text", "删除订单", "paid", false);
			setState(o, UNPAID);
			me.orders.add(0, o);
			made.add(o);
		}
		return made;
	}

	/** An order's titled text rows (the order page's footer): its own number and time. */
	static JsonArray textRows(JsonObject o) {
		return J.a(J.o("title", "订单编号", "text", J.s(o, "order_id"), "text_type", 1),
				J.o("title", "下单时间", "text", J.s(o, "order_create_date"), "text_type", 1));
	}

	static JsonObject expressOf(JsonObject a) {
		JsonObject e = a.deepCopy();
		e.addProperty("express_type", "1");
		return e;
	}

	/**
	 * An order as a list row: once paid, its newest tracking line, and its 查看物流 button opening the
	 * logistics page (a web page of the backend).
	 */
	static JsonObject listRow(Req r, JsonObject o) {
		JsonObject row = o.deepCopy();
		String state = J.s(o, "order_status");
		if (UNPAID.equals(state) || CLOSED.equals(state)) return row;
		row.add("newest_express_info", trail(o, DONE.equals(state)).get(0));
		for (JsonElement b : row.getAsJsonArray("button_list"))
			if (J.s(b.getAsJsonObject(), "button_id").equals("6"))
				b.getAsJsonObject().addProperty("redirect_url", r.base + "page/logistics?order_id=" + J.s(o, "order_id") + "&access_token=" + r.token());
		return row;
	}

	static List<JsonObject> ordersByStatus(Store.Account me, String status) {
		return me.orders.stream().filter(o -> !J.s(o, "deleted").equals("1"))
				.filter(o -> status.isEmpty() || status.equals("0") || status.equals(J.s(o, "order_status")))
				.collect(Collectors.toList());
	}

	/** The list with the unpaid orders of one payment (pay_id, several shops) shown as one merged order (is_merge_order, its id the
	 * pay id) until paid, as the app's order list reads them. */
	static List<JsonObject> merged(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		Map<String, JsonObject> byPay = new LinkedHashMap<>();
		for (JsonObject o : list) {
			String pay = J.s(o, "pay_id");
			if (!UNPAID.equals(J.s(o, "order_status")) || list.stream().filter(x -> UNPAID.equals(J.s(x, "order_status")) && J.s(x, "pay_id").equals(pay)).count() < 2) {
				out.add(o);
				continue;
			}
			JsonObject m = byPay.get(pay);
			if (m == null) {
				m = o.deepCopy();
				m.addProperty("order_id", pay);
				m.addProperty("is_merge_order", 1);
				m.addProperty("merge_order_group_name", "合并付款");
				for (String k : new String[]{"shop", "items", "goods"}) m.add(k, new JsonArray());
				for (String k : new String[]{"total_amount", "goods_amount", "coupon_amount", "payable_amount", "shipping_fee"}) m.addProperty(k, "0.00");
				m.addProperty("order_goods_total", 0);
				byPay.put(pay, m);
				out.add(m);
			}
			for (String k : new String[]{"shop", "items", "goods"}) m.getAsJsonArray(k).addAll(o.getAsJsonArray(k).deepCopy());
			for (String k : new String[]{"total_amount", "goods_amount", "coupon_amount", "payable_amount", "shipping_fee"})
				m.addProperty(k, J.money(J.d(m, k) + J.d(o, k)));
			m.addProperty("order_goods_total", (int) (J.d(m, "order_goods_total") + J.d(o, "order_goods_total")));
			m.addProperty("order_goods_total_text", "共" + J.s(m, "order_goods_total") + "件商品");
		}
		return out;
	}

	/** The after-sales request of an order's goods (its item id), or null. */
	static JsonObject refund(JsonObject o, String itemId) {
		if (o.has("refunds")) for (JsonElement e : o.getAsJsonArray("refunds")) if (J.s(e.getAsJsonObject(), "item_id").equals(itemId)) return e.getAsJsonObject();
		return null;
	}

	static JsonObject orderCmd(Req r, String from, String to, String err) {
		Store.Account me = r.user();
		JsonObject o = order(me, r.any("order_id", "orderId", "id"));
		List<JsonObject> group = payGroup(r);
		if (o == null && group.size() > 1) { // a merged order (its pay id): all of its shops' orders
			if (group.stream().anyMatch(x -> !from.contains(J.s(x, "order_status")))) return J.err(400, err);
			group.forEach(x -> setState(x, to));
			return J.ok(merged(group).get(0));
		}
		if (o == null) return J.err(404, "订单不存在");
		if (!from.contains(J.s(o, "order_status"))) return J.err(400, err);
		setState(o, to);
		if (DONE.equals(to)) o.add("logistics", trail(o, true));
		return J.ok(o);
	}

	static JsonArray trail(JsonObject o, boolean received) {
		JsonArray t = new JsonArray();
		if (received) t.add(J.o("tracking_date", now(), "tracking_message", "已签收"));
		if (o.has("ship_time")) t.add(J.o("tracking_date", J.s(o, "ship_time"), "tracking_message", "买手已发货，运单号HG" + J.s(o, "order_id")));
		if (!UNPAID.equals(J.s(o, "order_status")) && !CLOSED.equals(J.s(o, "order_status")))
			t.add(J.o("tracking_date", J.s(o, "paid_time"), "tracking_message", "买手已接单，等待发货"));
		t.add(J.o("tracking_date", J.s(o, "order_create_date"), "tracking_message", "订单已提交"));
		return t;
	}

	// ---- routes ----------------------------------------------------------------------------

	static void register() {
		route(auth(Trade::cartList), "shopping_trolley/get_list");
		route(auth(r -> J.ok(J.o("cnt", cartCount(r.user()), "count", cartCount(r.user())))), "shopping_trolley/Get_Count");
		route(auth(r -> {
			Store.Account me = r.user();
			JsonObject sku = Catalog.skuById(r, r.s("sku_id"));
			if (sku == null) return J.err(404, "商品规格不存在");
			int q = Math.max(1, r.i("shopping_quantity", 1));
			JsonObject line = cartLine(me, J.s(sku, "sku_id"));
			int have = line == null ? 0 : (int) J.d(line, "quantity");
			if ("subnum".equals(r.s("op"))) { // the cart's minus button: op=subnum takes q off the line
				if (line == null || have - q < 1) return J.err(40302, "数量不能少于1件");
				line.addProperty("quantity", have - q);
				return J.ok(J.o("cnt", cartCount(me), "count", cartCount(me)));
			}
			if (have + q > J.d(sku, "sku_repertory")) return J.err(40301, "库存不足");
			if (line == null) {
				me.cart.add(0, J.o("sku_id", J.s(sku, "sku_id"), "goods_id", J.s(sku, "goods_id"), "shop_id", J.s(sku, "shop_id"),
						"quantity", q, "price", J.s(sku, "sku_final_price"), "ctime", now()));
			} else {
				line.addProperty("quantity", have + q);
			}
			return J.ok(J.o("cnt", cartCount(me), "count", cartCount(me)));
		}), "shopping_trolley/add_goods");
		route(auth(r -> {
			Store.Account me = r.user();
			String list = r.any("sku_list", "sku_id").replace("[", "").replace("]", "");
			int removed = 0;
			for (String s : list.split(",")) {
				JsonObject line = cartLine(me, s.trim());
				if (line != null && me.cart.remove(line)) removed++;
			}
			return removed == 0 ? J.err(404, "购物车里没有这些商品") : J.ok(J.o("cnt", cartCount(me)));
		}), "shopping_trolley/remove_goods");
		route(auth(r -> {
			Store.Account me = r.user();
			String oldSku = r.any("old_sku_id", "sku_id");
			JsonObject line = cartLine(me, oldSku);
			JsonObject sku = Catalog.skuById(r, r.s("sku_id"));
			if (line == null || sku == null) return J.err(404, "购物车里没有这件商品");
			int q = Math.max(1, r.i("shopping_quantity", (int) J.d(line, "quantity")));
			if (q > J.d(sku, "sku_repertory")) return J.err(40301, "库存不足");
			JsonObject other = cartLine(me, J.s(sku, "sku_id"));
			if (other != null && other != line) {
				me.cart.remove(line);
				other.addProperty("quantity", q);
			} else {
				line.addProperty("sku_id", J.s(sku, "sku_id"));
				line.addProperty("quantity", q);
			}
			return J.ok(J.o("cnt", cartCount(me)));
		}), "shopping_trolley/Change_goods");
		route(auth(r -> {
			List<JsonObject> sel = selection(r);
			double sum = amount(r, sel);
			JsonArray shops = new JsonArray();
			sel.stream().map(k -> J.s(k, "shop_id")).distinct().forEach(s -> shops.add(J.o("shop_id", s, "coupon_title", "", "coupon_desc", "")));
			String show = J.money(sum);
			return J.ok(J.o("show_amount", show, "goods_max", 99, "freight_desc", "(不含运费)",
					"amount_comment", "", "amount_comment_list", J.a(J.o("title", "商品金额", "amount", show)),
					"shop_extend_info", shops, "platform_coupon_info", J.o("title", "", "desc", "")));
		}), "order/calcuPrice");

		// checkout
		route(auth(r -> {
			Store.Account me = r.user();
			List<JsonObject> sel = selection(r);
			if (sel.isEmpty()) return J.err(400, "请选择商品");
			Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
			for (JsonObject k : sel) byShop.computeIfAbsent(J.s(k, "shop_id"), x -> new ArrayList<>()).add(k);
			JsonArray shops = new JsonArray();
			double total = 0, freight = 0;
			for (Map.Entry<String, List<JsonObject>> e : byShop.entrySet()) {
				JsonArray skus = new JsonArray();
				for (JsonObject k : e.getValue()) {
					JsonObject sku = Catalog.skuById(r, J.s(k, "sku_id"));
					if (sku == null) continue;
					JsonObject g = st().goods.get(J.s(sku, "goods_id"));
					String p = J.s(sku, "sku_final_price"), lp = J.s(sku, "sku_price");
					skus.add(J.o("id", J.s(sku, "sku_id"), "goods_id", J.s(g, "id"), "sku_id", J.s(sku, "sku_id"), "goods_name", J.s(g, "name"),
							"goods_desc", J.s(g, "desc"), "color_name", J.s(sku, "color_name"), "size_name", J.s(sku, "size_name"),
							"category_name", Catalog.catName(J.s(g, "sub")), "brand_name", J.s(Catalog.brandOf(g), "name"),
							"shopping_quantity", (int) Math.max(1, J.d(k, "quantity")), "sku_list_price", lp, "sku_list_price_cny", lp,
							"sku_final_price", p, "sku_final_price_cny", p, "currency_unit", "¥", "remark", J.s(k, "remark"),
							"sku_props_str", J.a(J.o("颜色", J.s(sku, "color_name")), J.o("尺码", J.s(sku, "size_name"))),
							"sku_props_list", sku.get("sku_props_list"), "main_image", Catalog.image(r, "goods_" + J.s(g, "id")),
							"images", J.a(Catalog.image(r, "goods_" + J.s(g, "id"))), "goods_icons", new JsonArray()));
				}
				double sum = amount(r, e.getValue()), fee = fee(J.s(e.getValue().get(0), "path_id"));
				total += sum;
				freight += fee;
				JsonObject shop = Catalog.shop(r, st().shops.get(e.getKey()));
				JsonObject express = expressOptions(J.s(e.getValue().get(0), "path_id"));
				shops.add(J.o("shop_id", e.getKey(), "shop_name", J.s(shop, "shop_name"), "group_header", J.s(shop, "group_header"),
						"city_name", J.s(shop, "city"), "is_franchise", 0, "express_info", new JsonArray(), "shop_coupon_info", new JsonArray(),
						"shop_coupon_id", "", "selectable_express", express, "groups", J.a(J.o("skus", skus, "express_info", express)),
						"fee_info", J.o("goods_amount", J.money(sum), "shop_coupon_amount", "0.00", "coupon_amount", "0.00",
								"payable_amount", J.money(sum + fee), "total_amount_unfreight", J.money(sum), "tariff_amount", "0.00",
								"total_amount", J.money(sum + fee))));
			}
			JsonObject addr = address(me, me.defaultAddress);
			if (addr == null && !me.addresses.isEmpty()) addr = me.addresses.get(0);
			// the app takes the first coupon of the list as the chosen one: the one asked for (coupon_id), a
			// "not used" row for -1, or the first usable coupon when none was asked for yet
			List<JsonObject> cs = coupons(me, total);
			String cid = r.params.containsKey("coupon_id") ? r.s("coupon_id") : cs.isEmpty() ? "" : J.s(cs.get(0), "id");
			cs.sort(Comparator.comparing(c -> J.s(c, "id").equals(cid) ? 0 : 1));
			if ("-1".equals(cid) && !cs.isEmpty()) cs.add(0, J.o("id", "", "face_value", "0", "coupon_name", "不使用"));
			double cut = couponValue(me, cid, total);
			return J.ok(J.o("show_registration_agreement", 0, "addr_info", addr, "identity_requires", identityRequires(sel), "order_confirm_tips", "",
					"platform_coupon_info", J.list(cs), "paychannel_info", channels(r), "shop_list", shops,
					"fee_info", J.o("goods_amount", total, "freight_amount", freight, "show_amount", J.money(total + freight - cut),
							"total_amount", J.money(total + freight - cut), "amount_comment", freight > 0 ? "含运费" + J.money(freight) : "",
							"goods_amount_unshopcoupon", total)));
		}), "order/orderConfirm");
		route(auth(r -> {
			Store.Account me = r.user();
			List<JsonObject> sel = selection(r);
			if (sel.isEmpty()) return J.err(400, "请选择商品");
			JsonObject addr = address(me, r.any("addr_id", "address_id"));
			if (addr == null) return J.err(40911, "请填写收货地址");
			// customs clearance of a shop that asks for it (seed: identity_requires) needs the receiver's ID card number, and
			// for 4 its photos too (the app's codes: 40911 both missing, 40913 the photos, 40912 the number)
			boolean noNumber = J.s(addr, "identity_card_number").isEmpty();
			if (identityRequires(sel) == 4 && (J.s(addr, "identity_card_positive").isEmpty() || J.s(addr, "identity_card_negative").isEmpty()))
				return noNumber ? J.err(40911, "请补充收货人的身份证号码和照片") : J.err(40913, "请补充收货人的身份证照片");
			if (identityRequires(sel) > 0 && noNumber) return J.err(40912, "请补充收货人的身份证号码");
			for (JsonObject k : sel) {
				JsonObject sku = Catalog.skuById(r, J.s(k, "sku_id"));
				if (sku == null) return J.err(404, "商品规格不存在");
				if (J.d(k, "quantity") > J.d(sku, "sku_repertory")) return J.err(40301, "库存不足：" + J.s(sku, "goods_name"));
			}
			List<JsonObject> made = createOrders(r, me, sel, addr, r.s("coupon_id"));
			return J.ok(payAnswer(made));
		}), "order/createNew");

		// payment: the pay group (pay_id, or one order) is paid through a stand-in channel that never marks it paid
		route(auth(r -> {
			List<JsonObject> os = payGroup(r);
			double sum = os.stream().filter(o -> UNPAID.equals(J.s(o, "order_status"))).mapToDouble(o -> J.d(o, "payable_amount")).sum();
			return J.ok(J.o("payAmount", J.money(sum), "gateWayList", channels(r), "helpList", J.a(J.o("name", "用户协议", "link", r.base + "page/agreement?name=agreement"),
					J.o("name", "消费者告知书", "link", r.base + "page/agreement?name=customer_notice")),
					"quality_guarantee_info", J.o("image_url", r.img("quality"))));
		}), "order_pay/GetChannelListNew");
		route(auth(r -> {
			List<JsonObject> os = payGroup(r);
			if (os.isEmpty()) return J.err(404, "订单不存在");
			if (os.stream().noneMatch(o -> UNPAID.equals(J.s(o, "order_status")))) return J.err(400, "订单无需支付");
			return J.ok(payAnswer(os));
		}), "order_pay/orderPay");
		route(auth(r -> {
			List<JsonObject> os = payGroup(r);
			if (os.isEmpty()) return J.err(404, "订单不存在");
			if (os.stream().noneMatch(o -> UNPAID.equals(J.s(o, "order_status")))) return J.err(400, "订单无需支付");
			String bank = r.any("bank_code", "bankCode");
			String id = J.s(os.get(0), "pay_id");
			// The stand-in pay SDKs answer "unpaid"; the order stays unpaid unless /test/mark_paid is called.
			String body = bank.startsWith("WECHAT") ? J.GSON.toJson(J.o("partnerid", "stand-in", "prepayid", id, "noncestr", id,
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stand-in")) : "stand-in:" + id;
			return J.ok(J.o("bankcode", bank, "body", body));
		}), "order_pay/GeneralPayInfo", "stock/pay/GeneralPayInfo");

		// test-only admin path: the one place that marks an order paid (a test's own call)
		route(r -> {
			for (Store.Account a : st().accounts.values()) {
				JsonObject o = order(a, r.any("order_id"));
				if (o != null && UNPAID.equals(J.s(o, "order_status"))) {
					setState(o, PAID);
					o.addProperty("paid", true);
					o.addProperty("paid_time", now());
					return J.ok(o);
				}
			}
			return J.err(404, "no unpaid order " + r.s("order_id"));
		}, "test/mark_paid");
		// test-only admin path: every account, cart, order and message back to the seed
		route(r -> {
			Store.reset();
			return J.ok(null);
		}, "test/reset");
		// test-only admin path: the shop ships a paid order
		route(r -> {
			for (Store.Account a : st().accounts.values()) {
				JsonObject o = order(a, r.any("order_id"));
				if (o != null && PAID.equals(J.s(o, "order_status"))) {
					setState(o, SHIPPED);
					o.addProperty("ship_time", now());
					return J.ok(o);
				}
			}
			return J.err(404, "no paid order " + r.s("order_id"));
		}, "test/mark_shipped");

		// coupons
		route(auth(r -> {
			// the coupons that the order's amount can use: the app sends it as total_amount
			String a = r.any("total_amount", "goods_amount");
			List<JsonObject> cs = coupons(r.user(), a.isEmpty() ? -1 : Double.parseDouble(a));
			// a shop's coupon serves only that shop's goods: the shop asked for, else the shops of the order
			Set<String> shops = new HashSet<>();
			if (!r.s("shop_id").isEmpty()) shops.add(r.s("shop_id"));
			else if (!r.s("shopping").isEmpty())
				for (JsonElement e : JsonParser.parseString(r.s("shopping")).getAsJsonArray()) shops.add(J.s(e.getAsJsonObject(), "shop_id"));
			cs.removeIf(c -> r.s("shop_id").isEmpty() ? !J.s(c, "shop_id").isEmpty() && !shops.contains(J.s(c, "shop_id")) : !shops.contains(J.s(c, "shop_id")));
			return J.ok(J.page(cs, r, "list"));
		}), "coupon/GetAvailableCouponList", "shop_coupon/UserShopCoupons");
		// the wallet: the coupons this account has taken, the used ones marked used
		route(auth(r -> J.ok(J.page(StreamList.of(st().arr("coupons")).stream().filter(c -> r.user().coupons.contains(J.s(c, "id")))
				.map(c -> coupon(c, r.user().coupons.contains("used_" + J.s(c, "id")) ? 20 : 10)).collect(Collectors.toList()), r, "list"))), "coupon/couponList");
		// the goods page's coupon line: the account's coupons that the goods' price can use
		route(auth(r -> {
			JsonObject g = st().goods.get(r.s("goods_id"));
			List<JsonObject> cs = g == null ? new ArrayList<>() : coupons(r.user(), J.d(g, "price"));
			JsonObject d = J.page(cs, r, "list");
			d.addProperty("coupon_desc", cs.isEmpty() ? "" : "可用优惠券：" + cs.stream().map(c -> J.s(c, "coupon_desc")).collect(Collectors.joining("，")));
			return J.ok(d);
		}), "coupon/getAvailableCouponByGoodsId");
		// the coupons a shop hands out, as the cart's shop sheet shows them
		route(r -> J.ok(J.list(shopCouponRows(r, r.s("shop_id")))), "shop_coupon/ViewShopCoupons");
		route(r -> {
			for (JsonElement e : st().arr("coupons"))
				if (J.s(e.getAsJsonObject(), "id").equals(r.any("batch_id", "coupon_id"))) {
					JsonObject c = coupon(e.getAsJsonObject());
					return J.ok(J.o("batch_id", J.s(c, "batch_id"), "coupon_desc", J.s(c, "coupon_desc"), "coupon_name", J.s(c, "coupon_name"),
							"start_date", J.s(c, "start_date"), "end_date", J.s(c, "end_date"), "coupon_title", J.s(c, "coupon_title"),
							"face_value", J.s(c, "face_value"), "show_desc", J.s(c, "show_desc")));
				}
			return J.err(404, "优惠券不存在");
		}, "shop_coupon/GetShopCouponInfoByBatchId");
		route(auth(r -> {
			String id = r.any("coupon_id", "batch_id", "id");
			for (JsonElement e : st().arr("coupons"))
				if (J.s(e.getAsJsonObject(), "id").equals(id)) {
					r.user().coupons.add(id);
					return J.ok(J.o("status", 1, "coupon", coupon(e.getAsJsonObject())));
				}
			return J.err(404, "优惠券不存在");
		}), "coupon/CollectCouponByUser", "coupon/collect", "shop_coupon/CollectCoupon", "live/Collect_live_coupon");
		// the floating coupon offer: the first platform coupon the account has not taken yet
		route(r -> {
			for (JsonObject c : StreamList.of(st().arr("coupons")))
				if (J.s(c, "shop").isEmpty() && (r.user() == null || !r.user().coupons.contains(J.s(c, "id"))))
					return J.ok(J.o("coupon_value", J.s(c, "face"), "coupon_validity_text", J.s(c, "start") + "至" + J.s(c, "end"),
							"coupon_type_text", "满" + J.s(c, "limit") + "可用", "batch_no", J.s(c, "id")));
			return J.ok(null);
		}, "coupon/couponFloat");

		// orders
		route(auth(r -> {
			Store.Account me = r.user();
			String status = r.s("status");
			List<JsonObject> list = merged(ordersByStatus(me, status));
			if (!r.s("order_id").isEmpty()) list = list.stream().filter(o -> J.s(o, "order_id").equals(r.s("order_id")) || J.s(o, "pay_id").equals(r.s("order_id")))
					.collect(Collectors.toList());
			JsonObject d = J.page(list.stream().map(o -> listRow(r, o)).collect(Collectors.toList()), r, "list");
			JsonArray counts = new JsonArray();
			for (int i = 0; i <= 4; i++) {
				String s = i == 0 ? "0" : String.valueOf(i);
				counts.add(J.o("status", i, "title", i == 0 ? "全部" : STATE_TEXT[i], "count", merged(ordersByStatus(me, s)).size()));
			}
			d.add("order_status_list", counts);
			return J.ok(d);
		}), "v8/order/Get_user_order_list", "order/get_list");
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			return o == null ? J.err(404, "订单不存在") : J.ok(o);
		}), "order/get_detail");
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			return o == null ? J.err(404, "订单不存在") : J.ok(J.o("order_id", J.s(o, "order_id"), "order_num", J.s(o, "order_goods_total_text"),
					"order_status", J.s(o, "order_status_text"), "order_ctime", J.s(o, "order_create_date"), "avatar", r.img("goods_" + J.s(o.getAsJsonArray("items").get(0).getAsJsonObject(), "goods_id"))));
		}), "order/get_detail4IM");
		// the order page: the address with the latest tracking line, the order, and its total with the buttons
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			List<JsonObject> group = o == null && "1".equals(r.s("is_merge_order")) ? payGroup(r) : new ArrayList<>();
			if (group.size() > 1) o = merged(group).get(0); // a merged order, by its pay id
			if (o == null) return J.err(404, "订单不存在");
			JsonObject last = trail(o, DONE.equals(J.s(o, "order_status"))).get(0).getAsJsonObject();
			JsonObject ex = o.get("order_express").isJsonObject() ? o.getAsJsonObject("order_express").deepCopy() : new JsonObject();
			ex.addProperty("identity_card_update_flag", "0");
			ex.addProperty("identity_card_update_time", "");
			ex.add("newest_express_info", last);
			ex.addProperty("newest_express_info_text", J.s(last, "tracking_message"));
			JsonObject item = o.deepCopy();
			// after sales of a paid order: each goods' button opens the after-sales page of the item (the app's web view)
			if (!UNPAID.equals(J.s(o, "order_status")) && !CLOSED.equals(J.s(o, "order_status")))
				for (JsonElement it : item.getAsJsonArray("items")) {
					JsonObject i = it.getAsJsonObject();
					i.addProperty("return_btn_text", refund(o, J.s(i, "id")) == null ? "申请售后" : "售后处理中");
					i.addProperty("return_url", r.base + "page/after_sale?item_id=" + J.s(i, "id") + "&order_id=" + J.s(o, "order_id") + "&access_token=" + r.token());
				}
			item.add("order_text_list", textRows(o));
			item.addProperty("shop_coupon_amount", "0.00");
			item.addProperty("send_desc", "");
			item.addProperty("transport_desc", "");
			JsonArray list = J.a(item);
			if (group.size() > 1) { // a merged order lists its shops' orders
				list = new JsonArray();
				for (JsonObject x : group) {
					JsonObject each = x.deepCopy();
					for (String k : new String[]{"shop_coupon_amount", "send_desc", "transport_desc"}) each.add(k, item.get(k));
					each.add("order_text_list", textRows(x));
					list.add(each);
				}
			}
			return J.ok(J.o("express", ex, "list", list, "order_total", J.o("order_id", J.s(o, "order_id"),
					"payable_amount", J.s(o, "payable_amount"), "pay_text", J.s(o, "pay_text"), "button_list", o.get("button_list"),
					"quality_guarantee_info", J.o("image_url", r.img("quality"), "image_redirect_url", ""),
					"rights_protection_info", new JsonArray(), "rights_protection_text", "")));
		}), "v8/order/Get_user_order_detail");
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			if (o == null) return J.err(404, "订单不存在");
			JsonArray lines = new JsonArray();
			for (JsonElement t : trail(o, DONE.equals(J.s(o, "order_status")))) {
				JsonObject l = t.getAsJsonObject().deepCopy();
				l.addProperty("show_type", lines.size() == 0 ? 2 : 0);
				l.addProperty("style_type", 0);
				l.add("official_web", null);
				lines.add(l);
			}
			String no = UNPAID.equals(J.s(o, "order_status")) ? "" : "HG" + J.s(o, "order_id");
			return J.ok(J.o("logistics", J.a(J.o("logistics_company", J.s(o, "express_name"), "logistics_company_text", "物流公司：",
					"logistics_number", no, "logistics_number_text", "运单号：", "express_info", lines)),
					"order_total", J.o("quality_guarantee_info", J.o("image_url", r.img("quality"), "image_redirect_url", ""))));
		}), "v8/order/Get_user_order_logistics");
		route(auth(r -> orderCmd(r, UNPAID, CLOSED, "订单不能取消")), "order/cancel");
		route(auth(r -> orderCmd(r, PAID + SHIPPED, DONE, "订单不能确认收货")), "order/gotit");
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			if (o == null) return J.err(404, "订单不存在");
			if (!SHIPPED.equals(J.s(o, "order_status"))) return J.err(400, "只有待收货的订单可以延长收货");
			if (J.d(o, "delay_times") >= 1) return J.err(400, "已延长过收货时间");
			o.addProperty("delay_times", 1);
			return J.ok(o);
		}), "order/orderReceiveDelay");
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			if (o == null) return J.err(404, "订单不存在");
			if (!DONE.equals(J.s(o, "order_status")) && !CLOSED.equals(J.s(o, "order_status"))) return J.err(400, "订单不能删除");
			o.addProperty("deleted", "1");
			return J.ok(null);
		}), "order/delete");
		route(auth(r -> {
			Store.Account me = r.user();
			JsonObject o = order(me, r.any("order_id", "orderId"));
			if (o == null) return J.err(404, "订单不存在");
			JsonArray added = new JsonArray(), invalid = new JsonArray();
			for (JsonElement it : o.getAsJsonArray("items")) {
				JsonObject item = it.getAsJsonObject();
				JsonObject sku = Catalog.skuById(r, J.s(item, "sku_id"));
				if (sku == null || J.d(sku, "sku_repertory") <= 0) {
					invalid.add(J.o("goods_id", J.s(item, "goods_id"), "goods_name", J.s(item, "goods_name"), "main_image", item.get("main_image")));
					continue;
				}
				JsonObject line = cartLine(me, J.s(sku, "sku_id"));
				if (line == null) me.cart.add(0, J.o("sku_id", J.s(sku, "sku_id"), "goods_id", J.s(sku, "goods_id"),
						"shop_id", J.s(sku, "shop_id"), "quantity", 1, "price", J.s(sku, "sku_final_price"), "ctime", now()));
				added.add(J.s(sku, "sku_id"));
			}
			return J.ok(J.o("status", added.size() > 0 ? 1 : 0, "message", added.size() > 0 ? "已加入购物车" : "商品已售罄",
					"reminder", invalid.size() == 0 ? null : J.o("title", "部分商品已失效", "sub_title", "其余商品已加入购物车"),
					"invalid_list", invalid, "join_trolley_list", added));
		}), "v8/order/Order_buy_again");
		route(auth(r -> {
			Store.Account me = r.user();
			for (JsonObject o : me.orders)
				for (JsonElement it : o.getAsJsonArray("items"))
					if (J.s(it.getAsJsonObject(), "id").equals(r.any("item_id"))) {
						if (UNPAID.equals(J.s(o, "order_status")) || CLOSED.equals(J.s(o, "order_status"))) return J.err(400, "订单不能退款");
						if (refund(o, J.s(it.getAsJsonObject(), "id")) != null) return J.err(400, "该商品已申请售后");
						JsonObject req = J.o("request_id", st().newId(), "refund_type", "1", "goods_name", J.s(it.getAsJsonObject(), "goods_name"),
								"goods_main_image", r.img("goods_" + J.s(it.getAsJsonObject(), "goods_id")), "requested_refund",
								J.s(it.getAsJsonObject(), "sku_final_price_cny"), "price", J.s(it.getAsJsonObject(), "sku_final_price_cny"),
								"quantity", r.s("quantity"), "shop_id", J.s(o, "shop_id"), "ctime", now(), "state", "1", "state_desc", "退款审核中",
								"order_id", J.s(o, "order_id"), "item_id", J.s(it.getAsJsonObject(), "id"), "b2c_flag", "0", "properties", it.getAsJsonObject().get("sku_props_list"),
								"group_name", J.s(st().shops.get(J.s(o, "shop_id")), "name"), "group_header", r.img("shop_" + J.s(o, "shop_id")));
						if (!o.has("refunds")) o.add("refunds", new JsonArray());
						o.getAsJsonArray("refunds").add(req);
						return J.ok(req);
					}
			return J.err(404, "订单商品不存在");
		}), "order/rejected");
		route(auth(r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : r.user().orders) if (o.has("refunds")) for (JsonElement e : o.getAsJsonArray("refunds")) list.add(e.getAsJsonObject());
			return J.ok(J.page(list, r, "list"));
		}), "service/getlist");
		// the after-sales page that an order's goods opens (a web page of the backend): its form asks order/rejected
		route(r -> {
			JsonObject o = r.user() == null ? null : order(r.user(), r.s("order_id"));
			if (o == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>订单不存在</p></body></html>";
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>申请售后</title></head><body><h3>申请售后</h3>");
			for (JsonElement it : o.getAsJsonArray("items"))
				if (J.s(it.getAsJsonObject(), "id").equals(r.s("item_id")))
					b.append("<p>").append(J.s(it.getAsJsonObject(), "goods_name")).append(" ¥").append(J.s(it.getAsJsonObject(), "sku_final_price_cny")).append("</p>");
			return b.append("<form method=\"post\" action=\"").append(r.base).append("order/rejected\"><input type=\"hidden\" name=\"access_token\" value=\"")
					.append(r.token()).append("\"><input type=\"hidden\" name=\"item_id\" value=\"").append(r.s("item_id"))
					.append("\">退货数量 <input name=\"quantity\" value=\"1\"><button>提交申请</button></form></body></html>").toString();
		}, "page/after_sale");

		// the logistics page that an order row's 查看物流 opens (a web page of the backend): the order's tracking lines, the newest first
		route(r -> {
			JsonObject o = r.user() == null ? null : order(r.user(), r.s("order_id"));
			if (o == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>订单不存在</p></body></html>";
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>查看物流</title></head><body><h3>查看物流</h3>")
					.append("<p>物流公司：").append(J.s(o, "express_name")).append("</p><p>运单号：HG").append(J.s(o, "order_id")).append("</p><ul>");
			for (JsonElement t : trail(o, DONE.equals(J.s(o, "order_status"))))
				b.append("<li>").append(J.s(t.getAsJsonObject(), "tracking_date")).append(" ").append(J.s(t.getAsJsonObject(), "tracking_message")).append("</li>");
			return b.append("</ul></body></html>").toString();
		}, "page/logistics");

		// reviews
		route(r -> {
			JsonArray stars = new JsonArray();
			for (int i = 0; i < REVIEW_TAGS.length; i++) {
				JsonArray tags = new JsonArray();
				for (int k = 1; k < REVIEW_TAGS[i].length; k++) tags.add(J.o("id", String.valueOf((i + 1) * 10 + k), "keyword", REVIEW_TAGS[i][k], "score", String.valueOf(i + 1)));
				stars.add(J.o("title", REVIEW_TAGS[i][0], "list", tags));
			}
			return J.ok(stars);
		}, "order_review/reviewDetail");
		route(auth(r -> {
			Store.Account me = r.user();
			JsonObject o = order(me, r.any("order_id", "orderId"));
			if (o == null) return J.err(404, "订单不存在");
			if (!DONE.equals(J.s(o, "order_status"))) return J.err(400, "确认收货后才能评价");
			if (o.has("review")) return J.err(400, "已经评价过了");
			JsonArray goods = new JsonArray();
			for (JsonElement it : o.getAsJsonArray("items")) {
				JsonObject i = it.getAsJsonObject();
				goods.add(J.o("goods_id", J.s(i, "goods_id"), "goods_name", J.s(i, "goods_name"), "goods_price", J.s(i, "sku_final_price_cny"),
						"image_info", i.get("main_image"), "main_img_id", "goods_" + J.s(i, "goods_id")));
			}
			o.add("review", J.o("avatar", me.avatar, "nick_name", me.nick, "account_id", Long.parseLong(me.id),
					"keywords", J.list(java.util.Arrays.stream(r.s("keyword_id").split(",")).map(Trade::reviewKeyword).filter(k -> !k.isEmpty())
							.collect(Collectors.toList())), "score", r.any("score"), "score_desc", scoreTitle(r.any("score")),
					"review_desc", r.any("content", "review_desc", "desc"), "created_at", now(), "goods_list", goods));
			JsonArray b = new JsonArray();
			b.add(button(10, "查看评价"));
			b.add(button(3, "再次购买"));
			o.add("button_list", b);
			return J.ok(null);
		}), "order_review/add");
		route(auth(r -> {
			JsonObject o = order(r.user(), r.any("order_id", "orderId"));
			return o == null || !o.has("review") ? J.err(404, "没有评价") : J.ok(o.get("review"));
		}), "order_review/getDetail");

		// addresses
		route(auth(Trade::addressList), "address/get_list");
		route(auth(r -> {
			Store.Account me = r.user();
			if (r.s("receiver").isEmpty() || r.s("mobile").isEmpty()) return J.err(400, "请填写收货人和手机号");
			JsonObject a = fillAddress(r, J.o("address_id", st().newId(), "buyer_id", me.id, "ctime", now(), "status", "1"));
			me.addresses.add(a);
			if (me.defaultAddress.isEmpty() || "1".equals(r.s("is_default"))) me.defaultAddress = J.s(a, "address_id");
			return J.ok(a);
		}), "address/create");
		route(auth(r -> {
			Store.Account me = r.user();
			JsonObject a = address(me, r.s("address_id"));
			if (a == null) return J.err(404, "地址不存在");
			fillAddress(r, a);
			if ("1".equals(r.any("is_default", "default"))) me.defaultAddress = J.s(a, "address_id");
			return J.ok(a);
		}), "address/update", "order/complete_identity_card");
		route(auth(r -> {
			Store.Account me = r.user();
			JsonObject a = address(me, r.s("address_id"));
			if (a == null) return J.err(404, "地址不存在");
			me.addresses.remove(a);
			if (me.defaultAddress.equals(J.s(a, "address_id"))) me.defaultAddress = me.addresses.isEmpty() ? "" : J.s(me.addresses.get(0), "address_id");
			return J.ok(null);
		}), "address/delete");
		route(auth(r -> {
			Store.Account me = r.user();
			if (address(me, r.s("address_id")) == null) return J.err(404, "地址不存在");
			me.defaultAddress = r.s("address_id");
			return J.ok(null);
		}), "buyer/update");
		// the countries that the circle search lists, each with its flag
		route(r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement c : st().arr("countries")) list.add(J.o("name", c.getAsString(), "icon", r.img("flag_" + list.size())));
			return J.ok(J.o("list", J.list(list)));
		}, "address/Country_list");
	}

	static JsonArray channels(Req r) {
		JsonArray a = new JsonArray();
		String[][] cs = {{"alipay", "ALIPAYSDK", "支付宝"}, {"weixin", "WECHAT", "微信支付"}, {"unionpay", "UPMPPAY", "银联"}};
		for (String[] c : cs)
			a.add(J.o("pmCode", c[0], "bankCode", c[1], "bankName", c[2], "bankImg", r.img("pay_" + c[0]), "desc", "", "subImg", "", "img", r.img("pay_" + c[0]), "name", c[2]));
		return a;
	}

	/** The orders one payment covers: those of a pay id (order_no / pay_order_id / pay_id), or one order. */
	static List<JsonObject> payGroup(Req r) {
		String id = r.any("pay_order_id", "order_no", "pay_id", "payId", "order_id", "orderId");
		return r.user().orders.stream().filter(o -> !id.isEmpty() && (J.s(o, "pay_id").equals(id) || J.s(o, "order_id").equals(id)))
				.collect(Collectors.toList());
	}

	/** PayModel's data: the pay id is the number the checkout page pays. */
	static JsonObject payAnswer(List<JsonObject> os) {
		String payId = J.s(os.get(0), "pay_id");
		return J.o("data", J.o("orderNo", payId, "transTypeNew", 1), "has_coupon", 0, "pay_id", payId, "shareInfo", null);
	}

	/** The express way of the seed that a shop's goods go by (its path_id); the first one when none was picked. */
	static JsonObject carrier(String pathId) {
		for (JsonElement x : st().arr("express")) if (J.s(x.getAsJsonObject(), "id").equals(pathId)) return x.getAsJsonObject();
		return st().arr("express").get(0).getAsJsonObject();
	}

	static double fee(String pathId) {
		return J.d(carrier(pathId), "fee");
	}

	/** The express choice of a shop (OrderExpressInfo); the first one when none was picked. */
	static JsonObject expressOptions(String picked) {
		JsonArray options = new JsonArray();
		for (JsonElement x : st().arr("express")) {
			JsonObject xo = x.getAsJsonObject();
			boolean sel = picked.isEmpty() ? options.size() == 0 : picked.equals(J.s(xo, "id"));
			options.add(J.o("type", J.s(xo, "id"), "name", J.s(xo, "name"), "icon", "", "path_id", J.s(xo, "id"), "freight", J.s(xo, "fee"),
					"express_fee", J.money(J.d(xo, "fee")), "express_fee_desc", J.d(xo, "fee") > 0 ? "运费" + J.s(xo, "fee") + "元" : "包邮",
					"tariff", "0.00", "eta_label", "预计", "estimated_days", J.s(xo, "days"), "send_desc", "", "selected", sel));
		}
		return J.o("title", "配送方式", "options", options);
	}

	/** Small helper to walk a JsonArray of objects. */
	static final class StreamList {
		static List<JsonObject> of(JsonArray a) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : a) out.add(e.getAsJsonObject());
			return out;
		}
	}
}
