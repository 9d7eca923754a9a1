package com.telnovik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starting the program as its jar does, on a home of the test's own, and finding its parts.
 */
public final class TestSupport
{
	/**
	 * A condition waited for by waitFor.
	 */
	public abstract static class Condition
	{
		public abstract boolean holds() throws Exception;
	}

	/**
	 * Makes an empty home under the test home (target/home) and points user.home at it; this must
	 * run before Client is first used, since Client reads user.home once. Returns its telnovik
	 * folder, where the program keeps its files.
	 */
	public static File newHome(String name)
	{
		File home = new File(System.getProperty("user.home"), name).getAbsoluteFile();
		delete(home);
		File telnovik = new File(home, "telnovik");
		telnovik.mkdirs();
		System.setProperty("user.home", home.getPath());
		return telnovik;
	}

	/**
	 * Client.main, as the start command runs it ("save" keeps the output on the console).
	 */
	public static void startProgram()
	{
		Client.main(new String[] { "save" });
	}

	/**
	 * Disposes every window, as a test ends.
	 */
	public static void disposeWindows() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					windows[i].dispose();
			}
		});
	}

	public static void delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		file.delete();
	}

	/**
	 * Runs on the event thread and waits for it; what it throws is thrown here.
	 */
	public static void onEdt(Runnable runnable) throws Exception
	{
		try
		{
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			throw (Error) e.getCause();
		}
	}

	/**
	 * Polls the condition on the event thread until it holds; false after 20 seconds.
	 */
	public static boolean waitFor(final Condition condition) throws Exception
	{
		final boolean[] holds = new boolean[1];
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					try
					{
						holds[0] = condition.holds();
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
			});
			if (holds[0])
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * The showing button, in any window, whose action command (a JButton's text by default) is
	 * the given one; null if there is none. Call on the event thread.
	 */
	public static AbstractButton button(String command)
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			AbstractButton found = button(windows[i], command);
			if (found != null)
				return found;
		}
		return null;
	}

	private static AbstractButton button(Container container, String command)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof AbstractButton && children[i].isShowing()
				&& command.equals(((AbstractButton) children[i]).getActionCommand()))
				return (AbstractButton) children[i];
			if (children[i] instanceof Container)
			{
				AbstractButton found = button((Container) children[i], command);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The first component of the type inside the container, or null. Call on the event thread.
	 */
	public static Component find(Container container, Class type)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (type.isInstance(children[i]))
				return children[i];
			if (children[i] instanceof Container)
			{
				Component found = find((Container) children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
