/*
 * Filters input to hexadecimal digits and upper-cases them. An address counts as valid only at
 * exactly 16 characters, the same length handed to SimpleDocument.
 */
package com.telnovik.gui.documents;

import com.telnovik.util.AsciiCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class BeehiveAddressDocument extends SimpleDocument {
     public BeehiveAddressDocument() {
          super(16);
     }

     public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
          if ((str == null) || (str.length() == 0)) return;
          char[] src = str.toCharArray();
          char[] dest = new char[src.length];
          int destIndex = 0;
          // Each non-hex character calls error() and is dropped, so pasting "a1-f" inserts "A1F".
          for (int i=0; i<dest.length;i++) {
               if (AsciiCharacter.isHexDigit(src[i])) {
                    dest[destIndex++] = Character.toUpperCase(src[i]);
               }
               else {
                    error();
               }
          }
          super.insertString(offs, new String(dest, 0, destIndex), a);
     }

     public boolean isReallyValid() {
          return getLength() == 16;
     }
}
