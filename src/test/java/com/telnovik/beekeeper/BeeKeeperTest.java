package com.telnovik.beekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.application.Dispatcher;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.security.provider.Bee;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Security;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The BeeKeeper jobs, run as a user runs them: BeeCenter started by its main, the Beehive
 * stand-in (stubs/beehive) started in this process on a new data folder, BeeKeeper opened as its
 * desk icon opens it, through BeeLine and the login dialogs, and each screen used through its
 * buttons.
 */
public class BeeKeeperTest
{
	private static final long WAIT = 20000;

	/** The texts of the message dialogs answered since the last call of messages(). */
	private static Vector messages = new Vector();

	@BeforeClass
	public static void start() throws Exception
	{
		// the stand-in's seed and a BeeXchange for the xchange access
		File hive = TestSupport.newHive("hive-keeper");
		Properties orders = new Properties();
		orders.setProperty("name", "Orders");
		orders.setProperty("creator", "1");
		orders.setProperty("active", "1");
		Security.insertProviderAt(new Bee(), 1);
		new beehive.Store(hive).saveGroup(14, 10, orders);
		beehive.Beehive.start(hive);
		TestSupport.startProgram();
	}

	@AfterClass
	public static void stop()
	{
		beehive.Beehive.stop();
	}

	@After
	public void closeKeeper() throws Exception
	{
		if (BeeKeeper.get() != null)
			later(button(BeeKeeper.get(), bundle("BEEKEEPER_EXIT")));
		until(new Until() { boolean done() { return BeeKeeper.get() == null; } });
		messages();
	}

	// ---- BeeKeeper opens for an administrator only

	@Test
	public void opensForAdministratorsOnly() throws Exception
	{
		open("user", "user");
		String refused = (String)messages().lastElement();
		assertTrue(refused, refused.indexOf("no access rights") >= 0);
		assertNull(BeeKeeper.get());

		// BeeLine stays open for another account
		login("admin", "admin");
		assertTrue(BeeKeeper.get().isShowing());
		assertEquals(Client.bundle.getString("BEEKEEPER_TITLE", new Object[] {"admin at localhost"}), BeeKeeper.get().getTitle());
	}

	// ---- server accounts

	@Test
	public void serverAccounts() throws Exception
	{
		open("admin", "admin");
		ServerAccountPanel panel = accounts();
		assertEquals("[admin, user]", names(panel, ""));
		assertEquals("[user]", names(panel, "user"));

		// a new account with builder rights
		later(button(panel, bundle("BEEKEEPER_ADD_TIP")));
		Window editor = window("com.telnovik.beekeeper.ServerAccountEditor");
		type(editor, "BEEKEEPER_ACCOUNTS_USERNAME_TIP", "carol");
		type(editor, "BEEKEEPER_ACCOUNTS_PASSWORD_TIP", "secret");
		TestSupport.onEdt(button(editor, bundle("BEEKEEPER_ACCOUNTS_BUILDER_CHECKBOX")));
		close(editor, "SAVE");
		assertEquals("[admin, carol, user]", names(panel, ""));

		// edited: two connections and an exception group
		edit(panel, "carol");
		editor = window("com.telnovik.beekeeper.ServerAccountEditor");
		type(editor, "BEEKEEPER_ACCOUNTS_MAX_CONN_TIP", "2");
		later(button(editor, bundle("BEEKEEPER_ADD_TIP")));
		pickGroup();
		close(editor, "SAVE");

		// the welcome group, chosen through the search
		later(button(panel, bundle("BEEKEEPER_ACCOUNTS_WELCOME_ADD_TIP")));
		pickGroup();

		// all of it comes back from the Beehive
		reopen();
		panel = accounts();
		String welcome = ((JTextComponent)find(panel, bundle("BEEKEEPER_CONFIG_USER_TIP"))).getText();
		assertTrue(welcome, welcome.indexOf("Address card") >= 0);
		names(panel, "carol");
		ServerAccount carol = (ServerAccount)panel.getModel().getVector().elementAt(0);
		assertTrue(carol.hasBuilderRights() && !carol.hasAdminRights());
		assertEquals(2, carol.getMaxConnections());
		edit(panel, "carol");
		editor = window("com.telnovik.beekeeper.ServerAccountEditor");
		assertEquals(1, ((JTable)find(editor, JTable.class)).getRowCount());
		close(editor, "CANCEL");

		// the new account logs in
		connect("carol", "secret");

		// and is deleted
		select(panel, "carol");
		later(button(panel, bundle("BEEKEEPER_REMOVE_TIP")));
		final ServerAccountPanel shown = panel;
		until(new Until() { boolean done() { return shown.getModel().getSize() == 0; } });
		reopen();
		assertEquals("[admin, user]", names(accounts(), ""));
	}

