package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

//==============================================================================================

public class MsgID implements Cloneable, Definitions, Serializable {

 public short groupClass = 0;	// msg group class
 public int   groupId = 0;		// msg group identification
 public int   msgNum = 0;		// msg number within group
 public int   pageNum = 0;		// page number when message is part of a paginated session
 public short groupVer = 0;		// msg group version
 public short msgVer = 0;		// msg defn version using groupClass and msgNum
 public long  srvId = 0;		// server identification
 public String  appName = "";	// application name

 public byte  ctxId = 0;		// context msg id within a group
 public short info1 = 0;		// info about msg contents
 public short info2 = 0;		// further info about msg contents

 public MsgID() {
 }

 /**
  * Copies only the identity fields; ctxId, info1 and info2 keep their zero defaults.
  */
 public MsgID(MsgID msg) {
  groupClass = msg.groupClass;
  groupId = msg.groupId;
  msgNum = msg.msgNum;
  pageNum = msg.pageNum;
  groupVer = msg.groupVer;
  msgVer = msg.msgVer;
  srvId = msg.srvId;
  appName = msg.appName;
 }

 public MsgID(short groupClass) {
  this.groupClass = groupClass;
 }

 public MsgID(short groupClass, long srvId, int groupId, String appName) {
  this.groupClass = groupClass;
  this.srvId = srvId;
  this.groupId = groupId;
  this.appName = appName;
 }

 public MsgID(short groupClass, long srvId, int groupId) {
  this.groupClass = groupClass;
  this.srvId = srvId;
  this.groupId = groupId;
 }

 public MsgID(short groupClass, long srvId, String appName) {
  this.groupClass = groupClass;
  this.srvId = srvId;
  this.appName = appName;
 }

 public MsgID(short groupClass, int groupId, long srvId, int msgNum, short groupVer, short msgVer) {
  this.groupClass = groupClass;
  this.groupId = groupId;
  this.srvId = srvId;
  this.msgNum = msgNum;
  this.groupVer = groupVer;
  this.msgVer = msgVer;
 }

 public MsgID(short groupClass, int msgNum) {
  this.groupClass = groupClass;
  this.msgNum = msgNum;
 }

 public MsgID(int msgNum, String appName) {
  this.msgNum = msgNum;
  this.appName = appName;
 }

 /**
  * Reads fields in exactly the order write() emits them, so a change to either method must be
  * mirrored in the other.
  */
 public MsgID(BeeInputStream in) throws IOException {
  groupClass = in.readShort();
  groupId = in.readInt();
  msgNum = in.readInt();
  pageNum = in.readInt();
  groupVer = in.readShort();
  msgVer = in.readShort();
  srvId = in.readLong();
  appName = in.readString();
  // Only one byte is stored for ctxId; the cast turns the int from read() back into a byte.
  ctxId = (byte)in.read();
  info1 = in.readShort();
  info2 = in.readShort();
 }

 /**
 @return Object
 @description clones this object with polymorphism.

            Calling clone does not invoke a call to the constructor!!!!
 */
 public Object clone() {
  // The class implements Cloneable, so super.clone() does not throw here. The copy is field by
  // field, and appName is shared, which is harmless because strings are immutable.
  Object o = null;
  try {
   o = super.clone();
  } catch (CloneNotSupportedException e) {
   e.printStackTrace();
  }
  return o;
 }

 /**
 @return boolean
 @param msg
 @description compares msg to this object

              compares groupId, groupClass and srvId
 */
 public boolean equals(MsgID msg) {
  // Overloads rather than overrides equals(Object), so collections and equals(Object) callers do
  // not use it. Only group identity counts: msgNum, pageNum and the versions are ignored. A null
  // msg throws NullPointerException.
  if(groupClass == msg.groupClass &&
     groupId == msg.groupId &&
     srvId == msg.srvId) return true;
  return false;
 }

 /**
 @return boolean
 @param msg
 @description compares msg to this object for msg

              compares groupId, groupClass, srvId and msgNum
 */
 public boolean equals_(MsgID msg) {
  // Same group identity as equals(MsgID), plus the same message number within the group.
  if(equals(msg) && msgNum == msg.msgNum) return true;
  return false;
 }

 /**
 @return boolean
 @description returns true if msg contains an XML application
 */
 public boolean isApplication() {
  return (groupClass == MSGCLS_APP)? true : false;
 }

 /**
  @return boolean
  @description returns true if msg contains a document
  */
  public boolean isDocument() {
   return (groupClass == MSGCLS_DOC)? true : false;
  }

 /**
 @return boolean
 @description returns true if msg contains xchange

              this is a hack - correct it later
 */
 public boolean isXchange() {
  return (groupClass == MSGCLS_SHARED) ? true : false;
 }

 /**
 @return boolean
 @description returns true if msg contains shared object

              this is a hack - correct it later
 */
 public boolean isSharedObject() {
  return (groupClass == MSGCLS_SHARED) ? true : false;
 }

 /**
 @return String
 @description used for debugging
 */
 public String toString() {
  String s = "[class MsgID] groupClass ";
  s += groupClass+"\n";
  s += "[class MsgID] groupId ";
  s += groupId+"\n";
  s += "[class MsgID] msgNum ";
  s += msgNum+"\n";
  s += "[class MsgID] pageNum ";
  s += pageNum+"\n";
  s += "[class MsgID] groupVer ";
  s += groupVer+"\n";
  s += "[class MsgID] msgVer ";
  s += msgVer+"\n";
  s += "[class MsgID] srvId ";
  s += srvId+"\n";
  s += "[class MsgID] appName ";
  s += appName+"\n";
  s += "[class MsgID] ctxId ";
  s += ctxId+"\n";
  s += "[class MsgID] info1 ";
  s += info1+"\n";
  s += "[class MsgID] info2 ";
  s += info2+"\n";
  return s;
 }

 /**
 @param out
 @throws IOException
 @description write this object to the specified output stream
 */
 public void write(BeeOutputStream out) throws IOException {
  // The field order must stay identical to the stream constructor, which reads them back in this
  // order.
  out.writeShort(groupClass);
  out.writeInt(groupId);
  out.writeInt(msgNum);
  out.writeInt(pageNum);
  out.writeShort(groupVer);
  out.writeShort(msgVer);
  out.writeLong(srvId);
  out.writeString(appName);
  out.write((int)ctxId);
  out.writeShort(info1);
  out.writeShort(info2);
 }
}

//==============================================================================================
