/*
 * Full-screen image pager for the item named by the "chopper_id" extra. When the network is
 * available, an AsyncTask fetches the image list and, on the UI thread, sets up the page counter,
 * close/next/prev buttons and a pager whose adapter builds one ImageFragment per image URL. Much
 * of the state is static so the static adapter and noImageDialog can reach it: image list, page
 * count, pager, counter view, context and the array_frag list of created fragments. array_frag is
 * created in onResume, filled by the adapter by page index, partly nulled as the user steps away,
 * and cleared on back press. Every navigation calls showBars, which shows both bars and hides them
 * again 3 seconds later.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.ArrayList;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.imagezoomlibrary.CustomViewPager;
import mpp.cx.library.models.BikeImage;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.NetworkUtility;

public class BikeGallery extends FragmentActivity{
	/**
	 * Set from the fetched list size before the adapter is attached, because getCount and the
	 * button logic read it.
	 */
	private static int NUMBER_OF_PAGES;
	
	private ImagePagerAdapter imagepageradapter;
	/**
	 * Static so the static adapter can hand the pager to each fragment it creates.
	 */
	private static CustomViewPager viewpager;
	Button bt_close;
	static TextView tv_imagenumber;
	
	Button bt_prev, bt_next;
	Bitmap bitmap;
	int current_resource;

	/**
	 * Null after the fetch means the request failed; an empty list means there are no images.
	 */
	static ArrayList<BikeImage> bikeimages;
	private String chopperId;
	/**
	 * Static so noImageDialog can finish this activity whatever context it is given.
	 */
	static Context activityContext;
	private Activity activity;
	
	ArrayList<String> bike_list = new ArrayList<String>();
	private int currentImageCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		activity = this;
		
		// Throws if the intent carries no extras; the "chopper_id" value is used for fetching and
		// tracking.
		chopperId = this.getIntent().getExtras().getString("chopper_id");
		activityContext = this;
		super.onCreate(savedInstanceState);
		CXLibrary.setTopClass(this);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bike_gallery);
		
		// The bars are looked up before any fetch so showBars can show them as soon as pages
		// exist.
		topBar = findViewById(R.id.gallery_menu);
		bottomBar = findViewById(R.id.navigation_panel);
		
		// Raised above the pager so the bars draw over the images.
		topBar.bringToFront();
		bottomBar.bringToFront();
		
		// With no network only a dialog appears, and the pager is never set up.
		if(NetworkUtility.getInstance(activityContext).isNetworkAvailable())
		{
			fetchBikeImagesFromServer(chopperId);
		}
		else
			NetworkUtility.noNetworkDialog(activityContext);
	}
	
	/**
	 * Indexed by page position; slots far from the current page are set to null to release their
	 * fragments.
	 */
	static ArrayList<ImageFragment> array_frag;
	static ImageFragment current_fragment;
	static ImageFragment prev_fragment;

	  
	  private View topBar;
	  private View bottomBar;

	  private Runnable topBarRunnable;
	  private Runnable bottomBarRunnable;

	  // shows the bars; they hide again after 3 seconds
	  public void showBars() {
	    	topBar.setVisibility(View.VISIBLE);
		    bottomBar.setVisibility(View.VISIBLE);
		    try{
		    	// Cancels any pending hide, so each call restarts the 3-second countdown instead
		    	// of hiding early.
		    	topBar.removeCallbacks(topBarRunnable);
		    	bottomBar.removeCallbacks(bottomBarRunnable);
		    }catch(Exception e){
		    	Logger.i("in runnable", "message "+e.getMessage());
		    }
		    topBarRunnable = new Runnable() {
				@Override
				public void run() {
					topBar.setVisibility(View.INVISIBLE);
				}
			};
			bottomBarRunnable = new Runnable() {
				@Override
				public void run() {
					bottomBar.setVisibility(View.INVISIBLE);
				}
			};
			topBar.postDelayed(topBarRunnable, 3000);
			bottomBar.postDelayed(bottomBarRunnable, 3000);
	  }

	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	   
	 
	  }
  
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Created only when missing, so it keeps its fragments across pause/resume; onBackPressed
		// nulls it.
		if(array_frag==null)
		{
			array_frag = new ArrayList<ImageFragment>();
		}
		
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		
		EasyTracker.getTracker().trackPageView("/Inventory/" + chopperId + "/Gallery");
	}

