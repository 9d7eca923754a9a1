package com.telnovik.devkit.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.beans.BImage;
import com.telnovik.beans.BTextBlock;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.form.Builder;
import com.telnovik.devkit.properties.field.FieldPropsPanel;
import com.telnovik.devkit.properties.field.TextEditor;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.texteditor.HyperLink;
import com.telnovik.gui.texteditor.HyperLinkEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Content tab of a field's properties in BeeBuilder on the Beehive stand-in (stubs/beehive):
 * a text block's text written in the text editor with a hyperlink, and an image chosen from the
 * server's resources with the resource chooser.
 */
public class ContentPropertiesTest
{
	private static DevGroupMsg message;

	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		TestSupport.newHome("content-props");
		File hive = TestSupport.openBeeBuilder("hive-content");
		// an image among the Beehive's resources
		Vector resources = new Vector();
		resources.addElement(new String[] {"logo.gif", "image/gif"});
		new Store(hive).saveRows("resources", resources);
		new File(hive, "resources").mkdirs();
		ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "gif", new File(hive, "resources/logo.gif"));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				message = AppManager.appManager.createNewEmptyApp(12, "Linked", "A text and an image").getDevGroupRef(0)
					.getDevGroupMsgVer(0).getDevGroupMsg(0);
				AppManager.applicationBrowser.editMessage(message);
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestSupport.disposeWindows();
		Beehive.stop();
	}

	@Test
	public void textBlockGetsALinkInTheTextEditor() throws Exception
	{
		final DevField block = addField(15);
		// Edit... opens the text editor: a text typed, part of it selected, the link button
		press("EDIT");
		final JTextPane editor = (JTextPane) shown(TextEditor.class, JTextPane.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				editor.setText("See the page.");
				editor.select(4, 12);
			}
		});
		final AbstractButton link = (AbstractButton) TestSupport.find(TestSupport.showingWindow(TextEditor.class), ImageButton.class);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return link.isEnabled();
			}
		}));
		later(link);
		// the link editor: a URL, OK; then OK in the text editor
		shown(HyperLinkEditor.class, JTextField.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Window window = TestSupport.showingWindow(HyperLinkEditor.class);
				TestSupport.buttonWithText(window, Client.bundle.getString("HYPERLINKEDITOR_LINK_URL")).doClick();
				Vector fields = TestSupport.findAll(window, JTextField.class);
				((JTextField) fields.lastElement()).setText("http://localhost/page");
				TestSupport.buttonWithText(window, Client.bundle.getString("OK")).doClick();
			}
		});
		closed(HyperLinkEditor.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.buttonWithText(TestSupport.showingWindow(TextEditor.class), Client.bundle.getString("OK")).doClick();
			}
		});
		closed(TextEditor.class);

		// the text block on the stage shows the linked words
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				BTextBlock shown = (BTextBlock) TestSupport.find(block.getFieldPeer(), BTextBlock.class);
				StyledDocument text = (StyledDocument) shown.getDocument();
				HyperLink linked = (HyperLink) text.getCharacterElement(6).getAttributes().getAttribute("LINK");
				assertEquals("http://localhost/page", linked.getUrl());
			}
		});
	}

	@Test
	public void imageIsChosenFromTheServersResources() throws Exception
	{
		final DevField image = addField(16);
		// From Server... opens the resource chooser with the Beehive's images: the one picked, OK
		press("CHOOSE_FROM_SERVER");
		final JTable resources = (JTable) shown(ResourceChooser.class, JTable.class);
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertEquals(1, resources.getRowCount());
				assertEquals("logo.gif", resources.getValueAt(0, 0));
				resources.setRowSelectionInterval(0, 0);
				TestSupport.buttonWithText(TestSupport.showingWindow(ResourceChooser.class), Client.bundle.getString("OK")).doClick();
			}
		});
		closed(ResourceChooser.class);

		// the image on the stage is the resource's
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				BImage shown = (BImage) TestSupport.find(image.getFieldPeer(), BImage.class);
				return shown.getIcon() != null && shown.getIcon().getIconWidth() == 24;
			}
		}));
	}

	/** A field of the palette's kind (its row) added with Enter, and its properties shown at the Content tab. */
	private static DevField addField(final int kind) throws Exception
	{
		final DevField[] added = new DevField[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JList palette = null;
				Vector panes = TestSupport.findAll(message.getMessagePeer(), JScrollPane.class);
				for (int i = 0; i < panes.size(); i++)
					if (panes.elementAt(i).getClass().getSimpleName().equals("FieldPalette"))
						palette = (JList) ((JScrollPane) panes.elementAt(i)).getViewport().getView();
				palette.setSelectedIndex(kind);
				palette.dispatchEvent(new KeyEvent(palette, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				palette.dispatchEvent(new KeyEvent(palette, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				added[0] = (DevField) message.fields.lastElement();
				showContent();
			}
		});
		return added[0];
	}

	/** Properties... of the selected field's context menu, at the Content tab. Call on the event thread. */
	private static void showContent()
	{
		Builder.builder.actionPerformed(new ActionEvent(Builder.builder, ActionEvent.ACTION_PERFORMED, "showProperties"));
		((JTabbedPane) TestSupport.find(Props.props.getContentPane(), FieldPropsPanel.class)).setSelectedIndex(1);
	}

	/**
	 * Presses the Content tab's button with the text of the key once it shows; it opens a modal
	 * dialog. The BeeBuilder's window, when it is activated as the login's dialogs close, shows
	 * its own focused object in the properties window, so the field's properties are asked again
	 * until they show.
	 */
	private static void press(final String key) throws Exception
	{
		final AbstractButton[] button = new AbstractButton[1];
		assertTrue("no " + key, TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				button[0] = TestSupport.buttonWithText(Props.props, Client.bundle.getString(key));
				if (button[0] == null)
					showContent();
				return button[0] != null;
			}
		}));
		later(button[0]);
	}

	private static void later(final AbstractButton button)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	/** The first component of the type in the window of the class, once that shows. */
	private static Object shown(final Class window, final Class type) throws Exception
	{
		final Object[] found = new Object[1];
		assertTrue("no " + window.getName(), TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window shown = TestSupport.showingWindow(window);
				found[0] = shown == null ? null : TestSupport.find(shown, type);
				return found[0] != null;
			}
		}));
		return found[0];
	}

	private static void closed(final Class window) throws Exception
	{
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return TestSupport.showingWindow(window) == null;
			}
		}));
	}
}
