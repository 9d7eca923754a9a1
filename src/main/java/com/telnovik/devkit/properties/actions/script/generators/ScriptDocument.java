/*
 * Plain-text document that keeps the text field showing it, so that subclasses can move that
 * field's caret.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

public class ScriptDocument extends PlainDocument {

	protected JTextField textField;

	public ScriptDocument(JTextField textField) {
		this.textField = textField;
	}

	public JTextField getTextField() {
		return textField;
	}
}
