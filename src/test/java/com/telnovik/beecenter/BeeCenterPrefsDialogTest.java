package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.session.Manager;
import com.telnovik.transaction.Receiver;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Properties;
import java.util.Vector;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Preferences: three fixed connection ports chosen in the dialog are saved to ~/telnovik/BPrefs
 * and the message receivers listen on them.
 */
public class BeeCenterPrefsDialogTest
{
	private static File telnovik;

	@BeforeClass
	public static void start() throws Exception
	{
		telnovik = TestSupport.newHome("prefs");
		TestSupport.startProgram();
	}

	@AfterClass
	public static void disposeWindows() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test(timeout = 120000)
	public void fixedPortsAreSavedAndTheReceiversListenOnThem() throws Exception
	{
		final int[] ports = new int[3];
		for (int i = 0; i < 3; i++)
		{
			ServerSocket free = new ServerSocket(0);
			ports[i] = free.getLocalPort();
			free.close();
		}

		// the toolbar's preferences button opens the dialog, which is modal
		TestSupport.pressLater("prefs");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return TestSupport.button(Client.bundle.getString("BEECENTER_PREFS_CONN_PORTS")) != null;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.button(Client.bundle.getString("BEECENTER_PREFS_CONN_PORTS")).doClick();
				Vector fields = TestSupport.findAll(BeeCenterPrefsDialog.get(), WholeNumberField.class);
				for (int i = 0; i < 3; i++)
					((WholeNumberField) fields.elementAt(i)).setText(String.valueOf(ports[i]));
				TestSupport.button(Client.bundle.getString("OK")).doClick();
				assertFalse(BeeCenterPrefsDialog.get().isVisible());
			}
		});

		Properties saved = TestSupport.loadProperties(new File(telnovik, "BPrefs"));
		assertEquals(ConnectionPrefs.CONN_PREFS_PORTS, saved.getProperty("BeeCenterConnOption"));
		for (int i = 0; i < 3; i++)
		{
			assertEquals(String.valueOf(ports[i]), saved.getProperty("BeeCenterPort" + i));
			assertEquals(ports[i], Manager.listenPort[i]);
			new Socket("localhost", ports[i]).close();
		}
	}

	/**
	 * Ports saved again so that ports still in use move to other receivers, one of them to the
	 * receiver just stopped: every receiver listens on its new port and takes one connection after
	 * another.
	 */
	@Test(timeout = 120000)
	public void portsThatMoveToAnotherReceiverAreStillServed() throws Exception
	{
		ServerSocket[] free = new ServerSocket[6];
		for (int i = 0; i < 6; i++)
			free[i] = new ServerSocket(0);
		int[] p = new int[6];
		for (int i = 0; i < 6; i++)
		{
			p[i] = free[i].getLocalPort();
			free[i].close();
		}

		int[][] saves = { {p[0], p[1], p[2]}, {p[1], p[3], p[4]}, {p[5], p[1], p[3]} };
		for (int s = 0; s < saves.length; s++)
		{
			final int[] ports = saves[s];
			// what the dialog's OK stores and applies (ConnectionPrefs.save)
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					TelnovikPreferences.prefs.setProperty("BeeCenterConnOption", ConnectionPrefs.CONN_PREFS_PORTS);
					for (int i = 0; i < 3; i++)
						TelnovikPreferences.prefs.setProperty("BeeCenterPort" + i, String.valueOf(ports[i]));
					Receiver.restart();
				}
			});
			for (int i = 0; i < 3; i++)
			{
				assertEquals("save " + s + ", port " + i, ports[i], Manager.listenPort[i]);
				for (int n = 1; n <= 2; n++)
					assertTrue("save " + s + ", port " + i + ", connection " + n, served(ports[i]));
			}
		}
	}

	/**
	 * Whether a receiver takes a connection to the port: the message reader it starts closes a
	 * connection that ends before sending anything.
	 */
	private static boolean served(int port) throws Exception
	{
		Socket socket = new Socket("localhost", port);
		try
		{
			socket.setSoTimeout(10000);
			socket.shutdownOutput();
			return socket.getInputStream().read() == -1;
		}
		catch (SocketTimeoutException e)
		{
			return false;
		}
		finally
		{
			socket.close();
		}
	}
}
