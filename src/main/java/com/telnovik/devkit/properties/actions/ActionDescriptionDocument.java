package com.telnovik.devkit.properties.actions;

import com.telnovik.gui.documents.AsciiTextDocument;

/**
 *  Ascii document for action descriptions that rejects backslashes.
 *
 */
public class ActionDescriptionDocument extends AsciiTextDocument
{

    /**
     *  Constructor for the ActionDescriptionDocument object
     *
     * @param  maxLength  maximum length of the text
     */
    public ActionDescriptionDocument(int maxLength)
    {
        super(maxLength);
    }


    /**
     *  Is c a valid char?
     *
     * @param  c  character
     * @return    true if valid char, false otherwise
     */
    protected boolean isValidChar(char c)
    {
        // Backslashes are refused on top of whatever the ascii document already refuses. Every
        // other character is left to the superclass.
        if (c == '\\')
        {
            return (false);
        }
        return (super.isValidChar(c));
    }
}
