package com.telnovik.gui.mask;

import java.io.Serializable;

/*
	This only matches numeric, and if this is set, accepts space as
	a valid character to be added.
*/
public class NumericCharacter extends MaskCharacter implements Serializable {
		/**
		 * When true, a space also matches, so a digit slot may be left blank; otherwise only
		 * digits match.
		 */
		boolean emptyAllowed = false;

		public NumericCharacter(boolean whatever) {
			emptyAllowed = whatever;
		}
		
        public char getMaskChar() { return ' '; }

        public boolean isEditable() { return true; }

        public boolean isMatch(char x) {
		  if (x == ' ')
				return (emptyAllowed);
		  else
            return Character.isDigit(x);
        }
    }
