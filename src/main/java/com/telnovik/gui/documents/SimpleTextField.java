package com.telnovik.gui.documents;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Text field that shows its text in red whenever the document reports invalid content, and selects
 * everything on focus gain.
 */
public class SimpleTextField extends JTextField implements DocumentListener,
		FocusListener {
	private Color foregroundColor;

	// ---------------- P U B L I C    M E M B E R S -----------------------
	public SimpleTextField() {
		super();
		this.init();
	}

	public SimpleTextField(int columns) {
		super(columns);
		this.init();
	}

	// ---------------- I N T E R F A C E M E T H O D S -------------------

	public void changedUpdate(DocumentEvent e) {
		this.insertUpdate(e);
	}

	public void focusGained(FocusEvent e) {
		this.selectAll();
	}

	public void focusLost(FocusEvent e) {
		// Drops the selection made in focusGained.
		this.select(-1, -1);
	}

	private void init() {
		this.addFocusListener(this);
		// The colour at creation becomes the colour for valid text.
		this.foregroundColor = this.getForeground();
	}

	public void insertUpdate(DocumentEvent e) {
		// The document must be a SimpleDocument, otherwise this cast throws ClassCastException.
		if (((SimpleDocument) this.getDocument()).isReallyValid())
			super.setForeground(this.foregroundColor);
		else
			super.setForeground(Color.red);
	}

	public void removeUpdate(DocumentEvent e) {
		this.insertUpdate(e);
	}

	// ---------------- S U P E R    M E M B E R S -------------------------

	public void setDocument(Document doc) {
		// The listener moves from the old document to the new one, so only the current document
		// drives the colour.
		if (this.getDocument() != null) this.getDocument().removeDocumentListener(
				this);

		super.setDocument(doc);
		if (this.getDocument() != null) this.getDocument().addDocumentListener(this);
	}

	/**
	 * Remembered so valid text can return to it; insertUpdate calls super.setForeground so red is
	 * never stored here.
	 */
	public void setForeground(Color newForegroundColor) {
		super.setForeground(newForegroundColor);
		this.foregroundColor = newForegroundColor;
	}

	public void setMaxCharacters(int maxCharacters) {
		((SimpleDocument) this.getDocument()).setMaxCharacters(maxCharacters);
	}
}
