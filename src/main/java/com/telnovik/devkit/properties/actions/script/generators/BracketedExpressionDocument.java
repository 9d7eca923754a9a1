/*
 * A text-field document that refuses any insert making the text longer than maxCharacters, or
 * containing a non-ASCII character or a square bracket. A refused insert beeps and changes
 * nothing; an accepted one is passed on to ScriptDocument.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.util.AsciiCharacter;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class BracketedExpressionDocument extends ScriptDocument {
	int maxCharacters;
	
	public BracketedExpressionDocument(int maxCharacters, JTextField fld) {
		super(fld);
		this.maxCharacters = maxCharacters;
	}
	
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// A null insert is ignored silently, with no beep.
		if (str == null) {
			return;
		}
		String oldString = getText(0, getLength());
		// The length is checked on the text as it would look after the insert. For example, with a
		// limit of 5 and text "abcd", inserting "ef" at 2 gives "abefcd", which has length 6 and
		// is refused.
		String newString = oldString.substring(0, offset) + str + oldString.substring(offset, oldString.length());
		
		if (newString.length() <= maxCharacters) {
			// One bad character rejects the whole insert; nothing is partly inserted.
			for (int n = 0; n < str.length(); n++) {
				if (AsciiCharacter.isAscii(str.charAt(n)) == false
					|| str.charAt(n) == '['
					|| str.charAt(n) == ']') {	// prohibited!
						// non-ASCII character or bracket
						Toolkit.getDefaultToolkit().beep();
						return;
					}
			}
		
		super.insertString(offset, str, a);			
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
		
	}
	
	public void setMaxCharacters(int max) {
		this.maxCharacters = max;
	}
}
