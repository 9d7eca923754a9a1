/*
 * Reads a file through a URLConnection to get its bytes and the content type the connection
 * reports, then rewrites a few audio and video type names to their x- forms. The constructor does
 * the whole read. When any step fails, content is reset to null, and contentType keeps whatever
 * value was reached before the failure. sniffType is a static path that asks only for the type and
 * keeps no bytes.
 */
package com.telnovik.media;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MimeSniffer 
{
	private URL 	url;
	private byte[] 	content 	= null;
	private long 	length 		= 0L;
	private String 	contentType;

	public MimeSniffer(File file)
	{
		try 
		{
			url = (file.toURL());
			if (!readContent()) 
			{
				content = null;
			}
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
	}

	public byte[] getContent() 
	{
		return content;
	}

	public String getContentType() 
	{
		return contentType;
	}

	/**
	 * Maps "audio/wav" to "audio/x-wav", "audio/aiff" to "audio/x-aiff", and both
	 * "application/x-troff-msvideo" and "video/msvideo" to "video/x-msvideo"; any other value,
	 * null included, comes back unchanged, and the url argument is not read.
	 */
	private static String getCorrectedContentType(String contentType,URL url) 
	{
		if (contentType != null) 
		{
			if (contentType.equals("audio/wav"))
			{
				contentType = "audio/x-wav";
			} 
			else if (contentType.equals("audio/aiff"))
			{
				contentType = "audio/x-aiff";
			} 
			else if (contentType.equals("application/x-troff-msvideo"))
			{
				contentType = "video/x-msvideo";
			} 
			else if (contentType.equals("video/msvideo"))
			{
				contentType = "video/x-msvideo";
			} 
			else if (contentType.equals("content/unknown"))
			{
			}
		}
		return contentType;
	}

	private boolean readContent()
	{
		URLConnection connection = null;
		try 
		{
			connection = url.openConnection();
		}
		catch (Throwable e) 
		{
			return false;
		}
		InputStream in = null;
		try 
		{
			connection.connect();
			in = connection.getInputStream();
		}
		catch (IOException e) 
		{
			return false;
		}
		BufferedInputStream bi = new BufferedInputStream(in, 8192);
		length = connection.getContentLength();
		// getContentLength gives -1 when the length is unknown, and without a length the buffer
		// cannot be sized, so the read counts as failed.
		if (length == -1L) 
		{
			closeQuietly(bi);
			return false;
		}
		int offset;
		try 
		{
			// Allocation errors, such as OutOfMemoryError for a very large length, are caught as
			// Throwable and reported as failure.
			content = new byte[(int) length];
			offset = 0;
		}
		catch (Throwable e) 
		{
			closeQuietly(bi);
			return false;
		}
		try 
		{
			// read may return fewer bytes than asked, so the loop keeps filling the remaining
			// tail; e.g. for length 10000 a first read of 8192 leaves num 1808 for the next call,
			// and an early end of stream (-1) counts as failure while finally still closes the
			// stream.
			while (offset < length) 
			{
				int num = (int) length - offset;
				int count = bi.read(content, offset, num);
				if (count == -1)
				{
					return false;
				}
				offset += count;
			}
		}
		catch (IOException e) 
		{
			return false;
		}
		finally
		{
			closeQuietly(bi);
		}
		contentType = connection.getContentType();
		if (contentType == null) 
		{
			return false;
		}
		contentType = MimeSniffer.getCorrectedContentType(contentType,url);
		return true;
	}

	/**
	 * The type comes from the connection alone; the input stream is opened and closed only to
	 * release it, and any Throwable yields null.
	 */
	public static String sniffType(File file)
	{
		try 
		{
			URL url = file.toURL();
			URLConnection connection = url.openConnection();
			String contentType = connection.getContentType();
			try
			{
				connection.getInputStream().close();
			}
			catch (IOException e)
			{
			}
			if (contentType == null) 
			{
				return null;
			}
			return getCorrectedContentType(contentType, url);
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return null;
		} 
		catch (Throwable e) 
		{
			return null;
		}
	}

	private static void closeQuietly(InputStream in)
	{
		try
		{
			in.close();
		}
		catch (IOException e)
		{
		}
	}
}
