package com.telnovik.devkit.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.crypto.KeyMaker;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.security.PasswordDialog;
import com.telnovik.session.BeeLine;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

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
	private static boolean loggedIn = false;
	private DevGroupMsg message;
	private String designed;

	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		// a home of its own, so the keys made at the login are those the stand-in learns
		TestSupport.newHome("builder-save");
		Resources.init();
		Client.init();
		UIManager.setLookAndFeel(new BLookAndFeel());
		com.telnovik.transaction.Manager.init();
		com.telnovik.session.Manager.init();
		File hive = new File(new File(Client.home).getParentFile(), "hive-form");
		TestSupport.delete(hive);
		Beehive.start(hive);

		// the account, its keys, the password and the notice about the default password
		Thread answerer = new Thread()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						final AbstractButton[] answer = new AbstractButton[1];
						TestSupport.onEdt(new Runnable()
						{
							public void run()
							{
								answer[0] = answerFor();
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
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				BeeBuilderStarter.showThis();
			}
		});
		// making the keys and logging in take a while
		boolean open = false;
		for (int i = 0; i < 3 && !open; i++)
			open = TestSupport.waitFor(new TestSupport.Condition()
			{
				public boolean holds()
				{
					return AppManager.appManager != null && BeeBuilderStarter.isBeeBuilderRunning()
						&& DevWorkList.databaseVector.size() > 0;
				}
			});
		assertTrue(open);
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

	/** The button that answers a showing dialog, its fields filled in; null if none shows. */
	private static AbstractButton answerFor()
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (!windows[i].isShowing())
				continue;
			if (windows[i] instanceof BeeLine && !loggedIn)
			{
				loggedIn = true;
				// the user's field, then the Beehive's
				JTextField user = (JTextField) TestSupport.find(windows[i], JTextField.class);
				user.setText("admin");
				((JTextField) user.getParent().getComponent(user.getParent().getComponentZOrder(user) + 1)).setText("localhost");
				return button(windows[i], BeeBuilderStarter.get().getButtonText());
			}
			if (windows[i] instanceof KeyMaker)
				return button(windows[i], "Make");
			if (windows[i] instanceof PasswordDialog)
			{
				((JPasswordField) TestSupport.find(windows[i], JPasswordField.class)).setText("admin");
				return button(windows[i], Client.bundle.getString("OK"));
			}
			if (windows[i] instanceof MessageDialog)
				return button(windows[i], Client.bundle.getString("OK"));
		}
		return null;
	}

	/** The showing button in the container with that text. */
	private static AbstractButton button(Container container, String text)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof AbstractButton && children[i].isShowing() && text.equals(((AbstractButton) children[i]).getText()))
				return (AbstractButton) children[i];
			AbstractButton found = children[i] instanceof Container ? button((Container) children[i], text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
