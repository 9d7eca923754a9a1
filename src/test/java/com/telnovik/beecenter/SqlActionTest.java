package com.telnovik.beecenter;

import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Seed;
import beehive.Store;

import com.telnovik.TestSupport;
import com.telnovik.beans.BTextBlock;
import com.telnovik.beans.BTextField;
import com.telnovik.beans.BeePane;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.MsgAct;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.TextBlock;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A screen's SQL actions, run by the Beehive stand-in (stubs/beehive) on its seeded database
 * Samples, whose table people holds the rows 1 to 3. The screen has the text fields Field0 (an
 * id), Field1 and Field2, a text block, and buttons whose actions are saved as the action wizard
 * saves them: Find selects by :Field0 into Field1 and Field2, Add inserts, Remove deletes. Its one
 * stored record was sent before Field2 and the block were added to the form. The user logs in as
 * the desktop does and runs it as a double-click on its desk icon does.
 */
public class SqlActionTest
{
	private static int group;
	private static BeePane pane;

	@BeforeClass
	public static void startHiveAndLogIn() throws Exception
	{
		TestSupport.initSessions();
		File hive = TestSupport.newHive("hive-sql");
		// the stand-in makes the data folder and puts the client's security provider first
		Beehive.start(hive);
		Store store = new Store(hive);
		group = store.nextId("nextGroup", 1);
		Properties g = new Properties();
		g.setProperty("name", "People");
		g.setProperty("active", "1");
		store.saveGroup(12, group, g);
		store.saveDef(12, group, 1, screen());
		Vector records = new Vector();
		records.addElement(Seed.record(new FieldData[] {Seed.text(2, "someone"), Seed.text(1, "")}));
		store.saveRecords(12, group, 1, records);

		// the first login makes the user's keys and asks the password
		assertTrue(TestSupport.logInUser());
	}

	@AfterClass
	public static void stopHive()
	{
		Beehive.stop();
	}

	@Test
	public void selectShowsTheTypedIdsRowInsertAddsARowAndDeleteRemovesIt() throws Exception
	{
		pane = TestSupport.runGroup(12, group, "People", "People");
		// the refitted record and the block's saved text
		assertTrue(((BTextBlock) BeeRunnerTest.field(pane, 4)).getText().startsWith("Type an id"));
		press("2", "Find");
		waitForField(2, "Alan Turing");
		waitForField(3, "Asked whether machines can think.");

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BTextField) BeeRunnerTest.field(pane, 2)).setText("Edsger Dijkstra");
			}
		});
		press("7", "Add");
		press("7", "Find");
		waitForField(3, "Added on the screen");
		waitForField(2, "Edsger Dijkstra");
		press("7", "Remove");
		press("7", "Find");
		waitForField(3, "");
		waitForField(2, "");
	}

	// ---- the screen

	private static MsgDef screen() throws Exception
	{
		MsgDef def = Seed.blankDef("People", 500, 300);
		String where = " FROM people WHERE people.id = :Field0 AND people.name <> ^O'Hara^";
		def.fieldDef = new FieldDef[] {Seed.field(1, "Field0", 1, "Id", 10, 30, 60, 22),
			Seed.field(2, "Field1", 1, "Name", 80, 30, 150, 22), Seed.field(3, "Field2", 1, "Notes", 240, 30, 240, 22),
			Seed.field(4, "Block", 32, "", 10, 70, 300, 60),
			button(5, "Find", "SELECT people.name, people.notes" + where, 10),
			button(6, "Add", "INSERT INTO people (id, name, notes) VALUES (:Field0, :Field1, ^Added on the screen^)", 110),
			button(7, "Remove", "DELETE FROM people WHERE people.id = :Field0", 210)};
		def.fieldDef[4].msgAct[0].dbMap[0] = 2;
		def.fieldDef[4].msgAct[0].dbMap[1] = 3;
		def.textBlock = new TextBlock[] {new TextBlock((short) 4, "Type an id and press Find.")};
		def.fixedText = 1;
		return def;
	}

	/** A button that sends the screen (update and act) with one SQL action on Samples. */
	private static FieldDef button(int id, String label, String sql, int x)
	{
		FieldDef f = Seed.field(id, label, 80, "", x, 200, 90, 26);
		f.fieldVal = new FieldVal[] {new FieldVal()};
		f.fieldVal[0].fldVal1 = label;
		f.eventType = 3;
		MsgAct act = new MsgAct();
		act.actType = 2;
		act.dbName = "samples";
		act.actScript = sql;
		f.msgAct = new MsgAct[] {act};
		return f;
	}

	// ---- driving the program

	/** Types the id into Field0 and presses the button. */
	private static void press(final String id, final String button) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				((BTextField) BeeRunnerTest.field(pane, 1)).setText(id);
				TestSupport.buttonWithText(BeeRunner.getInstance(), button).doClick();
			}
		});
	}

	private static void waitForField(final int id, final String text) throws Exception
	{
		assertTrue(text, TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return text.equals(((BTextField) BeeRunnerTest.field(pane, id)).getText());
			}
		}));
	}
}
