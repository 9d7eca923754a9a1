package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.session.Manager;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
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
}
