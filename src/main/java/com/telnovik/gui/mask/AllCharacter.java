package com.telnovik.gui.mask;

import java.io.Serializable;

/**
 * A Character that allows every value. The empty value is only allowed if
 * emptyAllowed is set.
 *
 */
@SuppressWarnings("serial")
public class AllCharacter extends MaskCharacter implements Serializable {

  /**
   * If this char can be empty.
   */
  boolean emptyAllowed = false;
  
  /**
   * A space is the empty value, so this decides whether a blank position counts as valid input.
   */
  public AllCharacter(boolean emptyAllowed) {
    this.emptyAllowed = emptyAllowed;
  }
  
  public char getMaskChar() {
    return ' ';
  }

  /**
   * This is editable anytime.
   * 
   * @return true
   */
  public boolean isEditable() {
    return true;
  }

  /**
   * Any character but a space matches; a space matches only when emptyAllowed is set.
   */
  public boolean isMatch(char ch) {
    if (ch == ' ') {
      return emptyAllowed;
    }
    return true;
  }

}
