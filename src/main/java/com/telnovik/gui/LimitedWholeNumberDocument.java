package com.telnovik.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *   A class to handle limiting the input to a LimitedWholeNumberField.
 */
public class LimitedWholeNumberDocument
   extends PlainDocument
{
   
   //
   // Properties.
   //
   
   //Contains the maximum number of characters allowed to be entered
   //into a LimitedWholeNumberDocument.
   int maxCharacters;
   
   // Constructor.
   public LimitedWholeNumberDocument (int maxCharacters)
   {
      this.maxCharacters = maxCharacters;
   }
   
   /**
    *  This method performs the actual insertion.
    */
   public void insertString (int offs, String str, AttributeSet a)
      throws BadLocationException
   {
      //Return if the string to be inserted is null.
      if (str == null) {
         return;
      }
      
      //Do not exceed the maximum number of allowed characters.
      if ((getLength() + str.length()) <= maxCharacters) {
         // Rejected characters are dropped one by one and j counts the kept ones, so result may be
         // only partly filled.
         char[] source = str.toCharArray ();
         char[] result = new char [source.length];
         int j = 0;

         //Check each character to be inserted.
         for (int i = 0; i < result.length; i++) {
            // A minus sign is kept only as the first character of text inserted at offset 0, e.g.
            // "-12" typed into an empty field.
            if (((i == 0) && (offs == 0)) && (source[0] == '-')) {
               result[j++] = source[i];
            } else if (Character.isDigit (source[i])) {
               result[j++] = source[i];
            } else {
               Toolkit.getDefaultToolkit ().beep ();
            }
         }
         // The length limit was checked against the unfiltered text, so a paste longer than the
         // limit is refused whole, even if its digits alone would fit.
         super.insertString (offs, new String(result, 0, j), a);
      } else {
         //Notify the user if he/she tries to enter too many characters.
         Toolkit.getDefaultToolkit ().beep ();
      }
   }
}
