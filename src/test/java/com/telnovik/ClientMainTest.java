package com.telnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telnovik.bgroups.BuiltinBGroup;
import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.DeskIcon;
import com.telnovik.beecenter.Desktop;
import com.telnovik.beecenter.KeeperPanel;
import com.telnovik.beecenter.SunFlower;
import com.telnovik.beecenter.ToolbarPanel;
import com.telnovik.beecenter.TrashDeskIcon;
import com.telnovik.gui.ImageButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the program as its jar does, on a fresh home, and finds its desktop.
 */
public class ClientMainTest
{
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final PrintStream oldOut = System.out;
	private final PrintStream oldErr = System.err;
	private String found;
	private TreeSet icons = new TreeSet();

	@After
	public void tearDown() throws Exception
	{
		System.setOut(oldOut);
		System.setErr(oldErr);
		TestSupport.disposeWindows();
	}

	@Test
	public void mainShowsTheDesktop() throws Exception
	{
		TestSupport.newHome("main");

		// the console output ("save" keeps it there), copied so it can be searched
		System.setOut(new PrintStream(new Tee(oldOut), true));
		System.setErr(new PrintStream(new Tee(oldErr), true));

		// on a thread of its own, so an error dialog fails the test instead of blocking it
		Thread main = new Thread(new Runnable()
		{
			public void run()
			{
				TestSupport.startProgram();
			}
		});
		main.start();
		main.join(120000);
		assertFalse("main did not return", main.isAlive());

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				found = "";
				Desktop desktop = Desktop.getInstance();
				ToolbarPanel toolbar = (ToolbarPanel) TestSupport.find(desktop, ToolbarPanel.class);
				if (desktop.isShowing() && toolbar != null && toolbar.isShowing()
					&& TestSupport.find(toolbar, ImageButton.class) != null)
					found += "toolbar ";

				Vector flowers = KeeperPanel.getDesks();
				for (int i = 0; i < flowers.size(); i++)
				{
					SunFlower flower = (SunFlower) flowers.elementAt(i);
					if (flower.isShowing())
						found += flower.getName() + " ";
				}

				Desk desk = ((SunFlower) flowers.elementAt(0)).getDesk(false);
				if (desk != null && desk.isShowing())
				{
					Component[] list = ((Container) desk.getViewport().getView()).getComponents();
					for (int i = 0; i < list.length; i++)
					{
						DeskIcon icon = (DeskIcon) list[i];
						if (!icon.isShowing() || icon.getIcon() == null)
							continue;
						if (icon instanceof TrashDeskIcon)
							icons.add("trash");
						else if (icon.getBGroup() instanceof BuiltinBGroup)
							icons.add(icon.getBGroup().getName());
					}
				}
			}
		});
		assertEquals("toolbar 1 2 3 4 ", found);
		assertEquals("[" + Client.bundle.getString("BEECENTER_BEEBUILDER") + ", "
			+ Client.bundle.getString("BEECENTER_BEEKEEPER") + ", trash]", icons.toString());

		// what is still queued (painting) runs before the output is read
		new Robot().waitForIdle();

		// no uncaught exception, no printed stack trace, no missing UI delegate
		String text;
		synchronized (output)
		{
			text = output.toString();
		}
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			assertFalse(lines[i], lines[i].contains("no ComponentUI") || lines[i].contains("Exception in thread")
				|| lines[i].startsWith("\tat "));
		}
	}

	/**
	 * Writes to the old stream and to the buffer.
	 */
	private class Tee extends OutputStream
	{
		private final PrintStream out;

		Tee(PrintStream out)
		{
			this.out = out;
		}

		public void write(int b)
		{
			out.write(b);
			synchronized (output)
			{
				output.write(b);
			}
		}
	}
}
