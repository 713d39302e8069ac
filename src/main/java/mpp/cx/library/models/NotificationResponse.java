package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Results of a push notification query. The matches use the same SearchResult type as searches.
 */
public class NotificationResponse {

	@SerializedName("pushId")
	private int pushId;
	
	/**
	 * resultCount is read from the JSON and may not match the size of results.
	 */
	@SerializedName("resultCount")
	private int resultCount;
	
	@SerializedName("results")
	private ArrayList<SearchResult> results;
	
	@SerializedName("debug")
	private String debug;

	/**
	 * @param pushId the pushId to set
	 */
	public void setPushId( int pushId ) {
		this.pushId = pushId;
	}

	/**
	 * @return the pushId
	 */
	public int getPushId() {
		return pushId;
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
		// Null when "results" is absent; no setter exists, so only Gson fills this list.
		return results;
	}
	
}
