/*
 * Drives the desktop's server search end to end against a Beehive server run in this process,
 * whose hive gets two extra groups before it starts. Each test opens the search window from the
 * desktop's button, works it on the event thread through the helpers, and reads the results back
 * as a sorted, ";"-joined name list. Installs are checked through the .bee and .gif files written
 * under the bees folder, and drags use one shared Robot. The static fields are shared by all
 * tests, and closeSearch hides the window after each one so the next openSearch starts from the
 * button again.
 */
package com.telnovik.bgroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.DeskIcon;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beecenter.KeeperPanel;
import com.telnovik.beecenter.SunFlower;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SearchSystemMsgSet;
import com.telnovik.message.data.SysID;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.Manager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop's search against the Beehive stand-in (stubs/beehive) started in this process with
 * its seeded "Address card" and "Welcome" and two more applications, "Address book" and "Invoice":
 * searches by name and by criteria, installs through the install dialog and by dragging result
 * rows onto a sunflower. The search connects the stand-in's public account, which the account
 * list holds from an earlier connect.
 */
public class ServerSearchTest
{
	/** The search tab's combo boxes, in the order the tab lays them out. */
	private static final int CATEGORY = 1;
	/**
	 * combo(NAME) writes this box's text through its editor, so it must stay an editable combo
	 * box.
	 */
	private static final int NAME = 3;

	/**
	 * Folder where installs write desktopN/<name>.bee and desktopN/<name>.gif, as checked by
	 * waitForInstalled and the drag test.
	 */
	private static File bees;
	/**
	 * Only drag uses it; start sets its 20 ms auto delay.
	 */
	private static Robot robot;
	/**
	 * Text of the message dialog that the last search() call closed, or null if none showed. It is
	 * written inside the wait condition and read after the wait.
	 */
	private static String message;

	@BeforeClass
	public static void start() throws Exception
	{
		File home = TestSupport.newHome("search");
		bees = new File(home, "rsrc/bees");
		// One account line, "@localhost"; the first test asserts that this account is connected
		// after its search.
		FileOutputStream out = new FileOutputStream(new File(home, "accounts"));
		out.write("@localhost\n".getBytes());
		out.close();
		TestSupport.startProgram();
		File hive = TestSupport.newHive("hive");
		// Both groups go into the store before Beehive.start is called on the same hive folder.
		Store store = new Store(hive);
		group(store, "Address book", "Samples", "Cards");
		group(store, "Invoice", "Office", "Billing");
		Beehive.start(hive);
		robot = new Robot();
		// The auto delay sleeps 20 ms after every event the robot makes. A drag makes 23 events,
		// about 460 ms, before its own 300 ms pause.
		robot.setAutoDelay(20);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// The server is stopped before the program's windows are disposed.
		Beehive.stop();
		TestSupport.disposeWindows();
	}

