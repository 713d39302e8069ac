/*
 * Shows the disclaimer layout with its header raised above the rest of the content, and closes the
 * screen when the close button is pressed. onStart records a page view of "/Info/Disclaimer" each
 * time the screen becomes visible.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;

public class DisclaimerActivity extends Activity {
	Button bt_close;
	LinearLayout info_header;

	String DEBUG_TAG;
	Context activityContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set to the local class name but not read anywhere in this class.
		DEBUG_TAG = getLocalClassName();
		activityContext = this;
		setContentView(R.layout.disclaimer);
		CXLibrary.setTopClass(this);
		
		info_header = (LinearLayout)findViewById(R.id.disc_header);
		info_header.bringToFront();
		
		bt_close = (Button) findViewById(R.id.bt_close_disclaimer);
		bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getTracker().trackPageView("/Info/Disclaimer");
	}
}
