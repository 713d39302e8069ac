package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "result" object of a detail request, held under the field name chopper.
 */
public class DetailResponse {
	
	@SerializedName("result")
	private SearchResult chopper;

	/**
	 * @return the chopper
	 */
	public SearchResult getChopper() {
		// Null if the response held no "result".
		return chopper;
	}

	/**
	 * @param chopper the chopper to set
	 */
	public void setChopper(SearchResult chopper) {
		this.chopper = chopper;
	}

}
