/*
 * Replacement for LinkedIn's share endpoint (https://api.linkedin.com/v1/people/~/shares), which
 * can't be had here. It serves HTTPS with the key of a keystore; runs point api.linkedin.com at
 * this machine through jdk.net.hosts.file and trust the key through javax.net.ssl.trustStore. A
 * share signed with OAuth (consumer key and token) whose body holds a <share> with a title is kept
 * and answered 201; an unsigned one, or one whose token the OAuth stand-in did not issue, 401; a
 * malformed one 400.
 */
package stubs;

import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LinkedInShareStub {

	public static final int PORT = 443;

	/** The shares kept, as their XML bodies. */
	public final List<String> shares = Collections.synchronizedList(new ArrayList<String>());

	private final HttpsServer server;

	public LinkedInShareStub(int port, String keystore, String password) throws Exception {
		KeyStore keys = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(keystore);
		try {
			keys.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/v1/people/~/shares", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int status;
			if (!exchange.getRequestMethod().equals("POST") || authorization == null
					|| !authorization.contains("oauth_consumer_key=") || !authorization.contains("oauth_token=")
					|| !authorization.contains("oauth_signature=") || !LinkedInOAuthService.isAccessTokenIssued(token(authorization))) {
				status = 401;
			} else if (!body.startsWith("<share>") || !body.endsWith("</share>") || !body.matches(".*<title>[^<]+</title>.*")) {
				status = 400;
			} else {
				shares.add(body);
				status = 201;
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
	}

	private static String token(String authorization) {
		Matcher matcher = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(authorization);
		return matcher.find() ? URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8) : null;
	}

	public LinkedInShareStub start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
