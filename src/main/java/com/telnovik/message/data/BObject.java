package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * BObject objects.
 */
public class BObject implements Serializable {
/*
 * Internal fields.
 */
/** Byte holding the state.
 * @serial */
	public byte state=0;
/** Byte holding the event.
 * @serial */
	public byte event=0;
/** What is selected if FieldData contains
 * an array.
 * @serial */
	public byte cellSelect=0;
/** 1 if this element is writable.
 * @serial */
	public byte writable=0;
/** 1 if the field event applied to this one.
 * @serial */
	public byte selected=1;
/** Type of the object,
 * FLDT_xxxx definitions.
 * @serial */
	public short fieldType=Definitions.FLDT_ALPHANUM;
/** Size of the object.
 * @serial */
	public long size=0;
/** Object that contains
 * the information.
 * @serial */
	public Object obj;

	/**
	 * Leaves obj null, which write() rejects with an IOException until obj is set.
	 */
	public BObject() {
		fieldType=Definitions.FLDT_ALPHANUM;
	}
/**
 * Constructor for an BObject containing
 * a integer. The size is set on 1.
 * @param i int
 */
	public BObject(int i) {
		fieldType=Definitions.FLDT_INT;
		size=1;
		obj=new Integer(i);
	}
/**
 * Constructor for a BObject containing
 * an ILMime.
 * @param mime <CODE>ILMime</CODE> object to use.
 * @param l size of the object.
 */
	public BObject(ILMime mime,long l) {
		fieldType=Definitions.FLDT_MIME;
		size=l;
		obj=mime;
	}
/**
 * Constructor used by a <CODE>BeeInputStream</CODE>
 * for interpreting the BObject.
 * @param in <CODE>BeeInputStream</CODE> used for reading.
 * @throws IOException
 */
	protected BObject(BeeInputStream in) throws IOException{
		// Wire layout, read in the same order write() emits it: five single bytes (state, event,
		// cellSelect, writable, selected), a short field type, a long size, then the value in the
		// form the type selects.
		int tempByte=0;
		state=(byte)in.read();
		event=(byte)in.read();
		cellSelect=(byte)in.read();
		writable=(byte)in.read();
		selected=(byte)in.read();
		fieldType=in.readShort();
		size=in.readLong();
		// Types 0 to 23, the text, date and time types, all carry their value as a string. An
		// unknown type stops reading with an IOException.
		if((fieldType>=0) && (fieldType<=23) )
			obj=in.readString();
		else if(fieldType==Definitions.FLDT_BOOL){
			// Any nonzero byte reads as true.
			tempByte=in.readByte();
			if(tempByte==0)
				obj=new Boolean(false);
			else
				obj=new Boolean(true);
		}
		else if(fieldType==Definitions.FLDT_BYTE)
			obj=new Byte(in.readByte());
		else if(fieldType==Definitions.FLDT_SHORT)
			obj=new Short(in.readShort());
		else if( (fieldType==Definitions.FLDT_INT)||
            (fieldType==Definitions.FLDT_I_YYMMDD)||
            (fieldType==Definitions.FLDT_I_YYYYMMDD) )
			obj=new Integer(in.readInt());
		else if(fieldType==Definitions.FLDT_FLOAT)
			obj=new Float(in.readFloat());
		else if(fieldType==Definitions.FLDT_DOUBLE)
			obj=new Double(in.readDouble());
		else if(fieldType==Definitions.FLDT_LONG)
			obj=new Long(in.readLong());
		else if(fieldType==Definitions.FLDT_MIME)
			obj=new ILMime(in,size);
		else
			throw new IOException("Unknown field type "+fieldType);
	}
/**
 * Constructor for an BObject containing
 * a string. The size is set on 1.
 * @param str String
 */
	public BObject(String str) {
		fieldType=Definitions.FLDT_ALPHANUM;
		size=1;
		obj=str;
	}
/**
 * Method for freeing the objects memory.
 */
	public void free(){
		// Only the value is dropped; the header fields keep their values.
		obj=null;
	}
/**
 * Returns an BObject array containing the given string.
 * @param str String to insert
 * @return BObject[] Array containing string.
 */
	public static BObject[] makeString(String str){
		BObject array[]={ new BObject(str) };
		return array;
	}
/**
 * Reads the given amount of objects
 * into a BObject[].
 * @param l Amount of objects to read.
 * @param in <CODE>BeeInputStream</CODE> to read from.
 * @return BObject[] containing the
 * objects read.
 * @throws IOException
 */
	public static BObject[] readObject(long l,BeeInputStream in) throws IOException{
		// The count must fit an int, the most an ArrayList can hold, and negative counts are
		// rejected. If any element fails, the IOException propagates and no partial array is
		// returned.
		if((l<0) || (l>Integer.MAX_VALUE))
			throw new IOException("Invalid object count "+l);
		ArrayList element=new ArrayList();
		for(long i=0;i<l;i++)
			element.add(new BObject (in));
		return (BObject[])element.toArray(new BObject[element.size()]);
	}
/**
 * Writes the object to the given
 * <CODE>BeeOutputStream</CODE>.
 * @param out <CODE>BeeOutputstream</CODE> to write to.
 * @throws IOException
 */
	public void write(BeeOutputStream out) throws IOException{
		// Must mirror the reading constructor field for field.
		out.write(state);
		out.write(event);
		out.write(cellSelect);
		out.write(writable);
		out.write(selected);
		out.writeShort(fieldType);
		out.writeLong(size);
		// The value form is chosen by the Java type of obj, not by fieldType, so the two must
		// agree for a reader to decode it. A null obj ends in the IOException below.
		if(obj instanceof String)
			out.writeString((String)obj);
		else if(obj instanceof Boolean) {
			// true is sent as 1 and false as 0, which the reader maps back.
			String str=((Boolean)obj).toString();
			if(str.equals("true"))
				out.writeByte(1);
			else
				out.writeByte(0);
		}
		else if(obj instanceof Byte)
			out.writeByte( ((Byte)obj).byteValue() );
		else if(obj instanceof Short)
			out.writeShort( ((Short)obj).shortValue() );
		else if(obj instanceof Integer)
			out.writeInt( ((Integer)obj).intValue() );
		else if(obj instanceof Float)
			out.writeFloat( ((Float)obj).floatValue() );
		else if(obj instanceof Double)
			out.writeDouble( ((Double)obj).doubleValue() );
		else if(obj instanceof Long)
			out.writeLong( ((Long)obj).longValue() );
		else if(obj instanceof ILMime)
			((ILMime)obj).write(out);
		else
			throw new IOException("Unknown BObject object type");
	}
}
