package mpp.cx.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mpp.cx.library.models.Notification;
import mpp.cx.library.utilities.Logger;

/**
 * <code>NotificationTableAdapter</code> class is useful to perform create,
 * delete, update, retrieve operations on notification table
 */
public class NotificationTableAdapter {

	/**
	 * Name of the table that every query, insert, update and delete in this adapter targets.
	 */
	private static final String TABLE_NOTIFICATION = "notification";

	private SQLiteDatabase database;

	private Context context;

	private ChopperExchangeDatabaseHelper dbHelper;

	/**
	 * This is the class constructor.
	 * 
	 * @param context
	 *            This is the context that creates the instance.
	 */
	public NotificationTableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This method opens the database if it exists and creates the data base
	 * object with the necessary table.
	 * 
	 * @return NotificationTableAdapter object.
	 * @throws SQLException
	 * @throws NullPointerException
	 */
	private NotificationTableAdapter open() throws SQLException,
			NullPointerException { 

		// Each public operation opens through the shared helper and closes it again in its finally
		// block, so callers never open or close the adapter themselves.
		dbHelper = ChopperExchangeDatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * This method is used for creating a record in the table with the given
	 * parameters to it. This method opens the database and inserts the data
	 * into the table
	 * 
	 * @param make_id
	 * @param make_name
	 * @param model_id
	 * @param model_name
	 * @param from_year
	 * @param to_year
	 * @param zip
	 * @param latitude
	 * @param longitude
	 * @param push_id
	 * @param push_received
	 * @param noteId
	 * @return
	 */
	public boolean insertNotification(String make_id, String make_name,
			String model_id, String model_name, String from_year,
			String to_year, String zip, String latitude, String longitude,
			String push_id, String push_received, String noteId) {
		// Returns true only when a new row was written. An existing row with the same make, model,
		// years, zip and coordinates, or any failure, gives false.
		long replyValue = -1;

		try {
			this.open();
			// The duplicate check runs first, on the database just opened. The "" + concatenation
			// turns a null argument into the text "null", so null and "null" match each other.
			if (!isNotificationExists(make_id, model_id, from_year, to_year,
					"" + latitude, "" + longitude, "" + zip)) {
				// New rows always store push_received as "false", whatever is passed in;
				// updateNotification later sets it to "true".
				replyValue = insert(make_id, make_name, model_id, model_name,
						from_year, to_year, zip, "" + latitude, ""
								+ longitude, "" + push_id, "false", "" + noteId);
			}
		} catch (SQLiteConstraintException sqlce) {
			replyValue = -1;
		} catch (Exception e) {
		} finally {
			this.close();
		}
		// database.insert returns the new row id, or -1 on failure, so any positive value means a
		// row was written.
		return (replyValue > 0) ? true : false;
	}

	/**
	 * This method actually performs the inserting operation on the data base
	 * for creating new record in the database table.
	 * 
	 * @param make_id
	 * @param make_name
	 * @param model_id
	 * @param model_name
	 * @param from_year
	 * @param to_year
	 * @param zip
	 * @param latitude
	 * @param longitude
	 * @param push_id
	 * @param push_received
	 * @param noteId
	 * @return
	 */
	private long insert(String make_id, String make_name, String model_id,
			String model_name, String from_year, String to_year, String zip,
			String latitude, String longitude, String push_id,
			String push_received, String noteId) {
		// Returns the row id, or -1 when the insert fails or throws. Exceptions stop here, so
		// callers only ever see the return value.
		long replyValue = -1;
		ContentValues initialValues = createContentValues(make_id, make_name,
				model_id, model_name, from_year, to_year, zip, latitude,
				longitude, push_id, push_received, noteId);

		try {
			replyValue = database.insert(TABLE_NOTIFICATION, null,
					initialValues);
		} catch (SQLiteConstraintException sqlce) {
		} catch (Exception e) {
		}
		return replyValue;
	}

	/**
	 * To update the status of notification.
	 * 
	 * @param push_id
	 * @param noteId
	 * @return
	 */
	public boolean updateNotification(String push_id, String noteId) {
		// Marks rows with the given push id as received and stores noteId on them. Returns true
		// when at least one row changed.
		long replyValue = -1;

		try {
			this.open();
			replyValue = update(push_id, noteId);
		} catch (SQLiteConstraintException sqlce) {
			replyValue = -1;
		} catch (Exception e) {
		} finally {
			this.close();
		}
		return (replyValue > 0) ? true : false;
	}

	/**
	 * This method actually performs the update operation on data base.
	 * 
	 * @param push_id
	 * @param noteId
	 * @return
	 */
	private long update(String push_id, String noteId) {
		long replyValue = -1;

		ContentValues updatedValues = new ContentValues();
		updatedValues.put("push_received", "true");
		updatedValues.put("note_id", noteId);
		try {
			// update returns the number of affected rows. Matching is on push_id only, so every
			// row that shares that push id is updated.
			replyValue = database.update(TABLE_NOTIFICATION, updatedValues,
					"push_id=?", new String[] { String.valueOf(push_id) });
		} catch (SQLiteConstraintException sqlce) {
		} catch (Exception e) {
		}

		return replyValue;
	}

	/**
	 * This method is used for constructing the content values which are useful
	 * to insert or update the fields in the table.
	 * 
	 * @param make_id
	 * @param make_name
	 * @param model_id
	 * @param model_name
	 * @param from_year
	 * @param to_year
	 * @param zip
	 * @param latitude
	 * @param longitude
	 * @param push_id
	 * @param push_received
	 * @param noteId
	 * @return
	 */
	private ContentValues createContentValues(String make_id,
			String make_name, String model_id, String model_name,
			String from_year, String to_year, String zip, String latitude,
			String longitude, String push_id, String push_received,
			String noteId) {

		// Keys must match the table's column names, because fetchAll and the existence checks read
		// the same names.
		ContentValues values = new ContentValues();
		values.put("make_id", make_id);
		values.put("make_name", make_name);
		values.put("model_id", model_id);
		values.put("model_name", model_name);
		values.put("from_year", from_year);
		values.put("to_year", to_year);
		values.put("zip", zip);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("push_id", push_id);
		values.put("push_received", push_received);
		values.put("note_id", noteId);

		return values;
	}

	/**
	 * This method is useful to fetch all the notifications in the form of list.
	 * 
	 * @return
	 */
	public ArrayList<Notification> fetchAllNotifications() {

		// Returns an empty list, never null, when the table is empty or the query fails.
		ArrayList<Notification> notifications = new ArrayList<Notification>();

		Cursor c = null;

		try {
			this.open();
			c = this.fetchAll();
			if (c.moveToFirst()) {
				// Column indexes are looked up once before the loop because they are the same for
				// every row.
				int idColumn = c.getColumnIndex("_id");
				int makeidColumn = c.getColumnIndex("make_id");
				int makenameColumn = c.getColumnIndex("make_name");
				int modelidColumn = c.getColumnIndex("model_id");
				int modelnameColumn = c.getColumnIndex("model_name");
				int fromyearColumn = c.getColumnIndex("from_year");
				int toyearColumn = c.getColumnIndex("to_year");
				int zipColumn = c.getColumnIndex("zip");
				int latitudeColumn = c.getColumnIndex("latitude");
				int longitudeColumn = c.getColumnIndex("longitude");
				int pushidColumn = c.getColumnIndex("push_id");
				int pushreceivedColumn = c.getColumnIndex("push_received");
				int noteidColumn = c.getColumnIndex("note_id");

				do {

					int notification_id = c.getInt(idColumn);
					String make_id = c.getString(makeidColumn);
					String make_name = c.getString(makenameColumn);
					String model_id = c.getString(modelidColumn);
					String model_name = c.getString(modelnameColumn);
					String from_year = c.getString(fromyearColumn);
					String to_year = c.getString(toyearColumn);
					String zip = c.getString(zipColumn);
					String latitude = c.getString(latitudeColumn);
					String longitude = c.getString(longitudeColumn);
					String push_id = c.getString(pushidColumn);
					String pushreceived = c.getString(pushreceivedColumn);
					String note_id = c.getString(noteidColumn);

					// Notification takes to_year before from_year, and the make and model names
					// after the coordinates. This argument order must follow its constructor.
					Notification noti = new Notification(notification_id,
							make_id, model_id, to_year, from_year, latitude,
							longitude, make_name, model_name, zip, push_id,
							pushreceived, note_id);

					notifications.add(noti);

				} while (c.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			try {
				c.close();
			} catch (Exception e) {
			}
			this.close();
		}
		return notifications;
	}

	/**
	 * This method actually performs the fetching of all notifications in the
	 * table on data base.
	 * 
	 * @return
	 * @throws SQLException
	 */
	private Cursor fetchAll() throws SQLException {

		// Reads every column with the newest rows first, ordered by descending _id.
		return database
				.query(true, TABLE_NOTIFICATION, new String[] { "_id",
						"make_id", "make_name", "model_id", "model_name",
						"from_year", "to_year", "zip", "latitude", "longitude",
						"push_id", "push_received", "note_id" }, null, null,
						null, null, "_id DESC", null);
	}

	/**
	 * To check the notification exist or not in the table. The usual entries in
	 * the notification pages are make_id, model_id, from_year, to_year,
	 * latitude , longitude, zip. With these parameters we can check the
	 * notification is existing or not.
	 * 
	 * @param make_id
	 * @param model_id
	 * @param from_year
	 * @param to_year
	 * @param latitude
	 * @param longitude
	 * @param zip
	 * @return
	 * @throws SQLException
	 */
	private boolean isNotificationExists(String make_id, String model_id,
			String from_year, String to_year, String latitude,
			String longitude, String zip) throws SQLException {
		Cursor mCursor = null;
		int isExist = 0;
		try {
			Logger.i("is exist", "make_id ='" + make_id + "'and model_id='"
					+ model_id + "'and from_year='" + from_year + "'and to_year='"
					+ to_year + "'and latitude='" + latitude + "'and longitude='"
					+ longitude + "'");
			// Expects the database to be open already; insertNotification opens it before calling.
			// All seven fields, including zip and the coordinates, must match.
			mCursor = database.query(true, TABLE_NOTIFICATION, new String[] {
					"_id", "make_id" }, "make_id =? and model_id=? and from_year=?"
					+ " and to_year=? and zip=? and latitude=? and longitude=?",
					new String[] { String.valueOf(make_id),
							String.valueOf(model_id), String.valueOf(from_year),
							String.valueOf(to_year), String.valueOf(zip),
							String.valueOf(latitude), String.valueOf(longitude) },
					null, null, null, null);

			// A count above zero means a match. A failed query leaves isExist at 0, so errors read
			// as "not found" and the insert goes ahead.
			isExist = mCursor.getCount();
			Logger.i("database", "**" + isExist);

		} catch (Exception n) {
			Logger.e("notification", "null pointer exception", n);

		} finally {
			try {
				mCursor.close();
			} catch (Exception f) {
			}
		}
		return (isExist > 0) ? true : false;
	}

	/**
	 * To notification is existing or not in the table. The usual entries in the
	 * notification pages are make_id, model_id, from_year, to_year and zip.
	 * With these parameters we can check the notification is existing or not.
	 * 
	 * @param make_id
	 * @param model_id
	 * @param from_year
	 * @param to_year
	 * @param zip
	 * @return
	 * @throws SQLException
	 */
	public boolean notificationExists(String make_id, String model_id,
			String from_year, String to_year, String zip) throws SQLException {
		// Public check that opens and closes the database itself. It ignores the coordinates, so
		// any row with the same make, model, years and zip answers true.
		Cursor mCursor = null;
		int isExist = 0;
		try {
			this.open();

			mCursor = database.query(true, TABLE_NOTIFICATION, new String[] {
					"_id", "make_id" }, "make_id =? and model_id=? and from_year=?"
					+ " and to_year=? and zip=?",
					new String[] { String.valueOf(make_id),
							String.valueOf(model_id), String.valueOf(from_year),
							String.valueOf(to_year), String.valueOf(zip) },
					null, null, null, null);

			isExist = mCursor.getCount();

		} catch (NullPointerException n) {
			Logger.e("notification", "null pointer exception", n);
		} finally {
			try {
				mCursor.close();
			} catch (Exception f) {
			}
			this.close();
		}
		return (isExist > 0) ? true : false;
	}

	/**
	 * This is the method to delete the notification.
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteNotification(String id) {

		// The outer try exists so that close() runs on both return paths.
		try {
			boolean isDeleted = false;
			try {
				this.open();
				// id must parse as an integer. Anything else is logged, and the method returns
				// false without touching the table.
				int _id = Integer.parseInt(id);
				isDeleted = delete(_id);
			} catch (Exception e) {
				Logger.i("NotificationTableAdapter","error "+ e.getLocalizedMessage());
				return isDeleted;
			}
			return isDeleted;
		} finally {
			this.close();
		}
	}

	/**
	 * This is the method which performs the deleting operation on sqlite data
	 * base.
	 * 
	 * @param id
	 * @return
	 */
	private boolean delete(int id) {
		Logger.i("notification", "id = " + id);
		// id is an int here, so the clause is always "_id=" followed by a number.
		return database.delete(TABLE_NOTIFICATION, "_id=" + id, null) > 0;
	}

	/**
	 * This method releases the data base resources.
	 */
	private void close() {

		// Closes the helper obtained in open(), and with it the database handle that open()
		// fetched.
		dbHelper.close();

	}

}
