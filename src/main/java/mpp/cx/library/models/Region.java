package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * The state (region) of a listing, bound from the "Region" object of a search result. Missing
 * or "null" strings read as "".
 */
public class Region {

	@SerializedName( "Abbreviation" )
	private String abbreviation;

	@SerializedName( "Id" )
	private String id;

	@SerializedName( "Name" )
	private String name;

	/**
	 * Values are kept as given; the getters map null and "null" to "" when read.
	 */
	public Region( String abbreviation, String id, String name ) {
		this.abbreviation = abbreviation;
		this.id = id;
		this.name = name;
	}

	/**
	 * @return the abbreviation, e.g. "CA"
	 */
	public String getAbbreviation() {
		// Only the exact lowercase text "null" counts as missing; "NULL" is returned as it is.
		if( this.abbreviation != null && !this.abbreviation.contentEquals("null") )
			return this.abbreviation;
		else
			return "";
	}

	/**
	 * @return the id
	 */
	public String getId() {
		if( this.id != null && !this.id.contentEquals("null") )
			return this.id;
		else
			return "";
	}

	/**
	 * @return the name
	 */
	public String getName() {
		if( this.name != null && !this.name.contentEquals("null") )
			return this.name;
		else
			return "";
	}
}
