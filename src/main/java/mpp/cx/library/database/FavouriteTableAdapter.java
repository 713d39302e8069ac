/*
 * Stores, lists and removes favourite listings in the favourite table, converting between
 * SearchResult objects and table rows. Each public method runs one open, work, close cycle. open()
 * puts a fresh helper and writable database into the dbHelper and database fields, a private
 * helper queries or writes through that database, and close() in a finally block releases it. The
 * private helpers therefore only work between those two calls. Inserts flatten the nested region,
 * model, make and condition objects into columns and stamp each row with the current time, which
 * the listing query sorts on. Most failures are logged and turned into false, partial or null
 * results, while an insert constraint failure is rethrown to the caller.
 */
package mpp.cx.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import mpp.cx.library.models.SearchResult;
import mpp.cx.library.utilities.Logger;

/**
 * This class provides database management functionality for favourite choppers.
 */
public class FavouriteTableAdapter
{
	/**
	 * Writable database for the current call. It is set by open() and used by the private helpers,
	 * so it is only meaningful between open() and close().
	 */
	private SQLiteDatabase database;
	/**
	 * Replaced with a new helper on every open() and closed by close().
	 */
	private ChopperExchangeDatabaseHelper dbHelper;
	/**
	 * Needed to build the helper. insertFavorite returns false straight away when it is null.
	 */
	private Context context=null;
	private static final String TABLE_FAVOURITE = "favourite";

	/**
	 * Constructor
	 * @param context application context
	 */
	public FavouriteTableAdapter(Context context){
		this.context =context;
	}

