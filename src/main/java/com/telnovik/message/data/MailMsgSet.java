/*
 * Mail message set of header, system id, message id, definition and data. It is built from parts,
 * from a header and purpose text, or read back from a stream in the same order that write emits
 * them. Unlike the system sets, write leaves the stream open.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

public class MailMsgSet extends MsgSet
{

	/**
	 * standard constructor
	 */
	public MailMsgSet(MsgHeader pHeader
	                  , SysID pSysId
	                  , MsgID pMsgId
	                  , MsgDef pMsgDef
	                  , MsgData pMsgData) {
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
		this.msgDef = pMsgDef;
		this.msgData = pMsgData;
	}

	public MailMsgSet(MsgHeader pHeader, String pPurpose)
	{
		this.msgHeader = pHeader;
		// The purpose constructor fixes the code to SYSMSG_MDEFDATA and the message class to
		// MSGCLS_MAIL, and starts with an empty definition and empty data.
		this.sysID = new SysID(Definitions.SYSMSG_MDEFDATA);
		this.msgID = new MsgID(Definitions.MSGCLS_MAIL);
		this.msgID.appName = pPurpose;
		this.msgDef = new MsgDef();
		this.msgData = new MsgData();
	}

	/**
	 * constructor by stream
	 */
	public MailMsgSet(BeeInputStream pIs) throws IOException
	{
		this.msgHeader = new MsgHeader(pIs);
		this.sysID = new SysID(pIs);
		this.msgID = new MsgID(pIs);
		this.msgDef = new MsgDef(pIs);
		this.msgData = new MsgData(pIs);
	}


	public String getSubject()
	{
		// The subject is the definition's descr text.
		return this.msgDef.descr;
	}

	public void setCoordinates(byte pPriority, String pRecvId, String pRecvAddr, String pSenderId)
	{
		// pSenderId is not used
		this.msgHeader.priority = pPriority;
		this.msgHeader.recvId = pRecvId;
		this.msgHeader.recvAddr = pRecvAddr;
	}

	public void write(BeeOutputStream pOs) throws IOException
	{
		this.msgHeader.write(pOs);
		this.sysID.write(pOs);
		this.msgID.write(pOs);
		this.msgDef.write(pOs);
		this.msgData.write(pOs);
	}

}

// end of MailMsgSet class
