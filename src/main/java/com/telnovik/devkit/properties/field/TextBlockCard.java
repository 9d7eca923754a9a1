/*
 * Provides the properties tab for a text-block field: a read-only checkbox, plus Edit and Browse
 * buttons that change the field's text content. refreshComponents binds a DevField and decides
 * which controls are visible. User actions come back through refreshData, which writes the change
 * to the field. editPerformed re-runs the same visibility logic in refreshReadOnly, and both paths
 * require a field to be bound first. free and freeData release the bound field, and free also
 * detaches the listeners and tooltips.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.TipManager;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TextBlockCard extends AbstractPropsTab
{
	/**
	 * Field being edited. It is null until refreshComponents runs and again after freeData or
	 * free, and every method that reads it assumes it is set.
	 */
	private DevField field;

	private JCheckBox readOnly;
	private JLabel textLabel;
	private JButton edit, chooser;
	private JPanel invisible;
	
	public TextBlockCard()
	{
		PropsLayout layout = new PropsLayout();
		PropsConstraints c = new PropsConstraints();
		setLayout(layout);
		
		// readOnly
		readOnly = new JCheckBox(Client.bundle.getString("PROPS_READONLY"));
		readOnly.addActionListener(this);
		readOnly.setOpaque(false);
		c.gridx = 1; c.gridy = 0;
		c.weightx = 0.0; c.weighty = 0.0;
		c.gridwidth = 3; c.gridheight = 1;
		// The negative bottom inset pulls the text row 5 pixels up, closer to the checkbox.
		c.insets = new Insets(0, 0, -5, 5);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(readOnly, c);
		add(readOnly);
		TipManager.setTip(readOnly, Client.bundle.getString("PROPS_TEXTAREA_READONLY_TIP"));

		// text
		textLabel = new JLabel(Client.bundle.getString("PROPS_TEXT"));
		c.gridx = 0; c.gridy = 1;
		c.weightx = 0.0; c.weighty = 0.0;
		c.gridwidth = 1; c.gridheight = 1;
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(textLabel, c);
		add(textLabel);
		
		// This nested grid holds the Edit and Browse buttons side by side inside one cell of the
		// outer layout.
		JPanel textPanel = new JPanel();
		GridBagLayout pgbl = new GridBagLayout();
		GridBagConstraints pgbc = new GridBagConstraints();
		textPanel.setLayout(pgbl);
		c.gridx = 1; c.gridy = 1;
		c.weightx = 1.0; c.weighty = 0.0;
		c.gridwidth = 3; c.gridheight = 1;
		c.insets = new Insets(5, 0, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(textPanel, c);
		add(textPanel);
		
		// edit
		edit = new JButton(Client.bundle.getString("EDIT"));
		edit.addActionListener(this);
		pgbc.gridx = 0; pgbc.gridy = 0;
		pgbc.weightx = 0.0; pgbc.weighty = 0.0;
		pgbc.gridwidth = 1; pgbc.gridheight = 1;
		pgbc.insets = new Insets(0, 0, 0, 5);
		pgbc.anchor = GridBagConstraints.WEST;
		pgbc.fill = GridBagConstraints.NONE;
		pgbl.setConstraints(edit, pgbc);
		textPanel.add(edit);
		TipManager.setTip(edit, Client.bundle.getString("PROPS_TEXTBLOCK_EDIT_TIP"));
		
		// chooser
		chooser = new JButton(Client.bundle.getString("BROWSE"));
		chooser.addActionListener(this);
		pgbc.gridx = 1; pgbc.gridy = 0;
		// Only the chooser cell takes extra width, and with west anchoring both buttons stay
		// packed to the left.
		pgbc.weightx = 1.0; pgbc.weighty = 0.0;
		pgbc.gridwidth = 1; pgbc.gridheight = 1;
		pgbc.insets = new Insets(0, 0, 0, 0);
		pgbc.anchor = GridBagConstraints.WEST;
		pgbc.fill = GridBagConstraints.NONE;
		pgbl.setConstraints(chooser, pgbc);
		textPanel.add(chooser);
		TipManager.setTip(chooser, Client.bundle.getString("PROPS_TEXTBLOCK_BROWSE_TIP"));
		
		// invisible
		invisible = new JPanel();
		// This zero-size filler carries the only vertical weight in the outer layout, so spare
		// height goes to this last row and the controls above stay at the top.
		invisible.setPreferredSize(new Dimension(0, 0));
		c.gridx = 0; c.gridy = 2;
		c.weightx = 1.0; c.weighty = 1.0;
		c.gridwidth = 4; c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(invisible, c);
		add(invisible);
	}

	public void editPerformed(int editId, AbstractEdit edit)
	{
		// Only event 117 (FIELD_READ_ONLY) is handled; it re-applies visibility so the tab follows
		// read-only changes made elsewhere.
		if (editId == Edits.FIELD_READ_ONLY)
		{
			refreshReadOnly();
			revalidate();
		}
	}

	/**
	 * Undoes the listener and tooltip registrations made in the constructor before dropping every
	 * reference, so the card cannot be refreshed again afterwards.
	 */
	public void free()
	{
		super.free();
		
		TipManager.setTip(readOnly, null);
		TipManager.setTip(edit, null);
		TipManager.setTip(chooser, null);
		readOnly.removeActionListener(this);
		edit.removeActionListener(this);
		chooser.removeActionListener(this);
		
		field = null;
		readOnly = null;
		textLabel = null;
		edit = null;
		chooser = null;
		invisible = null;
	}
	
	public void freeData()
	{
		super.freeData();
		field = null;
	}
	
	public void refreshComponents(Object obj)
	{
		super.refreshComponents(obj);
		field = null;
		// obj must be a DevField, because any other type fails the cast. A null obj leaves field
		// unset, and refreshReadOnly then fails on it.
		field = (DevField) obj;
		refreshReadOnly();
		revalidate();
	}
	
	/**
	 * Applies a change from the control passed as comp to the bound field. Both dialogs run
	 * between Props.lock and Props.unlock. A null result from either dialog means nothing was
	 * chosen, and the field is left as it was.
	 */
	protected void refreshData(Object comp)
	{
		if (comp == readOnly)
		{
			field.changeReadOnly(readOnly.isSelected());
		}
		else if (comp == edit)
		{
			Props.lock();
			String newValue = TextEditor.showDialog(field.getMessage(), field,
									Client.bundle.getString("PROPS_TEXTEDITOR_TITLE"), field.textContent);
			if (newValue != null) field.changeTextContent(newValue);
			Props.unlock();
		}
		else if (comp == chooser)
		{
			Props.lock();
			// Preselects the field's current resource file, so the chooser opens on it.
			Props.fileChooser.setFile(field.resourceFile);
			File newFile = Props.fileChooser.showDialog(Client.bundle.getString("FILECHOOSER_TITLE"));
			if (newFile != null) field.changeTextContent(newFile);
			Props.unlock();
		}
	}
	
	private void refreshReadOnly()
	{
		// A message from a document always hides the checkbox and shows the editors, whatever the
		// field's attribute is.
		if (field.getMessage().fromDocument()) // message from document
		{
			readOnly.setVisible(false);
			textLabel.setVisible(true);
			edit.setVisible(true);
			chooser.setVisible(true);
			return;
		}
		
		// 31 (FLDA_TEXTAREARDONLY) shows the checkbox checked with the editors, 30 (FLDA_TEXTAREA)
		// shows it unchecked and hides the editors, and any other value hides the checkbox.
		if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTAREARDONLY)
		{
			readOnly.setVisible(true); readOnly.setSelected(true);
			textLabel.setVisible(true);
			edit.setVisible(true);
			chooser.setVisible(true);
		}
		else if (field.fieldDef.fldAttr == Definitions.FLDA_TEXTAREA)
		{
			readOnly.setVisible(true); readOnly.setSelected(false);
			textLabel.setVisible(false);
			edit.setVisible(false);
			chooser.setVisible(false);
		}
		else
		{
			readOnly.setVisible(false);
			textLabel.setVisible(true);
			edit.setVisible(true);
			chooser.setVisible(true);	
		}
	}
}
