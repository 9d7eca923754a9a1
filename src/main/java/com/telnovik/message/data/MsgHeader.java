/*
 * Carries the routing and version header of a message. It holds six single-byte version numbers,
 * flags, priority and a timestamp, plus, for both receiver and sender, an id, an address string,
 * two byte flags and a long address, and one more long address. The stream constructor and write()
 * use one fixed order, so any new field has to be added at the same place in both. The
 * six-argument constructor fills only the ids, addresses, priority and flags and leaves the rest
 * at their defaults. toString prints one labelled line per field.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

public class MsgHeader implements Cloneable, Serializable
{
   public byte defMajor = 1;
   public byte defMinor = 0;
   public byte bhMajor = 0;
   public byte bhMinor = 0;
   public byte bcMajor = 0;
   public byte bcMinor = 1;
   public short flags = 0;
   public byte priority = 0;
   /**
    * Set from the system clock, in milliseconds since the epoch, whenever a header is created,
    * including by the six-argument constructor. The stream constructor then overwrites it with the
    * value that was sent.
    */
   public long timestamp = System.currentTimeMillis();
   public String recvId = "";
   public String recvAddr = "";
   public byte recvAddrType = 0;
   public byte recvAddrFixed = 0;
   public long recvHiveAddr = 0;
   public String sendId = "";
   public String sendAddr = "";
   public byte sendAddrType = 0;
   public byte sendAddrFixed = 0;
   public long sendHiveAddr = 0;
   public long vpbAddr = 0;

   public MsgHeader()
   {
   }

   /**
    * Narrows each single-byte value from read(), and reads shorts, longs and strings with their
    * own readers, in the exact order write() emits them.
    */
   public MsgHeader(BeeInputStream in) throws IOException
   {
      this.defMajor = (byte)in.read();
      this.defMinor = (byte)in.read();
      this.bhMajor = (byte)in.read();
      this.bhMinor = (byte)in.read();
      this.bcMajor = (byte)in.read();
      this.bcMinor = (byte)in.read();
      this.flags = in.readShort();
      this.priority = (byte)in.read();
      this.timestamp = in.readLong();
      this.recvId = in.readString();
      this.recvAddr = in.readString();
      this.recvAddrType = (byte)in.read();
      this.recvAddrFixed = (byte)in.read();
      this.recvHiveAddr = in.readLong();
      this.sendId = in.readString();
      this.sendAddr = in.readString();
      this.sendAddrType = (byte)in.read();
      this.sendAddrFixed = (byte)in.read();
      this.sendHiveAddr = in.readLong();
      this.vpbAddr = in.readLong();
   }

   /**
    * Sets the two ids and addresses, priority and flags. The address types, fixed flags and long
    * addresses stay 0, and the version bytes keep their field defaults.
    */
   public MsgHeader(String r_id, String r_addr, String s_id, String s_addr, byte prior, short flgs)
   {
      recvId = r_id;
      recvAddr = r_addr;
      sendId = s_id;
      sendAddr = s_addr;
      priority = prior;
      flags = flgs;
   }

   /**
    * Makes a field-by-field copy. The header holds only primitives and Strings, so assigning a
    * field on the copy does not affect the original. The class implements Cloneable, so
    * super.clone() succeeds and the catch branch is not reached.
    */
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

   public String toString()
   {
      StringBuilder result = new StringBuilder();
      String NEW_LINE = "\n";

      result.append("[class MsgHeader] defMajor " + this.defMajor + NEW_LINE);
      result.append("[class MsgHeader] defMinor " + this.defMinor + NEW_LINE);
      result.append("[class MsgHeader] bhMajor " + this.bhMajor + NEW_LINE);
      result.append("[class MsgHeader] bhMinor " + this.bhMinor + NEW_LINE);
      result.append("[class MsgHeader] bcMajor " + this.bcMajor + NEW_LINE);
      result.append("[class MsgHeader] bcMinor " + this.bcMinor + NEW_LINE);
      result.append("[class MsgHeader] flags " + this.flags + NEW_LINE);
      result.append("[class MsgHeader] priority " + this.priority + NEW_LINE);
      result.append("[class MsgHeader] timestamp " + this.timestamp + NEW_LINE);
      result.append("[class MsgHeader] recvId " + this.recvId + NEW_LINE);
      result.append("[class MsgHeader] recvAddr " + this.recvAddr + NEW_LINE);
      result.append("[class MsgHeader] recvAddrType " + this.recvAddrType + NEW_LINE);
      result.append("[class MsgHeader] recvAddrFixed " + this.recvAddrFixed + NEW_LINE);
      result.append("[class MsgHeader] recvHiveAddr " + this.recvHiveAddr + NEW_LINE);
      result.append("[class MsgHeader] sendId " + this.sendId + NEW_LINE);
      result.append("[class MsgHeader] sendAddr " + this.sendAddr + NEW_LINE);
      result.append("[class MsgHeader] sendAddrType " + this.sendAddrType + NEW_LINE);
      result.append("[class MsgHeader] sendAddrFixed " + this.sendAddrFixed + NEW_LINE);
      result.append("[class MsgHeader] sendHiveAddr " + this.sendHiveAddr + NEW_LINE);
      result.append("[class MsgHeader] vpbAddr " + this.vpbAddr + NEW_LINE);

      return result.toString();
   }

   /**
    * Writes byte values as single bytes, flags as a short, the timestamp and the three long
    * addresses as longs, and the strings through writeString, matching the stream constructor
    * field for field.
    */
   public void write(BeeOutputStream out) throws IOException
   {
      out.write(this.defMajor);
      out.write(this.defMinor);
      out.write(this.bhMajor);
      out.write(this.bhMinor);
      out.write(this.bcMajor);
      out.write(this.bcMinor);
      out.writeShort(this.flags);
      out.write(this.priority);
      out.writeLong(this.timestamp);
      out.writeString(this.recvId);
      out.writeString(this.recvAddr);
      out.write(this.recvAddrType);
      out.write(this.recvAddrFixed);
      out.writeLong(this.recvHiveAddr);
      out.writeString(this.sendId);
      out.writeString(this.sendAddr);
      out.write(this.sendAddrType);
      out.write(this.sendAddrFixed);
      out.writeLong(this.sendHiveAddr);
      out.writeLong(this.vpbAddr);
   }
}
