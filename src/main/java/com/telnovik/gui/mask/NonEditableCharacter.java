package com.telnovik.gui.mask;

import java.io.Serializable;

/**
 * A fixed literal position: always shown, never typed over, and matching only its own character.
 */
public class NonEditableCharacter extends MaskCharacter implements Serializable {
    char c = ' ';

    public NonEditableCharacter(char c) {
        this.c = c;
    }

    /**
     * return a character to be displayed when the mask is empty
     */
    public char getMaskChar() {
        return c;
    }

    public boolean isEditable() { return false; }

    public boolean isMatch(char x) {
        return x == c;
    }
}
