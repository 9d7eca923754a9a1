/*
 * A shared, lazily created list renderer that shows a DatabaseItem's localized label and type
 * icon; free drops the instance, so the next getInstance builds a new one.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.gui.SimpleCellRenderer;

public class FieldRenderer extends SimpleCellRenderer {

	private FieldRenderer() {
	}

	private static FieldRenderer renderer = null;

	public static void free() {
		renderer = null;
	}

	public static FieldRenderer getInstance() {
		if (renderer == null) {
			renderer = new FieldRenderer();
		}
		return renderer;
	}

	public void userHook(Object value, int index) {

		if (value == null) {
			return;
		}

		DatabaseItem item = (DatabaseItem)value;
		setText(item.toString());
		setIcon(item.getIcon());
	}
}
