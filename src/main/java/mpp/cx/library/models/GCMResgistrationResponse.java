package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the registration reply. The int regId maps to registrationId, so renaming the
 * field leaves the JSON binding intact.
 */
public class GCMResgistrationResponse {
	/**
	 * Represents the JSON returned by the GCM registration request.
	 */
	
	@SerializedName( "regId" )
	private int registrationId;
	
	/**
	 * The canonical id and the two error fields stay null when the server leaves them out.
	 */
	@SerializedName( "canonicalDeviceId" )
	private String canonicalDeviceId;
	
	@SerializedName( "error" )
	private String error;
	
	@SerializedName( "gcmError" )
	private String gcmError;
	
	/**
	 * A missing "exists" key leaves this false, the default for boolean.
	 */
	@SerializedName( "exists" )
	private boolean exists;
	
	/**
	 * @param regId the regId to set
	 */
	public void setRegistrationId( int regId ) {
		this.registrationId = regId;
	}

	/**
	 * @return the regId
	 */
	public int getRegistrationId() {
		return registrationId;
	}

	/**
	 * @param canonicalDeviceId the canonicalDeviceId to set
	 */
	public void setCanonicalDeviceId( String canonicalDeviceId ) {
		this.canonicalDeviceId = canonicalDeviceId;
	}

	/**
	 * @return the canonicalDeviceId
	 */
	public String getCanonicalDeviceId() {
		return canonicalDeviceId;
	}

	/**
	 * @param error the error to set
	 */
	public void setError( String error ) {
		this.error = error;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param gcmError the gcmError to set
	 */
	public void setGcmError( String gcmError ) {
		this.gcmError = gcmError;
	}

	/**
	 * @return the gcmError
	 */
	public String getGcmError() {
		return gcmError;
	}

	/**
	 * @param exists the exists to set
	 */
	public void setExists( boolean exists ) {
		this.exists = exists;
	}

	/**
	 * @return the exists
	 */
	public boolean isExists() {
		return exists;
	}	
}
