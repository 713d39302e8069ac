/*
 * Shows one bike from a search result list and lets the user page through that list, mark the bike
 * as a favourite, call or contact the seller, and share the listing to a Facebook wall. The
 * launching intent supplies the list position, the user's location and the search paging state.
 * setDetails takes the bike at that position from the shared Cache, or fetches it by id when there
 * is no cached list. setBaseDetails fills the summary, and setMoreDetails fills the tabs once a
 * detail record exists; getDetails fetches that record when needed. Paging past the end of the
 * cached list calls loadmore, which appends the next page to the cache and re-enters onNext, and
 * leaving the screen returns the last loaded page number to the caller.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.database.FavouriteTableAdapter;
import mpp.cx.library.models.DetailResponse;
import mpp.cx.library.models.FacebookResponse;
import mpp.cx.library.models.Model;
import mpp.cx.library.models.Region;
import mpp.cx.library.models.Search;
import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.ApplicationConstant;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.ImageDownloader;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.Utils;

public class ChopperDetailActivity extends Activity {
	private String DEBUG_TAG;

	/**
	 * Kept in a field so onBackPressed can cancel a page fetch still in flight; it stays null
	 * until loadmore first runs, and onBackPressed catches the resulting NullPointerException.
	 */
	private AsyncTask<Void, Void, ArrayList<SearchResult>> dataFetcher;
	private Activity activity;
	private Context activityContext;
	boolean isSucsses = false;

	/* user location */
	private double latitude;
	private double longitude;

	/**
	 * The bike on screen. getDetails replaces it with the fetched detail record after copying over
	 * the cached row's favourite flag.
	 */
	private SearchResult chopperInformation;
	private ArrayList<Model> models;
	/**
	 * Set by setMoreDetails, and null until a detail record has been shown; onPrepareOptionsMenu
	 * hides the call item while it is null or empty.
	 */
	private String phoneNumber;
	private SharedPreferences facebookPreferences;
	private Facebook facebook;
	/**
	 * Allows one re-authorisation after a wall post returns an error. It is never reset, so any
	 * later error in this activity shows a toast instead.
	 */
	private boolean triedToReauthorizeWithFacebook = false;

	/**
	 * searchId, resultCount, pageNumberToLoad and sortBy are the paging state passed to the search
	 * fetch; loadmore updates the first three from each page it receives. resultCount is the total
	 * over all pages, not the cached count.
	 */
	private int searchId;
	private int resultCount;
	private int pageNumberToLoad;
	private String sortBy;
	/**
	 * Index into the cached search list, not into the current page.
	 */
	private int position;
	/**
	 * Comes from the intent first, then setBaseDetails overwrites it with the id of the bike
	 * shown; tracking, gallery, contact, share and detail fetches all read it.
	 */
	private String chopperId;

	/* master layout */
	private TextView resultCountTV;
	private TextView chopperMakeTV;
	private TextView chopperModelTV;
	private TextView chopperPriceTV;
	private TextView chopperDistanceTV;
	private TextView colorTV;
	private TextView conditionTV;
	private TextView mileageTV;
	private TextView priceTV;
	private TextView stockTV;
	private TextView dealerTV;
	private TextView telephoneTV;
	private TextView locationTV;
	private TextView listedTV;
	private TextView descriptionTV;

	private CheckBox isChopperFavoriteCB;

	/* layout for each tab in master layout */
	private LinearLayout detailBoxLL;
	private LinearLayout descriptionBoxLL;
	private LinearLayout sellerBoxLL;
	private LinearLayout dealerRowLL;

	/* tabs within master layout */
	private RadioButton detailtsRB;
	private RadioButton sellerRB;
	private RadioButton descriptionRB;
	private RadioGroup informationTabRG;

	private ImageView chopperImageIV;
	private Button nextBT;
	private Button previousBT;
	private Button likeBT;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		DEBUG_TAG = this.getLocalClassName();
		activityContext = this;

		setContentView(R.layout.chopper_detail_layout);

		facebook = new Facebook(ApplicationConstant.getFacebookAppId(this));

		activity = this;

		CXLibrary.setTopClass(ChopperDetailActivity.this);

		Bundle bundle = getIntent().getExtras();

		// Bundle getters return 0 or null for absent keys, so a launch without "position" starts
		// at index 0 and a launch without "chopper_id" leaves chopperId null.
		position = bundle.getInt("position");
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");

		resultCount = bundle.getInt("total_results");
		pageNumberToLoad = bundle.getInt("page_number");
		sortBy = bundle.getString("sort_by");
		searchId = bundle.getInt("search_id");
		chopperId = bundle.getString("chopper_id");

		resultCountTV = (TextView) findViewById(R.id.header_result_count);

		setHeader();

		nextBT = (Button) findViewById(R.id.next_button);
		previousBT = (Button) findViewById(R.id.prev_button);
		chopperImageIV = (ImageView) findViewById(R.id.chopper_image);
		chopperMakeTV = (TextView) findViewById(R.id.chopper_make);
		chopperModelTV = (TextView) findViewById(R.id.chopper_model);
		chopperPriceTV = (TextView) findViewById(R.id.chopper_price);
		chopperDistanceTV = (TextView) findViewById(R.id.distance);

		isChopperFavoriteCB = (CheckBox) findViewById(R.id.favorite);

		detailBoxLL = (LinearLayout) findViewById(R.id.detail_box);
		sellerBoxLL = (LinearLayout) findViewById(R.id.seller_box);
		descriptionBoxLL = (LinearLayout) findViewById(R.id.description_box);

		colorTV = (TextView) findViewById(R.id.detail_color);
		conditionTV = (TextView) findViewById(R.id.detail_condition);
		mileageTV = (TextView) findViewById(R.id.detail_mileage);
		priceTV = (TextView) findViewById(R.id.detail_price);
		stockTV = (TextView) findViewById(R.id.detail_stock);
		dealerTV = (TextView) findViewById(R.id.seller_dealer);
		dealerRowLL = (LinearLayout) findViewById(R.id.dealer_row);
		telephoneTV = (TextView) findViewById(R.id.seller_telephone);
		locationTV = (TextView) findViewById(R.id.seller_location);
		listedTV = (TextView) findViewById(R.id.seller_listed);
		descriptionTV = (TextView) findViewById(R.id.description_text);

		detailtsRB = (RadioButton) findViewById(R.id.details);
		descriptionRB = (RadioButton) findViewById(R.id.description);
		sellerRB = (RadioButton) findViewById(R.id.seller);
		informationTabRG = (RadioGroup) findViewById(R.id.information_tabs);
		likeBT = (Button) findViewById(R.id.likeBT);
		// Runs after both buttons are looked up, because it enables and disables them, and before
		// setDetails, which may start a fetch.
		manageButtonState();

		setDetails();

		// Restores the token that facebookAuthorise saved, so isSessionValid can pass without a
		// new login. An expiry of 0, the default when nothing was saved, is left unset.
		facebookPreferences = getSharedPreferences("FACEBOOK_PREFERENCES", Context.MODE_PRIVATE);

		String access_token = facebookPreferences.getString("access_token",null);
		
		long expires = facebookPreferences.getLong("access_expires", 0);

		if (access_token != null) {

			facebook.setAccessToken(access_token);

		}

		if (expires != 0) {

			facebook.setAccessExpires(expires);

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the first start this is the intent's id; after paging it is the id that
		// setBaseDetails last set.
		EasyTracker.getTracker().trackPageView("/Inventory/" + chopperId);
	}

	private void setHeader() {
		// The position is zero-based, so position 0 with a resultCount of 25 shows "1 of 25".
		resultCountTV.setText((position + 1) + " of " + resultCount);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Passes a null listener, so a refreshed token is not written back to the preferences
		// here.
		facebook.extendAccessTokenIfNeeded(this, null);
	}

	private void setBaseDetails(final SearchResult chopperInfo) {

		double lat = chopperInfo.getLatitude();
		double lon = chopperInfo.getLongitude();

		// Distance runs from the user's point in the intent to the bike's coordinates.
		String distance = Utils.calculateDistance(latitude, longitude, lat, lon);
		chopperDistanceTV.setText(distance);

		String make = chopperInfo.getMake().getName();
		// Html.fromHtml decodes markup and entities in the server's names before they are shown as
		// plain text.
		make = Html.fromHtml(make).toString();
		chopperMakeTV.setText(make);

		String model1 = chopperInfo.getModel().getModel1();
		String modelName = chopperInfo.getModel().getName();
		String year = chopperInfo.getYear();
		// With year "2005", model1 "A" and name "B" the label reads "2005 A B".
		String model = year + " " + Html.fromHtml(model1).toString() + " "
				+ Html.fromHtml(modelName).toString();

		chopperModelTV.setText(model);

		chopperPriceTV.setText(Utils.formatPrice(chopperInfo.getPrice()));

		// The stub goes in first so the previous bike's picture does not linger while the new
		// download runs.
		chopperImageIV.setImageResource(R.drawable.stub);

		// String.replace changes every ".jpg" occurrence, so "/img/12.jpg" becomes "/img/12b.jpg"
		// before the cdn_base_url prefix is added.
		String imageUrl = chopperInfo.getImageUrl().replace(".jpg", "b.jpg");
		imageUrl = getString(R.string.cdn_base_url) + imageUrl;
		ImageDownloader imageDownloader = ImageDownloader.getImageDownloader();
		imageDownloader.download(imageUrl, chopperImageIV, false);

		chopperId = chopperInfo.getId();

		// Reads the field rather than the parameter; every call in this class passes
		// chopperInformation, so both are the same object.
		if(chopperInformation.isFavorite()){
			isChopperFavoriteCB.setChecked(true);
		}else{
			isChopperFavoriteCB.setChecked(false);
		}

		// A fresh listener is set on each call, so it captures the bike currently shown and the
		// current position.
		isChopperFavoriteCB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox buttonView = (CheckBox)v;
				boolean isChecked = buttonView.isChecked();
				
				// Checking inserts a favourite row. A constraint violation means the row already
				// exists and counts as success; any other failure unchecks the box again.
				if (isChecked) {

					FavouriteTableAdapter adapter = new FavouriteTableAdapter(activityContext);
					boolean isInserted = false;

					try{
						isInserted = adapter.insertFavorite(chopperInfo);
					} catch (SQLiteConstraintException e) {
						Logger.i(DEBUG_TAG, "duplicate record");
						isInserted = true;
					} catch (NumberFormatException e){
						Logger.i(DEBUG_TAG, "number format exception occured");
					} catch (Exception e){
						Logger.i(DEBUG_TAG, "exception occured");
					}

					if (isInserted) {
						// The cached result is also marked, so paging back to this position shows
						// the correct state without re-reading the database. A bike opened by id
						// alone has no cached list.
						if (Cache.getSearchResults() != null)
							Cache.getSearchResults().get(position).setFavorite(true);
					} else {
						buttonView.setChecked(false);
					}
				} else {

					FavouriteTableAdapter adapter = new FavouriteTableAdapter(activityContext);
					// The trimmed id is parsed to an int for the delete; if the delete fails the
					// box is checked again.
					boolean isDeleted = adapter.deleteFavorite(Integer.parseInt(chopperInfo.getId().trim()));

					if (isDeleted) {
						if (Cache.getSearchResults() != null)
							Cache.getSearchResults().get(position).setFavorite(false);
					} else {
						buttonView.setChecked(true);
					}
				} 
			}
		});
	}

	/**
	 * The cached list takes precedence over chopperId. With no cached list and no id, nothing is
	 * loaded.
	 */
	private void setDetails() {

		if (Cache.getSearchResults() != null) {

			chopperInformation = Cache.getSearchResults().get(position);

			setBaseDetails(chopperInformation);

			// hasDetail is set by getDetails on the record it writes back to the cache, so paging
			// back to a bike already filled in needs no second fetch.
			if (chopperInformation.hasDetail()) {
				setMoreDetails(chopperInformation);
			} else {
				getDetails();
			}

		} else if (chopperId != null) {
			getBaseDetails();
		}
	}

	/**
	 * Used when the screen was opened by id with no cached list. A null reply dismisses the dialog
	 * and leaves the screen unfilled; a record without detail goes on to getDetails, which fetches
	 * the same id again.
	 */
	private void getBaseDetails() {

		new AsyncTask<Void, Void, SearchResult>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {

				dialog = new ProgressDialog(activityContext);
				dialog.setMessage("Getting bike information.");
				dialog.show();

			}

			@Override
			protected SearchResult doInBackground(Void... params) {

				DetailResponse result = Apicalls.fetchChopperDetail(
						activityContext, chopperId);

				return result == null ? null : result.getChopper();

			}

			@Override
			protected void onPostExecute(SearchResult result) {

				// Errors from dismissing the progress dialog are ignored so that the result is
				// still applied.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}

				if (result != null) {
					chopperInformation = result;
					setBaseDetails(chopperInformation);

					if (chopperInformation.hasDetail()) {
						setMoreDetails(chopperInformation);
					} else {
						getDetails();
					}
				}

			}

		}.execute();

	}

	/**
	 * Fetches the full record for chopperId, marks it as detailed and stores it back in the cache
	 * at the current position. A null reply shows an alert that cannot be dismissed except by OK,
	 * which closes the activity.
	 */
	private void getDetails() {

		new AsyncTask<Void, Void, SearchResult>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {

				dialog = new ProgressDialog(activityContext);
				dialog.setMessage("Getting bike information.");
				dialog.show();

			}

			@Override
			protected SearchResult doInBackground(Void... params) {

				DetailResponse result = Apicalls.fetchChopperDetail(
						activityContext, chopperId);

				return result == null ? null : result.getChopper();

			}

			@Override
			protected void onPostExecute(SearchResult result) {

				try {
					dialog.dismiss();
				} catch (Exception e) {
				}

				if (result != null) {

					// The server's record has no favourite flag; keep the one the cached row had.
					result.setFavorite(chopperInformation.isFavorite());
					chopperInformation = result;
					chopperInformation.setHasDetail(true);
					setMoreDetails(chopperInformation);
					Cache.setChopperDetail(position, chopperInformation);

				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
					builder.setIcon(null);
					builder.setTitle("Network Error");
					builder.setMessage("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.");
					builder.setCancelable(false);

					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// pageNumberToLoad names the next page to fetch, so subtracting one
							// gives the last page loaded; a value of 3 returns 2.
							int currentPageNumber = pageNumberToLoad-1;

							// Reuses the launching intent as the result, so the caller gets back
							// its original extras with page_number overwritten.
							Intent i = activity.getIntent();
							i.putExtra("page_number",currentPageNumber);

							setResult(RESULT_OK, i);

							activity.finish();

							dialog.dismiss();
						}
					};

					builder.setPositiveButton("OK", ocl);

					try {
						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}.execute();

	}

	/**
	 * Sharing goes through facebookAuthorise, which logs in first when there is no valid session
	 * and then posts.
	 */
	public void onLike(View view) {
		EasyTracker.getTracker().trackPageView("/Inventory/" + chopperId + "/Share");
		facebookAuthorise(chopperId);
	}

	public void showGallery(View view) {
		Intent galleryintent = new Intent(activityContext, BikeGallery.class);
		galleryintent.putExtra("chopper_id", chopperId);
		startActivity(galleryintent);
	}

	/**
	 * There is no lower bound check here; this relies on manageButtonState having disabled the
	 * previous button at position 0.
	 */
	public void onPrevious(View view) {

		position--;
		manageButtonState();
		setDetails();
		setHeader();
	}

	/**
	 * The position is advanced first, so the new index is compared with the cache size. With 20
	 * cached bikes, going from 19 to 20 is not below 20, so loadmore fetches the next page.
	 */
	public void onNext(View view) {

		position++;
		manageButtonState();

		int sizeOFArrayListInCache;

		if (Cache.getSearchResults() == null) {
			sizeOFArrayListInCache = 0;
		} else {
			sizeOFArrayListInCache = Cache.getSearchResults().size();
		}

		if (position < sizeOFArrayListInCache) {

			setDetails();
			setHeader();

		} else {

			loadmore();

		}
	}

	/**
	 * MAX is the last cached index, or -1 with no cache. With 20 cached bikes, position 0 enables
	 * only next and position 5 enables both. Position 19 disables next only when 19 is also
	 * resultCount minus one; otherwise the earlier states are kept, so next can reach loadmore.
	 * With no cache, position 0 takes the second branch.
	 */
	private void manageButtonState() {

		final int MIN = 0;
		final int MAX = (Cache.getSearchResults() != null ? Cache
				.getSearchResults().size() : 0) - 1;

		if (position == MIN && position == MAX) {
			nextBT.setEnabled(false);
			previousBT.setEnabled(false);
		} else if (position == MIN) {
			nextBT.setEnabled(true);
			previousBT.setEnabled(false);
		} else if (position > MIN && position < MAX) {
			nextBT.setEnabled(true);
			previousBT.setEnabled(true);
		} else if (position == resultCount - 1) {
			nextBT.setEnabled(false);
			previousBT.setEnabled(true);
		}

	}

	/**
	 * Each of the three tab handlers leaves exactly one of the detail, seller and description
	 * boxes visible.
	 */
	public void showDetail(View view) {
		detailBoxLL.setVisibility(View.VISIBLE);
		sellerBoxLL.setVisibility(View.GONE);
		descriptionBoxLL.setVisibility(View.GONE);
	}

	public void showSellerInfo(View view) {
		detailBoxLL.setVisibility(View.GONE);
		sellerBoxLL.setVisibility(View.VISIBLE);
		descriptionBoxLL.setVisibility(View.GONE);
	}

	public void showDescription(View view) {
		detailBoxLL.setVisibility(View.GONE);
		sellerBoxLL.setVisibility(View.GONE);
		descriptionBoxLL.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the three tabs. It needs a record with detail fields, which is why callers check
	 * hasDetail or fetch first.
	 */
	private void setMoreDetails(SearchResult chopperInformation) {

		colorTV.setText(chopperInformation.getColor());
		conditionTV.setText(chopperInformation.getCondition().toString());

		String mileage = "";

		// A mileage that is missing or not numeric leaves the field blank instead of failing the
		// whole fill.
		try {
			int parsedMileage = Integer.parseInt(chopperInformation
					.getMileage());
			mileage = Utils.formatMileage(parsedMileage);
		} catch (Exception e) {
		}

		mileageTV.setText(mileage);
		priceTV.setText(Utils.formatPrice(chopperInformation.getPrice()));
		stockTV.setText(chopperInformation.getStockNumber());

		String dealer = chopperInformation.getCompany();

		// The dealer row is hidden when the company is null or empty.
		if (dealer != null && dealer.length() != 0) {
			dealerRowLL.setVisibility(View.VISIBLE);
			dealerTV.setText(dealer);
		} else {
			dealerRowLL.setVisibility(View.GONE);
		}

		// The formatted number is kept for the call menu item and the dial intent.
		phoneNumber = Utils.formatPhone(chopperInformation.getPhone());
		telephoneTV.setText(phoneNumber);

		String city = chopperInformation.getCity().trim();

		String state = "";

		// A missing region leaves the state blank, so city "Springfield" shows as "Springfield, "
		// and with a region abbreviated "IL" as "Springfield, IL".
		try {

			Region region = chopperInformation.getRegion();
			state = region.getAbbreviation();

		} catch (Exception e) {
		}

		String location = city + ", " + state;
		locationTV.setText(location);

		listedTV.setText(Utils.formatDate(chopperInformation.getDisplayDate()));

		String description = chopperInformation.getDescription();

		// With a description, three tabs share the group's weight; without one, that tab is
		// hidden, the weight drops to 2 and the details tab is clicked so an empty description box
		// is not left open.
		if (description != null && description.length() != 0) {
			informationTabRG.setWeightSum(3);
			descriptionRB.setVisibility(View.VISIBLE);

			descriptionTV.setText(Html.fromHtml(description));
		} else {
			descriptionRB.setVisibility(View.GONE);
			informationTabRG.setWeightSum(2);
			detailtsRB.performClick();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = new MenuInflater(activityContext);
		inflater.inflate(R.menu.chopper_detail_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Runs before the menu is shown, so the call item reflects the current bike's number. The
	 * title uses formatPhoneNumber while the dialled number is phoneNumber itself.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem callMenuItem = menu.findItem(R.id.menu_item_call_seller);

		boolean hasTelephony = getBaseContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		String contactNumber = Utils.formatPhoneNumber(phoneNumber);

		if (hasTelephony && phoneNumber != null && phoneNumber.length() != 0) {
			callMenuItem.setTitle("Call: " + contactNumber);
			callMenuItem.setVisible(true);
		} else {
			callMenuItem.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		// ACTION_CALL dials straight away instead of opening the dialer.
		if (itemId == R.id.menu_item_call_seller) {
			if (phoneNumber != null && phoneNumber.length() != 0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(callIntent);
			} else {
				Toast.makeText(activityContext,
						"Contact number is not available.", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (itemId == R.id.menu_item_contact_seller) {
			Intent contactIntent = new Intent(activityContext,
					ContactSellerActivity.class);
			contactIntent.putExtra("chopper_id", chopperId);
			startActivity(contactIntent);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * On devices with telephony the options menu is opened so the user can choose between calling
	 * and the contact form; other devices go straight to the form. Exceptions are swallowed.
	 */
	public void onContact(View view) {

		try {
			boolean hasTelephony = getBaseContext().getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

			if (hasTelephony) {
				openOptionsMenu();
			} else {
				Intent contactIntent = new Intent(activityContext,
						ContactSellerActivity.class);
				contactIntent.putExtra("chopper_id", chopperId);
				startActivity(contactIntent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Forwards every result to the Facebook object so the login started by authorize can reach its
	 * DialogListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * With a valid session the post goes out at once. Otherwise authorize runs first, and on
	 * success the token and expiry are saved for onCreate to restore before posting; errors and
	 * cancels do nothing.
	 */
	private void facebookAuthorise(final String chopperId) {

		if (!facebook.isSessionValid()) {

			facebook.authorize(ChopperDetailActivity.this, ApplicationConstant.FACEBOOK_PERMISSIONS, new Facebook.DialogListener() {

				@Override
				public void onComplete(Bundle values) {

					SharedPreferences.Editor facebookPreferencesEditor = facebookPreferences.edit();
					facebookPreferencesEditor.putString("access_token",facebook.getAccessToken());
					facebookPreferencesEditor.putLong("access_expires",facebook.getAccessExpires());
					facebookPreferencesEditor.commit();

					postOnWall(chopperId);
				}

				@Override
				public void onFacebookError(FacebookError e) {
				}

				@Override
				public void onError(DialogError e) {
				}

				@Override
				public void onCancel() {
				}
			});

		} else {

			postOnWall(chopperId);

		}
	}

	/**
	 * Posts a link made from the base URL and the bike id to the user's feed; the reply arrives on
	 * a WallPostRequestListener off the UI thread.
	 */
	public void postOnWall(final String chopperId) {

		String graphPathPost = "me/feed/";

		Bundle parameters = new Bundle();

		String baseURL = ApplicationConstant.getBaseURL(this);
		String URL = baseURL + "/" + chopperId;

		if (URL != null && URL.length() != 0) {

			parameters.putString("link", URL);

		}

		AsyncFacebookRunner asyncFacebookRunner = new AsyncFacebookRunner(facebook);
		asyncFacebookRunner.request(graphPathPost, parameters, "POST", new WallPostRequestListener(chopperId), null);
	}

	/**
	 * The runner calls these methods on a background thread, so every UI change goes through
	 * runOnUiThread.
	 */
	private class WallPostRequestListener implements AsyncFacebookRunner.RequestListener {
		String chopperId;

		// The request callbacks run off the UI thread, so the toast is posted back to it.
		private void showShareError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activityContext,"An error occured while sharing, Please try again.", Toast.LENGTH_SHORT).show();
				}
			});
		}

		public WallPostRequestListener(String chopperId) {

			this.chopperId = chopperId;
		}

		@Override
		public void onComplete(String response, Object state) {

			Gson gson = new Gson();

			// Gson maps the reply body; an error object means a failed post and an id means
			// success.
			final FacebookResponse facebookResponse = gson.fromJson(response,FacebookResponse.class);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (facebookResponse.getError() != null) {

						Logger.e(DEBUG_TAG, "error message "+ facebookResponse.getError().getMessage());
						// The first error triggers one re-authorisation and repost. That retry
						// uses the activity's current chopperId, not the id stored in this
						// listener.
						if (triedToReauthorizeWithFacebook) {

							Toast.makeText(activityContext,"An error occured while sharing, Please try again.",Toast.LENGTH_SHORT).show();

						} else {
							triedToReauthorizeWithFacebook = true;
							facebookAuthorise(ChopperDetailActivity.this.chopperId);
						}

					} else if (facebookResponse.getId() != null) {
						Toast.makeText(activityContext,"Shared on facebook!",Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

		@Override
		public void onIOException(IOException e, Object state) {

			showShareError();

		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {

			showShareError();

		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {

			showShareError();

		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {

			showShareError();

		}

	}

	/**
	 * Fetches page pageNumberToLoad of the saved search, flags favourites, appends the page to the
	 * cache and replays onNext. If onNext moved to position 20 with 20 bikes cached, a page of 20
	 * grows the cache to 40, position drops back to 19, and the replayed click moves to 20, which
	 * is now below 40 and is shown.
	 */
	private void loadmore() {

		dataFetcher = new AsyncTask<Void, Void, ArrayList<SearchResult>>() {

			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {

				dialog = new ProgressDialog(activityContext);
				dialog.setMessage("Fetching more bikes.");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}

			@Override
			protected ArrayList<SearchResult> doInBackground(Void... params) {

				// Runs on the background thread and updates the paging fields from there; the UI
				// thread reads them only after onPostExecute.
				Search result = Apicalls.fetchSearchResult(activityContext, searchId, pageNumberToLoad, resultCount, null, null, sortBy, null, null, 0.0, 0.0, null, null, null);

				// A reply without a results list counts as a failed fetch.
				if(result != null && result.getResults() != null){

					ArrayList<SearchResult> searchResults;

					try {
						resultCount = result.getResultCount();
						searchId = result.getSearchId();
						searchResults = result.getResults();
						pageNumberToLoad++;
					} catch (NullPointerException e) {
						resultCount = 0;
						searchResults = new ArrayList<SearchResult>();
					}

					/* look for favorite chopper ids */
					FavouriteTableAdapter adapter = new FavouriteTableAdapter(activityContext);

					// Each result's trimmed id is compared with each trimmed favourite id, so the
					// cost grows with page size times favourite count.
					String[] favoriteChopperIds = adapter.getFavoriteChoppersIdList();

					for (SearchResult searchResult : searchResults) {
						for (String id : favoriteChopperIds) {
							if (searchResult.getId().trim().equals(id.trim())) {
								searchResult.setFavorite(true);
								break;
							}
						}
					}
					
					return searchResults;
				}else{
					return null;
				}
			}

			// Reached when onBackPressed cancels the task; it only logs, and onPostExecute does
			// not run.
			@Override
			protected void onCancelled(ArrayList<SearchResult> result) {

				Logger.i("fetching", "oncancelled");
			}

			@Override
			protected void onPostExecute(ArrayList<SearchResult> results) {

				try {
					dialog.dismiss();
				} catch (Exception e) {
					Logger.e(DEBUG_TAG + "postExecute","exception occured while dismissing dialog");
				}

				// An empty page would leave the position past the cache and fetch again without end,
				// so it is reported like a failed fetch.
				if(results != null && !results.isEmpty()){
					try {
						Cache.addSearchResults(results);
					} catch (Exception exception) {
					}

					// The decrement offsets the increment the replayed click makes, so the
					// position lands on the first bike of the new page.
					position--;
					nextBT.performClick();

				}else{
					// Undo the increment from onNext, so the next try shows the bike that was due.
					position--;
					AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
					builder.setIcon(null);
					builder.setTitle("Network Error");
					builder.setMessage("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.");
					builder.setCancelable(false);

					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};

					builder.setPositiveButton("OK", ocl);

					try {
						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		dataFetcher.execute();

	}

	/**
	 * Cancels any page fetch in flight, then returns a fresh intent holding only the last loaded
	 * page number, pageNumberToLoad minus one.
	 */
	public void onBackPressed() {
		
		try{
			dataFetcher.cancel(true);
		}catch(NullPointerException nullPointerException){}

		Intent data = new Intent();

		int currentPageNumber = pageNumberToLoad - 1;
		data.putExtra("page_number",currentPageNumber);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
}