	@After
	public void closeSearch() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// Null when a test failed before the window was ever made. Only hiding the window
				// leaves it to be reused, which is why openSearch resets its tab and fields.
				if (ServerSearch.get() != null)
					ServerSearch.get().setVisible(false);
			}
		});
	}

	@Test
	public void searchesFindOnlyTheMatchingGroupsAndAnEmptyResultSaysSo() throws Exception
	{
		openSearch();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// "Address" should match "Address book" and the seeded "Address card", but not
				// "Invoice".
				name("Address");
				((JCheckBox) TestSupport.find(tab(), JCheckBox.class)).setSelected(false);
			}
		});
		// search() sorts the names, so the order the server sends them in does not matter.
		assertEquals("Address book;Address card;", search());
		assertTrue(Manager.getInstance().isConnected("@localhost"));

		// by category, as Browse leaves it in its box
		newSearch();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JComboBox category = combo(CATEGORY);
				// The Java literal is Office\Billing: the major and minor that Invoice was seeded
				// with, joined by one backslash.
				category.insertItemAt("Office\\Billing", 1);
				category.setSelectedIndex(1);
			}
		});
		assertEquals("Invoice;", search());

		// all documents
		newSearch();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// On the documents tab only the seeded "Welcome" is found, and none of the
				// applications.
				tabs().setSelectedIndex(ServerSearch.DOCS_TAB);
			}
		});
		assertEquals("Welcome;", search());

		// an exact name that no group has
		newSearch();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				tabs().setSelectedIndex(ServerSearch.APPS_TAB);
				name("Address cards");
			}
		});
		// search() returns "" because a message dialog answered; the next line checks that
		// dialog's text.
		assertEquals("", search());
		assertEquals("There was nothing found on your search", message);
	}

	@Test
	public void installedGroupsShowOnTheChosenDeskWithTheirIconsAndStayAfterReload() throws Exception
	{
		openSearch();
		assertEquals("Address book;Address card;Invoice;", search());
		selectRows(new String[] {"Address card", "Invoice"});
		// click queues the press and returns at once, so this thread can poll for the dialog the
		// press opens.
		click("BGROUPS_DESKTOP_INSTALL_BUTTON");
		assertTrue("no install dialog", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window dialog = TestSupport.showingWindow(InstallDialog.class);
				if (dialog != null)
				{
					// desk 3, for both
					((JComboBox) TestSupport.find(dialog, JComboBox.class)).setSelectedIndex(2);
					TestSupport.button("Ok For All").doClick();
				}
				return dialog != null;
			}
		}));
		waitForInstalled("3", new String[] {"Address card", "Invoice"});

		// the desk read again from its folder
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Desk desk = Desktop.getInstance().getDesk("3");
				desk.refresh();
				// The rectangle is large enough to collect every icon on the desk.
				Vector icons = desk.getComponentsIn(new Rectangle(0, 0, 10000, 10000));
				String names = "";
				for (int i = 0; i < icons.size(); i++)
				{
					BGroupData group = ((DeskIcon) icons.elementAt(i)).getBGroup();
					if (group instanceof InstalledBGroup)
					{
						names += group.getName() + ";";
						// The icon must have been loaded from the installed .gif, not the default
						// icon.
						assertNotSame(((InstalledBGroup) group).getDefaultIcon(), group.getGroupIcon());
					}
				}
				assertEquals("Address card;Invoice;", sorted(names));
			}
		});

		// one group after them: the dialog, kept for every install, shows no counter
		openSearch();
		assertEquals("Address book;Address card;Invoice;", search());
		selectRows(new String[] {"Address book"});
		click("BGROUPS_DESKTOP_INSTALL_BUTTON");
		// A one-element array lets the anonymous condition pass the label's text out to this
		// method.
		final String[] counter = new String[1];
		assertTrue("no install dialog", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window dialog = TestSupport.showingWindow(InstallDialog.class);
				if (dialog != null)
				{
					// the header, then the counter
					counter[0] = ((JLabel) TestSupport.findAll(dialog, JLabel.class).elementAt(1)).getText();
					((JComboBox) TestSupport.find(dialog, JComboBox.class)).setSelectedIndex(2);
					TestSupport.button("Ok").doClick();
				}
				return dialog != null;
			}
		}));
		assertEquals("", counter[0]);
		waitForInstalled("3", new String[] {"Address book"});
	}

	@Test
	public void rowsDraggedOntoASunflowerOrADeskAreInstalledThere() throws Exception
	{
		openSearch();
		assertEquals("Address book;Address card;Invoice;", search());
		// the first and the last row, dragged by the last: both go, the one between stays
		selectRows(new String[] {"Address card", "Invoice"});
		// Element 3 of the desk list is the fourth sunflower, which is why the files are expected
		// under desktop4.
		drag("Invoice", (SunFlower) KeeperPanel.getDesks().elementAt(3));
		waitForInstalled("4", new String[] {"Address card", "Invoice"});
		// "Address book" was not selected, so it must not be installed.
		assertFalse(new File(bees, "desktop4/Address book.bee").exists());

		// onto the desk shown, which the drop on its sunflower brought up
		openSearch();
		assertEquals("Address book;Address card;Invoice;", search());
		selectRows(new String[] {"Address book"});
		drag("Address book", Desktop.getInstance().getDesk("4"));
		waitForInstalled("4", new String[] {"Address book"});
	}

	/**
	 * Drags the result row, with the rows selected with it, onto the middle of the target.
	 */
	private static void drag(final String name, final Component target) throws Exception
	{
		// at[0] is the press point on the row and at[1] is the centre of the target, both in
		// screen coordinates.
		final Point[] at = new Point[2];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// the results above the desktop, its sunflowers and desks in sight
				ServerSearch.get().setBounds(0, 0, 1000, Desktop.getInstance().getY() - 10);
				ServerSearch.get().validate();
				JTable table = table();
				// row returns -1 when the name is absent, so the name must be among the results.
				Rectangle row = table.getCellRect(row(table, name), 0, true);
				// The press point is 20 px in from the row's left edge, at half its height.
				at[0] = new Point(row.x + 20, row.y + row.height / 2);
				SwingUtilities.convertPointToScreen(at[0], table);
				at[1] = new Point(target.getWidth() / 2, target.getHeight() / 2);
				SwingUtilities.convertPointToScreen(at[1], target);
			}
		});
		// Waits until the new bounds have been handled before the robot starts moving.
		robot.waitForIdle();
		robot.mouseMove(at[0].x, at[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(at[0].x + (at[1].x - at[0].x) * i / 20, at[0].y + (at[1].y - at[0].y) * i / 20);
		// There is a 300 ms pause at the target before the release.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	private static void group(Store store, String name, String major, String minor) throws Exception
	{
		// Each call takes its id from the store's "nextGroup" counter, with 1 passed as the second
		// argument.
		int id = store.nextId("nextGroup", 1);
		Properties group = new Properties();
		group.setProperty("name", name);
		group.setProperty("creator", "1");
		group.setProperty("author", "Tester");
		group.setProperty("major", major);
		group.setProperty("minor", minor);
		group.setProperty("description", name);
		group.setProperty("active", "1");
		// Saved under the same first argument, 12, as entry (12, 1), whose icon the next step
		// copies.
		store.saveGroup(12, id, group);
		// the icon of the seeded address card
		store.saveIcon(12, id, store.icon(12, 1));
	}

	/**
	 * Opens the search from the desktop's button, on its applications tab with cleared fields.
	 */
	private static void openSearch() throws Exception
	{
		TestSupport.pressLater("search");
		assertTrue("no search", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				// Waiting for the input panel as well means the tabs and buttons the next step
				// uses are showing.
				return ServerSearch.get() != null && ServerSearch.get().isShowing()
					&& SearchInputPanel.get().isShowing();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				tabs().setSelectedIndex(ServerSearch.APPS_TAB);
				// Since closeSearch only hides the window, the earlier search's tab and fields may
				// still be set.
				button("BGROUPS_CLEAR_BUTTON").doClick();
			}
		});
	}

	private static void newSearch() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// Again goes back from the results to the input, and Clear then empties what the
				// last search typed.
				button("BGROUPS_AGAIN_BUTTON").doClick();
				button("BGROUPS_CLEAR_BUTTON").doClick();
			}
		});
	}

	/**
	 * Clicks Search and returns the names found, sorted, each followed by ";", or "" when a
	 * message says nothing was found (its text is kept in message).
	 */
	private static String search() throws Exception
	{
		// Reset so that a message from an earlier search cannot end this wait.
		message = null;
		click("BGROUPS_SEARCH_BUTTON");
		assertTrue("no answer", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				Window dialog = TestSupport.showingWindow(MessageDialog.class);
				if (dialog != null)
				{
					message = TestSupport.messageText(dialog);
					button("OK").doClick();
				}
				// A search that shows neither a message nor any rows ends only when waitFor gives
				// up.
				return message != null || (SearchResultPanel.get().isShowing() && table().getRowCount() > 0);
			}
		}));
		final String[] names = {""};
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JTable table = table();
				// The loop is skipped when a message was shown, so the method returns "".
				for (int i = 0; message == null && i < table.getRowCount(); i++)
					names[0] += group(table, i).getName() + ";";
			}
		});
		return sorted(names[0]);
	}

	private static void selectRows(final String[] names) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JTable table = table();
				// A name missing from the table gives row -1, and addRowSelectionInterval throws
				// IllegalArgumentException for it.
				table.clearSelection();
				for (int i = 0; i < names.length; i++)
					table.addRowSelectionInterval(row(table, names[i]), row(table, names[i]));
			}
		});
	}

	/**
	 * Waits until the search is gone and the groups are on the desk, each with its icon, in its
	 * folder ~/telnovik/rsrc/bees/desktopN.
	 */
	private static void waitForInstalled(final String desk, final String[] names) throws Exception
	{
		assertTrue("not installed on desk " + desk, TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				for (int i = 0; i < names.length; i++)
					if (!new File(bees, "desktop" + desk + "/" + names[i] + ".bee").exists()
						|| !new File(bees, "desktop" + desk + "/" + names[i] + ".gif").exists())
						return false;
				// Both files must exist for every name, and the search window must also have
				// closed.
				return !ServerSearch.get().isShowing();
			}
		}));
	}

	private static void click(final String key)
	{
		// Queued instead of run through onEdt, so a dialog opened by the press cannot hold up the
		// caller.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button(key).doClick();
			}
		});
	}

	/**
	 * The showing button with the text of the key (the search's buttons have action commands of
	 * their own). Call on the event thread.
	 */
	private static AbstractButton button(String key)
	{
		// The key is looked up in Client.bundle, and the button is matched by its visible text.
		return TestSupport.buttonWithText(Client.bundle.getString(key));
	}

	private static JTabbedPane tabs()
	{
		return (JTabbedPane) TestSupport.find(SearchInputPanel.get(), JTabbedPane.class);
	}

	private static SearchInputTab tab()
	{
		return (SearchInputTab) tabs().getSelectedComponent();
	}

	private static JComboBox combo(int index)
	{
		// The index counts into findAll's list in the order the components are found.
		return (JComboBox) TestSupport.findAll(tab(), JComboBox.class).elementAt(index);
	}

	private static void name(String name)
	{
		((JTextField) combo(NAME).getEditor().getEditorComponent()).setText(name);
	}

	private static JTable table()
	{
		return (JTable) TestSupport.find(SearchResultPanel.get(), JTable.class);
	}

	private static ServerBGroup group(JTable table, int row)
	{
		// Each row's display object is expected to be a ServerBGroup.
		return (ServerBGroup) ((DefaultDisplayModel) table.getModel()).getDisplayObjectAt(row);
	}

	private static int row(JTable table, String name)
	{
		// Returns the first row whose name matches, or -1 if none does.
		for (int i = 0; i < table.getRowCount(); i++)
			if (group(table, i).getName().equals(name))
				return i;
		return -1;
	}

	private static String sorted(String names)
	{
		// split drops trailing empty strings, and "" gives one empty element, which the length
		// check skips. Example: "Invoice;Address book;" becomes "Address book;Invoice;".
		String[] list = names.split(";");
		Arrays.sort(list);
		String joined = "";
		for (int i = 0; i < list.length; i++)
			if (list[i].length() > 0)
				joined += list[i] + ";";
		return joined;
	}

	@Test
	public void enterInstallsTheGroupOfTheSelectedRow() throws Exception
	{
		openSearch();
		assertEquals("Address book;Address card;Invoice;", search());
		selectRows(new String[] {"Invoice"});
		final JTable[] results = new JTable[1];
		// the install dialog offers the desk shown
		final String[] desk = new String[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				results[0] = table();
				// The name of the selected desk is read here, before Enter, for the folder check
				// at the end.
				desk[0] = Desktop.getInstance().getSelectedDesk().getName();
			}
		});
		// Enter is pressed on the results table, with only "Invoice" selected.
		TestSupport.pressKeys(results[0], new int[] {KeyEvent.VK_ENTER});
		final String[] offered = new String[1];
		assertTrue("no install dialog", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window dialog = TestSupport.showingWindow(InstallDialog.class);
				if (dialog != null)
				{
					// The dialog's first label is its header, naming the group about to be
					// installed.
					offered[0] = ((JLabel) TestSupport.find(dialog, JLabel.class)).getText();
					TestSupport.button("Ok").doClick();
				}
				return dialog != null;
			}
		}));
		assertEquals("Install BeeApp 'Invoice'", offered[0]);
		waitForInstalled(desk[0], new String[] {"Invoice"});
	}

	@Test
	public void aSearchRequestOfOnlyItsCodeIsWrittenWithAnEmptyMessageId() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A request built with only its code is written, then read back field by field in order:
		// header, system id, message id.
		new SearchSystemMsgSet(Definitions.SYSMSG_GRPREQ).write(new BeeOutputStream(bytes));
		BeeInputStream in = new BeeInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		new MsgHeader(in);
		assertEquals(Definitions.SYSMSG_GRPREQ, new SysID(in).code);
		assertEquals(0, new MsgID(in).groupId);
	}
}
