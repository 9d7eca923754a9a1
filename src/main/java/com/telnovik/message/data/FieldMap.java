/*
 * Describes how one field's value is set: the receiving field with its two subscripts and name,
 * the from and to actions and fields, and a copy field given by type, id, subscripts, name, group
 * class and id, message number and server id. The stream constructor and write share one fixed
 * order of seventeen values, so the two must change together, and readFieldMap rebuilds a run of
 * entries whose count the caller supplies. The copy constructor and clone both give separate
 * copies, which suffices because every field is a primitive or an immutable String.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

public class FieldMap implements Cloneable, Definitions, Serializable
{
	public short	fldId		= ( short )0;			/* field that gets changed */
	/*
	 * following 2 are multidimensional subscripts for the receiving field
	 * meaning fldId.  ar1 is the outer index, ar2 is the index within ar1.
	 */
	public int		ar1			= 0;
	public int		ar2			= 0;
	public String	fieldName	= "";					/* name of field */
	/*
	 * from means the field that someone uses to get the value to copy into the
	 * field that gets changed, that field being a field of that sender, or any
	 * field in this message
	 */
	public byte		fromAct		= ( byte )0;
	public short	fromFld		= ( short )0;			/* from this field in the
														 * sender */
	public byte		toAct		= ( byte )0;
	public short	toFld		= ( short )0;			/* may be a developer
														 * defined fldId */
	public byte		copyFieldType		= ( byte )0;
	public short	copyFieldId			= ( short )0;	/* field that gets data */
	public int		copyar1				= 0;			/* subscripts for above */
	public int		copyar2				= 0;
	public String	copyFieldName		= "";
	public short	copyGroupClass		= ( short )0;
	public int		copyGroupId			= 0;
	public int		copyMsgNum			= 0;
	public long		copySrvId			= 0;
	
	
	public FieldMap()
	{
		// All four subscripts start at 1 here, while the field initializers give 0; the stream
		// constructor overwrites them with stored values.
		this.ar1 = 1;
		this.ar2 = 1;
		this.copyar1 = 1;
		this.copyar2 = 1;
	}
	
	/**
	 * Copies each of the seventeen fields in turn, with the same result as clone; f must be
	 * non-null.
	 */
	public FieldMap( FieldMap f )
	{
		this.fldId = f.fldId;
		this.ar1 = f.ar1;
		this.ar2 = f.ar2;
		this.fieldName = f.fieldName;
		this.fromAct = f.fromAct;
		this.fromFld = f.fromFld;
		this.toAct = f.toAct;
		this.toFld = f.toFld;
		this.copyFieldType = f.copyFieldType;
		this.copyFieldId = f.copyFieldId;
		this.copyar1 = f.copyar1;
		this.copyar2 = f.copyar2;
		this.copyFieldName = f.copyFieldName;
		this.copyGroupClass = f.copyGroupClass;
		this.copyGroupId = f.copyGroupId;
		this.copyMsgNum = f.copyMsgNum;
		this.copySrvId = f.copySrvId;
	}
	
	public FieldMap( BeeInputStream is ) throws IOException
	{
		// Reads the same widths and order that write emits: bytes for the action and type flags,
		// shorts for field ids and group class, ints for subscripts, group id and message number,
		// and a long for copySrvId.
		fldId = is.readShort();
		ar1 = is.readInt();
		ar2 = is.readInt();
		fieldName = is.readString();
		fromAct = ( byte )is.read();
		fromFld = is.readShort();
		toAct = ( byte )is.read();
		toFld = is.readShort();
		copyFieldType = ( byte )is.read();
		copyFieldId = is.readShort();
		copyar1 = is.readInt();
		copyar2 = is.readInt();
		copyFieldName = is.readString();
		copyGroupClass = is.readShort();
		copyGroupId = is.readInt();
		copyMsgNum = is.readInt();
		copySrvId = is.readLong();
	}
	
	public Object clone()
	{
		FieldMap obj = null;
		try
		{
			// Cannot fail because the class implements Cloneable, so the copy is always returned.
			obj = ( FieldMap )super.clone();
		}
		catch ( CloneNotSupportedException ce )
		{
			ce.printStackTrace();
		}
		return obj;
	}
	
	public void dump()
	{
		// Prints every field to standard output between start and end markers, quoting names and
		// the from and to values; nothing is returned or changed.
		System.out.println( "START Dump of FieldMap" );
		System.out.println( "fldId is " + this.fldId );
		System.out.println( "ar1 is " + this.ar1 );
		System.out.println( "ar2 is " + this.ar2 );
		System.out.println( "fieldName is '" + this.fieldName + "'" );
		System.out.println( "fromAct is '" + this.fromAct + "'" );
		System.out.println( "fromFld is '" + this.fromFld + "'" );
		System.out.println( "toAct is '" + this.toAct + "'" );
		System.out.println( "toFld is '" + this.toFld + "'" );
		System.out.println( "copyFieldType is " + this.copyFieldType );
		System.out.println( "copyFieldId is " + this.copyFieldId );
		System.out.println( "copyar1 is " + this.copyar1 );
		System.out.println( "copyar2 is " + this.copyar2 );
		System.out.println( "copyFieldName is '" + this.copyFieldName + "'" );
		System.out.println( "copyGroupClass is " + this.copyGroupClass );
		System.out.println( "copyGroupId is " + this.copyGroupId );
		System.out.println( "copyMsgNum is " + this.copyMsgNum );
		System.out.println( "copySrvId is " + this.copySrvId );
		System.out.println( "END Dump of FieldMap" );
	}
	
	public static FieldMap[] readFieldMap ( short maxFlds, BeeInputStream is ) 
	throws IOException 
	{
		// A negative count is rejected before allocating; zero returns an empty array without
		// touching the stream.
		if ( maxFlds < 0 )
		{
			throw new IOException( "Invalid field count " + maxFlds );
		}
		int i = 0;
		FieldMap[] fields = new FieldMap[maxFlds];	
		while ( i < maxFlds )
		{
			fields[i++] = new FieldMap ( is ); 
		}
		return fields;
	}
	
	public void write( BeeOutputStream os ) throws IOException
	{
		// Order and widths must match the stream constructor, or every later value on the stream
		// is misread.
		os.writeShort( this.fldId );
		os.writeInt( this.ar1 );
		os.writeInt( this.ar2 );
		os.writeString( this.fieldName );
		os.write( this.fromAct );
		os.writeShort( this.fromFld );
		os.write( this.toAct );
		os.writeShort( this.toFld );
		os.write( this.copyFieldType );
		os.writeShort( this.copyFieldId );
		os.writeInt( this.copyar1 );
		os.writeInt( this.copyar2 );
		os.writeString( this.copyFieldName );
		os.writeShort( this.copyGroupClass );
		os.writeInt( this.copyGroupId );
		os.writeInt( this.copyMsgNum );
		os.writeLong( this.copySrvId );
	}
}
