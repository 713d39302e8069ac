/*
 * Most tests call register() first, so the app holds a device id from the GCM preferences and a
 * registration id in REGISTRATION_PREFERENCES. Searches open SearchResultActivity directly with
 * the intent that search() builds, and push() builds a RECEIVE message that deliver() hands to
 * GCMIntentService on the test thread. Outcomes are read from NotificationTableAdapter, the
 * notification manager's shadow, the queue of started activities, and direct Apicalls queries to
 * ListingsServer. Setting ListingsServer.failing drives the error paths, and reset() clears it
 * before each test.
 */
package mpp.cx.library;

import static mpp.cx.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import mpp.cx.cyclecrunch.GCMIntentService;
import mpp.cx.library.activities.ChopperDetailActivity;
import mpp.cx.library.activities.ChopperHomeActivity;
import mpp.cx.library.activities.NotificationResultActivity;
import mpp.cx.library.activities.SearchResultActivity;
import mpp.cx.library.activities.SplashActivity;
import mpp.cx.library.database.NotificationTableAdapter;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.standin.ListingsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Push registration, Notify Me, push messages, the Notifications tab and the new bikes of a
 * notification, followed from the screens a person uses, with the stand-in push service
 * delivering to GCMIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Captured once at class load; saved searches with no year bounds show a range ending in this
	 * year.
	 */
	private static final String YEAR = "" + Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * The dialog text that every failed server call in these tests ends with.
	 */
	private static final String NETWORK_ERROR = "Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	// ---- the jobs

	@Test
	public void firstLaunchRegistersWithTheFirstEmailAccountAndTheNextLaunchDoesNot() throws Exception {
		// Only the second account has type com.google. The email sent to the server must come from
		// it, not from the first account in the list.
		shadowOf(AccountManager.get(app())).addAccount(new Account("Rider", "com.example.chat"));
		shadowOf(AccountManager.get(app())).addAccount(new Account("rider@example.com", "com.google"));
		launch();
		Intent registration = shadowOf(app()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		// Running the registration intent is what sends the device id and email to the server.
		deliver(registration);

		String deviceId = registration.getStringExtra("registration_id");
		// The first ENDPOINT log line is the registration request; its query ends with the GCM
		// device id and the chosen email.
		assertTrue(ShadowLog.getLogsForTag("ENDPOINT").get(0).msg.endsWith("?deviceId=" + deviceId + "&email=rider@example.com"));
		// the server knows the device now and answers with the same regId again
		int regId = Apicalls.sendRegistrationId(deviceId, app()).getRegistrationId();
		// Asking the server again for the same device returns the id the app already stored, so
		// the server kept the device.
		assertEquals(regId, app().getSharedPreferences("REGISTRATION_PREFERENCES", 0).getInt("registration_id", 0));
		// getInt's default is 0, so a positive value proves an id was actually stored.
		assertTrue(regId > 0);

		launch();
		// With a registration stored, a second launch starts no registration service.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void notifyMeSubscribesTheSearchAndTheSavedSearchOpensWithTheButtonDisabled() throws Exception {
		register();
		SearchResultActivity results = results(search("5", "Honda", "90012"));
		Button notify = (Button) results.findViewById(R.id.notify_button);
		// The button is enabled before the search has a subscription.
		assertTrue(notify.isEnabled());
		notify.performClick();
		idle();
		assertEquals("Do you want to be notified when new bikes matching this search are listed?", alertMessage());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button turns off only once the subscription call has finished, so the test polls for
		// it.
		waitUntil(() -> !notify.isEnabled());

		List<mpp.cx.library.models.Notification> saved = new NotificationTableAdapter(app()).fetchAllNotifications();
		assertEquals(1, saved.size());
		assertEquals("Honda", saved.get(0).getMake_name());
		assertEquals("90012", saved.get(0).getZip());
		// A subscription that has had no push yet carries the note id -1.
		assertEquals("-1", saved.get(0).getNoteId());
		// the server keeps the subscription: it answers with its bikes
		assertEquals(4, bikesAtServer(saved.get(0).getPush_id()));

		Button again = (Button) results(search("5", "Honda", "90012")).findViewById(R.id.notify_button);
		assertFalse(again.isEnabled());
		// the same search for another ZIP is not saved yet
		Button otherZip = (Button) results(search("5", "Honda", "94103")).findViewById(R.id.notify_button);
		// A saved search matches on ZIP as well as make, so the other ZIP can still subscribe.
		assertTrue(otherZip.isEnabled());
	}

	@Test
	public void pushMarksTheSavedSearchAndPostsANotificationThatOpensItsNewBikes() throws Exception {
		register();
		String pushId = saveSearch(search("5", "Honda", "90012"));
		// The push names the subscription by its push id and carries note id 77.
		deliver(push(pushId, "77"));

		mpp.cx.library.models.Notification saved = new NotificationTableAdapter(app()).fetchAllNotifications().get(0);
		// A push marks its row received with the string "true" and replaces the -1 note id with
		// the one in the message.
		assertEquals("true", saved.getPush_received());
		assertEquals("77", saved.getNoteId());
		Notification posted = posted();
		assertEquals("CycleCrunch", shadowOf(posted).getContentTitle());
		assertEquals("A new bike has been added", shadowOf(posted).getContentText());
		// Tapping the notification opens NotificationResultActivity. The message's pushId and
		// noteId extras are passed on as push_id and note_id.
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(NotificationResultActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(pushId, open.getStringExtra("push_id"));
		assertEquals("77", open.getStringExtra("note_id"));
	}

	@Test
	@Config(qualifiers = "h720dp") // a phone tall enough to show the three rows
	public void notificationsTabListsSavedSearchesNewestFirstAndOpensThem() throws Exception {
		register();
		String honda = saveSearch(search("5", "Honda", "90012"));
		String indian = saveSearch(search("7", "Indian", "94103"));
		deliver(push(honda, "77"));
		// A row inserted straight into the table, with push id 999, empty make and ZIP, and
		// explicit years. Inserted last, it is newest and so comes first in the tab.
		new NotificationTableAdapter(app()).insertNotification("", "", "", "", "2001", "2010", null, "0.0d", "0.0d", "999", "false", "");

		ChopperHomeActivity home = Robolectric.buildActivity(ChopperHomeActivity.class).setup().get();
		home.findViewById(R.id.notification).performClick();
		// Three rows: the inserted one, the second subscription, then the first, newest first.
		ListView list = savedSearches(home, 3);
		assertFalse(home.findViewById(R.id.notification).isEnabled());
		String deviceId = "DeviceId: " + deviceId();
		String regId = "RegId: " + app().getSharedPreferences("REGISTRATION_PREFERENCES", 0).getInt("registration_id", 0);
		// Empty make and model fields show as All and All models. Each row also shows its push id,
		// the stored registration id and the device id.
		assertEquals("2001-2010\nAll\nAll models\nPushId: 999\n" + regId + "\n" + deviceId + "\n", screen(list.getChildAt(0)));
		// A search sent with years "0" to "0" shows the full range up to YEAR, and a ZIP followed
		// by " - ".
		assertEquals("94103 - \n1926-" + YEAR + "\nIndian\nAll Models\nPushId: " + indian + "\n" + regId + "\n" + deviceId + "\n",
				screen(list.getChildAt(1)));
		assertTrue(screen(list.getChildAt(2)).startsWith("90012 - \n1926-" + YEAR + "\nHonda\n"));

		// Indian has had no push: "no new bike"
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		// A row whose subscription has had no push shows this dialog instead of opening its bikes.
		assertEquals("There are no new bikes for this notification yet.", alertMessage());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the dialog starts nothing.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// The row that received push 77 opens its bikes. go_back is true so the bikes screen
		// returns to the tab.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent bikes = shadowOf(app()).getNextStartedActivity();
		assertEquals(NotificationResultActivity.class.getName(), bikes.getComponent().getClassName());
		assertEquals(honda, bikes.getStringExtra("push_id"));
		assertEquals("77", bikes.getStringExtra("note_id"));
		assertTrue(bikes.getBooleanExtra("go_back", false));

		// long press: View does what a tap does, Go To Search runs the saved search again
		ShadowAlertDialog actions = longPress(list, 2);
		// The long-press items are indexed 0 View, 1 Delete, 2 Go To Search; the clicks below use
		// these indexes.
		assertArrayEquals(new CharSequence[] { "View", "Delete", "Go To Search" }, actions.getItems());
		actions.clickOnItem(0);
		assertEquals(NotificationResultActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		longPress(list, 2).clickOnItem(2);
		Intent search = shadowOf(app()).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		// The search run again is the saved one, so Notify Me is already off.
		SearchResultActivity again = results(search);
		assertFalse(again.findViewById(R.id.notify_button).isEnabled());
		assertEquals("Honda", ((TextView) ((ListView) again.findViewById(R.id.search_result_listview)).getChildAt(0).findViewById(R.id.chopper_make)).getText().toString());
	}

	@Test
	public void newBikesShowTheSubscriptionsBikesWithFavouritesTickedAndLeadOn() throws Exception {
		register();
		SearchResultActivity results = results(search("5", "Honda", "90012"));
		ListView searchList = (ListView) results.findViewById(R.id.search_result_listview);
		String favouriteBike = text(searchList.getChildAt(0), R.id.chopper_model);
		((CheckBox) searchList.getChildAt(0).findViewById(R.id.favorite)).performClick();
		// The first row is ticked as a favourite before subscribing, so the bikes screen should
		// show it ticked too.
		String pushId = notifyMe(results);
		deliver(push(pushId, "77"));

		// Builds the screen from the posted notification's own intent, just as a tap on it would.
		NotificationResultActivity bikes = Robolectric.buildActivity(NotificationResultActivity.class,
				shadowOf(posted().contentIntent).getSavedIntent()).setup().get();
		ListView list = (ListView) bikes.findViewById(R.id.listview);
		waitUntil(() -> list.getChildCount() > 0);
		// The header counts from 1 over the 4 bikes the server holds for this subscription.
		assertEquals("1 of 4", text(bikes, R.id.header_bar_text));
		assertEquals(favouriteBike, text(list.getChildAt(0), R.id.chopper_model));
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.favorite)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.favorite)).isChecked());

		list.setSelection(2);
		idle();
		// Selecting position 2 moves the header to 3 of 4.
		assertEquals("3 of 4", text(bikes, R.id.header_bar_text));

		// The detail's position comes from the position argument (2), not from the row view passed
		// in.
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(ChopperDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("position", -1));
		assertEquals(4, detail.getIntExtra("total_results", -1));

		int[] buttons = { R.id.fav, R.id.search, R.id.notification };
		// The buttons map in order to tab_select 0, 1 and 2 of a new home.
		for (int tab = 0; tab < 3; tab++) {
			bikes.findViewById(buttons[tab]).performClick();
			Intent home = shadowOf(app()).getNextStartedActivity();
			assertEquals(ChopperHomeActivity.class.getName(), home.getComponent().getClassName());
			assertEquals(tab, home.getIntExtra("tab_select", -1));
		}

		// Opened from a notification without go_back, Back finishes this screen and also starts
		// the home.
		bikes.onBackPressed();
		assertTrue(bikes.isFinishing());
		assertEquals(ChopperHomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- rules and error paths

	@Test
	public void notifyMeSendsNothingWithoutRegistrationAndAFailedCallShowsTheNetworkError() throws Exception {
		SearchResultActivity results = results(search("5", "Honda", "90012"));
		// Without a registration, confirming Notify Me sends nothing. There is no dialog, no
		// progress dialog and no saved row, and the button stays on.
		notifyMeYes(results);
		assertNull(alert());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(results.findViewById(R.id.notify_button).isEnabled());
		assertEquals(0, new NotificationTableAdapter(app()).fetchAllNotifications().size());

		register();
		ListingsServer.failing = true;
		// Once registered, a failing server leaves the button on and the table empty, and shows
		// NETWORK_ERROR.
		notifyMeYes(results);
		waitUntil(() -> NETWORK_ERROR.equals(alertMessage()));
		assertTrue(results.findViewById(R.id.notify_button).isEnabled());
		assertEquals(0, new NotificationTableAdapter(app()).fetchAllNotifications().size());
	}

	@Test
	public void pushSoundsAndVibratesOnlyBeforeNineAndFromTwentyOne() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			int loud = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			// Each pair is an hour and the defaults expected at half past it. Sound and vibration
			// come at 8:30 and 21:30, and neither at 9:30 or 20:30.
			int[][] hours = { { 8, loud }, { 9, 0 }, { 20, 0 }, { 21, loud } };
			for (int[] hour : hours) {
				TimeZone.setDefault(zoneWhereItIsHalfPast(hour[0]));
				// No registration is needed. posted() requires exactly one notification, so each
				// push replaces the one before.
				deliver(push("5", "77"));
				assertEquals("at " + hour[0] + ":30", hour[1], posted().defaults);
			}
		} finally {
			// Restores the JVM default zone so later tests see the real clock.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aMessageWithoutPushIdPostsNothing() throws Exception {
		Intent message = push("5", "77");
		// Without pushId the message is ignored and nothing is posted.
		message.removeExtra("pushId");
		deliver(message);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void deleteAsksThenRemovesAtTheServerThenFromTheListAndTable() throws Exception {
		register();
		String honda = saveSearch(search("5", "Honda", "90012"));
		String indian = saveSearch(search("7", "Indian", "94103"));
		ChopperHomeActivity home = Robolectric.buildActivity(ChopperHomeActivity.class).setup().get();
		home.findViewById(R.id.notification).performClick();
		// Newest first: the second subscription is row 0 and the first is row 1.
		ListView list = savedSearches(home, 2);

		// No keeps it
		longPress(list, 1).clickOnItem(1);
		// Item 1 of the long-press menu is Delete, which first asks for confirmation.
		assertEquals("Are you sure you want to delete this notification?", alertMessage());
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// No leaves both rows in place.
		assertEquals(2, list.getAdapter().getCount());

		// a failed call keeps the row and shows the network error
		ListingsServer.failing = true;
		longPress(list, 1).clickOnItem(1);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> NETWORK_ERROR.equals(alertMessage()));
		// A failed delete keeps the row.
		assertEquals(2, list.getAdapter().getCount());
		ListingsServer.failing = false;
		// The failed call also left the subscription at the server, which still has its 4 bikes.
		assertEquals(4, bikesAtServer(honda));

		longPress(list, 1).clickOnItem(1);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A confirmed delete removes the row only after the server call returns, so the test
		// polls.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		idle();
		assertTrue(screen(list.getChildAt(0)).contains("Indian"));
		// The table keeps only the other subscription.
		assertEquals(indian, new NotificationTableAdapter(app()).fetchAllNotifications().get(0).getPush_id());
		assertEquals(1, new NotificationTableAdapter(app()).fetchAllNotifications().size());
		// The server now has no bikes for the deleted push id.
		assertEquals(0, bikesAtServer(honda));
	}

	@Test
	public void newBikesFromTheTabGoBackThereNoBikesOnlyToastsAndAFailedFetchClosesOnOk() throws Exception {
		Intent fromTab = new Intent(app(), NotificationResultActivity.class);
		// Push id "0" has no bikes at the server.
		fromTab.putExtra("push_id", "0");
		fromTab.putExtra("note_id", "77");
		fromTab.putExtra("go_back", true);
		NotificationResultActivity bikes = Robolectric.buildActivity(NotificationResultActivity.class, fromTab).setup().get();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// With no bikes, the screen only shows a toast and an empty list.
		assertEquals("No new bikes were found for this notification.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) bikes.findViewById(R.id.listview)).getChildCount());
		bikes.onBackPressed();
		assertTrue(bikes.isFinishing());
		// With go_back set, Back finishes the screen without starting the home, unlike the
		// notification path.
		assertNull(shadowOf(app()).getNextStartedActivity());

		ListingsServer.failing = true;
		NotificationResultActivity failed = Robolectric.buildActivity(NotificationResultActivity.class, fromTab).setup().get();
		waitUntil(() -> NETWORK_ERROR.equals(alertMessage()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After a failed fetch, OK on the error dialog closes the screen.
		assertTrue(failed.isFinishing());
	}

	// ---- helpers

	private void launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
	}

	/** The first launch: the splash registers the device and opens the home screen. */
	private void register() {
		// The splash starts the registration service first; delivering it stores the ids before
		// the home is started.
		launch();
		deliver(shadowOf(app()).getNextStartedService());
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// Removes the home intent, so later checks of started activities see only what each test
		// triggers.
		shadowOf(app()).getNextStartedActivity();
	}

	/** What the host does with an intent for the service: creates it and hands it the intent. */
	private void deliver(Intent intent) {
		// Creates the service and calls onHandleIntent directly, so handling finishes before
		// deliver() returns.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	private Intent push(String pushId, String noteId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// An explicit class name targets the message at GCMIntentService.
		intent.setClassName(app(), "mpp.cx.cyclecrunch.GCMIntentService");
		intent.putExtra("pushId", pushId);
		intent.putExtra("noteId", noteId);
		return intent;
	}

	private Notification posted() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Fails unless exactly one notification is posted, then returns it.
		assertEquals(1, shadowOf(manager).size());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private String deviceId() {
		// Reads the GCM device id from its preferences; it is "" when none is stored.
		return app().getSharedPreferences("com.google.android.gcm", 0).getString("regId", "");
	}

	/** The intent SearchActivity sends for all years and all models of a make around a ZIP. */
	private Intent search(String makeId, String makeName, String zip) {
		Intent intent = new Intent(app(), SearchResultActivity.class);
		intent.putExtra("zip", zip);
		// Years of "0" stand for no bounds, as the tab's full-range row shows.
		intent.putExtra("to_year", "0");
		intent.putExtra("from_year", "0");
		intent.putExtra("make_id", makeId);
		intent.putExtra("make_name", makeName);
		intent.putExtra("model_id", "46");
		intent.putExtra("model_name", "All Models");
		intent.putExtra("latitude", 34.0614);
		intent.putExtra("longitude", -118.2385);
		return intent;
	}

	private SearchResultActivity results(Intent search) {
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		ListView list = (ListView) results.findViewById(R.id.search_result_listview);
		// Waits until the first rows are on screen.
		waitUntil(() -> list.getChildCount() > 0);
		return results;
	}

	/** Notify Me, Yes: the push id the subscription got. */
	private String notifyMe(SearchResultActivity results) {
		notifyMeYes(results);
		// Polls until the subscription is saved and the button has turned off.
		waitUntil(() -> !results.findViewById(R.id.notify_button).isEnabled());
		// Takes the push id from the table's first row. The tests rely on this being the
		// subscription just made, that is, on the table listing newest first.
		return new NotificationTableAdapter(app()).fetchAllNotifications().get(0).getPush_id();
	}

	private String saveSearch(Intent search) {
		return notifyMe(results(search));
	}

	private void notifyMeYes(SearchResultActivity results) {
		results.findViewById(R.id.notify_button).performClick();
		// The first idle lets the question dialog appear; the second lets the Yes handler run.
		idle();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private int bikesAtServer(String pushId) {
		// Asks the server directly how many bikes it returns for the push id with this device id;
		// after a delete it returns 0.
		return Apicalls.getBikesForNotfication(app(), deviceId(), pushId, "0", "0").getResultCount();
	}

	private ListView savedSearches(Activity home, int rows) {
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// Polls until the tab's list has exactly the expected number of rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private ShadowAlertDialog longPress(ListView list, int position) {
		// getChildAt counts from the first visible row. Position 2 with the first visible at 0 is
		// child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Calls the long-click listener directly, then returns the shadow of the dialog it opened.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		idle();
		return shadowOf(alert());
	}

	/** A time zone where the clock now shows half past the given hour. */
	private static TimeZone zoneWhereItIsHalfPast(int hour) {
		// The UTC minute of the day now, from 0 to 1439.
		long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
		// The offset that turns the current UTC minute into half past the hour. With 10:00 UTC
		// (600) and hour 8, 510 - 600 = -90, which floorMod makes 1350.
		long offset = Math.floorMod(hour * 60 + 30 - minuteOfDay, 24 * 60);
		// Offsets above 12 hours are moved down into -12..+12 hours. 1350 becomes -90, which gives
		// GMT-01:30, so the local clock reads 8:30.
		if (offset > 12 * 60)
			offset -= 24 * 60;
		return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
	}
}
