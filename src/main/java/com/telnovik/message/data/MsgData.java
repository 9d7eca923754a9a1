/*
 * Holds one message instance: a few header-like numbers and an array of FieldData entries that the
 * helpers replace or grow. The stream constructor and write() share one layout, with the field
 * count sent as a short ahead of the entries, and the constructor closes the stream after reading.
 * makeField, makeElements and setMime each replace the whole array with a single entry, and
 * getMime reads back the entry setMime stores. free() nulls the array, so it has to be rebuilt
 * before the message is written or passed to updateField.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The physical implementation of the message.
 */
public class MsgData implements Cloneable, Definitions, Serializable
{
   /**
    * The state in which the message was received.
    */
   public byte state = 0;

   public short fldId = 0;
   public int ar1;
   public int ar2;
   public short msgSeq;
   public FieldData fieldData[];

   /**
    * Create a new MsgData object with no fields.
    */
   public MsgData()
   {
      fieldData = new FieldData[0];
   }

   /**
    * Create a new MsgData object by reading its content from a stream, then close the stream.
    */
   public MsgData(BeeInputStream in) throws IOException
   {
      state = (byte)in.read();
      fldId = in.readShort();
      ar1 = in.readInt();
      ar2 = in.readInt();
      msgSeq = in.readShort();
      fieldData = FieldData.readFieldData(in.readShort(), in);
      in.close();
   }

   /**
    * Grows the array by one and appends field, then sets ar1 to the new count and ar2 to 1. For
    * example, two existing fields give three entries and ar1 = 3. A null array is treated as
    * empty.
    */
   public void addField(FieldData field)
   {
      if (fieldData == null)
         fieldData = new FieldData[0];

      int fieldDataLength = fieldData.length;
      FieldData saveFieldData[] = fieldData;
      fieldData = new FieldData[fieldDataLength + 1];
      System.arraycopy(saveFieldData, 0, fieldData, 0, fieldDataLength);
      fieldData[fieldDataLength] = field;
      ar1 = fieldData.length;
      ar2 = 1;
   }

   /**
    * The copy keeps state, fldId, ar1, ar2 and msgSeq but gets an empty field array, so it shares
    * no FieldData with the original.
    */
   public Object clone()
   {
      MsgData o = null;
      try
      {
         o = (MsgData)super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         e.printStackTrace();
      }
      o.fieldData = new FieldData[0];
      return (o);
   }

   public void free()
   {
      if (fieldData != null)
      {
         int fieldDataLength = fieldData.length;
         for (int loopCnt = 0; loopCnt < fieldDataLength;)
            fieldData[loopCnt++].free();
         fieldData = null;
      }
   }

   /**
    * Assumes the layout setMime builds: the first element of the first field holds an ILMime.
    */
   public ILMime getMime()
   {
      return (ILMime)fieldData[0].elem[0].obj;
   }

   /**
    * Wraps each string in its own BObject inside one field, with ar1 = 1 and ar2 equal to the
    * string count; an empty array gives a field with no elements.
    */
   public void makeElements(String[] elems)
   {
      FieldData fd;

      fieldData = new FieldData[1];

      fd = new FieldData();
      fd.ar1 = 1;
      fd.ar2 = elems.length;
      fd.elem = new BObject[fd.ar2];
      for (int loopCnt = 0; loopCnt < fd.ar2; loopCnt++)
      {
         fd.elem[loopCnt] = new BObject();
         fd.elem[loopCnt].obj = elems[loopCnt];
      }
      fieldData[0] = fd;
   }

   public void makeField(String text)
   {
      fieldData = new FieldData[1];
      FieldData fieldDataElement = new FieldData(text);
      fieldData[0] = fieldDataElement;
   }

   /**
    * Stores mime and length in one BObject of a single FLDT_MIME field, the shape getMime expects.
    */
   public void setMime(ILMime mime, long length)
   {
      FieldData fd;

      fieldData = new FieldData[1];

      fd = new FieldData();
      fd.ar1 = 1;
      fd.ar2 = 1;
      fd.fldType = FLDT_MIME;
      fd.elem = new BObject[1];
      fd.elem[0] = new BObject(mime, length);
      fieldData[0] = fd;
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();
      String NEW_LINE = "\n";

      result.append("[class MsgData] state " + this.state + NEW_LINE);
      result.append("[class MsgData] fldId " + this.fldId + NEW_LINE);
      result.append("[class MsgData] ar1 " + this.ar1 + NEW_LINE);
      result.append("[class MsgData] ar2 " + this.ar2 + NEW_LINE);
      result.append("[class MsgData] msgSeq " + this.msgSeq + NEW_LINE);
      // Concatenating the array prints its identity string, not its elements.
      result.append("[class MsgData] fieldData " + this.fieldData + NEW_LINE);

      return result.toString();
   }

   /**
    * Replaces every entry whose fldId matches with field itself and clears its state to 0, which
    * also changes the caller's object. No match leaves the array untouched and appends nothing.
    */
   public void updateField(FieldData field)
   {
      int fieldDataLength = fieldData.length;
      for (int loopCnt = 0; loopCnt < fieldDataLength; loopCnt++)
      {
         if (fieldData[loopCnt].fldId == field.fldId)
         {
            fieldData[loopCnt] = field;
            fieldData[loopCnt].state = 0;
         }
      }
   }

   /**
    * Write the message to a stream.
    */
   public void write(BeeOutputStream out) throws IOException
   {
      out.write(state);
      out.writeShort(fldId);
      out.writeInt(ar1);
      out.writeInt(ar2);
      out.writeShort(msgSeq);
      // The count goes out as a short to match the constructor's readShort, so the array size has
      // to fit in a short to be read back.
      out.writeShort(fieldData.length);
      for (int loopCnt = 0; loopCnt < fieldData.length;)
         fieldData[loopCnt++].write(out);
   }
}
