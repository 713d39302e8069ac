/*
 * Shows the listings returned for one push notification. onCreate reads push_id and note_id from
 * the launching intent, starts a location lookup, and runs an AsyncTask that calls the server and
 * marks results whose ids match stored favorites. On the UI thread, the task then either builds
 * the list through setupListView, shows a no-result toast or shows a network error dialog. Tapping
 * a row stores the list in Cache and opens the detail screen, and onResume reloads from Cache
 * after that. The inner ChopperListAdapter draws each row with a distance from the latitude and
 * longitude fields, and its favorite checkbox inserts or deletes database rows.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.database.FavouriteTableAdapter;
import mpp.cx.library.models.NotificationResponse;
import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.ImageDownloader;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.Utils;

public class NotificationResultActivity extends Activity {

	private Context activityContext; //used to keep reference to the current activity
	private Activity activity;
	private ChopperListAdapter adapter; //custom adapter used for the table view placed on the activity
	private TextView headerTV; //the textview present on top of the activity
	private ListView listview; //the list view of the activity
	/**
	 * Set by the background task from the server's reported count, not from the list size, and
	 * shown as the total in the "n of total" header.
	 */
	private int resultCount = 0; //the count of results to be displayed
	private String DEBUG_TAG; //used in debugging
	private boolean isFirstPageLoad = true; //flag used to check first page load
	private ArrayList<SearchResult> searchResult; //arraylist holding all the results obtained from server
	private String[] favoriteChopperIds; //list of chopper ids favorited by the user
	/**
	 * These stay 0 until getlocation gets a fix, so any distance computed before then is measured
	 * from coordinate 0,0.
	 */
	private double latitude = 0, longitude = 0; //the current latitude longitude of the user;
	private boolean firstTime = true; //flag cleared once a result is opened; used to reload cached results on resume
	private boolean goBack =false; //flag to skip opening the home screen on back press

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DEBUG_TAG = getLocalClassName();
		activityContext = this;
		activity = this;
		CXLibrary.setTopClass(NotificationResultActivity.this);
		setContentView(R.layout.notification_result_layout);

		listview = (ListView) findViewById(R.id.listview);
		headerTV = (TextView) findViewById(R.id.header_bar_text);

		// Started before the fetch so that a fix may already be stored when rows compute
		// distances. Rows drawn before a fix arrives keep 0,0-based distances until they are drawn
		// again.
		getlocation();

		// The launching intent must carry extras. push_id and note_id go to the server unchanged,
		// and go_back defaults to false when absent.
		Bundle extras = getIntent().getExtras();
		String pushId = extras.getString("push_id");
		String noteId = extras.getString("note_id");
		goBack = extras.getBoolean("go_back", false);

		searchResult = new ArrayList<SearchResult>();
		fetchNotificationResultFromServer(pushId,noteId);
	}

	@Override
	protected void onResume() {
		// firstTime turns false only in the row click handler, so the adapter already exists here.
		// The first resume after onCreate skips the reload.
		if(firstTime == false){
			searchResult = Cache.getSearchResults();
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onDestroy(){
		// The adapter is null when no list was ever built, after an empty or failed fetch; the
		// exception is swallowed so destruction still completes.
		try{
			adapter.notifyDataSetChanged();
			listview.setAdapter(null);
		}
		catch (Exception e) {
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning from the detail screen counts as another page view.
		EasyTracker.getTracker().trackPageView("/Notification/Results");
	}
	/**
	 * onClick handler to handle user click on the favorite button of
	 * the tab bar.
	 * @param view - view that can be clicked
	 */
	public void onFavorites(View view){
		Intent i = new Intent(this, ChopperHomeActivity.class);
		// CLEAR_TOP brings back an existing home activity instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// tab_select tells the home activity which tab to open.
		i.putExtra("tab_select", ChopperHomeActivity.FAVORITE_BUTTON);
		startActivity(i);
	}


	/**
	 * onClick handler to handle user click on the search button of 
	 * the tab bar.
	 * @param view - view that can be clicked
	 */
	public void onSearch(View view){
		Intent i = new Intent(this, ChopperHomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("tab_select", ChopperHomeActivity.SEARCH_BUTTON);
		startActivity(i);
	}
	/**
	 * onClick handler to handle user click on the notification button of the
	 * tabbar
	 * @param view
	 */
	public void onNotification(View view){
		Intent i = new Intent(this, ChopperHomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("tab_select", ChopperHomeActivity.NOTIFICATION_BUTTON);
		startActivity(i);
	}

	/**
	 * method to setup list view.
	 */
	private void setupListView(){
		// The base ArrayAdapter receives no list. ChopperListAdapter overrides getCount, getItem
		// and getPosition to read the list passed here, and getView inflates its own layout, so
		// the 0 resource id is never used.
		adapter = new ChopperListAdapter(activityContext,0,searchResult);

		//code to set up scroll listener
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem is zero-based. With 12 results and the third row at the top,
				// the header reads "3 of 12".
				headerTV.setText(firstVisibleItem + 1 + " of " + resultCount);
			}
		};
		listview.setOnScrollListener(scrollListener);


		//code to set up item click listener
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				firstTime = false;
				// The detail screen pages by position, so the full list has to be in Cache before
				// that screen starts.
				Cache.setSearchResults(searchResult);
				Intent intent = new Intent(NotificationResultActivity.this.activityContext, ChopperDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// This is the list size, which can differ from the server's resultCount shown in
				// the header.
				intent.putExtra("total_results", adapter.getCount());
				startActivity(intent);
			}
		};
		listview.setOnItemClickListener(listener);
		TextView tvEmpty = (TextView) findViewById(R.id.empty);
		// setupListView is only called from onPostExecute with a non-empty list, so in practice
		// the list branch is taken.
		if (adapter==null || adapter.getCount() <= 0) {
			tvEmpty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		listview.setAdapter(adapter);
	}

	/**
	 * asynchronous function used to make remote server call to fetch the results
	 * for the given notification.
	 * @param pushId - The push id of the notification
	 * @param noteId - The note id of the notification
	 */
	private void fetchNotificationResultFromServer(final String pushId,final String noteId){
		// doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it,
		// so all view work stays in those two.
		AsyncTask<Void, Void, ArrayList<SearchResult> > fetchResultsTask = new AsyncTask<Void, Void, ArrayList<SearchResult> >() {

			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				// When the flag is false no dialog is created, dialog stays null, and the dismiss
				// in onPostExecute throws and is caught.
				if(isFirstPageLoad == true){
					dialog = new ProgressDialog(NotificationResultActivity.this.activityContext);
					dialog.setMessage(getString(R.string.look_for__chopper_dialog_message));
					// Back can close the dialog but a touch outside it can't. Closing it does not
					// cancel the task.
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
			@Override
			protected ArrayList<SearchResult> doInBackground(Void... params) {
				// deviceId is the GCM registration string, while regId is a separate number read
				// from shared preferences.
				String deviceId = GCMRegistrar.getRegistrationId(NotificationResultActivity.this.activityContext.getApplicationContext());
				// Defaults to 0 when no registration id was stored, giving "0" as the registration
				// id sent to the server.
				int registrationId= NotificationResultActivity.this.activityContext.getSharedPreferences("REGISTRATION_PREFERENCES", Context.MODE_PRIVATE).getInt("registration_id",0);
				String regId = Integer.toString(registrationId);
				NotificationResponse result = Apicalls.getBikesForNotfication(NotificationResultActivity.this.activityContext, deviceId, pushId, noteId,regId);
				// A null response leads to a null return, which onPostExecute treats as a network
				// error.
				if (result!=null) {
					Logger.i("get", "push Id "+result.getPushId());
					Logger.i("get", "result count "+result.getResultCount());

					ArrayList<SearchResult> results;

					//checking if there has been no search result from server
					try {
						resultCount = result.getResultCount();
						results = result.getResults();
					} catch (java.lang.NullPointerException e) {
						resultCount = 0;
						results = new ArrayList<SearchResult>();
					}

					//collecting favorite chopper's id's from database.
					//will be used to show favorite chopper on search page
					FavouriteTableAdapter adapter = new FavouriteTableAdapter(NotificationResultActivity.this.activityContext);
					favoriteChopperIds = adapter.getFavoriteChoppersIdList();
					// Each result is compared with every stored favorite id after trimming,
					// stopping at the first match, so " 42" matches a stored "42". The cost grows
					// with results times favorites.
					for(SearchResult searchResult : results){
						for(String id : favoriteChopperIds){
							if(searchResult.getId().trim().equals(id.trim())){
								searchResult.setFavorite(true);
								break;
							}
						}
					}
					// An empty list, unlike null, means the call succeeded with no matches.
					return results;
				}
				else
					return null;
			}
			@Override
			protected void onCancelled(ArrayList<SearchResult> result) {
				Logger.i("fetching", "oncancelled");
			}
			@Override
			protected void onPostExecute(final ArrayList<SearchResult> results) {
				try{
					dialog.dismiss();
				}
				catch(Exception e){
					Logger.e(DEBUG_TAG + "postExecute", "exception occured while dismissing dialog");
				}
				if(results != null){
					// With no results only a toast appears; no list is set up and the screen keeps
					// its initial layout.
					if(results.size() <= 0){
						Toast.makeText(activityContext, getString(R.string.notification_no_result), Toast.LENGTH_SHORT).show();
					}
					else{
						searchResult = results;
						//setting up the listview
						setupListView();
						headerTV.setText("1 of " + resultCount);
					}
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);

					builder.setIcon(null);
					builder.setTitle("Network Error");
					builder.setMessage("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.");
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener () 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// The alert can't be cancelled, so OK is its only exit and it always
							// closes this activity.
							activity.finish();
							dialog.dismiss();
						}
					};
					builder.setCancelable(false);
					builder.setPositiveButton("OK", ocl);
					// Showing a dialog throws when the activity window is already gone. The
					// exception is printed and nothing else happens.
					try
					{
						AlertDialog alert = builder.create();
						alert.show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};
		fetchResultsTask.execute();
	}

	/**
	 * method will update the global latitude longitude for current location
	 */
	public void getlocation(){
		// Get the location manager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Empty Criteria with enabledOnly false can return a disabled provider, in which case the
		// last known location is often null.
		final String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		// With no cached fix, live updates are requested, and the listener removes itself after
		// the first non-null fix.
		if(location == null){
			LocationListener mListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					// Called when a new location is found by the provider.
					if(location != null){
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						locationManager.removeUpdates(this);
					}
				}
			};
			// minTime 0 and minDistance 0 ask for updates as often as the provider gives them,
			// until the first fix or the timeout below stops them.
			locationManager.requestLocationUpdates(provider, 0, 0, mListener);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After 5000 ms this checks the provider's last known location, not the
					// fields. If it is still null, the user is told and updates stop. If a fix
					// came in, the listener has already removed itself.
					if(locationManager.getLastKnownLocation(provider) == null){
						Toast t = Toast.makeText(NotificationResultActivity.this.activityContext, "Unable to get current location.", Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						locationManager.removeUpdates(mListener);
					}
				}
			}, 5000);
		}
		else{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity. Unless go_back was set, the home activity is then started,
		// so leaving this screen lands on home.
		super.onBackPressed();
		if(!goBack){
			Intent intent = new Intent(activityContext, ChopperHomeActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * The adapter keeps the list passed at construction by reference, so it shows that list object
	 * and not whatever the searchResult field later points to.
	 */
	private class ChopperListAdapter extends ArrayAdapter<SearchResult>{

		private ArrayList<SearchResult> searchResults;
		private Context context;
		public ImageDownloader imageLoader;

		public ChopperListAdapter(Context context, int textViewResourceId,	ArrayList<SearchResult> searchResults) {
			super(context, textViewResourceId);
			this.context = context;
			this.searchResults = searchResults;
			imageLoader = ImageDownloader.getImageDownloader();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public Context getContext() {
			return context;
		}
		@Override
		public int getCount() {
			return searchResults.size();
		}
		@Override
		public SearchResult getItem(int position) {
			return searchResults.get(position);
		}
		@Override
		public int getPosition(SearchResult searchResult) {
			return searchResults.indexOf(searchResult);
		}
		@Override
		public long getItemId(int position) {
			// Item ids are plain positions, so they change if the list order changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view holder caches the row's child views in the tag so each row is inflated once.
			// Recycled rows keep the old state, so every field must be set again on each call.
			if(convertView == null){
				LayoutInflater layoutInflater = getLayoutInflater();
				convertView = layoutInflater.inflate(R.layout.search_result_row, null);
				holder = new ViewHolder();

				holder.choppperImageIV = (ImageView) convertView.findViewById(R.id.chopper_image);
				holder.chopperDistanceTV = (TextView) convertView.findViewById(R.id.distance);
				holder.chopperMakeTV = (TextView) convertView.findViewById(R.id.chopper_make);
				holder.chopperModelTV = (TextView) convertView.findViewById(R.id.chopper_model);
				holder.chopperPriceTV = (TextView) convertView.findViewById(R.id.chopper_price);
				holder.isChopperFavoriteCB = (CheckBox) convertView.findViewById(R.id.favorite);

				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}

			//setting up the row view
			final SearchResult chopperInformation = getItem(position);

			double lat = chopperInformation.getLatitude();
			double lon = chopperInformation.getLongitude();
			// Uses the user's coordinates as they are at draw time, so rows drawn before a
			// location fix measure from 0,0.
			String distance = Utils.calculateDistance(latitude, longitude, lat, lon);
			Logger.i("lat lon 1", "lat "+latitude + " : lon "+longitude);
			Logger.i("lat lon 2", "lat "+lat + " : lon "+lon);
			holder.chopperDistanceTV.setText(distance);

			String make = chopperInformation.getMake().getName();
			// fromHtml turns entities such as "&amp;" into plain characters before display.
			make = android.text.Html.fromHtml(make).toString();
			holder.chopperMakeTV.setText(make);

			String model1 = chopperInformation.getModel().getModel1();
			String modelName = chopperInformation.getModel().getName();
			String year = chopperInformation.getYear();
			// For year "2010", model1 "A" and name "B", the text is "2010 A B".
			String model = year +" "+android.text.Html.fromHtml(model1).toString()+" "+android.text.Html.fromHtml(modelName).toString();
			
			holder.chopperModelTV.setText(model);

			holder.chopperPriceTV.setText(Utils.formatPrice(chopperInformation.getPrice()));

			// Every ".jpg" in the path becomes "b.jpg", so "/img/55.jpg" turns into
			// "/img/55b.jpg". The cdn_base_url string is then put in front.
			String imageUrl = chopperInformation.getImageUrl().replace(".jpg", "b.jpg");
			imageUrl = getString(R.string.cdn_base_url)+imageUrl;
			holder.choppperImageIV.setTag(imageUrl);
			Logger.i("imageurl", imageUrl);

			imageLoader.download(imageUrl,holder.choppperImageIV, false);

			// Both states are set explicitly because a recycled row would otherwise keep the
			// previous row's check state.
			if(chopperInformation.isFavorite()){
				holder.isChopperFavoriteCB.setChecked(true);
			}
			else{
				holder.isChopperFavoriteCB.setChecked(false);
			}

			// A new listener replaces the old one on each bind, so a click always acts on the row
			// currently bound at this position.
			holder.isChopperFavoriteCB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled when onClick runs, so isChecked is the
					// state the user just chose.
					boolean isChecked = ((CheckBox) v).isChecked();
					final CheckBox buttonView = (CheckBox) v;
					if(isChecked){
						FavouriteTableAdapter adapter = new FavouriteTableAdapter(NotificationResultActivity.this.activityContext);
						boolean isInserted = false;
						try{
							isInserted = adapter.insertFavorite(chopperInformation);
						}catch (SQLiteConstraintException e) {
							Logger.i(DEBUG_TAG, "duplicate record");
							isInserted = true;
						}catch (NumberFormatException e) {
							Logger.i(DEBUG_TAG, "number format exception occured");
						}catch (Exception e) {
							Logger.i(DEBUG_TAG, "exception occured");
						}
						if(isInserted){
							searchResult.get(position).setFavorite(true);
							notifyDataSetChanged();
						}
						else{
							buttonView.setChecked(false);
						}
					}
					else{
						FavouriteTableAdapter adapter = new FavouriteTableAdapter(NotificationResultActivity.this.activityContext);
						// The id must parse as an integer after trimming. A non-numeric id throws
						// NumberFormatException, which this branch does not catch.
						boolean isDeleted = adapter.deleteFavorite(Integer.parseInt(chopperInformation.getId().trim()));
						if(isDeleted){
							searchResult.get(position).setFavorite(false);
							notifyDataSetChanged();
						}
						else{
							// Rechecking the box when the delete fails keeps it in step with the
							// database.
							buttonView.setChecked(true);
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the child views of one inflated row and is stored as that row's tag, so getView skips
	 * findViewById for recycled rows.
	 */
	static class ViewHolder{

		ImageView choppperImageIV;
		CheckBox isChopperFavoriteCB;
		TextView chopperMakeTV;
		TextView chopperModelTV;
		TextView chopperPriceTV;
		TextView chopperDistanceTV;
	}
}
