package mpp.cx.library.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.models.Model;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.Logger;

/**
 * List of the models of the make named by the make_id extra, fetched from the server. Picking a
 * row returns model_id and model_name to the caller with RESULT_OK.
 */
public class ModelActivity extends ListActivity {
	Context actvityContext;
	ArrayList<Model> models;
	ModellistAdapter adapter;
	String make_id;
	String DEBUG_TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_list);

		CXLibrary.setTopClass(ModelActivity.this);
		actvityContext = this;
		DEBUG_TAG = getLocalClassName();

		make_id = getIntent().getStringExtra("make_id");

		// Models differ for each make, so they are always fetched; the cache only keeps the
		// last make's list.
		loadModelsFromServer();
	}

	public void loadModelsFromServer() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				// A ProgressDialog needs the activity's context to show, so actvityContext is
				// used, not the application's.
				dialog = new ProgressDialog(actvityContext);
				dialog.setMessage("Fetching models.");
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Written on the background thread and read in onPostExecute; AsyncTask makes the
				// write visible on the UI thread.
				models = Apicalls.fetchModels(ModelActivity.this, make_id);

				// Stored even when null, so after a failed fetch the cache holds no models list.
				Cache.setModels(models);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					// Dismissal can throw if the activity was left while loading.
					dialog.dismiss();
				} catch (Exception e) {
				}
				// A null list means the fetch failed: the screen closes without setResult, so the
				// caller gets RESULT_CANCELED.
				if (models != null) {
					setupUI();
				} else {
					Toast.makeText(actvityContext,
							"An error occured while fetching models, please try again.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
		task.execute();
	}

	private void setupUI() {
		adapter = new ModellistAdapter(actvityContext, models);
		getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The launching intent is reused as the result, as MakeActivity does.
				Intent intent = getIntent();

				Model model = adapter.getItem(position);
				intent.putExtra("model_id", model.getId());
				// Decoded and trimmed exactly as the row shows it, so the caller gets the same
				// text the user picked.
				intent.putExtra("model_name", ("" + Html.fromHtml(model.getName())).trim());

				Logger.i(DEBUG_TAG, "**" + model.getId());
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
		});
	}

	// adapter showing one model name a row
	private class ModellistAdapter extends ArrayAdapter<Model> {

		public ModellistAdapter(Context context, ArrayList<Model> objects) {
			super(context, R.layout.model_row, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Rows are recycled; a new view is inflated only when no old one is handed in.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.model_row, null);
			}
			TextView tv_modelName = (TextView) view
					.findViewById(R.id.tv_modelname);

			// Names may contain HTML entities, so they are decoded and trimmed as the makes are.
			tv_modelName.setText(("" + Html.fromHtml(getItem(position).getName())).trim());

			return view;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Counted as a page view each time the screen becomes visible, not once per creation.
		EasyTracker.getTracker().trackPageView("/Search/Model");
	}
}
