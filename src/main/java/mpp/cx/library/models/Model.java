package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * A model of one make for one year, with two model name parts. Missing or "null" strings read as
 * "".
 */
public class Model {
	
	/**
	 * A vehicle model belonging to a make. Values are stored as strings.
	 */
	
	@SerializedName( "Name" )
	private String name;

	@SerializedName( "Id" )
	private String id;

	@SerializedName( "Year" )
	private String year;
	
	@SerializedName( "Model2" )
	private String model2;
	
	@SerializedName( "Model1" )
	private String model1;
	
	/**
	 * This nested make is bound from the "Make" key; getMake can return null because it is not
	 * defaulted.
	 */
	@SerializedName( "Make" )
	private Make make;
	
	public Model( String model1, String model2, Make make, String id, String name ) {
		this.model1 = model1;
		this.model2 = model2;
		this.make = make;
		this.id = id;
		this.name = name;
	}
	
	/**
	 * @param model1 the model1 to set
	 */
	public void setModel1( String model1 ) {
		this.model1 = model1;
	}

	/**
	 * @return the model1
	 */
	public String getModel1() {
		if( this.model1 != null && !this.model1.contentEquals("null") )
			return this.model1;
		else
			return "";
	}

	/**
	 * @param model2 the model2 to set
	 */
	public void setModel2( String model2 ) {
		this.model2 = model2;
	}

	/**
	 * @return the model2
	 */
	public String getModel2() {
		if( this.model2 != null && !this.model2.contentEquals("null") )
			return this.model2;
		else
			return "";
	}

	/**
	 * @return the make
	 */
	public Make getMake() {
		return make;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear( String year ) {
		this.year = year;
	}

	/**
	 * @return the year
	 */
	public String getYear() {
		// The year is text; an absent value gives "", so callers must guard before parsing.
		if( this.year != null && !this.year.contentEquals("null") )
			return this.year;
		else
			return "";
	}

	/**
	 * @param id the id to set
	 */
	public void setId( String id ) {
		this.id = id;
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
	 * @param name the name to set
	 */
	public void setName( String name ) {
		this.name = name;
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
