/*
 * Holds the text of a whole-number field and filters typed characters down to digits plus an
 * optional leading minus. Negative entry depends on negativeAllowed, which only setMinimumValue
 * sets, so the minimum must be changed through it. Range is not enforced while typing. getValue
 * clamps, isReallyValid and tryToGetValue check the range, and enforceRange writes the clamped
 * value back.
 */
package com.telnovik.gui.documents;

import com.telnovik.util.AsciiCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AsciiWholeNumberDocument extends SimpleDocument {
    private long minimumValue;
    private long maximumValue;
    /**
     * True when the minimum is below zero; it gates the leading minus in insertString.
     */
    private boolean negativeAllowed;
    public AsciiWholeNumberDocument(int maxLength, long min, long max) {
        super(maxLength);
        setMinimumValue(min);
        setMaximumValue(max);
    }

    public void enforceRange() {
        setValue(getValue());
    }

    public long getMaximumValue() {
        return maximumValue;
    }

    public long getMinimumValue() {
        return minimumValue;
    }

    public long getValue() {
        String num = null;
        try {
            num = getText(0, getLength());
        }
        catch (BadLocationException e){}

        if ((num == null) || (num.equals(""))) {
            // Empty text yields the in-range value nearest zero, e.g. range -5..10 gives 0 and
            // range 3..8 gives 3.
            if (minimumValue < 0) return ((maximumValue < 0) ? maximumValue : 0);
            return minimumValue;
        }

        long res = 0;
        try {
            res = Long.parseLong(num);
        }
        catch (NumberFormatException e) {
            // A lone "-" or a number too large for a long fails parseLong, and 0 is returned
            // unclamped.
            return 0;
        }
        if (res < minimumValue) return minimumValue;
        if (res > maximumValue) return maximumValue;
        return res;
    }
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if ((str == null) || (str.length() == 0)) return;
        char[] src = str.toCharArray();
        char[] dest = new char[src.length];
        int destIndex = 0;
        // Characters are filtered one by one rather than checked as a whole. A "-" is kept only as
        // the first kept character at offset 0 with negatives allowed, and pasting "12a3" keeps
        // "123" with one error() call.
        for (int i=0; i<dest.length;i++) {
            // First character is also allowed to be a - sign
            if ((destIndex == 0) && (offs == 0) && (negativeAllowed) && (!getText(0,1).equals("-"))
                && (src[i] == '-')) {
                dest[destIndex++] = src[i];
            }
            else if (AsciiCharacter.isDigit(src[i])) {
                dest[destIndex++] = src[i];
            }
            else {
                error();
            }
        }
        // Only the filled part of dest is inserted, so rejected characters leave no gaps.
        super.insertString(offs, new String(dest, 0, destIndex), a);
    }

    public boolean isReallyValid() {
        String num = null;
        try {
            num = getText(0, getLength());
        }
        catch (BadLocationException e){}
        if ((num == null) || (num.equals(""))) return false;
        long res;
        try {
            res = Long.parseLong(num);
        }
        catch (NumberFormatException e) {
            return false;
        }
        if ((res < minimumValue) || (res > maximumValue)) return false; else return true;
    }

    public void setMaximumValue(long max) {
        maximumValue = max;
    }

    public void setMinimumValue(long min) {
        minimumValue = min;
        // Keeps the minus gate in step with the range: a minimum of 0 or more blocks typing a
        // minus.
        negativeAllowed = min < 0;
    }

    public void setValue(long val){
        try {
            remove(0, getLength());
            insertString(0, String.valueOf(val), null);
        }
        catch (BadLocationException e){}
    }

    public long tryToGetValue() throws RuntimeException {
        String num = null;
        try {
            num = getText(0, getLength());
        }
        catch (BadLocationException e){}
        // Unlike the real-number variant, empty text counts as 0 here with no range check;
        // unparseable or out-of-range text throws.
        if ((num == null) || (num.equals(""))) return 0;
        long res;
        try {
            res = Long.parseLong(num);
        }
        catch (NumberFormatException e) {
            throw new RuntimeException();
        }
        if ((res < minimumValue) || (res > maximumValue)) throw new RuntimeException();
        return res; 
    }
}
