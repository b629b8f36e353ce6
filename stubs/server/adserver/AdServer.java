package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server ads.example, which can't be had here. It listens on 127.0.0.1:80,
 * answers each path with the file of that path in the folder it is given (the XML and images a
 * test or a user writes there), 404 for anything else, and records each request: its path and
 * its posted form. stubs/hosts, given to the JVM as jdk.net.hosts.file, points ads.example here.
 */
public final class AdServer {

	/** One request: the path and the decoded form fields that were posted. */
	public static final class Request {
		public final String path;
		public final Map<String, String> form;

		Request(String path, Map<String, String> form) {
			this.path = path;
			this.form = form;
		}
	}

	private static HttpServer server;
	private static volatile File folder;
	private static final List<Request> requests = new CopyOnWriteArrayList<>();

	/** Serves the files of the given folder from now on and forgets earlier requests. */
	public static synchronized void serve(File files) throws IOException {
		folder = files;
		requests.clear();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", AdServer::handle);
			server.start();
		}
	}

	public static List<Request> requests() {
		return requests;
	}

	/** The last request made to the path, or null. */
	public static Request last(String path) {
		Request found = null;
		for (Request r : requests) {
			if (r.path.equals(path)) {
				found = r;
			}
		}
		return found;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(new Request(path, parseForm(body)));

		File file = new File(folder, path);
		if (folder != null && file.isFile()) {
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
