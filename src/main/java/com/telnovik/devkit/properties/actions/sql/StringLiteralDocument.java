/*
 * Text document for string literals that passes the given length on to AsciiTextDocument and turns
 * away the ActionWizard.CARET character.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.documents.AsciiTextDocument;

public class StringLiteralDocument extends AsciiTextDocument
{
	public StringLiteralDocument(int length)
	{
		super(length);
	}

	/**
	 * Rejects only '^' (ActionWizard.CARET); every other character passes this check.
	 */
	protected boolean isValidChar(char c)
	{
		if (c == ActionWizard.CARET)
			return false;
		else
			return true;
	}
}
