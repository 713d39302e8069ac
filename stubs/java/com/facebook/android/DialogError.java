/*
 * Stand-in for com.facebook.android.DialogError of the Facebook Android SDK (3.x and older).
 */
package com.facebook.android;

/**
 * An error of the authorisation dialog.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
