/*
 * A properties tab that edits a form field's media settings: its text value, its event type, a
 * resource taken from a local file or the server library, its mime type, and whether the resource
 * is shared and under which name. refreshComponents binds a DevField and shows or hides rows
 * according to the field's fldAttr and whether it has a resource. refreshData receives the control
 * that fired and calls the matching DevField change method. Changes to the model come back through
 * editPerformed, keyed by edit id, which updates only the affected control. free unregisters tips
 * and listeners and drops every control; freeData drops only the bound field.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.FieldFactory;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.devkit.properties.NameDocument;
import com.telnovik.devkit.properties.Props;
import com.telnovik.devkit.properties.PropsConstraints;
import com.telnovik.devkit.properties.PropsLayout;
import com.telnovik.devkit.properties.ResourceChooser;
import com.telnovik.gui.Separator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class MediaCard extends AbstractPropsTab {
	/**
	 * The DevField bound by refreshComponents. It is null after freeData or free, so editPerformed
	 * and refreshData require refreshComponents to have run since then.
	 */
	private DevField field;
	private JLabel textLabel;
	private JTextField text;
	private JLabel eventLabel;
	private JComboBox eventType;
	private Separator separator1;
	private JButton resource;
	private JButton library;
	private JLabel identifierLabel;
	private JLabel mimeTypeLabel;
	private JComboBox mimeType;
	private JCheckBox shared;
	private JTextField identifier;

	public MediaCard() {
		// The grid has four columns: labels sit in column 0 and editors span columns 1 to 3. Rows
		// are 0 text or event, 1 separator, 2 resource buttons, 3 mime type, 4 shared checkbox, 5
		// shared name, 6 filler.
		PropsLayout layout = new PropsLayout();
		PropsConstraints constraints = new PropsConstraints();

		setLayout(layout);

		//text
		textLabel = new JLabel(Client.bundle.getString("PROPS_BUTTON_TEXT"));
		constraints.gridx = 0; constraints.gridy = 0; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(textLabel, constraints);
		add(textLabel);

		text = new JTextField();
		text.addFocusListener(this);
		text.addActionListener(this);
		text.setDocument(new AsciiTextDocument(80));
		constraints.gridx = 1; constraints.gridy = 0; constraints.weightx = 1.0; constraints.weighty = 0;
		constraints.gridwidth = 3; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(text, constraints);
		add(text);
		TipManager.setTip(text, Client.bundle.getString("PROPS_MIME_TEXT_TIP"));

		//event
		eventLabel = new JLabel(Client.bundle.getString("PROPS_EVENT"));
		// Shares row 0 with the text row above. Only one of the two is ever shown: refreshMime
		// shows text only when fldAttr is -1 (FLDA_MIME), and refreshEvent shows the event row only
		// when it is 85 (FLDA_IMAGEBUTTON).
		constraints.gridx = 0; constraints.gridy = 0; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(eventLabel, constraints);
		add(eventLabel);

		eventType = new JComboBox();
		eventType.setRenderer(SimpleCellRenderer.getRenderer());
		constraints.gridx = 1; constraints.gridy = 0; constraints.weightx = 1.0; constraints.weighty = 0;
		constraints.gridwidth = 3; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 5, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(eventType, constraints);
		add(eventType);
		TipManager.setTip(eventType, Client.bundle.getString("PROPS_BUTTON_EVENT_TIP"));

		separator1 = new Separator();
		constraints.gridx = 0; constraints.gridy = 1; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 4; constraints.gridheight = 1;
		constraints.insets = new Insets(4, 5, 3, 5);
		constraints.anchor = GridBagConstraints.CENTER; constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(separator1, constraints);
		add(separator1);

		//file
		JLabel resourceLabel = new JLabel(Client.bundle.getString("PROPS_RESOURCE"));
		constraints.gridx = 0; constraints.gridy = 2; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(resourceLabel, constraints);
		add(resourceLabel);

		// The two buttons share a nested panel so they sit side by side at their preferred widths
		// inside the spanned cell. The outer fill of NONE keeps the panel itself from stretching
		// across columns 1 to 3.
		Container group = new JPanel();
		GridBagLayout groupLayout = new GridBagLayout();
		GridBagConstraints groupConstraints = new GridBagConstraints();
		group.setLayout(groupLayout);

		constraints.gridx = 1; constraints.gridy = 2; constraints.weightx = 1.0; constraints.weighty = 0;
		constraints.gridwidth = 3; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(group, constraints);
			add(group);

		resource = new JButton(Client.bundle.getString("BROWSE"));
		resource.addActionListener(this);
		groupConstraints.gridx = 0; groupConstraints.gridy = 0; groupConstraints.weightx = 0; groupConstraints.weighty = 0;
		groupConstraints.gridwidth = 1; groupConstraints.gridheight = 1;
		groupConstraints.insets = new Insets(0, 0, 0, 5);
		groupConstraints.anchor = GridBagConstraints.WEST; groupConstraints.fill = GridBagConstraints.NONE;
		groupLayout.setConstraints(resource, groupConstraints);
		group.add(resource);
		TipManager.setTip(resource, Client.bundle.getString("PROPS_RESOURCE_BROWSE_TIP"));
		library = new JButton(Client.bundle.getString("CHOOSE_FROM_SERVER"));
		library.addActionListener(this);
		groupConstraints.gridx = 1; groupConstraints.gridy = 0; groupConstraints.weightx = 1.0; groupConstraints.weighty = 0;
		groupConstraints.gridwidth = 1; groupConstraints.gridheight = 1;
		groupConstraints.insets = new Insets(0, 0, 0, 0);
		groupConstraints.anchor = GridBagConstraints.WEST; groupConstraints.fill = GridBagConstraints.NONE;
		groupLayout.setConstraints(library, groupConstraints);
		group.add(library);
		TipManager.setTip(library, Client.bundle.getString("PROPS_RESOURCE_LIBRARY_TIP"));

		//mime type
		mimeTypeLabel = new JLabel(Client.bundle.getString("PROPS_MIME_TYPE"));
		constraints.gridx = 0; constraints.gridy = 3; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(mimeTypeLabel, constraints);
		add(mimeTypeLabel);

		mimeType = new JComboBox(FieldFactory.getMimeTypesModel());
		// An editable combo keeps its typed text in the editor component, so focus changes are
		// watched there rather than on the combo itself.
		mimeType.getEditor().getEditorComponent().addFocusListener(this);
		mimeType.addActionListener(this);
		mimeType.setEditable(true);
		mimeType.setRenderer(SimpleCellRenderer.getRenderer());
		constraints.gridx = 1; constraints.gridy = 3; constraints.weightx = 1.0; constraints.weighty = 0;
		constraints.gridwidth = 3; constraints.gridheight = 1;
		constraints.insets = new Insets(5, 0, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(mimeType, constraints);
		add(mimeType);
		TipManager.setTip(mimeType, Client.bundle.getString("PROPS_RESOURCE_MIMETYPE_TIP"));
		// The editor component is a separate component from the combo, so it gets its own copy of
		// the tip. free clears both copies.
		TipManager.setTip((JComponent)mimeType.getEditor().getEditorComponent(), Client.bundle.getString("PROPS_RESOURCE_MIMETYPE_TIP"));

		//shared
		shared = new JCheckBox(Client.bundle.getString("PROPS_SHARED_RESOURCE"));
		shared.addActionListener(this);
		// The checkbox has no label and starts in column 1, so it lines up with the editors above
		// it.
		constraints.gridx = 1; constraints.gridy = 4; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 3; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(shared, constraints);
		add(shared);
		TipManager.setTip(shared, Client.bundle.getString("PROPS_SHARED_RESOURCE_TIP"));

		//shared name
		identifierLabel = new JLabel(Client.bundle.getString("PROPS_RESOURCE_NAME"));
		constraints.gridx = 0; constraints.gridy = 5; constraints.weightx = 0; constraints.weighty = 0;
		constraints.gridwidth = 1; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(identifierLabel, constraints);
		add(identifierLabel);

		identifier = new JTextField();
		identifier.addFocusListener(this);
		identifier.addActionListener(this);
		identifier.setDocument(new NameDocument(false, false, 40));
		constraints.gridx = 1; constraints.gridy = 5; constraints.weightx = 1.0; constraints.weighty = 0;
		constraints.gridwidth = 3; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 5);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(identifier, constraints);
		add(identifier);
		TipManager.setTip(identifier, Client.bundle.getString("PROPS_RESOURCE_NAME_TIP"));

		JComponent glue = new JPanel();
		glue.setPreferredSize(new Dimension(0, 0));
		// The weighty of 1.0 gives this empty panel all spare vertical space, which keeps the rows
		// packed at the top when the tab is taller than its content.
		constraints.gridx = 0; constraints.gridy = 6; constraints.weightx = 0; constraints.weighty = 1.0;
		constraints.gridwidth = 4; constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST; constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(glue, constraints);
		add(glue);
	}

	/**
	 * Applies one model change to the control it affects, keyed by the edit type. Type 125
	 * (FIELD_RESOURCE) rebuilds the whole tab through refreshComponents.
	 */
	public void editPerformed(int editId, AbstractEdit edit){
		// Edit ids not listed here fall through and leave the tab unchanged.
		switch(editId){
			case Edits.FIELD_VALUE:
				text.setText(field.fieldDef.fieldVal[0].fldVal1); break;
			case Edits.FIELD_EVENT_TYPE:
			case Edits.FIELD_ACTION:
				// The listener is detached while the selection is set from the model, so the
				// programmatic change does not come back through refreshData as a user choice and
				// record a second event-type change.
				eventType.removeActionListener(this);
				eventType.setSelectedIndex(FieldFactory.getIndexOfEventTypeFor(field.fieldDef.fldAttr, field.fieldDef.eventType));
				eventType.addActionListener(this);
				break;
			case Edits.FIELD_RESOURCE:
				refreshComponents(field); break;
			case Edits.FIELD_MIME_TYPE:
				mimeType.removeActionListener(this);
				mimeType.setSelectedItem(field.fieldDef.mType);
				mimeType.addActionListener(this);
				break;
			case Edits.FIELD_SHARED_RESOURCE:
				// An existing shared resource locks the checkbox and shows its name read-only. A
				// new shared resource shows an editable name. A non-shared resource hides the name
				// and clears it.
				if(field.usingExistingSharedResource){
					shared.setEnabled(false);
					identifierLabel.setVisible(true);
					identifier.setVisible(true); identifier.setEnabled(false);
					identifier.setText(field.fieldDef.mimeResFile);
				}
				else if(field.fieldDef.sysMimeRes == 1){
					shared.setSelected(true);
					identifierLabel.setVisible(true);
					identifier.setVisible(true); identifier.setEnabled(true);
					identifier.setText(field.fieldDef.mimeResFile);
				}
				else{
					shared.setSelected(false);
					identifierLabel.setVisible(false);
					identifier.setVisible(false); identifier.setEnabled(false);
					identifier.setText("");
				}
				// Showing or hiding the name row changes the layout, so the tab must be laid out
				// again.
				revalidate(); break;
			case Edits.FIELD_RESOURCE_NAME:
				identifier.setText(field.fieldDef.mimeResFile); break;
		}
	}

	/**
	 * Undoes each registration made in the constructor: tips, then focus and action listeners. The
	 * controls are then nulled, so the tab cannot be refreshed or reused after this call.
	 */
	public void free(){
		super.free();

		//unregister tips
		TipManager.setTip(text, null);
		TipManager.setTip(eventType, null);
		TipManager.setTip(resource, null);
		TipManager.setTip(library, null);
		TipManager.setTip(mimeType, null);
		TipManager.setTip((JComponent)mimeType.getEditor().getEditorComponent(), null);
		TipManager.setTip(shared, null); TipManager.setTip(identifier, null);

		//unregister listeners
		text.removeFocusListener(this);
		text.removeActionListener(this);
		eventType.removeActionListener(this);
		resource.removeActionListener(this);
		library.removeActionListener(this);
		mimeType.getEditor().getEditorComponent().removeFocusListener(this);
		mimeType.removeActionListener(this);
		shared.removeActionListener(this);
		identifier.removeFocusListener(this);
		identifier.removeActionListener(this);

		//release references
		field = null;

		textLabel = null;
		text = null;
		eventLabel = null;
		eventType = null;
		resource = null;
		library = null;
		identifierLabel = null;
		mimeTypeLabel = null;
		mimeType = null;
		shared = null;
		identifier = null;
	}

	/**
	 * Unlike free, this keeps every control and listener in place, so a later refreshComponents
	 * can bind another field to the same tab.
	 */
	public void freeData() {
		super.freeData();

		//release references
		field = null;
	}

	public void refreshComponents(Object data){
		super.refreshComponents(data);

		//release references
		field = null;

		// data must be a DevField, or the cast throws.
		field = (DevField)data;

		// refreshMime and refreshEvent each set separator1, and refreshEvent runs second, so its
		// setting is the one that stays.
		refreshMime();
		refreshEvent();

		// An empty mimeRes array with no local resourceFile means the field has no resource at
		// all. For example, a fresh field with neither shows only the text or event row and the
		// two browse buttons, and the mime, shared and name rows are hidden. mimeRes must not be
		// null here.
		if(field.fieldDef.mimeRes.length == 0 && field.resourceFile == null){
			mimeTypeLabel.setVisible(false);
			mimeType.setVisible(false);
			mimeType.removeActionListener(this);
			// Clearing the combo with the listener detached keeps an empty mime type from being
			// sent to the field.
			mimeType.setSelectedItem("");
			mimeType.addActionListener(this);
			shared.setVisible(false);
			identifierLabel.setVisible(false);
			identifier.setVisible(false); identifier.setEnabled(false);
			identifier.setText("");
		}
		else{
			// The mime type row is only editable for fldAttr -1 (FLDA_MIME). For other kinds it is
			// hidden and cleared.
			if(field.fieldDef.fldAttr == Definitions.FLDA_MIME){
				mimeTypeLabel.setVisible(true);
				mimeType.setVisible(true);
				mimeType.removeActionListener(this);
				mimeType.setSelectedItem(field.fieldDef.mType);
				mimeType.addActionListener(this);
			}
			else{
				mimeTypeLabel.setVisible(false);
				mimeType.setVisible(false);
				mimeType.removeActionListener(this);
				mimeType.setSelectedItem("");
				mimeType.addActionListener(this);
			}
			// A sysMimeRes value of 1 is read as shared. Any other value leaves the box unchecked.
			shared.setVisible(true); shared.setSelected(field.fieldDef.sysMimeRes == 1);
			// These are the same three states as the shared-resource case in editPerformed. Here
			// the checkbox is also re-enabled in the last two states, because a previously bound
			// field may have left it disabled.
			if(field.usingExistingSharedResource){
				shared.setEnabled(false);
				identifierLabel.setVisible(true);
				identifier.setVisible(true); identifier.setEnabled(false);
				identifier.setText(field.fieldDef.mimeResFile);
			}
			else if(field.fieldDef.sysMimeRes == 1){
				shared.setEnabled(true);
				identifierLabel.setVisible(true);
				identifier.setVisible(true); identifier.setEnabled(true);
				identifier.setText(field.fieldDef.mimeResFile);
			}
			else{
				shared.setEnabled(true);
				identifierLabel.setVisible(false);
				identifier.setVisible(false); identifier.setEnabled(false);
				identifier.setText("");
			}
		}

		revalidate();
	}

	protected void refreshData(Object source){
		// The text is passed together with a localized bundle string that names this change.
		if(source == text) field.changeSingleValue(text.getText(), Client.bundle.getString("DEVKIT_EDIT_MIME_TEXT"));
		else if(source == eventType){
			// An index of -1 means nothing is selected and is ignored. A valid index is turned
			// back into a stored value through FieldFactory for this field's fldAttr, the reverse
			// of getIndexOfEventTypeFor used when displaying.
			int i = eventType.getSelectedIndex();
			if(i != -1) field.changeEventType(FieldFactory.getEventTypeValueFor(field.fieldDef.fldAttr, i));
		}
		if(source == resource){
			// Props is locked for as long as the modal file dialog is open and is unlocked
			// afterwards. The chooser starts at the current resourceFile.
			Props.lock();
			Props.fileChooser.setFile(field.resourceFile);
			File f = Props.fileChooser.showDialog(Client.bundle.getString("FILECHOOSER_TITLE"));
			// A null result means no file was chosen, and the field is left unchanged.
			if(f != null) field.changeResource(f, true);
			Props.unlock();
		}
		else if(source == library){
			Props.lock();

			String type = null;
			// Only fldAttr 90 (FLDA_IMAGE) and 85 (FLDA_IMAGEBUTTON) pass "image" to the chooser.
			// Every other kind passes null.
			if(field.fieldDef.fldAttr == Definitions.FLDA_IMAGE || field.fieldDef.fldAttr == Definitions.FLDA_IMAGEBUTTON) type = "image";
			// The chooser is limited to images only for image and image-button fields. A false
			// result leaves the field unchanged.
			boolean ok = ResourceChooser.showChooser(type);

			if(ok) field.changeResource(ResourceChooser.getChosenResourceName(), ResourceChooser.getChosenResourceType(), true);

			Props.unlock();
		}
		else if(source == mimeType){
			// The editor's item is read instead of the selected item, so text the user typed but
			// has not committed from the list is still used.
			String s = (String)mimeType.getEditor().getItem();
			if(s != null) field.changeMimeType(s);
		}
		else if(source == shared) field.changeSharedResource(shared.isSelected());
		else if(source == identifier){
			// The focus listener is detached while the name is checked and possibly reset, so
			// focus changes during that work do not re-enter this branch.
			identifier.removeFocusListener(this);

			// When the field rejects the name, the box reverts to the stored mimeResFile.
			if(!field.changeResourceName(identifier.getText())) identifier.setText(field.fieldDef.mimeResFile);

			identifier.addFocusListener(this);
		}
	}

	/**
	 * Sets the visibility of the event row. For image-button fields it also fills and selects the
	 * event types.
	 */
	private void refreshEvent(){
		if(field.fieldDef.fldAttr == Definitions.FLDA_IMAGEBUTTON){
			eventLabel.setVisible(true);
			eventType.setVisible(true);
			separator1.setVisible(true);

			eventType.removeActionListener(this);
			// The model is rebuilt for this fldAttr before an index is selected, because the index
			// from getIndexOfEventTypeFor is relative to that model.
			eventType.setModel(FieldFactory.getEventTypesModelFor(field.fieldDef.fldAttr));
			eventType.setSelectedIndex(FieldFactory.getIndexOfEventTypeFor(field.fieldDef.fldAttr, field.fieldDef.eventType));
			eventType.addActionListener(this);
		}
		else{
			eventLabel.setVisible(false);
			eventType.setVisible(false);
			separator1.setVisible(false);
		}
	}

	/**
	 * Sets the visibility of the text row, which is shown only for mime fields, and loads the
	 * stored value into it.
	 */
	private void refreshMime(){
		if(field.fieldDef.fldAttr == Definitions.FLDA_MIME){
			textLabel.setVisible(true);
			text.setVisible(true); text.setEnabled(true);
			separator1.setVisible(true);

			// fieldVal can be empty. In that case the text box is not written and keeps whatever
			// it held before.
			if(field.fieldDef.fieldVal.length != 0) text.setText(field.fieldDef.fieldVal[0].fldVal1);

			separator1.setVisible(true);
		}
		else{
			textLabel.setVisible(false);
			text.setVisible(false); text.setEnabled(false);
			separator1.setVisible(false);
		}
	}
}
