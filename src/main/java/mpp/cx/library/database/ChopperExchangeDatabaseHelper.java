/*
 * Defines the app's local SQLite schema and opens it through Android's SQLiteOpenHelper. There is
 * one table for saved favourite listings and one for notification subscriptions. Both are created
 * on first open, and both are dropped and recreated whenever the version rises.
 */
package mpp.cx.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mpp.cx.library.R;

public class ChopperExchangeDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this makes onUpgrade run on devices that already have the database.
	 */
	private static final int DATABASE_VERSION = 1;
	private static ChopperExchangeDatabaseHelper chopperDatabaseHelper = null;
	/**
	 * _id has no AUTOINCREMENT because the caller supplies the listing's own id. timestamp holds
	 * the insert time in milliseconds and is used for newest-first ordering.
	 */
	private static final String DATABASE_CREATE_FAVOURITE = "CREATE TABLE IF NOT EXISTS "
		+ "favourite (_id INTEGER primary key ,"
		+ "displayDate TEXT,"
		+ "year TEXT,"
		+ "zip TEXT,"
		+ "city TEXT,"
		+ "regionAbbreviation TEXT,"
		+ "regionId TEXT,"
		+ "regionName TEXT,"
		+ "color TEXT,"
		+ "mileage TEXT,"
		+ "price TEXT,"
		+ "priceQualifier TEXT,"
		+ "vin TEXT,"
		+ "model1 TEXT,"
		+ "model2 TEXT,"
		+ "makeIsAmericanVtwin TEXT,"
		+ "makeId TEXT,"
		+ "makeName TEXT, "
		+ "modelId TEXT, "
		+ "modelName TEXT,"
		+ "conditionIsNew TEXT,"
		+ "videoEmbedHtml TEXT,"
		+ "description TEXT,"
		+ "phone TEXT,"
		+ "email TEXT,"
		+ "latitude FLOAT,"
		+ "longitude FLOAT,"
		+ "dealerId TEXT,"
		+ "clientId TEXT,"
		+ "stockNumber TEXT,"
		+ "name TEXT,"
		+ "priceQualifierShort TEXT,"
		+ "mangledPhone TEXT,"
		+ "showcased TEXT,"
		+ "company TEXT,"
		+ "OnCdn TEXT,"
		+ "imageUrl TEXT,"
		+ "imageWidth TEXT,"
		+ "imageHeight TEXT,"
		+ "timestamp INTEGER);";
  
	/**
	 * Unlike favourite, ids here are generated by SQLite, and the coordinates are stored as TEXT
	 * rather than FLOAT.
	 */
	private static final String DATABASE_CREATE_NOTIFICATION ="CREATE TABLE IF NOT EXISTS "
  	+ "notification (_id INTEGER primary key AUTOINCREMENT,"
  	+ "make_id TEXT,"
  	+ "make_name TEXT,"
  	+ "model_id TEXT,"
  	+ "model_name TEXT,"
  	+ "from_year TEXT,"
  	+ "to_year TEXT,"
  	+ "zip TEXT,"
  	+ "latitude TEXT,"
  	+ "longitude TEXT,"
  	+ "push_id TEXT,"
  	+ "push_received TEXT,"
  	+ "note_id TEXT);";

	public ChopperExchangeDatabaseHelper(Context context)
	{
	    // The database file name comes from the db_name string resource.
	    super(context, context.getString(R.string.db_name), null, DATABASE_VERSION);
	}
  
	public static ChopperExchangeDatabaseHelper getInstance(Context context){
		// The first instance is kept in the static field, yet every call, the first included,
		// returns a newly built helper, so each caller owns and closes its own instance.
		if(chopperDatabaseHelper == null){
			chopperDatabaseHelper = new ChopperExchangeDatabaseHelper(context);
		}
	   return new ChopperExchangeDatabaseHelper(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	    // Runs only when the database file is first created, so edits to these statements never
	    // reach existing installs unless the version is raised.
	    db.execSQL(DATABASE_CREATE_FAVOURITE);  
	    db.execSQL(DATABASE_CREATE_NOTIFICATION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    // Both tables are dropped and made again empty, so raising DATABASE_VERSION loses all
	    // favourites and notifications.
	    db.execSQL("DROP TABLE IF EXISTS favourite");
	    db.execSQL("DROP TABLE IF EXISTS notification");
	    onCreate(db);
	}
}
