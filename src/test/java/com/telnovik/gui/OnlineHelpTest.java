package com.telnovik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.beecenter.Desktop;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Online help: the toolbar's help button shows the help text of the active window, and the text
 * follows the window that comes forward; its print button prints it.
 */
public class OnlineHelpTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.newHome("help");
		TestSupport.startProgram();
	}

	@AfterClass
	public static void disposeWindows() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test(timeout = 120000)
	public void helpShowsTheTextOfTheActiveWindow() throws Exception
	{
		// a click on the desktop's status line brings it forward
		final Point[] at = new Point[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Desktop desktop = Desktop.getInstance();
				at[0] = desktop.getLocationOnScreen();
				at[0].translate(20, desktop.getHeight() - 10);
			}
		});
		Robot robot = new Robot();
		robot.mouseMove(at[0].x, at[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				return Desktop.getInstance().isActive();
			}
		}));

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.button("help").doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				return OnlineHelp.onlineHelp.helpFrame.isShowing() && shows("H_DESKTOP");
			}
		}));

		// the preferences dialog comes forward, and help with it
		TestSupport.pressLater("prefs");
		try
		{
			assertTrue(TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds() throws Exception
				{
					return OnlineHelp.onlineHelp.helpFrame.isShowing() && shows("H_CONNECTION_PREFS");
				}
			}));
		}
		finally
		{
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					TestSupport.button(Client.bundle.getString("CANCEL")).doClick();
				}
			});
		}
	}

	@Test(timeout = 120000)
	public void helpTextIsPrintedThroughThePreview() throws Exception
	{
		int[] pages = TestSupport.registerPrinter();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.button("help").doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				return OnlineHelp.onlineHelp.helpFrame.isShowing();
			}
		}));
		// the help's print button
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				OnlineHelp.onlineHelp.printButton.doClick();
			}
		});
		assertEquals(OnlineHelp.onlineHelp.helpTextArea.getWidth(), TestSupport.printThroughThePreview(pages, TestSupport.showPreview()));
	}

	/**
	 * Two windows in the same place, as two maximized ones are: help follows the one that comes
	 * forward.
	 */
	@Test(timeout = 120000)
	public void helpFollowsAWindowInTheSamePlaceAsTheActiveOne() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				HelpFrame first = new HelpFrame("First\n<p>The first window.</p>");
				HelpFrame second = new HelpFrame("Second\n<p>The second window.</p>");
				OnlineHelp.updateMe(first);
				OnlineHelp.updateMe(second);
				String title = OnlineHelp.onlineHelp.helpTitle.getText();
				OnlineHelp.unRegister(first);
				OnlineHelp.unRegister(second);
				OnlineHelp.updateMe(Desktop.getInstance());
				assertEquals("Second", title);
			}
		});
	}

	/**
	 * A registered window with the help text given, at the same bounds as every other.
	 */
	private static class HelpFrame extends JFrame implements OnlineHelpTextCreator
	{
		private String text;

		HelpFrame(String text)
		{
			this.text = text;
			setBounds(0, 0, 400, 300);
			OnlineHelp.register(this);
		}

		public String getHelpText()
		{
			return text;
		}
	}

	/**
	 * Whether help shows the text of the key: its first line as the title, the rest as the page.
	 */
	private static boolean shows(String key) throws Exception
	{
		String text = Client.bundle.getString(key);
		String page = OnlineHelp.onlineHelp.helpTextArea.getDocument().getText(0,
				OnlineHelp.onlineHelp.helpTextArea.getDocument().getLength());
		String firstWords = text.substring(text.indexOf('\n') + 1).replaceAll("<[^>]*>", "").substring(0, 20);
		return OnlineHelp.onlineHelp.helpTitle.getText().equals(text.substring(0, text.indexOf('\n')))
				&& page.contains(firstWords);
	}
}
