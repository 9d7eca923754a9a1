package com.telnovik.devkit.properties;

import com.telnovik.util.AsciiCharacter;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Limits input to letters, digits, _, - and . (plus space if withSpaces), up to maxCharacters.
 * Rejected input beeps.
 */
public class NameDocument extends PlainDocument {
    private boolean withSpaces;
    private boolean firstCharOnlyAlpha;
    private int maxCharacters;
    
    @SuppressWarnings("unused")
    private NameDocument() {
        //disable default constructor
    }

    /**
     * Constructor NameDoc, only characters alphanumeric, _, - and . are allowed.
     * If withSpaces is set to true, a space will also be allowed. The maximum amount of
     * characters is 40.
     *
     * First character must be an alpha character.
     * Maximum number of characters are set to 40.
     *
     * @param withSpaces boolean
     */
    public NameDocument(boolean withSpaces) {
        this(withSpaces, true, 40);
    }

    /**
     * First character must be an alpha character.
     *
     * @param withSpaces boolean
     * @param maxCharacters int
     */
    public NameDocument(boolean withSpaces, int maxCharacters) {
        this(withSpaces, true, maxCharacters);
    }

    /**
     * Constructor NameDoc, only characters alphanumeric, _, - and . are allowed.
     * If withSpaces is set to true, a space will also be allowed. The maximum amount of
     * characters is given by maxCharacters.
     * If firstCharOnlyAlpha is true then the first character must be a alpha character.
     *
     * @param withSpaces boolean
     * @param firstCharOnlyAlpha boolean
     * @param maxCharacters int
     */
    public NameDocument(boolean withSpaces, boolean firstCharOnlyAlpha, int maxCharacters) {
        this.withSpaces = withSpaces;
        this.firstCharOnlyAlpha = firstCharOnlyAlpha;
        this.maxCharacters = maxCharacters;
    }
    
    @Override
    public void insertString(int offset, String s, AttributeSet attributes) throws BadLocationException {
        // The whole insertion is refused if its raw length would exceed the limit, even when
        // filtering would shorten it. With 38 characters and a limit of 40, pasting "a b c" is
        // refused.
        if (getLength() + s.length() <= maxCharacters) {
            char[] text = new char[s.length()];
            int j = 0;
            for (int i = 0; i < text.length; i++) {
                char c = s.charAt(i);
                // The letter rule only applies to the first inserted character when inserting at
                // offset 0. Rejected characters are dropped one by one and the rest is kept.
                if (firstCharOnlyAlpha && i == 0 && offset == 0) {
                    // only alphabetic characters are allowed
                    if (AsciiCharacter.isLetter(c)) {
                        text[j++] = c;
                    } else {
                        Toolkit.getDefaultToolkit().beep();
                    }
                } else if (AsciiCharacter.isLetterOrDigit(c) ||
                        (c == '_') || (c == '-') || (c == '.')) {
                    text[j++] = c;
                } else if (withSpaces && (c == ' ')) {
                    text[j++] = c;
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            super.insertString(offset, new String(text, 0, j), attributes);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
    
    @Override
    public void remove(int offset, int length) throws BadLocationException{
    	// Removing a leading part, but not all the text, is allowed only if the character that
    	// becomes first is a letter. For "a1b", removing "a" is refused.
    	if(firstCharOnlyAlpha && offset == 0 && length != getLength()){
    		//the character that becomes the first one must be a letter
    		if(AsciiCharacter.isLetter(getText(offset+length,1).charAt(0))){
    			super.remove(offset, length);
    		} else {
    			Toolkit.getDefaultToolkit().beep();
    		}
    	} else {
    		super.remove(offset, length);
    	}
    }
}
