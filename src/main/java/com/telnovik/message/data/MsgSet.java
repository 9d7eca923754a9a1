package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.io.Serializable;

//==============================================================================================

abstract public class MsgSet implements Cloneable, Definitions, Serializable {

 /**
  * The no-argument constructor leaves all five components null. Callers or subclasses must set the
  * components that the getters and setters below dereference.
  */
 public MsgHeader  msgHeader = null;    // header
 public SysID      sysID = null;        // system identification
 public MsgID      msgID = null;        // message identification
 public MsgDef     msgDef = null;       // message definition
 public MsgData    msgData = null;      // message data

 private static final String componentSeparator = ".";

 // DO NOT REMOVE WHETHER USED OR NOT
 public MsgSet() {}

 /**
  * The flag is never read: true and false both create all five components.
  */
 public MsgSet(boolean flag) {
  msgHeader  = new MsgHeader();   // header
  sysID      = new SysID();       // system identification
  msgID      = new MsgID();       // message identification
  msgDef     = new MsgDef();      // message definition
  msgData    = new MsgData();     // message data
 }

 /**
 @return msgID.appName
 @description gets name of application
 */
 public String getApplicationName() {
  // Like the other getters, this dereferences a component directly and throws NullPointerException
  // if that component is null, for example after free().
  return msgID.appName;
 }

 /**
 @return sysID.code
 @description get the code from the system message.

             SHOULD BE PART OF OBJECT CLASSES hierarchy ???
 */
 public int getCode() {
  return sysID.code;
 }

 /**
 @return msgData
 @description returns data object within this message
 */
 public MsgData getData() {
  return msgData;
 }

         /**
         @return msgHeader.sendAddr
         @description gets name of sender's domain
         */
         public  String getDomain() {
           return msgHeader.sendAddr;
           }
 /**
 @return short
 @param fldName
 @description allows the corresponding number for the field name to be retrieved
 */
 public short getFieldId(String fldName) {
  return msgDef.getFieldId(fldName);
 }

        /**
        @return  msgID.groupClass
        @description returns the class of the message group
        */
        public int getGroupClass() {
           return msgID.groupClass;
          }

        /**
        @return msgID.groupId
        @description returns the identifier of the message group
        */
        public int  getGroupId() {
           return msgID.groupId;
          }

 /**
 @return msgID.msgNum
 @description returns the message number
 */
 public int getMsgNum() {
  return msgID.msgNum;
 }

 /**
 @return msgData.msgSeq
 @description returns the message sequence number as held in msgData header
 */
 public int getMsgSeq() {
  return msgData.msgSeq;
 }

        /**
        @Return msgHeader.priority
        @description gets the messages priority
        */
         public  byte getPriority() {
           return msgHeader.priority;
           }
 /**
 @return msgHeader.recvId
 @desription get the user identification of the recipient within this domain
 */
 public String getRecipient() {
  return msgHeader.recvId;
 }

 /**
 @return msgHeader.sendId
 @description gets the user identification of sender within this domain.
 */
 public String getSender() {
  return msgHeader.sendId;
 }

 /**
 @return msgID.srvId
 @description get the server id
 */
 public long getServerId() {
  return msgID.srvId;
 }

 /**
 @return String
 @description returns the user account for the sender
  in the form sender@domain

  Uses getSender, getDomain
 */
 public String getUserAccount() {
  // Null parts appear as the text "null". For example, sender u1 and domain d1 give "u1@d1".
  return getSender()+"@"+getDomain();
 }

        /**
        @Return boolean
        @description returns true if the message is a group document
        */
         public boolean isDocument() {
           return (msgID.groupClass == MSGCLS_DOC)? true : false;
           }
        /**
        @Return boolean
        @description returns true if the message is a MAIL message
        */
         public boolean isMail() {
           return (msgID.groupClass == MSGCLS_MAIL)? true : false;
          }
 /**
 @return boolean
 @description returns true if message src is server rather than client
 */
 public boolean isServerMessage() {
  // A source of 0 means server. SysID defaults src to 1, so a freshly built SysID reads as a
  // non-server message.
  return (sysID.src == 0)? true : false;
 }

 /**
 @return Object
 @description clones this object with polymorphism.

              uses clone methods of each component object

  Calling clone does not invoke a call to the constructor!!!!
 */
 public Object clone() {
  // Each component, msgData included, is cloned so the copy owns its own parts. A null msgData
  // stays null; any other null component makes the clone calls below throw NullPointerException.
  MsgSet msgSet = null;
  try {
   msgSet = (MsgSet) super.clone();
  } catch (CloneNotSupportedException e) {
   e.printStackTrace();
  }
  msgSet.msgHeader = (MsgHeader) msgHeader.clone();
  msgSet.sysID = (SysID) sysID.clone();
  msgSet.msgID = (MsgID) msgID.clone();
  msgSet.msgDef = (MsgDef) msgDef.clone();
  if(msgData != null) msgSet.msgData = (MsgData) msgData.clone();
  return msgSet;
 }

 /**
 @return MsgSet
 @description creates a system message which is an exact copy of previous message

              uses clone methods of each component object
 */
 public MsgSet makeActionSysMsg() {
  // Clones header, sysID, msgID and msgData into a new MUPDSystemMsgSet. msgDef is not carried
  // over.
  MsgHeader msgHeader = (MsgHeader) this.msgHeader.clone();
  SysID sysID = (SysID) this.sysID.clone();
  MsgID msgID = (MsgID) this.msgID.clone();
  MsgData msgData = (MsgData) this.msgData.clone();
  return new MUPDSystemMsgSet(msgHeader, sysID, msgID, msgData);
 }

 /**
 @param fldName
 @description makes a field from field name
 */
 public void makeField (String fldName) {
  msgData.makeField(fldName);
 }

 /**
 @description resets all component object attributes to prepare the msg for immediate return to free heap
 */
 public void free() {
  // msgDef and msgData are freed before being dropped, while the others are only dropped. Calling
  // free() twice is harmless because of the null checks.
  msgHeader = null;
  sysID = null;
  msgID = null;
  if(msgDef != null) msgDef.free();
  if(msgData != null) msgData.free();
  msgDef = null;
  msgData = null;
 }

 public void setDomain(String domain) {
  // All setters write into msgHeader, which must be non-null.
  msgHeader.sendAddr = domain;
 }

 public void setReceiver(String recipient) {
  msgHeader.recvId = recipient;
 }

 public void setReceiverDomain(String domain) {
  msgHeader.recvAddr = domain;
 }

 public void setSender(String sender) {
  msgHeader.sendId = sender;
 }

 /**
 @param out
 @throws IOException
 @description write this object components to the specified output stream
 */
 public abstract void write(BeeOutputStream out) throws IOException;
}

//==============================================================================================
