package com.telnovik.media;

import com.telnovik.protocols.ilsp.Connection;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

/**
 * Requests to the media service (Beemedia). An ilsp URL names the service and the stream:
 * ilsp://host:port/name. The client connects to host:port and sends CONN with the URL; the
 * service answers OKAY with the content type, followed on the same socket by the stream (its
 * header first), or ERRM with an error code.
 */
public final class Requests 
{
	/** "CONN": asks for a connection to a URL */
	private static final int CONN = 0x434F4E4E;
	/** "OKAY": the stream follows */
	private static final int OKAY = 0x4F4B4159;
	/** "ERRM": an error code follows */
	private static final int ERRM = 0x4552524D;

	private Requests()
	{
	}

	/**
	 * Asks the media service named by the connection's URL for a connection to that URL, then
	 * hands the socket and the content type to the connection.
	 */
	public static void requestConnect(Connection connection) throws IOException
	{
		URL url = connection.getURL();
		
		// The ilsp handler keeps everything after "ilsp:" as the file: //host:port/name
		String file = url.getFile();
		if (file.startsWith("//")) 
		{
			file = file.substring(2);
		}
		int slash = file.indexOf('/');
		String address = (slash < 0) ? file : file.substring(0, slash);
		int colon = address.lastIndexOf(':');
		int port = -1;
		try 
		{
			port = Integer.parseInt(address.substring(colon + 1));
		}
		catch (NumberFormatException e) 
		{
		}
		if (colon <= 0 || port <= 0) 
		{
			throw new MalformedURLException("No media service host:port in " + url.toExternalForm());
		}
		
		Socket socket = new Socket(address.substring(0, colon), port);
		try 
		{
			BeeOutputStream out = new BeeOutputStream(socket.getOutputStream());
			BeeInputStream in = new BeeInputStream(socket.getInputStream());
			
			out.writeInt(CONN);
			out.writeString(url.toExternalForm());
			out.flush();
			
			int reply = in.readInt();
			if (reply != OKAY) 
			{
				int code = (reply == ERRM) ? in.readInt() : reply;
				throw new IOException("Media service refused " + url.toExternalForm() + ": " + tag(code));
			}
			connection.setContentType(in.readString());
		}
		catch (IOException e) 
		{
			socket.close();
			throw e;
		}
		// the stream, header first, follows on the socket
		connection.setSocket(socket);
	}
	
	/** Returns the four characters of a tag such as NFND. */
	private static String tag(int code)
	{
		return new String(new char[] { (char) ((code >>> 24) & 0xff), (char) ((code >>> 16) & 0xff), 
										(char) ((code >>> 8) & 0xff), (char) (code & 0xff) });
	}
}
