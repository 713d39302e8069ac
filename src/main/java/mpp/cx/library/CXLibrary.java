package mpp.cx.library;

import android.app.Application;
import android.content.Context;

/**
 * Application base class of the apps built on this library. It keeps the application context
 * in a static field, set in onCreate, so code without a Context of its own can reach resources.
 */
public class CXLibrary extends Application {

	/**
	 * Set once in onCreate and never cleared; holds the application context, not any activity.
	 */
	private static Context context;

	/**
	 * The screen or fragment that last reported itself from its onCreate.
	 */
	private static Object topClass;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * @return the application context, null before onCreate has run
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * @return the string resource with the given id
	 */
	public static String getResString(int resId) {
		// Only valid after onCreate has set context; before that this throws NullPointerException.
		return context.getResources().getString(resId);
	}

	/**
	 * @return the application's package name, as the market links name it
	 */
	public static String getPackage() {
		// Same precondition as getResString: needs onCreate to have run.
		return context.getPackageName();
	}

	/**
	 * Keeps the given screen as the current top object.
	 */
	public static void setTopClass(Object top) {
		topClass = top;
	}
}
