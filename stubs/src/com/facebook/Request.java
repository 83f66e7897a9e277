/*
 * Stand-in for the Facebook SDK's Graph API request. A post made with an open session is recorded
 * in POSTS and answered without error; without one it is answered with an error. The answer comes
 * on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public static final List<Bundle> POSTS = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * Returns nothing, unlike the SDK's, which gives a RequestAsyncTask.
	 */
	public void executeAsync() {
		final Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(new FacebookRequestError("No open session"));
		} else {
			Bundle post = new Bundle(parameters);
			post.putString("graphPath", graphPath);
			post.putString("method", httpMethod.name());
			POSTS.add(post);
			response = new Response(null);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(response);
			}
		});
	}
}
