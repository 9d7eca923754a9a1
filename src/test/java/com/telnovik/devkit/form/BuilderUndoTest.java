/*
 * Changes a new message's background colour through edits and steps back and forth with the
 * builder's undo and redo buttons, checking the colour and each button's enabled state after every
 * step. The work runs on the event thread, and the windows it opens are disposed after the test.
 */
package com.telnovik.devkit.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;


import org.junit.After;
import org.junit.Test;

/**
 * The BeeBuilder's undo and redo buttons walk the message's edits (SimpleUndoManager over the
 * message's AbstractEdits).
 */
public class BuilderUndoTest
{
	/**
	 * Runs even when the test fails, so the builder window opened by Builder.openMessage does not
	 * carry over into the next test.
	 */
	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test
	public void undoAndRedoWalkTheEdits() throws Exception
	{
		TestSupport.initClient();

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				walk();
			}
		});
	}

	private void walk()
	{
		DevAppMsg message = new DevAppMsg();
		message.setMsgSet(new MailMsgSet(new MsgHeader(), ""));
		Builder.openMessage(message);
		BuilderButtons buttons = Builder.builder.buttons;
		// Whatever colour a new header starts with, kept so the second undo can be checked against
		// it.
		int original = message.msgSet.msgDef.bgColor;

		message.changeBackgroundColor(1);
		message.changeBackgroundColor(2);
		assertEquals(2, message.msgSet.msgDef.bgColor);
		assertEquals(Client.bundle.getString("DEVKIT_EDIT_BEE_BGCOLOR"), message.getUndoManager().getUndoDescription());
		assertFalse("redo before any undo", buttons.redo.isEnabled());

		// Two undos trace the colour back from 2 to 1, then to the original.
		buttons.undo.doClick();
		assertEquals(1, message.msgSet.msgDef.bgColor);
		buttons.undo.doClick();
		assertEquals(original, message.msgSet.msgDef.bgColor);
		assertFalse("undo past the first edit", buttons.undo.isEnabled());

		buttons.redo.doClick();
		assertEquals(1, message.msgSet.msgDef.bgColor);
		// Redo stops at colour 1, so the edit to 2 is still waiting to be redone.
		assertTrue("no redo of the second edit", buttons.redo.isEnabled());

		// a new edit drops the one still to redo
		message.changeBackgroundColor(3);
		assertFalse("redo after a new edit", buttons.redo.isEnabled());
		buttons.undo.doClick();
		assertEquals(1, message.msgSet.msgDef.bgColor);
		buttons.redo.doClick();
		assertEquals(3, message.msgSet.msgDef.bgColor);
		// The history now runs from the original colour to 1 and then 3, with 3 as the current
		// colour.
		assertFalse("redo past the last edit", buttons.redo.isEnabled());
	}
}