private void manageButtonState(int position)
{
	BikeGallery.this.showBars();

	Logger.i("pos", "**"+position);
	int MIN = 0;
	// For 1 page MIN and MAX are both 0, so both buttons are disabled; for 5 pages, position 4
	// enables only prev.
	int MAX = NUMBER_OF_PAGES-1;
	if(position==MIN && position==MAX)
	{
		bt_next.setEnabled(false);
		bt_prev.setEnabled(false);
	}
	else if(position==MIN)
	{
		bt_next.setEnabled(true);
		bt_prev.setEnabled(false);
	}
	else if(position==MAX)
	{
		bt_next.setEnabled(false);
		bt_prev.setEnabled(true);
	}
	else
	{
		if(position>MIN && position<MAX)
		{
			bt_next.setEnabled(true);
			bt_prev.setEnabled(true);
		}
	}
}
	
	private void fetchBikeImagesFromServer(final String chopperId)
	{		
		new AsyncTask<Void, Void, Void>(){
			private ProgressDialog dialog;
			
			protected void onPreExecute() {
				// A non-cancelable progress dialog blocks the screen until onPostExecute dismisses
				// it.
				dialog = new ProgressDialog(activityContext);
				dialog.setMessage("loading gallery...");
				dialog.setCancelable(false);
				dialog.show();
			}

			protected Void doInBackground(Void... arg0) {
				bikeimages = Apicalls.fetchBikeImages(activityContext, chopperId+"");
				return null;
			}

			protected void onPostExecute(Void result) {
				// Failure shows a dialog whose OK button finishes the activity; a failure to show
				// it is only printed.
				if(bikeimages==null)
				{
					dialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
					builder.setIcon(null);
					builder.setTitle("Network Error");
					builder.setMessage("Sorry for the inconvenience, there has been a network error.\n\nPlease try again later.");
					builder.setCancelable(false);
					
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
							dialog.dismiss();
						}
					};
					
					builder.setPositiveButton("OK",ocl);
					
					try{
						AlertDialog alert = builder.create();
						alert.show();
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
				else {
				try{
					dialog.dismiss();
					tv_imagenumber = (TextView) findViewById(R.id.tv_imagenumber);
					NUMBER_OF_PAGES = bikeimages.size();
					// No images shows a dialog that closes the gallery, and the pager is left
					// without an adapter.
					if(NUMBER_OF_PAGES==0)
					{
						noImageDialog(activityContext);
					}
					else
					{
						
						if(NUMBER_OF_PAGES==1)
						{
							tv_imagenumber.setText("1 of 1");
						}
						else
							tv_imagenumber.setText("1 of "+ NUMBER_OF_PAGES);
						
						viewpager = (CustomViewPager) findViewById(R.id.viewpager);
						bt_close = (Button) findViewById(R.id.bt_gallery_close);
						
						bt_close.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								finish();
							}
						});
						
						
						imagepageradapter = new ImagePagerAdapter(getSupportFragmentManager());
						viewpager.setAdapter(imagepageradapter);

						bt_next = (Button) findViewById(R.id.bt_next);
						bt_next.setOnClickListener(new View.OnClickListener(){
							
							public void onClick(View v) {
								
								int cur_item = viewpager.getCurrentItem();
								Logger.i("current item", cur_item+"");
								if(cur_item<NUMBER_OF_PAGES)
								{
				
										try{
											// Resets the page being left to scale 1 before moving;
											// a null slot or a missing view only gets logged.
											array_frag.get(cur_item).mImageView1.zoomTo(1, 50);
										}catch(Exception e){
											Logger.e("zooming", e.getMessage()+"");
											
										}
										viewpager.setCurrentItem(cur_item+1);
										manageButtonState(viewpager.getCurrentItem());

										
										manageButtonState(viewpager.getCurrentItem());

										// release fragments far behind the current page
										if(cur_item>=3)
										{
											try{
												array_frag.set((cur_item-3), null);
											}catch(Exception e){
												Logger.e("array cleaning",e.getMessage()+"");
											}
											
										}
								}
							}
						});
			
						bt_prev = (Button) findViewById(R.id.bt_prev);
						bt_prev.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								
								int cur_item = viewpager.getCurrentItem();
								Logger.i("current item", cur_item+"");
								if(cur_item>0)
								{
									
										try{
											array_frag.get(cur_item).mImageView1.zoomTo(1, 50);
										}catch(Exception e){
											Logger.e("zooming", e.getMessage()+"");
										}

										viewpager.setCurrentItem(cur_item-1);
										manageButtonState(viewpager.getCurrentItem());

										
										manageButtonState(viewpager.getCurrentItem());

										// Going back from page 4 with 8 slots nulls slot 2; for
										// page 1 the index is -1, which throws and is logged.
										try{
											int count = array_frag.size();
											if(cur_item<=count-3) {
												array_frag.set(cur_item-2, null);	
											}
										}catch(Exception e){
											Logger.e("array cleaning", e.getMessage()+"");
										}
								}
							}
						});
						
						

						// Swiping takes the same path as the buttons: the bars show, the counter
						// updates and the buttons refresh.
						viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
							public void onPageScrollStateChanged(int arg0) {}
							public void onPageScrolled(int arg0, float arg1, int arg2) {}
							public void onPageSelected(int position) {
								BikeGallery.this.showBars();
		   		 				tv_imagenumber.setText((position+1) + " of " + NUMBER_OF_PAGES);
								manageButtonState(viewpager.getCurrentItem());
							}
						});
						
						// Sets the initial button state for page 0.
						manageButtonState(viewpager.getCurrentItem());

					}
				}catch(Exception e){Logger.i("model.fetchModelsFromServer", "error occured while dismissing dialog");}
				}
			}
		}.execute();
	}
	
	
	 /**
	  * The OK button finishes the static activity context, not the context passed in.
	  */
	 public static void noImageDialog(Context context) {
		  
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("There are no images.")
					.setCancelable(false)
					.setPositiveButton("Okay!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									((Activity) activityContext).finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
	 }
	
	  @Override
	  public void onBackPressed(){
		  	// Clearing and nulling the list means the next gallery starts with a fresh one from
		  	// onResume.
		  	array_frag.clear();
		  	array_frag = null;
		  	super.onBackPressed();
	  }
	  
	  
	private static class ImagePagerAdapter extends FragmentStatePagerAdapter
	{

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Builds the fragment from the image URL, with the pager, counter view, page count and
		 * index passed as strings.
		 */
		public Fragment getItem(int index) {
			try{
				current_fragment = ImageFragment.newInstance(bikeimages.get(index).getImgUrl()+"", viewpager, tv_imagenumber, NUMBER_OF_PAGES+"", index+"");
				// Stores the page in its own slot; slots before it that no page filled yet stay null.
				while(array_frag.size()<index) array_frag.add(null);
				// The slot is replaced if it exists, else appended: with size 1 and index 3,
				// padding brings the size to 3 and the add makes it 4.
				if(index<array_frag.size()) array_frag.set(index,current_fragment);
				else array_frag.add(index,current_fragment);
			}catch(Exception e){
			}
			return current_fragment;
		}
		
		public int getCount() {
			return NUMBER_OF_PAGES;
		}

		
	}
}
