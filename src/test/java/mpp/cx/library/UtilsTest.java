package mpp.cx.library;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import mpp.cx.library.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The formatting rules the result, detail and contact screens show their values with. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void pricesGetCommasADollarOrTheirWord() {
		assertEquals("$12,345", Utils.formatPrice("12345"));
		assertEquals("$1,234,567", Utils.formatPrice("1234567"));
		assertEquals("$999", Utils.formatPrice("999"));
		assertEquals("Call", Utils.formatPrice("call"));
		assertEquals("NA", Utils.formatPrice(""));
		assertEquals("", Utils.formatPrice(null));
	}

	@Test
	public void phonesOfSevenTenAndElevenDigitsAreFormattedOthersLeftAsDigits() {
		assertEquals("555-1234", Utils.formatPhone("555 1234"));
		assertEquals("(312)555-1234", Utils.formatPhone("312.555.1234"));
		assertEquals("(312)555-1234", Utils.formatPhone("1-312-555-1234"));
		assertEquals("12345", Utils.formatPhone("12-345"));
		assertEquals("", Utils.formatPhone(null));
		assertEquals("(312) 555-1234", Utils.formatPhoneNumber("3125551234"));
		assertEquals("", Utils.formatPhoneNumber("not a number"));
	}

	@Test(expected = IOException.class)
	public void aCopyCutOffByAReadErrorFails() throws IOException {
		Utils.CopyStream(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}, new ByteArrayOutputStream());
	}

	@Test
	public void distanceIsInMilesAndBlankWithoutBothPositions() {
		assertEquals("81.7 mi", Utils.calculateDistance(41.8858, -87.6181, 43.05, -87.8962));
		assertEquals("", Utils.calculateDistance(0, 0, 43.05, -87.8962));
		assertEquals("", Utils.calculateDistance(41.8858, -87.6181, 43.05, 0));
	}

	@Test
	public void mileageDatesAndNames() {
		assertEquals("12,345", Utils.formatMileage(12345));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("10/2/2012", Utils.formatDate("/Date(1349164931000)/"));
			assertEquals("", Utils.formatDate("/Date()/"));
			assertEquals("", Utils.formatDate(null));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertArrayEquals(new String[] { "Mary Ann", "Roe" }, Utils.getNames("Mary Ann Roe"));
		assertArrayEquals(new String[] { "Cher", "" }, Utils.getNames("Cher"));
	}
}
