/*
 * Gson maps the pushId, resultCount and debug JSON keys onto these private fields.
 */
package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

public class GetPushNotification {
 
	@SerializedName("pushId")
	private int pushId;
	
	@SerializedName("resultCount")
	private String resultCount;
	
	@SerializedName("debug")
	private String debug;
}
