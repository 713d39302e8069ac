/*
 * Drives the bike detail screen, its picture gallery, the contact-seller form and sharing through
 * Robolectric. Most tests reach the detail the way a user does: a SearchResultActivity is built
 * with search extras, the test waits for its list, clicks a row and follows the started activity.
 * Helpers wait on the main looper until the latest progress dialog has gone, find views by their
 * visible label, and build touch streams for swipes and double taps. Tests share static state:
 * Cache holds the fetched results, ListingsServer.failing turns server replies into failures, and
 * ListingsServer.questions and AsyncFacebookRunner.requests record what was sent.
 */
package mpp.cx.library;

import static mpp.cx.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import mpp.cx.library.activities.BikeGallery;
import mpp.cx.library.activities.ChopperDetailActivity;
import mpp.cx.library.activities.ContactSellerActivity;
import mpp.cx.library.activities.SearchResultActivity;
import mpp.cx.library.imagezoomlibrary.CustomViewPager;
import mpp.cx.library.imagezoomlibrary.ImageViewTouch;
import mpp.cx.library.utilities.Cache;
import mpp.cx.standin.ListingsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/** All Harley-Davidson results near ZIP 60601 (48, by distance): row 0 is 1014, row 1 is 1048. */
	private ChopperDetailActivity openDetail(int row) throws Exception {
		// The to year is this year plus one, so listings from the current year stay inside the
		// range whatever day the test runs; model 46 with years from 1903 asks for every model.
		return openDetail("46", "1903", (Calendar.getInstance().get(Calendar.YEAR) + 1) + "", row);
	}

	/** Opens a result row's detail the way SearchResultActivity does, after SearchActivity's search. */
	private ChopperDetailActivity openDetail(String modelId, String fromYear, String toYear, int row) throws Exception {
		Intent search = new Intent(app(), SearchResultActivity.class);
		search.putExtra("zip", "60601");
		search.putExtra("from_year", fromYear);
		search.putExtra("to_year", toYear);
		search.putExtra("make_id", "3");
		search.putExtra("make_name", "Harley-Davidson");
		search.putExtra("model_id", modelId);
		search.putExtra("model_name", "");
		search.putExtra("latitude", 41.8858);
		search.putExtra("longitude", -87.6181);
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		ListView list = (ListView) results.findViewById(R.id.search_result_listview);
		// Results arrive asynchronously, so the list has no children until the first page has
		// loaded; getChildAt only sees rows that are laid out, so the row must be on screen.
		waitUntil(() -> list.getChildCount() > 0);
		// Passing the row view, with both the position and the id equal to row, fires the list's
		// item-click listener as a tap would.
		list.performItemClick(list.getChildAt(row), row, row);
		ChopperDetailActivity detail = follow();
		// The detail fetches the bike's details behind a progress dialog, so assertions on detail
		// fields would race the fetch without this wait.
		settle();
		return detail;
	}

	/** Waits until the progress dialog shown last has gone. */
	private static void settle() {
		// Only a ProgressDialog that is still showing keeps the wait going; an alert, or no dialog
		// at all (null fails instanceof), ends it at once.
		waitUntil(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return !(latest instanceof ProgressDialog && latest.isShowing());
		});
	}

	/**
	 * Matches on visible text rather than on id; fails with "no <label>" if nothing matches, and
	 * idles afterwards so the work the click posts has run before the next assertion.
	 */
	private static void click(View root, String label) {
		View view = find(root, label);
		assertNotNull("no " + label, view);
		view.performClick();
		idle();
	}

	/**
	 * Depth-first search: a TextView whose text equals label exactly is returned (a Button is a
	 * TextView, so buttons match too). Otherwise children are tried in order and the first match
	 * wins, and a subtree without one gives null.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The decor view spans the whole window, so find also reaches views outside the content
	 * layout.
	 */
	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both give false.
	 */
	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * which is a DialogInterface.BUTTON_* constant, applied to whatever alert was shown last.
	 */
	private static void clickAlert(int which) {
		alert().getButton(which).performClick();
		idle();
	}

	/**
	 * Null until a toast has been shown, which is why tests wait on toast() != null.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---- 1. detail

	@Test
	public void detailShowsTheBikeItsFetchedDetailsAndSwitchesTabs() throws Exception {
		ChopperDetailActivity detail = openDetail(1);

		// Row 1 of the 48 results shows as "2 of 48", because the header counts from one.
		assertEquals("2 of 48", text(detail, R.id.header_result_count));
		assertEquals("Harley-Davidson", text(detail, R.id.chopper_make));
		assertEquals("2004 Touring Street Glide", text(detail, R.id.chopper_model));
		assertEquals("$22,700", text(detail, R.id.chopper_price));
		assertEquals("4.4 mi", text(detail, R.id.distance));
		ImageView picture = (ImageView) detail.findViewById(R.id.chopper_image);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals("Orange", text(detail, R.id.detail_color));
		assertEquals("Used", text(detail, R.id.detail_condition));
		assertEquals("28,010", text(detail, R.id.detail_mileage));
		assertEquals("$22,700", text(detail, R.id.detail_price));
		assertEquals("CX-1048", text(detail, R.id.detail_stock));

		// Tabs are switched by their labels, and each tab hides the other tabs' boxes, as the
		// visibility checks after each click show.
		click(root(detail), "Seller");
		assertFalse(visible(detail, R.id.detail_box));
		assertTrue(visible(detail, R.id.seller_box));
		assertTrue(visible(detail, R.id.dealer_row));
		assertEquals("Bay Cycles", text(detail, R.id.seller_dealer));
		assertEquals("(206)555-0292", text(detail, R.id.seller_telephone));
		assertEquals("Chicago, IL", text(detail, R.id.seller_location));
		assertEquals("1/7/2013", text(detail, R.id.seller_listed));

		click(root(detail), "Description");
		assertFalse(visible(detail, R.id.seller_box));
		assertEquals("Custom paint and chrome, must see.", text(detail, R.id.description_text));
		assertTrue(visible(detail, R.id.description_box));

		click(root(detail), "Details");
		assertTrue(visible(detail, R.id.detail_box));
		assertFalse(visible(detail, R.id.description_box));
	}

	@Test
	public void aBikeWithoutCompanyOrDescriptionHasNoDealerRowNorDescriptionTab() throws Exception {
		// Row 0 is listing 1014, which has no company and no description, so the dealer row and
		// the description tab are hidden while the details box still shows.
		ChopperDetailActivity detail = openDetail(0);

		assertEquals("CX-1014", text(detail, R.id.detail_stock));
		assertFalse(visible(detail, R.id.dealer_row));
		assertFalse(visible(detail, R.id.description));
		assertTrue(visible(detail, R.id.detail_box));
	}

	@Test
	public void previousAndNextMoveThroughTheCacheWhichKeepsFetchedDetails() throws Exception {
		ChopperDetailActivity detail = openDetail(0);
		Button previous = (Button) detail.findViewById(R.id.prev_button);
		Button next = (Button) detail.findViewById(R.id.next_button);
		// The first result has nothing before it, so Previous starts disabled.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		next.performClick();
		settle();
		assertEquals("2 of 48", text(detail, R.id.header_result_count));
		assertEquals("CX-1048", text(detail, R.id.detail_stock));
		assertTrue(previous.isEnabled());
		assertTrue(next.isEnabled());

		// From here on every server request fails. Going back to bike 1 must still work without an
		// alert, because its details were fetched when the detail opened and stay in the cache.
		ListingsServer.failing = true;
		previous.performClick();
		settle();
		assertEquals("1 of 48", text(detail, R.id.header_result_count));
		assertEquals("2010 Softail Fat Boy", text(detail, R.id.chopper_model));
		assertEquals("CX-1014", text(detail, R.id.detail_stock));
		assertNull(alert());
		assertFalse(previous.isEnabled());

		next.performClick(); // bike 2 is cached, bike 3 must be fetched
		next.performClick();
		settle();
		assertEquals("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.",
				alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		// page_number tells the results screen how many result pages were loaded: one page of 20
		// here, while the later test reaches 48 bikes over three pages.
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("page_number", 0));
	}

	@Test
	public void nextAtTheEndOfTheCacheLoadsTheFollowingPagesUpToTheLastBike() throws Exception {
		ChopperDetailActivity detail = openDetail(0);
		Button previous = (Button) detail.findViewById(R.id.prev_button);
		Button next = (Button) detail.findViewById(R.id.next_button);
		// Nineteen clicks move from bike 1 to bike 20, the last bike of the first page; the cache
		// then holds exactly 20 results, so pages are 20 long.
		for (int shown = 1; shown < 20; shown++) {
			next.performClick();
			settle();
		}
		assertEquals("20 of 48", text(detail, R.id.header_result_count));
		assertEquals(20, Cache.getSearchResults().size());

		ListingsServer.failing = true; // a failed page leaves the next bike due
		next.performClick();
		settle();
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		ListingsServer.failing = false;
		// With the server back, the same Next loads the second page: the cache grows to 40, and
		// bike 21 is the new page's first entry, at index 20.
		next.performClick();
		settle();
		assertEquals("21 of 48", text(detail, R.id.header_result_count));
		assertEquals(40, Cache.getSearchResults().size());
		String id = Cache.getSearchResults().get(20).getId();
		assertEquals("CX-" + id, text(detail, R.id.detail_stock));

		// Next disables itself on the last bike, which ends this loop; the last page holds only 8
		// bikes, making 48 in all.
		while (next.isEnabled()) {
			next.performClick();
			settle();
		}
		assertEquals("48 of 48", text(detail, R.id.header_result_count));
		assertEquals(48, Cache.getSearchResults().size());
		assertTrue(previous.isEnabled());

		// Back hands the results screen the number of pages loaded: 20 + 20 + 8 bikes is 3 pages.
		detail.onBackPressed();
		assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("page_number", 0));
	}

	@Test
	public void theMenuOffersACallOnlyWithTelephonyAndContactOpensTheForm() throws Exception {
		ChopperDetailActivity detail = openDetail(1);
		// The call item depends on the telephony feature, so the feature is switched on before the
		// menu is built.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		click(root(detail), "Contact");
		Menu menu = shadowOf(detail).getOptionsMenu();
		// The menu title spaces the number after the area code, while the dialled tel: URI keeps
		// the number as the detail shows it.
		assertEquals("Call: (206) 555-0292", menu.findItem(R.id.menu_item_call_seller).getTitle().toString());
		assertTrue(menu.findItem(R.id.menu_item_call_seller).isVisible());
		assertEquals("Contact Seller", menu.findItem(R.id.menu_item_contact_seller).getTitle().toString());

		// ACTION_CALL places the call directly instead of opening the dialer; the intent is read
		// from the application's queue of started activities.
		shadowOf(detail).clickMenuItem(R.id.menu_item_call_seller);
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:(206)555-0292", call.getDataString());

		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		// Closing and reopening rebuilds the menu so the changed feature is read again; the call
		// item is still there but hidden.
		detail.closeOptionsMenu();
		detail.openOptionsMenu();
		idle();
		assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_item_call_seller).isVisible());
		click(root(detail), "Contact");
		ContactSellerActivity contact = follow();
		// The form gets the bare listing id "1048", not the "CX-" stock number shown on the
		// detail.
		assertEquals("1048", contact.getIntent().getStringExtra("chopper_id"));
	}

	// ---- 2. gallery

	@Test
	public void galleryShowsTheBikesPicturesAndPagesWithItsButtons() throws Exception {
		ChopperDetailActivity detail = openDetail(1);
		detail.findViewById(R.id.chopper_image).performClick();
		BikeGallery gallery = follow();
		// The counter stays empty until the picture list has been fetched, so its text is the sign
		// that the gallery is ready.
		waitUntil(() -> text(gallery, R.id.tv_imagenumber).length() > 0);
		CustomViewPager pager = (CustomViewPager) gallery.findViewById(R.id.viewpager);
		Button previous = (Button) gallery.findViewById(R.id.bt_prev);
		Button next = (Button) gallery.findViewById(R.id.bt_next);

		assertEquals("1 of 3", text(gallery, R.id.tv_imagenumber));
		assertEquals(3, pager.getAdapter().getCount());
		waitUntil(() -> page(pager).getDrawable() != null);
		assertTrue(visible(gallery, R.id.gallery_menu));
		assertTrue(visible(gallery, R.id.navigation_panel));
		// Page 0 of 3 is shown first, so only Next starts enabled.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		next.performClick();
		idle();
		assertEquals("2 of 3", text(gallery, R.id.tv_imagenumber));
		assertTrue(previous.isEnabled());
		assertTrue(next.isEnabled());
		next.performClick();
		idle();
		assertEquals("3 of 3", text(gallery, R.id.tv_imagenumber));
		// getCurrentItem counts from zero while the counter counts from one, so "3 of 3" is item
		// 2.
		assertEquals(2, pager.getCurrentItem());
		assertFalse(next.isEnabled());
		previous.performClick();
		idle();
		assertEquals("2 of 3", text(gallery, R.id.tv_imagenumber));
		ImageViewTouch second = page(pager); // Next and Previous reset the zoom of the page they leave
		waitUntil(() -> second.getDrawable() != null);
		doubleTap(second);
		previous.performClick();
		idle();
		next.performClick();
		idle();
		assertEquals(1f, second.getScale(), 0.01f);
		// Zoomed in again, a swipe towards the previous page does not change the page, and the
		// counter stays at 2.
		doubleTap(second);
		swipe(pager, -1);
		assertEquals("2 of 3", text(gallery, R.id.tv_imagenumber));
		doubleTap(second); // 3x, then back to 1x
		doubleTap(second);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a page change restarts the 3 s
		swipe(pager, -1);
		assertEquals("1 of 3", text(gallery, R.id.tv_imagenumber));
		// Two seconds after the page change the bars still show; one more second reaches 2 + 1 = 3
		// s and hides them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(visible(gallery, R.id.gallery_menu));
		assertTrue(visible(gallery, R.id.navigation_panel));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(visible(gallery, R.id.gallery_menu));
		assertFalse(visible(gallery, R.id.navigation_panel));
		swipe(pager, 1); // hidden bars come back on a page change
		assertTrue(visible(gallery, R.id.gallery_menu));
		assertTrue(visible(gallery, R.id.navigation_panel));
	}

	@Test
	public void doubleTapZoomsInStepByStepThenOutAndPagingStopsWhileZoomed() throws Exception {
		BikeGallery gallery = openGallery("1048");
		CustomViewPager pager = (CustomViewPager) gallery.findViewById(R.id.viewpager);
		ImageViewTouch picture = page(pager);
		waitUntil(() -> picture.getDrawable() != null);

		doubleTap(picture);
		// Each double tap steps the scale: 1x to 2x, 2x to 3x, then 3x back to 1x.
		assertEquals(2f, picture.getScale(), 0.01f);
		// At 2x the drag leaves the page unchanged; back at 1x, the same swipe moves to item 1.
		swipe(pager, 1);
		assertEquals(0, pager.getCurrentItem());
		doubleTap(picture);
		assertEquals(3f, picture.getScale(), 0.01f);
		doubleTap(picture);
		assertEquals(1f, picture.getScale(), 0.01f);
		swipe(pager, 1);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aSingleResultOrPictureDisablesBothButtons() throws Exception {
		// Model 303 limited to 2012 gives exactly one result, and listing 1011 has one picture, so
		// each screen's Previous and Next are both disabled.
		ChopperDetailActivity only = openDetail("303", "2012", "2012", 0);
		assertEquals("1 of 1", text(only, R.id.header_result_count));
		assertFalse(only.findViewById(R.id.prev_button).isEnabled());
		assertFalse(only.findViewById(R.id.next_button).isEnabled());

		BikeGallery one = openGallery("1011");
		assertEquals("1 of 1", text(one, R.id.tv_imagenumber));
		assertFalse(one.findViewById(R.id.bt_prev).isEnabled());
		assertFalse(one.findViewById(R.id.bt_next).isEnabled());
	}

	@Test
	public void galleryWithoutPicturesOrServerSaysSoAndCloses() throws Exception {
		// Listing 1007 has no pictures, so the gallery shows an alert instead of pages, and OK
		// finishes it.
		BikeGallery none = openGallery("1007");
		assertEquals("There are no images.", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(none.isFinishing());

		ListingsServer.failing = true;
		// With the server failing, the gallery of a bike that does have pictures shows the network
		// error, and OK finishes it too.
		BikeGallery failed = openGallery("1048");
		assertEquals("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.",
				alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(failed.isFinishing());
	}

	/** The gallery as ChopperDetailActivity.showGallery starts it for a bike. */
	private BikeGallery openGallery(String chopperId) {
		Intent intent = new Intent(app(), BikeGallery.class).putExtra("chopper_id", chopperId);
		BikeGallery gallery = Robolectric.buildActivity(BikeGallery.class, intent).setup().get();
		settle();
		return gallery;
	}

	/** The picture of the pager's current page (a page is as wide as the pager). */
	private static ImageViewTouch page(CustomViewPager pager) {
		// Pages lie side by side, so the page on screen is the child whose left edge equals the
		// current item times the pager width; for a width of 480 and item 2, that is left 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth())
				return (ImageViewTouch) child.findViewById(R.id.imageViewTouch1);
		}
		// fail throws, so the return is never reached and is there only for the compiler.
		fail("no page on screen");
		return null;
	}

	/** A finger drag across most of the pager: direction 1 towards the next page, -1 the previous. */
	private static void swipe(CustomViewPager pager, int direction) {
		float y = pager.getHeight() / 2f;
		// The finger travels from 90% to 10% of the width (or the reverse), about four fifths of a
		// page, far enough for the pager to settle on the neighbouring page.
		float from = direction > 0 ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f;
		float to = direction > 0 ? pager.getWidth() * 0.1f : pager.getWidth() * 0.9f;
		// All events share one down time; the moves come in ten equal steps 10 ms apart, and the
		// up comes at 110 ms.
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int step = 1; step <= 10; step++)
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					from + (to - from) * step / 10, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
		// Half a second of looper time lets the settling scroll and the page-change callbacks
		// finish before the assertions run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Two down/up pairs at the view's centre, 100 ms apart, which is within the double-tap
	 * timeout, so the gesture is read as one double tap.
	 */
	private static void doubleTap(View view) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	// ---- 3. contact seller

	@Test
	public void contactSellerFromTheMenuSendsTheQuestionToTheServer() throws Exception {
		ChopperDetailActivity detail = openDetail(1);
		// Opens the form from the menu item rather than from the Contact button.
		shadowOf(detail).clickMenuItem(R.id.menu_item_contact_seller);
		ContactSellerActivity contact = follow();
		fill(contact, "Jane Roe", "jane@example.com", "(312) 555-0100", "Is the bike still for sale?");
		// questions is a shared static list of posted forms; its size before sending picks out
		// this test's entry.
		int before = ListingsServer.questions.size();
		click(root(contact), "Send");
		waitUntil(() -> toast() != null);
		assertEquals("Query sent. The seller will get back to you soon.", toast());

		assertEquals(before + 1, ListingsServer.questions.size());
		Map<String, String> question = ListingsServer.questions.get(before);
		assertEquals("1048", question.get("ListingId"));
		assertEquals("Jane", question.get("FirstName"));
		assertEquals("Roe", question.get("LastName"));
		assertEquals("jane@example.com", question.get("Email"));
		// The phone is sent as digits only, so "(312) 555-0100" becomes "3125550100", and "Jane
		// Roe" is split at the space into first and last name.
		assertEquals("3125550100", question.get("Telephone"));
		assertEquals("Is the bike still for sale?", question.get("Message"));
	}

	@Test
	public void invalidFieldsAreListedInOneDialogAndTheFirstGetsFocus() throws Exception {
		ContactSellerActivity contact = openContactForm();
		int before = ListingsServer.questions.size();
		click(root(contact), "Send");
		assertEquals("Something is wrong.", shadowOf(alert()).getTitle().toString());
		// Every failing rule is listed, one per line, in a single dialog.
		assertEquals("Name is required.\nEmail is required.\nPhone is required.\nQuery is required.", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		// Once the dialog is dismissed, focus goes to the first invalid field, which is name when
		// every field is empty.
		assertTrue(contact.findViewById(R.id.name).isFocused());

		// "Jane" alone passes the name check, while the email, the 9-digit phone and the short
		// query all fail, so focus goes to email, the first failure.
		fill(contact, "Jane", "jane@example", "(312) 555-010", "For sale?");
		click(root(contact), "Send");
		assertEquals("Email is invalid.\nPhone is invalid.\nQuery should be more detailed.", alertMessage());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(contact.findViewById(R.id.email).isFocused());
		// No question reached the server while the form was invalid.
		assertEquals(before, ListingsServer.questions.size());
	}

	@Test
	public void aRefusedQuestionToastsTheErrorAndCancelAsksFirst() throws Exception {
		ContactSellerActivity contact = openContactForm();
		fill(contact, "Jane Roe", "jane@example.com", "3125550100", "Is the bike still for sale?");
		// The server refuses the question: the form shows an error toast and stays open.
		ListingsServer.failing = true;
		click(root(contact), "Send");
		waitUntil(() -> toast() != null);
		assertEquals("An error occured. Please, try again.", toast());

		click(root(contact), "Cancel");
		assertEquals("Are you sure you want to cancel?", alertMessage());
		// The negative answer keeps the form open, and the positive one finishes it.
		clickAlert(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(contact.isFinishing());
		click(root(contact), "Cancel");
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(contact.isFinishing());
	}

	/** The form as the detail's menu starts it for listing 1048. */
	private ContactSellerActivity openContactForm() {
		Intent intent = new Intent(app(), ContactSellerActivity.class).putExtra("chopper_id", "1048");
		return Robolectric.buildActivity(ContactSellerActivity.class, intent).setup().get();
	}

	private static void fill(Activity form, String name, String email, String phone, String query) {
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.email)).setText(email);
		((EditText) form.findViewById(R.id.phone)).setText(phone);
		((EditText) form.findViewById(R.id.query)).setText(query);
	}

	// ---- 4. share

	@Test
	public void shareAuthorisesPostsTheLinkAndTheSessionIsKeptForTheNextDetail() throws Exception {
		ChopperDetailActivity detail = openDetail(1);
		// requests is a shared static list of the posts made; its size before sharing picks out
		// this share's request.
		int before = AsyncFacebookRunner.requests.size();
		click(root(detail), "Share");
		waitUntil(() -> toast() != null);
		assertEquals("Shared on facebook!", toast());
		assertEquals("https://localhost:8443/1048", AsyncFacebookRunner.requests.get(before).getString("link"));
		// The session is kept in the FACEBOOK_PREFERENCES preferences, with an expiry later than
		// now.
		SharedPreferences kept = app().getSharedPreferences("FACEBOOK_PREFERENCES", 0);
		String token = kept.getString("access_token", null);
		assertNotNull(token);
		assertTrue(kept.getLong("access_expires", 0) > System.currentTimeMillis());

		ShadowToast.reset();
		// A new detail built from the same intent shares again with the stored token, which is
		// left unchanged.
		ChopperDetailActivity again = Robolectric.buildActivity(ChopperDetailActivity.class, detail.getIntent()).setup().get();
		settle();
		click(root(again), "Share");
		waitUntil(() -> toast() != null);
		assertEquals("Shared on facebook!", toast());
		assertEquals(token, kept.getString("access_token", null));
	}

	@Test
	public void aGraphErrorIsRetriedOnceThenToasted() throws Exception {
		// With the stale token the share is retried once, so exactly two requests are recorded
		// before the error toast.
		app().getSharedPreferences("FACEBOOK_PREFERENCES", 0).edit().putString("access_token", "stale").commit();
		ChopperDetailActivity detail = openDetail(1);
		int before = AsyncFacebookRunner.requests.size();
		click(root(detail), "Share");
		waitUntil(() -> toast() != null);
		assertEquals("An error occured while sharing, Please try again.", toast());
		assertEquals(before + 2, AsyncFacebookRunner.requests.size());
	}
}