	/**
	 * Stores a chopper as a favourite.
	 * @param searchResult chopper details of favorite 
	 * @return true if favorite chopper details inserted successfully else false
	 * @throws SQLiteConstraintException if values cannot be inserted.
	 */
	public boolean insertFavorite(SearchResult searchResult) throws SQLiteConstraintException
	{
		long rowId=0;
		boolean isSuccessful=false;		
		
		// Without a context no helper can be built, so the insert is skipped and false is
		// returned.
		if(context==null){
			return isSuccessful;
		}
		
		try
		{
			open();
			// The listing id is parsed as an int and becomes the row's _id primary key. A
			// non-numeric id such as "A12" raises NumberFormatException, which is logged below and
			// leaves rowId at 0. Each nested object is null-checked, so a missing region, model,
			// make or condition stores null in its columns instead of failing. Condition is stored
			// as the text "true" or "false".
			rowId= insertFavourite(Integer.parseInt(searchResult.getId())
					,searchResult.getDisplayDate()
					,searchResult.getYear()
					,searchResult.getZip()
					,searchResult.getCity()
					,(searchResult.getRegion()==null)?null:searchResult.getRegion().getAbbreviation()
					,(searchResult.getRegion()==null)?null:searchResult.getRegion().getId()
					,(searchResult.getRegion()==null)?null:searchResult.getRegion().getName()
					,searchResult.getColor()
					,searchResult.getMileage()
					,searchResult.getPrice()
					,searchResult.getPriceQualifier()
					,searchResult.getVin()
					,(searchResult.getModel()==null)?null:searchResult.getModel().getModel1()
					,(searchResult.getModel()==null)?null:searchResult.getModel().getModel2()
					,(searchResult.getModel()==null)?null:(searchResult.getModel().getMake()==null)?null:searchResult.getModel().getMake().getIsAmericanVtwin()
					,(searchResult.getModel()==null)?null:(searchResult.getModel().getMake()==null)?null:searchResult.getModel().getMake().getId()
					,(searchResult.getModel()==null)?null:(searchResult.getModel().getMake()==null)?null:searchResult.getModel().getMake().getName()
					,(searchResult.getModel()==null)?null:searchResult.getModel().getId()
					,(searchResult.getModel()==null)?null:searchResult.getModel().getName()
					,(searchResult.getCondition()==null)?null:Boolean.toString(searchResult.getCondition().isNew())
					,searchResult.getVideoEmbedHtml()
					,searchResult.getDescription()
					,searchResult.getPhone()
					,searchResult.getEmail()
					,searchResult.getLongitude()
					,searchResult.getLatitude()
					,searchResult.getDealerId()
					,searchResult.getClientId()
					,searchResult.getStockNumber()
					,searchResult.getName()
					,searchResult.getPriceQualifierShort()
					,searchResult.getMangledPhone()
					,searchResult.getShowcased()
					,searchResult.getCompany()
					,searchResult.getOnCdn()
					,searchResult.getImageUrl()
					,searchResult.getImageWidth()
					,searchResult.getImageHeight());
		}
		catch (SQLiteConstraintException e){
			// A repeated _id ends up here. The exception is rethrown after the finally block
			// closes the database, so callers see an exception rather than a false result.
			throw new SQLiteConstraintException();
		}
		catch(NumberFormatException e){
			Logger.e("favourite.insertFavorite", "number format exception",e);
		}
		catch (Exception e){
			Logger.e("favourite.insertFavorite", "exception",e);
		}
		finally
		{
			close();
		}
		// Because _id is the INTEGER PRIMARY KEY, SQLite returns it as the row id, so id 57 gives
		// rowId 57 and true. Any path that skipped the insert leaves rowId at 0 and gives false.
		isSuccessful = rowId > 0 ? true :false;
		
		return isSuccessful;
	}
	/**
	 * Returns all persisted favourite choppers, newest first.
	 * @return ArrayList
	 * ArrayList of search result chopper
	 */
	public ArrayList<SearchResult> fetchAllFavorites(){
	
		// Returned even when an error stops the loop, so callers may get an empty or partial list
		// rather than an exception.
		ArrayList<SearchResult> favoriteChoppers = new ArrayList<SearchResult>();
		Cursor myFavouriteChoppersCursor = null;
		try
		{
			open();
			// Rows arrive ordered by insert timestamp, newest first.
			myFavouriteChoppersCursor = fetchAllFavourite();
			
			// False on an empty table, which leaves the list empty.
			if (myFavouriteChoppersCursor.moveToFirst())
			{
				// Column positions are looked up once by name before the loop. They stay valid
				// only while these names match the projection in fetchAllFavourite.
				int idCol = myFavouriteChoppersCursor.getColumnIndex("_id");
				
				int displayDateCol = myFavouriteChoppersCursor.getColumnIndex("displayDate");
				int yearCol = myFavouriteChoppersCursor.getColumnIndex("year");
				int zipCol = myFavouriteChoppersCursor.getColumnIndex("zip");
				int cityCol = myFavouriteChoppersCursor.getColumnIndex("city");
				int regionAbbreviationCol = myFavouriteChoppersCursor.getColumnIndex("regionAbbreviation");
				int regionIdCol = myFavouriteChoppersCursor.getColumnIndex("regionId");
				int regionNameCol = myFavouriteChoppersCursor.getColumnIndex("regionName");
				int colorCol = myFavouriteChoppersCursor.getColumnIndex("color");
				int mileageCol = myFavouriteChoppersCursor.getColumnIndex("mileage");
				int priceCol = myFavouriteChoppersCursor.getColumnIndex("price");
				int priceQualifierCol = myFavouriteChoppersCursor.getColumnIndex("priceQualifier");
				int vinCol = myFavouriteChoppersCursor.getColumnIndex("vin");
				int model1Col = myFavouriteChoppersCursor.getColumnIndex("model1");
				int model2Col= myFavouriteChoppersCursor.getColumnIndex("model2");
				int makeIsAmericanVtwinCol =myFavouriteChoppersCursor.getColumnIndex("makeIsAmericanVtwin");
				int makeIdCol= myFavouriteChoppersCursor.getColumnIndex("makeId");
				int makeNameCol= myFavouriteChoppersCursor.getColumnIndex("makeName");
				int conditionIsNewCol= myFavouriteChoppersCursor.getColumnIndex("conditionIsNew");
				int modelIdCol= myFavouriteChoppersCursor.getColumnIndex("modelId");
				int modelNameCol= myFavouriteChoppersCursor.getColumnIndex("modelName");
				int videoEmbedHtmlCol= myFavouriteChoppersCursor.getColumnIndex("videoEmbedHtml");
				int descriptionCol= myFavouriteChoppersCursor.getColumnIndex("description");
				int phoneCol= myFavouriteChoppersCursor.getColumnIndex("phone");
				int emailCol= myFavouriteChoppersCursor.getColumnIndex("email");
				int longitudeCol= myFavouriteChoppersCursor.getColumnIndex("longitude");
				int latitudeCol= myFavouriteChoppersCursor.getColumnIndex("latitude");
				int dealerIdCol= myFavouriteChoppersCursor.getColumnIndex("dealerId");
				int clientIdCol= myFavouriteChoppersCursor.getColumnIndex("clientId");
				int stockNumberCol= myFavouriteChoppersCursor.getColumnIndex("stockNumber");
				int nameCol= myFavouriteChoppersCursor.getColumnIndex("name");
				int priceQualifierShortCol= myFavouriteChoppersCursor.getColumnIndex("priceQualifierShort");
				int mangledPhoneCol= myFavouriteChoppersCursor.getColumnIndex("mangledPhone");
				int showcasedCol= myFavouriteChoppersCursor.getColumnIndex("showcased");
				int companyCol= myFavouriteChoppersCursor.getColumnIndex("company");
				int onCdnCol= myFavouriteChoppersCursor.getColumnIndex("OnCdn");
				int imageUrlCol= myFavouriteChoppersCursor.getColumnIndex("imageUrl");
				int imageWidthCol= myFavouriteChoppersCursor.getColumnIndex("imageWidth");
				int imageHeightCol= myFavouriteChoppersCursor.getColumnIndex("imageHeight");

				do
				{
					// _id is read as an int and turned back into the string form SearchResult
					// uses, so an id inserted as "057" is stored as 57 and comes back as "57".
					String id = Integer.toString(myFavouriteChoppersCursor.getInt(idCol));
								
			    	String displayDate= myFavouriteChoppersCursor.getString(displayDateCol);
			    	String year= myFavouriteChoppersCursor.getString(yearCol);
			    	String zip= myFavouriteChoppersCursor.getString(zipCol);
			    	String city= myFavouriteChoppersCursor.getString(cityCol);
			    	String regionAbbreviation= myFavouriteChoppersCursor.getString(regionAbbreviationCol);
			    	String regionId= myFavouriteChoppersCursor.getString(regionIdCol);
			    	String regionName= myFavouriteChoppersCursor.getString(regionNameCol);
			    	String color= myFavouriteChoppersCursor.getString(colorCol);
			    	String mileage= myFavouriteChoppersCursor.getString(mileageCol);
			    	String price= myFavouriteChoppersCursor.getString(priceCol);
			    	String priceQualifier= myFavouriteChoppersCursor.getString(priceQualifierCol);
			    	String vin= myFavouriteChoppersCursor.getString(vinCol);
			    	String model1= myFavouriteChoppersCursor.getString(model1Col);
			    	String model2= myFavouriteChoppersCursor.getString(model2Col);
			    	String makeIsAmericanVtwin=  myFavouriteChoppersCursor.getString(makeIsAmericanVtwinCol);
			    	String makeId= myFavouriteChoppersCursor.getString(makeIdCol);
			    	String makeName=myFavouriteChoppersCursor.getString(makeNameCol);
			    	String conditionIsNew= myFavouriteChoppersCursor.getString(conditionIsNewCol);
			    	String modelId= myFavouriteChoppersCursor.getString(modelIdCol);
			    	String modelName= myFavouriteChoppersCursor.getString(modelNameCol);
			    	String videoEmbedHtml= myFavouriteChoppersCursor.getString(videoEmbedHtmlCol);
			    	String description= myFavouriteChoppersCursor.getString(descriptionCol);
			    	String phone= myFavouriteChoppersCursor.getString(phoneCol);
			    	String email= myFavouriteChoppersCursor.getString(emailCol);
			    	// Coordinates sit in FLOAT columns but are read back as text, so a stored 40.5
			    	// is returned as "40.5".
			    	String longitude= myFavouriteChoppersCursor.getString(longitudeCol);
			    	String latitude= myFavouriteChoppersCursor.getString(latitudeCol);
			    	String dealerId= myFavouriteChoppersCursor.getString(dealerIdCol);
			    	String clientId= myFavouriteChoppersCursor.getString(clientIdCol);
			    	String stockNumber= myFavouriteChoppersCursor.getString(stockNumberCol);
			    	String name= myFavouriteChoppersCursor.getString(nameCol);
			    	String priceQualifierShort= myFavouriteChoppersCursor.getString(priceQualifierShortCol);
			    	String mangledPhone=  myFavouriteChoppersCursor.getString(mangledPhoneCol);
			    	String showcased= myFavouriteChoppersCursor.getString(showcasedCol);
			    	String company= myFavouriteChoppersCursor.getString(companyCol);
			    	String onCdn= myFavouriteChoppersCursor.getString(onCdnCol);
			    	String imageUrl= myFavouriteChoppersCursor.getString(imageUrlCol);
			    	String imageWidth= myFavouriteChoppersCursor.getString(imageWidthCol);
			    	String imageHeight= myFavouriteChoppersCursor.getString(imageHeightCol);
			   					    	
			    	// All arguments are strings, so the order must match the SearchResult
			    	// constructor exactly; a swapped pair would still compile.
			    	SearchResult searchResult = new SearchResult(id, displayDate, year, zip, city, regionAbbreviation, regionId, regionName, color, mileage, price, priceQualifier, vin, model1, model2, makeIsAmericanVtwin
			    			, makeId, makeName, conditionIsNew, modelId, modelName, videoEmbedHtml, description, phone, email, latitude, longitude, dealerId, clientId, stockNumber, name, priceQualifierShort
			    			, mangledPhone, showcased, company, onCdn, imageUrl, imageWidth, imageHeight);
			    	
			    	favoriteChoppers.add(searchResult);

				}
				while (myFavouriteChoppersCursor.moveToNext());
			}		}
			catch (SQLiteConstraintException e)
			{
				// Only a message is logged here. The method still returns whatever rows were read
				// before the failure.
				Logger.e(this.getClass().getName(), "sql exception occured");
			}
			catch (Exception e)
			{
				Logger.e(this.getClass().getName(), "an exception occured", e);
			}
			finally	{
				// The cursor is null if open() or the query failed. The empty catch absorbs the
				// resulting exception so close() still runs.
				try	{
					myFavouriteChoppersCursor.close();
				} catch (Exception e){
					
				}
				close();
	
			}
		return favoriteChoppers;
	
	
	}
	
