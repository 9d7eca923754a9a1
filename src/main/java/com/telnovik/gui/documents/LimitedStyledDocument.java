package com.telnovik.gui.documents;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

// simple document that just limits text entry to
// maxCharacters of text
public class LimitedStyledDocument extends DefaultStyledDocument {
           
    int maxCharacters;
 
    // note, we assume one byte == one char
    public LimitedStyledDocument(int maxChars) {
        this.maxCharacters = maxChars;    
    }
 
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        
        // The limit applies to the total length after insertion. A string that would exceed it is
        // rejected whole with a beep, not truncated.
        if ((getLength() + str.length()) <= maxCharacters) {
            super.insertString(offs, str, a);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
    
}