	@Test
	public void lastAdministratorStays() throws Exception
	{
		open("admin", "admin");
		ServerAccountPanel panel = accounts();
		names(panel, "");
		select(panel, "admin");
		later(button(panel, bundle("BEEKEEPER_REMOVE_TIP")));
		message("BEEKEEPER_ACCOUNTS_NOADMIN__DEL_ERR");

		// nor can it lose its rights
		edit(panel, "admin");
		Window editor = window("com.telnovik.beekeeper.ServerAccountEditor");
		TestSupport.onEdt(button(editor, bundle("BEEKEEPER_ACCOUNTS_ADMIN_CHECKBOX")));
		later(button(editor, bundle("SAVE")));
		message("BEEKEEPER_ACCOUNTS_NOADMIN_ERR");
		close(editor, "CANCEL");

		reopen();
		panel = accounts();
		names(panel, "admin");
		assertTrue(((ServerAccount)panel.getModel().getVector().elementAt(0)).hasAdminRights());
	}

	// ---- public account

	@Test
	public void publicAccount() throws Exception
	{
		open("admin", "admin");
		PublicAccountPanel panel = (PublicAccountPanel)screen("BEEKEEPER_PUBLIC_ACCOUNT_TIP", PublicAccountPanel.class);
		type(panel, "BEEKEEPER_ACCOUNTS_MAX_CONN_TIP", "5");
		TestSupport.onEdt(button(panel, bundle("BEEKEEPER_ACCOUNTS_MAIL_OUT_CHECKBOX")));
		later(button(panel, bundle("BEEKEEPER_ADD_TIP")));
		pickGroup();
		save(panel);

		reopen();
		panel = (PublicAccountPanel)screen("BEEKEEPER_PUBLIC_ACCOUNT_TIP", PublicAccountPanel.class);
		assertEquals("", ((JTextComponent)find(panel, bundle("BEEKEEPER_CONFIG_PUBLIC_TIP"))).getText());
		assertEquals("5", ((JTextComponent)find(panel, bundle("BEEKEEPER_ACCOUNTS_MAX_CONN_TIP"))).getText());
		assertTrue(((AbstractButton)find(panel, bundle("BEEKEEPER_ACCOUNTS_MAIL_OUT_CHECKBOX"))).isSelected());
		final PublicAccountPanel shown = panel;
		until(new Until() { boolean done() { return ((JTable)find(shown, JTable.class)).getRowCount() == 1; } });
	}

	// ---- customer databases

	@Test
	public void customerDatabases() throws Exception
	{
		open("admin", "admin");
		CustomerDataBasePanel panel = (CustomerDataBasePanel)screen("BEEKEEPER_DATABASES_TIP", CustomerDataBasePanel.class);
		assertTrue(panel.getModel().getSize() > 0);
		final CustomerDataBase first = (CustomerDataBase)panel.getModel().getVector().elementAt(0);
		select((JTable)find(panel, JTable.class), 0);
		later(button(panel, bundle("BEEKEEPER_EDIT_TIP")));
		Window editor = window("com.telnovik.beekeeper.CustomerDataBaseEditor");
		type(editor, "BEEKEEPER_DATABASE_POOL_TIP", "7");
		close(editor, "OK");
		save(panel);

		reopen();
		panel = (CustomerDataBasePanel)screen("BEEKEEPER_DATABASES_TIP", CustomerDataBasePanel.class);
		CustomerDataBase back = (CustomerDataBase)panel.getModel().getVector().elementAt(0);
		assertEquals(first.getName(), back.getName());
		assertEquals("7", back.getConnectionPool());
	}

