/*
 * Fragment holding a vehicle search form with a year range, a make and model chosen in other
 * activities, and a ZIP code that the device location can fill in. The year row opens a picker
 * dialog. The make and model rows start activities for a result, and onActivityResult writes the
 * chosen ids and names into fields. The search button copies those fields into the intent for
 * SearchResultActivity. onCreateView wires these listeners and starts location updates with a
 * progress dialog and a five-second fallback to the last known location, and onDestroyView removes
 * the updates, the pending fallback and the dialog. showAddress turns a fix into a postal code in
 * the ZIP field, which isValid then requires along with a make.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.models.Model;
import mpp.cx.library.utilities.Logger;
import mpp.cx.library.utilities.NetworkUtility;
import mpp.cx.library.utilities.NumberPicker;

public class SearchActivity extends Fragment {

	Context activityContext;
	Button bt_clear, bt_search;
	LinearLayout ll_year, ll_make, ll_model;
	TextView tv_year, tv_make_name, tv_model_name;
	EditText tv_zipcode;
	/**
	 * Empty strings mean nothing is chosen yet: isValid tests make_id against the empty string,
	 * and the model row opens only when make_id is non-blank.
	 */
	String make_id = "", model_id = "", prev_makeId = "", model_name = "", make_name = "";
	ImageView info_image;
	String DEBUG_TAG;
	/**
	 * Coordinates of the latest fix, sent with every search; they stay 0 when no location arrived.
	 */
	double latitude = 0, longitude = 0;
	/**
	 * Text shown by showValidationDialog; isValid or the model row sets it before the dialog
	 * opens, and the dialog's Ok button clears it.
	 */
	private CharSequence errorMessage;
	/**
	 * Year range sent with the search; to_value is set in onCreate, and 0 is treated by the year
	 * picker as "use next year".
	 */
	int from_value = 1903, to_value = 0;
	private ArrayList<Model> models;
	/**
	 * Stays null until an update arrives or the fallback reads the last known location; the
	 * fallback acts only while it is still null.
	 */
	private Location currentLocation = null;
	private LocationManager locationManager;
	private String provider;
	private static final int FRAGMENT_POSITION = 1;
	private ProgressDialog locationDialog;
	/**
	 * Posts the five-second location fallback; onDestroyView clears everything still queued on it.
	 */
	private Handler locationHandler = new Handler();
	/**
	 * Kept so the fallback and onDestroyView remove the same listener that was registered.
	 */
	private LocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEBUG_TAG = "searchActivity";
		activityContext = this.getActivity();
		CXLibrary.setTopClass(this);
		
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			// The default upper bound is the year after the current one, which is also the top end
			// the year pickers allow.
			to_value = currentYear + 1;
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View layout = inflater.inflate(R.layout.main, null);
		ll_year = (LinearLayout) layout.findViewById(R.id.ll_year);
		ll_make = (LinearLayout) layout.findViewById(R.id.ll_make);
		ll_model = (LinearLayout) layout.findViewById(R.id.ll_model);
		tv_year = (TextView) layout.findViewById(R.id.tv_year);
		tv_model_name = (TextView) layout.findViewById(R.id.tv_model_name);
		tv_make_name = (TextView) layout.findViewById(R.id.tv_make_name);
		tv_zipcode = (EditText) layout.findViewById(R.id.tv_zipcode);
		bt_clear = (Button) layout.findViewById(R.id.bt_clear);
		bt_search = (Button) layout.findViewById(R.id.bt_search);
		info_image = (ImageView) layout.findViewById(R.id.info_image);
		
		// Shows the default range before the user has opened the picker.
		tv_year.setText(from_value + " - " + to_value);

		tv_zipcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				 // Keeps the cursor at the end after any change, including when showAddress or the
				 // clear button replaces the text.
				 tv_zipcode.setSelection(tv_zipcode.getText().length());
			}
		});

		// The listeners and location tracking use the views looked up above, so this runs after
		// them.
		search_content();
		return layout;
	}

	private void search_content() {

		info_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent infoActivity = new Intent(activityContext,
						InformationActivity.class);
				startActivity(infoActivity);

			}
		});

		bt_clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Restores the same year defaults as onCreate and empties the make, model and ZIP
				// choices.
				from_value = 1903;
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				to_value = currentYear + 1;
				tv_year.setText(from_value + " - " + to_value);
				tv_make_name.setText("");
				tv_model_name.setText("");
				make_id = "";
				model_id = "";
				prev_makeId = "";
				tv_zipcode.setText("");

			}
		});

		bt_search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				
				// A failed check leaves its reason in errorMessage, which showValidationDialog
				// then displays.
				if (isValid()) {
					NetworkUtility net = NetworkUtility
							.getInstance(activityContext);
					if (!net.isNetworkAvailable()) {
						NetworkUtility.noNetworkDialog(activityContext);

					} else {
						// Concatenating with an empty string turns the Editable into a String.
						String zip_code = "" + tv_zipcode.getText();
						Intent searchResultActivity = new Intent(
								activityContext, SearchResultActivity.class);
						searchResultActivity.putExtra("zip", zip_code);
						// Years and ids travel as strings, while the coordinates go as doubles and
						// are 0 when no fix arrived.
						searchResultActivity.putExtra("to_year", to_value + "");
						searchResultActivity.putExtra("from_year", from_value + "");
						searchResultActivity.putExtra("make_id", make_id + "");
						searchResultActivity.putExtra("make_name", make_name + "");
						searchResultActivity.putExtra("model_id", model_id + "");
						searchResultActivity
								.putExtra("model_name", model_name + "");
						searchResultActivity.putExtra("latitude", latitude);
						searchResultActivity.putExtra("longitude", longitude);
						startActivity(searchResultActivity);

					}

				} else {
					showValidationDialog();
				}

			}
		});

		ll_make.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent makeActivity = new Intent(activityContext,
						MakeActivity.class);

				// Request code 1 marks a make choice in onActivityResult.
				startActivityForResult(makeActivity, 1);

			}
		});

		ll_model.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The model list is opened with the chosen make_id, so a make must be picked
				// first; request code 2 marks a model choice.
				if (make_id != null && make_id.trim().length() != 0) {
					Intent modelActivity = new Intent(activityContext,
							ModelActivity.class);
					modelActivity.putExtra("make_id", make_id + "");
					startActivityForResult(modelActivity, 2);
				} else {
					errorMessage = "Please select a make.";
					showValidationDialog();
				}
			}
		});

		ll_year.setClickable(true);

		ll_year.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Logger.i(DEBUG_TAG, "in click listener");
				final AlertDialog.Builder customDialog = new AlertDialog.Builder(
						activityContext);
				customDialog.setTitle("Select Year");

				LayoutInflater layoutInflater = (LayoutInflater) activityContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				final View view = layoutInflater.inflate(R.layout.year_picker,
						null);
				
				// Both pickers share one range, from the fixed lowest year up to the year after
				// the current one.
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);

				final NumberPicker from_year = (NumberPicker) view
						.findViewById(R.id.from_year);
				from_year.setRange(1903, currentYear + 1);

				final NumberPicker to_year = (NumberPicker) view
						.findViewById(R.id.to_year);

				to_year.setRange(1903, currentYear + 1);

				// The pickers open on the range already shown; a to_value of 0 falls back to next
				// year.
				if (from_value != 0)
					from_year.setCurrentValue(from_value);

				if (to_value == 0) {
					Logger.i(DEBUG_TAG, "** in if" + to_value);
					to_year.setCurrentValue(currentYear + 1);
				} else {
					Logger.i(DEBUG_TAG, "** in else" + to_value);
					to_year.setCurrentValue(to_value);
				}

				customDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								from_year.setValidator();
								to_year.setValidator();

								// Values are read only when OK is pressed; Cancel leaves the
								// previous range and its label unchanged.
								from_value = from_year.getCurrent();
								to_value = to_year.getCurrent();

								Logger.i(DEBUG_TAG, "**" + to_value + "-"
										+ from_value);

								tv_year.setText(from_value + " - " + to_value);

							}
						});

				customDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

							}
						});

				customDialog.setView(view);
				customDialog.show();

			}

		});

		
		
		this.locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // With an empty Criteria and enabledOnly false, the best provider is picked among all
        // providers, enabled or not.
        this.provider = this.locationManager.getBestProvider(criteria, false);
        
        this.locationDialog = new ProgressDialog(this.activityContext);
        this.locationDialog.setMessage("Getting current location.");

        // The progress dialog shows only on the activity's first pass; clearing the flag keeps
        // later views of this form from showing it again.
        if(((ChopperHomeActivity)this.getActivity()).firstTime) {
        	this.locationDialog.show();
        	((ChopperHomeActivity)this.getActivity()).firstTime = false;
        }

        LocationListener mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocation = location;
                // A null location still falls through to the ZIP check below, which ends tracking.
                if (currentLocation != null) {
                	
                    latitude = currentLocation.getLatitude();
                    longitude = currentLocation.getLongitude();                                        

                    showAddress(currentLocation);
                } 
                
                // If the ZIP is still empty, the dialog reports an error and stays up for half a
                // second before updates stop. Otherwise updates stop and the dialog closes at
                // once, so tracking ends after the first update either way.
                String zip = tv_zipcode.getText().toString().trim();
                if((zip == null) || (zip.length() == 0)) {
                	locationDialog.setMessage("An error occured while getting location.");
                	// The Runnable needs this listener, and inside it this would refer to the
                	// Runnable.
                	final LocationListener listener = this;
                	
                	Handler handler = new Handler();
                	handler.postDelayed(new Runnable() {
                		
                		public void run() {
                            try {
                            	locationManager.removeUpdates(listener);
                            	locationDialog.dismiss();
                            } catch (Exception e) {}
                		}
                	}, 500);                	
                } else {
                   try {
                	   locationManager.removeUpdates(this);                        
                	   locationDialog.dismiss();                	   
                	} catch (Exception e) {}
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // A minimum time and distance of 0 ask for every update the provider delivers.
        locationManager.requestLocationUpdates(provider, 0, 0, mListener);
        
        locationListener = mListener;
        
        // Fall back to the last known location if no update arrived in time
        locationHandler.postDelayed(new Runnable() {
        
        	public void run() {
        		// Five seconds on, this acts only if no update came. It reads the provider's last
        		// known location, then closes the dialog and stops updates in both outcomes.
        		if(currentLocation == null) {
                    currentLocation = locationManager.getLastKnownLocation(provider);
                    
                    if(currentLocation != null) {                	
                        latitude = currentLocation.getLatitude();
                        longitude = currentLocation.getLongitude();
                        
                        showAddress(currentLocation);
                    } else {
                    	// With no location at all, a centered long toast tells the user, and the
                    	// ZIP must be typed.
                    	Toast t = Toast.makeText(activityContext, "Unable to get current location.", Toast.LENGTH_LONG);
                    	t.setGravity(Gravity.CENTER, 0, 0);
                    	t.show();
                    }
                    	
                    locationDialog.dismiss();                    
                    locationManager.removeUpdates(locationListener);
                }
            }
        }, 5000);
   }

	@Override
	public void onDestroyView() {
		// The fallback, the updates and their dialog end with the form they fill; onCreateView
		// starts them again.
		locationHandler.removeCallbacksAndMessages(null);
		locationManager.removeUpdates(locationListener);
		locationDialog.dismiss();
		super.onDestroyView();
	}

	/**
	 * Shows errorMessage in a dialog that can't be cancelled by back; its Ok button clears the
	 * message.
	 */
	private void showValidationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(errorMessage)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								errorMessage = "";
								dialog.dismiss();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Passes only when the ZIP field has text and make_id is set. The ZIP is checked first, so
	 * with both missing the message asks for a ZIP.
	 */
	private boolean isValid() {
		boolean isValid = false;
		if (tv_zipcode.getText() != null && tv_zipcode.getText().toString() != null
				&& tv_zipcode.getText().toString().length() != 0) {
			if (make_id.equals("")) {
				errorMessage = "Please select a make.";
			} else
				isValid = true;
		} else
			errorMessage = "Please enter ZIP.";

		return isValid;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity parentActivity = this.getActivity(); 
		// RESULT_OK is read through the activity instance; any other result code or request code
		// leaves the choices unchanged.
		if (resultCode == parentActivity.RESULT_OK && requestCode == 1) {
			// set make value
			make_id = data.getStringExtra("make_id");
			make_name = data.getStringExtra("make_name");
			tv_make_name.setText("" + data.getStringExtra("make_name"));

			// Picking a make resets the model to a fixed id labelled All Models, so a model chosen
			// for an earlier make does not carry over.
			model_id = "46";
			model_name = "All Models";
			tv_model_name.setText(model_name);

		} else if (resultCode == parentActivity.RESULT_OK && requestCode == 2) {

			model_id = data.getStringExtra("model_id");
			model_name = data.getStringExtra("model_name");
			tv_model_name.setText("" + data.getStringExtra("model_name"));
		}
	}

    /**
     * Reverse-geocodes the fix to at most one address and puts its postal code in the ZIP field.
     * The field is emptied when the code is null or geocoding throws an IOException or
     * NullPointerException; an empty address list leaves it as it was.
     */
    private void showAddress(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Geocoder geocoder;
        
        try {
        	 geocoder = new Geocoder(getActivity(), Locale.getDefault());
        	
  			// getFromLocation blocks while it looks up the address, on whichever thread calls
  			// showAddress.
  			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);     			
  			
        	if (addresses.size() == 1) {
	           	 String zip = (addresses.get(0)).getPostalCode();
	             if(zip != null)
	            	 tv_zipcode.setText(zip);
	             else
	            	 tv_zipcode.setText("");       				  
  			}
        } catch(IOException e) {
        	Logger.e(DEBUG_TAG, "IO Exception");
        	tv_zipcode.setText(""); 
        } catch(NullPointerException e) {
        	Logger.e(DEBUG_TAG, "geocoder null");
        	tv_zipcode.setText(""); 
        }                
   }
}
