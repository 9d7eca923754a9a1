/*
 * Holds one column's metadata as received from the server, all as strings, and derives from the
 * numeric type code an internal type constant, a numeric or character group and an icon. Both
 * filled constructors call showType, so those values are ready at once; the no-argument
 * constructor leaves type and group at 0 and icon null until showType is called. The int getters
 * parse the stored strings and return 0 for text that does not parse, including null. toSqlString
 * gives the qualified column reference, and toString gives the localized label shown in lists.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.util.Resources;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class DatabaseItem implements Serializable {

	public DatabaseItem() {
		table_name  = null;
		field_name  = null;
		typeNumber  = null;
		typeText    = null;
		length      = null;
		decimal     = null;
		key         = null;
	}

	public DatabaseItem(
		final String table_name,
		final String field_name,
		final String typeNumber,
		final String typeText,
		final String length,
		final String decimal
	) {
		this.table_name = table_name;
		this.field_name = field_name;
		this.typeNumber = typeNumber;
		this.typeText   = typeText;
		this.length     = length;
		this.decimal    = decimal;
		// The six-argument form has no key column and stores "0", so getKey returns 0.
		this.key        = "0";

		// Set type
		showType();
	}

	public DatabaseItem(
		final String table_name,
		final String field_name,
		final String typeNumber,
		final String typeText,
		final String length,
		final String decimal,
		final String key
	) {
		this.table_name = table_name;
		this.field_name = field_name;
		this.typeNumber = typeNumber;
		this.typeText   = typeText;
		this.length     = length;
		this.decimal    = decimal;
		this.key        = key;

		// Set type
		showType();
	}

	// Type
	public static final int BOOL   = 1;
	public static final int BPCHAR = 2;
	public static final int DATE   = 3;
	public static final int NUMERIC = 4;
	public static final int FLOAT4  = 5;
	public static final int FLOAT8  = 6;
	public static final int INT1    = 7;
	public static final int INT2    = 8;
	public static final int INT4    = 9;
	public static final int INT8    = 10;
	public static final int TEXT    = 11;
	public static final int TIME    = 12;
	public static final int VARCHAR = 13;
	public static final int BINARY  = 14;
	public static final int DECIMAL = 15;
	public static final int TIMESTP = 16;

	/**
	 * 0 is not one of the type constants, so it marks an item whose showType has not run.
	 */
	private int type = 0;

	public int getType() {
		return type;
	}

	public int getTypeNumber() {
		try {
			return Integer.parseInt(typeNumber);
		}
		catch (NumberFormatException e) {
			System.out.println("Exception in getTypeNumber "+e);
			return 0;
		}

	}

	// Group
	public static final int NUMERIC_GROUP   = 1;
	public static final int CHARACTER_GROUP = 2;

	/**
	 * Groups separate numbers from text-like values: dates and times fall in CHARACTER_GROUP,
	 * while binaries fall in NUMERIC_GROUP.
	 */
	private int group = 0;

	public int getGroup() {
		return group;
	}

	// Icons
	public static ImageIcon boolIcon    = new ImageIcon(Resources.getImage("sql_bool_field"));
	/**
	 * All icons are loaded once when the class initialises and are shared by every item; timeIcon
	 * serves both TIME and TIMESTAMP.
	 */
	public static ImageIcon charIcon    = new ImageIcon(Resources.getImage("sql_char_field"));
	public static ImageIcon dateIcon    = new ImageIcon(Resources.getImage("sql_date_field"));
	public static ImageIcon float4Icon  = new ImageIcon(Resources.getImage("sql_flt4_field"));
	public static ImageIcon float8Icon  = new ImageIcon(Resources.getImage("sql_flt8_field"));
	public static ImageIcon int1Icon    = new ImageIcon(Resources.getImage("sql_int1_field"));
	public static ImageIcon int2Icon    = new ImageIcon(Resources.getImage("sql_int2_field"));
	public static ImageIcon int4Icon    = new ImageIcon(Resources.getImage("sql_int4_field"));
	public static ImageIcon int8Icon    = new ImageIcon(Resources.getImage("sql_int8_field"));
	public static ImageIcon numericIcon = new ImageIcon(Resources.getImage("sql_numeric_field"));
	public static ImageIcon textIcon    = new ImageIcon(Resources.getImage("sql_text_field"));
	public static ImageIcon timeIcon    = new ImageIcon(Resources.getImage("sql_time_field")); // also for timestamp
	public static ImageIcon varcharIcon = new ImageIcon(Resources.getImage("sql_varchar_field"));
	public static ImageIcon binaryIcon  = new ImageIcon(Resources.getImage("sql_binary_field"));
	public static ImageIcon decimalIcon = new ImageIcon(Resources.getImage("sql_decimal_field"));
	public static ImageIcon unknownIcon = new ImageIcon(Resources.getImage("sql_unknown_field"));

	private ImageIcon icon;

	public ImageIcon getIcon() {
		return icon;
	}

	public int getDecimal() {
		try {
			return Integer.parseInt(decimal);
		}
		catch (NumberFormatException e) {
			System.out.println("Exception in getDecimal "+e);
			return 0;
		}
	}

	public int getKey() {
		try {
			return Integer.parseInt(key);
		}
		catch (NumberFormatException e) {
			System.out.println("Exception in getKey "+e);
			return 0;
		}
	}

	public int getLength() {
		try {
			return Integer.parseInt(length);
		}
		catch (NumberFormatException e) {
			System.out.println("Exception in getLength "+e);
			return 0;
		}
	}

	public String getTypeText() {
		return typeText;
	}

	public void showType() {

		try {
			// Several codes share one result; e.g. 6 and 7 both give FLOAT4, and -10, -9, -8, -1
			// and 12 all give VARCHAR.
			int nr = Integer.parseInt(typeNumber);

			if (
				nr == -10 || // WLONGVARCHAR
				nr == -9 || // WVARCHAR
				nr == -8 // WCHAR
			) {
				// VARCHAR
				type = VARCHAR;
				group = CHARACTER_GROUP;
				icon = varcharIcon;
			}
			else if (nr == -7) {
				// BIT
				type = BOOL;
				group = NUMERIC_GROUP;
				icon = boolIcon;
			}
			else if (nr == -6) {
				// TINYINT
				type = INT1;
				group = NUMERIC_GROUP;
				icon = int1Icon;
			}
			else if (nr == -5) {
				// BIGINT
				type = INT8;
				group = NUMERIC_GROUP;
				icon = int8Icon;
			}
			else if (
				nr == -4 || // LONGVARBINARY
				nr == -3 || // VARBINARY
				nr == -2 // BINARY
			) {
				// BINARY
				type = BINARY;
				group = NUMERIC_GROUP;
				icon = binaryIcon;
			}
			else if (nr == -1) {
				// LONGVARCHAR
				type = VARCHAR;
				group = CHARACTER_GROUP;
				icon = varcharIcon;
			}
			else if (nr == 1) {
				// CHAR
				type = BPCHAR;
				group = CHARACTER_GROUP;
				icon = charIcon;
			}
			else if (nr == 2) {
				// NUMERIC
				type = NUMERIC;
				group = NUMERIC_GROUP;
				icon = numericIcon;
			}
			else if (nr == 3) {
				// DECIMAL
				type = DECIMAL;
				group = NUMERIC_GROUP;
				icon = decimalIcon;
			}
			else if (nr == 4) {
				// INTEGER
				type = INT4;
				group = NUMERIC_GROUP;
				icon = int4Icon;
			}
			else if (nr == 5) {
				// SMALLINT
				type = INT2;
				group = NUMERIC_GROUP;
				icon = int2Icon;
			}
			else if (nr == 6) {
				// FLOAT
				type = FLOAT4;
				group = NUMERIC_GROUP;
				icon = float4Icon;
			}
			else if (nr == 7) {
				// REAL
				type = FLOAT4;
				group = NUMERIC_GROUP;
				icon = float4Icon;
			}
			else if (nr == 8) {
				// DOUBLE
				type = FLOAT8;
				group = NUMERIC_GROUP;
				icon = float8Icon;
			}
			else if (nr == 9) {
				// DATE
				type = DATE;
				group = CHARACTER_GROUP;
				icon = dateIcon;
			}
			else if (nr == 10) {
				// TIME
				type = TIME;
				group = CHARACTER_GROUP;
				icon = timeIcon;
			}
			else if (nr == 11) {
				// TIMESTAMP
				type = TIMESTP;
				group = CHARACTER_GROUP;
				icon = timeIcon;
			}
			else if (nr == 12) {
				// VARCHAR
				type = VARCHAR;
				group = CHARACTER_GROUP;
				icon = varcharIcon;
			}
			else {
				// Unknown
				type = VARCHAR;
				// Any code not listed, such as 99, still gets VARCHAR and CHARACTER_GROUP but uses
				// unknownIcon, so the item stays usable while looking distinct in the list.
				group = CHARACTER_GROUP;
				icon = unknownIcon;
			}
		}
		catch (NumberFormatException e) {
			// Unknown
			type = VARCHAR;
			group = CHARACTER_GROUP;
			icon = unknownIcon;
			// A null or non-numeric typeNumber lands here with the same fallback as an unknown
			// code.
			System.out.println("Exception in showType "+e);
		}
	}

	/**
	 * These fields are public and mutable; changing typeNumber afterwards does not update type,
	 * group or icon until showType runs again.
	 */
	public String table_name;
	public String field_name;
	public String typeNumber;
	public String typeText;
	public String length;
	public String decimal;
	public String key;

	/**
	 * e.g. table_name "orders" and field_name "id" give "orders.id".
	 */
	public String toSqlString() {
		return (table_name +"."+ field_name);
	}	

	public String toString() {
		// The field name is argument 0 and the table name argument 1 of the FIELD_FROM_TABLE
		// pattern; FieldRenderer displays this text.
		return Client.bundle.getString("FIELD_FROM_TABLE", new Object[] { field_name, table_name });
	}
}
