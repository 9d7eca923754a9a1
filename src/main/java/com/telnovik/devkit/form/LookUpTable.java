package com.telnovik.devkit.form;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * A lookup table for tag names and their representing values.
 */

public class LookUpTable
{
	private static final int NAME_INDEX  = 0;
	private static final int VALUE_INDEX = 1;
	/**
	 * Each row holds {name, value}.
	 */
	private Object[][] array;
	
	public LookUpTable (Object[][] array)
	{
		this.array = array;
	}

	public void free()
	{
		array = null;
	}

	/**
	 * @returns  the index of the list item matching value.
	 */
	
	public int getIndex (Object value)
	{
		// Linear scan; the first match wins and -1 means none. Every row must have a non-null
		// value.
		for (int i = 0; i < array.length; i++)
		{
			if (getValue (i).equals (value))
				return i;
		}
		return -1;
	}

	/**
	 * @returns a list model for combo boxes.
	 */
	
	public ComboBoxModel getModel()
	{
		// The model reads this table's array on every call, so it fails once free() has run.
		return new Model (this);
	}

	/**
	 * @returns  the name of the list item at index.
	 */
	
	public Object getName (int index)
	{
		return array[index][NAME_INDEX];
	}

	/**
	 * @returns  the value of the list item at index.
	 */

	public Object getValue (int index)
	{
		return array[index][VALUE_INDEX];
	}

	/**
	 * Model for an array of objects.
	 */

	private static class Model
	extends DefaultComboBoxModel
	{
		private final LookUpTable table;

		Model (LookUpTable table)
		{
			this.table = table;
		}

		/**
		 * @see javax.swing.DefaultListModel.get.
		 */

		public Object getElementAt (int index)
		{
			// The combo box shows names; the selected item is still kept by DefaultComboBoxModel.
			return table.array[index][NAME_INDEX];
		}

		/**
		 * @see javax.swing.DefaultListModel#size().
		 */

		public int getSize()
		{
			return table.array.length;
		}
	}
}
