/*
 * Limits what can be typed into a string-expression input field. Inserted text has apostrophes
 * turned into backticks first. The whole insert is rejected with a beep if it would push the text
 * past maxCharacters, or if it holds any non-ASCII character or a double quote. setMaxCharacters
 * changes the limit for later inserts only.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.util.AsciiCharacter;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class StringExpressionDocument extends ScriptDocument {
    int maxCharacters;

    public StringExpressionDocument(int maxCharacters, JTextField input) {
        super(input);
        this.maxCharacters = maxCharacters;
    }

    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
        if (text == null) {
            return;
        }

        // no ' in strings!
        text = text.replace('\'', '`');

        // too many characters for one chunk?
        String currentText = this.getText(0, this.getLength());
        // Builds the text as it would look after the insert. For example, with a limit of 10, 8
        // existing characters and a 3-character paste, the length is 11, so the whole paste is
        // refused rather than cut down.
        String leftText = currentText.substring(0, offset);
        String rightText = currentText.substring(offset, currentText.length());
        String totalText = leftText + text + rightText;
        if (totalText.length() <= maxCharacters) {
            // all input-characters in text ascii?
            for (int i = 0; i < text.length(); i++) {
                // A single bad character rejects the entire inserted text, not just that
                // character.
                if (AsciiCharacter.isAscii(text.charAt(i)) == false || text.charAt(i) == '\"') {
                    // no
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }

            // yes, inserting
            super.insertString(offset, text, a);
        }
        else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    //
    // STRING EXPRESSION DOCUMENT - METHODS
    //

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }
}
