/*
 * Holds one action record of a message definition: numeric settings, a fixed 20-entry dbMap of
 * field ids, and three strings, one of which is a script. Records travel as a flat binary layout.
 * The stream constructor reads that layout in the same order write() emits it, and readMsgAct
 * builds arrays of records from a count. The copy constructor gives the copy its own dbMap array,
 * while clone() and setTo leave the target sharing dbMap with its source, so a later change to
 * that array shows in both.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

public class MsgAct implements Cloneable, Serializable
{
   public short fldId;
   public short actSeq;
   public short minRows;
   public int maxRows;
   public byte concurrency;
   public byte minCancel;
   public byte forAllRows;
   public byte addToData;
   public short selectField;
   /**
    * Exactly dbMap.length shorts are read and written, so this array must keep length 20 on both
    * sides of the stream or every value after it shifts.
    */
   public short dbMap[] = new short[20];
   public String dbName = "";
   public byte actType = 0;
   public String actDesc = "";
   public String actScript = "";

   public MsgAct()
   {
   }

   /**
    * Copies into a fresh dbMap sized to the source's and gives each non-null string a new String;
    * a null string stays null.
    */
   public MsgAct(MsgAct src)
   {
      fldId = src.fldId;
      actSeq = src.actSeq;
      minRows = src.minRows;
      maxRows = src.maxRows;
      concurrency = src.concurrency;
      minCancel = src.minCancel;
      forAllRows = src.forAllRows;
      addToData = src.addToData;
      selectField = src.selectField;
      dbMap = new short[src.dbMap.length];
      for (int loopCnt = 0; loopCnt < src.dbMap.length; loopCnt++)
         dbMap[loopCnt] = src.dbMap[loopCnt];
      if (src.dbName != null)
         dbName = new String(src.dbName);
      else
         dbName = null;
      actType = src.actType;
      if (src.actDesc != null)
         actDesc = new String(src.actDesc);
      else
         actDesc = null;
      if (src.actScript != null)
         actScript = new String(src.actScript);
      else
         actScript = null;
   }

   /**
    * Fills the 20 slots already allocated by the dbMap initializer, reading in the exact order
    * write() emits.
    */
   public MsgAct(BeeInputStream in) throws IOException
   {
      fldId = in.readShort();
      actSeq = in.readShort();
      minRows = in.readShort();
      maxRows = in.readInt();
      concurrency = (byte)in.read();
      minCancel = (byte)in.read();
      forAllRows = (byte)in.read();
      addToData = (byte)in.read();
      selectField = in.readShort();
      for (int loopCnt = 0; loopCnt < dbMap.length; )
         dbMap[loopCnt++] = in.readShort();
      dbName = in.readString();
      actType = (byte)in.read();
      actDesc = in.readString();
      actScript = in.readString();
   }

   /**
    * Returns false only for an ACT_SCRIPT action whose script has a newline-separated line
    * starting with one of the listed commands; any other action type, or an empty script, gives
    * true. For example "X 1\nSLEEP 5" fails on its second line, while " SLEEP 5" with a leading
    * space passes, because startsWith checks from the first character.
    */
   public boolean allowedOnPostClose()
   {
      boolean isValid = true;

      if (actType == Definitions.ACT_SCRIPT)
      {
         StringTokenizer st = new StringTokenizer(actScript, "\n");
         String line = null;
         while (st.hasMoreTokens())
         {
            line = st.nextToken();
            if ((line.startsWith("SLEEP ")) || (line.startsWith("WAITFORBEES")) || (line.startsWith("CALLBEE ")) ||
                (line.startsWith("CALLBEESEQ ")) || (line.startsWith("CALLGROUP ")) || (line.startsWith("CALLSYSTEM ")) ||
                (line.startsWith("SENDXCHG ")))
            {
               isValid = false;
               break;
            }
         }
      }
      return isValid;
   }

   public Object clone()
   {
      Object o = null;
      try
      {
         o = super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         e.printStackTrace();
      }
      return (o);
   }

   public void dump()
   {
      System.out.println("START dump of MsgAct");
      System.out.println("actScript = '" + actScript + "'");
      System.out.println("minRows = " + minRows);
      System.out.println("maxRows = " + maxRows);
      System.out.println("minCancel = " + minCancel);
      System.out.println("END dump of MsgAct");
   }

   /**
    * Reads count records back to back; a negative count is rejected, and zero yields an empty
    * array.
    */
   public static MsgAct[] readMsgAct(short count, BeeInputStream in) throws IOException
   {
      if (count < 0)
         throw new IOException("Invalid MsgAct count " + count);
      MsgAct[] result = new MsgAct[count];
      for (int loopCnt = 0; loopCnt < count; )
         result[loopCnt++] = new MsgAct(in);
      return result;
   }

   /**
    * True when fldId is the selectField or appears anywhere in dbMap. Slots left at their initial
    * zero mean that asking about id 0 matches any action that still has such a slot.
    */
   public boolean referencesField(short fldId)
   {
      boolean found = false;

      if (selectField == fldId)
         found = true;
      else
         for (int loopCnt = 0; loopCnt < dbMap.length; loopCnt++)
         if (dbMap[loopCnt] == fldId)
         {
            found = true;
            break;
         }

      return found;
   }

   /**
    * Copies every field by reference, including the dbMap array itself, unlike the copy
    * constructor.
    */
   public void setTo(MsgAct obj)
   {
      fldId = obj.fldId;
      actSeq = obj.actSeq;
      minRows = obj.minRows;
      maxRows = obj.maxRows;
      concurrency = obj.concurrency;
      minCancel = obj.minCancel;
      forAllRows = obj.forAllRows;
      addToData = obj.addToData;
      selectField = obj.selectField;
      dbMap = obj.dbMap;
      dbName = obj.dbName;
      actType = obj.actType;
      actDesc = obj.actDesc;
      actScript = obj.actScript;
   }

   /**
    * Order must mirror the stream constructor; each byte field goes out as a single byte.
    */
   public void write(BeeOutputStream out) throws IOException
   {
      out.writeShort(fldId);
      out.writeShort(actSeq);
      out.writeShort(minRows);
      out.writeInt(maxRows);
      out.write(concurrency);
      out.write(minCancel);
      out.write(forAllRows);
      out.write(addToData);
      out.writeShort(selectField);
      for (int loopCnt = 0; loopCnt < dbMap.length; loopCnt++)
         out.writeShort(dbMap[loopCnt]);
      out.writeString(dbName);
      out.write(actType);
      out.writeString(actDesc);
      out.writeString(actScript);
   }
}
