/*
 * Read-only Gson target that pairs a result count with a Make list.
 */
package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MakeResponse {
	
	@SerializedName( "resultCount" )
	private int resultCount;
	
	@SerializedName( "results" )
	private ArrayList<Make> makes;
	
	public int getResultCount() {
		return this.resultCount;
	}
	
	/**
	 * Returns null if the reply lacked "results".
	 */
	public ArrayList<Make> getMakes() {
		return this.makes;
	}

}
