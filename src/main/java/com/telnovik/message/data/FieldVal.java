/*
 * Carries one value entry for a field: a field id, a sequence number and two strings. Its read and
 * write methods share one fixed order: short, short, string, string. readFieldVal builds a counted
 * array by running the stream constructor once per entry.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * FIELDVAL molecole
 *
 * FLDID	h
 * VALSEQ	h
 * FLDVAL1	s
 * FLDVAL2	s
 *
 */

final public class FieldVal implements Cloneable,Serializable {

	/**
	 * members
	 */
	public	short		fldId;
	public	short		valSeq;
	public	String		fldVal1;
	public	String		fldVal2;

	/**
	 * methods
	 */

	public FieldVal() {
		this.fldId		= 0;
		this.valSeq		= 0;
		this.fldVal1	= "";
		this.fldVal2	= "";
	}

	public FieldVal(FieldVal pClass) {
		this.fldId		= pClass.fldId;
		this.valSeq		= pClass.valSeq;

		// Strings get new instances. A null in the source stays null rather than becoming the
		// empty string that the default constructor uses.
		if (pClass.fldVal1 != null) 
			this.fldVal1 = new String(pClass.fldVal1);
		else
			this.fldVal1 = null;
		
		if (pClass.fldVal2 != null) 
			this.fldVal2 = new String(pClass.fldVal2);
		else
			this.fldVal2 = null;

	}


	public Object clone() {

		Object lValue = null;
		try {
			lValue = super.clone();
		} catch (CloneNotSupportedException eCNotSup) {
			eCNotSup.printStackTrace();
		}
		return lValue;
	}

	public FieldVal(BeeInputStream pIs) throws IOException {
		this.fldId		= pIs.readShort();
		this.valSeq		= pIs.readShort();
		this.fldVal1	= pIs.readString();
		this.fldVal2	= pIs.readString();
	}

	public static FieldVal[] readFieldVal(short pSize,BeeInputStream pIs) throws IOException {
		// Negative counts raise IOException, and a count of zero returns an empty array without
		// touching the stream.
		if (pSize < 0)
			throw new IOException("invalid FieldVal count: " + pSize);
		FieldVal[] aFieldVal = new FieldVal[pSize];
		for (int aFieldValIndex=0;aFieldValIndex < aFieldVal.length;aFieldValIndex++) {
			aFieldVal[aFieldValIndex] = new FieldVal(pIs);
		}
		return aFieldVal;
	}

	public void write(BeeOutputStream pOs) throws IOException {
		pOs.writeShort(this.fldId);
		pOs.writeShort(this.valSeq);
		pOs.writeString(this.fldVal1);
		pOs.writeString(this.fldVal2);
	}
}
