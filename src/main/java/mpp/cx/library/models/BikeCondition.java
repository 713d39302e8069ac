package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Condition of a listed bike, bound from the "Condition" object of a search result. Not final,
 * because SearchResult.setCondition casts a Condition to it.
 */
public class BikeCondition {

	/**
	 * A missing "IsNew" key leaves this false, so the bike reads as used.
	 */
	@SerializedName( "IsNew" )
	private boolean isNew;

	/**
	 * For building a condition in code; Gson sets isNew through the field, not through this.
	 */
	public BikeCondition( boolean isNew ) {
		this.isNew = isNew;
	}

	/**
	 * @return whether the bike is new
	 */
	public boolean isNew() {
		return isNew;
	}

	/**
	 * @return "New" or "Used", as the detail screen shows it
	 */
	@Override
	public String toString() {
		// The only two values this returns.
		return isNew ? "New" : "Used";
	}
}
