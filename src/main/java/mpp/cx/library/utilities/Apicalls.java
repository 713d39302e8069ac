/*
 * Static helpers that call a listings web API over HTTP and turn its JSON replies into model
 * objects. Each method builds a URL, and sometimes a form body, from its arguments. It then
 * creates its own Apache HTTP client, runs one GET or POST, reads the body with
 * convertStreamToString and maps it with Gson to a response class. Most failures are logged and
 * end as a null or false return, so callers must check the result. The methods keep no state
 * between calls. The search, detail, make, model, image, question and push-notification calls are
 * independent of each other.
 */
package mpp.cx.library.utilities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;

import mpp.cx.library.models.AskSellerRespone;
import mpp.cx.library.models.BikeImage;
import mpp.cx.library.models.BikeImageResponse;
import mpp.cx.library.models.CreatePushNotification;
import mpp.cx.library.models.DeletePushNotification;
import mpp.cx.library.models.DetailResponse;
import mpp.cx.library.models.GCMResgistrationResponse;
import mpp.cx.library.models.Make;
import mpp.cx.library.models.MakeResponse;
import mpp.cx.library.models.Model;
import mpp.cx.library.models.ModelResponse;
import mpp.cx.library.models.NotificationResponse;
import mpp.cx.library.models.Search;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Has no fields and no instances. Every method builds its whole transport per call, so calls can
 * run from different threads without sharing a client or connection.
 */
public class Apicalls {

	/**
	 * Runs a GET on base URL + "/Search/0/0/{searchId}/Json" plus a query built from the filters
	 * that are set, and returns the parsed Search, or null if anything in the request or parse
	 * fails.
	 */
	public static Search fetchSearchResult(Context context, int searchId,int page_no,
			int ttl, String makeId, String modelId, String sortBy, String region,
			String zip, double latitude, double longitude, String radius,
			String fromYear, String toYear) {
		
		final HttpContext localContext = new BasicHttpContext();
		// The page number is always sent first, so the string already starts with "?" and each
		// later filter only adds "&name=value". Example: page_no=2, ttl=0, makeId="5",
		// zip="12345", radius="" gives "?pg=2&id=5&zip=12345&rd=-1".
		String parameters="?pg="+page_no;
		
		
		// A ttl of zero or less is left out of the query.
		if(ttl > 0)
			parameters+="&ttl="+ttl;
		if(makeId!=null && !makeId.contentEquals(""))
			parameters+="&id="+makeId;
		if(modelId!=null && !modelId.contentEquals(""))
			parameters+="&id2="+modelId;
		if(sortBy!=null && !sortBy.contentEquals(""))
			parameters+="&srt="+sortBy;
		if(region!=null && !region.contentEquals(""))
			parameters+="&rg="+region;
		// Location is sent only when both coordinates are nonzero; if either is exactly 0, both
		// are dropped. Here lon is written before lat.
		if(latitude != 0 && longitude !=0){
			parameters+="&lon="+longitude;
			parameters+="&lat="+latitude;
		}
		// The radius is sent only together with a zip; a radius passed without a zip is ignored.
		if(zip!=null && !zip.contentEquals("")){
			parameters+="&zip="+zip;
			// -1 asks for every distance when no radius is chosen.
			String RADIUS=(radius!=null && !radius.contentEquals(""))? radius : "-1";
			parameters+="&rd="+RADIUS;
		}
		if(fromYear!=null && !fromYear.contentEquals(""))
		{
			// A fromYear of "0" is replaced with the fixed lower year 1903. Any other value is
			// passed on as given.
			if(fromYear.equals("0")){
				fromYear = "1903";
			}
			parameters+="&yr1="+fromYear;
		}
		if(toYear!=null && !toYear.contentEquals(""))
		{
			// A toYear of "0" becomes the device calendar's current year plus one, computed on
			// each call. If the calendar reads year Y, the query gets yr2=Y+1.
			if(toYear.equals("0")){
				final Calendar c = Calendar.getInstance();
				int yearToday = c.get(Calendar.YEAR);
				toYear = Integer.toString(yearToday + 1);
				
			}
			parameters+="&yr2="+toYear;
		}
		// This verifier from Apache HttpClient accepts a certificate whose wildcard matches the
		// host at any subdomain depth. The same client setup is repeated in most methods below.
		HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		// This first client only supplies default parameters to the connection manager and to the
		// client that actually runs the request.
		DefaultHttpClient client = new DefaultHttpClient();

		SchemeRegistry registry = new SchemeRegistry();
		// getSocketFactory hands back the library's shared default factory, so setting its
		// verifier here also affects other code that uses that factory.
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		// Only the https scheme on port 443 is registered, so the base URL must use https. A URL
		// with any other scheme fails inside execute and ends in a null result.
		registry.register(new Scheme("https", socketFactory, 443));
		// SingleClientConnManager holds a single connection. That fits here because each call
		// makes its own client for exactly one request.
		SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

		Search searchResponse = null;
		try {
			
			//creating ENDPOINT
			String ENDPOINT	= ApplicationConstant.getBaseURL(context)+"/Search/0/0/"+searchId+"/Json"+parameters;
			Logger.i("endpoint", ENDPOINT);
			// The request is built inside the try, so a searchId or filter value that makes an
			// invalid URI ends in the generic catch and a null result.
			HttpGet httpGet = new HttpGet(ENDPOINT);

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			InputStream inputStream = response.getEntity().getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			// A body whose JSON doesn't fit Search throws JsonParseException or one of its
			// subclasses, which is caught below and leaves searchResponse null.
			searchResponse=gson.fromJson(data, Search.class);

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
		} catch (JsonParseException e) {
			Logger.e("NullPointerException", "Json parse exception");
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
		}

		return searchResponse;
	}
	
