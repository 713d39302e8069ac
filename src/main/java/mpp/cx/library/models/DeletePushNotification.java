package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Response to deleting a push notification. Unlike the create response, pushId is an int, and
 * "deleted" maps to a string.
 */
public class DeletePushNotification {

	@SerializedName("pushId")
	private int pushId;
	
	@SerializedName("deleted")
	private String isDeleted;
	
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
	 * @param isDeleted the isDeleted to set
	 */
	public void setIsDeleted( String isDeleted ) {
		this.isDeleted = isDeleted;
	}

	/**
	 * @return the isDeleted
	 */
	public String getIsDeleted() {
		return isDeleted;
	}
	
	
}
