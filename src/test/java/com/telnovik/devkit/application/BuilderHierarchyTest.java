package com.telnovik.devkit.application;

import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.TestSupport;
import com.telnovik.devkit.DevGroupRef;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The call hierarchy view of BeeBuilder on the Beehive stand-in (stubs/beehive): the pages of a
 * document, and the calls of an application drawn as lines, with Sort and the way back from a
 * branch.
 */
public class BuilderHierarchyTest
{
	private static File hive;

	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		TestSupport.newHome("builder-hierarchy");
		hive = TestSupport.openBeeBuilder("hive-hierarchy");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestSupport.disposeWindows();
		Beehive.stop();
	}

	@Test
	public void hierarchyPlacesPagesDrawsCallsSortsAndGoesBackFromABranch() throws Exception
	{
		// the seeded Welcome in the documents' hierarchy view: its three pages lie on the panel
		// from the first look on, and Sort lays them out in a row across the view
		click(AppManager.appManager.buttonPanel.docsModeButton);
		final DevGroupRef welcome = TestSupport.openGroup(16, 2, "Welcome");
		final MessagePanel pages = AppManager.documentBrowser.messagePanel;
		click(pages.mode);
		assertTrue(shows(pages.msgHierarchyPanel, welcome, "012", false));
		click(pages.sort);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				int y = welcome.getDevGroupMsgVer(0).getGroupMsgVerPeer().getY();
				return welcome.getDevGroupMsgVer(1).getGroupMsgVerPeer().getY() == y && welcome.getDevGroupMsgVer(2).getGroupMsgVerPeer().getY() == y;
			}
		}));
		assertTrue(shows(pages.msgHierarchyPanel, welcome, "012", false));

		// an application on the stand-in whose main bee calls a second, a branch that calls a
		// third; its messages as the stand-in keeps them: version, number, message version, active,
		// test active, page, window control, created, updated, branch, description, then a call's
		// type, class, id, number and Beehives (50 is an id the stand-in does not hand out here)
		Store store = new Store(hive);
		Properties group = new Properties();
		group.setProperty("name", "Calls");
		group.setProperty("creator", "1");
		store.saveGroup(12, 50, group);
		Vector rows = new Vector();
		rows.addElement(new String[] {"0", "1", "0", "1", "0", "0", "20000101", "20000101", "", "", "", "Calls"});
		store.saveRows(12, 50, "refs", rows);
		rows = new Vector();
		rows.addElement(new String[] {"0", "1", "0", "1", "0", "0", "0", "20000101", "20000101", "", "Main", "0", "12", "50", "2", "1", "0"});
		rows.addElement(new String[] {"0", "2", "0", "1", "0", "1", "0", "20000101", "20000101", "More", "Branch", "0", "12", "50", "3", "1", "0"});
		rows.addElement(new String[] {"0", "3", "0", "1", "0", "2", "0", "20000101", "20000101", "", "Leaf"});
		store.saveRows(12, 50, "msgs", rows);

		// its hierarchy: the main bee and the branch, joined by a line; the branch's call is not shown
		click(AppManager.appManager.buttonPanel.appsModeButton);
		final DevGroupRef calls = TestSupport.openGroup(12, 50, "Calls");
		final MsgHierarchyPanel hierarchy = AppManager.applicationBrowser.messagePanel.msgHierarchyPanel;
		click(AppManager.applicationBrowser.messagePanel.mode);
		assertTrue(shows(hierarchy, calls, "01", false));
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return drawsCalls(hierarchy);
			}
		}));

		// a double click on the branch opens it, with the way back
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Component branch = calls.getDevGroupMsgVer(1).getDevGroupMsg(0).getGroupMsgPeer().getMoveControllComponents()[0];
				branch.dispatchEvent(new MouseEvent(branch, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
					5, 5, 1, false, MouseEvent.BUTTON1));
				branch.dispatchEvent(new MouseEvent(branch, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
					5, 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		assertTrue(shows(hierarchy, calls, "12", true));
		click(hierarchy.goBackInHier);
		assertTrue(shows(hierarchy, calls, "01", false));
	}

	/**
	 * Waits until the peers of the ref's message versions that lie on the panel, neither above nor
	 * left of it, are those numbered (from 0) and the back button shows or not.
	 */
	private static boolean shows(final MsgHierarchyPanel panel, final DevGroupRef ref, final String placed, final boolean back) throws Exception
	{
		return TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				String on = "";
				for (int i = 0; i < ref.getDevGroupMsgVerCount(); i++)
				{
					Component peer = ref.getDevGroupMsgVer(i).getGroupMsgVerPeer();
					if (peer.getParent() == panel && peer.getX() >= 0 && peer.getY() >= 0)
						on += i;
				}
				return on.equals(placed) && panel.goBackInHier.isVisible() == back;
			}
		});
	}

	/** Whether the panel draws a line in the colour of calls within the application. */
	private static boolean drawsCalls(Component panel)
	{
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		panel.paint(g);
		g.dispose();
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == LineBuilder.RUNMSGCOLOR.getRGB())
					return true;
		return false;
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
}
