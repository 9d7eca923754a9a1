/*
 * Keeps the math text field's contents wrapped in one pair of parentheses. Every insert or remove
 * is turned into a whole rebuilt string and written into the shared chunk. That string is checked
 * with ScriptParser.parseMathExpr and then replaces the entire document through the superclass
 * methods, and the caret is moved afterwards. isReallyValid holds the last parse result for
 * listeners to read.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.devkit.properties.actions.script.Chunk;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class MathExpressionDocument extends ScriptDocument {
	private int maxCharacters;
	private Chunk chunk;
	private boolean isReallyValid;

	public MathExpressionDocument(int maxCharacters, JTextField textField, Chunk chunk) {
		super(textField);
		this.maxCharacters = maxCharacters;
		this.chunk = chunk;
		this.isReallyValid = false;
	}

	/**
	 * Example: "(ab)" with "c" at offset 4 moves the offset to 3, making pre "ab", post "" and
	 * "(abc)". If the text is unchanged, the length grows by 1 and the caret lands at 4, before
	 * ")".
	 */
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// the text is always kept wrapped in parentheses
		String old = getText(0, getLength());
		if (offset == 0) {						// inserting at the beginning... move offset 1 position forward
			offset++;
		} else if (offset == old.length()) {	// inserting at the end... move offset 1 position backward
			offset--;
		}
		String pre = "";
		if (old.length() > 0) {
			pre = old.substring(1, offset);
		}
		String post = "";
		if (old.length() > 0) {
			post = old.substring(offset, old.length() - 1);
		}
		String newString = new StringBuffer("(").append(pre).append(str).append(post).append(")").toString();
		if (newString.length() > maxCharacters) {
			return;
		}
		int length = getLength();
		makeValidString(newString, offset, a);
		int newOffset = offset + (getLength() - length);
		if (newOffset < getLength()) {
			textField.setCaretPosition(newOffset);
		}
	}

	public boolean isReallyValid() {
		return isReallyValid;
	}

	private void makeValidString(String str, int offset, AttributeSet a) throws BadLocationException {
		chunk.text = str;
		// The flag is set before the super calls fire their document events, so a listener sees
		// the result for the new text.
		isReallyValid = ScriptParser.parseMathExpr(chunk);
		if (!isReallyValid) {
			chunk.text = str;
		}
		// Calling the superclass methods avoids re-entering the wrapping overrides; whatever the
		// parse leaves in chunk.text is what gets shown.
		super.remove(0, getLength());
		super.insertString(0, chunk.text, a);
	}

	/**
	 * Example: remove(0, 5) on "(abc)" becomes offset 1 with length 3, leaving "()" and the caret
	 * at 1, so the parentheses always survive.
	 */
	public void remove(int offset, int length) throws BadLocationException {
		String old = getText(0, getLength());
		if (offset == 0) {						// deleting from the beginning... move offset 1 position forward
			offset++;
			length--;
		}
		if (offset + length == old.length()) {	// deleting at the end... move 1 character backward
			length--;
		}
		String pre = "";
		if (old.length() > 0) {
			pre = old.substring(1, offset);
		}
		String post = "";
		if (old.length() > 0) {
			post = old.substring(offset + length, old.length() - 1);
		}
		makeValidString(new StringBuffer("(").append(pre).append(post).append(")").toString(), offset, null);
		textField.setCaretPosition(offset);
	}

	public void setMaxCharacters(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}
}
