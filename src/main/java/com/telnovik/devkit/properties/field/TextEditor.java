/*
 * Provides one shared modal dialog for editing a field's text, with a toolbar of image buttons
 * above a TextEditorPanel. showDialog creates the dialog on first use and loads the given content.
 * It returns the panel's code when the dialog reports true, or null otherwise. The instance is
 * kept for later calls until freeDialog tears it down. The panel reports back through the listener
 * callbacks, which enable or disable the hyperlink, undo and redo buttons, and actionPerformed
 * forwards toolbar clicks to the panel.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.texteditor.TextEditorPanel;
import com.telnovik.gui.texteditor.TextEditorPanelListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class TextEditor extends OkCancelDialog implements ActionListener, TextEditorPanelListener
{
	/**
	 * Lazily built shared instance; it is null before the first showDialog and again after
	 * freeDialog.
	 */
	private static TextEditor textEditor = null;
	
	private ButtonPanel propertiesPanel;
	private ImageButton link, undo, redo, cut, copy, paste, delete, exit;
	private TextEditorPanel textEditorPanel;
	
	/**
	 * Construction must already build textEditorPanel, because showDialog uses it right after
	 * creating the instance.
	 */
	private TextEditor()
	{
		super(Props.props);
	}
	
	/**
	 * Handles action event
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object comp = evt.getSource();
		if (comp == link)
		{
			textEditorPanel.setHyperLink();
		}
		else if (comp == undo)
		{
			textEditorPanel.undo();
		}
		else if (comp == redo)
		{
			textEditorPanel.redo();
		}
		else if (comp == cut)
		{
			textEditorPanel.cut();
		}
		else if (comp == copy)
		{
			textEditorPanel.copy();
		}
		else if (comp == paste)
		{
			textEditorPanel.paste();
		}
		else if (comp == delete)
		{
			textEditorPanel.delete();
		}
		else if (comp == exit)
		{
			// The exit button closes through closeDialog(false), and any other source goes to the
			// superclass handler.
			closeDialog(false);
		}
		else
		{
			super.actionPerformed(evt);
		}
	}

	/**
	 * Adds components and set layout
	 */
	protected void addComponents(JPanel panel, GridBagLayout gbl, GridBagConstraints c)
	{
		propertiesPanel = new ButtonPanel();
		c.gridx = 0; c.gridy = 0;
		c.weightx = 1.0; c.weighty = 0.0;
		c.gridwidth = 1; c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(propertiesPanel, c);
		panel.add(propertiesPanel);

		// link
		link = new ImageButton("hyperlink");
		link.addActionListener(this);
		// Link, undo and redo start disabled and are enabled only through the panel's listener
		// callbacks.
		link.setEnabled(false);
		// Buttons don't request focus when clicked, so the text panel keeps its focus and
		// selection while the toolbar acts on it.
		link.setRequestFocusEnabled(false);

		// undo
		undo = new ImageButton("undo");
		undo.addActionListener(this);
		undo.setEnabled(false);
		undo.setRequestFocusEnabled(false);

		// redo
		redo = new ImageButton("redo");
		redo.addActionListener(this);
		redo.setEnabled(false);
		redo.setRequestFocusEnabled(false);

		// cut
		cut = new ImageButton("cut");
		cut.addActionListener(this);
		cut.setRequestFocusEnabled(false);
		
		// copy
		copy = new ImageButton("copy");
		copy.addActionListener(this);
		copy.setRequestFocusEnabled(false);

		// paste
		paste = new ImageButton("paste");
		paste.addActionListener(this);
		paste.setRequestFocusEnabled(false);

		// delete
		delete = new ImageButton("delete");
		delete.addActionListener(this);
		delete.setRequestFocusEnabled(false);
		
		// exit
		exit = new ImageButton("exit");
		exit.addActionListener(this);
		exit.setRequestFocusEnabled(false);

		propertiesPanel.setLeftButtons(new Object[] {link, undo, redo});
		propertiesPanel.setRightButtons(new Object[] {cut, copy, paste, delete, "space", exit});


		// textEditorPanel
		textEditorPanel = new TextEditorPanel(this);
		c.gridx = 0; c.gridy = 1;
		c.weightx = 1.0; c.weighty = 1.0;
		c.gridwidth = 1; c.gridheight = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(textEditorPanel, c);
		panel.add(textEditorPanel);
	}

	/**
	 * Detaches the listeners, then frees each button, the panels and finally the dialog. It clears
	 * the static instance so the next showDialog builds a new one. With no instance it only
	 * prints.
	 */
	public static void freeDialog()
	{
		System.out.println("[Robin][TextEditor] free");
		if (textEditor != null)
		{
			textEditor.link.removeActionListener(textEditor);
			textEditor.undo.removeActionListener(textEditor);
			textEditor.redo.removeActionListener(textEditor);
			textEditor.cut.removeActionListener(textEditor);
			textEditor.copy.removeActionListener(textEditor);
			textEditor.paste.removeActionListener(textEditor);
			textEditor.delete.removeActionListener(textEditor);
			textEditor.exit.removeActionListener(textEditor);
			textEditor.link.free();
			textEditor.undo.free();
			textEditor.redo.free();
			textEditor.cut.free();
			textEditor.copy.free();
			textEditor.paste.free();
			textEditor.delete.free();
			textEditor.exit.free();

			textEditor.link = null;
			textEditor.undo = null;
			textEditor.redo = null;
			textEditor.cut = null;
			textEditor.copy = null;
			textEditor.paste = null;
			textEditor.delete = null;
			textEditor.exit = null;

			textEditor.propertiesPanel.free();
			textEditor.propertiesPanel = null;

			textEditor.textEditorPanel.free();
			textEditor.textEditorPanel = null;

			textEditor.free();
			textEditor = null;
		}
	}
	
	/**
	 * Mirrors the panel's state: true enables the link button and false disables it, and the undo
	 * and redo callbacks work the same way.
	 */
	public void hyperLinkRequested(TextEditorPanel tep, boolean requested)
	{
		link.setEnabled(requested);
	}

	public void redoRequested(TextEditorPanel tep, boolean requested)
	{
		redo.setEnabled(requested);
	}

	/**
	 * Shows TextEditor dialog
	 */
	public static String showDialog(DevGroupMsg msg, DevField field, String title, String content)
	{
		// Cursor 1 (WAIT) is shown during the document load and cursor 0 (DEFAULT) is restored
		// before the modal wait begins.
		AppManager.setGlobalCursor(AppManager.WAIT);
		
		// The shared instance is reused, so the panel is re-initialised with the message and the
		// field's background colour on every call.
		if (textEditor == null) textEditor = new TextEditor();
		
		textEditor.textEditorPanel.init(msg, field.fieldDef.getBgColor());
		// content must be non-null. An empty string starts a new document, and any other string is
		// opened as existing content.
		if (content.length() == 0)
			textEditor.textEditorPanel.createDocument();
		else
			textEditor.textEditorPanel.openDocument(content);
		
		AppManager.setGlobalCursor(AppManager.DEFAULT);

		// Blocks until the dialog closes, and only a true result reads the edited code back from
		// the panel.
		if (textEditor.showDialog(title))
		{
			AppManager.setGlobalCursor(AppManager.WAIT);

			String code = textEditor.textEditorPanel.getCode();
			
			AppManager.setGlobalCursor(AppManager.DEFAULT);
			
			System.out.println("<TextEditor> code = " + code);
			return code;
		}
		else
		{
			return null;
		}
	}

	public void undoRequested(TextEditorPanel tep, boolean requested)
	{
		undo.setEnabled(requested);
	}
}
