/*
 * Keeps a field that shows one of two words and turns editing into choosing between them: an
 * accepted insert replaces the whole content based on its first character, and any remove toggles
 * the word. Both overrides do their own rewrites through super.remove and super.insertString,
 * because the overridden remove would toggle again and insertString would reinterpret the word.
 * getValue compares the text with the true word of the pair, so any other text reads as false.
 */
package com.telnovik.gui.documents;

import com.telnovik.message.data.Definitions;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * The content is always one whole word from the pair chosen by conversion: 0 (FLDC_STANDARD) gives
 * true/false, 32 (FLDC_YESNO) gives yes/no, 33 (FLDC_ONOFF) gives on/off.
 */
public class BooleanDocument extends SimpleDocument implements Definitions {
     private byte conversion;
     public BooleanDocument(byte conversion) {
          super(5);
          this.conversion = conversion;
     }

     public boolean getValue() {
          String cont = null;
          try{
               cont = getText(0, getLength());
          }
          catch (BadLocationException e) {}
          if (conversion == FLDC_STANDARD) return cont.equals("true");
          else if (conversion == FLDC_YESNO) return cont.equals("yes");
          else if (conversion == FLDC_ONOFF) return cont.equals("on");
          return false;
     }

     public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
          if (str == null) return;
          String ns = "";
          // Only the first character of str counts, so pasting "Tree" gives "true".
          char ch = str.charAt(0);
          if (conversion == FLDC_STANDARD)  {
               if ((ch == 't') || (ch == 'T')) ns = "true";
               else if ((ch == 'f') || (ch == 'F')) ns = "false";
               else return;
          }
          else if (conversion == FLDC_YESNO) {
               if ((ch == 'y') || (ch == 'Y')) ns = "yes";
               else if ((ch == 'n') || (ch == 'N')) ns = "no";
               else return;
          }
          else if (conversion == FLDC_ONOFF) {
               // In on/off mode, 'o' selects "on", while 'f' or 'n' are accepted only when the
               // text already starts with "o": typing 'f' over "on" gives "off".
               if ((ch == 'o') || (ch == 'O')) ns = "on";
               else if (!getText(0,1).equals("o")) return;
               else if ((ch == 'f') || (ch == 'F')) ns = "off";
               else if ((ch == 'n') || (ch == 'N')) ns = "on";
               else return;
          }
          super.remove(0, getLength());
          super.insertString(0, ns, a);
     }

     /**
      * offs and len are ignored, so any delete, including backspace, flips the value: the false
      * word becomes the true word, and anything else, including empty text, becomes the false
      * word.
      */
     public void remove(int offs, int len) throws BadLocationException {
          String cont = getText(0, getLength());
          if (conversion == FLDC_STANDARD)  {
               if (cont.equals("false")) cont = "true";
               else cont = "false";
          }
          else if (conversion == FLDC_YESNO) {
               if (cont.equals("no")) cont = "yes";
               else cont = "no";
          }
          else if (conversion == FLDC_ONOFF) {
               if (cont.equals("off")) cont="on";
               else cont = "off";
          }
          super.remove(0, getLength());
          super.insertString(0, cont, null);
     }

     public void setValue(String val) {
          // Only "true", in any letter case, maps to true; "yes" or "on" give false.
          setValue(val.equalsIgnoreCase("true"));
     }
     public void setValue(boolean val) {
          String s = null;
          if (conversion == FLDC_STANDARD) {
               if (val) s = "true";
               else s = "false";
          }
          else if (conversion == FLDC_YESNO) {
               if (val) s = "yes";
               else s = "no";
          }
          else if (conversion == FLDC_ONOFF) {
               if (val) s = "on";
               else s = "off";
          }
          try { //remove and replace
               super.remove(0, getLength());
               super.insertString(0, s, null);
          }
          catch (BadLocationException e){}
     }

}
