/*
 * Stores a screen named Card as a new group in the hive that BeeRunnerTest starts, then runs it
 * with TestSupport.runGroup and works its fields on the event thread. The screen has text fields,
 * a two-column table and two buttons, each with one script action. The Fill test checks fields set
 * through an IF chain and a table column filled row by row; the Check test checks the error dialog
 * and that the group stops afterwards. Setup, teardown and the runner shutdown after each test
 * reuse BeeRunnerTest's.
 */
package com.telnovik.beecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beehive.Seed;
import beehive.Store;

import com.telnovik.TestSupport;
import com.telnovik.application.Context;
import com.telnovik.beans.BButton;
import com.telnovik.beans.BTable;
import com.telnovik.beans.BTextField;
import com.telnovik.beans.BeePane;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A screen's script actions, which the Beehive stand-in runs when a button sends the screen: a
 * screen stored beside BeeRunnerTest's, with buttons whose scripts are written as the script
 * builder writes them, opened as a desk icon's double-click opens it and used as the user does.
 */
public class ScriptActionTest
{
	/**
	 * Id of the stored group, taken from the store's nextGroup counter; both tests run this group.
	 */
	private static int card;

	@BeforeClass
	public static void startHiveAndLogIn() throws Exception
	{
		BeeRunnerTest.startHiveAndLogIn();
		// Each field starts empty, except the table, whose three rows hold 1, 2 and 3 in its first
		// column and nothing in its second.
		MsgData record = Seed.record(new FieldData[] {Seed.text(0, ""), Seed.text(1, ""), Seed.text(2, ""),
			BeeRunnerTest.table(3, 2, new String[] {"1", "", "2", "", "3", ""}), Seed.text(4, ""), Seed.text(5, "")});
		Store store = new Store(BeeRunnerTest.hive);
		card = store.nextId("nextGroup", 1);
		BeeRunnerTest.storeApplication(store, card, "Script card", screen(), record);
	}

	@AfterClass
	public static void stopHive()
	{
		BeeRunnerTest.stopHive();
	}

	@After
	public void stopTheRunner() throws Exception
	{
		// A new BeeRunnerTest is made only to call its stopTheRunner, so each test starts with no
		// group running.
		new BeeRunnerTest().stopTheRunner();
	}

	@Test
	public void scriptSetsFieldsByAConditionAndFillsTheTablesRows() throws Exception
	{
		final BeePane pane = TestSupport.runGroup(12, card, "Script card", "Card");
		// Size 12 is over 10, so the script's IF branch sets kind to big, and city is set to Paris
		// whatever the size.
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BTextField) BeeRunnerTest.field(pane, 0)).setText("12");
				((BButton) BeeRunnerTest.field(pane, 4)).doClick();
			}
		});
		// The script runs after the click, so the test polls for the city before it reads the
		// other fields.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return "Paris".equals(((BTextField) BeeRunnerTest.field(pane, 1)).getText());
			}
		}));
		assertEquals("big", ((BTextField) BeeRunnerTest.field(pane, 2)).getText());
		BTable rows = (BTable) BeeRunnerTest.field(pane, 3);
		// FORALLROWS doubles column 1 into column 2, counting columns from 1, of each row: start
		// values 1, 2, 3 give 2, 4, 6 at model column 1.
		for (int r = 0; r < 3; r++)
			assertEquals(String.valueOf(2 * (r + 1)), rows.getModel().getValueAt(r, 1));
	}

	@Test
	public void stopScriptWithAnErrorShowsTheRunnersErrorMessage() throws Exception
	{
		final BeePane pane = TestSupport.runGroup(12, card, "Script card", "Card");
		// invokeLater leaves this thread free to poll for the error dialog and close it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				((BButton) BeeRunnerTest.field(pane, 5)).doClick();
			}
		});
		final String[] message = new String[1];
		// The dialog's text is read before OK closes it; message stays null until then, which
		// keeps the poll going.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window dialog = TestSupport.showingWindow(MessageDialog.class);
				if (dialog != null)
				{
					message[0] = TestSupport.messageText(dialog);
					TestSupport.buttonWithText(dialog, "OK").doClick();
				}
				return message[0] != null;
			}
		}));
		assertEquals("Script error in Script card:\nThe script of action 1 (Check) stopped with an error.", message[0].trim());
		// and the runner stops the group
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return Context.getActiveContext() == null;
			}
		}));
	}

	/**
	 * size, city, kind, a table of two columns and three rows, and the buttons Fill and Check.
	 */
	private static MsgDef screen() throws Exception
	{
		// A 400 by 300 screen: fields 0 to 2 are text fields in a row at y 20, the table is below
		// them and both buttons are at y 200.
		MsgDef def = Seed.blankDef("Card", 400, 300);
		def.fieldDef = new FieldDef[] {Seed.field(0, "size", 1, "Size", 10, 20, 100, 22), Seed.field(1, "city", 1, "City", 120, 20, 100, 22),
			Seed.field(2, "kind", 1, "Kind", 230, 20, 100, 22), BeeRunnerTest.columns(Seed.field(3, "rows", 110, "Rows", 10, 70, 200, 100), 2),
			button(4, 10, "Fill", "# fill the card\nSET city TO \"Paris\";\nIF {size > 10}\nSET kind TO \"big\";\nELSEIF {size > 5}\n"
				+ "SET kind TO \"middle\";\nELSE\nSET kind TO \"small\";\nENDIF\nFORALLROWS rows\nSET rows[2,*] TO (rows[1,*] * 2);\nENDFOR\n"),
			button(5, 120, "Check", "STOPSCRIPT error;\n")};
		return def;
	}

	private static FieldDef button(int id, int x, String text, String script)
	{
		// A type-80 field, 100 by 26, with its label as its only value and a single action that
		// holds the script; both buttons share the fixed eventType, respWait and actType values.
		FieldDef button = Seed.field(id, "f" + id, 80, "", x, 200, 100, 26);
		button.fieldVal = new FieldVal[] {BeeRunnerTest.value(text)};
		button.eventType = 3;
		button.respWait = 2;
		MsgAct act = new MsgAct();
		act.actType = 1;
		act.actDesc = text;
		act.actScript = script;
		button.msgAct = new MsgAct[] {act};
		return button;
	}
}
