/*
 * Builds and writes an MMVC system message set from a header, a system id and a message id, with
 * an optional definition and optional data. write always emits the first three parts, so every
 * constructor sets msgID. It then adds msgDef and msgData only when present and closes the stream.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * MMVCSystemMsgSet
 */

public class MMVCSystemMsgSet extends MsgSet
{

	/**
	 * standard constructor
	 */
	public MMVCSystemMsgSet(int pMsgNum)
	{
		// The number-only constructor starts with a fresh header, system id and message id and
		// attaches an empty definition and empty data, so write emits all five parts.
		this.msgHeader = new MsgHeader();
		this.sysID = new SysID();
		this.msgID = new MsgID();
		// invoke mmvc
		this.msgID.msgNum = pMsgNum;
		// add definition
		this.msgDef = new MsgDef();
		// bring mmvc data
		this.msgData = new MsgData();
	}

	public MMVCSystemMsgSet(MsgHeader pHeader
	                        , SysID pSysId
	                        , MsgID pMsgId
	                        , MsgData pData)
	{
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
		// add mmvc data
		this.msgData = pData;
	}

	public MMVCSystemMsgSet(MsgHeader pHeader
	                        , SysID pSysId
	                        , MsgID pMsgId
	                        , MsgDef pMsgDef)
	{
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
		// add mmvc definition
		this.msgDef = pMsgDef;
	}

	public MMVCSystemMsgSet(MsgHeader pHeader
	                        , SysID pSysId
	                        , MsgID pMsgId
	                        , MsgDef pMsgDef
	                        , MsgData pData)
	{
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
		// add mmvc definition
		this.msgDef = pMsgDef;
		// add mmvc data
		this.msgData = pData;
	}

	/**
	 * getCode and getPurpose read sysID and msgID without null checks.
	 */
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

	public void write(BeeOutputStream pOs) throws IOException
	{
		this.msgHeader.write(pOs);
		this.sysID.write(pOs);
		this.msgID.write(pOs);
		if (this.msgDef != null)
			this.msgDef.write(pOs);
		if (this.msgData != null)
			this.msgData.write(pOs);
		pOs.close();
	}
}

// end of MMVCSystemMsgSet class
