package com.telnovik.gui.documents;

import static org.junit.Assert.assertNull;

import com.telnovik.message.data.Definitions;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The masked time entry DocumentFactory gives time fields.
 */
public class TimeDocumentTest
{
	/**
	 * A 12-hour time typed without AM or PM is no time yet.
	 */
	@Test
	public void twelveHourTimeWithoutAmOrPmIsNoTime()
	{
		JTextField field = new JTextField();
		field.setDocument(DocumentFactory.getDocumentFor(field, 8, Definitions.FLDT_HHMM12, (byte) 0, (byte) 0, (byte) 0, ""));
		field.setCaretPosition(0);
		field.replaceSelection("0315");
		assertNull(((TimeDocument) field.getDocument()).getTime());
	}
}
