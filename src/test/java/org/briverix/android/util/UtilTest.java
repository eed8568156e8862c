/*
 * Robolectric tests for Util and SortedList. Image helpers run on real PNG files written with
 * ImageIO into a temporary folder. The HTTP fetch helpers run against a JDK HttpServer on the
 * loopback address that answers 200 only for /text. SortedList is checked with a comparator, with
 * natural ordering and with plain objects.
 */
package org.briverix.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A black RGB PNG named after its size; the TemporaryFolder rule deletes it after the test.
	 */
	File png(int width, int height) throws Exception {
		File file = folder.newFile(width + "x" + height + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	public void imagesZoomToFitRotateAndReportTheirSize() throws Exception {
		File photo = png(400, 300);
		assertArrayEquals(new int[] { 400, 300 }, Util.fetchImageSize(photo));
		int[] original = new int[2];
		// Fitting 400x300 into 80x80 keeps the 4:3 shape: the width limits, 80/400 = 0.2, giving
		// 80x60. The original array receives the source size.
		assertEquals("80x60", size(Util.zoom(photo, 80, 80, original)));
		assertArrayEquals(new int[] { 400, 300 }, original);
		// 200x150 into 100x100 scales by 0.5 to 100x75, and a null array for the original size is
		// accepted.
		assertEquals("100x75", size(Util.zoom(png(200, 150), 100, 100, null)));

		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// 40x20 into 30x30 scales by 0.75 to 30x15.
		assertEquals("30x15", size(Util.zoom(bitmap, 30, 30)));
		// A 90 degree turn swaps the sides, 40x20 becoming 20x40.
		assertEquals("20x40", size(Util.rotate(bitmap, 90, 0, 0)));
	}

	@Test
	public void httpFetchesReturnTheBodyAndRaiseOnAnotherStatus() throws Exception {
		// Port 0 lets the OS pick a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The é encodes to two UTF-8 bytes, so the body is 6 bytes, and fetchString must
			// decode UTF-8 to return the same string.
			byte[] body = "h\u00e9llo".getBytes(StandardCharsets.UTF_8);
			// Every path gets the same body; only the status differs, 200 for /text and 404 for
			// anything else.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/text") ? 200 : 404,
					body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("h\u00e9llo", Util.fetchString(base + "/text"));
			assertArrayEquals("h\u00e9llo".getBytes(StandardCharsets.UTF_8), Util.fetchData(base + "/text"));
			try (InputStream in = Util.fetchInput(base + "/text")) {
				// Reading one byte shows that the stream starts at the body.
				assertEquals('h', in.read());
			}
			String missing = base + "/missing";
			try {
				Util.fetchString(missing);
				fail("no exception for 404");
			} catch (Util.HttpStatuException e) {
				// The exception for a non-200 status carries the requested URL as its message.
				assertEquals(missing, e.getMessage());
			}
			try {
				Util.fetchData(missing);
				fail("no exception for 404");
			} catch (Util.HttpStatuException e) {
				assertEquals(missing, e.getMessage());
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void sortedListKeepsOrderAndInsertionOrderOfEquals() {
		SortedList<String> byLength = new SortedList<String>();
		byLength.setCompare(Comparator.comparingInt(String::length));
		byLength.addAll(new String[] { "ccc", "a", "bb", "x", "dd" });
		// Strings of equal length keep the order they were added: "a" before "x" and "bb" before
		// "dd".
		assertEquals(Arrays.asList("a", "x", "bb", "dd", "ccc"), byLength);

		SortedList<Integer> natural = new SortedList<Integer>();
		natural.addAll(Arrays.asList(3, 1, 2, 1));
		// With no comparator set, Integers come out in natural order, and the duplicate 1s are
		// both kept.
		assertEquals(Arrays.asList(1, 1, 2, 3), natural);

		SortedList<Object> plain = new SortedList<Object>();
		Object first = new Object(), second = new Object();
		plain.add(first);
		plain.add(second);
		// Plain Objects with no comparator stay in the order they were added.
		assertEquals(Arrays.asList(first, second), plain);
	}
}
