/*
 * Holds the description of one table column and moves it to and from a BeeInputStream or
 * BeeOutputStream as a fixed sequence of primitives and strings. The stream constructor reads the
 * fields in exactly the order that write emits them. readFieldTabCol repeats that constructor for
 * a counted run of records, so adding or reordering a field means changing both methods together.
 * The copy constructor and clone are two ways to duplicate a record, and both copy every primitive
 * by value.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * FieldTabCol molecole.
 *
 * FLDID:		 h
 * AR1:			 i
 * COLNAM:		 s
 * COLSIZE:		 i	trailer (byte) size
 * COLCOLOR:	 i
 * SELECTABLE:	 b
 * WRITABLE:	 b
 * COLTYPE:		 h
 * COLCONV		 b
 * TZONE_CUR	 f
 * COLFORMAT	 s
 * COLPREC		 b
 * COLSCALE		 b
 * ALIGNMENT	 b
 * INVISIBLE	 b
 */

public class FieldTabCol implements Cloneable,Serializable {

	// members
	public	short		fldId       = 0;
	public	int			ar1		    = 1;
	public	String		colNam;
	public	int			colSize	    = 0;      // trailer (Byte) size
	public	int			colColor    = 0;
	public	byte		selectable  = 0;
	public	byte		writable    = 0;
	public	short		colType;
	public	byte		colConv; 
	public	String      tzone_cur	= "   ";
	public	String		colFormat;
	public	byte		colPrec; 
	public	byte		colScale; 
	public	byte		alignment; 
	public	byte		invisible; 
	
	// methods
	public FieldTabCol() {

		// Defaults are an empty name, precision 13, scale 3 and alignment 1. colFormat is left
		// null here, while the copy constructor takes whatever the source holds.
		colNam		= "";
		selectable	= 0;
		writable   	= 0;
		colType		= 0;
		colConv 	= 0;
		colPrec 	= 13; 
		colScale 	= 3; 
		alignment 	= 1; 
		invisible 	= 0; 

	}
	
	public FieldTabCol(FieldTabCol pClass) {

		fldId     	= pClass.fldId;
		ar1   		= pClass.ar1;
		colSize   	= pClass.colSize;
		colColor   	= pClass.colColor;
		selectable	= pClass.selectable;
		writable	= pClass.writable;
		colType 	= pClass.colType;
		colConv 	= pClass.colConv;
		tzone_cur 	= pClass.tzone_cur;
		colFormat 	= pClass.colFormat;
		colPrec 	= pClass.colPrec;
		colScale 	= pClass.colScale;
		alignment 	= pClass.alignment;
		invisible 	= pClass.invisible;

		// Only colNam gets a fresh String. colFormat and tzone_cur share the source references,
		// which is harmless because String is immutable.
		if (pClass.colNam != null) 
			this.colNam = new String(pClass.colNam);
		else
			this.colNam = null;

	}

	public Object clone() {

		Object lValue = null;
		try {
			// Object.clone makes a shallow field-by-field copy. The class implements Cloneable, so
			// the catch branch, which would return null, is not expected to run.
			lValue = super.clone();
		} catch (CloneNotSupportedException eCNotSup) {
			eCNotSup.printStackTrace();
		}
		return lValue;
	}

	public FieldTabCol(BeeInputStream pIs) throws IOException {
		this.fldId		= pIs.readShort();
		this.ar1		= pIs.readInt();
		this.colNam		= pIs.readString();
		this.colSize	= pIs.readInt();
		this.colColor	= pIs.readInt();
		this.selectable  = (byte)pIs.read();
		this.writable    = (byte)pIs.read();
		this.colType	= pIs.readShort();
		this.colConv	= (byte)pIs.read();
		// tzone_cur has no length prefix on read: exactly three chars are taken, matching the
		// three-space default.
		char[] aTzoneCurChar = new char[3];
		for (int aTzoneCurCharIndex=0;aTzoneCurCharIndex < aTzoneCurChar.length;aTzoneCurCharIndex++) {
			aTzoneCurChar[aTzoneCurCharIndex] = pIs.readChar();
		}
		this.tzone_cur	= new String(aTzoneCurChar);
		this.colFormat	= pIs.readString();
		this.colPrec	= (byte)pIs.read(); 
		this.colScale	= (byte)pIs.read(); 
		this.alignment	= (byte)pIs.read(); 
		this.invisible	= (byte)pIs.read(); 
	}

	public static FieldTabCol[] readFieldTabCol(short pSize,BeeInputStream pIs) throws IOException {
		// A negative count is rejected before allocation. Zero yields an empty array and reads
		// nothing from the stream, and the short type caps a run at 32767 records.
		if (pSize < 0)
			throw new IOException("invalid FieldTabCol count: " + pSize);
		FieldTabCol[] aFldTabCol = new FieldTabCol[pSize];
		for (int aFldTabColIndex=0;aFldTabColIndex < aFldTabCol.length;aFldTabColIndex++) {
			aFldTabCol[aFldTabColIndex] = new FieldTabCol(pIs);
		}
		return aFldTabCol;
	}

	public void write(BeeOutputStream pOs) throws IOException {
		pOs.writeShort(this.fldId);
		pOs.writeInt(this.ar1);
		pOs.writeString(this.colNam);
		pOs.writeInt(this.colSize);
		pOs.writeInt(this.colColor);
		pOs.write(this.selectable);
		pOs.write(this.writable);
		pOs.writeShort(this.colType);
		pOs.write(this.colConv);
		pOs.writeChars(this.tzone_cur);
		pOs.writeString(this.colFormat);
		pOs.write(this.colPrec);
		pOs.write(this.colScale);
		pOs.write(this.alignment);
		pOs.write(this.invisible);
	}
	
}
