/*
 * Lists locally stored push notifications in a list fragment and lets the user open, delete or
 * re-run the search behind each one. fetchNotificationFromDatabase runs from onCreateView and from
 * each onResume. It reads the rows on a background task, replaces the notifications field, builds
 * a new NotificationListAdapter over that same list, and wires the click and long-click handlers.
 * A tap reads the push and note ids back from the row's text views and opens
 * NotificationResultActivity. A long press offers View, Delete and Go To Search. Deleting asks the
 * server first, and only when the server reports the notification deleted and the database row is
 * removed does the entry leave the list.
 */
package mpp.cx.library.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.database.NotificationTableAdapter;
import mpp.cx.library.models.DeletePushNotification;
import mpp.cx.library.models.Notification;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.NetworkUtility;

/**
 * As a ListFragment, getListView needs the inflated notification_layout to contain the standard
 * list view; before that view exists, it throws IllegalStateException.
 */
public class NotificationActivity extends ListFragment {

	String DEBUG_TAG;
	Context activityContext;
	/**
	 * Positions passed to the click handlers index into this list. It is the same object the
	 * adapter holds, so removing an entry here and notifying the adapter removes the row.
	 */
	ArrayList<Notification> notifications;
	NotificationListAdapter noti_adapter;
	/**
	 * Passed to the host activity's shallShowDialog to decide whether the loading dialog appears.
	 */
	private static final int FRAGMENT_POSITION = 2; 

	public NotificationActivity() {
		notifications = new ArrayList<Notification>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DEBUG_TAG = "notificationActivity";

		activityContext = getActivity();

		CXLibrary.setTopClass(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.notification_layout, null);

		// onResume fetches again, so on first display two loads run, and whichever finishes last
		// sets the adapter.
		fetchNotificationFromDatabase();

		return layout;

	}

	@Override
	public void onResume() {
		fetchNotificationFromDatabase();
		super.onResume();
	}

