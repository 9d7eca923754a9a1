/*
 * Presents a Vector of SqlItem objects as one localized text row per item. setValues keeps a
 * reference to the caller's vector rather than a copy, so listeners are told of changes only when
 * the owner calls fireContentsChanged after editing that vector. Each row is filled from four
 * arguments: field name, table name, value text and column number.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.devkit.DevField;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class InsertModel extends AbstractListModel
{
	private Vector objects = null;

public InsertModel()
{
	super();
}
/**
 * Tells all listeners that the contents of this list has changed.
 */
public void fireContentsChanged()
{
	// Reports the range from 0 to the current size, so every row is repainted after any add,
	// delete or move.
	super.fireContentsChanged(this, 0, getSize());
}
/**
 * Get object at position
 */
public Object getElementAt(int index)
{
	SqlItem sqlItem = (SqlItem)objects.elementAt(index);	
	
	Object[] args = new Object[4];
	
	args[0] = sqlItem.getFieldName();
	args[1] = sqlItem.getTableName();
	// The first value found is shown, checked in this order: literal, variable, field. If none is
	// set the row shows NULL.
	if(sqlItem.literal_1 == null && sqlItem.var_1 == null && sqlItem.beeField_1 == null)
	{
		args[2] = "NULL";
		args[3] = new Integer(0);
	}else if(sqlItem.literal_1 != null)
	{
		args[2] = sqlItem.literal_1;
		args[3] = new Integer(0);
	}else if(sqlItem.var_1 != null)
	{
		args[2] = sqlItem.var_1;
		args[3] = new Integer(0);
	}else if(sqlItem.beeField_1 != null)
	{
		DevField devField = sqlItem.beeField_1;
		args[2] = devField.fieldDef.fldName;
		// The column number is shown only when one was chosen and ar1 is not 1; for example
		// columnNumber_1 3 with ar1 4 shows 3.
		if(sqlItem.columnNumber_1 == 0 || devField.fieldDef.ar1 == 1)
		{
			args[3] = new Integer(0);
		}else
		{
			args[3] = new Integer(sqlItem.columnNumber_1);
		}
	}
	
	return Client.bundle.getString("INSERT_LIST_INFO", args);	
}
/**
 * Get size of list
 */
public int getSize()
{
	if(objects != null)
	{
		return objects.size();
	}else
	{
		return 0;
	}
}
/**
 * Set objects
 */
public void setValues(Vector objects)
{
	this.objects = objects;
}
}
