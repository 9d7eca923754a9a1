package com.telnovik.devkit.form;

import java.io.Serializable;

/**
 * This object represents the index of a field type. This is needed to tell the current
 * field types index over the system's clipboard.
 */


public class FieldTypeIndex
implements Serializable
{
	/**
	 * The index into the list of field types.
	 */
	
	public int index;
	
	/**
	 * The index is a row of the palette's field type model. No range check is made here.
	 */
	public FieldTypeIndex (int index)
	{
		this.index = index;
	}
}
