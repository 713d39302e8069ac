/*
 * Handles GCM callbacks for the app. On registration it sends the GCM id to the server through
 * Apicalls and stores the integer id the server returns in private preferences. A message is acted
 * on only when it carries a pushId: the pushId and noteId are recorded in the notification table,
 * and then a status-bar notification is posted. The legacy Notification constructor or
 * Notification.Builder is used depending on SDK level. Both paths open NotificationResultActivity
 * with the two ids, post under the single id CX_PUSH, and pass through setQuiteTime before
 * posting.
 */
package mpp.cx.cyclecrunch;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import mpp.cx.library.activities.NotificationResultActivity;
import mpp.cx.library.database.NotificationTableAdapter;
import mpp.cx.library.models.GCMResgistrationResponse;
import mpp.cx.library.utilities.Apicalls;
import mpp.cx.library.utilities.ApplicationConstant;
import mpp.cx.library.utilities.Logger;

/**
 * GCMIntentService class is intent services which receives intent.
 * This intent service is responsible for showing notification on title bar and extracting
 * payload data.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	private String DEBUG_TAG=getClass().getName();

	/**
	 * The PUSH notification id.
	 */
	private static final int CX_PUSH = 1;
	/**
	 * The sender id is resolved through the statically obtained application context, because a
	 * service constructor receives no context.
	 */
	public GCMIntentService()
	{
		super(ApplicationConstant.getGCMSenderId(CycleCrunch.getContext()));
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Logger.i(DEBUG_TAG, "registration id: " + registrationId);
		GCMResgistrationResponse response = Apicalls.sendRegistrationId(registrationId,context);
		SharedPreferences prefs = context.getSharedPreferences("REGISTRATION_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// The server-assigned integer id is stored, not the GCM registration string, and commit
		// writes it synchronously.
		edit.putInt("registration_id", response.getRegistrationId());
		edit.commit();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		HashMap<String, String> extras = logPushExtras(intent);
		// Messages without a pushId extra fall through and post nothing.
		Boolean isNote = extras.containsKey("pushId");
		try
		{

			if (isNote)
			{
				String c2dm_msg = "A new bike has been added";
				String pushId = extras.get("pushId").trim();
				// If noteId is absent, get returns null and trim throws NullPointerException,
				// which the empty catch below absorbs, so no notification is posted.
				String noteId = extras.get("noteId").trim();
				NotificationTableAdapter tableAdapter = new NotificationTableAdapter(context);
				tableAdapter.updateNotification(pushId, noteId);

				// HONEYCOMB is API level 11, so API 10 and below take the legacy constructor path.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					showNotificationOnVersion9to10(context, c2dm_msg, pushId, noteId);
				}
				else
				{
					showNotificationOnVersion11to15(context, c2dm_msg, pushId, noteId);
				}

			}

		}
		catch (NullPointerException e)
		{

		}

	}

	@Override
	protected void onError(Context context, String errorId)
	{

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// Returning true tells the GCM base class to retry after a recoverable error.
		return true;
	}

	/**
	 * Extract GCM push extra.
	 * 
	 * @param intent
	 * @return the hash map.
	 */
	private HashMap<String, String> logPushExtras(Intent intent)
	{
		Set<String> exDataSet = intent.getExtras().keySet();
		// The capacity of 2 is only an initial size, and the map grows for any number of extras.
		HashMap<String, String> eHashMap = new HashMap<String, String>(2);
		for (String key : exDataSet)
		{
			Logger.i(DEBUG_TAG, "Push Notification Extra: [" + key + " : " + intent.getStringExtra(key) + "]");
			// getStringExtra yields null for extras that are not strings, so such keys map to
			// null.
			eHashMap.put(key, intent.getStringExtra(key));
		}

		return eHashMap;
	}

	/**
	 * Marks the builder path as API 11+, which matches the SDK_INT check in onMessage.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)

	/**
	 * Show notification on android version 11 to 15.
	 * 
	 * @param context
	 * @param message .
	 */
	private void showNotificationOnVersion11to15(Context context, String message, String pushId, String noteId)
	{
		Intent intent = new Intent(context, NotificationResultActivity.class);
		intent.putExtra("push_id", pushId);
		intent.putExtra("note_id", noteId);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer push
		// overwrites its push_id and note_id extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Build notification
		Notification notification = new Notification.Builder(context)
				.setContentTitle("CycleCrunch").setContentText(message)
				.setTicker("New bikes have been added.").setSmallIcon(R.drawable.icon_small)
				.setContentIntent(contentIntent).getNotification();

		// Plain assignment replaces any existing flags, leaving only auto-cancel, which dismisses
		// the notification when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		setQuiteTime(notification);
		// Reusing CX_PUSH replaces any notification already shown instead of stacking a new one.
		mNotificationManager.notify(CX_PUSH, notification);

	}

	/**
	 * Show notification on android version 9 to 10.
	 * 
	 * @param context
	 * @param message .
	 */
	private void showNotificationOnVersion9to10(Context context, String message, String pushId, String noteId)
	{
		Intent intent = new Intent(context, NotificationResultActivity.class);
		intent.putExtra("push_id", pushId);
		intent.putExtra("note_id", noteId);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Build notification
		Notification notification = new Notification(R.drawable.icon_small, "New bikes have been added.",
				System.currentTimeMillis());

		// On the legacy API this call attaches the title, text and tap intent.
		notification.setLatestEventInfo(context, "CycleCrunch", message, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		setQuiteTime(notification);
		mNotificationManager.notify(CX_PUSH, notification);
	}

	private void setQuiteTime(Notification notification)
	{
		final Calendar c = Calendar.getInstance();
		int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		// Sound and vibration are added only for hours 0–8 and 21–23. For example, 22:00 gives
		// hour 22 > 20 and is audible, while 20:59 gives hour 20 and stays silent.
		if (hourOfDay < 9 || hourOfDay > 20)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
	}
}
