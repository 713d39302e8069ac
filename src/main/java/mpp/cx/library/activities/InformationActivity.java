package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.List;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.utilities.ApplicationConstant;
import mpp.cx.library.utilities.NetworkUtility;

public class InformationActivity extends Activity {
	Button bt_close, bt_disclaimer, bt_contactus, bt_rate;
	LinearLayout info_header;
	Context activityContext;
	String DEBUG_TAG;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEBUG_TAG = getLocalClassName();
		activityContext = this;
		// Registers this activity with CXLibrary as the current top class before any layout is
		// set.
		CXLibrary.setTopClass(this);
		
		setContentView(R.layout.information);
		bt_close = (Button)findViewById(R.id.bt_close);
		info_header = (LinearLayout)findViewById(R.id.info_header);
		
		// Raises the header above its sibling views so it is drawn over any content that overlaps
		// it.
		info_header.bringToFront();
		bt_close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		bt_rate = (Button)findViewById(R.id.bt_rate);
		bt_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().trackPageView("/Info/Rate");
				// The branch is chosen by comparing resource strings, so the build's app_market
				// value decides it; for any value other than market_google, the click does nothing
				// beyond recording the page view.
				if (CXLibrary.getResString(R.string.market_google).equals(CXLibrary
						.getResString(R.string.app_market))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + CXLibrary.getPackage())));
				} else if (CXLibrary.getResString(R.string.market_amazon).equals(
						CXLibrary.getResString(R.string.app_market)))
				{
				}
			}
		});
		
		bt_contactus = (Button) findViewById(R.id.bt_contactus);
		bt_contactus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker.getTracker().trackPageView("/Info/ContactUs");
				// The e-mail intent is only built when a connection is reported; otherwise
				// NetworkUtility's no-network dialog is shown instead.
				if (NetworkUtility.getInstance(InformationActivity.this)
						.isNetworkAvailable()) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					// The single recipient comes from ApplicationConstant for this context; CC and
					// BCC are passed as empty arrays rather than left out.
					String aEmailList[] = { ApplicationConstant.getEmail(activityContext)};

					String aEmailCCList[] = new String[0];
					String aEmailBCCList[] = new String[0];

					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
					emailIntent.putExtra(android.content.Intent.EXTRA_CC, aEmailCCList);
					emailIntent.putExtra(android.content.Intent.EXTRA_BCC, aEmailBCCList);
					// The subject is the app name followed by " Android App", so an app name of X
					// gives "X Android App".
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ApplicationConstant
							.getAppName(activityContext) + " Android App");
					emailIntent.setType("plain/text");
					startActivity(emailIntent);
				} else {
					NetworkUtility.noNetworkDialog(InformationActivity.this);

				}
			}
		});
		
		
		bt_disclaimer = (Button)findViewById(R.id.bt_disclaimer);
		bt_disclaimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent disclaimerActivity = new Intent(activityContext, DisclaimerActivity. class );
				startActivity(disclaimerActivity);
			}
		});
	}
	
	private static void doRate(final Activity activity)
	{
		PackageManager pm = CXLibrary.getContext().getPackageManager();
		boolean rated = false;

		//Try Market
		Intent prompt = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CXLibrary.getContext().getPackageName()));
		// NO_HISTORY keeps the store screen off the back stack, NEW_TASK runs it in its own task,
		// and CLEAR_WHEN_TASK_RESET drops it if the task is reset.
		prompt.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		if(CXLibrary.getResString(R.string.app_market).equals(CXLibrary.getResString(R.string.market_google)))
		{
			// Checking for a resolving activity first means startActivity is only tried when some
			// installed app can handle the URI.
			List<ResolveInfo> list = pm.queryIntentActivities(prompt, PackageManager.MATCH_DEFAULT_ONLY); 
			if (list.size() > 0)
			{
				try
				{
					activity.startActivity(prompt);
					rated=true;
				}catch(Exception e){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("An error occurred while attempting to Rate this app. Please try again later.");
					builder.setCancelable(true);
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					};
					builder.setPositiveButton("OK", ocl);
					// Creating and showing the dialog is wrapped on its own, so a failure there is
					// only printed and does not escape doRate.
					try{
						AlertDialog alert = builder.create();
						alert.show(); 
					}catch(Exception ee){ee.printStackTrace();}
				}
			}
		}

		if(rated==false)
		{

			//Try Amazon
			prompt = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + CXLibrary.getContext().getPackageName()));
			prompt.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			if(CXLibrary.getResString(R.string.app_market).equals(CXLibrary.getResString(R.string.market_amazon)))
			{
				List<ResolveInfo> list = pm.queryIntentActivities(prompt, PackageManager.MATCH_DEFAULT_ONLY); 
				if (list.size() > 0)
				{
					try
					{
						activity.startActivity(prompt);
						rated=true;
					}catch(Exception e){
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage("An error occurred while attempting to Rate this app. Please try again later.");
						builder.setCancelable(true);
						DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						};
						builder.setPositiveButton("OK", ocl);
						try{
							AlertDialog alert = builder.create();
							alert.show();
						}catch(Exception ee){ee.printStackTrace();}
					}
				}
			}
		}

		// If an earlier launch threw, rated is still false, so this step also runs after the error
		// dialog has been shown.
		if(rated==false)
		{
			prompt = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CXLibrary.getContext().getPackageName()));
			prompt.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			List<ResolveInfo> list = pm.queryIntentActivities(prompt, PackageManager.MATCH_DEFAULT_ONLY); 
			if (list.size() > 0)
			{
				try
				{
					activity.startActivity(prompt);
				}catch(Exception e){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("An error occurred while attempting to Rate this app. Please try again later.");
					builder.setCancelable(true);
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					};
					builder.setPositiveButton("OK", ocl);
					try{
						AlertDialog alert = builder.create();
						alert.show();
					}catch(Exception ee){ee.printStackTrace();}
				}
			}
			else //No app store installed
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Sorry");
				builder.setMessage("Google Play is required to rate this version of the app.\n\nIf you are using a Kindle device, please reinstall the app from the Amazon Appstore.");
				builder.setCancelable(true);
				DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener(){
					public void onClick(final DialogInterface dialog, final int which)
					{
						dialog.dismiss();
					}
				};
				builder.setPositiveButton("OK", ocl);
				try
				{
					AlertDialog alert = builder.create();
					alert.show();
				}catch(Exception ee){ee.printStackTrace();}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from the disclaimer or e-mail screens, so each
		// visit is counted.
		EasyTracker.getTracker().trackPageView("/Info");
	}
}
