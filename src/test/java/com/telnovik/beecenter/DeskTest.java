/*
 * Drives the program's desks with JUnit and one java.awt.Robot. start writes .bee property files
 * into a new home and starts the program once, and the tests then reach desks through Desktop or
 * new SunFlower objects. Real mouse and key input is used where the test checks event handling,
 * and direct calls on Desk, run on the event thread through TestSupport.onEdt, are used for menu
 * items, moves and deletes. The helpers icon, selected and inPlaceOrder read icons back by
 * scanning a 10000 by 10000 rectangle of a desk, and the files under bees are checked after each
 * change.
 */
package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Icons on the desks: selected by click, Shift, Ctrl, keys and rubber band; sorted and
 * auto-arranged from the desk's menu; moved, also to another desk; deleted on the trash or by the
 * Delete key; their places kept in ~/telnovik/rsrc/bees/.
 */
public class DeskTest
{
	/**
	 * Root of the stored icons: desk N keeps one NAME.bee properties file per icon in its
	 * subdirectory desktopN, as install writes them and the tests look for them.
	 */
	private static File bees;
	private static Robot robot;

	@BeforeClass
	public static void start() throws Exception
	{
		// The files must be written before startProgram below, so the program finds them when it
		// builds its desks.
		bees = new File(TestSupport.newHome("desk"), "rsrc/bees");
		// installed groups, as an install leaves them; desk 1 also gets the trash at (5,74) and the
		// built-in icons below it
		install("1", "Alpha", 5, 5);
		// x steps of 69 pixels (5, 74, 143) put each desk's first icons side by side in the top
		// row.
		install("1", "Beta", 74, 5);
		install("1", "Gamma", 143, 5);
		install("2", "Zeta", 5, 5);
		install("2", "Eta", 74, 5);
		install("2", "Theta", 143, 5);
		install("3", "Kappa", 5, 5);
		install("3", "Lambda", 74, 5);
		// Nu stands alone on desk 4; the drag test moves it by (200,100) to (274,174).
		install("4", "Nu", 74, 74);
		TestSupport.startProgram();
		robot = new Robot();
		// The Robot sleeps 30 ms after each generated event, so the program gets presses, moves
		// and releases as separate events.
		robot.setAutoDelay(30);
	}

	@AfterClass
	public static void disposeWindows() throws Exception
	{
		// Closes the program's windows once every test of the class has run.
		TestSupport.disposeWindows();
	}

