/*
 * Stand-in for com.facebook.android.FacebookError of the Facebook Android SDK (3.x and older).
 */
package com.facebook.android;

/**
 * An error reported by Facebook.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
