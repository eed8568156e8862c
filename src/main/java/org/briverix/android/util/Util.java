/*
 * Static helpers for sleeping, for scaling, rotating and measuring Bitmaps, and for fetching HTTP
 * GET responses as a string, a stream or bytes. The file-based image methods read dimensions with
 * a bounds-only decode before loading any pixels. The fetch methods treat any status other than
 * 200 as an HttpStatuException, and fetchData builds on fetchInput.
 */
package org.briverix.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Util
{

	/**
	 * An interrupt ends the sleep early and is swallowed, so callers cannot tell that the full
	 * time did not pass.
	 */
	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Decodes the file reduced to fit within outWidth by outHeight while keeping its aspect ratio,
	 * and writes the original width and height into size when it has at least two slots.
	 */
	public static Bitmap zoom(File file, int outWidth, int outHeight, int[] size)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = outHeight;
		options.outWidth = outWidth;
		// This first pass reads only the dimensions into options; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		options.inJustDecodeBounds = false;
		int oldWidth = options.outWidth;
		int oldHeight = options.outHeight;
		if (size != null && size.length >= 2)
		{
			size[0] = oldWidth;
			size[1] = oldHeight;
		}
		// find the suitable rate.
		double wrate, hrate;
		// 1.0 * forces javac to use double
		wrate = 1.0 * options.outWidth / outWidth;
		// A zero ratio comes from a zero original dimension and is treated as no scaling.
		if (wrate == 0.0) wrate = 1;
		hrate = 1.0 * options.outHeight / outHeight;
		if (hrate == 0.0) hrate = 1;
		// Sampling uses the smaller ratio so the decoded bitmap stays at least as large as the
		// target in one dimension; e.g. a 1600x1200 image into 400x400 gives wrate 4, hrate 3 and
		// inSampleSize 3.
		options.inSampleSize = (int) Math.ceil(Math.min(wrate, hrate));
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// Like BitmapFactory, a file that is not a decodable image gives null.
		if (bm == null) return null;
		// The larger ratio makes both sides fit: 1600/4 by 1200/4 gives a final 400x300 bitmap,
		// scaled from the sampled one.
		double rate = Math.max(wrate, hrate);
		int dstWidth = (int) (oldWidth / rate);
		int dstHeight = (int) (oldHeight / rate);
		Bitmap newBm = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);
		// The intermediate sampled bitmap is freed, and only the scaled copy is returned.
		bm.recycle();
		return newBm;
	}

	/**
	 * Same fit-inside scaling as the file version, but on a bitmap already in memory and with no
	 * sampling; e.g. 800x600 into 200x200 gives rate 4 and 200x150. The source bitmap is left to
	 * the caller.
	 */
	public static Bitmap zoom(Bitmap bm, int outWidth, int outHeight)
	{
		int oldWidth = bm.getWidth();
		int oldHeight = bm.getHeight();
		// find the suitable rate.
		double wrate, hrate;
		wrate = 1.0 * oldWidth / outWidth;
		if (wrate == 0.0) wrate = 1;
		hrate = 1.0 * oldHeight / outHeight;
		if (hrate == 0.0) hrate = 1;

		double rate = Math.max(wrate, hrate);
		int dstWidth = (int) (oldWidth / rate);
		int dstHeight = (int) (oldHeight / rate);
		boolean filter = true;
		Bitmap newBm = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, filter);
		return newBm;
	}

	/**
	 * Rotates the whole bitmap by degree about the origin with filtering; createBitmap sizes the
	 * result to hold the rotated image, so 90 degrees on 200x100 yields 100x200.
	 */
	public static Bitmap rotate(Bitmap bm, int degree, int outWidth, int outHeight)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// 生成新的位图
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Returns {width, height} from a bounds-only decode, without loading pixels.
	 */
	public static int[] fetchImageSize(File file)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = 0;
		options.outWidth = 0;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int oldWidth = options.outWidth;
		int oldHeight = options.outHeight;
		int[] size = new int[] { oldWidth, oldHeight };
		return size;
	}

	/**
	 * Performs a GET with a new client on each call. On a non-200 status the client is shut down
	 * and the link becomes the exception message. The body is decoded as UTF-8 when the response
	 * names no charset, and then the client is shut down.
	 */
	public static String fetchString(String httpLink) throws ClientProtocolException,
			IOException, HttpStatuException
	{
		HttpGet request = new HttpGet(httpLink);
		HttpClient httpClient = new DefaultHttpClient();

		HttpResponse httpResponse = httpClient.execute(request);
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			httpClient.getConnectionManager().shutdown();
			throw new HttpStatuException(httpLink);
		}
		String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		httpClient.getConnectionManager().shutdown();
		return data;
	}

	/**
	 * Unlike fetchString, this leaves the client open on success, because the returned stream
	 * reads from its connection; the caller must read and close the stream.
	 */
	public static InputStream fetchInput(String httpLink) throws ClientProtocolException,
			IOException, HttpStatuException
	{
		HttpGet request = new HttpGet(httpLink);
		HttpClient httpClient = new DefaultHttpClient();

		HttpResponse httpResponse = httpClient.execute(request);
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			httpClient.getConnectionManager().shutdown();
			throw new HttpStatuException(httpLink);
		}
		return httpResponse.getEntity().getContent();
	}

	/**
	 * Copies the stream from fetchInput into memory in 1024-byte chunks until read returns -1,
	 * then closes it.
	 */
	public static byte[] fetchData(String httpLink) throws ClientProtocolException, IOException, HttpStatuException
	{
		InputStream is = fetchInput(httpLink);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int read;
		while ( (read = is.read(buf)) != -1)
		{
			bos.write(buf, 0, read);
		}
		is.close();
		return bos.toByteArray();
	}

	/**
	 * Signals a non-200 HTTP status; the message is the requested link.
	 */
	static public class HttpStatuException extends
			Exception
	{
		private static final long serialVersionUID = -841354193482446247L;

		public HttpStatuException(String httpLink)
		{
			super(httpLink);
		}
	}
}
