package com.telnovik.devkit.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;

import com.telnovik.TestSupport;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A message of a new application is designed in BeeBuilder on the Beehive stand-in
 * (stubs/beehive), saved to it, closed and opened again: fields from the palette and from a
 * column of the server's sample database.
 */
public class BuilderSaveTest
{
	private DevGroupMsg message;
	private String designed;

	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		// a home of its own, so the keys made at the login are those the stand-in learns
		TestSupport.newHome("builder-save");
		TestSupport.openBeeBuilder("hive-form");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestSupport.disposeWindows();
		Beehive.stop();
	}

	@Test
	public void aDesignedMessageIsSavedAndOpensAsItWas() throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevGroupList orders = AppManager.appManager.createNewEmptyApp(12, "Orders", "Order entry");
				message = orders.getDevGroupRef(0).getDevGroupMsgVer(0).getDevGroupMsg(0);
				// Edit in the message's popup
				AppManager.applicationBrowser.editMessage(message);

				// a text field, check boxes and a button from the palette
				JList palette = (JList) ((FieldPalette) TestSupport.find(message.getMessagePeer(), FieldPalette.class)).getViewport().getView();
				int[] kinds = {1, 6, 4};
				for (int i = 0; i < kinds.length; i++)
				{
					palette.setSelectedIndex(kinds[i]);
					palette.dispatchEvent(new KeyEvent(palette, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
					palette.dispatchEvent(new KeyEvent(palette, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				}

				// the sample database's people table shows its columns once expanded
				DatabaseBrowser browser = (DatabaseBrowser) TestSupport.find(message.getMessagePeer(), DatabaseBrowser.class);
				((JComboBox) TestSupport.find(browser, JComboBox.class)).setSelectedIndex(1);
				JTree tree = (JTree) TestSupport.find(browser, JTree.class);
				tree.expandRow(0);
				assertEquals("the table and its three columns", 4, tree.getRowCount());
				// a double click on the name column adds a field for it
				tree.setSelectionRow(2);
				Rectangle name = tree.getRowBounds(2);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					name.x + 5, name.y + 5, 2, false, MouseEvent.BUTTON1));

				designed = fields();
				assertEquals(4, message.fields.size());
				assertEquals("name", ((DevField) message.fields.elementAt(3)).fieldDef.fldName);
				assertTrue(Builder.builder.buttons.save.isEnabled());
				Builder.builder.buttons.save.doClick();
				assertFalse("saved", message.isModified());
				Builder.closeMessage(message, false);
				assertFalse(message.isOpenedInFormBuilder());

				AppManager.applicationBrowser.editMessage(message);
				assertEquals(designed, fields());
			}
		});
	}

	/** Each field's name, kind, place and size. */
	private String fields()
	{
		String fields = "";
		for (int i = 0; i < message.fields.size(); i++)
		{
			DevField field = (DevField) message.fields.elementAt(i);
			fields += field.fieldDef.fldName + " " + field.fieldDef.fldAttr + " " + field.fieldDef.ulX + "," + field.fieldDef.ulY + " "
				+ field.fieldDef.width + "x" + field.fieldDef.height + "; ";
		}
		return fields;
	}
}
