package com.telnovik.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.crypto.KeyMaker;
import com.telnovik.gui.MessageDialog;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.cert.BeeCertificate;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BeeLine against the Beehive stand-in (stubs/beehive) started in this process: connecting as a
 * guest and as a user with either login method, the refusals, the account list and disconnecting,
 * all from the desktop's BeeLine button as a user does it.
 */
public class BeeLineTest
{
	/** The texts of the message dialogs answered by answerUntil. */
	private static Vector messages = new Vector();
	/** How many times answerUntil was asked to make a key pair. */
	private static int keyMakers = 0;
	/** The stand-in's login method (beehive.auth) as it was before the tests set it. */
	private static final String auth = System.getProperty("beehive.auth");

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.newHome("beeline");
		TestSupport.startProgram();
		Beehive.start(TestSupport.newHive("hive"));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Beehive.stop();
		TestSupport.disposeWindows();
	}

	@After
	public void closeBeeLine() throws Exception
	{
		if (auth == null)
			System.clearProperty("beehive.auth");
		else
			System.setProperty("beehive.auth", auth);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				if (BeeLine.get() != null && BeeLine.get().isShowing())
					BeeLine.get().close();
			}
		});
	}

	@Test
	public void guestLogsInIsListedDisconnectsAndIsRemoved() throws Exception
	{
		connect("", "");
		assertTrue(Manager.getInstance().isConnected("@localhost"));
		assertFalse(Manager.getInstance().hasAdminAccess("@localhost"));
		assertFalse(Manager.getInstance().hasBuilderAccess("@localhost"));
		final Long remote = new Long(Manager.getInstance().getSession("@localhost").getClient().getRemotesId());
		assertTrue(hiveSessions().containsKey(remote));
		assertTrue(accounts().contains("@localhost"));

		// the Connect button of the connected account, picked in the list, disconnects it, and the
		// stand-in ends the session
		openBeeLine();
		select("@localhost");
		click("BEELINE_DISCONNECT_BUTTON");
		answerUntil(null, new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				return !Manager.getInstance().isConnected("@localhost") && !hiveSessions().containsKey(remote);
			}
		});

		// Remove, confirmed, takes it off the kept list
		openBeeLine();
		select("@localhost");
		click("BEELINE_REMOVE_BUTTON");
		answerUntil(null, new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				return !accounts().contains("@localhost");
			}
		});
		assertEquals(1, messages.size());
	}

	@Test
	public void userLogsInWithEachMethodTheFirstLoginMakingItsKeyPair() throws Exception
	{
		File publicKey = new File(Client.home, "user@localhost.pubk");
		File privateKey = new File(Client.home, "user@localhost.prik");
		assertFalse(publicKey.exists());

		System.setProperty("beehive.auth", "sh");
		connect("user", "user");
		assertEquals(1, keyMakers);
		assertTrue(publicKey.exists() && privateKey.exists());
		assertTrue(accounts().contains("user@localhost"));
		assertFalse(Manager.getInstance().hasAdminAccess("user@localhost"));
		assertFalse(Manager.getInstance().hasBuilderAccess("user@localhost"));
		disconnect("user@localhost");

		// the signed Diffie-Hellman login, signed with the kept key pair as read back
		System.setProperty("beehive.auth", "dh");
		connect("user", "user");
		assertEquals(0, keyMakers);
		disconnect("user@localhost");
	}

	@Test
	public void wrongPasswordUnknownUserAndForeignSignatureShowTheServersRefusal() throws Exception
	{
		refused("admin", "wrong", "SESSION_CONN_AUTH_ERR");
		refused("nobody", "nobody", "SESSION_CONN_USER_UNKNOWN");
		assertFalse(accounts().contains("nobody@localhost"));

		// the right password, but the kept private key is not the pair of the public one the
		// server is given, so the signature of the Diffie-Hellman login does not verify
		System.setProperty("beehive.auth", "dh");
		KeyPairGenerator keys = KeyPairGenerator.getInstance("ElGamal");
		keys.initialize(512, new SecureRandom());
		KeyPair pair = keys.generateKeyPair();
		keys.initialize(((ElGamalPublicKey) pair.getPublic()).getParams(), new SecureRandom());
		TestSupport.keepKeys("admin@localhost", pair.getPublic(), keys.generateKeyPair().getPrivate());
		try
		{
			refused("admin", "admin", "SESSION_CONN_AUTH_ERR");
		}
		finally
		{
			new File(Client.home, "admin@localhost.pubk").delete();
			new File(Client.home, "admin@localhost.prik").delete();
		}
	}

	@Test
	public void aNinthAccountIsRefusedWhileEightAreConnected() throws Exception
	{
		Field field = Beehive.class.getDeclaredField("store");
		field.setAccessible(true);
		Store store = (Store) field.get(null);
		for (int i = 1; i <= 9; i++)
		{
			Properties account = new Properties();
			account.setProperty("id", String.valueOf(store.nextId("nextAccount", 1)));
			account.setProperty("password", "crowd");
			account.setProperty("rights", "send,receive");
			store.saveAccount("crowd" + i, account);
		}
		System.setProperty("beehive.auth", "sh");
		try
		{
			for (int i = 1; i <= 8; i++)
				connect("crowd" + i, "crowd");
			refused("crowd9", "crowd", "BEECENTER_ERROR_SESSION_OVERFLOW");
		}
		finally
		{
			for (int i = 1; i <= 8; i++)
				if (Manager.getInstance().isConnected("crowd" + i + "@localhost"))
					disconnect("crowd" + i + "@localhost");
		}
	}

	@Test
	public void theServersCertificateWithARoamingExtensionGivesTheSameKeyAndHiveAddress() throws Exception
	{
		Method certificate = Class.forName("beehive.Login").getDeclaredMethod("certificate");
		certificate.setAccessible(true);
		byte[] plain = (byte[]) certificate.invoke(null);
		// the stand-in's certificate with a ROAM extension, a roaming profile location, first
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(plain.length - 4 + 20);
		out.write(plain, 4, 24);
		out.writeInt(3);
		out.writeInt(0x524f414d);
		out.writeInt(12);
		out.writeInt(4);
		out.writeChars("home");
		out.write(plain, 32, plain.length - 32);
		BeeCertificate roaming = new BeeCertificate(bytes.toByteArray());
		BeeCertificate expected = new BeeCertificate(plain);
		assertEquals(expected.getHiveAddress(), roaming.getHiveAddress());
		assertArrayEquals(expected.getPublicKey().getEncoded(), roaming.getPublicKey().getEncoded());
	}

	@Test
	public void optionsWithRightsAreWrittenAsTheyAreRead() throws Exception
	{
		Option options = new PrivilegeOption(PrivilegeOption.PRIVILEGE_BUILDER);
		options.append(new ServiceOption(ServiceOption.SERVICE_SEND));
		options.append(new SessionOption(42));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Option.writeOptions(new DataOutputStream(bytes), options);
		BeeInputStream in = new BeeInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		in.readInt();
		Option read = Option.readOptions(in, null);
		assertEquals(PrivilegeOption.PRIVILEGE_BUILDER, ((PrivilegeOption) read).getPrivilege());
		assertEquals(ServiceOption.SERVICE_SEND, ((ServiceOption) read.next).getService());
		assertEquals(42, Option.getSessionID(read));
	}

	/**
	 * Connects the account from BeeLine (an empty user is the public box), answering the key maker
	 * and the password, until BeeLine closes on the connection.
	 */
	private static void connect(String user, String password) throws Exception
	{
		final String accountId = user + "@localhost";
		openBeeLine();
		type(user, "localhost");
		click("BEELINE_CONNECT_BUTTON");
		answerUntil(password, new TestSupport.Condition()
		{
			public boolean holds()
			{
				return BeeLine.get() == null && Manager.getInstance().isConnected(accountId);
			}
		});
	}

	private static void refused(String user, String password, final String key) throws Exception
	{
		openBeeLine();
		type(user, "localhost");
		click("BEELINE_CONNECT_BUTTON");
		// for admin, the notice about the default password comes first
		answerUntil(password, new TestSupport.Condition()
		{
			public boolean holds()
			{
				return messages.size() > 0 && ((String) messages.lastElement()).contains(Client.bundle.getString(key));
			}
		});
		assertFalse(Manager.getInstance().isConnected(user + "@localhost"));
		assertTrue(BeeLine.get().isShowing());
		click("CLOSE");
	}

	private static void disconnect(final String accountId) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(Manager.getInstance().disconnect(accountId));
			}
		});
	}

	/**
	 * Opens BeeLine from the desktop's button.
	 */
	private static void openBeeLine() throws Exception
	{
		TestSupport.pressLater("beeline");
		assertTrue("no BeeLine", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return BeeLine.get() != null && BeeLine.get().isShowing();
			}
		}));
	}

	/**
	 * Types the account into BeeLine, with the public box for an empty user.
	 */
	private static void type(final String user, final String host) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				BeeLineInputPanel panel = BeeLineInputPanel.get();
				((JCheckBox) TestSupport.find(panel, JCheckBox.class)).setSelected(user.equals(""));
				Vector fields = TestSupport.findAll(panel, JTextField.class);
				((JTextField) fields.elementAt(0)).setText(user);
				((JTextField) fields.elementAt(1)).setText(host);
			}
		});
	}

	/**
	 * Picks the account in BeeLine's list.
	 */
	private static void select(final String accountId) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JTable table = (JTable) TestSupport.find(BeeLineInputPanel.get(), JTable.class);
				for (int i = 0; i < table.getRowCount(); i++)
					if (((UserAccount) ((UserAccountModel) table.getModel()).getDisplayObjectAt(i)).getAccountId().equals(accountId))
						table.setRowSelectionInterval(i, i);
			}
		});
	}

	/**
	 * Clicks the BeeLine button with the text of the key, later, as it may open modal dialogs.
	 */
	private static void click(final String key)
	{
		messages.removeAllElements();
		keyMakers = 0;
		TestSupport.pressLater(Client.bundle.getString(key));
	}

	/**
	 * Answers the dialogs a login opens until the condition holds: Make for a new key pair, the
	 * password, and OK or Yes for a message, whose text is kept in messages.
	 */
	private static void answerUntil(final String password, final TestSupport.Condition done) throws Exception
	{
		assertTrue("timed out; messages " + messages, TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds() throws Exception
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					if (!windows[i].isShowing())
						continue;
					if (windows[i] instanceof KeyMaker)
						keyMakers++;
					AbstractButton answer = TestSupport.loginDialogAnswer(windows[i], password);
					if (answer != null)
						answer.doClick();
					else if (windows[i] instanceof MessageDialog)
					{
						messages.addElement(TestSupport.messageText(windows[i]));
						AbstractButton ok = TestSupport.buttonWithText(windows[i], Client.bundle.getString("OK"));
						(ok != null ? ok : TestSupport.buttonWithText(windows[i], Client.bundle.getString("YES"))).doClick();
					}
				}
				return done.holds();
			}
		}));
	}

	/** The sessions the stand-in holds, by its session id. */
	private static Hashtable hiveSessions() throws Exception
	{
		Field sessions = Beehive.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		return (Hashtable) sessions.get(null);
	}

	/** The lines of ~/telnovik/accounts. */
	private static Vector accounts() throws Exception
	{
		Vector lines = new Vector();
		File file = new File(Client.home, "accounts");
		if (!file.exists())
			return lines;
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		while ((line = in.readLine()) != null)
			lines.addElement(line);
		in.close();
		return lines;
	}

	@Test
	public void enterInTheUserFieldAsksForThePasswordAndLogsInWithIt() throws Exception
	{
		// twice, as the key maker of an account's first login takes the release of its Enter
		for (int i = 0; i < 2; i++)
		{
			openBeeLine();
			type("admin", "localhost");
			final JTextField[] user = new JTextField[1];
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					user[0] = (JTextField) TestSupport.find(BeeLineInputPanel.get(), JTextField.class);
				}
			});
			TestSupport.pressKeys(user[0], new int[] {KeyEvent.VK_ENTER});
			answerUntil("admin", new TestSupport.Condition()
			{
				public boolean holds()
				{
					return BeeLine.get() == null && Manager.getInstance().isConnected("admin@localhost");
				}
			});
			disconnect("admin@localhost");
		}
	}
}
