/*
 * Gson target for a reply that carries a result count and a list of BikeImage entries.
 */
package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BikeImageResponse {

	@SerializedName( "resultCount" )
	private int resultCount;

	@SerializedName( "results" )
	private ArrayList<BikeImage> results;

	public void setResults( ArrayList<BikeImage> results ) {
		this.results = results;
	}

	/**
	 * Null when the reply had no "results" key.
	 */
	public ArrayList<BikeImage> getResults() {
		return results;
	}
}
