package com.telnovik;

import com.telnovik.gui.MessageDialog;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to provide convenience methods for 
 * i18n support.
 */


public final class BeeBundle
{
	private ResourceBundle bundle = null;

	public BeeBundle()
	{
	}
	
	public BeeBundle(String baseName)
	{
		try
		{
			bundle = ResourceBundle.getBundle(baseName);	
		}
		catch (MissingResourceException mre)
		{
			// The error text comes from Client.bundle when that bundle is loaded already.
			MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION, Client.bundle != null
					? Client.bundle.getString("BEEBUNDLE_ERROR_MISSING_RESOURCE")
					: mre.getMessage());
		}
	}
	
	public String getString( String key )
	{
		return bundle.getString(key);
	}
	
	public String getString( String key, Object[] values )
	{
		// Values fill the {0}, {1} placeholders of the stored pattern by MessageFormat rules, so a
		// literal apostrophe in a resource must be doubled.
		return MessageFormat.format( bundle.getString(key), values );
	}
}
