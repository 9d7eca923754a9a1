/*
 * Checks that the sunflowers' menu adds and removes desks, running on the event thread and
 * checking both the Vector from KeeperPanel.getDesks and the desktopN directories under the test
 * home. start writes one icon file into desktop2 before the program starts, so the second test can
 * see that the desks after a removed one are renumbered along with their files.
 */
package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Desks: the sunflowers switch desks, and their menu (a right click on a sunflower) adds and
 * removes desks.
 */
public class KeeperPanelTest
{
	private static File bees;

	@BeforeClass
	public static void start() throws Exception
	{
		bees = new File(TestSupport.newHome("desks"), "rsrc/bees");
		// desk 2 holds one installed group
		new File(bees, "desktop2").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(bees, "desktop2/Marker.bee"));
		// The .bee text is written in Properties form, where the space inside the key "group
		// class" is escaped with a backslash.
		out.write("name=Marker\ngroup\\ class=1\nuser=guest\nhost=localhost\n".getBytes());
		out.close();
		TestSupport.startProgram();
	}

	@AfterClass
	public static void disposeWindows() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test
	public void aDeskIsAddedShownAndRemoved() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// The same Vector is read again after each menu action, so its size shows the
				// desks added and removed.
				Vector flowers = KeeperPanel.getDesks();
				menuItem((SunFlower) flowers.lastElement(), "BEECENTER_ADD_DESK").doClick();
				// Adding from the last sunflower makes a fifth desk next to the four the program
				// starts with.
				assertEquals(5, flowers.size());

				SunFlower five = (SunFlower) flowers.lastElement();
				five.doClick();
				assertEquals("5", Desktop.getInstance().getSelectedDesk().getName());
				assertTrue(new File(bees, "desktop5").isDirectory());

				// Removing the shown desk 5 shows desk 4 and deletes the directory desktop5.
				menuItem(five, "BEECENTER_REM_DESK").doClick();
				assertEquals(4, flowers.size());
				assertEquals("4", Desktop.getInstance().getSelectedDesk().getName());
				assertFalse(new File(bees, "desktop5").exists());
			}
		});
	}

	@Test
	public void removingDeskOneShowsTheNextDeskAsDeskOne() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Vector flowers = KeeperPanel.getDesks();
				// A fifth desk is added first, so four remain after desk 1 goes.
				menuItem((SunFlower) flowers.lastElement(), "BEECENTER_ADD_DESK").doClick();
				SunFlower one = (SunFlower) flowers.firstElement();
				one.doClick();
				menuItem(one, "BEECENTER_REM_DESK").doClick();

				assertEquals(4, flowers.size());
				Desk shown = Desktop.getInstance().getSelectedDesk();
				// The old desk 2 is now desk 1, and Marker's file has moved from desktop2 to
				// desktop1.
				assertEquals("1", shown.getName());
				assertTrue(((SunFlower) flowers.firstElement()).isSelected());
				// what was desk 2
				Vector icons = shown.getComponentsIn(new Rectangle(0, 0, 10000, 10000));
				String names = "";
				for (int i = 0; i < icons.size(); i++)
					names += ((DeskIcon) icons.elementAt(i)).getName() + ";";
				assertTrue(names, names.contains("Marker;"));
				assertTrue(new File(bees, "desktop1/Marker.bee").exists());
			}
		});
	}

	/**
	 * Right-clicks the sunflower and returns the item of its menu with the text of the key.
	 */
	private static AbstractButton menuItem(SunFlower flower, String key)
	{
		// A press with button 3 and the popup-trigger flag set opens the menu without a Robot.
		flower.dispatchEvent(new MouseEvent(flower, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		return TestSupport.button(Client.bundle.getString(key));
	}
}
