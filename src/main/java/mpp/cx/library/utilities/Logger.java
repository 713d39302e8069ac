package mpp.cx.library.utilities;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so all logging of the app goes through one place.
 */
public class Logger {

	public static void i(String tag, String msg) {
		// Every method passes straight to android.util.Log; nothing is filtered or added.
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
