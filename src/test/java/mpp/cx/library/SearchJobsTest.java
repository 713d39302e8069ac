/*
 * Tests of the search form, the make and model pickers and the results list, each on a home that
 * setUp builds fresh. The DeviceGeocoder shadow replaces Geocoder for the whole class and answers
 * with whatever postal code a test sets. Picker results go back to the home through receiveResult.
 * Results are checked through the SearchResult items in the list's adapter, which cover paging,
 * the footer, sorting by price or distance, and the detail intent.
 */
package mpp.cx.library;

import static mpp.cx.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mpp.cx.library.activities.ChopperDetailActivity;
import mpp.cx.library.activities.ChopperHomeActivity;
import mpp.cx.library.activities.MakeActivity;
import mpp.cx.library.activities.ModelActivity;
import mpp.cx.library.activities.SearchResultActivity;
import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Cache;
import mpp.cx.standin.ListingsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs the geocoder shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchJobsTest.DeviceGeocoder.class)
public class SearchJobsTest {

	/** The device's geocoder: answers with the postal code that a test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so setUp clears it to null before each test and a ZIP can't leak from one test
		 * into the next.
		 */
		static String postalCode;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// With no code set, the device finds no address, so no ZIP is filled in.
			if (postalCode == null)
				return Collections.emptyList();
			// Only the postal code is set, since that is all the form reads from the address.
			Address address = new Address(Locale.US);
			address.setPostalCode(postalCode);
			return Collections.singletonList(address);
		}
	}

	/**
	 * The latest year the form offers is one past the current year.
	 */
	private static final String NEXT_YEAR = "" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
	private ChopperHomeActivity home;

	@Before
	public void setUp() throws Exception {
		reset();
		// Cleared before the home is built, since the home may geocode as soon as a location
		// arrives.
		DeviceGeocoder.postalCode = null;
		home = Robolectric.buildActivity(ChopperHomeActivity.class).setup().get();
		idle();
	}

	@Test
	public void searchFormYearsClearZipFromLocationAndChecks() {
		assertEquals("1903 - " + NEXT_YEAR, text(home, R.id.tv_year));

		// the year dialog: two pickers from 1903 to next year; OK shows the typed years
		home.findViewById(R.id.ll_year).performClick();
		idle();
		AlertDialog years = alert();
		View from = years.findViewById(R.id.from_year);
		View to = years.findViewById(R.id.to_year);
		((EditText) from.findViewById(R.id.timepicker_input)).setText("1990");
		((EditText) to.findViewById(R.id.timepicker_input)).setText("3000");
		years.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A typed upper year beyond the picker's maximum shows as next year, while the lower year
		// shows as typed.
		assertEquals("1990 - " + NEXT_YEAR, text(home, R.id.tv_year));

		// the ZIP comes from the device's location through the geocoder
		DeviceGeocoder.postalCode = "60601";
		deliverLocation(41.8858, -87.6181);
		// The simulated fix goes through DeviceGeocoder, and its postal code fills the ZIP field.
		assertEquals("60601", text(home, R.id.tv_zipcode));

		// a model needs a make; a search needs a make too
		home.findViewById(R.id.ll_model).performClick();
		idle();
		// Choosing a model without a make shows this dialog instead of the model list.
		assertEquals("Please select a make.", alertMessage());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		home.findViewById(R.id.bt_search).performClick();
		idle();
		assertEquals("Please select a make.", alertMessage());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Clear empties the ZIP and resets the years; then the ZIP is what is missing first
		home.findViewById(R.id.bt_clear).performClick();
		assertEquals("1903 - " + NEXT_YEAR, text(home, R.id.tv_year));
		assertEquals("", text(home, R.id.tv_zipcode));
		home.findViewById(R.id.bt_search).performClick();
		idle();
		// Clear keeps no make either. The ZIP message comes first, so the ZIP is checked before
		// the make.
		assertEquals("Please enter ZIP.", alertMessage());
	}

	@Test
	public void withoutALocationFixTheFormSaysSo() {
		// Idling past the 5 s wait, with no location delivered, shows the toast and leaves the ZIP
		// empty.
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("Unable to get current location.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(home, R.id.tv_zipcode));

		// a form closed within the 5 s no longer looks for a location
		ShadowToast.reset();
		Robolectric.buildActivity(ChopperHomeActivity.class).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		// A second home destroyed before its 5 s pass shows no toast, so closing the form stops
		// its wait.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void makeListFiltersAndReturnsTheMakeThenModelListReturnsTheModel() throws Exception {
		home.findViewById(R.id.ll_make).performClick();
		// Peeked, not removed, so receiveResult below can answer this same request.
		Intent makeRequest = shadowOf(app()).peekNextStartedActivity();
		MakeActivity makes = follow();
		waitUntil(() -> makes.getListView().getAdapter() != null);
		// The full list has 6 makes, and loading it fills Cache.
		assertEquals(6, makes.getListView().getAdapter().getCount());
		assertNotNull(Cache.getMakes());
		((EditText) makes.findViewById(R.id.search_text)).setText("ond");
		// The filter matches inside names, so "ond" leaves one make.
		waitUntil(() -> makes.getListView().getAdapter().getCount() == 1);
		idle();
		View honda = makes.getListView().getChildAt(0);
		assertEquals("Honda", text(honda, R.id.tv_makename));
		makes.getListView().performItemClick(honda, 0, 0);
		assertTrue(makes.isFinishing());
		// The picker's result is handed back to the home by hand, as the platform would deliver
		// it.
		shadowOf(home).receiveResult(makeRequest, Activity.RESULT_OK, shadowOf(makes).getResultIntent());
		assertEquals("Honda", text(home, R.id.tv_make_name));
		// Choosing a make resets the model to All Models.
		assertEquals("All Models", text(home, R.id.tv_model_name));

		home.findViewById(R.id.ll_model).performClick();
		Intent modelRequest = shadowOf(app()).peekNextStartedActivity();
		// The model picker is asked for the chosen make's id.
		assertEquals("5", modelRequest.getStringExtra("make_id"));
		ModelActivity models = follow();
		waitUntil(() -> models.getListView().getAdapter() != null);
		idle();
		ListView list = models.getListView();
		// 4 models for that make; the one at index 2 is picked.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Gold Wing", text(list.getChildAt(2), R.id.tv_modelname));
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(home).receiveResult(modelRequest, Activity.RESULT_OK, shadowOf(models).getResultIntent());
		assertEquals("Gold Wing", text(home, R.id.tv_model_name));
	}

	@Test
	public void aFailedMakeFetchToastsAndCloses() throws Exception {
		ListingsServer.failing = true;
		home.findViewById(R.id.ll_make).performClick();
		MakeActivity makes = follow();
		// A failed fetch makes the picker finish itself, so the test polls until it does.
		waitUntil(makes::isFinishing);
		assertEquals("An error occured while fetching makes, please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkSearchShowsTheNetworkDialog() {
		chooseMake("3", "Harley-Davidson");
		((EditText) home.findViewById(R.id.tv_zipcode)).setText("60601");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.bt_search).performClick();
		idle();
		assertEquals("Please connect to a data network and try again.", alertMessage());
		// With no network, search shows the dialog and opens no results.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void resultsPageOnSortKeepEachOrderAndOpenTheDetail() throws Exception {
		// A location is set first so each row can show a distance.
		deliverLocation(41.8858, -87.6181);
		chooseMake("3", "Harley-Davidson");
		((EditText) home.findViewById(R.id.tv_zipcode)).setText("60601");
		home.findViewById(R.id.bt_search).performClick();
		SearchResultActivity results = follow();
		ListView list = (ListView) results.findViewById(R.id.search_result_listview);
		// The first page fills 21 adapter items but 20 SearchResult rows; resultsOf skips the item
		// that is not a SearchResult.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		idle();
		View row = list.getChildAt(0);
		// Distances read like "3 mi" or "3.5 mi", and prices like "$12,500".
		assertTrue(text(row, R.id.distance).matches("\\d+(\\.\\d)? mi"));
		assertEquals("Harley-Davidson", text(row, R.id.chopper_make));
		assertTrue(text(row, R.id.chopper_model).matches("\\d{4} \\S.* \\S.*"));
		assertTrue(text(row, R.id.chopper_price).matches("\\$\\d{1,3}(,\\d{3})*"));
		assertFalse(((CheckBox) row.findViewById(R.id.favorite)).isChecked());
		List<String> byDistance = rows(list);

		// scrolling near the end loads the next page of the same search, then the footer the last
		list.setSelection(19);
		// Selecting row 19 near the end loads the next 20 of the same order and keeps the first
		// page unchanged.
		waitUntil(() -> rows(list).size() == 40);
		assertEquals(byDistance, rows(list).subList(0, 20));
		// While more results remain, the list has one footer to load them.
		assertEquals(1, list.getFooterViewsCount());
		((View) results.findViewById(R.id.load_more).getParent()).performClick();
		// The footer loads the last 8, making 48, and is then removed.
		waitUntil(() -> rows(list).size() == 48);
		assertEquals(0, list.getFooterViewsCount());
		// The paused executor holds the task from scrolling past the end until runAll, so it
		// finishes at a known point.
		PausedExecutorService fetches = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		list.setSelection(47); // scrolling past the end finds an empty page
		idle();
		fetches.runAll();
		idle();
		// Clearing the override lets later tasks run on the normal executor again.
		ShadowPausedAsyncTask.overrideExecutor(null);

		results.sortByPrice(null);
		// Sorting by price starts again from a first page of 20 in a new order.
		waitUntil(() -> rows(list).size() == 20 && !rows(list).get(0).equals(byDistance.get(0)));
		list.setSelection(19); // scrolling the new order loads its next page
		waitUntil(() -> rows(list).size() == 40);
		List<String> prices = new ArrayList<String>();
		for (SearchResult result : resultsOf(list))
			prices.add(result.getPrice());
		// Prices across both loaded pages must parse as plain integers and never go down.
		for (int i = 1; i < prices.size(); i++)
			assertTrue(Integer.parseInt(prices.get(i - 1)) <= Integer.parseInt(prices.get(i)));

		// back to distance: the 48 rows already loaded, without a new fetch
		results.sortByDistance(null);
		idle();
		// Going back to distance restores the 48 rows already loaded.
		assertEquals(48, rows(list).size());
		assertEquals(byDistance, rows(list).subList(0, 20));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(ChopperDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail is opened with the first row's id as chopper_id.
		assertEquals(rows(list).get(0), detail.getStringExtra("chopper_id"));
		// Cache holds all 48 rows of the search.
		assertEquals(48, Cache.getSearchResults().size());
	}

	@Test
	public void aSearchWithoutResultsShowsTheEmptyText() throws Exception {
		Intent intent = new Intent(app(), SearchResultActivity.class);
		// A make over a two-year range with no listings.
		intent.putExtra("zip", "60601").putExtra("make_id", "7").putExtra("make_name", "Indian")
				.putExtra("model_id", "46").putExtra("model_name", "All Models")
				.putExtra("from_year", "1903").putExtra("to_year", "1904");
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		View empty = results.findViewById(R.id.search_result_empty);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// With no results, the empty view replaces the list.
		assertEquals(View.GONE, results.findViewById(R.id.search_result_listview).getVisibility());
	}

	private void chooseMake(String id, String name) {
		home.findViewById(R.id.ll_make).performClick();
		// Takes the picker request off the queue and answers it with a hand-built result, so
		// MakeActivity never runs.
		Intent request = shadowOf(app()).getNextStartedActivity();
		shadowOf(home).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("make_id", id).putExtra("make_name", name));
	}

	private void deliverLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// getBestProvider with enabledOnly false always returns a provider name for the fix.
		Location location = new Location(manager.getBestProvider(new Criteria(), false));
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix reaches the home through its location listener, and idle() lets the geocoding
		// run.
		shadowOf(manager).simulateLocation(location);
		idle();
	}

	private static List<SearchResult> resultsOf(ListView list) {
		List<SearchResult> results = new ArrayList<SearchResult>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Skips adapter items that are not results, such as the 21st item of a first page.
			if (item instanceof SearchResult)
				results.add((SearchResult) item);
		}
		return results;
	}

	private static List<String> rows(ListView list) {
		List<String> ids = new ArrayList<String>();
		// Result ids in adapter order; the paging and sorting checks compare these lists.
		for (SearchResult result : resultsOf(list))
			ids.add(result.getId());
		return ids;
	}
}
