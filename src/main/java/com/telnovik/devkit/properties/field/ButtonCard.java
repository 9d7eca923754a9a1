/*
 * Properties card for a button field, with a text box for the caption and an event-type combo. The
 * caption is stored as the fldVal1 of the field's first value. The combo's choices depend on the
 * field's fldAttr. refreshComponents loads a DevField into the widgets and must run before any
 * other callback. refreshData writes user changes back through the field's change methods, and
 * editPerformed resyncs the widgets after edits. The event controls are hidden when the field's
 * message comes from a document.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.util.AbstractEdit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ButtonCard
	extends AbstractPropsTab {

  /**
   * Field shown on this card, set by refreshComponents and cleared by freeData and free.
   */
  private DevField field;
  private JTextField text;
  private JLabel eventLabel;
  private JComboBox eventType;

/**
 * Properties card for button field.
 */

public ButtonCard() {

  PropsLayout layout = new PropsLayout();
  PropsConstraints gbc = new PropsConstraints();
  setLayout(layout);

  JLabel label = new JLabel(Client.bundle.getString("PROPS_BUTTON_TEXT"));
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.weightx = 0;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(5, 5, 5, 5);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.NONE;
  layout.setConstraints(label, gbc);
  add(label);

  text = new JTextField();
  // The card is registered as both focus and action listener on the text box; refreshData
  // recognises it as the text source.
  text.addFocusListener(this);
  text.addActionListener(this);
  text.setDocument(new AsciiTextDocument(80));
  gbc.gridx = 1;
  // Adding zero to gridy keeps the text box on the label's row; later rows step gridy with ++.
  gbc.gridy += 0;
  gbc.weightx = 1;
  gbc.weighty = 0;
  gbc.gridwidth = 3;
  gbc.gridheight = 1;
  gbc.insets = new Insets(5, 0, 5, 5);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  layout.setConstraints(text, gbc);
  add(text);
  TipManager.setTip(text,
	  Client.bundle.getString("PROPS_BUTTON_TEXT_TIP"));

  eventLabel = new JLabel(Client.bundle.getString("PROPS_EVENT"));
  gbc.gridx = 0;
  gbc.gridy++;
  gbc.weightx = 0;
  gbc.weighty = 0;
  gbc.gridwidth = 1;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 5, 0, 5);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.NONE;
  layout.setConstraints(eventLabel, gbc);
  add(eventLabel);

  // The model and action listener are attached in refreshComponents, because the available event
  // types depend on the field's fldAttr.
  eventType = new JComboBox();
  eventType.setRenderer(SimpleCellRenderer.getRenderer());
  gbc.gridx = 1;
  gbc.gridy += 0;
  gbc.weightx = 1;
  gbc.weighty = 0;
  gbc.gridwidth = 3;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 0, 0, 5);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  layout.setConstraints(eventType, gbc);
  add(eventType);
  TipManager.setTip(eventType,
	  Client.bundle.getString("PROPS_BUTTON_EVENT_TIP"));

  // Zero-sized filler spanning all four columns on the last row, with weighty 1 so it takes the
  // spare vertical space below the controls.
  JComponent fill = new JPanel();
  fill.setPreferredSize(new Dimension(0,0));
  gbc.gridx = 0;
  gbc.gridy++;
  gbc.weightx = 0;
  gbc.weighty = 1;
  gbc.gridwidth = 4;
  gbc.gridheight = 1;
  gbc.insets = new Insets(0, 0, 0, 0);
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.NONE;
  layout.setConstraints(fill, gbc);
  add(fill);

  }

public void editPerformed(int editId, AbstractEdit edit) {

  // The caption is the first value's fldVal1, the same slot refreshComponents reads and
  // changeSingleValue writes.
  if (editId == Edits.FIELD_VALUE)
    text.setText(field.fieldDef.fieldVal[0].fldVal1);

  else if (editId == Edits.FIELD_EVENT_TYPE || editId == Edits.FIELD_ACTION) {
    // Action edits also re-read fieldDef.eventType into the combo. The listener is off so that
    // setSelectedIndex is not taken as a user choice.
    eventType.removeActionListener(this);
    eventType.setSelectedIndex(FieldFactory.getIndexOfEventTypeFor(
        field.fieldDef.fldAttr, field.fieldDef.eventType));
    eventType.addActionListener(this);
    }

  }

public void free() {

  super.free();
  TipManager.setTip(text, null);
  TipManager.setTip(eventType, null);
  text.removeFocusListener(this);
  text.removeActionListener(this);
  eventType.removeActionListener(this);
  field = null;
  text = null;
  eventLabel = null;
  eventType = null;

  }

public void freeData() {

  super.freeData();
  field = null;

  }

public void refreshComponents(Object comp) {

	super.refreshComponents(comp);
	field = null;
	// Here the argument is the DevField itself, unlike ActionPropsTab, which receives a Selection.
	field = (DevField)comp;

	if (field.fieldDef.fieldVal.length != 0)
		text.setText(field.fieldDef.fieldVal[0].fldVal1);

	if (field.getMessage().fromDocument()) {
		eventLabel.setVisible(false);
		eventType.setVisible(false);
	} else {
		eventLabel.setVisible(true);
		eventType.setVisible(true);
		// Detached before the model is swapped and an item selected, since selecting fires an
		// action event. The model is rebuilt for this field's fldAttr before its index is looked
		// up.
		eventType.removeActionListener(this);
		eventType.setModel(FieldFactory.getEventTypesModelFor(field.fieldDef.fldAttr));
		eventType.setSelectedIndex(FieldFactory.getIndexOfEventTypeFor(
		    field.fieldDef.fldAttr, field.fieldDef.eventType));
		eventType.addActionListener(this);
	}

}

protected void refreshData(Object source) {

 if (source == text)
   field.changeSingleValue(text.getText(), Client.bundle.getString("DEVKIT_EDIT_BUTTON_TEXT"));

 else if (source == eventType) {
   int index = eventType.getSelectedIndex();
   // An index of -1 (no selection) is ignored. Otherwise the index is mapped to an event-type
   // value within the list for the field's fldAttr.
   if (index != -1) {
     field.changeEventType(FieldFactory.getEventTypeValueFor(
                               field.fieldDef.fldAttr, index));
     }
   }

 }

}
