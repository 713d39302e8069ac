/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner of the Facebook Android SDK (3.x and
 * older): answers Graph requests on a background thread with the JSON the Graph API gives,
 * without network.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Bundle;

/**
 * Runs Graph requests of one session off the calling thread.
 */
public class AsyncFacebookRunner {

	private static final AtomicInteger postCount = new AtomicInteger();

	/** The parameters of every request, oldest first (a wall post's "link" among them). */
	public static final List<Bundle> requests = new CopyOnWriteArrayList<Bundle>();

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * Answers on a new thread through listener.onComplete. With a valid session the answer is the
	 * new post's id (the app only posts to its feed); when the session is not valid, or its token
	 * was not granted by Facebook.authorize() (a stale or revoked token), the answer is the Graph
	 * API's JSON error.
	 */
	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		requests.add(parameters);
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(answer(), state);
			}
		}.start();
	}

	private String answer() {
		if (!facebook.isSessionValid() || !Facebook.isGranted(facebook.getAccessToken())) {
			return "{\"error\":{\"message\":\"Error validating access token: Session has expired.\","
					+ "\"type\":\"OAuthException\",\"code\":190}}";
		}
		return "{\"id\":\"" + Facebook.USER_ID + "_" + postCount.incrementAndGet() + "\"}";
	}

	/**
	 * Callbacks of request().
	 */
	public static interface RequestListener {

		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
