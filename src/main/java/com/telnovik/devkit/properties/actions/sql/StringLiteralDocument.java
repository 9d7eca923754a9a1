package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.gui.documents.AsciiTextDocument;

public class StringLiteralDocument extends AsciiTextDocument
{
	public StringLiteralDocument(int length)
	{
		super(length);
	}

	/**
	 * Rejects only '^'; every other character passes this check.
	 */
	protected boolean isValidChar(char c)
	{
		if (c == '^')
			return false;
		else
			return true;
	}
}
