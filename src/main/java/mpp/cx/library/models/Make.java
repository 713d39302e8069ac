package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A make holds a list of models, which is set in code and not bound from JSON.
 */
public class Make {
	
	/**
	 * A vehicle make and its models. Values are stored as strings.
	 */
	@SerializedName( "Name" )
	private String name;
	
	@SerializedName( "Id" )
	private String id;
	
	@SerializedName( "IsAmericanVtwin" )
	private String isAmericanVtwin;

	/**
	 * Has no SerializedName, so Gson binds it by the field name "models".
	 */
	private ArrayList<Model> models;
	
	public Make( String isAmericanVtwin, String id, String name ) {
		this.isAmericanVtwin = isAmericanVtwin;
		this.id = id;
		this.name = name;
	}
	
	/**
	 * @param isAmericanVtwin the isAmericanVtwin to set
	 */
	public void setIsAmericanVtwin( String isAmericanVtwin ) {
		this.isAmericanVtwin = isAmericanVtwin;
	}

	/**
	 * @return the isAmericanVtwin
	 */
	public String getIsAmericanVtwin() {
		// A literal "null" string is treated like a missing value and returned as "".
		if( this.isAmericanVtwin != null && !this.isAmericanVtwin.contentEquals("null") )
			return this.isAmericanVtwin;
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
	
	/**
	 * 
	 * @return the models, an empty list if none were set
	 */
	public ArrayList<Model> getModels() {
		// Calling size() on a null list throws, and the catch swaps in an empty list. This makes
		// the getter lazily create the list and keep it, so later additions through the returned
		// list persist.
		try {
			models.size();
		} catch( NullPointerException ex ) {
			models = new ArrayList<Model>();
		}
		return this.models;
	}
	
	public void setModels( ArrayList<Model> models ) {
		this.models = models;
	}

}
