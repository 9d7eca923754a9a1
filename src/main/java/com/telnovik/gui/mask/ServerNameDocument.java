/*
 * A document limited to host-name characters, passing 160 to its parent. validChar checks each
 * typed character. isReallyValid checks the whole text: it must not be empty, must not start with
 * a period, and must not have a period directly after a period or hyphen, or a hyphen directly
 * after a period.
 */
package com.telnovik.gui.mask;

import com.telnovik.util.AsciiCharacter;

import javax.swing.text.BadLocationException;

public class ServerNameDocument extends DefinedDocument {

    public ServerNameDocument() {
        super(160);
    }

    public boolean isReallyValid() {
        try {
            int len = getLength();
            if (len < 1) {
				return false;
			}
			String s = getText(0, len);
			return isReallyValid(s);
        }
        catch (BadLocationException e) {
            return false;
        }
    }

    /**
     * For example, ".a", "a..b", "a-.b" and "a.-b" are rejected, while "a-b" and "a." pass because
     * a trailing period is not checked.
     */
    public boolean isReallyValid(String currentString) {
        int k;
        int len = currentString.length();
        if (len < 1) {
            return false;
        }
        if (currentString.charAt(0) == '.') {
			// if the first character is a period  it is invalid
            return false;
        }
        char A = currentString.charAt(0);
        char B = '\0';
        for (k=1; k<len; k++) {
            B = currentString.charAt(k);
            if (B == '.') {
                if ((A == '.') || (A == '-')) {
                    return false;
                }
            }
            else if ((B == '-') && (A == '.')) {
                return false;
            }
            A = B;
        }
        return true;
    }

    protected boolean validChar(char thisChar, int position, String curVal) {
        // The position and curVal arguments are ignored; only the character itself decides.
        if (AsciiCharacter.isLetterOrDigit(thisChar) || (thisChar == '.') || (thisChar == '-')) {
            return true;
        }
        return false;
    }
}
