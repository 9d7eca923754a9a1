/*
 * Represents one WHERE condition as public fields that callers fill in directly. The left side is
 * a DatabaseItem with an optional aggregate code. The operator and the andor value are plain ints.
 * Up to two right-hand operands each carry their own literal, DevField, column number and var
 * slot, and a Vector holds the list values. The copy constructor clones the item for editing: it
 * shares every referenced object but gives the copy its own Vector. The table and field getters
 * all read through field.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.DevField;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stelt een item voor uit de WHERE-clause van een SQL-query
 */
public class SqlItem implements Serializable
{
	// De operatoren
	public static final int OP_EQUALS           =  0;
	public static final int OP_NOT_EQUALS       =  1;
	public static final int OP_GREATER          =  2;
	public static final int OP_GREATER_EQUALS   =  3;
	public static final int OP_LOWER            =  4;
	public static final int OP_LOWER_EQUALS     =  5;
	public static final int OP_IN               =  6;
	public static final int OP_NOT_IN           =  7;
	public static final int OP_BEGINS           =  8;
	public static final int OP_NOT_BEGINS       =  9;
	public static final int OP_ENDS             = 10;
	public static final int OP_NOT_ENDS         = 11;
	public static final int OP_CONTAINS			= 12;
	public static final int OP_NOT_CONTAINS		= 13;
	public static final int OP_BETWEEN			= 14;
	public static final int OP_NOT_BETWEEN		= 15;
	/**
	 * The two LIKE codes are negative and fall outside the 0 to 15 range used by the other
	 * operators, so a range check on 0..15 does not cover them.
	 */
	public static final int OP_LIKE				= -10;
	public static final int OP_NOT_LIKE			= -20;
	
	public static final int NO_FUNCTION         = 0;
	public static final int SUM                 = 1;
	public static final int COUNT               = 2;
	public static final int AVERAGE             = 3;
	public static final int MAXIMUM             = 4;
	public static final int MINIMUM             = 5;

	public DatabaseItem field     = null; // database-veld op left-hand side
	public int          function  = NO_FUNCTION;    // functie
	public int			andor	  = 0;
	/**
	 * The default of -1 matches none of the OP_ constants, so an item built with the no-argument
	 * constructor has no operator yet.
	 */
	public int          operator  = -1;

	public String       literal_1 = null;
	public DevField     beeField_1= null;
	public int          columnNumber_1 = 0;
	public String       var_1     = null; // string-constante of veld op rechterkant

	public DatabaseItem dbField_1 = null; // database-veld op rechterkant

	public String       literal_2 = null; 
	public DevField     beeField_2= null;
	public int          columnNumber_2 = 0;
	public String       var_2     = null; // string-constante of veld op rechterkant

	/**
	 * Holds the values of an IN-style list. The copy constructor rebuilds it element by element.
	 */
	public Vector       in        = new Vector();

	public int  order = 0;

	public SqlItem()
	{ }

	public SqlItem(SqlItem copy)
	{
		this.field      = copy.field;
		this.function   = copy.function;
		this.andor		= copy.andor;
		this.operator   = copy.operator;

		this.literal_1  = copy.literal_1;
		this.beeField_1 = copy.beeField_1;
		this.columnNumber_1 = copy.columnNumber_1;
		this.var_1      = copy.var_1;

		this.dbField_1  = copy.dbField_1;

		this.literal_2  = copy.literal_2;
		this.beeField_2 = copy.beeField_2;
		this.columnNumber_2 = copy.columnNumber_2;
		this.var_2      = copy.var_2;

		// A fresh Vector means that adding or removing entries on the copy leaves the original's
		// list untouched. The elements themselves are still shared with the original.
		this.in         = new Vector(copy.in.size());
		for (int i = 0; i < copy.in.size(); i++)
			this.in.add(i, copy.in.elementAt(i));

		this.order      = copy.order;
	}

	public void dump()
	{
	}

	public int getFieldGroup()
	{
		// field starts as null, so this getter and the three below throw NullPointerException
		// until field has been assigned.
		return field.getGroup();
	}

	public String getFieldName()
	{
		return field.field_name;
	}

	public int getFieldType()
	{
		return field.getType();
	}

	public String getTableName()
	{
		return field.table_name;
	}
}
