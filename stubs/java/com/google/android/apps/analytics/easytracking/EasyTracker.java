/*
 * Stand-in for EasyTracker of Google Analytics' EasyTracking library (libGoogleAnalytics.jar
 * with easytracking): page views are kept in a list and logged instead of being sent.
 */
package com.google.android.apps.analytics.easytracking;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.util.Log;

/**
 * The tracker singleton.
 */
public class EasyTracker {

	private static final String TAG = "EasyTracker";

	private static EasyTracker instance;

	private final List<String> pageViews = new ArrayList<String>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getTracker() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
		Log.i(TAG, "Page view: " + page);
	}

	/**
	 * @return the page views tracked so far, oldest first
	 */
	public synchronized List<String> getPageViews() {
		return new ArrayList<String>(pageViews);
	}

	public void trackActivityStart(Activity activity) {
		Log.i(TAG, "Activity start: " + activity.getClass().getName());
	}

	public void trackActivityStop(Activity activity) {
		Log.i(TAG, "Activity stop: " + activity.getClass().getName());
	}
}
