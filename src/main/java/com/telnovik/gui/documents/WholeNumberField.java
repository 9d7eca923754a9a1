/*
 * Text field for whole numbers whose value, validity and range handling sit in an
 * AsciiWholeNumberDocument built from the digit count and limits. Range enforcement runs on each
 * action event and on focus loss while autoEnforceRange is set, and after every change to a limit
 * regardless of the flag.
 */
package com.telnovik.gui.documents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

public class WholeNumberField extends SimpleTextField implements ActionListener {
	private AsciiWholeNumberDocument document;
	protected boolean autoEnforceRange;

	// ---------------- P U B L I C M E M B E R S -----------------------
	public WholeNumberField(int columns, int maximumShownDigits, long minimumValue,
			long maximumValue) {
		super(columns);
		this.setAutoEnforceRange(true);
		this.document = new AsciiWholeNumberDocument(maximumShownDigits, minimumValue,
				maximumValue);
		// SimpleTextField's setDocument also registers this field as the document's listener,
		// which turns the text red while it is invalid.
		this.setDocument(this.document);
		this.addActionListener(this);
	}

	public WholeNumberField(long minimumValue, long maximumValue) {
		this.setAutoEnforceRange(true);
		// Takes the longer decimal form of either limit, sign included, so -500 and 99 give 4; it
		// serves as both the column count and the digit count.
		int columns = Math.max(Long.toString(minimumValue).length(), Long
				.toString(maximumValue).length());
		this.setColumns(columns);
		this.document = new AsciiWholeNumberDocument(columns, minimumValue, maximumValue);
		this.setDocument(this.document);
		this.addActionListener(this);
	}

	// ---------------- I N T E R F A C E M E T H O D S -------------------

	public void actionPerformed(ActionEvent e) {
		if (this.autoEnforceRange) this.enforceRange();
	}

	public void enforceRange() {
		this.document.enforceRange();
	}

	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		if (this.autoEnforceRange) this.enforceRange();
	}

	public long getValue() {
		return this.document.getValue();
	}

	public boolean isReallyValid() {
		return this.document.isReallyValid();
	}

	public void setAutoEnforceRange(boolean enforceRange) {
		this.autoEnforceRange = enforceRange;
	}

	public void setMaximumValue(long maximumValue) {
		this.document.setMaximumValue(maximumValue);
		this.enforceRange();
	}

	public void setMinimumValue(long minimumValue) {
		this.document.setMinimumValue(minimumValue);
		this.enforceRange();

	}

	/**
	 * Only passes the value to the document; unlike the limit setters it does not call
	 * enforceRange.
	 */
	public void setValue(long value) {
		this.document.setValue(value);
	}
}