	/**
	 * Returns the ids of all persisted favourite choppers.
	 * @return String[]
	 * String[] of all chopper Ids
	 */
	public String[] getFavoriteChoppersIdList(){

		// Stays null if open() or the query throws, so callers must handle null as well as an
		// empty array.
		String[] ids = null;
		Cursor myFavouriteChoppersCursor = null;
		try{
			open();
			myFavouriteChoppersCursor = fetchFavoriteChoppersId();
			// The array is sized from the row count so that each id fills one slot. With no rows
			// the result is an empty array.
			int numberOfRows = myFavouriteChoppersCursor.getCount();
			ids=new String[numberOfRows];

			if (myFavouriteChoppersCursor.moveToFirst()){
				int idCol = myFavouriteChoppersCursor.getColumnIndex("_id");
				int counter = 0;
				do	{
					String id = Integer.toString(myFavouriteChoppersCursor.getInt(idCol));
					// counter cannot pass the array's end because the loop visits exactly getCount
					// rows.
					ids[counter++] = id;
				}
				while (myFavouriteChoppersCursor.moveToNext());
			}		
		}
		catch (SQLiteConstraintException e)
		{
			Logger.e(this.getClass().getName(), "sql exception occured");
		}
		catch (Exception e)
		{
			Logger.e(this.getClass().getName(), "an exception occured", e);
		}
		finally
		{
			try
			{
				myFavouriteChoppersCursor.close();
			} catch (Exception e)
			{

			}
			close();
		}
		return ids;
	}
	
