/*
 * Activity that only shows the test layout and registers itself with CXLibrary, with tracking
 * inherited from TrackedActivity.
 */
package mpp.cx.library.activities;

import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;

public class TestActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		CXLibrary.setTopClass(this);
	}
}
