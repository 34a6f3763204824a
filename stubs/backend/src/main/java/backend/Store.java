// Stands in for the app's backend: the seed catalogue (read from seed.json) and all state kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class Store {
	static final class Account {
		String id, mobile, password, nick, avatar = "", gender = "0", birthday = "", idCardName = "", idCardNo = "";
		String defaultAddress = "";
		final Set<String> favGoods = new LinkedHashSet<>();
		final Set<String> followBrands = new LinkedHashSet<>();
		final Set<String> followShops = new LinkedHashSet<>();
		final Set<String> followUsers = new LinkedHashSet<>();
		final Set<String> followAlbums = new LinkedHashSet<>();
		final Set<String> liked = new LinkedHashSet<>();
		final Set<String> groups = new LinkedHashSet<>();
		final Set<String> footprints = new LinkedHashSet<>();
		final Set<String> coupons = new LinkedHashSet<>();
		int points;
		final List<String> gifts = new ArrayList<>();
		final Set<String> liveSignups = new LinkedHashSet<>();
		final Set<String> approved = new LinkedHashSet<>(); // goods_id/order_id of goods the account has vouched for (先锋认证)
		final List<JsonObject> cart = new ArrayList<>();
		final List<JsonObject> orders = new ArrayList<>();
		final List<JsonObject> addresses = new ArrayList<>();
		final Map<String, String> settings = new HashMap<>();
	}

	private static Store instance;

	final JsonObject seed;
	final Map<String, JsonObject> goods = new LinkedHashMap<>();
	final Map<String, JsonObject> brands = new LinkedHashMap<>();
	final Map<String, JsonObject> shops = new LinkedHashMap<>();
	final Map<String, JsonObject> events = new LinkedHashMap<>();
	/** The app's own service (shop id 1, in no list of shops), whose account answers its chat. */
	final JsonObject service;
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Account> sessions = new HashMap<>();
	final Map<String, String> captchas = new HashMap<>();
	final Map<String, JsonObject> albums = new LinkedHashMap<>();
	final Map<String, JsonObject> shows = new LinkedHashMap<>();
	final Map<String, JsonObject> lives = new LinkedHashMap<>();
	final Map<String, List<JsonObject>> comments = new HashMap<>();
	final Map<String, List<JsonObject>> chats = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<JsonObject> tracking = new ArrayList<>();
	final Set<String> searchWords = new LinkedHashSet<>();
	private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000 % 100000 * 1000);

	static synchronized Store get() {
		if (instance == null) instance = new Store();
		return instance;
	}

	/** Test-only: all state back to the seed (path test/reset). */
	static synchronized void reset() {
		instance = new Store();
	}

	private Store() {
		String file = System.getProperty("seed", "seed.json");
		try {
			seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed file " + file, e);
		}
		index("goods", goods);
		index("brands", brands);
		index("shops", shops);
		index("events", events);
		index("albums", albums);
		index("shows", shows);
		index("lives", lives);
		service = seed.getAsJsonObject("service");
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = new Account();
			a.id = J.s(o, "id");
			a.mobile = J.s(o, "mobile");
			a.password = J.s(o, "password");
			a.nick = J.s(o, "nick");
			a.gender = J.s(o, "gender");
			a.birthday = J.s(o, "birthday");
			a.points = (int) J.d(o, "points");
			if (o.has("coupons")) for (JsonElement c : o.getAsJsonArray("coupons")) a.coupons.add(c.getAsString());
			accounts.put(a.id, a);
		}
		for (JsonElement w : seed.getAsJsonArray("hot_words")) searchWords.add(w.getAsString());
	}

	private void index(String key, Map<String, JsonObject> into) {
		for (JsonElement e : seed.getAsJsonArray(key)) into.put(J.s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
	}

	JsonArray arr(String key) {
		return seed.getAsJsonArray(key);
	}

	String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	Account byMobile(String mobile) {
		for (Account a : accounts.values()) if (mobile.equals(a.mobile)) return a;
		return null;
	}

	/** Opens a session for the account and returns its token. */
	String login(Account a) {
		String token = "t" + java.util.UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, a);
		return token;
	}

	/** Issues a 6-digit phone code; it is printed to stdout instead of being sent. */
	String issueCode(String mobile) {
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		captchas.put(mobile, code);
		System.out.println("[sms] phone code for " + mobile + ": " + code);
		return code;
	}

	boolean checkCode(String mobile, String code) {
		return !code.isEmpty() && code.equals(captchas.get(mobile));
	}
}
