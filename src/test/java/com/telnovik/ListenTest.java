package com.telnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.beecenter.Desktop;

import java.io.File;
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
		String jar = TestSupport.programJar().getPath();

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
			Process process = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java",
					"-Duser.home=" + telnovik.getParent(), "-jar", jar, "save" }).inheritIO().start();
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
}
