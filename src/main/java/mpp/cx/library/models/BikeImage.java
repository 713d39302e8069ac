package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one bike image. Every value, including sizes and flags, is kept as a string, and
 * each getter returns "" instead of null or the literal text "null".
 */
public class BikeImage {

	@SerializedName("Name")
	private String name;
	
	@SerializedName("ClientId")
	private String clientId;
	
	@SerializedName("DealerId")
	private String dealerId;
	
	@SerializedName("Height")
	private String height;
	
	@SerializedName("IsMainImage")
	private String isMainImage;
	
	@SerializedName("ImgUrl")
	private String imgUrl;
	
	@SerializedName("InventoryId")
	private String inventoryId;
	
	@SerializedName("PartId")
	private String partId;
	
	@SerializedName("Width")
	private String width;
	
	@SerializedName("OnCdn")
	private String onCdn;
	
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		// A stored "null" string counts as absent, so callers never have to null-check and never
		// show the word "null".
		if( this.name != null && !this.name.contentEquals("null") )
			return this.name;
		else
			return "";
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * @return the clientId
	 */
	public String getClientId() {
		if( this.clientId != null && !this.clientId.contentEquals("null") )
			return this.clientId;
		else
			return "";
	}

	/**
	 * @param dealerId the dealerId to set
	 */
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	/**
	 * @return the dealerId
	 */
	public String getDealerId() {
		if( this.dealerId != null && !this.dealerId.contentEquals("null") )
			return this.dealerId;
		else
			return "";
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		// Height is text, so callers must parse it themselves; an absent value comes back as "",
		// which does not parse as a number.
		if( this.height != null && !this.height.contentEquals("null") )
			return this.height;
		else
			return "";
	}

	/**
	 * @param isMainImage the isMainImage to set
	 */
	public void setIsMainImage(String isMainImage) {
		this.isMainImage = isMainImage;
	}

	/**
	 * @return the isMainImage
	 */
	public String getIsMainImage() {
		// The flag is text, not a boolean; an absent value comes back as "", so callers must
		// decide how to treat it.
		if( this.isMainImage != null && !this.isMainImage.contentEquals("null") )
			return this.isMainImage;
		else
			return "";
	}

	/**
	 * @param imgUrl the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		if( this.imgUrl != null && !this.imgUrl.contentEquals("null") )
			return this.imgUrl;
		else
			return "";
	}

	/**
	 * @param inventoryId the inventoryId to set
	 */
	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	/**
	 * @return the inventoryId
	 */
	public String getInventoryId() {
		if( this.inventoryId != null && !this.inventoryId.contentEquals("null") )
			return this.inventoryId;
		else
			return "";
	}

	/**
	 * @param partId the partId to set
	 */
	public void setPartId(String partId) {
		this.partId = partId;
	}

	/**
	 * @return the partId
	 */
	public String getPartId() {
		if( this.partId != null && !this.partId.contentEquals("null") )
			return this.partId;
		else
			return "";
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		if( this.width != null && !this.width.contentEquals("null") )
			return this.width;
		else
			return "";
	}

	/**
	 * @param onCdn the onCdn to set
	 */
	public void setOnCdn(String onCdn) {
		this.onCdn = onCdn;
	}

	/**
	 * @return the onCdn
	 */
	public String getOnCdn() {
		if( this.onCdn != null && !this.onCdn.contentEquals("null") )
			return this.onCdn;
		else
			return "";
	}
}
