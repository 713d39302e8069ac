/*
 * Runs one Robolectric test that walks the app screen by screen and prints each one. Each step
 * takes the intent the previous screen started from Robolectric's started-activity queue, builds
 * that activity and waits for its background loading before printing it. The steps must run in
 * this order, because each one clicks a view on the screen built by the step before.
 */
package mpp.cx;

import static mpp.cx.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import mpp.cx.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): opens the manifest's launcher activity with the listings stand-in
 * running and follows the app from the splash screen through a search to a bike's detail page,
 * printing what each screen shows. Robolectric plays the phone: a location fix near Chicago.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		// Called first, so statics left by an earlier app in this JVM do not leak in and the
		// listings server is up and not failing.
		reset();
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show("Splash", splash);
		// peekNextStartedActivity leaves the intent queued, so follow() can still take it.
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);

		Activity home = follow();
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(manager.getBestProvider(new Criteria(), false));
		fix.setLatitude(41.8858);
		fix.setLongitude(-87.6181);
		shadowOf(manager).simulateLocation(fix);
		// Runs the location callbacks posted to the main looper, so the home screen has the fix
		// before it is printed.
		idle();
		show("Home, Search tab", home);

		home.findViewById(R.id.ll_make).performClick();
		// The intent is kept by hand, because receiveResult below needs the same request to hand
		// the picked make back to home.
		Intent makeRequest = shadowOf(app()).getNextStartedActivity();
		Activity makes = Robolectric.buildActivity(Class.forName(makeRequest.getComponent().getClassName())
				.asSubclass(Activity.class), makeRequest).setup().get();
		ListView makeList = (ListView) makes.findViewById(android.R.id.list);
		waitUntil(() -> makeList.getChildCount() > 0);
		show("Make list", makes);
		makeList.performItemClick(makeList.getChildAt(0), 0, 0);
		shadowOf(home).receiveResult(makeRequest, Activity.RESULT_OK, shadowOf(makes).getResultIntent());
		home.findViewById(R.id.bt_search).performClick();
		idle();
		show("Search without a ZIP", home);
		// Fails with a null pointer if no alert is showing, so the run stops when a search without
		// a ZIP raises no alert.
		alert().dismiss();
		((EditText) home.findViewById(R.id.tv_zipcode)).setText("60601");
		show("Search form, filled", home);

		home.findViewById(R.id.bt_search).performClick();
		Activity results = follow();
		ListView resultList = (ListView) results.findViewById(R.id.search_result_listview);
		waitUntil(() -> resultList.getChildCount() > 0);
		show("Search results", results);

		resultList.performItemClick(resultList.getChildAt(0), 0, 0);
		Activity detail = follow();
		// The detail fields fill in after a background load, so the colour text is polled until it
		// is non-empty.
		waitUntil(() -> text(detail, R.id.detail_color).length() > 0);
		show("Bike detail", detail);
	}

	private static void show(String title, Activity activity) {
		System.out.println("===== " + title + " (" + activity.getClass().getSimpleName() + ")");
		System.out.print(screen(activity.getWindow().getDecorView()));
		// alert() returns only a dialog that is still showing, so an alert dismissed earlier is
		// not printed again.
		if (alertMessage() != null)
			System.out.println("[dialog] " + alertMessage());
	}
}
