package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response to a search. searchId and resultCount default to 0 when their keys are missing.
 */
public class Search {
	
	@SerializedName("searchId")
	private int searchId;
	
	@SerializedName("resultCount")
	private int resultCount;
	
	@SerializedName("results")
	private ArrayList<SearchResult> results;
	
	@SerializedName("debug")
	private String debug;

	/**
	 * @param searchId the searchId to set
	 */
	public void setSearchId( int searchId ) {
		this.searchId = searchId;
	}

	/**
	 * @return the searchId
	 */
	public int getSearchId() {
		return searchId;
	}

	/**
	 * @param resultCount the resultCount to set
	 */
	public void setResultCount( int resultCount ) {
		this.resultCount = resultCount;
	}

	/**
	 * @return the resultCount
	 */
	public int getResultCount() {
		return resultCount;
	}

	/**
	 * @return the results
	 */
	public ArrayList<SearchResult> getResults() {
		// Null if the response had no "results"; callers should check before iterating.
		return results;
	}
	
}
