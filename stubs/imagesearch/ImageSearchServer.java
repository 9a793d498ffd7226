/*
 * Stand-in for the image search service SearchActivity asks (a server that can't be had here).
 * Start: java stubs/imagesearch/ImageSearchServer.java <port> <folder of images>
 * POST /search with q=<query> answers, one a line, the URLs of the images whose file names contain
 * the query (ignoring case); GET /images/<name> serves that file as application/octet-stream.
 */
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

public class ImageSearchServer {

	public static void main(String[] args) throws IOException {
		final int port = Integer.parseInt(args[0]);
		final File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/search", exchange -> {
			String query = "";
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				if (pair.startsWith("q="))
					query = URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase();
			}
			StringBuilder answer = new StringBuilder();
			File[] files = folder.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile() && f.getName().toLowerCase().contains(query))
						answer.append("http://").append(exchange.getRequestHeaders().getFirst("Host")).append("/images/")
								.append(URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20")).append('\n');
				}
			}
			send(exchange, answer.toString().getBytes("UTF-8"));
		});
		server.createContext("/images/", exchange -> {
			File f = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (!f.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			send(exchange, Files.readAllBytes(f.toPath()));
		});
		server.start();
		System.out.println("Image search on http://localhost:" + port + "/search, images from " + folder);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