	// ---- transferables

	@Test
	public void transferables() throws Exception
	{
		open("admin", "admin");
		TransfersPanel panel = (TransfersPanel)screen("BEEKEEPER_TRANSFERS_TIP", TransfersPanel.class);
		int before = panel.getModel().getSize();
		later(button(panel, bundle("BEEKEEPER_ADD_TIP")));
		Window editor = window("com.telnovik.beekeeper.TransferableEditor");
		later(button(editor, bundle("BEEKEEPER_TRANS_BEEGROUP_BUTTON_TIP")));
		pickGroup();
		type(editor, "BEEKEEPER_TRANS_VALID_DAYS_TIP", "12");
		close(editor, "OK");
		save(panel);

		reopen();
		panel = (TransfersPanel)screen("BEEKEEPER_TRANSFERS_TIP", TransfersPanel.class);
		assertEquals(before + 1, panel.getModel().getSize());
		TransferData added = (TransferData)panel.getModel().getVector().lastElement();
		assertEquals("Address card", added.getBGroup().getName());
		assertEquals("12", added.getDaysValid());
		assertEquals(String.valueOf(added.getDistribution()), panel.getModel().getValueOf(added, TransfersModel.DISTRIBUTION));
	}

	// ---- security

	@Test
	public void security() throws Exception
	{
		open("admin", "admin");
		SecurityPanel panel = (SecurityPanel)screen("BEEKEEPER_SECURITY_TIP", SecurityPanel.class);
		final JComboBox encryption = (JComboBox)find(panel, bundle("BEEKEEPER_SECURITY_ENCRYPTION_TIP"));
		final int other = (encryption.getSelectedIndex() + 1) % 3;
		TestSupport.onEdt(new Runnable() {
			public void run() {
				encryption.setSelectedIndex(other);
			}
		});
		save(panel);

		reopen();
		panel = (SecurityPanel)screen("BEEKEEPER_SECURITY_TIP", SecurityPanel.class);
		assertEquals(other, ((JComboBox)find(panel, bundle("BEEKEEPER_SECURITY_ENCRYPTION_TIP"))).getSelectedIndex());
	}

