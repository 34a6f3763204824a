// Stands in for the app's backend: accounts and sessions (password, phone code, register, bind, reset,
// nickname, avatar, log-out), profile and settings, uploads, favourites, follows, footprints, albums.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Server.auth;
import static backend.Server.route;

final class Users {
	private Users() {
	}

	static Store st() {
		return Store.get();
	}

	static String avatar(Req r, Store.Account a) {
		return a.avatar.isEmpty() ? r.img("avatar_" + a.id) : a.avatar;
	}

	static JsonObject accountInfo(Req r, Store.Account a) {
		JsonObject shop = null;
		for (JsonObject s : st().shops.values()) if (J.s(s, "account_id").equals(a.id)) shop = s;
		return J.o("account_id", a.id, "account_mobile", a.mobile, "nick_name", a.nick, "account_status", "1",
				"avatar", avatar(r, a), "push_status", 1, "vip_status", 0, "vip_level", 0, "vip_icon", "",
				"shop_id", shop == null ? "0" : J.s(shop, "id"), "gender", a.gender, "birthday", a.birthday);
	}

	/** The answer to every successful sign-in: a fresh token plus the account, as AccountInfoModel reads it. */
	static JsonObject signedIn(Req r, Store.Account a) {
		String token = st().login(a);
		JsonArray groups = new JsonArray();
		for (String g : a.groups) groups.add(J.o("group_id", g));
		return J.ok(J.o("token", token, "access_token", token, "jid", a.id, "passwd", "", "server", "",
				"account_info", accountInfo(r, a), "joiningroups", groups, "mobile_flag", !a.mobile.isEmpty()));
	}

	/** Open log-in (the open-login code or WeChat's open id): one account for each id, made on first use without a mobile. */
	static JsonObject openLogin(Req r, String kind, String id, String nick) {
		if (id.isEmpty()) return J.err(40110, "授权失败");
		for (Store.Account a : st().accounts.values()) if (id.equals(a.settings.get(kind))) return signedIn(r, a);
		Store.Account a = newAccount("", "");
		a.nick = nick + a.id.substring(Math.max(0, a.id.length() - 4));
		a.settings.put(kind, id);
		return signedIn(r, a);
	}

	/** The birthday row of the settings: it can be set once, then only changed through customer service. */
	static JsonObject birthdayOptions(Store.Account me) {
		return J.o("title", "生日", "message", "", "birthday", me.birthday, "warnning", "", "editable", me.birthday.isEmpty() ? 1 : 0, "button_text", "确定");
	}

	static JsonObject person(Req r, Store.Account a) {
		Store.Account me = r.user();
		return J.o("account_id", a.id, "user_id", a.id, "nick_name", a.nick, "nickname", a.nick, "avatar", avatar(r, a),
				"account_avatar", avatar(r, a), "vip_level", 0, "follow_status", me != null && me.followUsers.contains(a.id) ? 1 : 0,
				"fans_count", fans(a).size(), "follow_count", a.followUsers.size(), "url", J.scheme("others_page", "user_id", a.id));
	}

	static List<Store.Account> fans(Store.Account a) {
		return st().accounts.values().stream().filter(x -> x.followUsers.contains(a.id)).collect(Collectors.toList());
	}

	/** A follows or fans page with the person's counts, which the relation screen's tab titles show. */
	static JsonObject counts(JsonObject page, Store.Account a) {
		page.addProperty("fans_count", String.valueOf(fans(a).size()));
		page.addProperty("follow_count", String.valueOf(a.followUsers.size()));
		return page;
	}

	static Store.Account newAccount(String mobile, String password) {
		Store.Account a = new Store.Account();
		a.id = st().newId();
		a.mobile = mobile;
		a.password = password;
		a.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		st().accounts.put(a.id, a);
		return a;
	}

	/** Picture for an uploaded image id (or a plain URL). */
	static JsonObject uploaded(Req r, String id) {
		JsonObject o = Catalog.image(r, id);
		if (st().uploads.containsKey(id)) {
			String u = r.base + "upload/" + id;
			for (String k : new String[]{"image_src", "image_original", "image_middle", "image_thumbnail", "image_poster", "image_path", "image_url", "url", "path", "higo_path"})
				o.addProperty(k, u);
		}
		return o;
	}

	static List<String> idList(String raw) {
		List<String> out = new ArrayList<>();
		raw = raw.trim();
		if (raw.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) out.add(e.getAsString());
		} else {
			for (String s : raw.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
		}
		return out;
	}

