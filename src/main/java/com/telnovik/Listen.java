package com.telnovik;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

public final class Listen extends Properties
{
	public static final String LISTEN_PORT = "listenport";

	public static Listen  listen = null;
	
    private File hear = null;

	private Listen()
	{
		// The "listen" file in the home directory holds the port of a running instance.
		hear = new File ( Client.home, "listen" );

        if ( hear.exists() )
		{
			try
			{
				read();
			}
			catch (IOException ignore)
			{
			}
		}
	}

	public static Listen getInstance()
	{
		if (listen == null)
		{
			listen = new Listen();	
		}
		
		return listen;
	}

	public boolean isRunning()
	{
		try
		{
			String p = getProperty(LISTEN_PORT);

			if (p == null) return false;
			
			int port = Integer.parseInt(p); 

			// Connects to the local host. Only an "OKAY" reply to the probe counts as a running
			// instance; a missing property, any I/O error or no reply within 10 s means none.
			Socket s = new Socket(InetAddress.getLocalHost(),port);
			try
			{
			s.setSoTimeout(10000);
			
			DataInputStream  in  = new DataInputStream(s.getInputStream ());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());


			out.writeInt(0x4C495645); // "LIVE"
			int flag = in.readInt();

			in.close();
			out.close();
			s.close();

			if (flag == 0x4F4B4159) // "OKAY"
			{
				return true; // seemed to succeed
			}
			// must've been someone else listening.
			return false;
			}
			finally
			{
				s.close();
			}
		}
		catch (IOException ignore)
		{
			// we get an i/o error, ergo there could not be a connection
			// ergo there is no other BeeCenter running
			return false;
		}
	}

	public void read() throws IOException
	{
		FileInputStream fin = new FileInputStream(hear);
		try
		{
			load ( fin );
		}
		finally
		{
			fin.close();
		}
	}
	
    public void write()
	{
		try
		{
			// Only the instance that writes its port removes the file when its JVM ends normally.
			hear.deleteOnExit();
			FileOutputStream fout = new FileOutputStream(hear);
			try
			{
				store ( fout , null );
			}
			finally
			{
				fout.close();
			}
		}
		catch (IOException ignore)
		{
		}
	}

}
