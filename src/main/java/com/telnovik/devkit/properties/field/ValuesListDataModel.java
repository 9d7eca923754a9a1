/*
 * A table model over a FieldVal array shows fldVal1 and, when both values are used, fldVal2 in a
 * second column, with headers taken from the labels it was given. The array is supplied through
 * setValues and may be null.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.message.data.FieldVal;

import javax.swing.table.AbstractTableModel;

public class ValuesListDataModel extends AbstractTableModel
{
	private FieldVal[] values;
	private boolean usesBothValues;
	private String firstLabel;
	private String secondLabel;

	public ValuesListDataModel(boolean usesBothValues, String firstLabel, String secondLabel)
	{
		this.usesBothValues = usesBothValues;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.values = null;
	}

	public void free()
	{
		this.values = null;
		this.firstLabel = null;
		this.secondLabel = null;
	}

	@Override
	public int getColumnCount()
	{
		// The column count follows the flag, which setUsesBothValues can change later.
		if(this.usesBothValues)
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public String getColumnName(int column)
	{
		// Any column other than 0 is treated as the second column.
		if(column == 0)
		{
			return this.firstLabel;
		}
		else
		{
			return this.secondLabel;
		}
	}

	@Override
	public int getRowCount()
	{
		// A null array counts as zero rows, so the model can be used before setValues is called.
		if(this.values != null)
		{
			return this.values.length;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		if(column == 0)
		{
			return this.values[row].fldVal1;
		}
		else
		{
			return this.values[row].fldVal2;
		}
	}

	public void setUsesBothValues(boolean newSetting)
	{
		this.usesBothValues = newSetting;
	}

	public void setValues(FieldVal[] newValues)
	{
		this.values = null;
		this.values = newValues;
	}
}
