/*
 * Adds a digit-count rule on top of AsciiRealNumberDocument: the would-be text may have at most
 * maxLeftDigits digits before the point and maxRightDigits after it. Its insertString runs that
 * check first and then calls the parent's insertString, so the parent's blank, suffix and parse
 * checks still apply afterwards. setValue calls the parent's insertString directly and so skips
 * the digit-count rule.
 */
package com.telnovik.gui.documents;

import com.telnovik.util.AsciiCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class BeeRealNumberDocument extends AsciiRealNumberDocument {
     protected String fldLabel;
     protected int maxLeftDigits;
     protected int maxRightDigits;

     public BeeRealNumberDocument(int maxLength, double min, double max, String fldLabel, int maxLeftDigits,
                         int maxRightDigits) {
          super(maxLength, min, max);
          this.fldLabel = fldLabel;
          this.maxLeftDigits = maxLeftDigits;
          this.maxRightDigits = maxRightDigits;
     }

     /**
      * Counts digits on each side of one optional point; a minus is accepted only at index 0 and
      * is not counted. With limits 3 and 2, "-123.45" passes, while "1234", "1.234" and "3-0"
      * fail.
      */
     private boolean doesThisMakeSense(String s) {
          int leftDigits = 0;
          int rightDigits = 0;
          boolean dotOccurred = false;
          for (int i=0;i<s.length();i++) {
               char ch = s.charAt(i);
               if ((ch == '-') && (i == 0)) {
                    // -123  is Ok 3-0 is not Ok
               }
               else if (ch == '.') {
                    if (dotOccurred) return false;
                    dotOccurred = true;
               }
               else if (!AsciiCharacter.isDigit(ch)) {
                    return false;
               }
               else if (dotOccurred) rightDigits++;
               else leftDigits++;
          }
          if ((leftDigits > maxLeftDigits) ||
              (rightDigits > maxRightDigits)) return false;
          return true;
     }

     public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
          if ((str == null) || (str.length() == 0)) return; //Nothing to insert, do nothing
          String cont = getText(0, getLength());
          String pre = cont.substring(0, offs);
          String post = cont.substring(offs, cont.length());
          String put = pre + str + post;
          // Diese Abfrage verhindert, dass Strings wie 10--12 oder - 12.3 erlaubt werden
          if(!doesThisMakeSense(put)) {
               error();
               return;
          }
          // Text that passes here can still be refused by the parent, e.g. "." alone fails its
          // parse check.
          super.insertString(offs, str, a);
    }

     public void setValue(double val){
          String s = String.valueOf(val);
          try {
               remove(0, getLength());
               super.insertString(0, s, null);
          }
          catch (BadLocationException e){}
     }

     public double tryToGetValue() throws RuntimeException {
          String num = null;
          try {
               num = getText(0, getLength());
          }
          catch (BadLocationException e){}
          // Empty text returns 0.0 here, where the parent throws; bad or out-of-range text still
          // throws RuntimeException.
          if ((num == null) || (num.equals(""))) return 0.0;
          double res;
          try {
               res = Double.parseDouble(num);
          }
          catch (NumberFormatException e) {
               throw new RuntimeException();
          }
          if ((res < minimumValue) || (res > maximumValue)) throw new RuntimeException();

          return res;
     }
}
