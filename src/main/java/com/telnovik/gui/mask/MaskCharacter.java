package com.telnovik.gui.mask;

import java.io.Serializable;

/**
 * An abstract <code>MaskCharacter</code> to subclass for adding new mask
 * character definition.
 */
public abstract class MaskCharacter implements Serializable {
    /**
     * Package-private, so only classes in this package can subclass.
     */
    MaskCharacter() {
    }

    /**
     * return the mask character, shown in place of a non-editable position.
     * @return Return the mask character.
     */
    public abstract char getMaskChar();

    /**
     * MaskCharacter field is editable.
     * @return Return true if is editable.
     */
    public abstract boolean isEditable();

    /**
     * Check whether a character is accepted at this mask position.
     * @param charToSet Character
     * @return Return true if the character matches the mask definition.
     */
    public abstract boolean isMatch(char charToSet);
}
