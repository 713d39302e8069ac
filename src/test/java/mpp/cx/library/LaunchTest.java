package mpp.cx.library;

import static mpp.cx.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import java.util.Calendar;

import mpp.cx.cyclecrunch.GCMIntentService;
import mpp.cx.library.activities.ChopperHomeActivity;
import mpp.cx.library.activities.SplashActivity;
import mpp.cx.library.utilities.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void launcherShowsCopyrightRegistersLoadsMakesAndOpensSearchTab() throws Exception {
		// The launcher intent resolves to the splash, as the platform would start it.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The year is read at run time, so the expected text holds in any year.
		assertEquals("© " + Calendar.getInstance().get(Calendar.YEAR) + " CycleCrunch. All Rights Reserved.",
				text(splash, R.id.tv_splash));
		Intent registration = shadowOf(app()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		assertNotNull(registration.getStringExtra("registration_id"));
		// Waits until the home has been started, since makes are loaded before that.
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// More than one make must be cached by the time the home opens.
		assertTrue(Cache.getMakes().size() > 1);
		ChopperHomeActivity home = follow();
		// Search is the selected tab, so its button is disabled.
		assertFalse(((Button) home.findViewById(R.id.search)).isEnabled());
		// Prints the home's text to the test output only; nothing is asserted on it.
		System.out.println(screen(home.getWindow().getDecorView()));
	}

	@Test
	public void withoutNetworkTheDialogOffersOnlyToClose() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Please connect to a data network and try again.", alertMessage());
		alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog's one button finishes the splash and starts nothing further.
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
