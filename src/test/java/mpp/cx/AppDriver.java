package mpp.cx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.NetworkUtility;
import mpp.cx.standin.ListingsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app the way a person would under Robolectric: starts the stand-ins, follows the
 * activities the app itself starts, waits for its background work and reads what screens show.
 */
public class AppDriver {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the listings stand-in and forgets what an earlier app in this JVM left in statics. */
	public static void reset() throws Exception {
		ListingsServer.start();
		// Cleared so a failure mode set by an earlier test does not carry into this one.
		ListingsServer.failing = false;
		// The field is private and static, so it is cleared through reflection to force a fresh
		// instance.
		Field instance = NetworkUtility.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The cache is static and outlives an app in the same JVM; cleared so nothing is served
		// from an earlier run.
		Cache.setMakes(null);
		Cache.setModels(null);
		Cache.setSearchResults(null);
	}

	/** Runs the main looper and waits for background work until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// Gives up after 20 seconds, checking about every 20 milliseconds.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs posted main-thread work such as onPostExecute; background threads run during
			// the sleep between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the app started last, with the intent it started it with. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() throws Exception {
		// Takes the intent off the queue, so each started activity can be followed once.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Built through setup(), so it runs onCreate, onStart and onResume like a started
		// activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The shown alert dialog (progress dialogs aside) that was shown last, or null. */
	public static AlertDialog alert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			// ProgressDialog is an AlertDialog too, so it is left out here explicitly; dismissed
			// dialogs are skipped.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
				return (AlertDialog) dialog;
		}
		return null;
	}

	public static String alertMessage() {
		AlertDialog dialog = alert();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of every shown TextView below root, one line each. */
	public static String screen(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				out.append(text).append(view.isEnabled() ? "" : " (disabled)").append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out);
		}
	}
}
