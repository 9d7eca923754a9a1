package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

//==============================================================================================

public class RESSystemMsgSet extends MsgSet {

 /**
  * msgID stays null here, so accessors that read msgID throw NullPointerException on this set.
  */
 public RESSystemMsgSet(MsgHeader msgHeader, SysID sysID, MsgData msgData) {
  this.msgHeader = msgHeader;
  this.sysID = sysID;
  this.msgData = msgData;
 }
 /**
 @return int
 @description get the code from the system message.

             SHOULD BE PART OF OBJECT CLASSES hierarchy ???
 */
 public int getCode() {return sysID.code;}
 /**
  * Writes no components and only closes the stream.
  */
 public void write(BeeOutputStream out) throws IOException {
  out.close();
 }
}

//==============================================================================================
