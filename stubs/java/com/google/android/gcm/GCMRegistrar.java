/*
 * Stand-in for GCMRegistrar of Google's GCM client library (gcm.jar). There is no push service
 * here: register() answers at once with a made-up registration id, sent to the app's
 * GCMIntentService as the push service would send it.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Registers the device with the stand-in push service and keeps its registration id.
 */
public final class GCMRegistrar {

	static final String TAG = "GCMRegistrar";

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	/* the stand-in's own preferences file, apart from the app's */
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * @return the registration id kept for this device, or "" when not registered
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks the push service for a registration id; the answer is delivered to
	 * <package>.GCMIntentService as a registration intent.
	 */
	public static void register(Context context, String senderId) {
		String registrationId = senderId + ":" + UUID.randomUUID().toString();
		Log.v(TAG, "Registering sender " + senderId);
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	/**
	 * Releases what register() holds; the stand-in holds nothing.
	 */
	public static void onDestroy(Context context) {
		Log.v(TAG, "onDestroy");
	}

	static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PROPERTY_REG_ID, registrationId);
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
