package com.telnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.beecenter.Desktop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Single instance: with the program running, a second start finds it through ~/telnovik/listen,
 * brings its window up and exits, and so does a third.
 */
public class ListenTest
{
	@AfterClass
	public static void disposeWindows() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test
	public void laterStartsRaiseTheRunningDesktopAndExit() throws Exception
	{
		File telnovik = TestSupport.newHome("listen");
		TestSupport.startProgram();

		for (int start = 2; start <= 3; start++)
		{
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					Desktop.getInstance().setVisible(false);
				}
			});

			// the start command, on the same home
			Process process = start(telnovik);
			try
			{
				assertTrue("start " + start + " did not exit", process.waitFor(60, TimeUnit.SECONDS));
			}
			finally
			{
				process.destroyForcibly();
			}
			assertEquals(0, process.exitValue());

			assertTrue("start " + start + " did not raise the desktop", TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					return Desktop.getInstance().isVisible();
				}
			}));
			assertTrue("start " + start + " removed the running one's listen file", new File(telnovik, "listen").exists());
		}
	}

	/**
	 * A listen file left pointing at a program that takes the connection and never answers holds
	 * up a start only for the probe's wait: the start goes on and writes its own port.
	 */
	@Test
	public void startGoesOnPastAListenerThatNeverAnswers() throws Exception
	{
		File telnovik = TestSupport.newHome("silent");
		ServerSocket silent = new ServerSocket(0);
		String silentPort = String.valueOf(silent.getLocalPort());
		File listen = new File(telnovik, "listen");
		Properties stale = new Properties();
		stale.setProperty(Listen.LISTEN_PORT, silentPort);
		FileOutputStream out = new FileOutputStream(listen);
		stale.store(out, null);
		out.close();

		Process process = start(telnovik);
		try
		{
			String port = silentPort;
			for (long end = System.currentTimeMillis() + 60000; port.equals(silentPort) && System.currentTimeMillis() < end;)
			{
				Thread.sleep(200);
				Properties written = new Properties();
				FileInputStream in = new FileInputStream(listen);
				written.load(in);
				in.close();
				port = written.getProperty(Listen.LISTEN_PORT, silentPort);
			}
			assertTrue("the start hung on the listener that never answers", !port.equals(silentPort));
		}
		finally
		{
			process.destroyForcibly();
			silent.close();
		}
	}

	/**
	 * The start command, on the home that holds telnovik.
	 */
	private static Process start(File telnovik) throws Exception
	{
		return new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java",
				"-Duser.home=" + telnovik.getParent(), "-jar", TestSupport.programJar().getPath(), "save" }).inheritIO().start();
	}
}
