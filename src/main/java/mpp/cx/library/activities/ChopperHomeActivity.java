/*
 * Home screen that holds three fragments in an UntouchableViewPager: favorites, search and
 * notifications at pages 0, 1 and 2. Three buttons jump straight to their page, and
 * currentButtonIndex records the active tab so manageButtonState can disable that tab's button.
 * The starting tab comes from the "tab_select" extra, and search is the default. Other code can
 * call shallShowDialog to learn whether a given page is the one showing.
 */
package mpp.cx.library.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.widget.UntouchableViewPager;

public class ChopperHomeActivity extends FragmentActivity {
	
	/**
	 * Must match the cases 0 to 2 handled in the adapter's getItem.
	 */
	private static final int NUMBER_OF_PAGES = 3;
	
	/**
	 * These tab constants also equal the page indices they select.
	 */
	public static final int FAVORITE_BUTTON = 0;
	public static final int SEARCH_BUTTON = 1;
	public static final int NOTIFICATION_BUTTON = 2;
	
	private Button favoriteBT, searchBT, notificationBT;
	
	private MyFragmentPagerAdapter fragmentPagerAdapter;

	private UntouchableViewPager viewPager;

	/**
	 * Stays true until the activity is first paused.
	 */
	public boolean firstTime = true;
	

	private int currentButtonIndex = SEARCH_BUTTON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		
		CXLibrary.setTopClass(this);

		favoriteBT = (Button) findViewById(R.id.fav);
		searchBT = (Button) findViewById(R.id.search);
		notificationBT = (Button) findViewById(R.id.notification);

		viewPager = (UntouchableViewPager) findViewById(R.id.untouchable_viewpager);
      
		fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(fragmentPagerAdapter);
		
		//if null -- open search tab
		if(getIntent().getExtras() != null) {
			// A missing extra gives -1, which falls to the default case and opens search.
			int tab = getIntent().getExtras().getInt("tab_select", -1);
			switch(tab) {
				case FAVORITE_BUTTON: currentButtonIndex = FAVORITE_BUTTON;
									  viewPager.setCurrentItem(0);
									  break;
				case NOTIFICATION_BUTTON: currentButtonIndex = NOTIFICATION_BUTTON;
										  viewPager.setCurrentItem(2);
										  break;
				default: 	currentButtonIndex = SEARCH_BUTTON;
							  viewPager.setCurrentItem(1);
							  break;
			}
		}
		else {
		currentButtonIndex = SEARCH_BUTTON;
		viewPager.setCurrentItem(1);
		}
		manageButtonState();
	}
	
	@Override
	protected void onPause() {
		firstTime = false;
		super.onPause();
	}
	/**
	 * Switches without scroll animation after updating the buttons.
	 */
	public void onFavorites(View view) {
		currentButtonIndex = FAVORITE_BUTTON;
	manageButtonState();
	viewPager.setCurrentItem(0, false);
}

public void onSearch(View view) {
	currentButtonIndex = SEARCH_BUTTON;
	manageButtonState();
	viewPager.setCurrentItem(1, false);
}

public void onNotification(View view) {
	currentButtonIndex = NOTIFICATION_BUTTON;
	manageButtonState();
	viewPager.setCurrentItem(2, false);
}

/**
 * Disables only the active tab's button, so the user cannot reselect the tab already showing.
 */
private void manageButtonState() {
	switch (currentButtonIndex) {
	case FAVORITE_BUTTON:
		favoriteBT.setEnabled(false);
		searchBT.setEnabled(true);
		notificationBT.setEnabled(true);
			break;
	case SEARCH_BUTTON:
		favoriteBT.setEnabled(true);
		searchBT.setEnabled(false);
		notificationBT.setEnabled(true);
			break;
	case NOTIFICATION_BUTTON:
		favoriteBT.setEnabled(true);
		searchBT.setEnabled(true);
		notificationBT.setEnabled(false);
			break;
	}
}

	public boolean shallShowDialog(int fragmentPosition) {
		boolean showDialog = false;
		// True only when the given page is the one currently shown.
		if(viewPager.getCurrentItem() == fragmentPosition) {
			showDialog = true;
		}
		return showDialog;
	}
	
	private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Fragments are created by reflection, so each class needs an accessible no-arg
		 * constructor; if creation fails the trace is printed and null is returned.
		 * FragmentPagerAdapter calls this only when a fragment is not already held, so each page
		 * view is tracked when its fragment is created, not on every visit.
		 */
		public Fragment getItem(int index) {
			Fragment fragment = null;
			
			switch (index) {
			case 0 : try {
						fragment = FavoritesFragment.class.newInstance();
						EasyTracker.getTracker().trackPageView("/Favorites");
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
			case 1 : try {
						fragment = SearchActivity.class.newInstance();
						EasyTracker.getTracker().trackPageView("/Search");
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
			case 2 : try {
						fragment = NotificationActivity.class.newInstance();
						EasyTracker.getTracker().trackPageView("/Notification/List");
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
			}
			return fragment;
		}

		public int getCount() {
			return NUMBER_OF_PAGES;
		}
	}
}