	private void fetchNotificationFromDatabase() {
		AsyncTask<Void, Void, ArrayList<Notification>> fetchLocalNotificationsTask = new AsyncTask<Void, Void, ArrayList<Notification>>() {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(activityContext);
				progressDialog.setMessage("Loading Notifications..");
				progressDialog.setCancelable(false);
				try {
					// The host must be a ChopperHomeActivity. If getActivity returns null, the
					// NullPointerException is swallowed and the load continues without a dialog.
					if (((ChopperHomeActivity) getActivity()).shallShowDialog(FRAGMENT_POSITION)) 
						progressDialog.show();
				} catch (NullPointerException e) {
					
				}
				
			}

			@Override
			protected ArrayList<Notification> doInBackground(Void... arg) {

				// Runs off the UI thread, so the database read does not block the list.
				NotificationTableAdapter n = new NotificationTableAdapter(activityContext);
				return n.fetchAllNotifications();
			}

			@Override
			protected void onPostExecute(ArrayList<Notification> results) {
				// Replaces the list reference rather than filling the old one, which is why a new
				// adapter is built below each time.
				notifications = results;
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Logger.i("Exception", "Message:error occured");
				}

				// The task can finish after the fragment's view is gone. getListView then throws
				// IllegalStateException, which is logged, and the list is left unchanged.
				try {
					for (Notification notification : notifications) {
						Logger.i("notification", "**" + notification.get_id());
					}
					noti_adapter = new NotificationListAdapter(activityContext, 0, notifications);
					getListView().setAdapter(noti_adapter);
					getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							showNotificationResults(view);
							
						}
					});

					getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Returning true consumes the long press, so the short-click handler
							// does not also open the notification.
							showNotificationActions(view, position);
							return true;
						}
					});
				} catch(NullPointerException npe) {
					
				} catch (IllegalStateException e) {
					Logger.e("IllegalStateException", "view not yet created."+e.getMessage());
				} catch (IllegalArgumentException ie) {
					
				}
			}


		};
		fetchLocalNotificationsTask.execute();

	}

	private void deleteNotification(final String device_id, final String push_id, final int position, final String notification_id) 
	{
		SharedPreferences preferences = activityContext.getSharedPreferences("REGISTRATION_PREFERENCES", Context.MODE_PRIVATE);
		// The registration id is stored as an int, defaults to 0 when absent, and is sent to the
		// server as its decimal string.
		final String registrationId =  Integer.toString(preferences.getInt("registration_id",0));

		AsyncTask<Void, Void, Boolean> deleteNotificationTask = new AsyncTask<Void, Void, Boolean>() {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(activityContext);
				dialog.setMessage("Deleting Notification..");
				// Back can dismiss the dialog, but cancelling only hides it: the delete task keeps
				// running and onPostExecute still updates the list.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean b = false;
				DeletePushNotification deletepush = Apicalls.deleteNotfication(activityContext, device_id, push_id,registrationId);
				Logger.i("delete","is deleted from server "+(deletepush != null ? deletepush.getIsDeleted() : null));
				// Only the exact string "true" counts as deleted on the server. Anything else, or
				// no response, skips the local delete and yields false.
				if(deletepush != null && deletepush.getIsDeleted().contentEquals("true")) {
					NotificationTableAdapter n = new NotificationTableAdapter(activityContext);

					boolean result = n.deleteNotification(notification_id);
					Logger.i("delete","is deleted from database "+result);
					// The result is the database outcome, so a server delete followed by a failed
					// local delete still reports failure.
					b = result;
				}
				else {
					return false;
				}

				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				if(result == true)
				{
					// Uses the position captured when the menu opened, so it relies on the list
					// not having been reloaded while the delete ran.
					notifications.remove(position);
					noti_adapter.notifyDataSetChanged();

				}else {

					// Shown for every false result, including a local database failure, always
					// with the network-error wording.
					AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
					builder.setIcon(null);
					builder.setTitle("Network Error");

					builder.setMessage("Sorry for the inconvenience, there has been a network error." +
							"\n\nPlease try again later.");
					builder.setCancelable(false);
					android.content.DialogInterface.OnClickListener ocl = new  android.content.DialogInterface.OnClickListener() {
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

		deleteNotificationTask.execute();

	}

	private void showNotificationResults(View view) {

		try {
			TextView pushidTV = (TextView) view.findViewById(R.id.tv_pushid);
			String push_id = pushidTV.getText().toString().trim();
			TextView pushnoteTV = (TextView) view.findViewById(R.id.tv_notificationid);
			String note_id = pushnoteTV.getText().toString().trim();

			// A note id of "-1" marks a notification without a result page. Any exception while
			// reading the row's views also falls through to the same dialog.
			if (note_id.equals("-1") ) {
				noNewBikeDialog();

			}	else {
				Intent intent = new Intent(activityContext,NotificationResultActivity.class);
				intent.putExtra("push_id", push_id);
				intent.putExtra("note_id", note_id);
				intent.putExtra("go_back", true);
				startActivity(intent);
			}
		}	catch (Exception e) {
			noNewBikeDialog();
		}
	}
	
	private void noNewBikeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setMessage(getString(R.string.no_new_bike))
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showNotificationActions(final View view, final int position) 
	{
		CharSequence[] items = { "View", "Delete", "Go To Search" };
		AlertDialog.Builder deleteAlert = new AlertDialog.Builder(activityContext);

		deleteAlert.setTitle("Select an action");
		deleteAlert.setItems(items, new DialogInterface.OnClickListener() {
			// These fields are set when the listener is created, i.e. when the menu is built, so
			// they hold the long-pressed row's text even if that row view is later recycled.
			TextView notificationTV = (TextView) view.findViewById(R.id.tv_notificationid);
			String notification_id = ""+notificationTV.getText();
			TextView pushidTV = (TextView) view.findViewById(R.id.tv_pushid);
			String push_id = ""+pushidTV.getText();

			public void onClick(DialogInterface dialog, int item) {

				switch (item)
				{
				case 0:// view
					showNotificationResults(view);



					break;
				case 1:// delete

					AlertDialog.Builder  builder = new AlertDialog.Builder(activityContext);
					String msgAlert = "Are you sure you want to delete this notification?";
					builder.setMessage(msgAlert)
					.setNegativeButton("No",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

					// The GCM registration id serves as the device id. If the device is not
					// registered, the id is empty and choosing Yes does nothing.
					final String deviceId = GCMRegistrar.getRegistrationId(activityContext.getApplicationContext());

					if (deviceId != null && !deviceId.isEmpty()) {
						// The database row id comes from the notification object at that position,
						// not from the row text, while the push id comes from the row's hidden
						// view.
						final String rowId = Integer.toString(notifications.get(position).get_id());

						deleteNotification(deviceId, push_id, position,rowId);
					}

				}
			});



			AlertDialog alert0 = builder.create();
			alert0.show();
			break;
		case 2: // Go To Search
			
			// Without a network, a dialog is shown and the search is not started.
			if (!NetworkUtility.getInstance(activityContext).isNetworkAvailable()) {
				NetworkUtility.noNetworkDialog(activityContext);
				return;
			}
			
			// Copies the stored search criteria into extras so SearchResultActivity can rerun the
			// same search.
			Notification notif = notifications.get(position);
			
			Intent searchResultActivity = new Intent(activityContext, SearchResultActivity.class);

			searchResultActivity.putExtra("zip", notif.getZip());
			searchResultActivity.putExtra("to_year", notif.getTo_year());
			searchResultActivity.putExtra("from_year", notif.getFrom_year());
			searchResultActivity.putExtra("make_id", notif.getMake_id());
			searchResultActivity.putExtra("make_name", notif.getMake_name());
			searchResultActivity.putExtra("model_id", notif.getModel_id());
			searchResultActivity.putExtra("model_name", notif.getModel_name());
			searchResultActivity.putExtra("latitude", notif.getLatitude());
			searchResultActivity.putExtra("longitude", notif.getLongitude());
			
			startActivity(searchResultActivity);
			
			break;
		}
	} 
});

AlertDialog alert = deleteAlert.create();
alert.show();


}


/**
 * A non-static inner class, so getView can read the fragment's activityContext.
 */
class NotificationListAdapter extends ArrayAdapter<Notification> {  

	private ArrayList<Notification> 	notifications;
	private Context context;

	public NotificationListAdapter(Context context,int textViewResourceId, ArrayList<Notification> objects ) {  

		// The base adapter gets no objects. Count, items and positions all come from the overrides
		// below, which read the shared list.
		super(context, textViewResourceId); 
		this.context = context;
		this.notifications = objects;  
	} 

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override     
	public Notification getItem(int position) {
		return notifications.get(position);
	}    

	@Override
	public int getPosition(Notification item) {
		return notifications.indexOf(item);
	}

	@Override     
	public long getItemId(int position) {    
		// The id is just the position, which is what the click listeners receive as id.
		return position;    
	}    

	@Override
	public View getView(int position, View v, ViewGroup parent) {    

		View view = v;
		// Reuses a recycled row when given one. Every field below is therefore set, or hidden, on
		// each call so values from a previous notification do not linger.
		if (v == null) {
			LayoutInflater viewInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = viewInflater.inflate(R.layout.notification_row, null);    
		}   
		Notification n = getItem(position); 	
		TextView toyearTV = (TextView) view.findViewById(R.id.tv_toyear);
		TextView makenameTV = (TextView) view.findViewById(R.id.tv_makename);
		TextView modelnameTV = (TextView) view.findViewById(R.id.tv_modelname);
		TextView zipTV = (TextView) view.findViewById(R.id.tv_zip);
		TextView fromyearTV = (TextView) view.findViewById(R.id.tv_fromyear);
		TextView latitudeTV = (TextView) view.findViewById(R.id.tv_latitude);
		TextView longitudeTV = (TextView) view.findViewById(R.id.tv_longitude);
		TextView notificationTV = (TextView) view.findViewById(R.id.tv_notificationid);

		toyearTV.setText(""+n.getTo_year());

		TextView pushidTV = (TextView) view.findViewById(R.id.tv_pushid);
		// tv_pushid and tv_notificationid carry the ids that the tap and long-press handlers read
		// back from the view.
		pushidTV.setText(""+n.getPush_id());

		TextView tv_pushId = (TextView) view.findViewById(R.id.tv_debug_pushId);
		TextView tv_regId = (TextView) view.findViewById(R.id.tv_debug_regId);
		TextView tv_deviceId = (TextView) view.findViewById(R.id.tv_debug_deviceId);
		// Debug ids are shown only when the app_environment string equals environment_dev, and are
		// hidden otherwise.
		if (CXLibrary.getResString(R.string.app_environment).equals(CXLibrary.getResString(R.string.environment_dev))) {
			SharedPreferences preferences = activityContext.getSharedPreferences("REGISTRATION_PREFERENCES", Context.MODE_PRIVATE);
			final String registrationId =  Integer.toString(preferences.getInt("registration_id",0));
			tv_pushId.setText("PushId: "+n.getPush_id());
			tv_regId.setText("RegId: "+registrationId);
			tv_deviceId.setText("DeviceId: "+GCMRegistrar.getRegistrationId(activityContext.getApplicationContext()));
			tv_pushId.setVisibility(View.VISIBLE);
			tv_regId.setVisibility(View.VISIBLE);
			tv_deviceId.setVisibility(View.VISIBLE);
		} else {
			tv_pushId.setVisibility(View.GONE);
			tv_regId.setVisibility(View.GONE);
			tv_deviceId.setVisibility(View.GONE);
		}
		// A null or empty make is shown as "All" with an empty tag.
		if(n.getMake_name() != null && !n.getMake_name().contentEquals("")) 
		{
			makenameTV.setText(""+n.getMake_name());
			makenameTV.setTag(""+n.getMake_id());
		}
		else{
			makenameTV.setText("All");
			makenameTV.setTag("");
		}

		// A null or empty model is shown as "All models" with a fixed tag instead of the model id.
		if(n.getModel_name() != null && !n.getModel_name().contentEquals("")) 
		{
			modelnameTV.setText(""+n.getModel_name());
			modelnameTV.setTag(""+n.getModel_id());
		}
		else{
			modelnameTV.setText("All models");
			modelnameTV.setTag("46");

		}
		if(n.getZip() != null && !n.getZip().contentEquals("")) {
			// For example, zip 12345 is shown as "12345 - ".
			zipTV.setText(""+n.getZip()+" - ");
			// recycled rows may have hidden the zip earlier
			zipTV.setVisibility(View.VISIBLE);
		}
		else{
			zipTV.setVisibility(View.GONE);
		}

		notificationTV.setText(n.getNoteId());

		// Overwrites the text set earlier; from 2005 and to 2010 show as "2005-2010".
		toyearTV.setText(""+n.getFrom_year()+"-"+n.getTo_year());
		fromyearTV.setText(""+n.getFrom_year());

		latitudeTV.setText(""+n.getLatitude());
		longitudeTV.setText(""+n.getLongitude());

		return view;    
	}
}
}