	/**
	 * Removes a chopper from the favourites.
	 * @param chopperId id of the favourite chopper
	 * @return true if favorite chopper details deleted successfully else false
	 */
	public boolean deleteFavorite(int chopperId){
		
		boolean isSuccessfull= false;
		
		try
		{
			open();
			// True only when at least one row matched. An id not in the table gives false without
			// an error.
			isSuccessfull = deleteFavourite(Integer.toString(chopperId));
		}
		catch (SQLiteConstraintException e)
		{
			Logger.e(this.getClass().getName(), "sql exception occured");
		}
		catch (Exception e)
		{
			Logger.e(this.getClass().getName(), "an exception occured");
		}
		finally
		{
			close();
		}
		return isSuccessfull;
	}
	
	// Open the database connection.
	private FavouriteTableAdapter open() throws SQLException, NullPointerException {
		// getInstance returns a new helper on every call, so each open() works with its own
		// helper, which the matching close() releases.
		dbHelper = ChopperExchangeDatabaseHelper.getInstance(context);
		// The first time the database file is opened, this triggers onCreate, which builds both
		// tables.
		database = dbHelper.getWritableDatabase();
		return this;
	}

	// Close the database connection.
	private void close() {
		// Closing the helper also closes the database taken from it, so database must not be used
		// after this.
		dbHelper.close();
	}

