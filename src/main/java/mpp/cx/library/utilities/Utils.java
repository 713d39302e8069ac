package mpp.cx.library.utilities;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Common utilities functions Price Phone Distance Mileage Date
 */

public class Utils {

	/**
	 * Copy data from the passed input stream to the output stream.
	 * 
	 * @param inputStream
	 *            source stream
	 * @param outputStream
	 *            destination stream
	 * @throws IOException when a read or write fails, so a cut-off copy is not taken as whole
	 */
	public static void CopyStream(InputStream inputStream,
			OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];

		while (true) {
			// A read may return fewer than buffer.length bytes, so only len bytes are written;
			// -1 marks end of stream.
			int len = inputStream.read(buffer, 0, buffer.length);
			if (len == -1)
				break;
			outputStream.write(buffer, 0, len);
		}
	}

	/**
	 * Returns formatted price Ex: 1234567 -> $1,234,567 In case of NULL value
	 * for price, it returns blank Incase of CALL price, returns Call
	 * 
	 * @param price
	 *            price
	 * @return String formatted price
	 */
	public static String formatPrice(String price) {
		String formattedPrice = "";

		// price null
		if (price == null) {
			return formattedPrice;
		} else if (price.equalsIgnoreCase("Call")) {
			formattedPrice = "Call";
		} else {
			// keeping format consistent by adding comma after every 3 digits
			String[] prices = new StringBuilder(price).reverse().toString()
					.split("(?<=\\G.{3})");
			for (int i = 0; i < prices.length; i++) {
				if (i > 0)
					formattedPrice += ",";
				formattedPrice += prices[i];
			}

			// The input is not checked for digits, so a decimal such as "1234.50" gets commas
			// inside its fraction.
			formattedPrice = new StringBuilder(formattedPrice).reverse()
					.toString();
			// checking for empty price
			if (formattedPrice == null || formattedPrice.trim() == null
					|| formattedPrice.trim().length() == 0)
				formattedPrice = "NA";
			else
				formattedPrice = "$" + formattedPrice;
		}

		return formattedPrice;
	}

	/**
	 * Returns formatted phone # Supports only 7,10 and 11 digit formattings,
	 * other lengths are returned as digits only Ex: 1234567 -> 123-4567 Ex:
	 * 1111234567 -> (111)123-4567
	 * 
	 * @param phone
	 *            phone
	 * @return String formatted phone
	 */
	public static String formatPhone(String phone) {
		String formattedNumber = "";
		if (phone != null && phone.length() != 0) {
			// remove all non-numeric characters
			String PhoneNum = phone.replaceAll("[^\\d]", "");
			switch (PhoneNum.length()) {
			case 7:
				// 1234567 -> 123-4567
				formattedNumber = PhoneNum.substring(0, 3) + "-"
						+ PhoneNum.substring(3);
				break;
			case 10:
				// 1234567890 -> (123)456-7890
				formattedNumber = "(" + PhoneNum.substring(0, 3) + ")"
						+ PhoneNum.substring(3, 6) + "-"
						+ PhoneNum.substring(6);
				break;
			// The leading digit, usually a country code, is dropped, so any 11-digit input prints
			// as a 10-digit number.
			case 11:
				// 11234567890 -> (123)456-7890
				formattedNumber = "(" + PhoneNum.substring(1, 4) + ")"
						+ PhoneNum.substring(4, 7) + "-"
						+ PhoneNum.substring(7);
				break;
			// Other lengths, including 0 after stripping non-digits, return only the digits.
			default:
				formattedNumber = PhoneNum;
				break;
			}
		}
		return formattedNumber;
	}

	/**
	 * Returns distance between 2 latitude longitude Ex: formulae
	 * dist=Math.acos(sin(lat1)*sin(lat2)+cos(lat1)*cos(lat2)*cos(lon1-lon2));
	 * dist -> degree dist=60*dist*1.1515; -> distance in miles
	 * 
	 * @param lat1
	 *            latitude1, lon1 longitude1, lat2 latitude2, lon2 longitude2
	 * @return String formatted distance, blank if any coordinate is 0
	 */
	public static String calculateDistance(double lat1, double lon1,
			double lat2, double lon2) {
		String returnDistance = "";
		// validating given lat and long
		if (lat2 != 0 && lon2 != 0 && lat1 != 0 && lon1 != 0) {
			double theta = lon1 - lon2;
			// Calculating distance
			double dist = Math.sin(degreeToRadian(lat1))
					* Math.sin(degreeToRadian(lat2))
					+ Math.cos(degreeToRadian(lat1))
					* Math.cos(degreeToRadian(lat2))
					* Math.cos(degreeToRadian(theta));
			// Rounding can push the cosine just past 1 for identical points, so it is capped at 1
			// before acos, which would return NaN.
			dist = Math.acos(Math.min(dist, 1));
			dist = radianToDegree(dist);
			// Each degree of arc is 60 nautical miles, and 1.1515 converts those to statute miles,
			// e.g. 1 degree -> 69.09 mi.
			dist = dist * 60 * 1.1515;

			Logger.i("distance", "dist: " + dist);
			// Rounds to one decimal and drops a trailing zero, e.g. 12.04 -> "12", 12.06 ->
			// "12.1".
			DecimalFormat df = new DecimalFormat("#.#");
			returnDistance = df.format(dist) + " mi";

		}

		return returnDistance;
	}

	/**
	 * Converts degrees to radian value
	 * 
	 * @param degreeValue
	 * @return double radian value
	 */
	private static double degreeToRadian(double degreeValue) {
		return (degreeValue * Math.PI / 180);
	}

	/**
	 * Converts radian to degree value
	 * 
	 * @param radianValue
	 * @return double degree value
	 */
	private static double radianToDegree(double radianValue) {
		return (radianValue * 180 / Math.PI);
	}

	/**
	 * Returns Formatted Mileage Ex: 573536 -> 573,536
	 * 
	 * @param mileage
	 *            mileage
	 * @return String formatted mileage
	 */
	public static String formatMileage(int mileage) {
		NumberFormat formatter = NumberFormat.getIntegerInstance(Locale.US);
		return formatter.format(mileage);
	}

	/**
	 * Utility to convert Date value from milliseconds to M/d/yyyy ex: 1349164931000 -> 10/2/2012
	 * @param date
	 * @return String formatted date
	 */
	public static String formatDate(String date) {
		String returnedDate = "";
		//validating date
		if (date != null) {
		// Pulls the first signed integer from strings such as "/Date(1349164931000)/", using it as
		// epoch milliseconds.
		Pattern p = Pattern.compile("-?\\d+");
        Matcher m = p.matcher(date);
        String mdate="";
        while (m.find()) {
            mdate = m.group();
            break;
        }
        if (mdate != null && mdate.length() != 0) {
			long longDate;
			try {
				// A digit run too long for a long throws, and "" is returned.
				longDate = Long.parseLong(mdate);
			} catch (Exception e) {
				return returnedDate;
			}

			Date jsondate = new Date(longDate);

			// No time zone is set, so the device default applies and the day can differ across
			// zones.
			SimpleDateFormat df2 = new SimpleDateFormat("M/d/yyyy");

			returnedDate = df2.format(jsondate);
		}
		}
		return returnedDate;
	}

	/**
	 * Formats phone number to (###) ###-####
	 * 
	 * @param phoneNumber
	 *            phoneNumber
	 * @return String formatted phoneNumber
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		// get an instance of {@link PhoneNumberUtil} for phone number formatting
		final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil
				.getInstance();
		String returnValue = "";
		try {
			// parsing the phonenumber to utility
			final Phonenumber.PhoneNumber phoneNumberUS = phoneNumberUtil.parse(
					phoneNumber, "US");
			returnValue = phoneNumberUtil.format(phoneNumberUS,
					PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		} catch (final NumberParseException numberParseException) {
			return returnValue;
		} catch (final Exception exception) {
			return returnValue;
		}
		return returnValue;
	}

	/**
	 * Returns firstName and lastName String from the input Ex: Jane Roe ->
	 * String[0] Jane and String[1] Roe
	 * 
	 * @param s
	 * @return String[] containing first name and last name values from input
	 */
	public static String[] getNames(String s) {
		String first;
		String last = "";
		// Only the last space splits the name, so "Mary Ann Roe" gives "Mary Ann" and "Roe"; a
		// trailing space gives an empty last name and null input throws.
		int i = s.lastIndexOf(" ");
		if (i != -1) {
			first = s.substring(0, i);
			if (i + 1 <= s.length()) {
				last = s.substring(i + 1);
			}
		} else {
			first = s;
		}
		String[] array = new String[2];
		array[0] = first;
		array[1] = last;
		return array;
	}
}
