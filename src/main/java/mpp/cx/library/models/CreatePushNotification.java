package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Response to creating a push notification; pushId here is a string.
 */
public class CreatePushNotification {
	
	@SerializedName("pushId")
	private String pushId;
	
	@SerializedName("debug")
	private String debug;

	/**
	 * @param pushId the pushId to set
	 */
	public void setPushId( String pushId ) {
		this.pushId = pushId;
	}

	/**
	 * @return the pushId
	 */
	public String getPushId() {
		return pushId;
	}
	
}
