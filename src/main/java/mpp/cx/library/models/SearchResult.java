/*
 * Holds one listing from a search feed, filled either by Gson from the JSON keys named in each
 * SerializedName, or by the constructor from flat strings, which builds the nested Region, Make,
 * Model and BikeCondition objects itself. Most String getters turn a null field or the literal
 * text "null" into an empty string, so callers can show values directly; getPrice falls back to
 * "Call" and getZip returns the raw field. Latitude and longitude are kept as doubles, and a parse
 * failure in the constructor sets both to zero. The isFavorite and hasDetail flags carry app-side
 * state set through their setters and have no SerializedName key.
 */
package mpp.cx.library.models;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.locks.Condition;

/**
 * Instances are also held in Cache's search result list, where setChopperDetail replaces one entry
 * by its index.
 */
public class SearchResult {
	/* ** VARIABLES */
	@SerializedName("DisplayDate")
	private String displayDate;
	/**
	 * Year is stored as text, like mileage, price and the image sizes, so no numeric parsing
	 * happens on these fields and getters return them as received.
	 */
	@SerializedName("Year")
	private String year;
	@SerializedName("City")
	private String city;
	@SerializedName("Region")
	private Region region;
	@SerializedName("Color")
	private String color;
	@SerializedName("Mileage")
	private String mileage;
	@SerializedName("Price")
	private String price;
	@SerializedName("PriceQualifier")
	private String priceQualifier;
	@SerializedName("Vin")
	private String vin;
	@SerializedName("Model")
	private Model model;
	@SerializedName("Make")
	private Make make;
	@SerializedName("Condition")
	private BikeCondition condition;
	@SerializedName("VideoEmbedHtml")
	private String videoEmbedHtml;
	@SerializedName("Description")
	private String description;
	@SerializedName("Phone")
	private String phone;
	@SerializedName("Email")
	private String email;
	/**
	 * Latitude and longitude are primitives, so when Gson finds no key for them they keep 0.0, the
	 * same value the constructor uses after a parse failure.
	 */
	@SerializedName("Latitude")
	private double latitude;
	@SerializedName("Longitude")
	private double longitude;
	@SerializedName("DealerId")
	private String dealerId;
	@SerializedName("ClientId")
	private String clientId;
	@SerializedName("StockNumber")
	private String stockNumber;
	@SerializedName("Id")
	private String id;
	@SerializedName("Name")
	private String name;
	@SerializedName("PriceQualifierShort")
	private String priceQualifierShort;
	@SerializedName("MangledPhone")
	private String mangledPhone;
	@SerializedName("Showcased")
	private String showcased;
	@SerializedName("Company")
	private String company;
	@SerializedName("Model1")
	private String model1;
	@SerializedName("Model2Display")
	private String model2Display;
	@SerializedName("OnCdn")
	private String onCdn;
	@SerializedName("ImageUrl")
	private String imageUrl;
	@SerializedName("ImageWidth")
	private String imageWidth;
	@SerializedName("ImageHeight")
	private String imageHeight;
    @SerializedName("Front")
	private String front;
    @SerializedName("Featured")
	private String featured;
    @SerializedName("Highlighted")
	private String highlighted;
    @SerializedName("UntilSold")
	private String untilSold;
    @SerializedName("IsSold")
	private String isSold;
    @SerializedName("Zip")
    private String zip;
    /**
     * No SerializedName is given, so this is app-side state; it stays false until setFavorite
     * changes it.
     */
    private boolean isFavorite = false;
    /**
     * Records whether this entry has been given detail data; it stays false until setHasDetail is
     * called.
     */
    private boolean hasDetail = false;