	/**
	 * Runs a GET on base URL + "/AppApi/BikeInfo/{chopperId}" and returns the parsed
	 * DetailResponse, or null on a caught failure.
	 */
	public static DetailResponse fetchChopperDetail(Context context, String chopperId) {
		DetailResponse detailResponse = null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT = ApplicationConstant.getBaseURL(context)+"/AppApi/BikeInfo/"+chopperId;
		Logger.i("detail", ENDPOINT);
		// The request is built before the try, so a chopperId that makes an invalid URI throws
		// IllegalArgumentException out to the caller instead of returning null.
		HttpGet httpGet = new HttpGet(ENDPOINT);
		try {
			

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			InputStream inputStream = response.getEntity().getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			detailResponse=gson.fromJson(data, DetailResponse.class);

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
		} catch (JsonParseException e) {
			Logger.e("NullPointerException", "Json parse exception");
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
		}

		return detailResponse;
	}
	
	/**
	 * Reads the stream to its end line by line and closes it in every case. Every method here uses
	 * it to turn a response body into a String for Gson.
	 */
	public static String convertStreamToString(InputStream is) throws IOException
	{
		// Decodes bytes with the platform default charset, through a 100-character buffer.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is) ,100);
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips each line ending and "\n" is added back, so "a\r\nb" becomes
                // "a\nb\n". Every line, including the last, ends with "\n", and an empty stream
                // gives "".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	 Logger.e("IOException", e.getMessage());
        	 // The IOException is rethrown after logging, so the caller's own IOException handler
        	 // runs and no half-read text is returned.
        	 throw e;
        } catch (NullPointerException e) {
       	 // A NullPointerException here is only logged, and the text read up to that point is still
       	 // returned.
       	 Logger.e("NullPointerException", e.getMessage());
        } finally {
            try {
                // The close sits in finally so the stream is released after success, a rethrown
                // read error, or a swallowed one. A failure to close is only logged.
                is.close();
            } catch (IOException e) {
            	 Logger.e("IOException", e.getMessage());
            }
        }
        return sb.toString();
	}
	
	/**
	 * Runs a GET on base URL + "/AppApi/Makes" and returns the list inside MakeResponse, or null
	 * on any caught failure.
	 */
	public static ArrayList<Make> fetchMakes(Context context) {
		ArrayList<Make> makes = null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT = ApplicationConstant.getBaseURL(context)+"/AppApi/Makes";
		HttpGet httpGet = new HttpGet(ENDPOINT);
		try {
			

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			InputStream inputStream = response.getEntity().getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			makes=new ArrayList<Make>();
			String data=convertStreamToString(inputStream);
			MakeResponse makeRes=gson.fromJson(data, MakeResponse.class);
			// If the body parses to null, getMakes throws NullPointerException. If getMakes
			// returns null, the isEmpty call below throws it instead. Either way the catch sets
			// the result to null.
			makes=makeRes.getMakes();
			// The first make's name is logged only when the list has an entry, so an empty list is
			// returned without touching get(0).
			if(!makes.isEmpty())
				Logger.i("Apicall", "**"+makes.get(0).getName());

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
			makes = null;
		} catch (IOException e) {
			// Unlike the other handlers, this one passes the exception itself to android.util.Log,
			// so its stack trace reaches the log.
			Log.e("IOException", "There was an IO Stream related error",e);
			makes = null;
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
			makes = null;
		} catch (JsonParseException e) {
			Logger.e("JsonParseException", "Json Parse Exception");
			makes = null;
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
			makes = null;
		}

		return makes;
	}
	
	
	/**
	 * Runs a GET on base URL + "/AppApi/ModelCategories/{id}" and returns the list inside
	 * ModelResponse, or null on a caught failure. A JSON parse error lands in the generic catch.
	 */
	public static ArrayList<Model> fetchModels(Context context, String id) {
		ArrayList<Model> models = null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT = ApplicationConstant.getBaseURL(context)+"/AppApi/ModelCategories/"+id;
		HttpGet httpGet = new HttpGet(ENDPOINT);
		try {
			

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			InputStream inputStream = response.getEntity().getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			models=new ArrayList<Model>();
			String data=convertStreamToString(inputStream);
			ModelResponse modelRes=gson.fromJson(data, ModelResponse.class);
			// A null ModelResponse throws NullPointerException here and ends as null. A null list
			// from getModels is returned as is.
			models=modelRes.getModels();

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
			models = null;
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
			models = null;
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
			models = null;
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
			models = null;
		}

		return models;
	}
	
	/**
	 * Posts the ask-the-seller form to a fixed host rather than the base URL, using a plain
	 * DefaultHttpClient without the https-only registry. It returns true only when the status is
	 * 200, the body parses, and isDone reports true.
	 */
	public static boolean sendQueryUsingHTTP(String chopperId,String email,String firstName,String lastName,String message, String telephone) {
		boolean response = false;
		String ENDPOINT = "https://listings.example/ForSale/0/0/"+chopperId+"/AskQuestion";
	HttpClient client = new DefaultHttpClient(); 
	HttpContext localContext = new BasicHttpContext(); 
	HttpPost httpPost = new HttpPost(ENDPOINT);
	
    try {
    	
        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The form always starts with xhr=true, followed by the contact fields.
        nameValuePairs.add(new BasicNameValuePair("xhr", "true"));
        nameValuePairs.add(new BasicNameValuePair("Email", email));
        nameValuePairs.add(new BasicNameValuePair("FirstName", firstName));
        // LastName is left out of the form when it is null or empty. The other fields are added
        // whatever their value.
        if(lastName!=null && lastName.length()!= 0)
        	nameValuePairs.add(new BasicNameValuePair("LastName", lastName));
        nameValuePairs.add(new BasicNameValuePair("Message", message));
        nameValuePairs.add(new BasicNameValuePair("Telephone", telephone));
        // The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, an
        // IOException subtype handled by the catch below.
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


        // Execute HTTP Post Request
        HttpResponse res = client.execute(httpPost, localContext);
        // Any status other than 200 leaves response false and skips reading the body.
        if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
        	HttpEntity entity = res.getEntity();
        	InputStream inputStream = entity.getContent();
        	String data=convertStreamToString(inputStream);
        	Logger.i("query", "response: "+data);
        	Gson gson=new Gson();
        	// The inner catch turns a parse error into a false result. A body that parses to null
        	// instead throws NullPointerException on isDone, which the outer handler catches.
        	try{
        		AskSellerRespone askSellerRespone=gson.fromJson(data, AskSellerRespone.class);
                response  = askSellerRespone.isDone();
        	}
        	catch (JsonParseException e) {
				Logger.e("JsonParseException ", "Unexpected Data");
			}
		}

    } catch (ClientProtocolException e) {
    	Logger.e("ClientProtocolException", "There was a protocol based error");
    } catch (IOException e) {
		Logger.e("IOException", "There was an IO Stream related error");
	} catch (NullPointerException e) {
		// There is no catch for Exception, so runtime errors other than NullPointerException and
		// JsonParseException reach the caller.
		Logger.e("NullPointerException", "Null pointer exception");
	}
    Logger.i("query", "response: "+response);
	return response;
	}
	
	
	/**
	 * Posts the same form as sendQueryUsingHTTP, but to base URL +
	 * "/ForSale/0/0/{chopperId}/AskQuestion" through the https-only client. It parses the reply
	 * whatever the HTTP status.
	 */
	public static boolean sendQuery(Context context,String chopperId,String email, String firstName, String lastName,String message, String telephone) {
		String ENDPOINT	= ApplicationConstant.getBaseURL(context)+"/ForSale/0/0/"+chopperId+"/AskQuestion";
		boolean response = false;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		// The request is built outside the try, so a chopperId that makes an invalid URI throws
		// IllegalArgumentException out of this method.
		HttpPost httpPost = new HttpPost(ENDPOINT);
		try {
			
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("xhr", "true"));
	        nameValuePairs.add(new BasicNameValuePair("Email", email));
	        nameValuePairs.add(new BasicNameValuePair("FirstName", firstName));
	        if(lastName!=null && lastName.length()!= 0)
	        	nameValuePairs.add(new BasicNameValuePair("LastName", lastName));
	        nameValuePairs.add(new BasicNameValuePair("Message", message));
	        nameValuePairs.add(new BasicNameValuePair("Telephone", telephone));
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			

			// Making HTTP Request
			HttpResponse httpResponse = httpClient.execute(httpPost,localContext);

			// Getting the response into an InputStream
			InputStream inputStream = httpResponse.getEntity().getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			Logger.i("query", "response: "+data);
		    AskSellerRespone askSellerRespone=gson.fromJson(data, AskSellerRespone.class);
		    // A body that parses to null throws NullPointerException on isDone and leaves response
		    // false.
		    response  = askSellerRespone.isDone();

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
		}
		Logger.i("query", "response: "+response);

		return response;
	}
	
	
	/**
	 * Runs a GET on base URL + "/AppApi/BikeImages/{chopperId}" and returns
	 * BikeImageResponse.getResults(), or null on a caught failure.
	 */
	public static ArrayList<BikeImage> fetchBikeImages(Context context, String chopperId) {
		ArrayList<BikeImage> bikeImages = null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT = ApplicationConstant.getBaseURL(context)+"/AppApi/BikeImages/"+chopperId;
		HttpGet httpGet = new HttpGet(ENDPOINT);
		try {
			

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			InputStream inputStream = response.getEntity().getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			bikeImages=new ArrayList<BikeImage>();
			String data=convertStreamToString(inputStream);
			BikeImageResponse imageRes=gson.fromJson(data, BikeImageResponse.class);
			// A null BikeImageResponse throws NullPointerException here, which the catch turns
			// into a null return.
			bikeImages=imageRes.getResults();

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
			bikeImages = null;
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
			bikeImages = null;
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
			bikeImages = null;
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
			bikeImages = null;
		}

		return bikeImages;
	}
	
	/**
	 * Builds a query from the alert filters and runs a GET on base URL +
	 * "/AppApi/CreatePushNotification". It returns the parsed CreatePushNotification, or null on
	 * any caught failure.
	 */
	public static CreatePushNotification createNotfication(Context context,double lat,double lon,String modelId,String makeId,String deviceId,String year1,String year2,String regId) {
		String ENDPOINT	= ApplicationConstant.getBaseURL(context)+"/AppApi/CreatePushNotification";
		// The deviceId key is always sent, even with no value. Example: deviceId="" and makeId="7"
		// give "?deviceId=&makeId=7".
		String parameters="?deviceId=";
		
		if(deviceId!=null && !deviceId.contentEquals(""))
			parameters+=deviceId;
		if(makeId!=null && !makeId.contentEquals(""))
			parameters+="&makeId="+makeId;		
		if(modelId!=null && !modelId.contentEquals(""))
			parameters+="&modelId="+modelId;
		// Both coordinates must be nonzero to be sent. Here lat is written before lon, the reverse
		// of the search query.
		if(lat != 0 && lon !=0){
			parameters+="&lat="+lat;
			parameters+="&lon="+lon;
		}
		if(year1!=null && !year1.contentEquals(""))
		{
			// The same year rules as the search apply: "0" becomes 1903 for the lower bound, and
			// the current year plus one for the upper bound.
			if(year1.contentEquals("0"))
				year1="1903";
			parameters+="&yr1="+year1;
		}
		if(year2!=null && !year2.contentEquals(""))
		{
			if(year2.equals("0")){
				final Calendar c = Calendar.getInstance();
				int yearToday = c.get(Calendar.YEAR);
				year2 = Integer.toString(yearToday + 1);
				
			}
			parameters+="&yr2="+year2;
		}
		// regId is appended in every case, after all optional filters.
		parameters+="&regId="+regId;
		ENDPOINT += parameters;
		Logger.i("endpoint", ENDPOINT);
		CreatePushNotification createpush=null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		// The request is built before the try, so an argument that makes an invalid URI throws
		// IllegalArgumentException to the caller.
		HttpGet httpget = new HttpGet(ENDPOINT);
		try {
			

			// Making HTTP Request
			Logger.i("at try Url", "**"+ENDPOINT);
			HttpResponse response = httpClient.execute(httpget,localContext);
			Logger.i("at try response","**"+response);
			
			// Getting the response into an InputStream
			HttpEntity entity=response.getEntity();
			Logger.i("at try response entity", "**"+entity);
			InputStream inputStream = entity.getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			Logger.i("at apicall", "**"+data);
			createpush=gson.fromJson(data, CreatePushNotification.class);
			// If the body parses to null, getPushId throws NullPointerException, and the catch
			// turns the result into null.
			Logger.i("at apicall createpush", "**"+createpush.getPushId());
			
		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
			createpush = null;
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
			createpush = null;
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
			createpush = null;
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
			createpush = null;
		}

		return createpush;
	}
	
	/**
	 * Runs a GET on base URL + "/AppApi/DeletePushNotification" with deviceId, pushId and regId
	 * always sent in that order. It returns the parsed reply, or null when the request or parse
	 * fails.
	 */
	public static DeletePushNotification deleteNotfication(Context context,String device_id,String push_id,String regId) {
		DeletePushNotification deletepush = null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT	= ApplicationConstant.getBaseURL(context)+"/AppApi/DeletePushNotification";
		String parameters = "?deviceId="+device_id+"&pushId="+push_id+"&regId="+regId;
		ENDPOINT += parameters;
		Logger.i("url", "**"+ENDPOINT);
		HttpGet httpGet = new HttpGet(ENDPOINT);
		
		try {
			

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			HttpEntity entity=response.getEntity();
			InputStream inputStream = entity.getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			// deletepush is assigned only as the last step of the try, so any earlier failure
			// leaves it null without a reset in the catches.
			deletepush=gson.fromJson(data, DeletePushNotification.class);
			

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
		}

		return deletepush;
	}
	
	/**
	 * Runs a GET on base URL + "/AppApi/GetPushNotificationBikes" with deviceId, pushId, noteId
	 * and regId, all sent every time. It returns the parsed NotificationResponse, or null on a
	 * caught failure.
	 */
	public static NotificationResponse getBikesForNotfication(Context context,String device_id,String push_id,String noteId,String regId) {
		NotificationResponse notificationResponse = null;
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT	= ApplicationConstant.getBaseURL(context)+"/AppApi/GetPushNotificationBikes";
		String parameters="?deviceId="+device_id+"&pushId="+push_id+"&noteId="+noteId+"&regId="+regId;
		ENDPOINT += parameters;
		Logger.i("ENDPOINT", ENDPOINT);
		HttpGet httpGet = new HttpGet(ENDPOINT);
		try {
			

			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);

			// Getting the response into an InputStream
			HttpEntity entity=response.getEntity();
			InputStream inputStream = entity.getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			notificationResponse=gson.fromJson(data, NotificationResponse.class);
			

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception");
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
		}

		return notificationResponse;
	}
	
	/**
	 * Sends the given registration id, as the deviceId parameter, together with an account e-mail
	 * to base URL + "/AppApi/CreatePushRegistration". The context comes second here, unlike in the
	 * other methods.
	 */
	public static GCMResgistrationResponse sendRegistrationId(String GCMRegistrationId,Context context) {

		// Use the first device account whose name looks like an e-mail address
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(context).getAccounts();
		// Stays empty when no account name matches the pattern, and is then sent as an empty email
		// value.
		String email = "";
		for (Account account : accounts) {
		    if (emailPattern.matcher(account.name).matches()) {
		        email = account.name;
		        Logger.i("email", "email "+email);
		        break;
		    }
		}
		final HttpContext localContext = new BasicHttpContext();
		

		HostnameVerifier           hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		DefaultHttpClient          client           = new DefaultHttpClient();

		SchemeRegistry             registry         = new SchemeRegistry();
		SSLSocketFactory           socketFactory    = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager    mgr              = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient          httpClient       = new DefaultHttpClient(mgr, client.getParams());

		String ENDPOINT	= ApplicationConstant.getBaseURL(context)+"/AppApi/CreatePushRegistration";
		// Uri.encode escapes the email but keeps "@" as listed in its allowed characters, so a
		// space in the name becomes %20 while the "@" stays literal. The registration id is
		// appended without encoding.
		String parameters="?deviceId="+GCMRegistrationId+"&email="+Uri.encode(email, "@");
		ENDPOINT += parameters;
		Logger.i("ENDPOINT", ENDPOINT);
		HttpGet httpGet = new HttpGet(ENDPOINT);
		GCMResgistrationResponse resgistrationResponse = null;
		try {
			
			// Making HTTP Request
			HttpResponse response = httpClient.execute(httpGet,localContext);
			
			// Getting the response into an InputStream
			HttpEntity entity=response.getEntity();
			InputStream inputStream = entity.getContent();
			// Reading string from the Input Stream
			Gson gson=new Gson();
			String data=convertStreamToString(inputStream);
			Logger.i("response for REGISTRATION", data);
			// A parse error or a null parse both leave the result null. The caller must check
			// before reading the registration reply.
			resgistrationResponse=gson.fromJson(data, GCMResgistrationResponse.class);
			

		} catch (ClientProtocolException e) {
			Logger.e("ClientProtocolException", "There was a protocol based error");
		} catch (IOException e) {
			Logger.e("IOException", "There was an IO Stream related error");
		} catch (NullPointerException e) {
			Logger.e("NullPointerException", "Null pointer exception"+e.getMessage());
		} catch (JsonParseException e) {
			Logger.e("NullPointerException", "Json Parse Exception");
		} catch (Exception e) {
			Logger.e("Exception", "Generic exception");
		}

		return resgistrationResponse;
	}
	
}
