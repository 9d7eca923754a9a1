/*
 * Filters text inserted into a Swing document so that only characters accepted by
 * AsciiCharacter.isLetter reach SimpleDocument, which receives the maxLength value.
 */
package com.telnovik.gui.documents;

import com.telnovik.util.AsciiCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AsciiAlphabeticDocument extends SimpleDocument {
    public AsciiAlphabeticDocument(int maxLength) {
        super(maxLength);
    }

     public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        // Each rejected character gets its own error() call, and the kept letters go in as one
        // insert, so "a1b2" inserts "ab" after two error() calls.
        String newString = "";
        for (int i=0;i<str.length();i++) {
            if (AsciiCharacter.isLetter(str.charAt(i))) {
                newString += str.charAt(i); 
            }
            else {
                error();
            }
        }
        super.insertString(offs, newString, a);
    }
}
