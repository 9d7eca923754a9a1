package com.telnovik.devkit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.application.Context;
import com.telnovik.beecenter.BeeRunner;
import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.DeskIcon;
import com.telnovik.bgroups.InstalledBGroup;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DataReceiver;
import com.telnovik.devkit.DatabaseObject;
import com.telnovik.devkit.DevAppList;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjList;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.actions.ActionDialog;
import com.telnovik.devkit.application.actions.InstallAction;
import com.telnovik.devkit.application.wizard.ManagerWizard;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.preferences.BuilderPrefDialog;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.group.GroupPropsPanel;
import com.telnovik.gui.MessageDialog;
import com.telnovik.security.PasswordDialog;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BeeBuilder on the Beehive stand-in (stubs/beehive), started in this process: admin logs in as
 * the desktop does and opens BeeBuilder as its desk icon does; each job then starts at its button.
 */
public class BeeBuilderTest
{
	private static File hive;
	/** The answer the next question dialog gets (its button text), or null to leave it. */
	private static volatile String answer = null;
	private static volatile int answered = 0;
	/** The texts of the dialogs answered. */
	private static Vector shown = new Vector();
	private static volatile String password = "admin";

	@BeforeClass
	public static void startHiveAndOpenBeeBuilder() throws Exception
	{
		TestSupport.initSessions();
		hive = TestSupport.newHive("hive-builder");
		TestSupport.delete(new File(Client.home, "beebuilder"));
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
		TestSupport.showBeeBuilder();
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
		DevGroupList list = TestSupport.openGroupList(12, 1, "Address card");
		assertTrue(list == AppManager.applicationBrowser.selectedGroupList);
		assertEquals("Address card", list.getApplicationName());
		assertTrue(list.isFullyLoaded());
		final DevGroupRef ref = list.getDevGroupRef(0);
		TestSupport.onEdt(new Runnable()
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
	public void applicationIsMadeCopiedActivatedTestRunDeactivatedAndDeleted() throws Exception
	{
		final DevGroupList app = newApplication("Zoo", "Animals");

		// copy the main bee and paste it as a new version of it
		final ManagerButtonPanel buttons = AppManager.appManager.buttonPanel;
		final DevGroupRef ref = app.getSelectedDevGroupRef();
		final DevGroupMsgVer bee = ref.getDevGroupMsgVer(0);
		click(buttons.copyButton);
		click(buttons.pasteButton);
		assertEquals(2, bee.getDevGroupMsgCount());

		// activate the main bee and the version, and save with the toolbar's save button
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				bee.getDevGroupMsg(0).setActive(true);
				ref.setActive(true);
			}
		});
		assertTrue(buttons.JBSave.isEnabled());
		answer = Client.bundle.getString("YES");
		click(buttons.JBSave);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !buttons.JBSave.isEnabled() && !ActionDialog.actionDialog.isShowing();
			}
		}));
		answer = null;

		// the test run opens it in the runner, stop ends it once its screen shows (before that, the
		// launch may still be making the run's context)
		click(buttons.testbutton);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return TestSupport.currentScreen() != null;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				com.telnovik.application.ApplicationContext.requestCancel();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return Context.getActiveContext() == null && !ActionDialog.actionDialog.isShowing();
			}
		}));

		// the pasted version, picked in the tree, deleted with the Delete button
		pressOnTree(bee.getDevGroupMsg(1), 1);
		answer = Client.bundle.getString("YES");
		click(buttons.deleteButton);
		answer = null;
		assertEquals(1, bee.getDevGroupMsgCount());

		// the version deactivated from its popup in the list
		final ApplicationPanel panel = AppManager.applicationBrowser.applicationPanel;
		popup(panel.popupMenu, new Runnable()
		{
			public void run()
			{
				AppManager.applicationBrowser.setSelectedGroupRef(app, ref, false);
				panel.popupOnAppTreeVersion(panel.appTreePanel, 10, 10);
			}
		}, panel.jmMakeInActive);

		// closed, and opened again from the server: it is so there
		final int id = app.getGroupId();
		final long creator = app.getSrvId();
		close(panel, app);
		DevGroupRef again = TestSupport.openGroup(12, id, "Zoo");
		assertFalse(again.isActive());
		assertEquals(1, again.getDevGroupMsgVer(0).getDevGroupMsgCount());

		// deleted whole from the list's popup; opened again, the server has it no more, and the
		// builder offers to take it off the workspace
		answer = Client.bundle.getString("YES");
		popup(panel.popupMenu, new Runnable()
		{
			public void run()
			{
				panel.popupOnAppTreeList(panel.appTreePanel, 10, 10);
			}
		}, panel.jmAppDelete);
		assertTrue(DevWorkList.devWorkList.isDevGroupListOpen(12, id, creator) == null);
		shown.removeAllElements();
		TestSupport.openGroupList(12, id, "Zoo");
		answer = null;
		assertEquals(Client.bundle.getString("D_NOTLOADLISTASKDELETE"), shown.lastElement());
		assertTrue(DevWorkList.devWorkList.isDevGroupListOpen(12, id, creator) == null);
	}

	@Test
	public void foundByFindResizedByThePreferencesAndKeptOverAnExit() throws Exception
	{
		final DevGroupList kept = newApplication("Kept", "Kept over an exit");
		TestSupport.openGroupList(12, 1, "Address card");
		// the list's Find: the name typed, Search, the one found selected
		find(AppManager.applicationBrowser.applicationPanel.find, null, "Kept");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return AppManager.applicationBrowser.selectedGroupList == kept;
			}
		}));

		// the messages' Find in a document: a page by its description
		click(AppManager.appManager.buttonPanel.docsModeButton);
		TestSupport.openGroup(16, 2, "Welcome");
		find(AppManager.documentBrowser.messagePanel.find, "M_SEARCH_ONDESCR", "page 2");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				DevGroupMsgVer page = AppManager.documentBrowser.selectedGroupList.getSelectedDevGroupRef().getSelectedDevGroupMsgVer();
				return page != null && page.getSelectedDevGroupMsg().getMsgDescr().equals("Welcome, page 2");
			}
		}));
		click(AppManager.appManager.buttonPanel.appsModeButton);

		// the toolbar's preferences, a modal dialog: the width of the user view's applications
		// typed, OK, and they are that wide
		final int width = AppUserPanel.peerWidth + 10;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.buttonPanel.prefsButton.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return BuilderPrefDialog.builderPrefDialog != null && BuilderPrefDialog.builderPrefDialog.isShowing();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				BuilderPrefDialog.builderPrefDialog.extraPickerStuffSimple.appPeerWidth.setText(String.valueOf(width));
				TestSupport.buttonWithText(BuilderPrefDialog.builderPrefDialog, Client.bundle.getString("OK")).doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !ActionDialog.actionDialog.isShowing() && kept.getGroupListPeer().getWidth() == width;
			}
		}));

		// exit, then BeeBuilder opened again shows the workspace and the width
		click(AppManager.appManager.buttonPanel.exitButton);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return AppManager.appManager == null && !BeeBuilderStarter.isBeeBuilderRunning();
			}
		}));
		AppUserPanel.peerWidth = 120;
		TestSupport.showBeeBuilder();
		boolean found = false;
		for (int i = 0; i < DevWorkList.devWorkList.getDevAppListCount(); i++)
			found |= DevWorkList.devWorkList.getDevAppList(i).getApplicationName().equals("Kept");
		assertTrue(found);
		assertEquals(width, AppUserPanel.peerWidth);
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
		shown.removeAllElements();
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
			assertTrue(TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					return answered > 0 && !ActionDialog.actionDialog.isShowing();
				}
			}));
		}
		finally
		{
			answer = null;
			password = "admin";
		}
		assertEquals(Client.bundle.getString("D_A_NOTRANSFERTABLE"), shown.lastElement());
		assertEquals(lists, DevWorkList.devWorkList.getDevAppListCount());
		// the builder goes on with its own account
		assertEquals(BeeBuilderStarter.getBeeBuilderSessionId(), DataReceiver.dataReceiver.usedSessionID);
	}

	@Test
	public void sortingSortsOnlyTheBrowsersOwnLists() throws Exception
	{
		TestSupport.onEdt(new Runnable()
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

	@Test
	public void sharedObjectIsMadeShownClosedWithItsChangeSavedAndReopened() throws Exception
	{
		click(AppManager.appManager.buttonPanel.sharedModeButton);
		startWizard("SHAREDBEE", "D_W_NEWBEEOBJ");
		finishWizard("Palette", "Shared colours");
		final DevGroupList object = AppManager.objectBrowser.selectedGroupList;
		assertTrue(object instanceof DevObjList);
		assertEquals("Palette", object.getApplicationName());
		// the browser's user view shows its peer
		final ApplicationPanel panel = AppManager.objectBrowser.applicationPanel;
		click(panel.mode);
		assertTrue(object.getGroupListPeer().isShowing());
		click(panel.mode);

		// its properties (Properties... of the version's popup): off the search list in the first
		// tab, its description typed into the second, and the focus moved on to the authors
		popup(panel.popupMenu, new Runnable()
		{
			public void run()
			{
				AppManager.objectBrowser.setSelectedGroupRef(object, object.getSelectedDevGroupRef(), false);
				panel.popupOnAppTreeVersion(panel.appTreePanel, 10, 10);
			}
		}, panel.jmShowProps);
		final JTextArea[] areas = new JTextArea[2];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JTabbedPane tabs = (JTabbedPane) TestSupport.find(Props.props.getContentPane(), GroupPropsPanel.class);
				JCheckBox listed = (JCheckBox) TestSupport.find((Container) tabs.getSelectedComponent(), JCheckBox.class);
				assertTrue(listed.isSelected());
				listed.doClick();
				tabs.setSelectedIndex(1);
				Vector texts = TestSupport.findAll((Container) tabs.getSelectedComponent(), JTextArea.class);
				areas[0] = (JTextArea) texts.elementAt(0);
				areas[1] = (JTextArea) texts.elementAt(1);
				assertEquals("Shared colours", areas[0].getText());
				areas[0].requestFocus();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return areas[0].isFocusOwner();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				areas[0].setText("Warm colours");
				areas[1].requestFocus();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return areas[1].isFocusOwner();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Props.hideMe();
			}
		});

		// then Close from the list's popup: Yes saves the change first
		final int id = object.getGroupId();
		final long creator = object.getSrvId();
		close(panel, object);

		// opened again from the server, with the change
		DevGroupList again = TestSupport.openGroupList(14, id, "Palette");
		assertTrue(again == AppManager.objectBrowser.selectedGroupList);
		assertEquals("Warm colours", again.getDevGroupRef(0).getGroupDescr());
		assertFalse(again.getDevGroupRef(0).getListed());
	}

	@Test
	public void copyWizardCopiesADocumentWithAllItsPages() throws Exception
	{
		DevGroupList welcome = TestSupport.openGroupList(16, 2, "Welcome");
		startWizard("BEEDOC", "D_W_COPYBEEDOC");
		pickVersion(ManagerWizard.managerWizard.newApplicationCopy.tree, welcome, 0);
		finishWizard("Welcome again", "Three pages again");
		DevGroupList copy = AppManager.documentBrowser.selectedGroupList;
		assertEquals("Welcome again", copy.getApplicationName());
		assertEquals(3, copy.getDevGroupRef(0).getDevGroupMsgVerCount());
	}

	@Test
	public void versionWizardCopiesTheBeesOfAVersionNotYetLoadedUnderTheirNumbers() throws Exception
	{
		// the address card opened afresh, so its first version's bees are not loaded yet
		final DevGroupList opened = DevWorkList.devWorkList.isDevGroupListOpen(12, 1, 1);
		if (opened != null)
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					AppManager.appManager.removeApplication((DevAppList) opened);
				}
			});
		DevGroupList card = TestSupport.openGroupList(12, 1, "Address card");
		startWizard("BEEAPP", "D_W_VERSIONBEEAPP");
		pickVersion(ManagerWizard.managerWizard.newApplicationVersion.tree, card, 0);
		finishWizard(null, "Next version");
		DevGroupRef made = card.getSelectedDevGroupRef();
		assertTrue(made != card.getDevGroupRef(0));
		assertEquals(1, made.getDevGroupMsgVerCount());
		// the seeded card's one bee is number 1
		assertEquals(1, made.getDevGroupMsgVer(0).getDevGroupMsg(0).getMsgNum());
	}

	@Test
	public void callHierarchyIsPrintedThroughThePreview() throws Exception
	{
		int[] pages = TestSupport.registerPrinter();
		newApplication("Printed", "On paper");
		final MessagePanel messages = AppManager.applicationBrowser.messagePanel;
		// the hierarchy view's popup offers Print
		popup(messages.popupMenu, new Runnable()
		{
			public void run()
			{
				if (messages.getActivePanel() != 1)
					messages.mode.doClick();
				messages.popupOnMsgPanel(messages.msgHierarchyPanel, 10, 10);
			}
		}, messages.jmPrint);
		assertEquals(messages.msgHierarchyPanel.getWidth(), TestSupport.printThroughThePreview(pages, TestSupport.showPreview()));
	}

	@Test
	public void testRunAfterTheRunnerWindowWasClosedEndsAndGivesTheBuilderBack() throws Exception
	{
		// closing the runner's window cleans up the contexts of the sessions, here with none open
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				BeeRunner runner = BeeRunner.getInstance();
				runner.dispatchEvent(new WindowEvent(runner, WindowEvent.WINDOW_CLOSING));
			}
		});
		DevGroupRef card = TestSupport.openGroup(12, 1, "Address card");
		click(AppManager.appManager.buttonPanel.testbutton);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return TestSupport.currentScreen() != null;
			}
		}));
		TestSupport.stopRunning();
		// the end of the run unblocks the builder's window
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !AppManager.appManager.getGlassPane().isVisible();
			}
		}));
		close(AppManager.applicationBrowser.applicationPanel, card.getDevGroupList());
	}

	@Test
	public void doubleClickOnTheSelectedBeeInTheTreeOpensItInTheFormBuilder() throws Exception
	{
		final DevGroupList app = newApplication("Doubled", "Opened by a double click");
		final DevGroupMsg bee = app.getSelectedDevGroupRef().getDevGroupMsgVer(0).getDevGroupMsg(0);
		// the first press selects the bee, the second of the double click opens it
		pressOnTree(bee, 2);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				try
				{
					assertTrue(Builder.builder != null && Builder.builder.isShowing());
					assertTrue(SwingUtilities.isDescendingFrom(bee.getMessagePeer(), Builder.builder));
				}
				finally
				{
					if (bee.isOpenedInFormBuilder())
						Builder.closeMessage(bee, true);
					Builder.hideMe();
				}
			}
		});
	}

	@Test
	public void deskIconDroppedOnTheBrowserOpensItsGroup() throws Exception
	{
		// the seeded exchange group on a desk, as the desktop's search installs it
		Properties bee = new Properties();
		bee.setProperty("name", "Team notes");
		bee.setProperty("group class", "14");
		bee.setProperty("group Id", "3");
		bee.setProperty("creator", "1");
		bee.setProperty("user", "admin");
		bee.setProperty("host", "localhost");
		bee.setProperty("X", "5");
		bee.setProperty("Y", "5");
		final File file = new File(Client.home, "dropdesk/Team notes.bee");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bee.store(out, null);
		out.close();
		final JFrame frame = new JFrame();
		final DeskIcon[] icon = new DeskIcon[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Desk desk = new Desk("1");
				frame.getContentPane().add(desk);
				icon[0] = desk.addNewBee(new InstalledBGroup(file));
				frame.setBounds(AppManager.appManager.getX() + AppManager.appManager.getWidth() + 20, 100, 250, 250);
				frame.setVisible(true);
			}
		});
		try
		{
			// dragged with the mouse onto the list of the browser shown
			Robot robot = new Robot();
			robot.setAutoDelay(30);
			robot.waitForIdle();
			final Point[] ends = new Point[2];
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					Point from = icon[0].getLocationOnScreen();
					ends[0] = new Point(from.x + 32, from.y + 20);
					ApplicationPanel list = AppManager.appManager.getActiveBrowser().applicationPanel;
					Point to = list.getLocationOnScreen();
					ends[1] = new Point(to.x + list.getWidth() / 2, to.y + list.getHeight() / 2);
				}
			});
			robot.mouseMove(ends[0].x, ends[0].y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			for (int i = 1; i <= 10; i++)
				robot.mouseMove(ends[0].x + (ends[1].x - ends[0].x) * i / 10, ends[0].y + (ends[1].y - ends[0].y) * i / 10);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					DevGroupList notes = DevWorkList.devWorkList.isDevGroupListOpen(14, 3, 1);
					return notes != null && notes == AppManager.objectBrowser.selectedGroupList && notes.getDevGroupRefCount() > 0;
				}
			}));
		}
		finally
		{
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					frame.dispose();
				}
			});
		}
	}

	/** The wizard as the New button opens it: BeeApp, new, Next, name and description, Finish. */
	private static DevGroupList newApplication(final String name, final String description) throws Exception
	{
		startWizard("BEEAPP", "D_W_NEWBEEAPP");
		finishWizard(name, description);
		DevGroupList app = AppManager.applicationBrowser.selectedGroupList;
		assertEquals(name, app.getApplicationName());
		return app;
	}

	/**
	 * Presses the mouse on the bee's row of the application browser's message tree, shown, once
	 * and again up to the click count given.
	 */
	private static void pressOnTree(final DevGroupMsg bee, final int clicks) throws Exception
	{
		final MessagePanel messages = AppManager.applicationBrowser.messagePanel;
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				if (messages.getActivePanel() != 0)
					messages.mode.doClick();
				JTree tree = messages.msgTreePanel.msgTree;
				TreePath path = new TreePath(new Object[] {bee.getDevGroupMsgVer().getDevGroupRef().getTreeRootNode(),
					bee.getDevGroupMsgVer().getTreeNode(), bee.getTreeNode()});
				tree.expandPath(path.getParentPath());
				Rectangle row = tree.getPathBounds(path);
				for (int count = 1; count <= clicks; count++)
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						row.x + row.width / 2, row.y + row.height / 2, count, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * A Find button's modal dialog: the check box named (a bundle key) ticked, the text typed,
	 * Search, then the only thing found picked and Select.
	 */
	private static void find(final AbstractButton button, final String box, final String text) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
		final Window[] dialog = new Window[1];
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				dialog[0] = TestSupport.showingWindow(JDialog.class);
				return dialog[0] != null && TestSupport.buttonWithText(dialog[0], Client.bundle.getString("M_SEARCH_SEARCH")) != null;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				if (box != null)
					TestSupport.buttonWithText(dialog[0], Client.bundle.getString(box)).doClick();
				((JTextField) TestSupport.find(dialog[0], JTextField.class)).setText(text);
				TestSupport.buttonWithText(dialog[0], Client.bundle.getString("M_SEARCH_SEARCH")).doClick();
				JList found = (JList) TestSupport.find(dialog[0], JList.class);
				assertEquals(1, found.getModel().getSize());
				found.setSelectedIndex(0);
				TestSupport.buttonWithText(dialog[0], Client.bundle.getString("M_SEARCH_SELECT")).doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !dialog[0].isShowing();
			}
		}));
	}

	/** Close from the list's popup, Yes to saving its changes first, until it is closed. */
	private static void close(final ApplicationPanel panel, DevGroupList list) throws Exception
	{
		final int groupClass = list.getGroupClass();
		final int id = list.getGroupId();
		final long creator = list.getSrvId();
		answer = Client.bundle.getString("YES");
		popup(panel.popupMenu, new Runnable()
		{
			public void run()
			{
				panel.popupOnAppTreeList(panel.appTreePanel, 10, 10);
			}
		}, panel.jmClose);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return DevWorkList.devWorkList.isDevGroupListOpen(groupClass, id, creator) == null && !ActionDialog.actionDialog.isShowing();
			}
		}));
		answer = null;
	}

	/** Opens a popup menu as the opener does, clicks its item and hides it. */
	private static void popup(final JPopupMenu menu, Runnable opener, JMenuItem item) throws Exception
	{
		TestSupport.onEdt(opener);
		click(item);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				menu.setVisible(false);
			}
		});
	}

	/** The New button's wizard: the kind and the choice (bundle keys) on its first page, then Next. */
	private static void startWizard(String kind, String choice) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.buttonPanel.wizardButton.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return ManagerWizard.wizard != null && ManagerWizard.wizard.isShowing() && ManagerWizard.wizard.next.isEnabled();
			}
		}));
		click(TestSupport.buttonWithText(ManagerWizard.wizard, Client.bundle.getString(kind)));
		click(TestSupport.buttonWithText(ManagerWizard.wizard, Client.bundle.getString(choice)));
		click(ManagerWizard.wizard.next);
	}

	/** The copy or version page: a click on the list (which loads its versions), one on the version, Next. */
	private static void pickVersion(final JTree tree, final DevGroupList list, final int version) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Object root = tree.getModel().getRoot();
				tree.setSelectionPath(new TreePath(new Object[] {root, list.getTreeNode()}));
				tree.setSelectionPath(new TreePath(new Object[] {root, list.getTreeNode(), list.getDevGroupRef(version).getTreeNode()}));
			}
		});
		click(ManagerWizard.wizard.next);
	}

	/** The details page: the name (null keeps it) and the description, Finish, until the work is done. */
	private static void finishWizard(final String name, final String description) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				if (name != null)
					ManagerWizard.managerWizard.newApplicationDetails.appName.setText(name);
				ManagerWizard.managerWizard.newApplicationDetails.appDescr.setText(description);
			}
		});
		click(ManagerWizard.wizard.finish);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !ManagerWizard.wizard.isShowing() && !ActionDialog.actionDialog.isShowing();
			}
		}));
	}

	/** The password, and any question asked while answer is set. */
	private static void answerDialogs() throws Exception
	{
		TestSupport.onEdt(new Runnable()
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
						((JPasswordField) TestSupport.find(windows[i], JPasswordField.class)).setText(password);
						TestSupport.buttonWithText(windows[i], Client.bundle.getString("OK")).doClick();
					}
					if (windows[i] instanceof MessageDialog && answer != null && TestSupport.buttonWithText(windows[i], answer) != null)
					{
						shown.addElement(TestSupport.messageText(windows[i]));
						TestSupport.buttonWithText(windows[i], answer).doClick();
						answered++;
					}
				}
			}
		});
	}

	private static void click(final AbstractButton button) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(button.isShowing());
				button.doClick();
			}
		});
	}

	/** A user's keys, as a first login makes them. */
	private static void makeKeys(String alias) throws Exception
	{
		KeyPairGenerator keys = KeyPairGenerator.getInstance("ElGamal");
		keys.initialize(768, new SecureRandom());
		KeyPair pair = keys.genKeyPair();
		TestSupport.keepKeys(alias, pair.getPublic(), pair.getPrivate());
	}
}