	/* ** CONSTRUCTOR */
	public SearchResult(String id, String displayDate, String year, String zip,
						String city, String regionAbbreviation, String regionId,
						String regionName, String color, String mileage,
						String price, String priceQualifier, String vin,
						String model1, String model2, String makeIsAmericanVtwin,
						String makeId, String makeName, String conditionIsNew,
						String modelId, String modelName, String videoEmbedHtml,
						String description, String phone, String email,
						String latitude, String longitude,
						String dealerId, String clientId, String stockNumber,
						String name, String priceQualifierShort,
						String mangledPhone, String showcased, String company, String onCDN, String imageUrl, String imageWidth, String imageHeight) {
		// Every value arrives as a String, including the condition flag and the coordinates, and
		// each plain field stores the given reference; the nested objects below are built from
		// groups of these parameters.
		this.displayDate = displayDate;
		this.year = year;
		this.city= city;
		// The three region parameters become one Region object, passed in the order abbreviation,
		// id, name.
		this.region = new Region(regionAbbreviation, regionId, regionName);
		this.color = color;
		this.mileage = mileage;
		this.price = price;
		this.priceQualifier = priceQualifier;
		this.vin = vin;
		// make is built before model because the Model constructor receives this same Make
		// instance, so the listing and its model share one object.
		this.make = new Make(makeIsAmericanVtwin, makeId, makeName);
        // model1 and model2 go only into the Model object; the model1 field itself is not set by
        // this constructor.
        this.model = new Model(model1, model2, make, modelId, modelName);
		// Boolean.parseBoolean yields true only for "true" in any letter case; "1", "yes", an
		// empty string or null all give false.
		this.condition = new BikeCondition(Boolean.parseBoolean(conditionIsNew));
		this.videoEmbedHtml = videoEmbedHtml;
		this.description = description;
		this.phone = phone;
		this.email = email;
        try {
            // If latitude parses but longitude does not, the catch still resets both, so a pair
            // such as "41.5" and "abc" ends as 0.0 and 0.0 rather than half a location.
            this.latitude = Double.parseDouble(latitude);
            this.longitude = Double.parseDouble(longitude);
        } catch (NumberFormatException nfe) {
            this.latitude = 0.0;
            this.longitude = 0.0;
        }
		this.dealerId = dealerId;
		this.clientId = clientId;
		this.stockNumber = stockNumber;
		this.id = id;
		this.name = name;
		this.priceQualifierShort = priceQualifierShort;
		this.mangledPhone = mangledPhone;
		this.showcased = showcased;
		this.company = company;
		// The constructor has no parameters for front, featured, highlighted, untilSold, isSold or
		// model2Display; those stay null until a setter or Gson fills them.
		this.zip = zip;
		// The parameter onCDN feeds the field onCdn, which Gson maps from the OnCdn key.
		this.onCdn = onCDN;
		this.imageUrl = imageUrl;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public String getDisplayDate() {
		// Pattern shared by most getters: a null field or the exact text "null" gives an empty
		// string. contentEquals is case-sensitive, so "NULL" or blank text is returned unchanged.
		return this.displayDate != null && !displayDate.contentEquals("null") ? displayDate : "";
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getYear() {
		return this.year != null && !year.contentEquals("null") ? year : "";
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return this.city != null && !city.contentEquals("null") ? city : "";
	}

	public Region getRegion() {
		return region;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return this.color != null && !color.contentEquals("null") ? color : "";
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getMileage() {
		return this.mileage != null && !mileage.contentEquals("null") ? mileage : "";
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		// Unlike the other getters, an absent price becomes "Call" rather than empty text, so
		// callers get that word instead of a blank.
		return this.price != null && !price.contentEquals("null") ? price : "Call";
	}

	public void setPriceQualifier(String priceQualifier) {
		this.priceQualifier = priceQualifier;
	}

	public String getPriceQualifier() {
		return this.priceQualifier != null && !priceQualifier.contentEquals("null") ? priceQualifier : "";
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getVin() {
		return this.vin != null && !vin.contentEquals("null") ? vin : "";
	}

    public void setModel(Model model) {
		this.model = model;
	}

	/**
	 * Nested objects have no empty fallback: this returns the stored Model, which is null when
	 * Gson found no Model key.
	 */
	public Model getModel() {
		return model;
	}

	public void setCondition(Condition condition) {
		this.condition = (BikeCondition)condition;
	}

	public BikeCondition getCondition() {
		return condition;
	}

	public void setVideoEmbedHtml(String videoEmbedHtml) {
		this.videoEmbedHtml = videoEmbedHtml;
	}

	public String getVideoEmbedHtml() {
		return this.videoEmbedHtml != null && !videoEmbedHtml.contentEquals("null") ? videoEmbedHtml : "";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description != null && !description.contentEquals("null") ? description : "";
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone != null && !phone.contentEquals("null") ? phone : "";
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email != null && !email.contentEquals("null") ? email : "";
	}

	public void setFront(String front) {
		this.front = front;
	}

	public String getFront() {
        return this.front != null && !front.contentEquals("null") ? front : "";
    }

	public void setFeatured(String featured) {
		this.featured = featured;
	}

	public String getFeatured() {
		return this.featured != null && !featured.contentEquals("null") ? featured : "";
	}

	public void setHighlighted(String highlighted) {
		this.highlighted = highlighted;
	}

	public String getHighlighted() {
		return this.highlighted != null && !highlighted.contentEquals("null") ? highlighted : "";
	}

	public void setUntilSold(String untilSold) {
		this.untilSold = untilSold;
	}

	public String getUntilSold() {
		return this.untilSold != null && !untilSold.contentEquals("null") ? untilSold : "";
	}

	public void setIsSold(String isSold) {
		this.isSold = isSold;
	}

	public String getIsSold() {
		return this.isSold != null && !isSold.contentEquals("null") ? isSold : "";
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerId() {
		return this.dealerId != null && !dealerId.contentEquals("null") ? dealerId : "";
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return this.clientId != null && !clientId.contentEquals("null") ? clientId : "";
	}

	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}

	public String getStockNumber() {
		return this.stockNumber != null && !stockNumber.contentEquals("null") ? stockNumber : "";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id != null && !id.contentEquals("null") ? id : "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name != null && !name.contentEquals("null") ? name : "";
	}

	public void setPriceQualifierShort(String priceQualifierShort) {
		this.priceQualifierShort = priceQualifierShort;
	}

	public String getPriceQualifierShort() {
		return this.priceQualifierShort != null && !priceQualifierShort.contentEquals("null") ? priceQualifierShort : "";
	}

	public void setMake(Make make) {
		this.make = make;
	}

	public Make getMake() {
		return make;
	}

	public void setMangledPhone(String mangledPhone) {
		this.mangledPhone = mangledPhone;
	}

	public String getMangledPhone() {
		return this.mangledPhone != null && !mangledPhone.contentEquals("null") ? mangledPhone : "";
	}

	public void setShowcased(String showcased) {
		this.showcased = showcased;
	}

	public String getShowcased() {
		return this.showcased != null && !showcased.contentEquals("null") ? showcased : "";
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return this.company != null && !company.contentEquals("null") ? company : "";
	}

	public void setModel1(String model1) {
		this.model1 = model1;
	}

	public String getModel1() {
		return this.model1 != null && !model1.contentEquals("null") ? model1 : "";
	}

	public void setModel2Display(String model2Display) {
		this.model2Display = model2Display;
	}

	public String getModel2Display() {
		return this.model2Display != null && !model2Display.contentEquals("null") ? model2Display : "";
	}

	public void setOnCdn(String onCdn) {
		this.onCdn = onCdn;
	}

	public String getOnCdn() {
		return this.onCdn != null && !onCdn.contentEquals("null") ? onCdn : "";
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return this.imageUrl != null && !imageUrl.contentEquals("null") ? imageUrl : "";
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getImageWidth() {
		return this.imageWidth != null && !imageWidth.contentEquals("null") ? imageWidth : "";
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getImageHeight() {
		return this.imageHeight != null && !imageHeight.contentEquals("null") ? imageHeight : "";
	}

    /**
     * Coordinates have no fallback, so 0.0 can mean a real zero, a missing key or a value the
     * constructor could not parse.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Unlike the other String getters, a null or "null" zip is returned as it is, so callers must
     * handle null here.
     */
    public String getZip() {
        return this.zip;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isFavorite() {
        return  isFavorite;
    }

    public boolean hasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }
}
