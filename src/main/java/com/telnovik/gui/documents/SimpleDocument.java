package com.telnovik.gui.documents;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Document that rejects any insert that would make its length exceed maxCharacters; subclasses
 * override isReallyValid to report whether the content is acceptable.
 */
public abstract class SimpleDocument extends DefaultStyledDocument {
	protected int maxCharacters;

	// ---------------- P U B L I C    M E M B E R S -----------------------

	public SimpleDocument(int maxCharacters) {
		this.setMaxCharacters(maxCharacters);
	}

	// ---------------- P R O T E C T E D    M E M B E R S -------------------
	protected void error() {
		Toolkit.getDefaultToolkit().beep();
	}

	// ---------------- S U P E R    M E M B E R S -------------------------

	public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
		// The whole insert is refused, not cut short: with length 3 and max 5, inserting "abc"
		// beeps and inserts nothing.
		if ((this.getLength() + str.length()) <= this.maxCharacters) {
			super.insertString(offset, str, a);
		} else
			this.error();
	}

	// ---------------- I N T E R F A C E M E T H O D S -------------------

	public boolean isReallyValid() {
		return true;
	}

	public void setMaxCharacters(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}
}
