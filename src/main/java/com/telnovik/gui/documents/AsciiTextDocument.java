/*
 * Accepts ASCII text only: it turns every apostrophe into a backquote first, then drops other
 * characters with one error() call each before passing the rest to SimpleDocument.
 */
package com.telnovik.gui.documents;

import com.telnovik.util.AsciiCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AsciiTextDocument extends SimpleDocument {
    public AsciiTextDocument(int maxLength) {
        super(maxLength);
    }

    public void insertString(int offs, String ns, AttributeSet a) throws BadLocationException {
        if (ns == null) return;
        ns = ns.replace('\'', '`');
        String t = "";
        for (int i = 0; i < ns.length(); i++) {
            if (isValidChar(ns.charAt(i))) t += ns.charAt(i);
            else error();
        }
        super.insertString(offs, t, a);
    }

    /**
     * insertString consults this for each character, so a subclass can override it to narrow the
     * accepted set.
     */
    protected boolean isValidChar(char ch) {
        return AsciiCharacter.isAscii(ch);
    }
}
