package com.telnovik;

import beehive.Beehive;

import com.telnovik.application.ApplicationContext;
import com.telnovik.application.Context;
import com.telnovik.application.Dispatcher;
import com.telnovik.beans.BButton;
import com.telnovik.beans.BeePane;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.crypto.KeyMaker;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.actions.ActionDialog;
import com.telnovik.devkit.form.Builder;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.MultiLineLabel;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.MMVCSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SysID;
import com.telnovik.security.PasswordDialog;
import com.telnovik.security.provider.Bee;
import com.telnovik.session.BeeLine;
import com.telnovik.util.PrintManager;
import com.telnovik.util.Preview;
import com.telnovik.util.Resources;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Key;
import java.security.Security;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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
	 * The part of Client.main's set-up a test needs to open a window without the desktop: the
	 * resources, the bundle and the look and feel.
	 */
	public static void initClient() throws Exception
	{
		Resources.init();
		Client.init();
		UIManager.setLookAndFeel(new BLookAndFeel());
	}

	/**
	 * initClient, the client's security provider put first as Client.main puts it, and the
	 * managers of the messages and of the sessions a login opens.
	 */
	public static void initSessions() throws Exception
	{
		initClient();
		Security.insertProviderAt(new Bee(), 1);
		com.telnovik.transaction.Manager.init();
		com.telnovik.session.Manager.init();
	}

	/**
	 * A new, empty application message opened in the form builder. Call on the event thread.
	 */
	public static DevAppMsg openNewMessage()
	{
		DevAppMsg message = new DevAppMsg();
		message.setMsgSet(new MMVCSystemMsgSet(new MsgHeader(), new SysID(), new MsgID(), new MsgDef(), new MsgData()));
		Builder.openMessage(message);
		return message;
	}

	/**
	 * An empty data folder for the Beehive stand-in, beside the program's telnovik folder.
	 */
	public static File newHive(String name)
	{
		File hive = new File(new File(Client.home).getParentFile(), name);
		delete(hive);
		return hive;
	}

	/**
	 * Starts the Beehive stand-in on a new data folder and opens BeeBuilder as its desk icon
	 * does, logged in as admin: the account, its keys, the password and the notice about the
	 * default password are answered as they show.
	 */
	public static File openBeeBuilder(String hiveName) throws Exception
	{
		initSessions();
		File hive = newHive(hiveName);
		Beehive.start(hive);
		Thread answerer = new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						final AbstractButton[] answer = new AbstractButton[1];
						onEdt(new Runnable()
						{
							public void run()
							{
								answer[0] = builderLoginAnswer();
							}
						});
						if (answer[0] != null)
						{
							// clicked later: the dialog it opens is modal
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									answer[0].doClick();
								}
							});
							for (int i = 0; i < 100 && answer[0].isShowing(); i++)
								Thread.sleep(50);
						}
						Thread.sleep(50);
					}
					catch (Exception e)
					{
					}
				}
			}
		};
		answerer.setDaemon(true);
		answerer.start();
		showBeeBuilder();
		return hive;
	}

	/**
	 * As the BeeBuilder desk icon does: admin@localhost picked in BeeLine, then waits for the
	 * loaded window; the dialogs of the login are the caller's to answer. The icon is asked again
	 * while a builder that just exited is still closing.
	 */
	public static void showBeeBuilder() throws Exception
	{
		final long[] asked = new long[1];
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					if (windows[i] instanceof BeeLine && windows[i].isShowing())
					{
						// the user's field, then the Beehive's
						Vector fields = findAll(windows[i], JTextField.class);
						((JTextField) fields.elementAt(0)).setText("admin");
						((JTextField) fields.elementAt(1)).setText("localhost");
						buttonWithText(windows[i], BeeBuilderStarter.get().getButtonText()).doClick();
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
		}))
			throw new AssertionError("no BeeLine");
		// making the keys and logging in take a while
		boolean open = false;
		for (int i = 0; i < 3 && !open; i++)
			open = waitFor(new Condition()
			{
				public boolean holds()
				{
					return AppManager.appManager != null && BeeBuilderStarter.isBeeBuilderRunning()
						&& DevWorkList.databaseVector != null && DevWorkList.databaseVector.size() > 0
						&& !ActionDialog.actionDialog.isShowing();
				}
			});
		if (!open)
			throw new AssertionError("BeeBuilder did not open");
	}

	/**
	 * Opens the group of admin (account 1) in the open BeeBuilder as a search's Install does;
	 * returns its list, or null if it did not open.
	 */
	public static DevGroupList openGroupList(int groupClass, int id, String name) throws Exception
	{
		final ServerBGroup found = new ServerBGroup();
		found.setGroupClass(String.valueOf(groupClass));
		found.setGroupId(String.valueOf(id));
		found.setCreator("1");
		found.setName(name);
		onEdt(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.openBGroupData(new ServerBGroup[] {found});
			}
		});
		return DevWorkList.devWorkList.isDevGroupListOpen(groupClass, id, 1);
	}

	/**
	 * openGroupList, then its first version selected as a click in the browser's tree does;
	 * returns that version.
	 */
	public static DevGroupRef openGroup(int groupClass, int id, String name) throws Exception
	{
		final DevGroupList list = openGroupList(groupClass, id, name);
		final DevGroupRef ref = list.getDevGroupRef(0);
		onEdt(new Runnable()
		{
			public void run()
			{
				list.getDefaultBrowser().setSelectedGroupRef(list, ref, false);
			}
		});
		return ref;
	}

	/** The button that answers a showing login dialog, its fields filled in; null if none shows. */
	private static AbstractButton builderLoginAnswer()
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (!windows[i].isShowing())
				continue;
			AbstractButton answer = loginDialogAnswer(windows[i], "admin");
			if (answer != null)
				return answer;
			if (windows[i] instanceof MessageDialog)
				return buttonWithText(windows[i], Client.bundle.getString("OK"));
		}
		return null;
	}

	/**
	 * The program's jar (target/beecenter.jar) as the class path names it.
	 */
	public static File programJar()
	{
		File jar = null;
		StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (path.hasMoreTokens())
		{
			String entry = path.nextToken();
			if (entry.endsWith("beecenter.jar"))
				jar = new File(entry);
		}
		return jar;
	}

	/**
	 * The properties kept in the file.
	 */
	public static Properties loadProperties(File file)
	{
		Properties properties = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(file);
			properties.load(in);
			in.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return properties;
	}

	/**
	 * Opens the group of the user at localhost as a desk icon's double-click does
	 * (ApplicationContext.launch) and waits for its screen with the title in the runner.
	 */
	public static BeePane runGroup(int groupClass, int groupId, String name, String title) throws Exception
	{
		final DefaultBGroup group = new DefaultBGroup(name, "user", "localhost", (short) groupClass, 1L, groupId);
		onEdt(new Runnable()
		{
			public void run()
			{
				ApplicationContext.launch(group);
			}
		});
		return waitForScreen(title);
	}

	/**
	 * Waits for the running application to show the screen with the title, and returns it.
	 */
	public static BeePane waitForScreen(final String title) throws Exception
	{
		final BeePane[] pane = new BeePane[1];
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				pane[0] = currentScreen();
				return pane[0] != null && title.equals(pane[0].getMsgSet().msgDef.mTitle);
			}
		}))
			throw new AssertionError("no screen " + title);
		return pane[0];
	}

	/**
	 * The running application's current screen while it shows, or null.
	 */
	public static BeePane currentScreen()
	{
		Context context = Context.getActiveContext();
		if (context == null || context.activeMessages == null || context.activeMessages.getCurrent() == null)
			return null;
		BeePane pane = (BeePane) context.activeMessages.getCurrent().getScreen();
		return pane != null && pane.isShowing() ? pane : null;
	}

	/**
	 * Stops the running application, as Ctrl+W does, and waits for its context to end.
	 */
	public static void stopRunning() throws Exception
	{
		final Context context = Context.getActiveContext();
		final int nested = context.idCount;
		// The message thread shows a screen holding the dispatcher and the screen, and a stop takes
		// the window's tree, so a stop while the calling screen comes back waits for that screen.
		synchronized (Dispatcher.getInstance())
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					ApplicationContext.requestCancel();
				}
			});
		}
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				// the last application ends its context too
				return context.idCount < nested && (context.idCount > 0 || Context.getActiveContext() != context);
			}
		}))
			throw new AssertionError("still running");
	}

	/**
	 * Presses the screen's button, which sends the screen to the Beehive and waits for its answer,
	 * and waits until the answer unlocks the screen.
	 */
	public static void send(final BeePane pane) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				((BButton) find(pane, BButton.class)).doClick();
			}
		});
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				return ((ApplicationContext) Context.getActiveContext()).respState == 0;
			}
		}))
			throw new AssertionError("no answer");
		// the message thread builds the reply's screen after that, holding the dispatcher meanwhile
		synchronized (Dispatcher.getInstance())
		{
		}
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
	 * Polls the condition on the event thread until it holds; false after 20 seconds. A condition
	 * that throws does not hold yet; if it never holds, the last exception it threw is thrown.
	 */
	public static boolean waitFor(final Condition condition) throws Exception
	{
		final boolean[] holds = new boolean[1];
		final Exception[] failed = new Exception[1];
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
						failed[0] = e;
					}
				}
			});
			if (holds[0])
				return true;
			Thread.sleep(50);
		}
		if (failed[0] != null)
			throw failed[0];
		return false;
	}

	/**
	 * Gives the component the focus, then presses and releases each key with a robot, as the
	 * keyboard does (a letter's key code is its capital), and waits until the program has been
	 * given the releases.
	 */
	public static void pressKeys(final Component component, int[] keys) throws Exception
	{
		// asked again until it comes, as a window just shown may not take it yet
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				if (!component.isFocusOwner())
					component.requestFocus();
				return component.isFocusOwner();
			}
		}))
			throw new AssertionError("no focus");
		final int[] released = new int[1];
		AWTEventListener counter = new AWTEventListener()
		{
			public void eventDispatched(AWTEvent event)
			{
				if (event.getID() == KeyEvent.KEY_RELEASED)
					released[0]++;
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(counter, AWTEvent.KEY_EVENT_MASK);
		Robot robot = new Robot();
		for (int i = 0; i < keys.length; i++)
		{
			// held a tenth of a second, as a finger does
			robot.keyPress(keys[i]);
			robot.delay(100);
			robot.keyRelease(keys[i]);
		}
		final int count = keys.length;
		boolean handled = waitFor(new Condition()
		{
			public boolean holds()
			{
				return released[0] >= count;
			}
		});
		Toolkit.getDefaultToolkit().removeAWTEventListener(counter);
		if (!handled)
			throw new AssertionError("keys not released");
	}

	/**
	 * Presses the showing button with the action command later on the event thread, as a button
	 * that opens a modal dialog must be pressed.
	 */
	public static void pressLater(final String command)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button(command).doClick();
			}
		});
	}

	/**
	 * The showing button, in any window, whose action command (a JButton's text by default) is
	 * the given one; null if there is none. Call on the event thread.
	 */
	public static AbstractButton button(String command)
	{
		return button(command, false);
	}

	/**
	 * The showing button, in any window, whose text is the given one; null if there is none. Call
	 * on the event thread.
	 */
	public static AbstractButton buttonWithText(String text)
	{
		return button(text, true);
	}

	/**
	 * The showing button inside the container whose action command is the given one, or null.
	 * Call on the event thread.
	 */
	public static AbstractButton button(Container container, String command)
	{
		return button(container, command, false);
	}

	/**
	 * The showing button inside the container whose text is the given one, or null. Call on the
	 * event thread.
	 */
	public static AbstractButton buttonWithText(Container container, String text)
	{
		return button(container, text, true);
	}

	private static AbstractButton button(String name, boolean byText)
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			AbstractButton found = button(windows[i], name, byText);
			if (found != null)
				return found;
		}
		return null;
	}

	private static AbstractButton button(Container container, String name, boolean byText)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof AbstractButton && children[i].isShowing()
				&& name.equals(byText ? ((AbstractButton) children[i]).getText() : ((AbstractButton) children[i]).getActionCommand()))
				return (AbstractButton) children[i];
			if (children[i] instanceof Container)
			{
				AbstractButton found = button((Container) children[i], name, byText);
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

	/**
	 * All components of the type inside the container, in the order find meets them. Call on the
	 * event thread.
	 */
	public static Vector findAll(Container container, Class type)
	{
		Vector found = new Vector();
		findAll(container, type, found);
		return found;
	}

	private static void findAll(Container container, Class type, Vector found)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (type.isInstance(children[i]))
				found.addElement(children[i]);
			if (children[i] instanceof Container)
				findAll((Container) children[i], type, found);
		}
	}

	/**
	 * The first showing window of the type, or null. Call on the event thread.
	 */
	public static Window showingWindow(Class type)
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (type.isInstance(windows[i]) && windows[i].isShowing())
				return windows[i];
		return null;
	}

	/**
	 * The text of a message dialog, which its MultiLineLabel keeps to itself; null if it has no
	 * such label. Call on the event thread.
	 */
	public static String messageText(Container dialog)
	{
		MultiLineLabel label = (MultiLineLabel) find(dialog, MultiLineLabel.class);
		if (label == null)
			return null;
		try
		{
			Field text = MultiLineLabel.class.getDeclaredField("text");
			text.setAccessible(true);
			return (String) text.get(label);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The button that answers a login's dialog: Make in the key maker ("server parameters"), OK in
	 * the password dialog with the password typed in; null for any other window. Call on the event
	 * thread.
	 */
	public static AbstractButton loginDialogAnswer(Window window, String password)
	{
		if (window instanceof KeyMaker)
			return buttonWithText(window, "Make");
		if (window instanceof PasswordDialog)
		{
			((JPasswordField) find(window, JPasswordField.class)).setText(password);
			return buttonWithText(window, Client.bundle.getString("OK"));
		}
		return null;
	}

	/**
	 * Connects user@localhost as BeeLine does, answering the dialogs the login opens (Make for a
	 * new key pair, the password); true when the session is open.
	 */
	public static boolean logInUser() throws Exception
	{
		final boolean[] connected = new boolean[2];
		new Thread()
		{
			public void run()
			{
				connected[0] = com.telnovik.session.Manager.getInstance().connect("user", "localhost");
				connected[1] = true;
			}
		}.start();
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					AbstractButton answer = windows[i].isShowing() ? loginDialogAnswer(windows[i], "user") : null;
					if (answer != null)
						answer.doClick();
				}
				return connected[1];
			}
		}))
			throw new AssertionError("the login did not end");
		return connected[0];
	}

	/**
	 * Keeps a user's keys as a first login keeps them, in ~/telnovik/ALIAS.pubk and ALIAS.prik,
	 * where KeyRing reads them.
	 */
	public static void keepKeys(String alias, Key publicKey, Key privateKey) throws Exception
	{
		String[] ends = { ".pubk", ".prik" };
		Key[] keys = { publicKey, privateKey };
		for (int i = 0; i < 2; i++)
		{
			FileOutputStream out = new FileOutputStream(new File(Client.home, alias + ends[i]));
			out.write(keys[i].getEncoded());
			out.close();
		}
	}

	/**
	 * Registers a printer for the system's print dialog, which this machine lacks: it prints each
	 * page it is sent on an image and counts it in the array's one element.
	 */
	public static int[] registerPrinter()
	{
		final int[] pages = new int[1];
		final Object[] printer = new Object[1];
		final ClassLoader loader = TestSupport.class.getClassLoader();
		printer[0] = Proxy.newProxyInstance(loader, new Class[] {PrintService.class}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String name = method.getName();
				if (name.equals("getName") || name.equals("toString"))
					return "Test printer";
				if (name.equals("getSupportedDocFlavors"))
					return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
				if (name.equals("isDocFlavorSupported"))
					return Boolean.TRUE;
				if (name.equals("getSupportedAttributeCategories"))
					return new Class[0];
				if (name.equals("getAttributes"))
					return new HashPrintServiceAttributeSet();
				if (name.equals("equals"))
					return Boolean.valueOf(proxy == args[0]);
				if (name.equals("hashCode"))
					return Integer.valueOf(System.identityHashCode(proxy));
				if (name.equals("createPrintJob"))
					return Proxy.newProxyInstance(loader, new Class[] {DocPrintJob.class}, new InvocationHandler()
					{
						public Object invoke(Object job, Method method, Object[] args) throws Exception
						{
							if (method.getName().equals("getPrintService"))
								return printer[0];
							if (method.getName().equals("getAttributes"))
								return new HashPrintJobAttributeSet();
							if (method.getName().equals("print"))
							{
								Pageable book = (Pageable) ((Doc) args[0]).getPrintData();
								for (int i = 0; ; i++)
								{
									PageFormat format = book.getPageFormat(i);
									Graphics2D g = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
										BufferedImage.TYPE_INT_RGB).createGraphics();
									int printed = book.getPrintable(i).print(g, format, i);
									g.dispose();
									if (printed != Printable.PAGE_EXISTS)
										break;
									pages[0]++;
								}
							}
							return null;
						}
					});
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
		PrintServiceLookup.registerService((PrintService) printer[0]);
		return pages;
	}

	/**
	 * Answers what a print opens first, Print in the system's print dialog, and returns the print
	 * manager's preview once it shows the component.
	 */
	public static Preview showPreview() throws Exception
	{
		pressWhenShown("sun.print.ServiceDialog", "Print");
		final Preview[] preview = new Preview[1];
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				Window manager = showingWindow(PrintManager.class);
				preview[0] = manager == null ? null : (Preview) find(manager, Preview.class);
				return preview[0] != null && preview[0].compW > 0 && preview[0].compH > 0;
			}
		}))
			throw new AssertionError("no preview");
		return preview[0];
	}

	/**
	 * Print in the print manager of the preview shown, until the printer of registerPrinter has
	 * printed one page more. Returns the width of the component that the preview showed.
	 */
	public static int printThroughThePreview(final int[] pages, Preview preview) throws Exception
	{
		final int before = pages[0];
		pressWhenShown(PrintManager.class.getName(), "Print");
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				return showingWindow(PrintManager.class) == null && pages[0] == before + 1;
			}
		}))
			throw new AssertionError("nothing printed");
		return preview.compW;
	}

	/** Presses the button with the text in the window of the class named, once it shows. */
	public static void pressWhenShown(final String window, final String text) throws Exception
	{
		if (!waitFor(new Condition()
		{
			public boolean holds()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					if (windows[i].isShowing() && windows[i].getClass().getName().equals(window))
					{
						buttonWithText(windows[i], text).doClick();
						return true;
					}
				}
				return false;
			}
		}))
			throw new AssertionError("no " + window);
	}
}
