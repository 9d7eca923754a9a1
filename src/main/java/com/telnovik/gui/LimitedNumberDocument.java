/*
 * A text field document that accepts only edits that leave the whole text a valid number of the
 * chosen type within a character limit, and beeps on anything else. Every insertion is checked
 * against the full text it would produce, not just the typed characters.
 */
package com.telnovik.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class can be used to limit a JTextField to numbers with a maximum
 * number of characters.
*/
public class LimitedNumberDocument extends PlainDocument
{
    /**
     * Number kinds for type: positive whole numbers reject a minus sign, whole numbers are parsed
     * as long, and real numbers as double.
     */
    public static final int POSITIVE_WHOLE_NUMBERS       =0,
                            WHOLE_NUMBERS                =1,
                            REAL_NUMBERS                 =2;

    protected int type;

    int maxCharacters;

public LimitedNumberDocument(int type, int maxCharacters)
{
    this.type=type;
    this.maxCharacters=maxCharacters;
}

public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException
{
    if(string == null || string.length() == 0)
    {
        // Do nothing
    }
    else
    {
        String text=getText(0, getLength()),
               beforeOffset=text.substring(0, offset),
               afterOffset=text.substring(offset, text.length());

        String proposedResult=beforeOffset + string + afterOffset;

        try
        {
            // Check if the proposed result is too long
            if(proposedResult.length() > maxCharacters)
            {
                throw (new NumberFormatException());
            }

            // Spaces and d, f, D, F are refused outright because Double.parseDouble would accept
            // text such as "1.5f" or "2d" as a number.
            if(string.lastIndexOf(' ') != -1 || string.lastIndexOf('d') != -1 || string.lastIndexOf('f') != -1
               || string.lastIndexOf('D') != -1 || string.lastIndexOf('F') != -1)
            {
                throw (new NumberFormatException());
            }

            // A lone "-" typed at the start cannot parse yet, so it is accepted directly for
            // signed types when the text does not already begin with one.
            if(offset == 0 && string.equals("-") && !text.startsWith("-") && type != POSITIVE_WHOLE_NUMBERS)
            {
                super.insertString(offset, string, attributeSet);
            }
            else if(type == REAL_NUMBERS)
            {
                // The parse is only a check; its value is thrown away, and any
                // NumberFormatException falls through to the beep.
                Double.parseDouble(proposedResult);

                super.insertString(offset, string, attributeSet);
            }
            else
            {
                // Long.parseLong also rejects values outside the long range, so for example 20
                // nines are refused even under the character limit.
                long value=Long.parseLong(proposedResult);

                if(type == POSITIVE_WHOLE_NUMBERS && value < 0)
                {
                    throw(new NumberFormatException());
                }

                super.insertString(offset, string, attributeSet);
            }
        }
        catch(NumberFormatException e)
        {
            System.out.println("propres = ~"+proposedResult+"~");

            // Notify the user that the input was incorrect
            Toolkit.getDefaultToolkit().beep();
        }
    }
}

public void setMaxCharacters(int maxCharacters)
{
    this.maxCharacters=maxCharacters;
}

public void setType(int type)
{
    this.type=type;
}

}