  // Insert the new row in database
    private long insertFavourite(int id, String displayDate, String year, String zip, String city, String regionAbbreviation
    		, String regionId, String regionName, String color, String mileage, String price, String priceQualifier, String vin, String model1, String model2
    		, String makeIsAmericanVtwin, String makeId, String makeName, String modelId, String modelName, String conditionIsNew, String videoEmbedHtml
    		, String description, String phone, String email, double longitude, double latitude, String dealerId, String clientId, String stockNumber
    		, String name, String priceQualifierShort, String mangledPhone, String showcased, String company, String OnCdn, String imageUrl
    		, String imageWidth, String imageHeight) throws SQLiteConstraintException, Exception {

    	long rowId = 0;
		ContentValues initialValues = createContentValues(id, displayDate, year, zip, city, regionAbbreviation, regionId, regionName, color, mileage
				, price, priceQualifier, vin, model1, model2, makeIsAmericanVtwin, makeId, makeName, conditionIsNew, modelId, modelName, videoEmbedHtml
				, description, phone, email, longitude, latitude, dealerId, clientId, stockNumber, name, priceQualifierShort, mangledPhone
				, showcased, company, OnCdn, imageUrl, imageWidth, imageHeight);
		// insert reports a failure, such as a repeated _id, by returning -1 instead of throwing.
		rowId = database.insert(TABLE_FAVOURITE, null, initialValues);
		
		// Turning -1 into an exception lets insertFavorite tell a constraint failure apart from
		// other errors.
		if(rowId == -1)
			throw new SQLiteConstraintException();
		
		return rowId;
    }

    // Delete the selected row from database.
    private boolean deleteFavourite(String choppperID) {
        // The id is an int's decimal text, so the where clause holds only digits and possibly a
        // minus sign.
        return database.delete(TABLE_FAVOURITE, "_id=" + choppperID, null) > 0;
    }

