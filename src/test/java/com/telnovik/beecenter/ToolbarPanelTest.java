package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.TestSupport;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Exit: the toolbar's exit button, Ctrl+Q and the window's close box save the window's place and
 * size to ~/telnovik/BPrefs before the program ends.
 */
public class ToolbarPanelTest
{
	/**
	 * Counts the exits the program asks for and stops them, so the test goes on.
	 */
	static class NoExit extends SecurityManager
	{
		int exits = 0;

		public void checkPermission(Permission permission)
		{
		}

		public void checkPermission(Permission permission, Object context)
		{
		}

		public synchronized void checkExit(int status)
		{
			exits++;
			throw new SecurityException("exit");
		}
	}

	private static File telnovik;
	private static NoExit noExit = new NoExit();

	@BeforeClass
	public static void start() throws Exception
	{
		telnovik = TestSupport.newHome("exit");
		TestSupport.startProgram();
		System.setSecurityManager(noExit);
	}

	@AfterClass
	public static void end() throws Exception
	{
		System.setSecurityManager(null);
		TestSupport.disposeWindows();
	}

	@Test
	public void exitByTheToolbarCtrlQAndTheCloseBoxSavesTheGeometry() throws Exception
	{
		exit(new Runnable()
		{
			public void run()
			{
				TestSupport.button("exit").doClick();
			}
		}, 30);
		assertEquals(1, noExit.exits);

		exit(new Runnable()
		{
			public void run()
			{
				// pressed while the desk has the focus
				Component desk = Desktop.getInstance().getSelectedDesk().getViewport().getView();
				desk.dispatchEvent(new KeyEvent(desk, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q, KeyEvent.CHAR_UNDEFINED));
			}
		}, 31);
		assertEquals(2, noExit.exits);

		exit(new Runnable()
		{
			public void run()
			{
				Desktop.getInstance().dispatchEvent(new WindowEvent(Desktop.getInstance(), WindowEvent.WINDOW_CLOSING));
			}
		}, 32);
		assertEquals(3, noExit.exits);
	}

	/**
	 * Places the desktop at (n, n + 10) with size (n + 470, n + 370), exits by the action and checks
	 * what was saved.
	 */
	private static void exit(final Runnable action, final int n) throws Exception
	{
		final Rectangle bounds = new Rectangle(n, n + 10, n + 470, n + 370);
		// the display may still move a desktop that has just shown: it is placed until it stays
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				boolean placed = Desktop.getInstance().getBounds().equals(bounds);
				Desktop.getInstance().setBounds(bounds);
				return placed;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				try
				{
					action.run();
				}
				catch (SecurityException stopped)
				{
				}
			}
		});
		Properties saved = TestSupport.loadProperties(new File(telnovik, "BPrefs"));
		assertEquals(n + "," + (n + 10) + "," + (n + 470) + "," + (n + 370),
				saved.getProperty("BeeCenter_X") + "," + saved.getProperty("BeeCenter_Y") + ","
						+ saved.getProperty("BeeCenter_W") + "," + saved.getProperty("BeeCenter_H"));
	}
}
