package com.telnovik.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class NumberDocument extends PlainDocument {

    public void insertString(int i, String s, AttributeSet attributeset)
            throws BadLocationException {
        boolean flag = false;
        // Multi-character inserts, such as pastes, are accepted unchecked.
        if(s.length() > 1)
            flag = true;
        // s must be non-empty, or charAt(0) throws.
        char c = s.charAt(0);
        if(c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' ||
                c == '7' || c == '8' || c == '9')
            flag = true;
        // A comma becomes a point, only one point is allowed, and a leading one becomes "0.", so
        // typing "," into an empty field gives "0.".
        if(c == ',')
        {
            c = '.';
            s = ".";
        }
        if(c == '.' && getText(0, getLength()).indexOf('.') == -1)
        {
            if(getLength() == 0)
                s = "0.";
            flag = true;
        }
        if(flag)
            super.insertString(i, s, attributeset);
        else
            super.insertString(i, "", attributeset);
    }
}
