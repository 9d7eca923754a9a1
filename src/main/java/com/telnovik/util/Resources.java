package com.telnovik.util;

import com.telnovik.Client;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
* This class provides some utilities related to resource handling.  The
* resources are read out of the beecenter.jar file found on the class path.
*/
public final class Resources {

	/**
	 * Both fields stay null until init() runs, so getBytes and getResource must not be called
	 * before it.
	 */
	private static String rsrcPath = null;
	private static ZipFile rsrc = null;

	/**
	* Returns the bytes of the given resource.  The given path to the
	* resource should be named relative to the root resource directory.
	*
	* @param filePath the name and path of the requested resource
	*/
	public static byte[] getBytes(String filePath) throws IOException {
		// Entry names are looked up below the fixed resource directory set in init().
		ZipEntry zipEntry = rsrc.getEntry(rsrcPath + filePath);
		if (zipEntry == null) {
			throw new IOException(Client.bundle.getString(
				"BEECENTER_UTIL_RESOURCE_NOT_FOUND", 
					new Object[] { filePath }));
		}

		DataInputStream in =
			new DataInputStream(rsrc.getInputStream(zipEntry));
		// The array is sized from the entry's recorded size, and readFully fails if the stream
		// ends before it is full.
		byte[] data = new byte[(int)zipEntry.getSize()];
		in.readFully(data);
		in.close();
		return data;
	}

	/**
	* Returns the <CODE>Image</CODE> object stored in the named resource.
	*
	* @param filePath the name of the image resource/file
	*/
	public static Image getImage(String filePath) {

		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			return toolkit.createImage(getBytes("icons/" + filePath + ".gif"));
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	* Returns an input stream on the requested resource.  You should close
	* the stream after reading all of the bytes out of the stream.
	*
	* @param filePath the relative path name of the resource
	*/
	public static InputStream getResource(String filePath) throws IOException {
		ZipEntry zipEntry = rsrc.getEntry(rsrcPath + filePath);
		if (zipEntry == null) {
			throw new IOException(Client.bundle.getString(
				"BEECENTER_UTIL_RESOURCE_NOT_FOUND", 
					new Object[] { filePath }));
		}
		return rsrc.getInputStream(zipEntry);
	}

	/**
	* Initializes this utility class to operate in the main jar file.
	* This method should be called one time when an application is
	* started.
	*/
	public static void init() throws IOException {

		rsrcPath = "com/telnovik/gui/resources/";

		String classPath =
			System.getProperty("java.class.path");

		File zipFile = null;
		StringTokenizer tokens =
			new StringTokenizer(classPath, File.pathSeparator);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.endsWith("beecenter.jar")) {
				zipFile = new File(token);
				break;
			}
		}
		if (zipFile == null) {
			throw new IOException(Client.bundle.getString(
				"BEECENTER_UTIL_RESOURCE_JAR_NOT_FOUND"));
		}
		Resources.rsrc = new ZipFile(zipFile);
	}
}
