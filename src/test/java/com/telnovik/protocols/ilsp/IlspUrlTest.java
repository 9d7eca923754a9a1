/*
 * Checks that ilsp URLs resolve through Factory. The setup writes a small clip into a temporary
 * folder and launches mediaservice.MediaService in a separate JVM on the same classpath, with port
 * 0 and that folder. It reads the chosen port from the service's first output line and registers
 * the factory. The tests check that a known name gives its content type and exact bytes, and that
 * an unknown name fails on connect. The process is destroyed after the class.
 */
package com.telnovik.protocols.ilsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.telnovik.protocols.Factory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ilsp URLs open through the registered handler, media.Requests and the media service
 * stand-in (stubs/mediaservice), started as the README starts it.
 */
public class IlspUrlTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Only ASCII characters, so the bytes are the same under any default charset; the served body
	 * must equal them exactly.
	 */
	private static final byte[] CLIP = "RIFF....WAVEfmt a small clip".getBytes();
	
	private static Process service;
	private static int port;
	
	@BeforeClass
	public static void startService() throws IOException
	{
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "clip.wav"));
		out.write(CLIP);
		out.close();
		
		// port 0: the service takes a free port and names it on its first line
		service = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java", 
				"-cp", System.getProperty("java.class.path"), "mediaservice.MediaService", "0", 
				folder.getRoot().getPath() }).redirectErrorStream(true).start();
		// With stderr merged into stdout, the port line has to be the first line printed.
		String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		assertNotNull("the media service did not start", line);
		// A line such as "... port 53117 serving ..." gives 53117, the text between "port " and "
		// serving".
		port = Integer.parseInt(line.substring(line.indexOf("port ") + 5, line.indexOf(" serving")));
		
		// as Client.main does
		URL.setURLStreamHandlerFactory(new Factory());
	}
	
	@AfterClass
	public static void stopService()
	{
		// Null when the service failed to start.
		if (service != null) 
		{
			service.destroy();
		}
	}
	
	@Test
	public void servesTheFileAfterTheHeader() throws IOException
	{
		URLConnection connection = new URL("ilsp://localhost:" + port + "/clip.wav").openConnection();
		connection.connect();
		assertEquals("audio/x-wav", connection.getContentType());
		
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time until -1 marks the end of the stream.
		while ((b = in.read()) != -1) 
		{
			bytes.write(b);
		}
		in.close();
		// The header is not part of the stream, so the body equals the file.
		assertArrayEquals(CLIP, bytes.toByteArray());
	}
	
	@Test
	public void unknownNameFails() throws IOException
	{
		URLConnection connection = new URL("ilsp://localhost:" + port + "/nothing.wav").openConnection();
		try 
		{
			// Connecting to a name that is not in the folder must throw an IOException; the empty
			// catch is how the test passes.
			connection.connect();
			fail("an unknown name opened");
		}
		catch (IOException e) 
		{
		}
	}
}
