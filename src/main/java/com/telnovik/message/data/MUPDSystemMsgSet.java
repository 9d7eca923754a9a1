/*
 * An update system message set with a header, a system id, a message id and data. The two
 * constructors differ only in whether the SysID is built from a code or passed in.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * MUPDSystemMsgSet
 *
 */

public class MUPDSystemMsgSet extends MsgSet
{

	/**
	 * standard constructor
	 */
	public MUPDSystemMsgSet(
	   MsgHeader pMsgHeader,
	   int pCode,
	   MsgID pMsgId,
	   MsgData pData)
	{
		this.msgHeader	= pMsgHeader;
		this.sysID = new SysID(pCode);
		this.msgID = pMsgId;
		this.msgData = pData;
	}

	public MUPDSystemMsgSet(
	   MsgHeader pMsgHeader,
	   SysID pSysId,
	   MsgID pMsgId,
	   MsgData pData)
	{
		this.msgHeader	= pMsgHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
		this.msgData = pData;
	}

	public int getCode() {
		return this.sysID.code;
	}

	public String []getMessage() {
		// NOT IMPLEMENTED !!!
		return null;
	}

	public String getPurpose()
	{
		return this.msgID.appName;
	}

	/**
	 * All four parts are written without null checks, so each must be set before write, which
	 * closes the stream afterwards.
	 */
	public void write(BeeOutputStream pOs) throws IOException
	{
		this.msgHeader.write(pOs);
		this.sysID.write(pOs);
		this.msgID.write(pOs);
		this.msgData.write(pOs); // required!!!
		pOs.close();
	}
}

// end of class
