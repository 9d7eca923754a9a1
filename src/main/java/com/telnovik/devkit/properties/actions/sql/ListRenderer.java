package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.gui.SimpleCellRenderer;

/**
 * One shared instance; free drops it and the next getInstance creates a new one.
 */
public class ListRenderer extends SimpleCellRenderer
{
	private static ListRenderer renderer = null;

private ListRenderer()
{
	super();
}
/**
 * Drops the shared instance
 */
public static void free()
{
	renderer = null;
}
/**
 * Get the shared instance
 */
public static ListRenderer getInstance()
{
	if(renderer == null)
	{
		renderer = new ListRenderer();
	}
	return renderer;
}
/**
 * Shows the value as text
 */
public void userHook(Object value, int index)
{
	// The value must not be null; the list models here supply text.
	setText(value.toString());
}
}
