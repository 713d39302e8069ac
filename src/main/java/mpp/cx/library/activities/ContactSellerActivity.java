/*
 * Collects a name, email, phone number and query from a form, checks each one, and sends them with
 * the chopper id from the launching intent. The send runs in an AsyncTask, so
 * Apicalls.sendQueryUsingHTTP runs off the UI thread while a progress dialog shows. Each check
 * that fails adds a line to validationMessage through validationMessageBuilder, and areInputsValid
 * records in focusIfInvalid the first field that failed. showInvalidDataDialog then uses both
 * values. onSend and onCancel take a View so they can serve as click handlers.
 */
package mpp.cx.library.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mpp.cx.library.CXLibrary;
import mpp.cx.library.R;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.Utils;

/**
 * Send query to chopper seller.
 * 
 */
public class ContactSellerActivity extends Activity {

	private EditText nameET,
					emailET,
					phoneET,
					queryET;

	/**
	 * Shared by all four validators; onSend clears it before each check so messages from an
	 * earlier attempt do not pile up.
	 */
	private String validationMessage = "";
	/**
	 * Only assigned when a field fails, and only read after areInputsValid has returned false, so
	 * a stale value is never used.
	 */
	private EditText focusIfInvalid;
	private String chopperId = "";

	private Context activityContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.contact_seller_layout);
		CXLibrary.setTopClass(this);
		
		LinearLayout  headerLL = (LinearLayout)findViewById(R.id.header);
		headerLL.bringToFront();
		
		// The launching intent must carry a chopper_id extra; the id goes into both the tracking
		// path and the sent query.
		chopperId = getIntent().getExtras().getString("chopper_id");
		
		nameET = (EditText) findViewById(R.id.name);
		emailET = (EditText) findViewById(R.id.email);
		phoneET = (EditText) findViewById(R.id.phone);
		queryET = (EditText) findViewById(R.id.query);
		
		// The watcher adds separators while the user types; parsePhoneNumber strips them again
		// before validation and sending.
		phoneET.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// For chopper id 42 this records the page "/Inventory/42/Contact".
		EasyTracker.getTracker().trackPageView("/Inventory/" + chopperId + "/Contact");
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it, so the user must answer; "Yes" leaves
	 * the screen through onBackPressed, and "No" only closes the dialog.
	 */
	public void onCancel(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setCancelable(false);
		builder.setMessage("Are you sure you want to cancel?");
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onBackPressed();
			}
		});
		builder.create();
		builder.show();
	}

	public void onSend(View view) 
	{
		
		String name = nameET.getText().toString().trim();
		String email = emailET.getText().toString().trim();
		String formattedPhoneNumber = phoneET.getText().toString().trim();
		// Keeps only the digits, so "(555) 123-4567" becomes "5551234567"; the length check and
		// the request both use this digit-only form.
		final String phoneNumber = parsePhoneNumber(formattedPhoneNumber);
		final String query = queryET.getText().toString().trim();

		validationMessage = "";

		if (!areInputsValid(name, email, phoneNumber, query)) {
			showInvalidDataDialog(validationMessage, focusIfInvalid);
		} else {

			// Only entries 0 and 1 are read, so the result of getNames must hold at least two
			// entries.
			String[] names = Utils.getNames(name);
			
			final String firstName = names[0];
			final String lastName = names[1];
			
			// Locals captured by the anonymous AsyncTask below have to be final, hence this copy.
			final String userEmailId = email;
			
			new AsyncTask<String[], Void, Boolean>()
			{
				ProgressDialog dialog;
				@Override
				protected void onPreExecute() {

					dialog = new ProgressDialog(activityContext);
					dialog.setCancelable(true);
					dialog.setMessage("Sending you query...");
					dialog.show();
				}
				
				@Override
				protected Boolean doInBackground(String[]... params) {
					
					return Apicalls.sendQueryUsingHTTP(chopperId, userEmailId, firstName, lastName, query, phoneNumber);
				}

				@Override
				protected void onPostExecute(Boolean isSent) {
					// Any exception from dismissing the dialog is ignored so that the result toast
					// still appears.
					try {
						dialog.dismiss();
					} catch (Exception e) {
						// Nothing to handle.
					}
					
					if(isSent == true)
					{
						Toast.makeText(activityContext, "Query sent. The seller will get back to you soon.", Toast.LENGTH_SHORT).show();
					}
					
					else
					{
						Toast.makeText(activityContext, "An error occured. Please, try again.", Toast.LENGTH_SHORT).show();
					}
				}
				
			}.execute(new String[][]{});
		}
	}
	
	/**
	 * All four validators run before the result is combined, so every failing field adds its own
	 * line to the message. Focus goes to the first failure in form order: name, then email, phone
	 * and query.
	 */
	private boolean areInputsValid(String name, String email,
			String phoneNumber, String query) 
	{

		boolean areInputsValid = true;

		boolean isNameValid = isNameValid(name);
		boolean isEmailValid = isEmailValid(email);
		boolean isPhoneNumberValid = isPhoneNumberValid(phoneNumber);
		boolean isQueryValid = isQueryValid(query);

		if((isNameValid == false) || 
				(isEmailValid == false) || 
				(isPhoneNumberValid == false) || 
				(isQueryValid == false))
		{
			areInputsValid = false;
		}

		if(isNameValid == false)
		{
			focusIfInvalid = nameET;
		}
		else if(isEmailValid == false)
		{
			focusIfInvalid = emailET;
		}
		else if(isPhoneNumberValid == false)
		{
			focusIfInvalid = phoneET;
		}
		else if(isQueryValid == false)
		{
			focusIfInvalid = queryET;
		}

		return areInputsValid;
	}

	private String parsePhoneNumber(String formattedPhoneNumber) {
		// Each run of digits found is appended in order, so every non-digit character is dropped;
		// input with no digits yields an empty string, which is reported as required.
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(formattedPhoneNumber);
		String phoneNumber = "";
		while (m.find()) {
			phoneNumber += m.group();
		}
		return phoneNumber.trim();

	}

	private boolean isEmailValid(String email) {
		String email_alias = "Email";
		if (email != null && email.length() != 0) {
			Pattern pattern = Pattern.compile(
					"^[-!#$%&'*+/0-9=?A-Z^_a-z{|}~](\\.?[-!#$%&'*+/0-9=?A-Z^_a-z{|}~])*@[a-zA-Z](-?[a-zA-Z0-9])*(\\.[a-zA-Z](-?[a-zA-Z0-9])*)+$");
			Matcher matcher = pattern.matcher(email);
			if (matcher.find()) {
				return true;
			} else {
				validationMessageBuilder(email_alias, "is invalid.");
				return false;
			}

		} else {
			validationMessageBuilder(email_alias, "is required.");
			return false;
		}
	}

	/**
	 * Needs at least 10 digits and sets no upper limit: "123-4567" gives 7 digits and is invalid.
	 */
	private boolean isPhoneNumberValid(String phoneNumber) {
		String phone_alias = "Phone";
		if (phoneNumber == null || phoneNumber.length() == 0) {
			validationMessageBuilder(phone_alias, "is required.");
			return false;
		} else if (phoneNumber.length() < 10) {
			validationMessageBuilder(phone_alias, "is invalid.");
			return false;
		}
		return true;
	}
	
	private boolean isNameValid(String name) {
		String name_alias = "Name";
		if (name == null || name.length() == 0) {
			validationMessageBuilder(name_alias, "is required.");
			return false;
		}
		return true;

	}

	/**
	 * The query is already trimmed, so it needs at least 10 characters that are not edge
	 * whitespace; "Price?" fails as not detailed enough.
	 */
	private boolean isQueryValid(String query) {
		String query_alias = "Query";

		if (query == null || query.length() == 0) {
			validationMessageBuilder(query_alias, "is required.");
			return false;
		} else if (query.length() < 10) {
			validationMessageBuilder(query_alias, "should be more detailed.");
			return false;
		}
		return true;
	}

	/**
	 * Pressing Ok moves focus to the first invalid field before the dialog closes.
	 */
	private void showInvalidDataDialog(String message, final EditText view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle("Something is wrong.");
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.requestFocus();
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Joins entries with newlines, for example "Name is required.\nPhone is invalid."
	 */
	private void validationMessageBuilder(String field, String message)
	{
		if(validationMessage.length() != 0)
		{
			validationMessage += "\n";
		}
		
		validationMessage += field + " " + message;
	}
}
