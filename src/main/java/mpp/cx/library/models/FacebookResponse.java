package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Graph API reply to a wall post: {"id": "..."} when posted, {"error": {"message": "..."}}
 * when not. Whichever part is absent stays null.
 */
public class FacebookResponse {

	@SerializedName( "id" )
	private String id;

	/**
	 * Check this first: on an error reply id stays null, and on success this stays null.
	 */
	@SerializedName( "error" )
	private GraphError error;

	/**
	 * @return the id of the new post
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the error, null when the post succeeded
	 */
	public GraphError getError() {
		return error;
	}

	/**
	 * The "error" object of a Graph reply.
	 */
	public static class GraphError {

		/**
		 * Null when the "error" object has no "message" key.
		 */
		@SerializedName( "message" )
		private String message;

		/**
		 * @return the message
		 */
		public String getMessage() {
			return message;
		}
	}
}
