/*
 * Gives app-wide settings. The Context-based getters read Android string resources, so their
 * values come from the build's resources. getBugsenseKey instead picks between two constants by
 * the inProduction flag.
 */
package mpp.cx.library.utilities;

import android.content.Context;

import mpp.cx.library.R;

public class ApplicationConstant {
	// Set boolean to true when build is CE, false when CC
	private static final boolean isCE = true;
	/**
	 * Only getBugsenseKey reads this flag, and while it is false the development key is returned.
	 */
	private static final boolean inProduction = false;
	
	/* ** STATIC CONSTANTS */
	private static final String CC_EMAIL = "info@site-one.example";
	private static final String CE_EMAIL = "info@site-two.example";
	private static final String CC_BASE_URL = "https://site-one.example";
	private static final String CE_BASE_URL = "https://site-two.example";
	public static final String REGID_FILENAME = "REGISTRATION_PREFERENCES";
	public static final String FILENAME = "FACEBOOK_PREFERENCES";
	public static final String[] FACEBOOK_PERMISSIONS = {"publish_stream", "offline_access"};
	private static final String PRODUCTION_BUGSENSE_KEY = "PRODUCTION_BUGSENSE_KEY_PLACEHOLDER";
	private static final String DEVELOPMENT_BUGSENSE_KEY = "DEVELOPMENT_BUGSENSE_KEY_PLACEHOLDER";
	private static final String CC_PRODUCTION_GCM_SENDER_ID = "PRODUCTION_GCM_SENDER_ID_PLACEHOLDER";
	private static final String CC_DEVELOPMENT_GCM_SENDER_ID = "DEVELOPMENT_GCM_SENDER_ID_PLACEHOLDER";
	private static final String CE_PRODUCTION_GCM_SENDER_ID = "PRODUCTION_GCM_SENDER_ID_PLACEHOLDER";
	private static final String CE_DEVELOPMENT_GCM_SENDER_ID = "DEVELOPMENT_GCM_SENDER_ID_PLACEHOLDER";
	private static final String CC_PRODUCTION_FACEBOOK_APP_ID = "CC_FACEBOOK_APP_ID_PLACEHOLDER";
	private static final String CC_DEVELOPMENT_FACEBOOK_APP_ID = "CC_FACEBOOK_APP_ID_PLACEHOLDER";
	private static final String CE_PRODUCTION_FACEBOOK_APP_ID = "CE_FACEBOOK_APP_ID_PLACEHOLDER";
	private static final String CE_DEVELOPMENT_FACEBOOK_APP_ID = "CE_FACEBOOK_APP_ID_PLACEHOLDER";
	
	/**
	 * Each Context getter needs a live Context to resolve its resource, and its value depends only
	 * on that resource, not on isCE or inProduction.
	 */
	public static String getAppName(Context context) {
		return context.getString(R.string.app_name);
	}
	public static String getEmail(Context context) {
		return context.getString(R.string.info_email);
	}
	public static String getBaseURL(Context context) {
		return context.getString(R.string.url_base);
	}
	public static String getFacebookAppId(Context context) {
		return context.getString(R.string.facebook_appid_dev);
	}
	/**
	 * inProduction is a compile-time constant, so the choice is fixed when the app is built; as
	 * set here this returns DEVELOPMENT_BUGSENSE_KEY.
	 */
	public static String getBugsenseKey() {
		return inProduction ? PRODUCTION_BUGSENSE_KEY : DEVELOPMENT_BUGSENSE_KEY;
	}
	public static String getGCMSenderId(Context context) {
		return context.getString(R.string.gcm_senderid_dev);
	}
}