	// ---- albums ----------------------------------------------------------------------------

	static JsonObject album(Req r, JsonObject a) {
		String id = J.s(a, "id");
		Store.Account owner = st().accounts.get(J.s(a, "owner"));
		Store.Account me = r.user();
		JsonArray goods = a.getAsJsonArray("goods");
		int followers = (int) st().accounts.values().stream().filter(x -> x.followAlbums.contains(id)).count();
		String cover = goods.size() > 0 ? "goods_" + goods.get(0).getAsString() : "album_" + id;
		JsonObject o = J.o("collection_id", id, "id", id, "title", J.s(a, "title"), "subtitle", J.s(a, J.s(a, "subtitle").isEmpty() ? "desc" : "subtitle"), "description", J.s(a, "desc"),
				"cover_image", Catalog.image(r, cover), "goods_count", goods.size(), "favorite_count", followers,
				"favorite_status", me != null && me.followAlbums.contains(id) ? 1 : 0, "tags_list", a.get("tags"),
				"owner", owner == null ? null : J.o("owner_id", owner.id, "nick_name", owner.nick, "avatar", avatar(r, owner),
						"url", J.scheme("others_page", "user_id", owner.id), "is_franchise", 0),
				"url", J.scheme("album", "album_id", id), "scheme_url", J.scheme("album", "album_id", id),
				"goods_title_text", "共" + goods.size() + "件", "related", new JsonArray(), "cover_status", 1, "max_status", 0,
				"more_goods", J.o("more_text", "查看全部", "total_text", "共" + goods.size() + "件"),
				"goods_list", J.list(Catalog.goodsList(r, Catalog.ids(goods)).stream().limit(3).collect(Collectors.toList())));
		o.add("goods", o.get("goods_list"));
		return o;
	}

	static List<JsonObject> albumsOf(Req r, String owner) {
		return st().albums.values().stream().filter(a -> owner == null || J.s(a, "owner").equals(owner)).map(a -> album(r, a)).collect(Collectors.toList());
	}

	static JsonObject albumPage(Req r, List<JsonObject> list) {
		return J.ok(J.page(list, r, "list"));
	}

