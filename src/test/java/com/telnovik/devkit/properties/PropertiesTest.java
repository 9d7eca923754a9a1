package com.telnovik.devkit.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.beans.BButton;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.field.FieldPropsPanel;
import com.telnovik.devkit.properties.message.MessagePropsPanel;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.MMVCSystemMsgSet;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SysID;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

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
		Resources.init();
		Client.init();
		UIManager.setLookAndFeel(new BLookAndFeel());

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevAppMsg message = new DevAppMsg();
				message.setMsgSet(new MMVCSystemMsgSet(new MsgHeader(), new SysID(), new MsgID(), new MsgDef(), new MsgData()));
				Builder.openMessage(message);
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
}
