package com.telnovik.beans;

import javax.swing.JComponent;

/**
 * An exception that is thrown when the data of a field didn't validate.
 * It can carry the component that contains the invalid data.
 */
public class InputValidationException extends Exception {
    /**
     * This stays null when the no-argument or message-only constructor is used.
     */
    private JComponent field;

    /**
     * Create an InputValidationException without specifying
     * the field (the component that contains wrong data)
     * and the message about what's wrong on the data.
     */
    public InputValidationException() {
	super();
    }

    /**
     * Create an InputValidationException without specifying
     * the field (the component that contains wrong data)
     * but specifying the message about what's wrong on the data.
     */
    public InputValidationException(String message) {
	super(message);
    }

    /** 
     * Create an InputValidationException specifying both
     * field and message.
     */
    public InputValidationException(JComponent field, String message) {
	super(message);
	this.field = field;
    }

    /**
     * Returns the component that holds the invalid data, or null if none was given, so callers
     * must check before using it.
     */
    public JComponent getField() {
	return field;
    }
}
