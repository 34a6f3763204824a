package com.valnorix.higo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the backend stand-in (stubs/backend, compiled with the tests) as a child process on a
 * free port of this machine, and points the app at it through its setting, the system property
 * higo.server. Call it from @BeforeClass: the application reads the setting when it is created.
 * Each later call puts the server's state back to the seed, so each test class starts from it.
 */
public final class Backend {

	private static String url;
	/**
	 * The drain thread writes this while tests read it, hence a copy-on-write list.
	 */
	private static final List<String> LOG = new CopyOnWriteArrayList<>();

	private Backend() {
	}

	public static synchronized String start() throws Exception {
		if (url != null) {
			// Later calls reuse the running process and only put its state back to the seed.
			call("test/reset");
			return url;
		}
		int port;
		// Port 0 lets the system pick a free port. The socket is closed so the child can bind that
		// port.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Surefire's property holds the full test class path, which includes backend.Server.
		// Outside Surefire the plain class path is used.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dport=" + port,
				"-Dseed=stubs/backend/seed.json", "-cp", cp, "backend.Server");
		// Error output joins the log, so it cannot fill a pipe that no one reads.
		builder.redirectErrorStream(true);
		final Process process = builder.start();
		// Ends the child when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// Blocks until the server prints its listening line. Earlier lines stay in the log.
		while ((line = out.readLine()) != null && !line.contains("listening")) {
			LOG.add(line);
		}
		// End of output before that line means the child has exited.
		if (line == null) {
			throw new IllegalStateException("the backend stand-in did not start: " + LOG);
		}
		// Keeps reading so the child never blocks on a full pipe. It is a daemon, so it does not
		// hold the JVM open.
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null; ) {
					LOG.add(l);
				}
			} catch (Exception ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		url = "http://127.0.0.1:" + port + "/";
		// Set only once the server listens.
		System.setProperty("higo.server", url);
		return url;
	}

	/**
	 * Posts form parameters (name, value, ...) to a backend path as another device would, with
	 * access_token among them when signed in; answers the body. For what the app must see arrive.
	 */
	public static String call(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		// Names and values come in pairs; a trailing name without a value is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(kv[i], StandardCharsets.UTF_8))
					.append('=').append(java.net.URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL((url != null ? url : start()) + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		// Error codes answer with the error body instead of throwing.
		try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The running server's address. */
	public static String url() {
		return url;
	}

	/** What the backend printed (phone codes among it). */
	public static List<String> log() {
		return LOG;
	}
}
