/*
 * Builds JTextFields whose documents come from DocumentFactory for a given data type, here 80
 * characters long, and checks which characters of a setText survive.
 */
package com.telnovik.gui.documents;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * Text fields with the documents DocumentFactory gives message fields keep ASCII characters only
 * (util.AsciiCharacter decides).
 */
public class AsciiFieldTest
{
	private static JTextField field(int dataType)
	{
		JTextField field = new JTextField();
		field.setDocument(DocumentFactory.getDocumentFor(field, 80, (short) dataType, (byte) 0, (byte) 0, (byte) 0, ""));
		return field;
	}

	@Test
	public void textFieldTakesAsciiOnly()
	{
		JTextField text = field(0);
		text.setText("a~\u007f\u0080\u00e9\u20acz");
		// Of a, ~, DEL, U+0080, é, € and z, only the characters below U+0080 stay.
		assertEquals("a~\u007fz", text.getText());
	}

	@Test
	public void letterAndNumberFieldsTakeAsciiLettersAndDigitsOnly()
	{
		JTextField letters = field(1);
		letters.setText("aZ@[\u00e9\u00df");
		assertEquals("aZ", letters.getText());

		JTextField number = field(2);
		number.setText("-09/:\u0663\uff11");
		// The minus stays; the slash and colon beside the digits, an Arabic-Indic digit and a
		// fullwidth digit are dropped.
		assertEquals("-09", number.getText());
	}
}
