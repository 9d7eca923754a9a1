/*
 * Holds one field's runtime value: a header of id, state, two array sizes, visibility and type,
 * followed by an array of BObject elements. The stream constructor and write use the same order of
 * values, so readFieldData can rebuild a run of values that were written one after another.
 * addElement grows the element array one entry at a time, and selectElement keeps a single element
 * flagged through each element's selected value.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

public class FieldData implements Serializable 
{
	public short			fldId		= ( short )0;	/* Corresponds to the same Field ID
													 * in FieldDef
													 */
	public byte				state		= ( byte )0;
	public int				ar1			= 0;	/* How many elements */
	public int				ar2			= 0;	/* greater than 1 if 2d array */
	public byte				visibility	= ( byte )0;
	public short			fldType		= ( short )0;
	public BObject[]		elem;
	

	public FieldData()
	{
		state = ( byte )1;
	}	/* FieldData */
	
	public FieldData ( BeeInputStream is ) throws IOException 
	{
		fldId = is.readShort();
		state = (byte)is.read();
		ar1 = is.readInt();
		ar2 = is.readInt();
		visibility= (byte)is.read();
		fldType = is.readShort();
		// The element count is read as a long and handed to BObject.readObject with the stream,
		// matching the long count that write stores before the elements.
		elem = BObject.readObject ( is.readLong(), is ); 
	}
	
	public FieldData( String p ) 
	{
		this();
		elem = BObject.makeString(p);
	}

	/* Here we create a SINGLE dimensional array */
	public void addElement ( Object obj )
	{
		if ( this.elem == null )
		{
			this.elem = new BObject[1];
			// obj must be a byte array, or the cast throws ClassCastException; the bytes and their
			// length are wrapped in an ILMime inside a new BObject.
			this.elem[0] = new BObject ( new ILMime ( ( byte[] )obj ), ( ( byte[] )obj ).length );
		}
		else
		{
			// Each call copies into an array one slot longer; with 2 elements, a third call
			// allocates 3 slots, copies 2 and fills index 2.
			int i = this.elem.length;
			BObject[] tmp = this.elem;
			this.elem = new BObject[i + 1];
			System.arraycopy ( tmp, 0, this.elem, 0, i );	
			this.elem[i] = new BObject ( new ILMime ( ( byte[] )obj ), ( ( byte[] )obj ).length );
		}
	}
	
	public void free()
	{
		int i;
		for ( i = 0; i < elem.length; i++ )
		{
			this.elem[i].free();
		}
		this.elem = null;
	}

	public String getMessage()
	{
		String msg = "";
		for (int i=0; i<this.elem.length; i++)
		{
			// Each element's obj must be a String; every element is followed by a newline, so
			// elements "a" and "b" give "a\nb\n".
			msg = msg + (String)this.elem[i].obj + "\n";
		}
		return msg;
	}
	
	
	public static FieldData[] readFieldData ( short maxFlds, BeeInputStream is ) 
	throws IOException 
	{
		if ( maxFlds < 0 )
		{
			throw new IOException( "Invalid field count " + maxFlds );
		}
		int i = 0;
		FieldData[] fieldData = new FieldData[maxFlds];	
		while ( i < maxFlds )
		{
			fieldData[i++] = new FieldData ( is );
		}
		return fieldData;
	}

	public void resetSelections()
	{
		for ( int c = elem.length; c-- > 0; )
		{
			elem[c].selected = 0;
		}
	}

	/**
	 * Scans up to ar2 entries for the first selected one, stepping by ar1 when ar1 > 1. For example,
	 * ar1 = 2 and ar2 = 3 checks indexes 0, 2 and 4.
	 */
	public void selectElement ( int row )
	{
		int currentSelection = -1;
		int index = 0;
		for ( int c = 0; c < ar2; c++ )
		{
			if ( elem[index].selected == 1 )
			{
				currentSelection = index;
				break;
			}
			if ( ar1 > 1 )
			{
				index += ar1;
			}
			else
			{
				index++;
			}
		}
		// Selection changes only for a row inside the array that differs from the first selected
		// entry found above; all flags are then cleared, that row is set to 1 and state returns to
		// 1.
		if ( ( row >= 0 )
				&& ( row < elem.length )
				&& ( currentSelection != row ) )
		{
				resetSelections();
				elem[row].selected = 1;
				state = ( byte )1;
		}
	}

	public String toString () 
	{
		return "[class FieldData] fldId " + this.fldId + "\n" +
		"[class FieldData] state " + this.state + "\n" +
		"[class FieldData] ar1 " + this.ar1 + "\n" +
		"[class FieldData] ar2 " + this.ar2 + "\n" +
		"[class FieldData] visibility " + this.visibility + "\n" +
		"[class FieldData] fldType " + this.fldType + "\n" +
		"[class FieldData] elem " + this.elem.toString() + "\n";
	}

	public void write ( BeeOutputStream os ) throws IOException 
	{
		os.writeShort( fldId );
		os.write ( state );
		os.writeInt ( ar1 );
		os.writeInt ( ar2 );
		os.write (visibility);
		os.writeShort ( fldType );
		// The count goes out as a long, as the stream constructor expects.
		os.writeLong(elem.length);
		int i=0;
		while (i < elem.length ) 
		{
			elem[i++].write ( os );
		}
	}
}	/* FieldData */
