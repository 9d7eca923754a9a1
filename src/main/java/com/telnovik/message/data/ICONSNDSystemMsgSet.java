package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * ICONSNDSystemMsgSet class defines the MsgSet system for the ICONSND module.
 */
public class ICONSNDSystemMsgSet extends MsgSet
{

   /**
    * standard constructor
    */
   public ICONSNDSystemMsgSet(
      MsgHeader pHeader,
      SysID pSysId,
      MsgID pMsgId,
      MsgData pData) {
      this.msgHeader = pHeader;
      this.sysID = pSysId;
      this.msgID = pMsgId;
      this.msgData = pData;
   }

   /**
    * Requires sysID to be set; getPurpose likewise requires msgID.
    */
   public int getCode() {
      return this.sysID.code;
   }

   public String getPurpose() {
      return this.msgID.appName;
   }

   /**
    * writes nothing, only closes the stream
    */
   public void write(BeeOutputStream pOs) throws IOException
   {
      // No part of the set is serialised, and the caller's stream cannot be written to afterwards.
      pOs.close();
   }
}

// end of ICONSNDSystemMsgSet class
