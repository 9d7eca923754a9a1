package mediaservice;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A stand-in for the media service (Beemedia), which can't be had. It serves the files of one
 * folder to ilsp URLs in the form com.telnovik.media.Requests asks for them:
 * the client sends CONN and the URL ilsp://host:port/name; the service answers OKAY, the
 * content type, the stream header that protocols.ilsp.Connection reads, and the file's bytes,
 * or ERRM NFND when the folder holds no file of that name.
 * 
 * <P>Start: java -cp target/beecenter.jar:target/test-classes mediaservice.MediaService PORT FOLDER</P>
 */
public final class MediaService implements Runnable
{
	/** "CONN": asks for a connection to a URL */
	private static final int CONN = 0x434F4E4E;
	/** "OKAY": the stream follows */
	private static final int OKAY = 0x4F4B4159;
	/** "ERRM": an error code follows */
	private static final int ERRM = 0x4552524D;
	/** "NFND": no such file */
	private static final int NFND = 0x4E464E44;
	
	private Socket socket;
	private File folder;
	
	private MediaService(Socket socket, File folder)
	{
		this.socket = socket;
		this.folder = folder;
	}
	
	public static void main(String[] args) throws IOException
	{
		if (args.length != 2) 
		{
			System.err.println("usage: java mediaservice.MediaService PORT FOLDER");
			System.exit(1);
		}
		File folder = new File(args[1]).getAbsoluteFile();
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("Media service stand-in on port " + server.getLocalPort() + " serving " + folder);
		while (true) 
		{
			new Thread(new MediaService(server.accept(), folder)).start();
		}
	}
	
	public void run()
	{
		try 
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			
			// CONN is the only request the client makes
			if (in.readInt() != CONN) 
			{
				return;
			}
			char[] url = new char[in.readInt()];
			for (int i = 0; i < url.length; i++) 
			{
				url[i] = in.readChar();
			}
			
			// ilsp://host:port/name: the name is what follows the host:port
			String name = new String(url);
			int slash = name.indexOf('/', name.indexOf("//") + 2);
			name = (slash < 0) ? "" : name.substring(slash + 1);
			File file = new File(folder, name);
			
			if (name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0 || !file.isFile()) 
			{
				System.out.println("not found: " + name);
				out.writeInt(ERRM);
				out.writeInt(NFND);
				out.flush();
				return;
			}
			
			byte[] data = new byte[(int) file.length()];
			FileInputStream fileIn = new FileInputStream(file);
			try 
			{
				new DataInputStream(fileIn).readFully(data);
			}
			finally 
			{
				fileIn.close();
			}
			
			String type = URLConnection.guessContentTypeFromName(name);
			if (type == null) 
			{
				type = "application/octet-stream";
			}
			out.writeInt(OKAY);
			out.writeInt(type.length());
			out.writeChars(type);
			
			// The header: the whole file is the ring, in one dump, without timestamp records;
			// there is no Beegine here, so its versions are 0
			out.writeInt(data.length);						// ringSize
			out.writeInt(0);								// tsRecordSize
			out.writeLong(0);								// beegineJavaVersion
			out.writeInt(0);								// beegineServerVersion
			out.writeInt(data.length);						// dataRingSize
			out.write(MessageDigest.getInstance("SHA-1").digest(data));	// hash of the data
			out.writeInt(1);								// dumpfull
			out.writeInt(1);								// protocolVersion
			
			out.write(data);
			out.flush();
			System.out.println("served " + name + " (" + type + ", " + data.length + " bytes)");
		}
		catch (IOException e) 
		{
			System.out.println("connection failed: " + e);
		}
		catch (NoSuchAlgorithmException e) 
		{
			System.out.println("no SHA-1: " + e);
		}
		finally 
		{
			try 
			{
				socket.close();
			}
			catch (IOException e) 
			{
			}
		}
	}
}
