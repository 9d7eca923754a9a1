package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.properties.AbstractPropsPanel;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

/**
 * The Field properties panel.
 */
public final class FieldPropsPanel extends AbstractPropsPanel {
	/*
	 * Instance Variables
	 */
	FieldPropsTab fieldPropsTab;

	/**
	 * The tabs are added in this order, so their indexes are fixed: 0 field, 1 content, 2 style, 3
	 * label, 4 actions, 5 description. refresh depends on these indexes.
	 */
	ContentPropsTab contentPropsTab;

	StylePropsTab stylePropsTab;

	LabelPropsTab labelPropsTab;

	ActionPropsTab actionPropsTab;

	DescriptionPropsTab descriptionPropsTab;

	/**
	 * Construct a field properties panel.
	 */
	public FieldPropsPanel() {
		/*
		 * Create the field properties tab
		 */
		fieldPropsTab = new FieldPropsTab();
		addTab(Client.bundle.getString("PROPS_FIELD_TAB"), fieldPropsTab);

		/*
		 * Create the content properties tab
		 */
		contentPropsTab = new ContentPropsTab();
		addTab(Client.bundle.getString("PROPS_CONTENT_TAB"), contentPropsTab);

		/*
		 * Create the style properties tab
		 */
		stylePropsTab = new StylePropsTab();
		addTab(Client.bundle.getString("PROPS_STYLE_TAB"), stylePropsTab);

		/*
		 * Create the label properties tab
		 */
		labelPropsTab = new LabelPropsTab();
		addTab(Client.bundle.getString("PROPS_LABEL_TAB"), labelPropsTab);

		/*
		 * Create the action properties tab
		 */
		actionPropsTab = new ActionPropsTab();
		addTab(Client.bundle.getString("PROPS_ACTIONS_TAB"), actionPropsTab);

		/*
		 * Create the description properties tab
		 */
		descriptionPropsTab = new DescriptionPropsTab();
		addTab(Client.bundle.getString("PROPS_DESCR_TAB"), descriptionPropsTab);

		/*
		 * Listen for state changes
		 */
		addChangeListener(this);
	}

	public void editPerformed(int editId, AbstractEdit edit) {
		/*
		 * Let the parent process
		 */
		super.editPerformed(editId, edit);
	}

	/**
	 * The panel stops listening before super.free tears the tabs down.
	 */
	public void free() {
		/*
		 * Stop listening for state changes
		 */
		removeChangeListener(this);

		/*
		 * Free ancestor
		 */
		super.free();

		/*
		 * Nullify all instance variables
		 */
		fieldPropsTab = null;
		contentPropsTab = null;
		stylePropsTab = null;
		labelPropsTab = null;
		actionPropsTab = null;
		descriptionPropsTab = null;
	}

	/**
	 * data must be a Selection. Whenever a tab is disabled while it is selected, the selection
	 * moves to tab 0, so a disabled tab is never left selected. The multiple selection check runs
	 * last and overrides the enabling of tabs 1 and 4 done earlier.
	 */
	public void refresh(Object data) {
		/*
		 * Refresh the parent
		 */
		super.refresh(data);

		/*
		 * Get the field
		 */
		Selection selection = (Selection) data;
		DevField field = selection.getReferenceField();

		/*
		 * If this field type has no content properties
		 */
		if (field.fieldDef.fldAttr == Definitions.FLDA_COLORAREA || field.fieldDef.fldAttr == Definitions.FLDA_PASSWORD) {
			// ContentPropsTab has no card for fldAttr 33 (FLDA_COLORAREA) or 10 (FLDA_PASSWORD).
			setEnabledAt(1, false);
			if (getSelectedIndex() == 1) {
				setSelectedIndex(0);
			}
		}
		/*
		 * Otherwise this field type has content properties
		 */
		else {
			setEnabledAt(1, true);
		}

		/*
		 * If the field is hidden
		 */
		if (field.isHidden()) {
			// Style and label tabs do not apply to hidden fields.
			setEnabledAt(2, false);
			setEnabledAt(3, false);
			if (getSelectedIndex() == 2 || getSelectedIndex() == 3) {
				setSelectedIndex(0);
			}
		}
		/*
		 * Otherwise the field is not hidden
		 */
		else {
			setEnabledAt(2, true);
			setEnabledAt(3, true);
		}

		/*
		 * If the field isnt from the document and its an action field
		 */
		if (!field.getMessage().fromDocument() && (field.fieldDef.fldAttr == Definitions.FLDA_BUTTON || field.fieldDef.fldAttr == Definitions.FLDA_IMAGEBUTTON
				|| field.fieldDef.fldAttr == Definitions.FLDA_HIDDEN || field.fieldDef.fldAttr == Definitions.FLDA_TABLE1
				|| field.fieldDef.fldAttr == Definitions.FLDA_TABLE2 || field.fieldDef.fldAttr == Definitions.FLDA_SELECT1
				|| field.fieldDef.fldAttr == Definitions.FLDA_SELECTN || field.fieldDef.fldAttr == Definitions.FLDA_RADIOBUT)) {
			/*
			 * The action properties tab should be enabled
			 */
			setEnabledAt(4, true);
		}
		/*
		 * Otherwise the field is from the document or it isnt an action properties
		 * field
		 */
		else {
			setEnabledAt(4, false);
			if (getSelectedIndex() == 4) {
				setSelectedIndex(0);
			}
		}

		/*
		 * If multiple fields are selected
		 */
		if (selection.areMultipleFieldsSelected()) {
			setEnabledAt(1, false);
			setEnabledAt(4, false);
			// The description tab is disabled only when several fields are selected.
			setEnabledAt(5, false);
			if (getSelectedIndex() == 1 || getSelectedIndex() == 4 || getSelectedIndex() == 5) {
				setSelectedIndex(0);
			}
		}
		/*
		 * Otherwise a single field is selected
		 */
		else {
			setEnabledAt(5, true);
		}
	}
}
