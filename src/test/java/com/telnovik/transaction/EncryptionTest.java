package com.telnovik.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.TestSupport;
import com.telnovik.application.Context;
import com.telnovik.beans.BTextField;
import com.telnovik.beans.BeePane;
import com.telnovik.message.data.MsgDef;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.session.UserAccount;

import java.io.File;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Encrypted sessions with the Beehive stand-in (stubs/beehive) started in this process: the
 * Beehive's encryption setting (as BeeKeeper's security screen saves it) gives a new login its
 * crypto option, and the user runs and sends the seed's address card, and a copy of it marked
 * Encrypt, as a double-click on their desk icons does. What crosses the wire encrypted is what the
 * stand-in reads with a key (BKEY) and what the client's ProtocolServer had to decrypt to show.
 */
public class EncryptionTest
{
	private static String user;
	private static File hive;
	private static int secretCard;
	/** What the user sent and got, as the stand-in tells it ("sent 12 encrypted", "gets 21"). */
	private static Vector traffic = new Vector();
	/** The console, which the tests replace to read the stand-in's lines. */
	private static final PrintStream console = System.out;

	@BeforeClass
	public static void startHive() throws Exception
	{
		TestSupport.newHome("encryption");
		TestSupport.initSessions();
		user = UserAccount.createAccountId("user", "localhost");

		// the seed, and its address card again with the message marked Encrypt, as BeeBuilder marks it
		hive = TestSupport.newHive("hive-encryption");
		Store store = new Store(hive);
		secretCard = store.nextId("nextGroup", 1);
		Properties group = store.group(12, 1);
		group.setProperty("name", "Secret card");
		store.saveGroup(12, secretCard, group);
		MsgDef def = store.def(12, 1, 1);
		def.encrypt = 1;
		store.saveDef(12, secretCard, 1, def);
		store.saveRecords(12, secretCard, 1, store.records(12, 1, 1));
		Beehive.start(hive);

		System.setOut(new PrintStream(console, true)
		{
			public void println(String line)
			{
				if (line.startsWith("[Beehive] user "))
					traffic.addElement(line.substring(15));
				console.println(line);
			}
		});
	}

	@AfterClass
	public static void stopHive()
	{
		try
		{
			Beehive.stop();
		}
		finally
		{
			System.setOut(console);
		}
	}

	@After
	public void logOut() throws Exception
	{
		if (Context.getActiveContext() != null)
			TestSupport.stopRunning();
		assertTrue(Manager.getInstance().disconnect(user));
	}

	@Test
	public void everythingTravelsEncryptedWhenTheBeehiveSaysSo() throws Exception
	{
		// "Encrypt all data": the client encrypts every message
		logIn("2", 1);
		runAndSend(1, "Address card");
		assertTraffic("sent 12 encrypted, gets 21 encrypted, gets 20 encrypted, sent 32 encrypted, gets 20 encrypted");
	}

	@Test
	public void aMessageMarkedEncryptTravelsEncrypted() throws Exception
	{
		// "Encrypt the messages marked Encrypt": the client encrypts those whose header says so
		logIn("1", 0);
		runAndSend(1, "Address card");
		assertTraffic("sent 12, gets 21, gets 20, sent 32, gets 20");

		TestSupport.stopRunning();
		runAndSend(secretCard, "Secret card");
		// the request to open it goes before the marked message is known
		assertTraffic("sent 13, gets 90, sent 12, gets 21 encrypted, gets 20 encrypted, sent 32 encrypted, gets 20 encrypted");
	}

	/**
	 * Stores the Beehive's encryption setting (0 none, 1 the messages marked Encrypt, 2 all), logs
	 * the user in as BeeLine does, answering the key maker and the password, and checks the crypto
	 * level and the cipher the client took from the login.
	 */
	private static void logIn(String encryption, int level) throws Exception
	{
		Vector security = new Vector();
		security.addElement(new String[] {encryption, "1", ""});
		new Store(hive).saveRows("security", security);
		assertTrue(TestSupport.logInUser());
		traffic.removeAllElements();
		Session session = Manager.getInstance().getSession(user);
		assertEquals(level, session.getFlags());
		assertEquals("Blowfish", session.getCipherAlgorithm());
	}

	/**
	 * Opens the card as a double-click on its desk icon does, and when it shows its first record
	 * types a name, presses Save and waits for the reply that unlocks the screen.
	 */
	private static void runAndSend(int groupId, final String name) throws Exception
	{
		final BeePane pane = TestSupport.runGroup(12, groupId, name, "Address card");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return ((BTextField) TestSupport.find(pane, BTextField.class)).getText().length() > 0;
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BTextField) TestSupport.find(pane, BTextField.class)).setText(name + " holder");
			}
		});
		TestSupport.send(pane);
	}

	/** Waits for the user's traffic to be the expected one, and forgets it. */
	private static void assertTraffic(final String expected) throws Exception
	{
		TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return expected.equals(traffic());
			}
		});
		assertEquals(expected, traffic());
		traffic.removeAllElements();
	}

	private static String traffic()
	{
		String all = traffic.toString();
		return all.substring(1, all.length() - 1);
	}
}
