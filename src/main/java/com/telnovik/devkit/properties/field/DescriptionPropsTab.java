package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.util.AbstractEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Description properties tab.
 */
final class DescriptionPropsTab extends AbstractPropsTab {
	/*
	 * Instance Variables
	 */
	private DevField field;

	/**
	 * Both text areas write to field only through refreshData; field is set by refreshComponents
	 * and cleared by freeData.
	 */
	private JTextArea description;

	private JLabel toolTipLabel;

	private JTextArea toolTip;

	private JScrollPane toolTipScroller;

	/**
	 * Construct a description properties tab.
	 */
	public DescriptionPropsTab() {
		/*
		 * Set the layout
		 */
		setLayout(new GridLayout(2, 1));

		/*
		 * Create the description panel and set its layout
		 */
		JPanel p = new JPanel();
		// One constraints object serves both grid bags. Every field is set again before each
		// setConstraints, so no value carries over from the previous component.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		p.setLayout(layout);

		/*
		 * Add the description panel
		 */
		add(p);

		/*
		 * Create the tool tip panel and set its layout
		 */
		JPanel toolTipPanel = new JPanel();
		GridBagLayout toolTipLayout = new GridBagLayout();

		// The outer GridLayout(2, 1) gives the description panel and the tool tip panel equal
		// halves of the tab.
		toolTipPanel.setLayout(toolTipLayout);

		/*
		 * Add the tool tip panel
		 */
		add(toolTipPanel);

		/*
		 * Create the description label
		 */
		JLabel descriptionLabel = new JLabel(Client.bundle.getString("PROPS_DESCRIPTION"));

		/*
		 * Set the constraints for the description label
		 */
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(descriptionLabel, constraints);

		/*
		 * Add the description label
		 */
		p.add(descriptionLabel);

		/*
		 * Create the description text area and set its properties
		 */
		description = new JTextArea();

		// Word wrapping lets long text fit the width without horizontal scrolling.
		description.setLineWrap(true);
		description.setWrapStyleWord(true);

		JScrollPane descriptionScroller = new JScrollPane(description);

		/*
		 * Add ourself to receive focus lost events
		 */
		description.addFocusListener(this);

		/*
		 * Set the document for the description text area
		 */
		description.setDocument(new AsciiTextDocument(255));

		/*
		 * Set the constraints for the description scroller
		 */
		constraints.gridx = 0;
		constraints.gridy = 1;
		// Only the scroller takes extra space, so the label keeps its natural height.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(descriptionScroller, constraints);

		/*
		 * Add the description scroller
		 */
		p.add(descriptionScroller);

		/*
		 * Create a tip for the description text
		 */
		TipManager.setTip(description, Client.bundle.getString("PROPS_FIELD_DESCRIPTION_TIP"));

		/*
		 * Create the tool tip label
		 */
		toolTipLabel = new JLabel(Client.bundle.getString("PROPS_TOOLTIP"));

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The top inset is 0 here, where the description label uses 5.
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		toolTipLayout.setConstraints(toolTipLabel, constraints);

		toolTipPanel.add(toolTipLabel);

		/*
		 * Create the tool tip text area and set its properties
		 */
		toolTip = new JTextArea();

		toolTip.setLineWrap(true);
		toolTip.setWrapStyleWord(true);

		toolTipScroller = new JScrollPane(toolTip);

		/*
		 * Add ourself to receive focus lost events
		 */
		toolTip.addFocusListener(this);

		/*
		 * Set the document for the tool tip text area
		 */
		toolTip.setDocument(new AsciiTextDocument(255));

		/*
		 * Set the constraints for the tool tip scroller
		 */
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		toolTipLayout.setConstraints(toolTipScroller, constraints);

		toolTipPanel.add(toolTipScroller);

		/*
		 * Create a tip for the tool tip text
		 */
		TipManager.setTip(toolTip, Client.bundle.getString("PROPS_FIELD_TOOLTIP_TIP"));
	}

	/**
	 * Type 101 (FIELD_DESCRIPTION) reloads only the description and type 143 (FIELD_TOOLTIP)
	 * reloads only the tool tip; other types are ignored.
	 */
	public void editPerformed(int editId, AbstractEdit edit) {
		/*
		 * If this is a description changed
		 */
		if (editId == Edits.FIELD_DESCRIPTION) {
			refreshDescription();
		}
		/*
		 * Else if this is a tool tip changed
		 */
		else if (editId == Edits.FIELD_TOOLTIP) {
			refreshToolTip();
		}
	}

	/**
	 * Tips and focus listeners are removed while the components are still referenced. This must
	 * happen before the nulling below.
	 */
	public void free() {
		/*
		 * Free ancestor
		 */
		super.free();

		/*
		 * Free the tips for the description and tool tip
		 */
		TipManager.setTip(description, null);
		TipManager.setTip(toolTip, null);

		/*
		 * Remove ourself from receiving focus lost events
		 */
		description.removeFocusListener(this);
		toolTip.removeFocusListener(this);

		/*
		 * Nullify all instance variables
		 */
		field = null;
		description = null;
		toolTipLabel = null;
		toolTip = null;
		toolTipScroller = null;
	}

	/**
	 * Only the field reference is dropped; the areas keep their text until the next refresh.
	 */
	public void freeData() {
		/*
		 * Free ancestor
		 */
		super.freeData();

		/*
		 * Nullify all instance variables
		 */
		field = null;
	}

	public void refreshComponents(Object data) {
		/*
		 * Refresh ancestor
		 */
		super.refreshComponents(data);

		/*
		 * Nullify all instance variables
		 */
		field = null;

		/*
		 * Get the field
		 */
		field = ((Selection) data).getReferenceField();

		/*
		 * Refresh the description and tool tip
		 */
		refreshDescription();
		refreshToolTip();
	}

	/**
	 * The source is compared by identity with the two areas, and any other source is ignored. The
	 * write goes to field, so it must still be set.
	 */
	protected void refreshData(Object source) {
		/*
		 * If this is the description
		 */
		if (source == description) {
			field.changeDescription(description.getText());
		}
		/*
		 * Otherwise if this is tool tip
		 */
		else if (source == toolTip) {
			field.changeToolTip(toolTip.getText());
		}
	}

	private void refreshDescription() {
		description.setText(field.fieldDef.fldCom);
		// Moves the caret back to the start, so that long text is shown from its beginning.
		description.setCaretPosition(0);
	}

	/**
	 * Hidden fields and fields whose message is from the document get no tool tip editor. In that
	 * case the area is not reloaded and still holds the previous field's text.
	 */
	private void refreshToolTip() {
		/*
		 * If the field is not hidden and not from the document
		 */
		if (!field.isHidden() && !field.getMessage().fromDocument()) {
			toolTipLabel.setVisible(true);
			toolTipScroller.setVisible(true);

			toolTip.setText(field.fieldDef.fldToolTip);
			toolTip.setCaretPosition(0);
		}
		/*
		 * Otherwise the field is hidden or from document
		 */
		else {
			toolTipLabel.setVisible(false);
			toolTipScroller.setVisible(false);
		}

		// Needed because changing visibility changes the layout of the lower panel.
		revalidate();
	}
}
