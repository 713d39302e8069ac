package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a question sent to a seller: {"done": true} when the server took it. A missing
 * "done" key leaves this false.
 */
public class AskSellerRespone {

	/**
	 * Set by Gson through the field; there is no setter.
	 */
	@SerializedName( "done" )
	private boolean done;

	/**
	 * @return whether the question was sent
	 */
	public boolean isDone() {
		return done;
	}
}
