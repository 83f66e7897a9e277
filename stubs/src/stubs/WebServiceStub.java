/*
 * Replacement for the app's web service, which can't be had here. It takes the form posts of
 * ServiceManagerFacadeImpl: saveStats keeps the stats rows it gets and answers their ids,
 * sendComment and sendResult keep (and log) what they would mail; each answers errorCode OK, or
 * SERVER_ERROR for a missing or malformed field.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=stubs.WebServiceStub (port 8089, path /mytnm/).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStub {

	public static final int PORT = 8089;
	public static final String PATH = "/mytnm/";

	/** The stats rows kept, each a JSON object with its id. */
	public final List<JsonObject> stats = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** The saveStats requests taken, each with the number of rows it brought. */
	public final List<Integer> statsRequests = Collections.synchronizedList(new ArrayList<Integer>());
	public final List<Map<String, String>> comments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> results = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final HttpServer server;
	private int nextId = 1;

	public WebServiceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PATH + "saveStats", handler("saveStats"));
		server.createContext(PATH + "sendComment", handler("sendComment"));
		server.createContext(PATH + "sendResult", handler("sendResult"));
	}

	public WebServiceStub start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private HttpHandler handler(final String service) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer;
				try {
					answer = answer(service, form(body));
				} catch (RuntimeException e) {
					log(service + " refused: " + e.getMessage());
					answer = "{\"errorCode\":\"SERVER_ERROR\"}";
				}
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		};
	}

	private synchronized String answer(String service, Map<String, String> form) {
		if (service.equals("saveStats")) {
			List<Integer> ids = new ArrayList<Integer>();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : JsonParser.parseString(required(form, "statsjson")).getAsJsonArray()) {
				JsonObject row = element.getAsJsonObject();
				for (String field : new String[] { "stat_type", "device_type", "device_id", "generated_at" }) {
					if (!row.has(field) || !row.get(field).isJsonPrimitive()) {
						throw new IllegalArgumentException("missing " + field);
					}
				}
				row.addProperty("id", nextId + rows.size());
				rows.add(row);
				ids.add(nextId + rows.size() - 1);
			}
			nextId += rows.size();
			stats.addAll(rows);
			statsRequests.add(rows.size());
			log("saveStats " + rows);
			return "{\"errorCode\":\"OK\",\"resultArray\":" + new Gson().toJson(ids) + "}";
		}
		String email = required(form, "aEmail");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new IllegalArgumentException("malformed aEmail");
		}
		required(form, "aDeviceType");
		if (service.equals("sendComment")) {
			required(form, "aComment");
			comments.add(form);
		} else {
			Integer.parseInt(required(form, "aReference"));
			JsonObject result = JsonParser.parseString(required(form, "aResultData")).getAsJsonObject();
			for (String field : new String[] { "LOCALIZATION", "ENETS", "UICC" }) {
				if (!result.has(field)) {
					throw new IllegalArgumentException("missing " + field);
				}
			}
			results.add(form);
		}
		log(service + " to " + email + ": " + form);
		return "{\"errorCode\":\"OK\"}";
	}

	private static String required(Map<String, String> form, String name) {
		String value = form.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalArgumentException("missing " + name);
		}
		return value;
	}

	/** The fields of a form body or query string. */
	static Map<String, String> form(String text) {
		Map<String, String> form = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				form.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void log(String line) {
		System.out.println("[WebServiceStub] " + line);
	}

	public static void main(String[] args) throws IOException {
		new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
		log("listening on http://localhost:" + (args.length > 0 ? args[0] : PORT) + PATH);
	}
}
