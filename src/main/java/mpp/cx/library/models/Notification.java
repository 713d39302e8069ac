package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * A saved notification filter. Only the make, model, year range and coordinates bind from JSON;
 * the other fields have no SerializedName and are set through the constructor or setters.
 */
public class Notification {

	@SerializedName("make_id")
	private String make_id;
	
	@SerializedName("model_id")
	private String model_id;
		
	@SerializedName("to_year")
	private String to_year;
	
	@SerializedName("from_year")
	private String from_year;
	
	@SerializedName("latitude")
	private String latitude;
	
	@SerializedName("longitude")
	private String longitude;
	
	private String make_name;
	
	private String model_name;
	
	private String zip;
	
    /**
     * The int id is held under the leading-underscore name _id, with accessors set_id and get_id.
     */
    private int _id;
    
    private String push_id;
	
	private String push_received;
	
	private String noteId;

	/**
	 * The arguments are positional strings of the same type, so swapping to_year and from_year, or
	 * make_name and model_name, compiles without error; keep the order in step with the callers.
	 */
	public Notification(  int id, String make_id, String model_id,
						String to_year, String from_year,
						String latitude, String longitude, String make_name, String model_name, String zip, String push_id,
						String push_received, String noteId) {
		this._id = id;
		this.make_id = make_id;
		this.model_id = model_id;
		this.to_year = to_year;
		this.from_year = from_year;
		this.latitude = latitude;
		this.longitude = longitude;
		this.make_name = make_name;
		this.model_name = model_name;
		this.zip = zip;
		this.push_id = push_id;
		this.push_received = push_received;
		this.noteId = noteId;

	}

	/**
	 * @param make_id the make_id to set
	 */
	public void setMake_id( String make_id ) {
		this.make_id = make_id;
	}

	/**
	 * @return the make_id
	 */
	public String getMake_id() {
		return make_id;
	}

	/**
	 * @param model_id the model_id to set
	 */
	public void setModel_id( String model_id ) {
		this.model_id = model_id;
	}

	/**
	 * @return the model_id
	 */
	public String getModel_id() {
		return model_id;
	}

	/**
	 * @param to_year the to_year to set
	 */
	public void setTo_year( String to_year ) {
		this.to_year = to_year;
	}

	/**
	 * @return the to_year
	 */
	public String getTo_year() {
		return to_year;
	}

	/**
	 * @param from_year the from_year to set
	 */
	public void setFrom_year( String from_year ) {
		this.from_year = from_year;
	}

	/**
	 * @return the from_year
	 */
	public String getFrom_year() {
		return from_year;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude( String latitude ) {
		this.latitude = latitude;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude( String longitude ) {
		this.longitude = longitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param make_name the make_name to set
	 */
	public void setMake_name( String make_name ) {
		this.make_name = make_name;
	}

	/**
	 * @return the make_name
	 */
	public String getMake_name() {
		return make_name;
	}

	/**
	 * @param model_name the model_name to set
	 */
	public void setModel_name( String model_name ) {
		this.model_name = model_name;
	}

	/**
	 * @return the model_name
	 */
	public String getModel_name() {
		return model_name;
	}

	/**
	 * @param zip the zip to set
	 */
	public void setZip( String zip ) {
		this.zip = zip;
	}

	/**
	 * @return the zip
	 */
	public String getZip() {
		return zip;
	}

	/**
	 * @param id the id to set
	 */
	public void set_id( int id ) {
		this._id = id;
	}

	/**
	 * @return the id
	 */
	public int get_id() {
		return _id;
	}
	
	/**
	 * @param push_id the push_id to set
	 */
	public void setPush_id( String push_id ) {
		this.push_id = push_id;
	}

	/**
	 * @return the push_id
	 */
	public String getPush_id() {
		return push_id;
	}
	
	/**
	 * @param push_received the push_received to set
	 */
	public void setPush_received( String push_received ) {
		this.push_received = push_received;
	}

	/**
	 * @return the push_received
	 */
	public String getPush_received() {
		return push_received;
	}

	/**
	 * @param noteId the noteId to set
	 */
	public void setNoteId( String noteId ) {
		this.noteId = noteId;
	}

	/**
	 * @return the noteId, or "-1" if it is null or empty
	 */
	public String getNoteId( ) {
		if( this.noteId == null || this.noteId.equals("") )
			return "-1";
		return this.noteId;
	}
}
