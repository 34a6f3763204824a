// Stands in for the app's backend: a local HTTP server on 127.0.0.1 answering the paths the app calls.
// Start: mvn -q -f stubs/backend/pom.xml compile exec:java   (port: env HIGO_SERVER_PORT or -Dport=, default 8099)
// Layout: BASE_URL = http://127.0.0.1:PORT/ , BASE_SEARCH = .../search-api/ , IM_URL = .../im-api/ ,
// IM_PUSH_URL = .../push-api/ (a WebSocket, see Push) ; pictures are served from .../img/<name>.png .
// Request signatures are not checked. Phone codes are printed to stdout instead of being sent.
// Test-only paths: test/mark_paid, test/mark_shipped, test/mark_certified (order_id / account_id), test/tracking, test/reset.
package backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Server {
	interface H {
		Object run(Req r) throws Exception;
	}

	static int port;
	static final Map<String, H> ROUTES = new HashMap<>();
	private static final String[] PREFIXES = {"search-api/", "im-api/", "push-api/"};

	static void route(H h, String... paths) {
		for (String p : paths) ROUTES.put(p.toLowerCase(), h);
	}

	/** Wraps a handler that needs a signed-in account; without one the app gets code 40001. */
	static H auth(H h) {
		return r -> r.user() == null ? J.err(40001, "请先登录") : h.run(r);
	}

	public static void main(String[] args) throws Exception {
		String env = System.getenv("HIGO_SERVER_PORT");
		port = Integer.parseInt(System.getProperty("port", env == null || env.isEmpty() ? "8099" : env));
		System.setProperty("java.awt.headless", "true");
		Store.get();
		Catalog.register();
		Trade.register();
		Users.register();
		Social.register();
		// the HTTP router listens on a private port; the public port's front also serves the push WebSocket
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", Server::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		Push.front(port, server.getAddress().getPort());
		System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/ (" + ROUTES.size() + " paths)");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			while (path.startsWith("/")) path = path.substring(1);
			for (String p : PREFIXES) if (path.startsWith(p)) path = path.substring(p.length());
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", Images.png(path.substring(4)));
				return;
			}
			if (path.startsWith("upload/")) {
				byte[] b = Store.get().uploads.get(path.substring(7));
				send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
				return;
			}
			Req r = new Req(ex, path);
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null || !cookie.contains("higoid=")) {
				String id = UUID.randomUUID().toString().replace("-", "");
				ex.getResponseHeaders().add("Set_Cookie", "higoid=" + id);
			}
			H h = ROUTES.get(path.toLowerCase());
			Object out;
			int status = 200;
			if (h == null) {
				status = 404;
				out = J.err(404, "no such path: " + path);
				System.out.println("[unserved] " + r.method + " /" + path);
			} else {
				synchronized (Store.get()) {
					out = h.run(r);
				}
			}
			if (out instanceof byte[]) {
				send(ex, status, "image/png", (byte[]) out);
			} else if (out instanceof String) {
				send(ex, status, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			} else {
				String text = out instanceof JsonElement ? J.GSON.toJson((JsonElement) out) : String.valueOf(out);
				send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					J.GSON.toJson(J.err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