	static void register() {
		// sign-in and account
		route(r -> {
			Store.Account a = st().byMobile(r.s("mobile"));
			if (a == null || !a.password.equals(r.s("password"))) return J.err(40101, "手机号或密码错误");
			return signedIn(r, a);
		}, "account/login");
		route(r -> openLogin(r, "mls", r.s("code"), "星橙用户"), "account/LoginMlsOauth2");
		route(r -> openLogin(r, "wx", r.s("open_id"), "微信用户"), "account/login3rd");
		route(r -> {
			String mobile = r.any("mobile", "phone");
			if (!mobile.matches("1\\d{10}")) return J.err(40102, "请输入正确的手机号");
			st().issueCode(mobile);
			return J.ok(60);
		}, "verifycode/buyer_sms");
		route(r -> st().checkCode(r.s("mobile"), r.any("verifycode", "code")) ? J.ok(null) : J.err(40103, "验证码错误"),
				"verifycode/check", "account/validation");
		route(r -> {
			String mobile = r.s("mobile");
			if (!st().checkCode(mobile, r.any("verifycode", "code"))) return J.err(40103, "验证码错误");
			st().captchas.remove(mobile);
			Store.Account a = st().byMobile(mobile);
			if (a == null) a = newAccount(mobile, "");
			return signedIn(r, a);
		}, "account/login_use_verify_code");
		route(r -> {
			String mobile = r.s("mobile");
			if (st().byMobile(mobile) != null) return J.err(40104, "该手机号已注册");
			if (!st().checkCode(mobile, r.s("verifycode"))) return J.err(40103, "验证码错误");
			if (r.s("password").length() < 6) return J.err(40105, "密码至少6位");
			st().captchas.remove(mobile);
			return signedIn(r, newAccount(mobile, r.s("password")));
		}, "account/register", "account/Register_mls");
		route(r -> {
			Store.Account a = st().byMobile(r.s("mobile"));
			if (a == null) return J.err(40106, "该手机号未注册");
			if (!st().checkCode(r.s("mobile"), r.s("verifycode"))) return J.err(40103, "验证码错误");
			if (r.s("password").length() < 6) return J.err(40105, "密码至少6位");
			st().captchas.remove(r.s("mobile"));
			a.password = r.s("password");
			st().sessions.values().removeIf(x -> x == a);
			return signedIn(r, a);
		}, "account/reset_password");
		route(auth(r -> {
			Store.Account me = r.user();
			String mobile = r.s("mobile");
			if (!st().checkCode(mobile, r.s("verifycode"))) return J.err(40103, "验证码错误");
			Store.Account other = st().byMobile(mobile);
			// a refusal in the envelope's code: the captcha screen reads only code, the others read code before error_code
			if (other != null && other != me) return J.err(40107, "该手机号已绑定其他账号");
			me.mobile = mobile;
			st().captchas.remove(mobile);
			return J.ok(J.o("error_code", 0, "err_msg", "", "merge_flag", 0, "message", "绑定成功"));
		}), "account/bindLoginOptions", "account/changeLoginOptions", "account/accountBindMobile", "account/wxAccountBindMobile");
		route(auth(r -> J.ok(J.o("completion_status", r.user().mobile.isEmpty() ? 1 : 0, "completion_option", 1, "new_user", 0,
				"merge_result", 0, "im_sync_status", 1))), "account/completionConf");
		route(auth(r -> J.ok(J.o("completion_status", r.user().mobile.isEmpty() ? 1 : 0, "completion_option", 1, "skip_status", 1,
				"page_info", J.o("title", "绑定手机号", "button_title", "绑定", "background_image", r.img("bind_bg"), "coupon_image", "",
						"bind_tips", J.o("title", "绑定手机号", "subTitle", "方便找回账号"), "skip_tips", "跳过", "back_tips", "")))),
				"account/completionPageInfo");
		route(auth(r -> J.ok(J.o("result", "1", "title", "", "message", "", "account_info", accountInfo(r, r.user())))),
				"account/AccountMergeResult");
		route(auth(r -> J.ok(J.o("trigger_result", 1, "err_title", "", "err_msg", ""))), "account/AccountMergeTrigger");
		route(r -> J.ok(J.o("mobile", r.user() == null ? "" : r.user().mobile, "can_modify", true, "force_binding_flag", "0",
				"is_weixin_flag", false, "new_user", "0", "account_id", r.user() == null ? "" : r.user().id)), "account/wxAccountStatus");
		route(r -> J.ok(J.o("weixin_connect_status", 0, "fw_follow_status", 0)), "account/weixinConf");
		route(r -> J.ok(J.o("rotating_text", J.a("全球买手直邮", "正品保障", "新人专享券"))), "login/index");
		route(auth(r -> {
			st().sessions.remove(r.token());
			Push.signOut(r.token());
			return J.ok(null);
		}), "account/logout");
		route(auth(r -> {
			String nick = r.any("nickname", "nick_name").trim();
			if (nick.isEmpty() || nick.length() > 20) return J.err(40108, "昵称需为1-20个字");
			for (Store.Account a : st().accounts.values()) if (a != r.user() && a.nick.equals(nick)) return J.err(40109, "昵称已被使用");
			r.user().nick = nick;
			return J.ok(accountInfo(r, r.user()));
		}), "account/updatenickname");
		route(auth(r -> {
			Store.Account me = r.user();
			if (!r.s("address_id").isEmpty()) {
				if (Trade.address(me, r.s("address_id")) == null) return J.err(404, "地址不存在");
				me.defaultAddress = r.s("address_id");
			}
			if (!r.s("image_id").isEmpty()) me.avatar = J.s(uploaded(r, r.s("image_id")), "image_url");
			if (!r.any("birthday").isEmpty()) me.birthday = r.s("birthday");
			if (!r.any("gender", "sex").isEmpty()) me.gender = r.any("gender", "sex");
			if (!r.any("nickname", "nick_name").isEmpty()) me.nick = r.any("nickname", "nick_name");
			return J.ok(accountInfo(r, me));
		}), "buyer/update");
		route(auth(r -> {
			Store.Account me = r.user();
			if (!r.s("birthday").isEmpty()) me.birthday = r.s("birthday");
			return J.ok(J.o("birthday_info_options", birthdayOptions(me)));
		}), "vip/update_vip_info");
		route(r -> {
			Store.Account a = st().accounts.get(r.any("account_id", "user_id"));
			if (a == null) a = r.user();
			return a == null ? J.err(40001, "请先登录") : J.ok(J.o("mls", a.settings.containsKey("mls") ? 1 : 0));
		}, "account/Get_user_mls");
		route(r -> {
			List<JsonObject> list = new ArrayList<>();
			// IM ids (mls_user_ids) are the account ids; a shop that has no account answers under its own name
			for (String id : idList(r.any("account_ids", "ids", "user_ids", "mls_user_ids"))) {
				Store.Account a = st().accounts.get(id);
				JsonObject shop = null;
				for (JsonObject x : Social.chatShops()) if (J.s(x, "account_id").equals(id)) shop = x;
				if (a == null && shop == null) continue;
				list.add(J.o("account_id", id, "mls_user_id", id, "nick_name", a != null ? a.nick : J.s(shop, "name"),
						"avatar", a != null ? avatar(r, a) : r.img("shop_" + J.s(shop, "id")), "vip_level", "0",
						"account_type", shop == null ? "1" : "2", "shop_id", J.s(shop, "id"), "group_id", J.s(shop, "id"), "higo_group_id", J.s(shop, "group_id")));
			}
			return J.ok(J.o("list", J.list(list), "map", J.list(list), "total", list.size()));
		}, "account/getHigoUserInfoByIds");
		route(auth(r -> {
			Store.Account me = r.user();
			JsonArray orderOpts = new JsonArray();
			// the order list's tabs 1-4 (its tab 4, 待晒单, lists the finished orders), each counted as its tab counts; type 1 shows the count
			for (int i = 1; i <= 4; i++) {
				String s = String.valueOf(i);
				orderOpts.add(J.o("id", s, "type", 1, "title", new String[]{"", "待付款", "待发货", "待收货", "待晒单"}[i],
						"icon", r.img("order_" + i), "count", Trade.merged(Trade.ordersByStatus(me, s)).size(), "scheme_url", J.scheme("order_list", "type", i)));
			}
			orderOpts.add(J.o("id", "5", "type", 1, "title", "售后", "icon", r.img("order_5"), "scheme_url", J.scheme("service_list"),
					"count", me.orders.stream().mapToInt(o -> o.has("refunds") ? o.getAsJsonArray("refunds").size() : 0).sum()));
			// each cell opens its page through the scheme router that the cell calls (SchemeUtils.openSchemeNew)
			long shows = st().shows.values().stream().filter(s -> J.s(s, "owner").equals(me.id)).count();
			JsonArray opts = J.a(J.o("id", "fav", "type", 1, "title", "心愿单", "icon", r.img("opt_fav"), "count", me.favGoods.size(), "scheme_url", J.scheme("goods_list_like")),
					J.o("id", "addr", "type", 1, "title", "收货地址", "icon", r.img("opt_addr"), "count", me.addresses.size(), "scheme_url", J.scheme("my_address", "identity_requires_type", 0)),
					J.o("id", "coupon", "type", 1, "title", "优惠券", "icon", r.img("opt_coupon"), "count", Trade.coupons(me, -1).size(), "scheme_url", r.base + "page/coupons?access_token=" + r.token()),
					J.o("id", "album", "type", 1, "title", "专辑", "icon", r.img("opt_album"), "count", albumsOf(r, me.id).size(), "scheme_url", J.scheme("my_album")),
					J.o("id", "brand", "type", 1, "title", "收藏品牌", "icon", r.img("opt_brand"), "count", me.followBrands.size(), "scheme_url", J.scheme("brand_follow")),
					J.o("id", "card", "type", 1, "title", "我的卡券", "icon", r.img("opt_card"), "count", Trade.coupons(me, -1).size(), "scheme_url", J.scheme("vip")),
					J.o("id", "show", "type", 1, "title", "我的晒单", "icon", r.img("opt_show"), "count", shows, "scheme_url", J.scheme("my_show")),
					J.o("id", "shop", "type", 1, "title", "关注店铺", "icon", r.img("opt_shop"), "count", me.followShops.size(), "scheme_url", J.scheme("shops_follow")),
					J.o("id", "footprint", "type", 1, "title", "我的足迹", "icon", r.img("opt_footprint"), "count", me.footprints.size(), "scheme_url", J.scheme("guess_you_like")));
			// the wallet opens only by the old link (mtype 1031), which the banner's router call (SchemeUtils.openScheme) takes and the cells' does not
			JsonArray banners = J.a(J.o("img", J.o("image_poster", r.img("banner_wallet"), "image_width", 750, "image_height", 200),
					"scheme_url", "higo://mtype=1031&value=wallet"));
			return J.ok(J.o("account", J.o("vip_icon", "", "vip_level", 0, "fans_count", String.valueOf(fans(me).size()),
					"follow_count", String.valueOf(me.followUsers.size())), "option", opts, "order", orderOpts, "banner", banners));
		}), "account/individual_center");
		// the coupons page that the mine page's cell opens (a web page of the backend): the account's unused coupons
		route(r -> {
			if (r.user() == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>请先登录</p></body></html>";
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>优惠券</title></head><body><h3>我的优惠券</h3>");
			for (JsonObject c : Trade.coupons(r.user(), -1))
				b.append("<p>").append(J.s(c, "coupon_name")).append(" ").append(J.s(c, "coupon_desc")).append("</p>");
			return b.append("</body></html>").toString();
		}, "page/coupons");
		// someone's page: the account with its counters
		route(r -> {
			Store.Account a = st().accounts.get(r.any("target_account_id", "account_id", "user_id")); // someone's page asks by target_account_id
			if (a == null) a = r.user();
			if (a == null) return J.err(40001, "请先登录");
			Store.Account me = r.user();
			return J.ok(J.o("account", J.o("account_id", a.id, "nick_name", a.nick, "avatar", avatar(r, a), "vip_icon", "", "bio", "",
					"fans_count", fans(a).size(), "follow_count", a.followUsers.size(), "collection_count", albumsOf(r, a.id).size(),
					"follow_status", me != null && me.followUsers.contains(a.id) ? 1 : 0)));
		}, "v7/account/home_page");
		route(r -> {
			Store.Account a = st().accounts.get(r.any("account_id", "user_id", "fid"));
			if (a == null) a = r.user();
			if (a == null) return J.err(40001, "请先登录");
			String id = a.id;
			// the footprint page reads logo/nickname, the private chat nick_name/avatar
			return J.ok(J.o("logo", Catalog.image(r, "avatar_" + a.id), "nickname", a.nick, "nick_name", a.nick, "avatar", avatar(r, a),
					"hearts_num", String.valueOf(st().accounts.values().stream().filter(x -> x.followUsers.contains(id)).count()),
					"wish_list_num", String.valueOf(a.favGoods.size()), "coupon_num", String.valueOf(Trade.coupons(a, -1).size()),
					"show_num", String.valueOf(st().shows.values().stream().filter(s -> J.s(s, "owner").equals(id)).count()),
					"vip_level", 0, "vip_status", 0, "vip_icon", ""));
		}, "buyer/get_main_page");

		// real-name check: the stand-in of the outside identity service takes the name and number and never
		// confirms them by itself; only a test's own call (test/mark_certified) does
		route(auth(r -> {
			if (r.s("cert_name").isEmpty() || !r.s("cert_no").matches("\\d{17}[\\dXx]")) return J.err(40801, "请填写正确的姓名和身份证号");
			r.user().idCardName = r.s("cert_name");
			r.user().idCardNo = r.s("cert_no");
			r.user().settings.put("certify", "pending");
			return J.ok(J.o("certify_id", "cert" + r.user().id, "certify_url", r.base + "page/agreement"));
		}), "stock/account/GetUserCertifyInfo");
		route(auth(r -> "done".equals(r.user().settings.get("certify")) ? J.ok(J.o("certify_id", "cert" + r.user().id, "certify_url", ""))
				: J.err(40802, "实名认证尚未完成")), "stock/account/QueryUserCertifyResult");
		route(r -> {
			Store.Account a = st().accounts.get(r.s("account_id"));
			if (a == null || !"pending".equals(a.settings.get("certify"))) return J.err(404, "no pending check");
			a.settings.put("certify", "done");
			return J.ok(null);
		}, "test/mark_certified");

		// uploads
		route(r -> {
			if (r.files.isEmpty()) return J.err(400, "没有收到图片");
			String id = "up" + st().newId();
			st().uploads.put(id, r.files.values().iterator().next());
			return J.ok(uploaded(r, id));
		}, "image/upload");
		route(r -> J.ok(J.a(uploaded(r, r.any("image_id", "id")))), "image/Get_detail");

		// favourites (wish list) and likes
		// likes of a show (action_type 2) or a life post (3) by target_id; otherwise goods into the wish list
		route(auth(r -> {
			String like = likeKey(r);
			if (like != null) {
				if (like.isEmpty()) return J.err(404, "内容不存在");
				r.user().liked.add(like);
				return J.ok(J.o("status", 1, "pro", 1, "hearts_number", Social.likeCount(like)));
			}
			List<String> ids = idList(r.any("goods_id", "goods_id_array", "twitter_id", "target_id"));
			ids.removeIf(id -> !st().goods.containsKey(id));
			if (ids.isEmpty()) return J.err(404, "商品不存在");
			r.user().favGoods.addAll(ids);
			return J.ok(J.o("status", 1, "pro", 1, "hearts_number", likes(ids.get(0))));
		}), "favorite/create_favo", "favorite/create");
		route(auth(r -> {
			String like = likeKey(r);
			if (like != null) {
				r.user().liked.remove(like);
				return J.ok(J.o("status", 0, "pro", 0, "hearts_number", Social.likeCount(like)));
			}
			List<String> ids = idList(r.any("goods_id", "goods_id_array", "twitter_id", "target_id"));
			r.user().favGoods.removeAll(ids);
			return J.ok(J.o("status", 0, "pro", 0, "hearts_number", ids.isEmpty() ? 0 : likes(ids.get(0))));
		}), "favorite/delete_favo", "favorite/delete");
		route(r -> {
			Store.Account a = st().accounts.get(r.any("account_id", "user_id"));
			if (a == null || r.any("account_id", "user_id").equals("0")) a = r.user();
			if (a == null) return J.err(40001, "请先登录");
			List<JsonObject> list = new ArrayList<>();
			for (String id : a.favGoods) {
				JsonObject g = Catalog.goods(r, st().goods.get(id));
				g.addProperty("price_text", "¥" + J.s(g, "final_price"));
				g.addProperty("status_text", Catalog.stockOf(st().goods.get(id)) > 0 ? "" : "已售罄");
				list.add(g);
			}
			return J.ok(J.page(list, r, "list"));
		}, "favorite/get_goods", "favorite/get_account_goods", "show/get_wish_list");
		route(r -> {
			String gid = r.any("goods_id", "twitter_id");
			List<JsonObject> people = st().accounts.values().stream().filter(a -> a.favGoods.contains(gid)).map(a -> person(r, a)).collect(Collectors.toList());
			return J.ok(J.page(people, r, "list"));
		}, "favorite/get_users");
		route(auth(r -> {
			Store.Account me = r.user();
			List<JsonObject> list = new ArrayList<>();
			for (String id : me.footprints) list.add(0, Catalog.goods(r, st().goods.get(id)));
			return J.ok(J.page(list, r, "list"));
		}), "bought/getYourBought");

		// follows between people and shops
		route(auth(r -> {
			Store.Account other = st().accounts.get(r.any("target_account_id", "account_id", "follow_id", "user_id", "to_account_id"));
			if (other == null || other == r.user()) return J.err(404, "用户不存在");
			r.user().followUsers.add(other.id);
			return J.ok(J.o("follow_status", 1, "status", 1, "fans_count", fans(other).size()));
		}), "v7/account/follow");
		route(auth(r -> {
			Store.Account other = st().accounts.get(r.any("target_account_id", "account_id", "follow_id", "user_id", "to_account_id"));
			if (other == null) return J.err(404, "用户不存在");
			r.user().followUsers.remove(other.id);
			return J.ok(J.o("follow_status", 0, "status", 0, "fans_count", fans(other).size()));
		}), "v7/account/un_follow");
		route(r -> {
			Store.Account a = st().accounts.get(r.any("target_account_id", "account_id", "user_id"));
			if (a == null) a = r.user();
			if (a == null) return J.err(40001, "请先登录");
			return J.ok(counts(J.page(a.followUsers.stream().map(id -> person(r, st().accounts.get(id))).collect(Collectors.toList()), r, "list"), a));
		}, "v7/account/follows");
		route(r -> {
			Store.Account a = st().accounts.get(r.any("target_account_id", "account_id", "user_id"));
			if (a == null) a = r.user();
			if (a == null) return J.err(40001, "请先登录");
			return J.ok(counts(J.page(fans(a).stream().map(x -> person(r, x)).collect(Collectors.toList()), r, "list"), a));
		}, "v7/account/fans");
		route(auth(r -> J.ok(J.page(r.user().followShops.stream().map(id -> {
			JsonObject shop = Catalog.shop(r, st().shops.get(id));
			shop.add("show_position", boards(r, id)); // the row's four cells: 热销, 上新, 生活圈, 晒单
			return shop;
		}).collect(Collectors.toList()), r, "list"))), "shop/Get_shop_attention_buy", "shop/Get_shop_attention_stroll");

		// albums
		route(r -> {
			Store.Account a = st().accounts.get(r.any("target_account_id", "account_id", "owner_id")); // someone's page asks by target_account_id
			if (a == null) a = r.user();
			return a == null ? J.err(40001, "请先登录") : albumPage(r, albumsOf(r, a.id));
		}, "v7/collection/get_by_account", "v7/collection/get_list_by_owner");
		route(r -> {
			Store.Account a = st().accounts.get(r.any("target_account_id", "account_id", "owner_id")); // someone's page asks by target_account_id
			if (a == null) a = r.user();
			if (a == null) return J.err(40001, "请先登录");
			Store.Account who = a;
			return albumPage(r, st().albums.values().stream().filter(x -> who.followAlbums.contains(J.s(x, "id"))).map(x -> album(r, x)).collect(Collectors.toList()));
		}, "v7/collection/get_favorite_by_owner");
		route(r -> {
			List<JsonObject> list = albumsOf(r, null);
			list.sort((x, y) -> (int) (J.d(y, "favorite_count") - J.d(x, "favorite_count")));
			return albumPage(r, list);
		}, "v7/collection/hot_list", "v8/collection/hot_list");
		route(auth(r -> albumPage(r, albumsOf(r, r.user().id))), "v7/collection/get_exist_list");
		// a category's home tab: its sub categories as chips and the albums holding its goods
		route(r -> {
			String id = r.any("category_id");
			JsonArray cats = new JsonArray();
			for (JsonElement c : st().arr("categories"))
				if (J.s(c.getAsJsonObject(), "id").equals(id))
					for (JsonElement x : c.getAsJsonObject().getAsJsonArray("subs")) {
						JsonObject so = x.getAsJsonObject();
						cats.add(J.o("category_id", J.s(so, "id"), "name", J.s(so, "name"), "en_name", J.s(so, "en_name"), "like_count", "0",
								"url", J.scheme("category_result", "category_id", J.s(so, "id"), "category_name", J.s(so, "name")),
								"is_bold", 0, "is_hot", 0, "color", "#333333"));
					}
			List<JsonObject> list = st().albums.values().stream().filter(a -> id.isEmpty() || Catalog.ids(a.getAsJsonArray("goods")).stream()
					.anyMatch(g -> J.s(g, "cat").equals(id))).map(a -> album(r, a)).collect(Collectors.toList());
			JsonObject d = J.page(list, r, "list");
			d.add("categories", cats);
			return J.ok(d);
		}, "v7/collection/get_list_by_category");
		// a shop's subjects: the albums that its account made
		route(r -> {
			JsonObject shop = st().shops.get(r.s("shop_id"));
			return shop == null ? J.err(404, "店铺不存在") : albumPage(r, albumsOf(r, J.s(shop, "account_id")));
		}, "shop/get_collection_list");
		route(r -> {
			JsonObject a = st().albums.get(r.any("collection_id", "id"));
			if (a == null) return J.err(404, "专辑不存在");
			JsonObject o = album(r, a);
			o.addProperty("favorite_button_status", "1");
			o.add("share", J.o("shareTitle", J.s(a, "title"), "shareDesc", J.s(a, "desc"), "shareImage", J.s(o.getAsJsonObject("cover_image"), "image_url"),
					"shareUrl", r.base + "share/album/" + J.s(a, "id")));
			return J.ok(o);
		}, "v7/collection/detail");
		route(r -> {
			JsonObject a = st().albums.get(r.any("collection_id", "id"));
			if (a == null) return J.err(404, "专辑不存在");
			List<JsonObject> list = Catalog.goodsList(r, Catalog.ids(a.getAsJsonArray("goods")));
			for (JsonObject g : list) g.add("goods_image", J.o("image_poster", J.s(g, "goodsPicUrl")));
			JsonObject d = J.page(list, r, "list");
			d.addProperty("collection_id", J.s(a, "id"));
			return J.ok(d);
		}, "v7/collection/get_goods");
		route(auth(r -> {
			String name = r.any("name", "title").trim();
			if (name.isEmpty()) return J.err(400, "请填写专辑名");
			String id = st().newId();
			JsonArray goods = new JsonArray();
			if (st().goods.containsKey(r.s("goods_id"))) goods.add(r.s("goods_id"));
			JsonObject a = J.o("id", id, "owner", r.user().id, "title", name, "subtitle", r.s("subtitle"), "desc", r.s("description"),
					"goods", goods, "tags", new JsonArray());
			st().albums.put(id, a);
			return J.ok(album(r, a));
		}), "v7/collection/create");
		route(auth(r -> {
			JsonObject a = st().albums.get(r.any("collection_id", "id"));
			if (a == null || !J.s(a, "owner").equals(r.user().id)) return J.err(404, "专辑不存在");
			st().albums.remove(J.s(a, "id"));
			return J.ok(true); // the app reads data as the Boolean outcome
		}), "v7/collection/delete");
		route(auth(r -> {
			JsonObject a = st().albums.get(r.any("collection_id", "id"));
			if (a == null || !J.s(a, "owner").equals(r.user().id)) return J.err(404, "专辑不存在");
			String gid = r.s("goods_id");
			if (!st().goods.containsKey(gid)) return J.err(404, "商品不存在");
			JsonArray goods = a.getAsJsonArray("goods");
			for (JsonElement e : goods) if (e.getAsString().equals(gid)) return J.ok(false); // already in: nothing added
			goods.add(gid);
			return J.ok(true); // data: whether the goods went in
		}), "v7/collection/include_goods");
		route(auth(r -> {
			String id = r.any("collection_id", "id");
			if (!st().albums.containsKey(id)) return J.err(404, "专辑不存在");
			r.user().followAlbums.add(id);
			return J.ok(J.o("favorite_status", 1, "favorite_count", album(r, st().albums.get(id)).get("favorite_count")));
		}), "v7/collection/follow");
		route(auth(r -> {
			String id = r.any("collection_id", "id");
			r.user().followAlbums.remove(id);
			return J.ok(J.o("favorite_status", 0));
		}), "v7/collection/unfollow");
		route(r -> {
			JsonObject g = st().goods.get(r.s("goods_id"));
			List<String> names = new ArrayList<>();
			if (g != null) {
				names.add(Catalog.catName(J.s(g, "sub")) + "合集");
				names.add(J.s(Catalog.brandOf(g), "name") + "心头好");
			}
			names.add("我的种草清单");
			return J.ok(J.o("list", J.list(names)));
		}, "v7/collection/recommend_name");
	}

	/** The like a request names ("show:id" / "life:id", "" when missing), or null when it is about goods. */
	static String likeKey(Req r) {
		String t = r.s("action_type"), id = r.s("target_id");
		if ("2".equals(t)) return st().shows.containsKey(id) ? "show:" + id : "";
		if ("3".equals(t)) return st().lives.containsKey(id) ? "life:" + id : "";
		return null;
	}

	static int likes(String goodsId) {
		return (int) st().accounts.values().stream().filter(a -> a.favGoods.contains(goodsId)).count();
	}

	/** A shop's boards as its cared-shop row shows them: its goods by sales and by date, its life posts and the shows of its goods, each counted with its first picture. */
	static JsonArray boards(Req r, String shopId) {
		List<JsonObject> goods = st().goods.values().stream().filter(g -> shopId.equals(J.s(g, "shop"))).collect(Collectors.toList());
		List<JsonObject> hot = new ArrayList<>(goods), fresh = new ArrayList<>(goods);
		hot.sort((x, y) -> Double.compare(J.d(y, "sales"), J.d(x, "sales")));
		fresh.sort((x, y) -> Double.compare(J.d(y, "ctime"), J.d(x, "ctime")));
		List<String> lives = st().lives.values().stream().filter(l -> shopId.equals(J.s(l, "shop"))).map(l -> "life_" + J.s(l, "id") + "_1").collect(Collectors.toList());
		List<String> shows = st().shows.values().stream().filter(x -> Social.inShop(x, shopId)).map(x -> "show_" + J.s(x, "id") + "_1").collect(Collectors.toList());
		JsonArray b = new JsonArray();
		b.add(board(r, "hot", "热销", hot.stream().map(g -> "goods_" + J.s(g, "id")).collect(Collectors.toList())));
		b.add(board(r, "new", "上新", fresh.stream().map(g -> "goods_" + J.s(g, "id")).collect(Collectors.toList())));
		b.add(board(r, "life", "生活圈", lives));
		b.add(board(r, "show", "晒单", shows));
		return b;
	}

	private static JsonObject board(Req r, String type, String name, List<String> images) {
		JsonArray img = new JsonArray();
		if (!images.isEmpty()) img.add(Catalog.image(r, images.get(0)));
		return J.o("type", type, "name", name, "num", images.size(), "board_type", type, "board_id", "", "img", img);
	}
}
