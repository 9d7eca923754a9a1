/*
 * A document for user names, passing 40 to its parent. It drops any insertion equal to the empty
 * user display string. Typed characters are checked one at a time by validChar, and the whole text
 * is valid only when it is non-empty and has no two spaces in a row.
 */
package com.telnovik.gui.mask;

import com.telnovik.session.UserAccount;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class UserNameDocument extends DefinedDocument {

	public UserNameDocument() {
		super(40);
	}

	/**
   * prevent the display characters from being inserted into the document
	 */
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {

		// Only an exact match is dropped silently; any other string, including one that contains
		// the display text, goes to the parent.
		if(str.equals(UserAccount.getUserDisplay(""))) return;

		super.insertString(offs, str, a);
	}

	public boolean isReallyValid() {
		try {
			int len = getLength();
			if (len < 1) return false;
			String s = getText(0, len);
			return isReallyValid(s);
		}
		catch (BadLocationException e) {
			return false;
		}
	}

	/**
	 * For example, "ab  c" fails at the second space, while "ab c" and " ab " pass because single
	 * leading or trailing spaces are not checked.
	 */
	public boolean isReallyValid(String cs) {
		int k;
		int len = cs.length();
		if (len < 1) return false;
		char A = cs.charAt(0);
		char B = '\0';
		for (k=1; k<len; k++) {
			B = cs.charAt(k);
			if (B == ' ') {
				if (A == ' ') return false;
			}
			A = B;
        }
        return true;
    }

	protected boolean validChar(char thisChar, int position, String curVal) {
		// Position 0 must be a letter; every position, including the first, then allows letters,
		// digits, '-', '&', ':' and space.
		if (position == 0) {
		      if (! Character.isLetter(thisChar)) return false;
		}
		if (Character.isLetterOrDigit(thisChar) || (thisChar == '-') || (thisChar == '&') ||
				(thisChar == ':') || (thisChar == ' ')) {
			return true;
		}
		else {
			return false;
		}
	}
}