	@Test
	public void iconsAreSelectedByClickShiftCtrlKeysAndRubberBand() throws Exception
	{
		final Desk desk = show("1");

		// A plain click selects Alpha alone, Shift then adds the range up to Gamma, taking Beta
		// between them, and Ctrl takes Beta out again.
		click(desk, "Alpha", 0);
		assertEquals("Alpha;", selected(desk));
		click(desk, "Gamma", InputEvent.SHIFT_DOWN_MASK);
		assertEquals("Alpha;Beta;Gamma;", selected(desk));
		click(desk, "Beta", InputEvent.CTRL_DOWN_MASK);
		assertEquals("Alpha;Gamma;", selected(desk));

		// the focus is on Beta; below it is the trash
		robot.keyPress(KeyEvent.VK_DOWN);
		robot.keyRelease(KeyEvent.VK_DOWN);
		// waitForIdle lets the event thread handle both key events before the selection is read;
		// Down replaces the two-icon selection with the one icon it lands on.
		robot.waitForIdle();
		assertEquals("Trash;", selected(desk));

		// a rubber band from an empty place over Beta and Gamma
		final Point[] corners = new Point[2];
		// Screen places are read on the event thread; the band spans x 100 to 400 and y 30 to 300
		// of the view, so it meets Beta and Gamma but stays right of Alpha and the trash at x 5.
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Point origin = desk.getViewport().getView().getLocationOnScreen();
				corners[0] = new Point(origin.x + 400, origin.y + 300);
				corners[1] = new Point(origin.x + 100, origin.y + 30);
			}
		});
		robot.mouseMove(corners[0].x, corners[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The drag goes in ten steps, each a tenth of the way; at i = 5 the mouse is at (250,165)
		// in the view, so the desk gets a run of drag events instead of one jump.
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(corners[0].x + (corners[1].x - corners[0].x) * i / 10,
					corners[0].y + (corners[1].y - corners[0].y) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		assertEquals("Beta;Gamma;", selected(desk));
	}

	@Test
	public void sortAutoArrangeAndMoveKeepPlacesAfterARestart() throws Exception
	{
		final Desk desk = show("2");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// Clicking the menu items runs their actions directly, without opening the menu.
				DeskPopupMenu menu = DeskPopupMenu.get(desk);
				// Sort by name places the icons so that their place order is alphabetical, the
				// trash icon included by its name.
				menu.byName.doClick();
				assertEquals("Eta;Theta;Trash;Zeta;", inPlaceOrder(desk));

				menu.autoArrange.doClick();
				// Zeta dropped on the desk's top left corner goes first
				desk.setSelection(new Vector());
				desk.setSelected(icon(desk, "Zeta"), true);
				// moveSelectedIcons takes a screen point; the desk's own top left on screen is
				// desk point (0,0), which auto-arrange turns into the first place (5,5), pushing
				// the other icons one place on.
				desk.moveSelectedIcons(desk.getLocationOnScreen());
				assertEquals("Zeta;Eta;Theta;Trash;", inPlaceOrder(desk));
				assertEquals(new Point(5, 5), icon(desk, "Zeta").getLocation());

				// the desk as the next start makes it
				Desk again = new SunFlower("2").getDesk(true);
				// again is built from the stored files only, so the same order and the
				// auto-arrange flag show that both were saved.
				assertEquals("Zeta;Eta;Theta;Trash;", inPlaceOrder(again));
				assertTrue(again.isAutoArrange());
			}
		});
	}

	@Test
	public void iconsMoveToAnotherDeskAndAreDeletedOnTheTrashAndByTheDeleteKey() throws Exception
	{
		final Desk desk = show("3");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// dropped on sunflower 4
				Desk four = ((SunFlower) KeeperPanel.getDesks().elementAt(3)).getDesk(true);
				// Kappa becomes the only selected icon; copySelectedIcons with true takes it off
				// desk 3, so its file leaves desktop3 and desk 4 becomes the shown desk.
				desk.setSelection(new Vector());
				desk.setSelected(icon(desk, "Kappa"), true);
				desk.copySelectedIcons(four, true);
				assertFalse(new File(bees, "desktop3/Kappa.bee").exists());
				assertEquals("4", Desktop.getInstance().getSelectedDesk().getName());
				// The icon's place on desk 4 must equal the X and Y written into its new file.
				Point place = icon(four, "Kappa").getLocation();
				Properties stored = TestSupport.loadProperties(new File(bees, "desktop4/Kappa.bee"));
				assertEquals(new Point(Integer.parseInt(stored.getProperty("X")), Integer.parseInt(stored.getProperty("Y"))),
						place);

				// then dropped on the trash
				four.deleteSelectedIcons(false);
				assertFalse(new File(bees, "desktop4/Kappa.bee").exists());
				assertNull(icon(four, "Kappa"));

				// Desk 3 is shown again and Lambda selected, so the Delete key below acts on it.
				Desktop.getInstance().showDesk(desk);
				desk.setSelected(icon(desk, "Lambda"), true);
			}
		});

		// the Delete key asks first
		SwingUtilities.invokeLater(new Runnable()
		{
			// Sent with invokeLater so this thread stays free to find and press the question's Yes
			// button while the key is handled.
			public void run()
			{
				DeskIcon lambda = icon(desk, "Lambda");
				// The event is built by hand with Lambda as its source and no modifiers, and given
				// straight to the desk's keyReleased.
				desk.keyReleased(new KeyEvent(lambda, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				// The button is found by its text from Client.bundle, so the check follows the
				// program's language.
				return TestSupport.button(Client.bundle.getString("YES")) != null;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.button(Client.bundle.getString("YES")).doClick();
			}
		});
		// The icon goes only after Yes is handled, so the test polls for that before it checks the
		// file.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return icon(desk, "Lambda") == null;
			}
		}));
		assertFalse(new File(bees, "desktop3/Lambda.bee").exists());
	}

	@Test
	public void anAutoArrangedDeskClosesTheGapOfAnIconMovedToAnotherDesk() throws Exception
	{
		// Desks 5 and 6 aren't among those written in start; their files are written now, and new
		// SunFlower objects build the desks from them.
		install("5", "Omega", 5, 5);
		install("5", "Psi", 74, 5);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Desk five = new SunFlower("5").getDesk(true);
				// Omega leaves the first place (5,5) empty when it goes; with auto-arrange on, Psi
				// moves there from (74,5).
				five.setAutoArrange(true);
				five.setSelected(icon(five, "Omega"), true);
				five.copySelectedIcons(new SunFlower("6").getDesk(true), true);
				assertNull(icon(five, "Omega"));
				assertEquals(new Point(5, 5), icon(five, "Psi").getLocation());
			}
		});
	}

	@Test
	public void anIconDraggedOnItsDeskMovesThere() throws Exception
	{
		final Desk desk = show("4");
		final Point[] at = new Point[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				at[0] = icon(desk, "Nu").getLocationOnScreen();
			}
		});
		// Presses 32 pixels inside the icon's corner and drags in 20 steps of (10,5), a total of
		// (200,100).
		robot.mouseMove(at[0].x + 32, at[0].y + 32);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(at[0].x + 32 + 10 * i, at[0].y + 32 + 5 * i);
		// The pause lets the last moves reach the desk before the drop.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue("not moved", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return icon(desk, "Nu").getLocation().equals(new Point(74 + 200, 74 + 100));
			}
		}));
		Properties stored = TestSupport.loadProperties(new File(bees, "desktop4/Nu.bee"));
		// The drop also rewrites the icon's file with the new place.
		assertEquals("274,174", stored.getProperty("X") + "," + stored.getProperty("Y"));
	}

	private static void install(String desk, String name, int x, int y) throws Exception
	{
		// mkdirs makes the desk's directory on first use and leaves an existing one as it is.
		File dir = new File(bees, "desktop" + desk);
		dir.mkdirs();
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("group class", "1");
		p.setProperty("user", "guest");
		p.setProperty("host", "localhost");
		p.setProperty("X", String.valueOf(x));
		p.setProperty("Y", String.valueOf(y));
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".bee"));
		p.store(out, null);
		out.close();
	}

	private static Desk show(final String name) throws Exception
	{
		// The one-element array carries the desk out of the anonymous Runnable, which can use only
		// final locals.
		final Desk[] desk = new Desk[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				desk[0] = Desktop.getInstance().getDesk(name);
				Desktop.getInstance().showDesk(desk[0]);
			}
		});
		// Waits until the Robot's event queue is empty, so the shown desk's icons are in place
		// before the next click.
		robot.waitForIdle();
		return desk[0];
	}

	/**
	 * Clicks the middle of the icon with the modifier keys (SHIFT_DOWN_MASK, CTRL_DOWN_MASK) held.
	 */
	private static void click(final Desk desk, final String name, int modifiers) throws Exception
	{
		final Point[] at = new Point[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				at[0] = icon(desk, name).getLocationOnScreen();
			}
		});
		// Only one key is held: Shift wins when both masks are given, and any other mask bit holds
		// no key.
		int key = (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0 ? KeyEvent.VK_SHIFT
				: (modifiers & InputEvent.CTRL_DOWN_MASK) != 0 ? KeyEvent.VK_CONTROL : 0;
		if (key != 0)
			robot.keyPress(key);
		robot.mouseMove(at[0].x + 32, at[0].y + 32);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		if (key != 0)
			robot.keyRelease(key);
		robot.waitForIdle();
	}

	private static DeskIcon icon(Desk desk, String name)
	{
		// Returns the first icon with the name, or null when none matches, as after a delete or a
		// move to another desk.
		Vector icons = desk.getComponentsIn(new Rectangle(0, 0, 10000, 10000));
		for (int i = 0; i < icons.size(); i++)
		{
			if (name.equals(((DeskIcon) icons.elementAt(i)).getName()))
				return (DeskIcon) icons.elementAt(i);
		}
		return null;
	}

	/**
	 * The names of the selected icons in name order, each followed by ";", as the desk holds them
	 * and as they are drawn.
	 */
	private static String selected(final Desk desk) throws Exception
	{
		// Two strings, so the Runnable hands back both the desk's selection and the drawn state;
		// the assert then runs on the calling thread.
		final String[] names = new String[2];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				names[0] = "";
				names[1] = "";
				Vector icons = desk.getComponentsIn(new Rectangle(0, 0, 10000, 10000));
				String[] all = new String[icons.size()];
				for (int i = 0; i < all.length; i++)
					all[i] = ((DeskIcon) icons.elementAt(i)).getName();
				// Sorting by name makes the result independent of component order: Gamma and Alpha
				// selected give "Alpha;Gamma;".
				Arrays.sort(all);
				for (int i = 0; i < all.length; i++)
				{
					DeskIcon icon = icon(desk, all[i]);
					if (icon.inSelection())
						names[0] += all[i] + ";";
					// The button model's selected flag is how the icon is drawn; it must match
					// inSelection for every icon.
					if (icon.getModel().isSelected())
						names[1] += all[i] + ";";
				}
			}
		});
		assertEquals("drawn as selected", names[0], names[1]);
		return names[0];
	}

	/**
	 * The names of the icons by place, row by row, each followed by ";".
	 */
	private static String inPlaceOrder(Desk desk)
	{
		Vector icons = desk.getComponentsIn(new Rectangle(0, 0, 10000, 10000));
		DeskIcon[] list = (DeskIcon[]) icons.toArray(new DeskIcon[icons.size()]);
		// Sorts an array of the icons, so the desk's own component order is left as it is.
		Arrays.sort(list, DeskIconComparator.get(DeskIconComparator.LOCATION));
		String names = "";
		for (int i = 0; i < list.length; i++)
			names += list[i].getName() + ";";
		return names;
	}
}
