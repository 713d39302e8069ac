/*
 * Read-only Gson target that pairs a result count with a Model list.
 */
package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelResponse {
	
	@SerializedName( "resultCount" )
	private int resultCount;
	
	@SerializedName( "results" )
	private ArrayList<Model> models;
	
	/**
	 * Stays 0 when the reply omits "resultCount".
	 */
	public int getResultCount() {
		return this.resultCount;
	}
	
	public ArrayList<Model> getModels() {
		return this.models;
	}

}
