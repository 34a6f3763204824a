// Stands in for the app's backend: the IM push channel. One ServerSocket on the public port; a WebSocket
// upgrade to .../push-api/ is served here (RFC 6455: handshake, text frames, ping/pong, close), every other
// connection is piped unchanged to the JDK HttpServer that listens on a private port behind it.
// Frames are JSON text {"event": name, "data": {...}}: connectPush / connectFailPush / unreadmsgPush /
// sendSyncPush / kickoutPush from the server; receivedmsg / userReceivedMsg / disconnect from the app.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Push {
	/** One open push socket of a signed-in account. */
	static final class Conn {
		final Socket socket;
		final OutputStream out;
		final Store.Account account;
		final String token;

		Conn(Socket socket, Store.Account account, String token) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
			this.account = account;
			this.token = token;
		}

		synchronized void frame(int opcode, byte[] data) {
			try {
				out.write(0x80 | opcode);
				if (data.length < 126) {
					out.write(data.length);
				} else if (data.length < 65536) {
					out.write(126);
					out.write(data.length >> 8);
					out.write(data.length & 0xFF);
				} else {
					out.write(127);
					for (int i = 7; i >= 0; i--) out.write((int) ((long) data.length >> (8 * i)) & 0xFF);
				}
				out.write(data);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void send(String event, JsonObject data) {
			frame(1, J.GSON.toJson(J.o("event", event, "data", data)).getBytes(StandardCharsets.UTF_8));
		}

		void close() {
			CONNS.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	static final List<Conn> CONNS = new CopyOnWriteArrayList<>();
	/** Message ids each account's devices confirmed (receivedmsg / userReceivedMsg); the rest is pushed again on connect. */
	static final Map<String, java.util.Set<String>> ACKED = new ConcurrentHashMap<>();
	private static final ScheduledExecutorService PINGS = Executors.newSingleThreadScheduledExecutor();

	private Push() {
	}

	/** Listens on the public port and hands each connection to the push channel or to the HTTP server. */
	static void front(int port, int httpPort) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		PINGS.scheduleAtFixedRate(() -> CONNS.forEach(c -> c.frame(9, new byte[0])), 25, 25, TimeUnit.SECONDS);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					new Thread(() -> serve(s, httpPort)).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "front");
		t.start();
	}

	private static void serve(Socket s, int httpPort) {
		try {
			InputStream in = s.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				head.write(b);
				byte[] h = head.toByteArray();
				int n = h.length;
				if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') break;
				if (n > 65536) break;
			}
			String text = head.toString(StandardCharsets.ISO_8859_1);
			String lower = text.toLowerCase();
			if (lower.contains("\nupgrade: websocket") && text.startsWith("GET ") && lower.contains("push-api")) {
				upgrade(s, in, text);
				return;
			}
			Socket back = new Socket(InetAddress.getByName("127.0.0.1"), httpPort);
			back.getOutputStream().write(head.toByteArray());
			Thread up = new Thread(() -> pipe(in, back, s));
			up.start();
			pipe(back.getInputStream(), s, back);
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	private static void pipe(InputStream from, Socket to, Socket other) {
		byte[] buf = new byte[16384];
		try {
			OutputStream out = to.getOutputStream();
			for (int n; (n = from.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
			// one side went away
		}
		try {
			to.close();
			other.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	private static String header(String head, String name) {
		for (String line : head.split("\r\n")) {
			int c = line.indexOf(':');
			if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(name)) return line.substring(c + 1).trim();
		}
		return "";
	}

	private static void upgrade(Socket s, InputStream in, String head) throws IOException {
		String target = head.substring(4, head.indexOf(' ', 4));
		String token = "";
		if (target.contains("?"))
			for (String kv : target.substring(target.indexOf('?') + 1).split("&"))
				if (kv.startsWith("app_access_token=")) token = URLDecoder.decode(kv.substring(17), StandardCharsets.UTF_8);
		String accept;
		try {
			byte[] sha = MessageDigest.getInstance("SHA-1").digest((header(head, "Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
					.getBytes(StandardCharsets.ISO_8859_1));
			accept = Base64.getEncoder().encodeToString(sha);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		String protocol = header(head, "Sec-WebSocket-Protocol");
		s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept
				+ (protocol.isEmpty() ? "" : "\r\nSec-WebSocket-Protocol: " + protocol.split(",")[0].trim()) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		Store.Account me;
		synchronized (Store.get()) {
			me = Store.get().sessions.get(token);
		}
		Conn c = new Conn(s, me, token);
		if (me == null) {
			c.send("connectFailPush", J.o("code", 40001, "msg", "请先登录"));
			c.frame(8, new byte[0]);
			c.close();
			return;
		}
		for (Conn old : CONNS)
			if (old.account == me && !old.token.equals(token)) {
				old.send("kickoutPush", J.o("code", "1", "title", "下线通知", "msg", "你的账号已在另一台设备上登录", "socketid", String.valueOf(old.hashCode()),
						"ua", "", "kicker_ua", header(head, "User-Agent")));
				old.close();
			}
		CONNS.add(c);
		c.send("connectPush", J.o("code", 0, "fromid", me.id, "req", J.o("code", 0, "data", J.o("status", 1, "successful", 1, "need_sync", 1,
				"avatar_b", me.avatar.isEmpty() ? "http://127.0.0.1:" + Server.port + "/img/avatar_" + me.id + ".png" : me.avatar, "isShop", isShop(me) ? 1 : 0))));
		List<JsonObject> pending = new ArrayList<>();
		synchronized (Store.get()) {
			java.util.Set<String> acked = ACKED.getOrDefault(me.id, java.util.Set.of());
			for (JsonObject m : Social.allChatsOf(me))
				if (!J.s(m, "chatfrom").equals(me.id) && "0".equals(J.s(m, "is_read")) && !acked.contains(J.s(m, "msg_id"))) pending.add(m);
		}
		if (!pending.isEmpty()) c.send("unreadmsgPush", J.o("data", J.list(pending), "status", status()));
		read(c, in);
	}

	/** Reads the app's frames until it closes: acknowledgements, pings and the disconnect event. */
	private static void read(Conn c, InputStream in) {
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		try {
			while (true) {
				int b0 = in.read(), b1 = in.read();
				if (b0 < 0 || b1 < 0) break;
				long len = b1 & 0x7F;
				if (len == 126) len = (in.read() << 8) | in.read();
				else if (len == 127) {
					len = 0;
					for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
				}
				byte[] mask = new byte[4];
				if ((b1 & 0x80) != 0) readFully(in, mask);
				byte[] data = new byte[(int) len];
				readFully(in, data);
				if ((b1 & 0x80) != 0) for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
				int op = b0 & 0x0F;
				if (op == 8) {
					c.frame(8, new byte[0]);
					break;
				} else if (op == 9) {
					c.frame(10, data);
				} else if (op == 0 || op == 1) {
					msg.write(data);
					if ((b0 & 0x80) != 0) {
						if (!event(c, msg.toString(StandardCharsets.UTF_8))) break;
						msg.reset();
					}
				}
			}
		} catch (IOException ignored) {
			// the socket went away
		}
		c.close();
	}

	private static void readFully(InputStream in, byte[] into) throws IOException {
		for (int off = 0, n; off < into.length; off += n)
			if ((n = in.read(into, off, into.length - off)) < 0) throw new IOException("closed");
	}

	/** One event from the app; false ends the connection. */
	private static boolean event(Conn c, String text) {
		JsonObject o;
		try {
			o = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return true;
		}
		String name = J.s(o, "event");
		if ("disconnect".equals(name)) return false;
		if ("receivedmsg".equals(name) || "userReceivedMsg".equals(name)) {
			JsonObject d = o.getAsJsonObject("data");
			JsonArray ids = d == null ? null : d.getAsJsonArray("msgIds");
			if (ids != null) for (JsonElement id : ids) ACKED.computeIfAbsent(c.account.id, k -> ConcurrentHashMap.newKeySet()).add(id.getAsString());
		}
		return true;
	}

	static JsonObject status() {
		return J.o("status", 1, "status_des", "在线", "is_mobile", 1);
	}

	static boolean isShop(Store.Account a) {
		return Store.get().shops.values().stream().anyMatch(s -> J.s(s, "account_id").equals(a.id));
	}

	/** Pushes a new chat message: unreadmsgPush to the receivers, sendSyncPush to the sender's other devices. */
	static void publish(JsonObject m, Store.Account from, String token) {
		String gid = J.s(m, "group_id");
		for (Conn c : CONNS) {
			boolean receiver = gid.isEmpty() ? c.account.id.equals(J.s(m, "chatto")) : c.account.groups.contains(gid) && c.account != from;
			if (receiver) {
				c.send("unreadmsgPush", J.o("data", J.a(m), "status", status()));
			} else if (c.account == from && !c.token.equals(token)) {
				c.send("sendSyncPush", J.o("uid", num(from.id), "toid", num(J.s(m, "chatto")), "data", J.a(m), "to_pub_id", 0,
						"from_pub_id", 0, "status", status()));
			}
		}
	}

	/** Closes the push sockets of a session that signed out. */
	static void signOut(String token) {
		for (Conn c : CONNS) if (c.token.equals(token)) c.close();
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
