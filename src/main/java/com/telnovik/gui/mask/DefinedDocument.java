/*
 * Holds text capped at maxCharacters and filters each inserted character through validChar,
 * beeping on any rejected character or oversized insert; as shown, validChar and both
 * isReallyValid methods accept everything.
 */
package com.telnovik.gui.mask;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class DefinedDocument extends DefaultStyledDocument {
    int maxCharacters;

    public DefinedDocument(int max) {
        super();
        maxCharacters = max;

    }

    public boolean isReallyValid() {
        return true;
    }

    public boolean isReallyValid(String text) {
        return true;
    }

    protected boolean validChar(char c, int p, String s) {
        return true;
    }

    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
        if (str == null || str.length() < 1)
            return;

        // An insert that would exceed the cap is refused whole, not truncated: with max 5, length
        // 3 and "abc", 6 > 5 so nothing is added.
        if ((getLength() + str.length()) <= maxCharacters) {
            String oldText = getText(0, getLength());
            String before = oldText.substring(0, offs);
            String after = oldText.substring(offs, getLength());
            String test = before + str + after;
            String newVal = "";

            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                // The offset counts only characters accepted so far, so it is where this character
                // would actually land.
                if (validChar(ch, offs + newVal.length(), test)) {
                    newVal += ch;
                } else {
                    // Rebuilds the candidate text without the rejected character so later checks
                    // see the real result.
                    test = before + newVal + str.substring(i + 1, str.length())
                            + after;
                    Toolkit.getDefaultToolkit().beep();
                }
            }

            super.insertString(offs, newVal, a);
        } else
            Toolkit.getDefaultToolkit().beep();
    }

    public void remove(int offs, int len) throws BadLocationException {
        super.remove(offs, len);
    }

}
