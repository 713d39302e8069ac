/*
 * Tests storing bikes as favourites from the checkboxes of search results, notification results
 * and the detail, listing them on the home screen's favourites tab, and reading them back from the
 * database with their nested make, model, region and condition. Each test builds activities with
 * Robolectric, ticks boxes, and checks the stored ids through FavouriteTableAdapter, so the table
 * is the state every screen reads and writes. The ids are sorted before comparing, which keeps the
 * checks independent of the table's order.
 */
package mpp.cx.library;

import static mpp.cx.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mpp.cx.library.activities.ChopperDetailActivity;
import mpp.cx.library.activities.ChopperHomeActivity;
import mpp.cx.library.activities.FavoritesFragment;
import mpp.cx.library.activities.NotificationResultActivity;
import mpp.cx.library.activities.SearchResultActivity;
import mpp.cx.library.database.ChopperExchangeDatabaseHelper;
import mpp.cx.library.database.FavouriteTableAdapter;
import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A tall screen, so the lists lay out every row the tests tick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FavouritesTest {

	/**
	 * Root of the picture tags: a favourite row's tag is this plus "/inventory/<id>/1b.jpg".
	 */
	private static final String CDN = "https://localhost:8443/cdn";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void bikesTickedInResultsAreListedOnTheFavouritesTabAndOpenTheDetail() throws Exception {
		// Results rows 0, 1 and 2 are ticked in that order, row 0 being listing 1014.
		ListView results = search();
		for (int row = 0; row < 3; row++) {
			box(results, row).performClick();
			assertTrue(box(results, row).isChecked());
			Thread.sleep(2); // the table orders by the millisecond of the insert
		}
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location chicago = new Location("test");
		chicago.setLatitude(41.88);
		chicago.setLongitude(-87.62);
		// The favourites tab measures distance from the last known location of the best provider,
		// so a location near Chicago is set for that provider.
		shadowOf(locations).setLastKnownLocation(locations.getBestProvider(new Criteria(), false), chicago);

		// tab_select 0 opens the favourites tab, the pager page at position 0.
		Intent intent = new Intent(app(), ChopperHomeActivity.class).putExtra("tab_select", 0);
		ChopperHomeActivity home = Robolectric.buildActivity(ChopperHomeActivity.class, intent).setup().get();
		ListView favourites = favourites(home);
		// Rows come newest first: 1001, ticked last, is at the top, then 1048, then 1014.
		waitUntil(() -> favourites.getChildCount() == 3);
		assertEquals("Harley-Davidson\n1999 Sportster Iron 883\n$5,350\n5.4 mi\nFavorite\n", screen(favourites.getChildAt(0)));
		assertEquals("Harley-Davidson\n2004 Touring Street Glide\n$22,700\n4 mi\nFavorite\n", screen(favourites.getChildAt(1)));
		assertEquals("Harley-Davidson\n2010 Softail Fat Boy\n$7,600\n3.1 mi\nFavorite\n", screen(favourites.getChildAt(2)));
		String[] ids = { "1001", "1048", "1014" };
		for (int row = 0; row < 3; row++) {
			assertTrue(box(favourites, row).isChecked());
			ImageView picture = (ImageView) favourites.getChildAt(row).findViewById(R.id.chopper_image);
			assertEquals(CDN + "/inventory/" + ids[row] + "/1b.jpg", picture.getTag());
			waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		}

		// Unticking the middle row deletes 1048 at once: the list shrinks to two rows and 1014
		// moves up to row 1.
		box(favourites, 1).performClick();
		idle();
		assertEquals(2, favourites.getChildCount());
		assertEquals("2010 Softail Fat Boy", text(favourites.getChildAt(1), R.id.chopper_model));
		assertEquals(Arrays.asList("1001", "1014"), storedIds());

		// A detail opened from favourites pages only through the stored bikes, so the header reads
		// "1 of 2" and each bike shows its box ticked.
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		ChopperDetailActivity detail = follow();
		waitUntil(() -> !text(detail, R.id.detail_color).isEmpty());
		assertDetail(detail, "1 of 2", "1999 Sportster Iron 883");
		detail.findViewById(R.id.next_button).performClick();
		waitUntil(() -> text(detail, R.id.detail_color).equals("Black"));
		assertDetail(detail, "2 of 2", "2010 Softail Fat Boy");
		detail.findViewById(R.id.prev_button).performClick();
		idle();
		assertDetail(detail, "1 of 2", "1999 Sportster Iron 883");

		// A new search reads the table: rows 0 and 2 (1014 and 1001) come back ticked and row 1
		// (1048) does not.
		ListView again = search();
		assertTrue(box(again, 0).isChecked());
		assertFalse(box(again, 1).isChecked());
		assertTrue(box(again, 2).isChecked());

		// the tab closed before its favourites are read
		PausedExecutorService reads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(reads);
		// The activity runs through to destroy while its read waits in the paused executor;
		// running the read afterwards must finish without error against the destroyed screen.
		Robolectric.buildActivity(ChopperHomeActivity.class, intent).setup().pause().stop().destroy();
		reads.runAll();
		idle();
	}

	@Test
	public void withNoFavouritesTheFavoritesButtonShowsTheEmptyText() throws Exception {
		ChopperHomeActivity home = Robolectric.buildActivity(ChopperHomeActivity.class).setup().get();
		home.findViewById(R.id.fav).performClick();
		// With nothing stored, the list is hidden, the empty text shows and the button is
		// disabled.
		waitUntil(() -> favourites(home).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
		assertFalse(home.findViewById(R.id.fav).isEnabled());
	}

	@Test
	public void boxesOfANotificationsResultsAndOfTheDetailStoreAndDeleteTheBike() throws Exception {
		String year = "" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
		// The push id of the created notification selects whose results the screen shows.
		String pushId = Apicalls.createNotfication(app(), 0, 0, "46", "5", "device", "1903", year, "0").getPushId();
		Intent intent = new Intent(app(), NotificationResultActivity.class);
		intent.putExtra("push_id", pushId);
		intent.putExtra("note_id", "1");
		NotificationResultActivity bikes = Robolectric.buildActivity(NotificationResultActivity.class, intent).setup().get();
		ListView list = (ListView) bikes.findViewById(R.id.listview);
		// Two rows are needed: row 0 is ticked in the list, and row 1 is opened in the detail.
		waitUntil(() -> list.getChildCount() > 1);
		String first = ((SearchResult) list.getItemAtPosition(0)).getId();
		String second = ((SearchResult) list.getItemAtPosition(1)).getId();

		box(list, 0).performClick();
		assertTrue(box(list, 0).isChecked());
		assertEquals(Arrays.asList(first), storedIds());

		list.performItemClick(list.getChildAt(1), 1, 1);
		ChopperDetailActivity detail = follow();
		CheckBox box = (CheckBox) detail.findViewById(R.id.favorite);
		assertFalse(box.isChecked());
		// The detail's box inserts and deletes straight away, and unticking leaves the table
		// holding only the first bike.
		box.performClick();
		assertTrue(box.isChecked());
		assertTrue(storedIds().contains(second));
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(Arrays.asList(first), storedIds());

		// a detail opened by the bike's id alone, with no list cached
		Cache.setSearchResults(null);
		// Only chopper_id is passed, so the detail fetches this one bike, and its box still stores
		// and deletes.
		Intent byId = new Intent(app(), ChopperDetailActivity.class).putExtra("chopper_id", second);
		ChopperDetailActivity alone = Robolectric.buildActivity(ChopperDetailActivity.class, byId).setup().get();
		waitUntil(() -> !text(alone, R.id.detail_color).isEmpty());
		alone.findViewById(R.id.favorite).performClick();
		assertTrue(storedIds().contains(second));
		alone.findViewById(R.id.favorite).performClick();
		assertEquals(Arrays.asList(first), storedIds());
	}

	@Test
	public void anAlreadyStoredBikeCountsAsStoredAndAFailedDeletePutsTheBoxBack() throws Exception {
		ListView results = search();
		// A second adapter over the same table, writing behind the list's back the way another
		// screen would.
		FavouriteTableAdapter table = new FavouriteTableAdapter(app());

		// stored by another screen after these rows were shown: the insert is a duplicate
		assertTrue(table.insertFavorite((SearchResult) results.getItemAtPosition(0)));
		// Ticking a row that is already stored leaves it checked and stored once, because the
		// duplicate insert counts as success.
		box(results, 0).performClick();
		assertTrue(box(results, 0).isChecked());
		assertEquals(Arrays.asList("1014"), storedIds());

		// removed by another screen: the delete finds no row
		box(results, 1).performClick();
		// 1048 is ticked and then its row is deleted directly, so unticking finds no row; the
		// delete fails and the box goes back to checked.
		assertTrue(table.deleteFavorite(1048));
		box(results, 1).performClick();
		assertTrue(box(results, 1).isChecked());
	}

	@Test
	public void aStoredBikeComesBackWithItsMakeModelRegionConditionAndName() throws Exception {
		String json = "{\"Id\":\"1001\",\"Year\":\"1999\",\"Zip\":\"60613\",\"Price\":\"5350\",\"Name\":\"Clean Sportster\","
				+ "\"Latitude\":41.9575,\"Longitude\":-87.6349,\"ImageUrl\":\"/inventory/1001/1.jpg\","
				+ "\"Region\":{\"Abbreviation\":\"IL\",\"Id\":\"14\",\"Name\":\"Illinois\"},\"Condition\":{\"IsNew\":true},"
				+ "\"Model\":{\"Id\":\"301\",\"Name\":\"Iron 883\",\"Model1\":\"Sportster\",\"Model2\":\"XL\","
				+ "\"Make\":{\"Id\":\"3\",\"Name\":\"Harley-Davidson\",\"IsAmericanVtwin\":\"true\"}}}";
		ChopperExchangeDatabaseHelper helper = new ChopperExchangeDatabaseHelper(app());
		// Runs the upgrade from 1 to 2 on the open database; the insert that follows works only if
		// the favourites table survived it.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2); // a version bump keeps the tables
		helper.close();
		FavouriteTableAdapter table = new FavouriteTableAdapter(app());
		// Gson maps the capitalised JSON keys onto SearchResult; Make is nested inside Model in
		// the JSON, but is read back from the bike itself with getMake.
		assertTrue(table.insertFavorite(new Gson().fromJson(json, SearchResult.class)));

		List<SearchResult> stored = table.fetchAllFavorites();
		assertEquals(1, stored.size());
		SearchResult bike = stored.get(0);
		// The fields are joined with spaces into one string, so a single mismatch shows the whole
		// row in the failure message.
		assertEquals("1001 1999 60613 5350 Clean Sportster 41.9575 -87.6349 /inventory/1001/1.jpg",
				bike.getId() + " " + bike.getYear() + " " + bike.getZip() + " " + bike.getPrice() + " " + bike.getName() + " "
						+ bike.getLatitude() + " " + bike.getLongitude() + " " + bike.getImageUrl());
		assertEquals("IL 14 Illinois", bike.getRegion().getAbbreviation() + " " + bike.getRegion().getId() + " "
				+ bike.getRegion().getName());
		assertEquals("301 Iron 883 Sportster XL", bike.getModel().getId() + " " + bike.getModel().getName() + " "
				+ bike.getModel().getModel1() + " " + bike.getModel().getModel2());
		assertEquals("3 Harley-Davidson true", bike.getMake().getId() + " " + bike.getMake().getName() + " "
				+ bike.getMake().getIsAmericanVtwin());
		// A condition with IsNew true reads back as "New".
		assertEquals("New", bike.getCondition().toString());
	}

	/** SearchResultActivity built with the extras SearchActivity sends: Harley-Davidson, all models, ZIP 60601. */
	private static ListView search() {
		Intent intent = new Intent(app(), SearchResultActivity.class);
		intent.putExtra("zip", "60601");
		// The to year is next year, so bikes from the current year are included.
		intent.putExtra("to_year", "" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
		intent.putExtra("from_year", "1903");
		intent.putExtra("make_id", "3");
		intent.putExtra("make_name", "Harley-Davidson");
		intent.putExtra("model_id", "46");
		intent.putExtra("model_name", "All Models");
		intent.putExtra("latitude", 0.0);
		intent.putExtra("longitude", 0.0);
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) results.findViewById(R.id.search_result_listview);
		// More than three rows must be laid out, which the tall screen allows; checking that row 0
		// is the Fat Boy keeps the row numbers the tests use stable.
		waitUntil(() -> list.getChildCount() > 3);
		assertEquals("2010 Softail Fat Boy", text(list.getChildAt(0), R.id.chopper_model));
		return list;
	}

	private static ListView favourites(ChopperHomeActivity home) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
		return ((FavoritesFragment) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.untouchable_viewpager + ":0")).getListView();
	}

	/**
	 * Only rows that are laid out have a child view, so row must be on screen.
	 */
	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.favorite);
	}

	private static List<String> storedIds() {
		// Sorted so the checks ignore the table's order.
		String[] ids = new FavouriteTableAdapter(app()).getFavoriteChoppersIdList();
		Arrays.sort(ids);
		return Arrays.asList(ids);
	}

	private static void assertDetail(ChopperDetailActivity detail, String header, String model) {
		assertEquals(header, text(detail, R.id.header_result_count));
		assertEquals(model, text(detail, R.id.chopper_model));
		// Every bike shown in a detail opened from favourites must have its box ticked.
		assertTrue(((CheckBox) detail.findViewById(R.id.favorite)).isChecked());
	}
}
