package com.seltalin.facebooklock;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on this machine that answers as the app's servers do in the tests: every
 * request gets {@link #body} (application/octet-stream), and the request bodies are kept.
 */
public class LocalServer implements AutoCloseable {
	/**
	 * It is volatile because the server thread reads it while the test thread may replace it. It
	 * is read once per request, so one response never mixes two bodies.
	 */
	public volatile byte[] body = new byte[0];
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LocalServer() throws IOException {
		// Port 0 lets the system choose a free port; url() reads the port chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			try (InputStream is = exchange.getRequestBody()) {
				is.transferTo(in);
			}
			// A request without a body is recorded as "path?".
			requests.add(exchange.getRequestURI().getPath() + "?" + in.toString("UTF-8"));
			byte[] answer = body;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			// For HttpServer, length -1 means no body and 0 would mean chunked, so an empty body
			// is sent as -1.
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(answer);
			}
		});
		server.start();
	}

	public LocalServer answer(String text) {
		body = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return this;
	}

	/** The URL of a path on this server, such as url("/ads"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Waits up to 5 s for n requests to have arrived. */
	public void await(int n) throws InterruptedException {
		// It gives up after about 5 s without failing; the caller's assertion shows the shortfall.
		for (int i = 0; i < 100 && requests.size() < n; i++) {
			Thread.sleep(50);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
