package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

//==============================================================================================

public class SysID implements Cloneable, Definitions, Serializable {

 /**
  * The default src of 1 counts as non-server in MsgSet.isServerMessage. code stays -1 until it is
  * set.
  */
 public byte src = 1;      // source site component
 public byte srcComp = 0;  // source system level
 public byte dst = 0;      // destination site component
 public byte dstComp = 0;  // destination system level
 public int  code = -1;    // message classification code

 public SysID() {
 }

 public SysID(int code) {
  this.code = code;
 }

 /**
  * Four single bytes followed by an int, in the same order that write() uses.
  */
 public SysID(BeeInputStream in) throws IOException {
  src = (byte)in.read();
  srcComp = (byte)in.read();
  dst = (byte)in.read();
  dstComp = (byte)in.read();
  code = in.readInt();
 }

 /**
 @return Object
 @description clones this object with polymorphism.

              Calling clone does not invoke a call to the constructor!!!!
 */
 public Object clone() {
  // All fields are primitives, so the shallow copy is fully independent of the original.
  Object o = null;
  try {
   o = super.clone();
  } catch (CloneNotSupportedException e) {
   e.printStackTrace();
  }
  return o;
 }

 /**
 @return String
 @description returns content of object as string used for debugging
 */
 public String toString() {
  String s = "[class SysID] src ";
  s += src+"\n";
  s += "[class SysID] srcComp ";
  s += srcComp+"\n";
  s += "[class SysID] dst ";
  s += dst+"\n";
  s += "[class SysID] dstComp ";
  s += dstComp+"\n";
  s += "[class SysID] code ";
  s += code+"\n";
  return s;
 }

 /**
 @param out
 @throws IOException
 @description write this object to the specified output stream
 */
 public void write(BeeOutputStream out) throws IOException {
  // Each byte field is written as one byte; the order must match the stream constructor.
  out.write((int)src);
  out.write((int)srcComp);
  out.write((int)dst);
  out.write((int)dstComp);
  out.writeInt(code);
 }
}

//==============================================================================================