	@Test
	public void addressDoubleClickKeepsAllowed() throws Exception
	{
		final IpAddressItem item = new IpAddressItem();
		TestSupport.onEdt(new Runnable() {
			public void run() {
				BlockedIpAddressTable table = new BlockedIpAddressTable();
				Vector items = new Vector();
				items.addElement(item);
				table.setElements(items);
				table.setSize(300, 100);
				table.doLayout();
				Rectangle address = table.getCellRect(0, 0, false);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, address.x + 5, address.y + 5, 2, false));
			}
		});
		assertFalse(item.isAllowed());
	}

	// ---- xchange access

	@Test
	public void xchangeAccess() throws Exception
	{
		open("admin", "admin");
		XChangeAccessPanel panel = (XChangeAccessPanel)screen("BEEKEEPER_XCHANGE_ACCESS_TIP", XChangeAccessPanel.class);
		int before = panel.getModel().getSize();

		// a new access for the exchange Orders, with the account user as an exception from all
		// beehives
		later(button(panel, bundle("BEEKEEPER_ADD_TIP")));
		Window editor = window("com.telnovik.beekeeper.XChangeAccessEditor");
		later(button(editor, bundle("BEEKEEPER_XCHANGE_BEEGROUP_BUTTON_TIP")));
		pickGroup();
		later(button(editor, bundle("BEEKEEPER_ADD_TIP")));
		final Window exceptions = window("com.telnovik.beekeeper.XChangeExceptionEditor");
		type(exceptions, "BEEKEEPER_ACCOUNTS_FIELD_TIP", "user");
		TestSupport.onEdt(button(exceptions, bundle("BEEKEEPER_ACCOUNTS_GET_BUTTON")));
		until(new Until() { boolean done() { return ((JTable)find(exceptions, JTable.class)).getRowCount() == 1; } });
		select((JTable)find(exceptions, JTable.class), 0);
		close(exceptions, "OK");
		close(editor, "SAVE");

		reopen();
		panel = (XChangeAccessPanel)screen("BEEKEEPER_XCHANGE_ACCESS_TIP", XChangeAccessPanel.class);
		assertEquals(before + 1, panel.getModel().getSize());
		int row = before;
		assertEquals("Orders", ((XChangeAccess)panel.getModel().getVector().elementAt(row)).getBeeXchg().getName());
		select((JTable)find(panel, JTable.class), row);
		later(button(panel, bundle("BEEKEEPER_EDIT_TIP")));
		editor = window("com.telnovik.beekeeper.XChangeAccessEditor");
		JTable listed = (JTable)find(editor, JTable.class);
		assertEquals(1, listed.getRowCount());
		assertEquals("user", ((ServerAccount)((ServerAccountModel)listed.getModel()).getDisplayObjectAt(0)).getUser());
		close(editor, "CANCEL");

		// deleted
		later(button(panel, bundle("BEEKEEPER_REMOVE_TIP")));
		final XChangeAccessPanel shown = panel;
		final int count = before;
		until(new Until() { boolean done() { return shown.getModel().getSize() == count; } });
		reopen();
		assertEquals(before, ((XChangeAccessPanel)screen("BEEKEEPER_XCHANGE_ACCESS_TIP", XChangeAccessPanel.class)).getModel().getSize());
	}

	// ---- BeeKeeper.requestXChangeExceptions: 171 is answered by 173

	@Test
	public void xchangeExceptionsWaitFor173() throws Exception
	{
		open("admin", "admin");
		final Object[] result = { "none" };
		Thread asking;
		// hold the replies back, so the answer the request gets is the one given here
		synchronized (Dispatcher.getInstance())
		{
			asking = new Thread() {
				public void run() {
					result[0] = BeeKeeper.get().requestXChangeExceptions(0);
				}
			};
			asking.start();
			// the request is out once BeeKeeper waits for it
			until(new Until() { boolean done() { return BeeKeeper.get().getGlassPane().isVisible(); } });
			Thread.sleep(200);
			BeeKeeper.processMsgSet(new KeeperSystemMsgSet(163));
			until(new Until() { boolean done() { return messages.size() > 0; } });
		}
		asking.join(WAIT);
		assertNull(result[0]);
		assertEquals(Client.bundle.getString("BEEKEEPER_UNKNOWN_MSG", new Object[] {"171", "173"}), messages().lastElement());
	}

	// ---- helpers: opening BeeKeeper, answering dialogs, finding components

	/** Opens BeeKeeper as its desk icon does, and logs in through BeeLine. */
	private static void open(String user, String password) throws Exception
	{
		later(new Runnable() {
			public void run() {
				BeeKeeperStarter.get().show();
			}
		});
		login(user, password);
	}

	/**
	 * Chooses the account in the BeeLine that shows and answers the login dialogs; returns when
	 * BeeKeeper shows, or when BeeLine refuses the account.
	 */
	private static void login(final String user, String password) throws Exception
	{
		final Window beeLine = window("com.telnovik.session.BeeLine");
		until(new Until() { boolean done() { return find(beeLine, bundle("BEELINE_USER_TIP")) != null; } });
		TestSupport.onEdt(new Runnable() {
			public void run() {
				((JTextComponent)find(beeLine, bundle("BEELINE_USER_TIP"))).setText(user);
				((JTextComponent)find(beeLine, bundle("BEELINE_BEEHIVE_TIP"))).setText("localhost");
			}
		});
		later(button(beeLine, "Start " + bundle("BEEKEEPER_BEEKEEPER")));
		until(password, new Until() {
			boolean done() {
				return (BeeKeeper.get() != null && BeeKeeper.get().isShowing())
				       || (messages.size() > 0 && ((String)messages.lastElement()).indexOf("no access rights") >= 0);
			}
		});
		// the login's notes (the default administrator password) are no screen's messages
		if (BeeKeeper.get() != null)
			messages();
	}

	private static void reopen() throws Exception
	{
		later(button(BeeKeeper.get(), bundle("BEEKEEPER_EXIT")));
		until(new Until() { boolean done() { return BeeKeeper.get() == null; } });
		open("admin", "admin");
	}

	/** Logs the account in, as BeeLine's connect does, and out again. */
	private static void connect(final String user, String password) throws Exception
	{
		final boolean[] connected = { false, false };
		new Thread() {
			public void run() {
				connected[0] = Manager.getInstance().connect(user, "localhost");
				connected[1] = true;
			}
		}.start();
		until(password, new Until() { boolean done() { return connected[1]; } });
		assertTrue(user + " did not log in; " + messages, connected[0]);
		assertTrue(Manager.getInstance().disconnect(UserAccount.createAccountId(user, "localhost")));
	}

	/** Presses a toolbar button of BeeKeeper and waits for the screen it brings. */
	private static Component screen(String tip, final Class type) throws Exception
	{
		TestSupport.onEdt(button(BeeKeeper.get(), bundle(tip)));
		until(new Until() { boolean done() { return find(BeeKeeper.get(), type) != null; } });
		// a screen is placed and then filled in one event, so it is taken once that has ended
		final Component[] shown = new Component[1];
		TestSupport.onEdt(new Runnable() {
			public void run() {
				shown[0] = find(BeeKeeper.get(), type);
			}
		});
		return shown[0];
	}

	private static ServerAccountPanel accounts() throws Exception
	{
		return (ServerAccountPanel)screen("BEEKEEPER_USER_ACCOUNTS_TIP", ServerAccountPanel.class);
	}

	/** Gets the accounts with the name filter and returns their names. */
	private static String names(final ServerAccountPanel panel, String filter) throws Exception
	{
		type(panel, "BEEKEEPER_ACCOUNTS_FIELD_TIP", filter);
		TestSupport.onEdt(button(panel, bundle("BEEKEEPER_ACCOUNTS_GET_BUTTON")));
		until(new Until() { boolean done() { return panel.getDefaultButton().isEnabled(); } });
		// setData turns the button on before it fills the model, so the names are read on the
		// event thread, once setData has ended
		final Vector names = new Vector();
		TestSupport.onEdt(new Runnable() {
			public void run() {
				Vector accounts = panel.getModel().getVector();
				for (int i = 0; i < accounts.size(); i++)
					names.addElement(((ServerAccount)accounts.elementAt(i)).getUser());
			}
		});
		return names.toString();
	}

	private static void select(ServerAccountPanel panel, String user) throws Exception
	{
		select((JTable)find(panel, JTable.class), panel.getModel().getVector().indexOf(panel.getServerAccount(user)));
	}

	private static void select(final JTable table, final int row) throws Exception
	{
		TestSupport.onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
			}
		});
	}

	private static void edit(ServerAccountPanel panel, String user) throws Exception
	{
		select(panel, user);
		later(button(panel, bundle("BEEKEEPER_EDIT_TIP")));
	}

	private static void type(final Container in, final String tip, final String text) throws Exception
	{
		TestSupport.onEdt(new Runnable() {
			public void run() {
				((JTextComponent)find(in, bundle(tip))).setText(text);
			}
		});
	}

	/** Presses a dialog's button and waits for the dialog to go. */
	private static void close(final Window dialog, String label) throws Exception
	{
		later(button(dialog, bundle(label)));
		until(new Until() { boolean done() { return !dialog.isShowing(); } });
	}

	/** Presses a screen's Save and waits for it to be done (Save turns off). */
	private static void save(final Container screen) throws Exception
	{
		final AbstractButton save = (AbstractButton)find(screen, bundle("SAVE"));
		later(button(screen, bundle("SAVE")));
		until(new Until() { boolean done() { return !save.isEnabled(); } });
		assertEquals("[]", messages().toString());
	}

	/** Waits for the message dialog with that text. */
	private static void message(final String key) throws Exception
	{
		until(new Until() { boolean done() { return messages.contains(bundle(key)); } });
		messages();
	}

	/** Chooses the first group the search finds, as its results' OK does. */
	private static void pickGroup() throws Exception
	{
		final Window search = window("com.telnovik.bgroups.ServerSearch");
		until(new Until() { boolean done() { return find(search, bundle("BGROUPS_SEARCH_BUTTON")) != null; } });
		TestSupport.onEdt(new Runnable() {
			public void run() {
				JComboBox location = (JComboBox)find(search, bundle("BGROUPS_LOCATION_TIP"));
				if (location.getSelectedItem() == null)
					location.setSelectedIndex(0);
			}
		});
		later(button(search, bundle("BGROUPS_SEARCH_BUTTON")));
		until(new Until() {
			boolean done() {
				JTable found = (JTable)find(search, JTable.class);
				return found != null && found.getRowCount() > 0;
			}
		});
		select((JTable)find(search, JTable.class), 0);
		close(search, "OK");
	}

	private static abstract class Until
	{
		abstract boolean done() throws Exception;
	}

	private static void until(Until until) throws Exception
	{
		until(null, until);
	}

	/** Waits for a condition, answering the login dialogs and message dialogs meanwhile. */
	private static void until(String password, Until until) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT;
		while (!until.done())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out; messages " + messages);
			answer(password);
			Thread.sleep(100);
		}
	}

	private static Window answered = null;

	private static void answer(String password) throws Exception
	{
		Window w = showing("com.telnovik.crypto.KeyMaker");
		if (w == null)
			w = showing("com.telnovik.security.PasswordDialog");
		if (w == null)
			w = showing("com.telnovik.gui.MessageDialog");
		if (w == null || w == answered)
			return;
		answered = w;
		final Window dialog = w;
		if (w.getClass().getName().endsWith("KeyMaker"))
			later(button(w, "Make"));
		else if (w.getClass().getName().endsWith("PasswordDialog"))
		{
			final String pw = password;
			TestSupport.onEdt(new Runnable() {
				public void run() {
					((JPasswordField)find(dialog, JPasswordField.class)).setText(pw);
				}
			});
			later(button(w, bundle("OK")));
		}
		else
		{
			messages.addElement(text(w));
			later(button(w, bundle("OK")));
		}
		// the dialog goes away before the next is looked for
		long end = System.currentTimeMillis() + WAIT;
		while (w.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		answered = null;
	}

	/** The texts of the message dialogs answered so far; forgets them. */
	private static Vector messages()
	{
		Vector v = messages;
		messages = new Vector();
		return v;
	}

	private static String bundle(String key)
	{
		return Client.bundle.getString(key);
	}

	private static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/** A click on the button with that text or tooltip, to be run on the event thread. */
	private static Runnable button(final Container in, final String label) throws Exception
	{
		until(new Until() { boolean done() { return find(in, label) != null; } });
		final AbstractButton b = (AbstractButton)find(in, label);
		assertNotNull(label, b);
		return new Runnable() {
			public void run() {
				b.doClick();
			}
		};
	}

	private static Window showing(String className)
	{
		Window[] all = Window.getWindows();
		for (int i = all.length - 1; i >= 0; i--)
			if (all[i].isShowing() && all[i].getClass().getName().equals(className))
				return all[i];
		return null;
	}

	private static Window window(final String className) throws Exception
	{
		until(new Until() { boolean done() { return showing(className) != null; } });
		return showing(className);
	}

	/** The first showing component whose text or tooltip is label. */
	private static Component find(Component c, String label)
	{
		if (!c.isShowing())
			return null;
		if (label.equals(text(c)) || (c instanceof JComponent && label.equals(((JComponent)c).getToolTipText())))
			return c;
		if (c instanceof Container)
		{
			Component[] kids = ((Container)c).getComponents();
			for (int i = 0; i < kids.length; i++)
			{
				Component found = find(kids[i], label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The first showing component of that class. */
	private static Component find(Component c, Class type)
	{
		if (!c.isShowing())
			return null;
		if (type.isInstance(c))
			return c;
		if (c instanceof Container)
		{
			Component[] kids = ((Container)c).getComponents();
			for (int i = 0; i < kids.length; i++)
			{
				Component found = find(kids[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The text a component shows; for a message dialog, its message. */
	private static String text(Component c)
	{
		if (c instanceof AbstractButton)
			return ((AbstractButton)c).getText();
		if (c instanceof JLabel)
			return ((JLabel)c).getText();
		if (c instanceof JTextComponent)
			return ((JTextComponent)c).getText();
		if (c instanceof Window)
			return TestSupport.messageText((Window)c);
		return null;
	}
}
