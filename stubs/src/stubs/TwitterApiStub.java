/*
 * Replacement for Twitter's API, which can't be had here: the OAuth request token, the
 * authorization page (which sends the browser back to the callback with a verifier, or with
 * "denied" when asked to refuse), the access token and the status update. A status that the user
 * already posted is refused as Twitter does ("Status is a duplicate."). twitter4j is pointed at it
 * through its own system properties (twitter4j.restBaseURL, twitter4j.oauth.*URL).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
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
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiStub {

	public static final int PORT = 8090;
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** The statuses posted, as "screen name: text". */
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final HttpServer server;
	private long nextId = 1;

	public TwitterApiStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 400, "{\"errors\":[{\"code\":32,\"message\":\"" + e.getMessage() + "\"}]}");
			}
		});
	}

	public TwitterApiStub start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Only the token is looked up in this stub and the OAuth signature is never checked, unlike
	 * Twitter, which refuses a request whose signature does not match.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
		oauth.putAll(WebServiceStub.form(body));
		if (path.equals("/oauth/request_token")) {
			String token = UUID.randomUUID().toString();
			callbacks.put(token, oauth.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			Map<String, String> query = WebServiceStub.form(exchange.getRequestURI().getRawQuery());
			String token = query.get("oauth_token");
			if (!callbacks.containsKey(token)) {
				send(exchange, 404, "Unknown request token");
				return;
			}
			String answer;
			if (query.containsKey("deny")) {
				answer = "denied=" + token;
			} else {
				verifiers.put(token, UUID.randomUUID().toString());
				answer = "oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token);
			}
			exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?" + answer);
			send(exchange, 302, "");
		} else if (path.equals("/oauth/access_token")) {
			String token = oauth.get("oauth_token");
			String verifier = verifiers.remove(token);
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				send(exchange, 401, "Invalid request token");
				return;
			}
			callbacks.remove(token);
			String access = UUID.randomUUID().toString();
			// Every access token belongs to the screen name "medecin" with user id 1 in this stub,
			// whoever authorized it, unlike Twitter, which answers with the account that signed
			// in.
			accessTokens.put(access, "medecin");
			send(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=medecin");
		} else if (path.equals("/1.1/statuses/update.json")) {
			String user = accessTokens.get(oauth.get("oauth_token"));
			if (user == null) {
				send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			String text = oauth.get("status");
			if (text == null || text.isEmpty()) {
				throw new IllegalArgumentException("Missing status.");
			}
			if (statuses.contains(user + ": " + text)) {
				send(exchange, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
				return;
			}
			statuses.add(user + ": " + text);
			// The same creation date goes on every status and user in this stub, unlike Twitter,
			// which stamps the time of posting.
			String date = "Sun Dec 13 10:00:00 +0000 2026";
			send(exchange, 200, "{\"id\":" + nextId + ",\"id_str\":\"" + nextId++ + "\",\"created_at\":\"" + date
					+ "\",\"text\":" + new com.google.gson.Gson().toJson(text)
					+ ",\"user\":{\"id\":1,\"screen_name\":\"" + user + "\",\"name\":\"" + user + "\",\"created_at\":\"" + date + "\"}}");
		} else {
			send(exchange, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		}
	}

	private static Map<String, String> oauthParams(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null) {
			Matcher matcher = OAUTH_PARAM.matcher(header);
			while (matcher.find()) {
				params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		new TwitterApiStub(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
	}
}
