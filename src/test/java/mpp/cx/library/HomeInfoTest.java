/*
 * Robolectric tests for the home screen's three tab buttons and pager, the tab_select extra, the
 * information screen with its rate, contact, disclaimer and close actions, and the page views
 * these record through EasyTracker. Each test starts from reset(). The helpers turn the pager's
 * visible page and the button row into text through screen(), so assertions compare plain strings
 * with one line per view.
 */
package mpp.cx.library;

import static mpp.cx.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.Arrays;
import java.util.List;

import mpp.cx.library.activities.ChopperHomeActivity;
import mpp.cx.library.activities.DisclaimerActivity;
import mpp.cx.library.activities.InformationActivity;
import mpp.cx.library.activities.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeInfoTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void homeButtonsShowTheirPageAndTabSelectOpensIt() throws Exception {
		ChopperHomeActivity home = Robolectric.buildActivity(ChopperHomeActivity.class).setup().get();
		// A fresh home opens on Search, and the button of the shown page is the one that is
		// disabled.
		assertEquals("Search", firstLine(shownPage(home)));
		assertEquals("Favorites\nSearch (disabled)\nNotifications\n", buttons(home));

		// A finger drag from x 300 to x 20 across the pager still leaves Search in view, so only
		// the three buttons change pages.
		swipe(home, 300, 20);
		assertEquals("Search", firstLine(shownPage(home)));

		home.findViewById(R.id.fav).performClick();
		idle();
		assertEquals("Favorites\nYou have no favorite bikes yet.\n", shownPage(home));
		assertEquals("Favorites (disabled)\nSearch\nNotifications\n", buttons(home));
		home.findViewById(R.id.notification).performClick();
		idle();
		assertEquals("Notifications\n", shownPage(home));
		assertEquals("Favorites\nSearch\nNotifications (disabled)\n", buttons(home));
		home.findViewById(R.id.search).performClick();
		idle();
		assertEquals("Search", firstLine(shownPage(home)));
		assertEquals("Favorites\nSearch (disabled)\nNotifications\n", buttons(home));

		// The two arrays pair up by index: tab_select 0 opens Favorites and 2 opens Notifications.
		// The out-of-range 7 falls back to Search, the same page a home opened without the extra
		// shows.
		String[] pages = { "Favorites", "Notifications", "Search" };
		int[] tabs = { 0, 2, 7 };
		for (int i = 0; i < tabs.length; i++) {
			Intent intent = new Intent(app(), ChopperHomeActivity.class).putExtra("tab_select", tabs[i]);
			ChopperHomeActivity opened = Robolectric.buildActivity(ChopperHomeActivity.class, intent).setup().get();
			idle();
			// The message carries the tab value, so a failure names the case that broke.
			assertEquals("tab_select " + tabs[i], pages[i], firstLine(shownPage(opened)));
			// Opening through the extra disables the same button that a click on that tab would.
			assertFalse(buttonFor(opened, pages[i]).isEnabled());
		}
	}

	@Test
	public void informationClosesRatesContactsAndShowsDisclaimer() throws Exception {
		InformationActivity info = openInformation();
		assertTrue(screen(info.getWindow().getDecorView()).endsWith("Rate\nContact Us\nDisclaimer\nClose\nInformation\n"));

		info.findViewById(R.id.bt_rate).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only what
		// the following click started.
		Intent rate = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=mpp.cx.cyclecrunch", rate.getDataString());

		info.findViewById(R.id.bt_contactus).performClick();
		Intent mail = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Arrays.asList("info@cyclecrunch.example"),
				Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("CycleCrunch Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		info.findViewById(R.id.bt_disclaimer).performClick();
		DisclaimerActivity disclaimer = follow();
		assertTrue(screen(disclaimer.getWindow().getDecorView())
				.endsWith(app().getString(R.string.disclaimer) + "\nClose\nDisclaimer\n"));
		disclaimer.findViewById(R.id.bt_close_disclaimer).performClick();
		// Closing the disclaimer finishes only that screen; the information screen stays open
		// until its own Close.
		assertTrue(disclaimer.isFinishing());

		info.findViewById(R.id.bt_close).performClick();
		assertTrue(info.isFinishing());
		// Only the last four views are compared, so views logged before this screen opened don't
		// matter. Close adds none, since the tail still ends with /Info/Disclaimer after it.
		List<String> views = EasyTracker.getTracker().getPageViews();
		assertEquals(Arrays.asList("/Info", "/Info/Rate", "/Info/ContactUs", "/Info/Disclaimer"),
				views.subList(views.size() - 4, views.size()));
	}

	@Test
	public void contactUsWithoutNetworkShowsTheDialogInstead() throws Exception {
		InformationActivity info = openInformation();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the contact action shows the dialog instead of starting a mail
		// intent.
		shadowOf(cm).setActiveNetworkInfo(null);
		info.findViewById(R.id.bt_contactus).performClick();
		idle();
		assertEquals("Please connect to a data network and try again.", alertMessage());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void testActivityShowsItsLayout() throws Exception {
		Activity test = Robolectric.buildActivity(TestActivity.class,
				new Intent(app(), TestActivity.class)).setup().get();
		assertTrue(screen(test.getWindow().getDecorView()).endsWith("Test\n"));
	}

	/** The information screen as the app opens it: the info button of the home's Search page. */
	private InformationActivity openInformation() throws Exception {
		// The info image sits on the Search page, which a fresh home shows.
		ChopperHomeActivity home = Robolectric.buildActivity(ChopperHomeActivity.class).setup().get();
		idle();
		home.findViewById(R.id.info_image).performClick();
		idle();
		return follow();
	}

	/** The texts of the pager's page that lies in view. */
	private static String shownPage(Activity home) {
		// The pager lays its pages side by side. The page in view is the child whose left edge
		// equals the pager's scroll X: with pages w wide and scrollX 2w, it is the child at left
		// 2w.
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.untouchable_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return screen(pager.getChildAt(i));
		// Returns null when no child lines up; firstLine passes that null on instead of failing.
		return null;
	}

	private static String buttons(Activity home) {
		// The parent of the fav button holds all three tab buttons, so its text lists them in
		// order.
		return screen((View) home.findViewById(R.id.fav).getParent());
	}

	private static View buttonFor(Activity home, String page) {
		// Any name other than Favorites or Search maps to the notification button.
		return home.findViewById(page.equals("Favorites") ? R.id.fav
				: page.equals("Search") ? R.id.search : R.id.notification);
	}

	private static String firstLine(String text) {
		return text == null ? null : text.split("\n")[0];
	}

	private static void swipe(Activity home, float fromX, float toX) {
		View pager = home.findViewById(R.id.untouchable_viewpager);
		// Every event shares one down time t, so the pager reads them as a single gesture.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// Ten moves go 10 ms apart, each a tenth further along. For 300 to 20, step 5 is at x 160,
		// and the up comes at 120 ms on toX.
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 200, 0));
		idle();
	}
}
