/*
 * Backend replacement (stubs/): stands in for the app's server, which can't be had here. One
 * in-memory HTTP server answers every json/*.aspx path that the app posts to, whatever host the
 * app's URL names: the app reaches it through the JVM's http.proxyHost/http.proxyPort, so only the
 * path counts. Its data is seeded from stubs/backend/data.json, and every answer is worked out
 * from that data and the form fields sent. A multipart/form-data POST has its files stored under
 * /upload/ (the form then holds each file's URL under the file's field name) and served back at
 * that URL; any other .png/.jpg path is answered with one placeholder image.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend implements HttpHandler {
	private static final String DIR = "stubs/backend/";

	/** Answers a form: a JSONObject is sent as JSON, a String as an HTML page. */
	interface Endpoint {
		Object answer(Map<String, String> form) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer http;
	/** The stored data: the seed, and what the calls have added since. */
	public final JSONObject data;
	/** The paths called so far, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The uploaded files, by the path they are served at. */
	public final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());

	public Backend(int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
		// each area registers its endpoints in its own class of this package
		Account.register(this);
		Chat.register(this);
		AddressesCoupons.register(this);
		Social.register(this);
		SecondHand.register(this);
		Payment.register(this);
		Services.register(this);
		TopUpDeposit.register(this);
		Orders.register(this);
		Projects.register(this);
		Engineers.register(this);
		Comments.register(this);
		Competitions.register(this);
		Receipts.register(this);
		ServiceMarket.register(this);
		Certificates.register(this);
		Certification.register(this);
		Cart.register(this);
		Shop.register(this);
		ProductDetail.register(this);
		Feedback.register(this);
		Wallet.register(this);
		Favourites.register(this);
		Invitations.register(this);
		Points.register(this);
		Profile.register(this);
		Home.register(this);
		Messages.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Registers the answer for one path. */
	void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		calls.add(path);
		try {
			if (uploads.containsKey(path)) {
				send(exchange, "image/jpeg", uploads.get(path));
				return;
			}
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				send(exchange, "image/png", Files.readAllBytes(Paths.get(DIR + "placeholder.png")));
				return;
			}
			Endpoint endpoint = endpoints.get(path);
			if (endpoint == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				form.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9),
						"http://" + exchange.getRequestHeaders().getFirst("Host")));
			} else {
				form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			Object answer;
			synchronized (this) {
				answer = endpoint.answer(form);
			}
			send(exchange, answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
					answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	// ---- helpers ----

	static JSONObject answer(int res, String msg) throws Exception {
		return new JSONObject().put("res", res).put("msg", msg);
	}

	/** A list answer: count rows of which elements holds this page; with none, msg says there is no data. */
	static JSONObject list(int count, JSONArray elements) throws Exception {
		return answer(1, count == 0 ? "暂无数据" : "成功").put("count", count).put("elements", elements);
	}

	/** The page pn of ps rows when both are sent (else all), each row with the given fields, as a list answer. */
	static JSONObject page(List<JSONObject> rows, Map<String, String> form, String... fields) throws Exception {
		int ps = form.containsKey("ps") ? Integer.parseInt(form.get("ps")) : rows.size();
		int from = form.containsKey("pn") ? (Integer.parseInt(form.get("pn")) - 1) * ps : 0;
		JSONArray elements = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(rows.size(), from + ps); i++) {
			elements.put(new JSONObject(rows.get(i), fields));
		}
		return list(rows.size(), elements);
	}

	static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return form;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	/** The text parts of a multipart body; each file part is stored and its URL put under its name. */
	private synchronized Map<String, String> multipart(byte[] body, String boundary, String host) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		// ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back to bytes
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String headers = part.substring(0, end);
			byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = between(headers, "name=\"", "\"");
			String filename = between(headers, "filename=\"", "\"");
			if (filename == null) {
				form.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				String path = "/upload/" + (uploads.size() + 1) + filename.substring(Math.max(0, filename.lastIndexOf('.')));
				uploads.put(path, content);
				form.put(name, host + path);
			}
		}
		return form;
	}

	private static String between(String text, String start, String end) {
		int from = text.indexOf(start);
		return from < 0 ? null : text.substring(from + start.length(), text.indexOf(end, from + start.length()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
