package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.session.Manager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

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
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				TestSupport.button("prefs").doClick();
			}
		});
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
				Vector fields = new Vector();
				portFields(BeeCenterPrefsDialog.get(), fields);
				for (int i = 0; i < 3; i++)
					((WholeNumberField) fields.elementAt(i)).setText(String.valueOf(ports[i]));
				TestSupport.button(Client.bundle.getString("OK")).doClick();
				assertFalse(BeeCenterPrefsDialog.get().isVisible());
			}
		});

		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(telnovik, "BPrefs"));
		saved.load(in);
		in.close();
		assertEquals(ConnectionPrefs.CONN_PREFS_PORTS, saved.getProperty("BeeCenterConnOption"));
		for (int i = 0; i < 3; i++)
		{
			assertEquals(String.valueOf(ports[i]), saved.getProperty("BeeCenterPort" + i));
			assertEquals(ports[i], Manager.listenPort[i]);
			new Socket("localhost", ports[i]).close();
		}
	}

	private static void portFields(Container container, Vector fields)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof WholeNumberField)
				fields.addElement(children[i]);
			else if (children[i] instanceof Container)
				portFields((Container) children[i], fields);
		}
	}
}
