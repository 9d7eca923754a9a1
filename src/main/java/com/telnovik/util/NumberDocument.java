/*
 * Filters text inserted into a Swing document: a single character is kept only if it is a digit or
 * the document's first decimal point, and longer strings are accepted whole. If an insert starts
 * with a comma, the whole insert is replaced by a single point.
 */
package com.telnovik.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class NumberDocument extends PlainDocument {

    public void insertString(int offset, String str, AttributeSet attributes)
            throws BadLocationException {
        boolean accept = false;
        if(str.length() > 1)
            accept = true;
        // str must be non-empty, or charAt(0) throws.
        char c = str.charAt(0);
        if(c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' ||
                c == '7' || c == '8' || c == '9')
            accept = true;
        if(c == ',')
        {
            c = '.';
            str = ".";
        }
        if(c == '.' && getText(0, getLength()).indexOf('.') == -1)
        {
            // A point typed into an empty document becomes "0.", so typing "," there gives "0.".
            if(getLength() == 0)
                str = "0.";
            accept = true;
        }
        if(accept)
            super.insertString(offset, str, attributes);
        else
            super.insertString(offset, "", attributes);
    }
}
