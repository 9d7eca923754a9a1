/*
 * Holds the text of a real-number field and checks each insertion by parsing the whole would-be
 * text with Double.parseDouble. Range limits are not applied while typing. getValue clamps into
 * [minimumValue, maximumValue], isReallyValid and tryToGetValue report text that is out of range,
 * and enforceRange writes the clamped value back through setValue, so it passes the same insertion
 * checks.
 */
package com.telnovik.gui.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AsciiRealNumberDocument extends SimpleDocument {
    protected double minimumValue;
    protected double maximumValue;
    public AsciiRealNumberDocument(int maxLength, double min, double max) {
        super(maxLength);
        setMinimumValue(min);
        setMaximumValue(max);
    }

    /**
     * Replaces the text with the clamped number, e.g. range 0..10 with text "25" becomes "10.0"
     * because String.valueOf adds the decimal part.
     */
    public void enforceRange() {
        setValue(getValue());
    }

    public double getMaximumValue() {
        return maximumValue;
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public double getValue() {
        String num = null;
        try {
            num = getText(0, getLength());
        }
        catch (BadLocationException e){}

        // Empty text yields the in-range value nearest zero: range -5..10 gives 0.0, -10..-2 gives
        // -2.0, and 3..8 gives 3.0.
        if ((num == null) || (num.equals(""))) {
            if (minimumValue < 0.0) return ((maximumValue < 0.0) ? maximumValue : 0.0);
            return minimumValue;
        }

        double res;
        try {
            res = Double.parseDouble(num);
        }
        catch (RuntimeException e) {
            // Unparseable text such as a lone "-" returns 0.0 without clamping, even when 0.0 lies
            // outside the range.
            return 0.0;
        }
        if (res < minimumValue) return minimumValue;
        if (res > maximumValue) return maximumValue;
        return res;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if ((str == null) || (str.length() == 0)) return;
        String cont = getText(0, getLength());
        String pre = cont.substring(0, offs);
        String post = cont.substring(offs, cont.length());
        String put = pre + str + post;
        // Double.parseDouble would accept blanks and 'd'/'f' suffixes, so reject them here
        if ((put.lastIndexOf(' ') != -1) ||
            (put.lastIndexOf('d') != -1) ||
            (put.lastIndexOf('f') != -1) ||
            (put.lastIndexOf('D') != -1) ||
            (put.lastIndexOf('F') != -1)) {
            error();
            return;
        }
        // A single minus typed at the start is let through unparsed, because "-" alone would fail
        // parseDouble; a second leading minus goes on to the parse check, where "--5" fails.
        if ((offs == 0) && (str.equals("-")) && !(cont.startsWith("-"))) {
            super.insertString(offs, str, a);
        }
        else {
            try {
                // Parsing the whole result rather than the inserted piece lets "5" join "1." to
                // form "1.5", while a "." added to "1.5" is refused.
                Double.parseDouble(put);
            }
            catch (RuntimeException e) {
                error();
                return;
            }
            super.insertString(offs, str, a);
        }
    }

    public boolean isReallyValid() {
        String num = null;
        try {
            num = getText(0, getLength());
        }
        catch (BadLocationException e){}
        // Returns true only for non-empty text that parses and lies within the inclusive range.
        if ((num == null) || (num.equals(""))) return false;

        double res;
        try {
            res = Double.parseDouble(num);
        }
        catch (RuntimeException e) {
            return false;
        }
        if ((res < minimumValue) || (res > maximumValue)) return false; else return true;
    }

    public void setMaximumValue(double max) {
        maximumValue = max;
    }

    public void setMinimumValue(double min) {
        minimumValue = min;
    }

    public void setValue(double val){
        try {
            remove(0, getLength());
            insertString(0, String.valueOf(val), null);
        }
        catch (BadLocationException e){}
    }

    public double tryToGetValue() throws RuntimeException {
        String num = null;
        try {
            num = getText(0, getLength());
        }
        catch (BadLocationException e){}
        // Empty, unparseable or out-of-range text throws a bare RuntimeException, so callers must
        // catch it to tell a bad field from a value.
        if ((num == null) || (num.equals(""))) throw new RuntimeException();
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