    // Create the content values for the row to be inserted in database.
    private ContentValues createContentValues(int id, String displayDate, String year, String zip, String city
    		, String regionAbbreviation, String regionId, String regionName, String color, String mileage, String price, String priceQualifier, String vin
    		, String model1, String model2, String makeIsAmericanVtwin, String makeId, String makeName, String conditionIsNew, String modelId, String modelName
    		, String videoEmbedHtml, String description, String phone, String email, double longitude, double latitude, String dealerId, String clientId
    		, String stockNumber, String name, String priceQualifierShort, String mangledPhone, String showcased, String company, String OnCdn, String imageUrl
    		, String imageWidth, String imageHeight) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("displayDate", displayDate);
        values.put("year", year);
        values.put("zip", zip);
        values.put("city", city);
        values.put("regionAbbreviation", regionAbbreviation);
        values.put("regionId", regionId);
        values.put("regionName", regionName);
        values.put("color", color);
        values.put("mileage", mileage);
        values.put("price", price);
        values.put("priceQualifier", priceQualifier);
        values.put("vin", vin);
        values.put("model1", model1);
        values.put("model2", model2);
        values.put("makeIsAmericanVtwin", makeIsAmericanVtwin);
        values.put("makeId", makeId);
        values.put("makeName", makeName);
        values.put("conditionIsNew", conditionIsNew);
        values.put("modelId", modelId);
        values.put("modelName", modelName);
        values.put("videoEmbedHtml", videoEmbedHtml);
        values.put("description", description);
        values.put("phone", phone);
        values.put("email", email);
        // Stored as doubles in the FLOAT columns.
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("dealerId", dealerId);
        values.put("clientId", clientId);
        values.put("stockNumber", stockNumber);
        values.put("name", name);
        values.put("priceQualifierShort", priceQualifierShort);
        values.put("mangledPhone", mangledPhone);
        values.put("showcased", showcased);
        values.put("company", company);
        values.put("OnCdn", OnCdn);
        values.put("imageUrl", imageUrl);
        values.put("imageWidth", imageWidth);
        values.put("imageHeight", imageHeight);
        
        // Current time in milliseconds since the epoch. fetchAllFavourite sorts on it, so the
        // latest insert is listed first.
        Date insertTimeStamp=new Date();
		values.put("timestamp", insertTimeStamp.getTime());

        return values;
    }

	// Return a Cursor over all favourite choppers, newest first.
	private Cursor fetchAllFavourite() throws SQLException {
	    // Distinct query over every stored column except timestamp, which serves only for the
	    // ordering.
	    Cursor mCursor = database.query(true, TABLE_FAVOURITE, new String[]{"_id",
	    		"displayDate","year","zip","city","regionAbbreviation",
	    		"regionId","regionName","color","mileage","price",
	    		"priceQualifier","vin","model1","model2","makeIsAmericanVtwin",
	    		"makeId","makeName","conditionIsNew","modelId","modelName",
	    		"videoEmbedHtml","description","phone","email","longitude",
	    		"latitude","dealerId","clientId","stockNumber", "name",
	    		"priceQualifierShort","mangledPhone","showcased","company","OnCdn",
	    		"imageUrl","imageWidth","imageHeight"}, null, null, null, null
	      		, "timestamp DESC", null);
	    if (mCursor != null) {
	      // The caller calls moveToFirst again before reading, so this positioning has no effect
	      // on the result.
	      mCursor.moveToFirst();
	    }
	    return mCursor;

  }
	// Return a Cursor over the list of all chopper Id.
  private Cursor fetchFavoriteChoppersId() {
	  
	  // No ordering is requested, so the ids come back in whatever order SQLite returns.
	  Cursor myFavouriteChoppersCursor = database.query(true, TABLE_FAVOURITE, new String[] {"_id"},null, null, null, null, null, null);

	  if (myFavouriteChoppersCursor != null) {
		  myFavouriteChoppersCursor.moveToFirst();
	  }
    return myFavouriteChoppersCursor;

  }
}
