/*
 * Builds a system message whose code is the tag and which holds the caller's MsgID rather than a
 * copy, then writes header, system id and message id.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

//==============================================================================================

public class REFSystemMsgSet extends MsgSet {

 public REFSystemMsgSet(int mesTag,MsgID msgID) {
  msgHeader = new MsgHeader();
  sysID = new SysID(mesTag);
  this.msgID = msgID;
 }
 public void write(BeeOutputStream out) throws IOException {
  msgHeader.write(out);
  sysID.write(out);
  msgID.write(out);
  // No further writes can follow on this stream.
  out.close();
 }
}

//==============================================================================================
