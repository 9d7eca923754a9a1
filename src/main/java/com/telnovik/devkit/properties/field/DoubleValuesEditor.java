package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.message.data.FieldVal;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A double value editor dialog.
 */
public class DoubleValuesEditor extends OkCancelDialog implements DocumentListener {
	/*
	 * Instance Variables
	 */
	private static DoubleValuesEditor editor = null;

	/**
	 * Only the one editor instance is kept; showDialog creates it lazily and freeDialog discards
	 * it. value is the caller's object, and it is written only when OK is pressed.
	 */
	private FieldVal value = null;

	private JLabel firstValueLabel;

	private JTextField firstValue;

	private JLabel secondValueLabel;

	private JTextField secondValue;

	/**
	 * Construct a double values editor.
	 */
	private DoubleValuesEditor() {
		// showDialog sets the labels right after construction, so addComponents must have run
		// during this constructor.
		super(Props.props);
	}

	/**
	 * Enter in either field accepts the dialog, but only when both fields are non-empty. The
	 * buttons are synced first so the check sees the current text.
	 */
	public void actionPerformed(ActionEvent e) {
		/*
		 * Get the source
		 */
		Object source = e.getSource();

		/*
		 * If this is one of the value fields
		 */
		if (source == firstValue || source == secondValue) {
			syncButtons();

			if (ok.isEnabled()) {
				closeDialog(true);
			}
		}
		/*
		 * Otherwise let the parent process the event
		 */
		else {
			super.actionPerformed(e);
		}
	}

	protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints) {
		firstValueLabel = new JLabel();

		/*
		 * Set the constraints for the label
		 */
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 6, 6);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(firstValueLabel, constraints);

		panel.add(firstValueLabel);

		firstValue = new JTextField(20);
		firstValue.addActionListener(this);

		/*
		 * Add ourself to receive focus lost events
		 */
		firstValue.addFocusListener(this);

		/*
		 * Set the document for the value editor
		 */
		firstValue.setDocument(new AsciiTextDocument(80));

		/*
		 * Add ourself to receive document changes
		 */
		firstValue.getDocument().addDocumentListener(this);

		/*
		 * Set the constraints for the field
		 */
		constraints.gridx = 1;
		// Adding 0 keeps the field on the same row as its label; the gridy++ below starts the next
		// row.
		constraints.gridy += 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 6, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(firstValue, constraints);

		panel.add(firstValue);

		secondValueLabel = new JLabel();

		/*
		 * Set the constraints for the label
		 */
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 6);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(secondValueLabel, constraints);

		panel.add(secondValueLabel);

		secondValue = new JTextField(20);
		secondValue.addActionListener(this);

		/*
		 * Add ourself to receive focus lost events
		 */
		secondValue.addFocusListener(this);

		/*
		 * Set the document for the value editor
		 */
		secondValue.setDocument(new AsciiTextDocument(80));

		/*
		 * Add ourself to receive document changes
		 */
		secondValue.getDocument().addDocumentListener(this);

		/*
		 * Set the constraints for the field
		 */
		constraints.gridx = 1;
		constraints.gridy += 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(secondValue, constraints);

		panel.add(secondValue);

		JPanel p = new JPanel();
		// This zero-sized panel takes all the spare height (weighty 1.0), which keeps both rows at
		// the top.
		p.setPreferredSize(new Dimension(0, 0));

		/*
		 * Set the constraints for the dummy panel
		 */
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(p, constraints);

		panel.add(p);
	}

	/**
	 * Attribute changes do not change the text length, so the OK state cannot change here.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Can be called when no editor exists. The next showDialog then builds a new one.
	 */
	public static void freeDialog() {
		if (editor != null) {
			editor.value = null;
			editor.firstValueLabel = null;
			editor.firstValue = null;
			editor.secondValueLabel = null;
			editor.secondValue = null;

			editor.free();
			editor = null;
		}
	}

	public String getHelpText() {
		return Client.bundle.getString("PROPS_ITEM_EDITOR_HELP");
	}

	public void insertUpdate(DocumentEvent e) {
		syncButtons();
	}

	public void removeUpdate(DocumentEvent e) {
		syncButtons();
	}

	/**
	 * value must be non-null. Its fldVal1 and fldVal2 fill the fields and are overwritten only
	 * when OK is pressed, and the method returns true only in that case. Cancel leaves value as it
	 * was.
	 */
	public static boolean showDialog(FieldVal value, String dialogTitle, String firstLabelTitle, String secondLabelTitle) {
		/*
		 * If we dont have an editor
		 */
		if (editor == null) {
			editor = new DoubleValuesEditor();
		}

		/*
		 * Set the value, title, and text
		 */
		editor.value = value;
		editor.firstValueLabel.setText(firstLabelTitle);
		editor.secondValueLabel.setText(secondLabelTitle);

		editor.firstValue.setText(value.fldVal1);
		editor.secondValue.setText(value.fldVal2);

		/*
		 * Set the initial focus and sync the buttons
		 */
		editor.firstValue.grabFocus();
		editor.syncButtons();

		/*
		 * Show the dialog
		 */
		if (editor.showDialog(dialogTitle)) {
			/*
			 * Set the values in the input value
			 */
			value.fldVal1 = editor.firstValue.getText();
			value.fldVal2 = editor.secondValue.getText();

			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * OK is enabled only when both fields hold at least one character. A single space counts, so "
	 * " and "1" enable it.
	 */
	private void syncButtons() {
		/*
		 * If both text documents are not empty
		 */
		if (firstValue.getDocument().getLength() >= 1 && secondValue.getDocument().getLength() >= 1) {
			ok.setEnabled(true);
		}
		/*
		 * Otherwise a text document is empty
		 */
		else {
			ok.setEnabled(false);
		}
	}

	public void windowOpened(WindowEvent e) {
		/*
		 * Grab the focus
		 */
		firstValue.grabFocus();
	}
}
