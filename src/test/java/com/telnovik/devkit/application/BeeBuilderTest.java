package com.telnovik.devkit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.Client;
import com.telnovik.application.Context;
import com.telnovik.beecenter.BeeRunner;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.actions.ActionDialog;
import com.telnovik.devkit.application.actions.InstallAction;
import com.telnovik.devkit.application.wizard.ManagerWizard;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.security.PasswordDialog;
import com.telnovik.session.BeeLine;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BeeBuilder on the Beehive stand-in (stubs/beehive), started in this process: admin logs in as
 * the desktop does and opens BeeBuilder as its desk icon does; each job then starts at its button.
 */
public class BeeBuilderTest
{
	private static final long TIMEOUT = 30000;
	private static File hive;
	/** The answer the next question dialog gets (its button text), or null to leave it. */
	private static volatile String answer = null;
	private static volatile int answered = 0;
	private static volatile String password = "admin";

	@BeforeClass
	public static void startHiveAndOpenBeeBuilder() throws Exception
	{
		// the client's set-up, as Client.main does it
		Resources.init();
		Client.init();
		UIManager.setLookAndFeel(new BLookAndFeel());
		com.telnovik.transaction.Manager.init();
		Manager.init();

		hive = new File(new File(Client.home).getParentFile(), "hive-builder");
		delete(hive);
		delete(new File(Client.home, "beebuilder"));
		Beehive.start(hive);
		makeKeys("admin@localhost");

		Thread answerer = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					while (true)
					{
						answerDialogs();
						Thread.sleep(50);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
		answerer.setDaemon(true);
		answerer.start();
		answer = Client.bundle.getString("OK");
		assertTrue(Manager.getInstance().connect("admin", "localhost"));
		openBeeBuilder();
		answer = null;
	}

	@AfterClass
	public static void stopHive()
	{
		Beehive.stop();
	}

	@Test
	public void opensWithTheServersDatabasesAndTheWorkspace() throws Exception
	{
		// the stand-in keeps one database, the keeper's sample
		assertEquals(1, DevWorkList.databaseVector.size());
		assertTrue("samples".equalsIgnoreCase(((DatabaseObject) DevWorkList.databaseVector.elementAt(0)).logical));
		assertTrue(new File(Client.home, "beebuilder/admin_localhost/beeapp").isDirectory());
		// the save button and its Ctrl+S are in the window
		assertTrue(SwingUtilities.isDescendingFrom(AppManager.appManager.buttonPanel.JBSave, AppManager.appManager));
	}

	@Test
	public void groupFoundOnTheServerOpensWithItsVersionsAndMessages() throws Exception
	{
		final ServerBGroup found = new ServerBGroup();
		found.setGroupClass("12");
		found.setGroupId("1");
		found.setCreator("1");
		found.setName("Address card");
		onEdt(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.openBGroupData(new ServerBGroup[] {found});
			}
		});
		DevGroupList list = AppManager.applicationBrowser.selectedGroupList;
		assertEquals("Address card", list.getApplicationName());
		assertTrue(list.isFullyLoaded());
		final DevGroupRef ref = list.getDevGroupRef(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				AppManager.applicationBrowser.setSelectedGroupRef(ref.getDevGroupList(), ref, false);
			}
		});
		assertEquals(1, ref.getDevGroupMsgVerCount());
		assertTrue(ref.getDevGroupMsgVer(0).getDevGroupMsg(0).isActive());
	}

	@Test
	public void wizardMakesAnApplicationThatIsCopiedActivatedSavedAndTestRun() throws Exception
	{
		final DevGroupList app = newApplication("Zoo", "Animals");
		Properties group = new Store(hive).group(12, app.getGroupId());
		assertEquals("Zoo", group.getProperty("name"));

		// copy the main bee and paste it as a new version of it
		final ManagerButtonPanel buttons = AppManager.appManager.buttonPanel;
		final DevGroupRef ref = app.getSelectedDevGroupRef();
		click(buttons.copyButton);
		click(buttons.pasteButton);
		assertEquals(2, ref.getDevGroupMsgVer(0).getDevGroupMsgCount());

		// activate the main bee and the version, and save with the toolbar's save button
		onEdt(new Runnable()
		{
			public void run()
			{
				ref.getDevGroupMsgVer(0).getDevGroupMsg(0).setActive(true);
				ref.setActive(true);
			}
		});
		assertTrue(buttons.JBSave.isEnabled());
		answer = Client.bundle.getString("YES");
		click(buttons.JBSave);
		waitFor(new Condition()
		{
			public boolean met()
			{
				return !buttons.JBSave.isEnabled() && !ActionDialog.actionDialog.isShowing();
			}
		});
		answer = null;
		assertEquals("1", new Store(hive).group(12, app.getGroupId()).getProperty("active"));

		// the test run opens it in the runner, stop ends it
		click(buttons.testbutton);
		waitFor(new Condition()
		{
			public boolean met()
			{
				return Context.getActiveContext() != null && BeeRunner.getInstance().isShowing();
			}
		});
		onEdt(new Runnable()
		{
			public void run()
			{
				com.telnovik.application.ApplicationContext.requestCancel();
			}
		});
		waitFor(new Condition()
		{
			public boolean met()
			{
				return Context.getActiveContext() == null && !ActionDialog.actionDialog.isShowing();
			}
		});
	}

	@Test
	public void exitWritesTheWorkspaceAndReopeningKeepsIt() throws Exception
	{
		newApplication("Kept", "Kept over an exit");
		AppUserPanel.peerWidth = 130;
		click(AppManager.appManager.buttonPanel.exitButton);
		waitFor(new Condition()
		{
			public boolean met()
			{
				return AppManager.appManager == null && !BeeBuilderStarter.isBeeBuilderRunning();
			}
		});
		AppUserPanel.peerWidth = 120;

		openBeeBuilder();
		boolean kept = false;
		for (int i = 0; i < DevWorkList.devWorkList.getDevAppListCount(); i++)
			kept |= DevWorkList.devWorkList.getDevAppList(i).getApplicationName().equals("Kept");
		assertTrue(kept);
		assertEquals(130, AppUserPanel.peerWidth);
	}

	@Test
	public void importFromAnotherAccountEndsAtTheLicenceRefusal() throws Exception
	{
		Properties dev = new Properties();
		dev.setProperty("id", "9");
		dev.setProperty("password", "dev");
		dev.setProperty("rights", "builder,send,receive");
		new Store(hive).saveAccount("dev", dev);
		makeKeys("dev@localhost");
		password = "dev";
		answer = Client.bundle.getString("OK");
		assertTrue(Manager.getInstance().connect("dev", "localhost"));
		int lists = DevWorkList.devWorkList.getDevAppListCount();
		answered = 0;

		// the stand-in's log shows what it was asked
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try
		{
			// as the import wizard's Finish does, for the address card dev found
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					new InstallAction().start((short) 12, 1, 1L, new UserAccount("dev", "localhost"));
				}
			});
			waitFor(new Condition()
			{
				public boolean met()
				{
					return answered > 0 && !ActionDialog.actionDialog.isShowing();
				}
			});
		}
		finally
		{
			System.setOut(out);
			answer = null;
			password = "admin";
		}
		assertTrue(seen.toString().indexOf("dev sent 205") >= 0);
		assertEquals(lists, DevWorkList.devWorkList.getDevAppListCount());
		// the builder goes on with its own account
		assertEquals(BeeBuilderStarter.getBeeBuilderSessionId(), DataReceiver.dataReceiver.usedSessionID);
	}

	@Test
	public void sortingSortsOnlyTheBrowsersOwnLists() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.addObject(new DevObjList("b-object"));
				AppManager.appManager.addObject(new DevObjList("a-object"));
				AppManager.appManager.addApplication(new DevAppList("y-app"));
				AppManager.appManager.addApplication(new DevAppList("x-app"));
				AppManager.objectBrowser.applicationPanel.appTreePanel.sort();
			}
		});
		DevWorkList work = DevWorkList.devWorkList;
		assertEquals("a-object", work.getDevObjList(0).getApplicationName());
		assertEquals("x-app", work.getDevAppList(work.getDevAppListCount() - 1).getApplicationName());
	}

	/** The wizard as the New button opens it: BeeApp, Next, name and description, Finish. */
	private static DevGroupList newApplication(final String name, final String description) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.buttonPanel.wizardButton.doClick();
			}
		});
		waitFor(new Condition()
		{
			public boolean met()
			{
				return ManagerWizard.wizard != null && ManagerWizard.wizard.isShowing() && ManagerWizard.wizard.next.isEnabled();
			}
		});
		click(textButton(ManagerWizard.wizard, Client.bundle.getString("BEEAPP")));
		click(ManagerWizard.wizard.next);
		onEdt(new Runnable()
		{
			public void run()
			{
				ManagerWizard.managerWizard.newApplicationDetails.appName.setText(name);
				ManagerWizard.managerWizard.newApplicationDetails.appDescr.setText(description);
			}
		});
		click(ManagerWizard.wizard.finish);
		waitFor(new Condition()
		{
			public boolean met()
			{
				return !ManagerWizard.wizard.isShowing();
			}
		});
		DevGroupList app = AppManager.applicationBrowser.selectedGroupList;
		assertEquals(name, app.getApplicationName());
		return app;
	}

	/**
	 * As the BeeBuilder desk icon does: pick the account in BeeLine, then wait for the loaded
	 * window. The icon is asked again while a builder that just exited is still closing.
	 */
	private static void openBeeBuilder() throws Exception
	{
		final long[] asked = new long[1];
		waitFor(new Condition()
		{
			public boolean met()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					if (windows[i] instanceof BeeLine && windows[i].isShowing())
					{
						((JTextField) find(windows[i], JTextField.class, 0)).setText("admin");
						((JTextField) find(windows[i], JTextField.class, 1)).setText("localhost");
						textButton(windows[i], BeeBuilderStarter.get().getButtonText()).doClick();
						return true;
					}
				}
				if (System.currentTimeMillis() - asked[0] > 500)
				{
					asked[0] = System.currentTimeMillis();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							BeeBuilderStarter.showThis();
						}
					});
				}
				return false;
			}
		});
		waitFor(new Condition()
		{
			public boolean met()
			{
				return AppManager.appManager != null && BeeBuilderStarter.isBeeBuilderRunning()
					&& DevWorkList.databaseVector != null && DevWorkList.databaseVector.size() > 0
					&& !ActionDialog.actionDialog.isShowing();
			}
		});
	}

	/** The password, and any question asked while answer is set. */
	private static void answerDialogs() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					if (!windows[i].isShowing())
						continue;
					if (windows[i] instanceof PasswordDialog)
					{
						((JPasswordField) find(windows[i], JPasswordField.class, 0)).setText(password);
						textButton(windows[i], Client.bundle.getString("OK")).doClick();
					}
					if (windows[i] instanceof MessageDialog && answer != null && textButton(windows[i], answer) != null)
					{
						textButton(windows[i], answer).doClick();
						answered++;
					}
				}
			}
		});
	}

	private static void click(final AbstractButton button) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(button.isShowing());
				button.doClick();
			}
		});
	}

	/** The n-th component of a type, depth first. */
	private static Component find(Component c, Class type, int n)
	{
		Component[] found = new Component[1];
		find(c, type, new int[] {n}, found);
		return found[0];
	}

	private static void find(Component c, Class type, int[] n, Component[] found)
	{
		if (found[0] != null)
			return;
		if (type.isInstance(c) && n[0]-- == 0)
			found[0] = c;
		if (c instanceof Container)
		{
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
				find(children[i], type, n, found);
		}
	}

	private static AbstractButton textButton(Container c, String text)
	{
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
				return (AbstractButton) children[i];
			if (children[i] instanceof Container)
			{
				AbstractButton found = textButton((Container) children[i], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A user's keys, as a first login makes them (KeyRing keeps them in the home folder). */
	private static void makeKeys(String alias) throws Exception
	{
		KeyPairGenerator keys = KeyPairGenerator.getInstance("ElGamal");
		keys.initialize(768, new SecureRandom());
		KeyPair pair = keys.genKeyPair();
		write(new File(Client.home + alias + ".pubk"), pair.getPublic().getEncoded());
		write(new File(Client.home + alias + ".prik"), pair.getPrivate().getEncoded());
	}

	private static void write(File f, byte[] bytes) throws Exception
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
	}

	private static void delete(File f)
	{
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		f.delete();
	}

	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private interface Condition
	{
		boolean met() throws Exception;
	}

	private static void waitFor(final Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		final boolean[] met = new boolean[1];
		final Exception[] failed = new Exception[1];
		while (System.currentTimeMillis() < end)
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					try
					{
						met[0] = condition.met();
					}
					catch (Exception e)
					{
						failed[0] = e;
					}
				}
			});
			if (met[0])
				return;
			Thread.sleep(50);
		}
		if (failed[0] != null)
			throw failed[0];
		throw new AssertionError("timed out");
	}
}
