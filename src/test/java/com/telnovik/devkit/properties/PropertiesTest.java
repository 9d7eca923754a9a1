package com.telnovik.devkit.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.beans.BButton;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.field.FieldPropsPanel;
import com.telnovik.devkit.properties.message.MessagePropsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The property window of the BeeBuilder's form designer: a button's name, text and label, then
 * the message's title, each typed into its tab and confirmed with Enter; undo from the window.
 */
public class PropertiesTest
{
	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test
	public void fieldAndMessageTabsChangeWhatTheyShow() throws Exception
	{
		TestSupport.initClient();

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevAppMsg message = TestSupport.openNewMessage();
				DevField button = FieldFactory.getDefaultFieldFor(message, 4);
				message.addField(button, false, true);

				// Properties... of the field's context menu
				Builder.builder.actionPerformed(new ActionEvent(Builder.builder, ActionEvent.ACTION_PERFORMED, "showProperties"));
				assertTrue(Props.props.isShowing());
				JTabbedPane tabs = (JTabbedPane) TestSupport.find(Props.props.getContentPane(), FieldPropsPanel.class);

				enter(tabs, 0, "Save");
				assertEquals("Save", button.fieldDef.fldName);
				enter(tabs, 1, "Store");
				assertEquals("Store", ((BButton) TestSupport.find(button.getFieldPeer(), BButton.class)).getText());
				enter(tabs, 3, "Order");
				assertEquals("Order", button.fieldDef.fldLabel);

				// Ctrl+Z in the property window undoes the last change
				Props.props.actionPerformed(new ActionEvent(Props.props, ActionEvent.ACTION_PERFORMED, "undo"));
				assertEquals("", button.fieldDef.fldLabel);
				assertEquals("Save", button.fieldDef.fldName);

				// with the message selected the window shows the message's tabs
				message.getSelection().selectMessage();
				tabs = (JTabbedPane) TestSupport.find(Props.props.getContentPane(), MessagePropsPanel.class);
				assertTrue(tabs.isShowing());
				enter(tabs, 0, "Orders");
				assertEquals("Orders", message.msgSet.msgDef.mTitle);
				assertTrue(Builder.builder.getTitle().indexOf("Orders") > 0);
			}
		});
	}

	/**
	 * Selects the tab, types the text into its first text field that can be edited, and presses
	 * Enter.
	 */
	private static void enter(JTabbedPane tabs, int tab, String text)
	{
		tabs.setSelectedIndex(tab);
		JTextField field = textField((Container) tabs.getSelectedComponent());
		field.setText(text);
		field.postActionEvent();
	}

	private static JTextField textField(Container container)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component child = container.getComponent(i);
			if (child instanceof JTextField && child.isShowing() && child.isEnabled() && ((JTextField) child).isEditable())
				return (JTextField) child;
			if (child instanceof Container && !(child instanceof JTextField))
			{
				JTextField found = textField((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void editingKeysMendATypoInAPropertyBoxAndInTheDescription() throws Exception
	{
		TestSupport.initClient();
		final JTabbedPane[] tabs = new JTabbedPane[1];
		final JTextComponent[] box = new JTextComponent[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevAppMsg message = TestSupport.openNewMessage();
				DevField field = FieldFactory.getDefaultFieldFor(message, 1);
				message.addField(field, false, true);
				tabs[0] = showProperties(message, field);
				box[0] = textField((Container) tabs[0].getSelectedComponent());
			}
		});
		// "usrex": the x rubbed out, then the r put behind the e
		int[] keys = {KeyEvent.VK_U, KeyEvent.VK_S, KeyEvent.VK_R, KeyEvent.VK_E, KeyEvent.VK_X,
			KeyEvent.VK_BACK_SPACE, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_DELETE, KeyEvent.VK_RIGHT, KeyEvent.VK_R};
		TestSupport.pressKeys(box[0], keys);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertEquals("user", box[0].getText());
				// the field's description
				tabs[0].setSelectedIndex(5);
				box[0] = (JTextArea) TestSupport.find((Container) tabs[0].getSelectedComponent(), JTextArea.class);
			}
		});
		TestSupport.pressKeys(box[0], keys);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertEquals("user", box[0].getText());
			}
		});
	}

	@Test
	public void theDescriptionTabComesBackWhenOneFieldIsSelectedAfterTwo() throws Exception
	{
		TestSupport.initClient();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevAppMsg message = TestSupport.openNewMessage();
				DevField first = FieldFactory.getDefaultFieldFor(message, 1);
				message.addField(first, false, true);
				DevField second = FieldFactory.getDefaultFieldFor(message, 1);
				message.addField(second, false, true);
				JTabbedPane tabs = showProperties(message, first);
				// Shift+click adds the second field: two fields have no description
				message.getSelection().addField(second);
				assertFalse(tabs.isEnabledAt(5));
				// a click on the first field alone
				message.getSelection().selectField(first);
				assertTrue(tabs.isEnabledAt(5));
			}
		});
	}

	@Test
	public void aWidthEnteredResizesTheFieldOnTheStageAndIsWhatSaveStores() throws Exception
	{
		TestSupport.newHome("properties");
		try
		{
			TestSupport.openBeeBuilder("hive-properties");
			// BeeBuilder's Open, its search cancelled: the boxes still apply on Enter afterwards
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					AppManager.appManager.open();
				}
			});
			assertTrue("no search", TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					AbstractButton cancel = TestSupport.buttonWithText(Client.bundle.getString("CANCEL"));
					if (cancel != null)
						cancel.doClick();
					return cancel != null;
				}
			}));
			final DevGroupMsg[] message = new DevGroupMsg[1];
			final DevField[] field = new DevField[1];
			final JTextField[] width = new JTextField[1];
			final int[] border = new int[1];
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					// a text field on the bee of a new application
					message[0] = AppManager.appManager.createNewEmptyApp(12, "Orders", "Order entry").getDevGroupRef(0).getDevGroupMsgVer(0).getDevGroupMsg(0);
					AppManager.applicationBrowser.editMessage(message[0]);
					field[0] = FieldFactory.getDefaultFieldFor(message[0], 1);
					message[0].addField(field[0], false, true);
					border[0] = field[0].getFieldPeer().getWidth() - field[0].fieldDef.width;
				}
			});
			// The BeeBuilder's window, when it is activated as the login's dialogs close, shows its
			// own focused object in the properties window, so the field's are asked until they show.
			assertTrue(TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					if (width[0] == null || !width[0].isShowing())
						width[0] = (JTextField) TestSupport.findAll((Container) showProperties(message[0], field[0]).getSelectedComponent(), JTextField.class).elementAt(3);
					return width[0].isShowing();
				}
			}));
			TestSupport.pressKeys(width[0], new int[] {KeyEvent.VK_3, KeyEvent.VK_0, KeyEvent.VK_0, KeyEvent.VK_ENTER});
			TestSupport.onEdt(new Runnable()
			{
				public void run()
				{
					assertEquals(300 + border[0], field[0].getFieldPeer().getWidth());
					// the toolbar's Save, then the bee closed and loaded again
					TestSupport.button(Builder.builder, "save").doClick();
					assertFalse("saved", message[0].isModified());
					Builder.closeMessage(message[0], false);
					AppManager.applicationBrowser.editMessage(message[0]);
					assertEquals(300, ((DevField) message[0].fields.elementAt(0)).fieldDef.width);
				}
			});
		}
		finally
		{
			Beehive.stop();
		}
	}

	/**
	 * Selects the field and shows its properties, as Properties... of its context menu does;
	 * returns the window's tabs, the Field tab selected.
	 */
	private static JTabbedPane showProperties(DevGroupMsg message, DevField field)
	{
		message.getSelection().selectField(field);
		Builder.builder.actionPerformed(new ActionEvent(Builder.builder, ActionEvent.ACTION_PERFORMED, "showProperties"));
		JTabbedPane tabs = (JTabbedPane) TestSupport.find(Props.props.getContentPane(), FieldPropsPanel.class);
		tabs.setSelectedIndex(0);
		return tabs;
	}
}
