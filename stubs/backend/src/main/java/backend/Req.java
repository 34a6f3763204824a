// Stands in for the app's backend: one parsed request (query, form or multipart fields, session).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
	final String path;
	final String method;
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final String base;
	final HttpExchange ex;

	Req(HttpExchange ex, String path) throws IOException {
		this.ex = ex;
		this.path = path;
		this.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		this.base = "http://" + (host == null ? "127.0.0.1:" + Server.port : host) + "/";
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8);
			if (text.trim().startsWith("{")) params.put("_json", text);
			else parseForm(text);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private void parseForm(String q) {
		if (q == null || q.isEmpty()) return;
		for (String part : q.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) files.put(m.group(1), bytes);
			else params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	String s(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** First non-empty value among several names the callers use for the same thing. */
	String any(String... names) {
		for (String n : names) if (!s(n).isEmpty()) return s(n);
		return "";
	}

	int i(String name, int def) {
		try {
			return Integer.parseInt(s(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String token() {
		return any("access_token", "app_access_token", "token");
	}

	/** The signed-in account, or null. */
	Store.Account user() {
		return Store.get().sessions.get(token());
	}

	String img(String name) {
		return base + "img/" + name + ".png";
	}
}
