package com.telnovik.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.FieldDef;
import com.telnovik.session.BeeLine;

import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BeeBuilder's requests on the Beehive stand-in (stubs/beehive), started in this process on a data
 * folder of its own: admin opens BeeBuilder as its desk icon does, and the builder's own objects
 * ask through DataReceiver and BuilderBoard what BeeBuilder asks.
 */
public class BuilderServerTest
{
	private static File hive;
	private static boolean picked = false;

	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		TestSupport.initClient();
		com.telnovik.transaction.Manager.init();
		com.telnovik.session.Manager.init();
		hive = TestSupport.newHive("hive-builderserver");
		Beehive.start(hive);

		// the account, keys, password and the notice about the default password
		Thread answerer = new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						final AbstractButton[] answer = new AbstractButton[1];
						TestSupport.onEdt(new Runnable()
						{
							public void run()
							{
								answer[0] = answerFor();
							}
						});
						if (answer[0] != null)
						{
							// clicked later: the dialog it opens is modal
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									answer[0].doClick();
								}
							});
							for (int i = 0; i < 100 && answer[0].isShowing(); i++)
								Thread.sleep(50);
						}
						Thread.sleep(50);
					}
					catch (Exception e)
					{
					}
				}
			}
		};
		answerer.setDaemon(true);
		answerer.start();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				BeeBuilderStarter.showThis();
			}
		});
		// making the keys and the login take a while
		boolean open = false;
		for (int i = 0; i < 3 && !open; i++)
			open = TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					return AppManager.appManager != null && BeeBuilderStarter.isBeeBuilderRunning()
						&& DevWorkList.databaseVector.size() > 0;
				}
			});
		assertTrue(open);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestSupport.disposeWindows();
		Beehive.stop();
	}

	/** The button that answers a showing dialog, its fields filled in; null if none shows. */
	private static AbstractButton answerFor()
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (!windows[i].isShowing())
				continue;
			if (windows[i] instanceof BeeLine && !picked)
			{
				picked = true;
				// the user's field, then the Beehive's
				Vector fields = TestSupport.findAll(windows[i], JTextField.class);
				((JTextField) fields.elementAt(0)).setText("admin");
				((JTextField) fields.elementAt(1)).setText("localhost");
				return TestSupport.buttonWithText(BeeBuilderStarter.get().getButtonText());
			}
			AbstractButton answer = TestSupport.loginDialogAnswer(windows[i], "admin");
			if (answer != null)
				return answer;
			if (windows[i] instanceof MessageDialog)
				return TestSupport.buttonWithText(Client.bundle.getString("OK"));
		}
		return null;
	}

	@Test
	public void savedApplicationReadsBackAndIsWhatTheRunnerOpens() throws Exception
	{
		final DevGroupList[] made = new DevGroupList[1];
		final DevGroupList[] read = new DevGroupList[1];
		final DevGroupMsg[] readMsg = new DevGroupMsg[1];
		final boolean[] saved = new boolean[4];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// as the wizard makes it (80, 81, 24), then a field placed and the message saved (24),
				// the message and the version made active (83, 81)
				DevGroupList app = AppManager.appManager.createNewEmptyApp(12, "Greeter", "Says hello");
				made[0] = app;
				DevGroupRef ref = app.getDevGroupRef(0);
				DevGroupMsg msg = ref.getDevGroupMsgVer(0).getDevGroupMsg(0);
				FieldDef name = new FieldDef("name", (short) 0, "");
				name.fldId = 1;
				name.mimeRes = new byte[0];
				name.ulX = 20;
				name.ulY = 40;
				msg.getMsgSet().msgDef.fieldDef = new FieldDef[] {name};
				saved[0] = DataReceiver.dataReceiver.saveDevGroupMsg(app, ref, msg.getDevGroupMsgVer(), msg);
				saved[1] = msg.setActive(true);
				ref.setActive(true);

				// read back as an application opened from the search is read (50, 52, 54, 23)
				read[0] = new DevAppList();
				read[0].setGroupClass(12);
				read[0].setGroupId(app.getGroupId());
				read[0].setSrvId(app.getSrvId());
				saved[2] = read[0].loadDevGroupRefs() && read[0].getDevGroupRef(0).loadDevGroupMsgs();
				readMsg[0] = read[0].getDevGroupRef(0).getDevGroupMsgVer(0).getDevGroupMsg(0);
				saved[3] = readMsg[0].loadMsgSetFromServer();
			}
		});
		assertTrue(saved[0] && saved[1] && saved[2] && saved[3]);
		assertEquals("Greeter", read[0].getApplicationName());
		assertTrue(read[0].getDevGroupRef(0).isActive());
		assertEquals("Says hello", read[0].getDevGroupRef(0).getGroupDescr());
		assertTrue(readMsg[0].isActive());
		assertEquals("Main Bee", readMsg[0].getMsgDescr());
		assertEquals(40, readMsg[0].getMsgSet().msgDef.fieldDef[0].ulY);

		// what the desktop finds and the runner opens
		Store store = new Store(hive);
		int id = made[0].getGroupId();
		assertEquals("1", store.group(12, id).getProperty("active"));
		assertEquals("name", store.def(12, id, readMsg[0].getMsgNum()).fieldDef[0].fldName);

		// deleted with all its versions (82), it is gone
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				saved[0] = DataReceiver.dataReceiver.deleteDevGroupList(read[0]);
			}
		});
		assertTrue(saved[0]);
		assertNull(store.group(12, id));
	}

	@Test
	public void unknownGroupIsRefused() throws Exception
	{
		final boolean[] answer = new boolean[1];
		final int[] code = new int[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevGroupList none = new DevAppList();
				none.setGroupClass(12);
				none.setGroupId(999);
				none.setSrvId(1);
				answer[0] = none.loadDevGroupRefs();
				code[0] = DataReceiver.dataReceiver.code;
			}
		});
		assertFalse(answer[0]);
		assertEquals(10005, code[0]);
	}
}
