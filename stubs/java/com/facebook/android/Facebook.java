/*
 * Stand-in for com.facebook.android.Facebook of the Facebook Android SDK (3.x and older): a
 * sign-in service without network. authorize() grants a session at once with a made-up token,
 * and the stand-in Graph API (AsyncFacebookRunner) accepts only tokens granted so.
 */
package com.facebook.android;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Holds the session (access token and its expiry) of one Facebook app id.
 */
public class Facebook {

	private static final String TAG = "Facebook";

	/* the Facebook user a granted session belongs to */
	static final String USER_ID = "100000000000001";

	/* lifetime of a granted token, in seconds */
	private static final long EXPIRES_IN = 60L * 24 * 60 * 60;

	/* tokens granted by authorize(), the only ones the Graph accepts */
	private static final Set<String> grantedTokens = new HashSet<String>();

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Grants a session for the given permissions and reports it to the listener.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i(TAG, "Authorising app " + appId);
		String token = "standin-" + UUID.randomUUID().toString();
		synchronized (grantedTokens) {
			grantedTokens.add(token);
		}
		setAccessToken(token);
		setAccessExpires(System.currentTimeMillis() + EXPIRES_IN * 1000);
		Bundle values = new Bundle();
		values.putString("access_token", getAccessToken());
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	/**
	 * Ends an authorisation that went through another activity; authorize() here never does.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The stand-in's tokens need no extending.
	 * 
	 * @param serviceListener the SDK's ServiceListener; the app passes null
	 * @return true, as the SDK when nothing needs extending
	 */
	public boolean extendAccessTokenIfNeeded(Context context, Object serviceListener) {
		return true;
	}

	public boolean isSessionValid() {
		return getAccessToken() != null
				&& (getAccessExpires() == 0 || System.currentTimeMillis() < getAccessExpires());
	}

	static boolean isGranted(String token) {
		synchronized (grantedTokens) {
			return grantedTokens.contains(token);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * Callbacks of authorize().
	 */
	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
