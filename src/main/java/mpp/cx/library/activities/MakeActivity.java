/*
 * Lets the user pick a make from a searchable list and returns the choice to the caller with
 * RESULT_OK as make_id and make_name extras. Makes come from Cache when present; otherwise an
 * AsyncTask fetches them through Apicalls, stores them in Cache and then builds the list. Typing
 * in the search box drives MakelistAdapter's filter, which swaps the shown list for the makes
 * whose names contain the typed text. While scrolling, an overlay added straight to the
 * WindowManager shows the first letter of the top visible make. It is hidden three seconds after
 * the last scroll event, or when the activity pauses.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.models.Make;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.Logger;

public class MakeActivity extends ListActivity implements
		AbsListView.OnScrollListener {
	Activity activity;
	Context actvityContext;
	EditText filterText;
	private TextView mDialogText;
	/**
	 * mShowing records whether the letter overlay is visible; mReady lets onScroll update it only
	 * once the overlay has been added and while the activity is resumed.
	 */
	private boolean mShowing;
	private boolean mReady;
	private WindowManager mWindowManager;
	/**
	 * A single instance is kept so removeCallbacks can cancel the pending hide before a new one is
	 * posted.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	ArrayList<Make> makes;

	MakelistAdapter adapter;
	String DEBUG_TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_list);

		filterText = (EditText) findViewById(R.id.search_text);
		filterText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text can arrive before the makes are loaded, while adapter is still null; such
				// input is not applied until the text changes again.
				if (adapter != null) {
					if ( ( adapter.getFilter() ) != null )
						adapter.getFilter().filter(s);
				}
			}
		});
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		activity = MakeActivity.this;
		CXLibrary.setTopClass(MakeActivity.this);
		actvityContext = this;
		DEBUG_TAG = getLocalClassName();

		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Overlay showing the first letter of the list position while scrolling
		mDialogText = (TextView) inflate.inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		// Adding the overlay is posted to the handler so that it runs after onCreate returns, once
		// the activity's own window has been set up.
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep the overlay from taking focus or
				// touches, so the list underneath still scrolls.
				mWindowManager.addView(mDialogText, lp);
			}
		});

		makes = Cache.getMakes();

		// Only a null cache triggers the network load; a cached list is shown at once, even when
		// it is empty.
		if (makes != null) {
			setupUI();
		} else
			loadMakesFromServer();
	}

	public void loadMakesFromServer() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(actvityContext);
				dialog.setMessage("Fetching makes.");
				dialog.show();

			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread; whatever fetchMakes returns is handed to Cache.setMakes
				// and later read by setupUI in onPostExecute on the UI thread.
				makes = Apicalls.fetchMakes(MakeActivity.this);

				Cache.setMakes(makes);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				// Any exception while building the list ends the activity with a short error toast
				// instead of leaving a half-built screen.
				try {

					setupUI();
				} catch (Exception e) {
					Toast.makeText(actvityContext,
							"An error occured while fetching makes, please try again.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		task.execute();
	}

	private void setupUI() {
		adapter = new MakelistAdapter(actvityContext, R.layout.make_row, makes);
		getListView().setAdapter(adapter);
		getListView().setFastScrollEnabled(true);
		getListView().setOnScrollListener(MakeActivity.this);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Reuses the launching intent as the result; both extras are turned into strings
				// by concatenation, so a null tag becomes the text "null".
				Intent intent = getIntent();

				TextView tv_make = (TextView) view
						.findViewById(R.id.tv_makename);
				String make_id = "" + tv_make.getTag();
				intent.putExtra("make_id", make_id);
				intent.putExtra("make_name", "" + tv_make.getText());

				Logger.i(DEBUG_TAG, "**" + make_id);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
		});
	}

	// adapter for make autocomplete
	private class MakelistAdapter extends ArrayAdapter<Make> {
		Context context;
		ArrayList<Make> makes_content;
		ArrayList<Make> makes_content_filter;
		private MakeFilter filter;
		private final Object lock = new Object();

		/**
		 * No objects are passed to ArrayAdapter's constructor; count, items and positions all come
		 * from makes_content through the overrides below. makes_content_filter keeps the full list
		 * as the filter's source, while makes_content holds the subset now shown.
		 */
		public MakelistAdapter(Context context, int resource,
				ArrayList<Make> objects) {
			super(context, resource);
			this.context = context;
			makes_content = objects;
			makes_content_filter = objects;
		}

		@Override
		public Context getContext() {
			return context;
		}

		@Override
		public int getCount() {
			return makes_content.size();
		}

		@Override
		public int getPosition(Make item) {
			return makes_content.indexOf(item);
		}

		@Override
		public Make getItem(int position) {
			return makes_content.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in the currently shown list, so the same make gets a different id
			// as the filter changes.
			return position;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new MakeFilter();
			}
			return filter;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view = convertView;

			// Inflates make_row only when no recycled row view is offered.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.make_row, null);
			}
			final Make make = getItem(position);
			TextView tv_makeName = (TextView) view
					.findViewById(R.id.tv_makename);

			String make_name = make.getName();
			// Html.fromHtml renders any markup or entities in the name as plain text before
			// trimming, the same normalization the filter and the scroll overlay use.
			tv_makeName.setText(("" + Html.fromHtml(make_name)).trim());
			// The tag carries the make id that onItemClick reads back for the result.
			tv_makeName.setTag(make.getId());

			return view;
		}

		private class MakeFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// Rebuilds the source list from the shown content when it is null, under the lock.
				if (makes_content_filter == null) {
					synchronized (lock) {
						makes_content_filter = new ArrayList<Make>(
								makes_content);
					}
				}

				// A null or empty query restores a copy of the full source list.
				if (prefix == null || prefix.length() == 0) {
					synchronized (lock) {
						ArrayList<Make> list = new ArrayList<Make>(
								makes_content_filter);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// Matching is a case-insensitive substring test, not a prefix test: the query
					// "to" keeps a name such as "Motor".
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<Make> values = makes_content_filter;
					final int count = values.size();
					final ArrayList<Make> newValues = new ArrayList<Make>(count);
					for (int i = 0; i < count; i++) {
						final Make value = values.get(i);
						final String valueText = ("" + Html.fromHtml(value.getName())).trim().toLowerCase();
						if (valueText.contains(prefixString)) {
							newValues.add(value);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Replaces the shown list with the filtered one; an empty result invalidates the
				// list view instead of just refreshing it.
				makes_content = (ArrayList<Make>) results.values;
				if (results.count > 0)
					notifyDataSetChanged();
				else
					notifyDataSetInvalidated();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mReady = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the overlay and stops scroll updates while paused; onResume turns them back on.
		removeWindow();
		mReady = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added straight to the WindowManager, so it has to be removed here or its
		// window would outlive the activity.
		mWindowManager.removeView(mDialogText);
		mReady = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getTracker().trackPageView("/Search/Make");
	}

	/**
	 * Character.MIN_VALUE means no letter has been shown yet, so the first scroll event always
	 * makes the overlay visible.
	 */
	private char mPrevLetter = Character.MIN_VALUE;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount - 1;
		// Skips the update before the overlay is ready, or when the first visible position lies
		// past the end of the filtered list.
		if (mReady && firstVisibleItem < adapter.getCount()) {
			String make_name = adapter.getItem(firstVisibleItem).getName();

			// The letter is the first character of the rendered, trimmed name, so a name of "
			// alpha " gives 'a'.
			char firstLetter = ("" + Html.fromHtml(make_name)).trim()
					.charAt(0);

			Logger.i(DEBUG_TAG, "**" + firstLetter);

			// The overlay is shown only while hidden and when the letter differs from the last
			// one, so once it hides, scrolling within the same letter does not bring it back.
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			mDialogText.setText(((Character) firstLetter).toString());
			// Each scroll event cancels the pending hide and schedules a new one, so the overlay
			// disappears 3000 ms after the last scroll event.
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 3000);
			mPrevLetter = firstLetter;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
}
