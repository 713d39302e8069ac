/*
 * Lists the favourite choppers stored in the local database, each row showing the distance from
 * the device's latest location. onCreate takes a starting position from the last known fix.
 * onResume subscribes to location updates and reloads the favourites in an AsyncTask, and onPause
 * unsubscribes. Once loaded, the list is passed directly to ChopperListAdapter. Tapping a row
 * stores the list in Cache and opens ChopperDetailActivity at that position. Clearing a row's
 * checkbox deletes the favourite from the database and from the shared list.
 */
package mpp.cx.library.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.database.FavouriteTableAdapter;
import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.ImageDownloader;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.Utils;

public class FavoritesFragment extends ListFragment implements
		LocationListener {

	/**
	 * Passed to the host's shallShowDialog to decide whether the loading dialog appears for this
	 * page.
	 */
	private static final int FRAGMENT_POSITION = 0;
	private String DEBUG_TAG;
	private ArrayList<SearchResult> favoriteChoppers;
	private ArrayAdapter<SearchResult> adapter;
	private Context activityContext;
	private LocationManager locationManager;
	private String provider;
	/**
	 * Stays at 0.0 until a fix arrives, so distances computed before then are measured from
	 * latitude 0, longitude 0.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEBUG_TAG = getClass().getName();

		activityContext = getActivity();

		CXLibrary.setTopClass(this);

		// Get the location manager
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		// Define the criteria how to select the location provider -> use
		// default
		Criteria criteria = new Criteria();
		// Passing false lets the manager pick the best provider even if it is currently disabled.
		provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		// Initialize the location fields
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favourites, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Asks for updates at most every 400 ms and only after a move of at least 1 metre; each
		// update calls onLocationChanged.
		locationManager.requestLocationUpdates(provider, 400, 1, this);
		
		// Runs on every resume, so the list is rebuilt from the database whenever the fragment
		// returns to the foreground.
		fetchFavoriteChoppers();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}

	private void fetchFavoriteChoppers() {
		new AsyncTask<Void, Void, ArrayList<SearchResult>>() {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				
				progressDialog = new ProgressDialog(activityContext);
				progressDialog.setMessage("Loading favorites...");
				progressDialog.setCancelable(true);
				
				try {
					// The host is cast to ChopperHomeActivity. A missing host raises a
					// NullPointerException, which is swallowed, and the dialog is then not shown.
					if (((ChopperHomeActivity) getActivity())
							.shallShowDialog(FRAGMENT_POSITION)) {
						progressDialog.show();
					}
				} catch (NullPointerException npe) {
					;
				}
			}

			@Override
			protected ArrayList<SearchResult> doInBackground(Void... params) {
				FavouriteTableAdapter tableAdapter = new FavouriteTableAdapter(
						activityContext);
				return tableAdapter.fetchAllFavorites();
			}

			@Override
			protected void onPostExecute(ArrayList<SearchResult> result) {
				// The loop below reads the result directly, so fetchAllFavorites must return a
				// list, which may be empty.
				FavoritesFragment.this.favoriteChoppers = result;

				for (SearchResult searchResult : favoriteChoppers) {
					// Every row in the favourites table is a favourite by definition, so the flag
					// is set on all of them.
					searchResult.setFavorite(true);
				}
				setupListView();
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					// Nothing to handle.
				}
			}
		}.execute();
	}

	protected void setupListView() {
		// A non-empty list shows the ListView and hides the R.id.empty text; otherwise the
		// reverse. Layout lookups that fail are ignored.
		if (favoriteChoppers != null && favoriteChoppers.size() > 0) {
			try {
				getListView().setVisibility(View.VISIBLE);
				TextView tvEmpty = (TextView) getActivity().findViewById(
						R.id.empty);
				tvEmpty.setVisibility(View.GONE);
			} catch (Exception e) {
				// Nothing to handle.
			}
		} else {
			try {
				if (getListView() != null) {
					getListView()
							.setVisibility(View.GONE);
					TextView tvEmpty = (TextView) getActivity().findViewById(
							R.id.empty);
					if (tvEmpty != null) {
						tvEmpty.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				// Nothing to handle.
			}
		}

		// The adapter is built even for an empty or null list; resource 0 is unused because
		// getView inflates its own row layout.
		adapter = new ChopperListAdapter(activityContext, 0,
				favoriteChoppers);

		try {
			getListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The detail screen reads the list from Cache, and the position extra
							// selects the item within it.
							Cache.setSearchResults(favoriteChoppers);

							final Intent intent = new Intent(
									activityContext, ChopperDetailActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("latitude", latitude);
							intent.putExtra("longitude", longitude);
							intent.putExtra("total_results", adapter.getCount());
							startActivity(intent);
						}
					});
			getListView().setAdapter(adapter);
		} catch (NullPointerException npe) {
			// Nothing to handle.
		} catch (IllegalArgumentException iae) {
			// Nothing to handle.
		} catch (IllegalStateException e) {
			// Only this case is logged; null views and bad arguments are silently ignored.
			Logger.e("IllegalStateException", "view not yet created." + e.getMessage());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// Rows already shown measure their distance again from the new fix.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Nothing to do.
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Nothing to do.
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Nothing to do.
	}

	static class ViewHolder {
		TextView chopperDistanceTV;
		ImageView choppperImageIV;
		TextView chopperMakeTV;
		TextView chopperModelTV;
		TextView chopperPriceTV;
		CheckBox isChopperFavoriteCB;
	}

	/**
	 * Holds the same list object as favoriteChoppers rather than a copy, so removals made through
	 * the fragment show up here. The super constructor gets no items, so getCount, getItem and
	 * getPosition all read that list directly.
	 */
	private class ChopperListAdapter extends ArrayAdapter<SearchResult> {
		private Context context;
		private ArrayList<SearchResult> searchResults;
		public ImageDownloader imageLoader;

		public ChopperListAdapter(Context context, int resourceId,
				ArrayList<SearchResult> searchResults) {
			super(context, resourceId);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when nothing can be recycled; the ViewHolder kept in the
			// tag avoids repeated findViewById calls on reused rows.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.search_result_row,
						null);

				holder = new ViewHolder();
				holder.choppperImageIV = (ImageView) convertView
						.findViewById(R.id.chopper_image);
				holder.chopperDistanceTV = (TextView) convertView
						.findViewById(R.id.distance);
				holder.chopperMakeTV = (TextView) convertView
						.findViewById(R.id.chopper_make);
				holder.chopperModelTV = (TextView) convertView
						.findViewById(R.id.chopper_model);
				holder.chopperPriceTV = (TextView) convertView
						.findViewById(R.id.chopper_price);
				holder.isChopperFavoriteCB = (CheckBox) convertView
						.findViewById(R.id.favorite);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchResult chopperInformation = getItem(position);

			// for Calculating Distance
			double lat = chopperInformation.getLatitude();
			double lon = chopperInformation.getLongitude();
			// Measured from the fragment's current fix; onLocationChanged calls
			// notifyDataSetChanged so visible rows are redrawn with a new value.
			String distance = Utils.calculateDistance(latitude, longitude, lat, lon);

			Logger.i("lat lon 1", "lat " + latitude + " : lon "+ longitude);
			Logger.i("lat lon 2", "lat " + lat + " : lon "+ lon);
			
			holder.chopperDistanceTV.setText(distance);

			String make = chopperInformation.getMake()
					.getName();
			make = Html.fromHtml(make).toString();
			holder.chopperMakeTV.setText(make);

			String model1 = chopperInformation.getModel()
					.getModel1();
			String modelName = chopperInformation.getModel()
					.getName();
			String year = chopperInformation.getYear();

			String model = year + " " + Html.fromHtml(model1).toString() + " " +  Html.fromHtml(modelName).toString();
			holder.chopperModelTV.setText(model);

			holder.chopperPriceTV.setText(Utils.formatPrice(chopperInformation.getPrice()));

			String imageUrl = chopperInformation.getImageUrl();
			//Change small image's URL to big image's URL
			imageUrl = imageUrl.replace(".jpg", "b.jpg");
			imageUrl = getString(R.string.cdn_base_url) + imageUrl;

			holder.choppperImageIV.setTag(imageUrl);

			Logger.i("imageurl", imageUrl);
			imageLoader.download(imageUrl, holder.choppperImageIV, false);

			// Every row is a favourite, so the box is always ticked when bound, including on
			// recycled rows.
			holder.isChopperFavoriteCB.setChecked(true);//make it tick in the checkbox if that is favorite.
			holder.isChopperFavoriteCB.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckBox buttonView = (CheckBox) v;

							FavouriteTableAdapter adapter = new FavouriteTableAdapter(
									activityContext);
							// The trimmed id must parse as an integer. On a successful delete, the
							// item at this row's bound position is removed from the shared list
							// and the rows are redrawn. If the delete fails, the tick is restored.
							if (adapter.deleteFavorite(Integer
									.parseInt(chopperInformation.getId().trim()))) {

								favoriteChoppers.remove(position);
								notifyDataSetChanged();
							} else {
								buttonView.setChecked(true);
							}
						}
					});

			return convertView;
		}
	}
}
