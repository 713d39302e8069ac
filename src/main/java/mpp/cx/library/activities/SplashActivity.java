package mpp.cx.library.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.ApplicationConstant;
import mpp.cx.library.utilities.Cache;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.NetworkUtility;

public class SplashActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		CXLibrary.setTopClass(this);
		
		TextView tvSplash = (TextView)findViewById(R.id.tv_splash);
		tvSplash.setText("© " + Calendar.getInstance().get(Calendar.YEAR) + " " + CXLibrary.getResString(R.string.app_name) + ". All Rights Reserved.");
		NetworkUtility net = NetworkUtility.getInstance(this);
		if(net.isNetworkAvailable()) {
			// Register this device with GCM
	        if (GCMRegistrar.getRegistrationId(getApplicationContext()).equals("")) {	        	
	            GCMRegistrar.register(getApplicationContext(), ApplicationConstant.getGCMSenderId(this));
	        } else {
	            Logger.v("SplashActivity", "Already registered with GCM");
	        }
	        loadMakesFromServer();
		} else {
			// Show alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please connect to a data network and try again.")
			       .setCancelable(false)
			       .setPositiveButton("Okay!", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   SplashActivity.this.finish();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	@Override
	protected void onDestroy() {
        // Lets GCMRegistrar release what it holds for the application context before the activity
        // goes away.
        GCMRegistrar.onDestroy(getApplicationContext());
        super.onDestroy();
	}
	
	/**
	 * Makes are fetched off the UI thread into Cache. Home opens on onPostExecute whether or not
	 * the fetch succeeded, and the splash closes.
	 */
	public void loadMakesFromServer() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(final Void... params) {
				Logger.i("splash", "Fetching Makes"); 
				// Runs off the main thread, and whatever fetchMakes returns goes straight into
				// Cache.
				Cache.setMakes(Apicalls.fetchMakes(SplashActivity.this));
				return null;
			}
			
			@Override
			protected void onPostExecute(final Void result) {
			// Runs on the main thread after the fetch, so home opens only once Cache has been set.
			startActivity(new Intent(SplashActivity.this,ChopperHomeActivity.class));
			finish();
			}
		};
		task.execute();
	}   
}
