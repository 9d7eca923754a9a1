/*
 * A system message set made of a header, a system id and a message id only. write emits those
 * three in that order and then closes the stream.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * MSGSystemMsgSet
 */

public class MSGSystemMsgSet extends MsgSet
{

	/**
	 * standard constructor
	 */
	public MSGSystemMsgSet(
	   MsgHeader pMsgHeader,
	   int pCode,
	   MsgID pMsgId)
	{
		this.msgHeader	= pMsgHeader;
		this.sysID = new SysID(pCode);
		this.msgID = pMsgId;
	}

	public MSGSystemMsgSet(
	   MsgHeader pMsgHeader,
	   SysID pSysId,
	   MsgID pMsgId)
	{
		this.msgHeader	= pMsgHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
	}

	public MSGSystemMsgSet(MsgID pMsgId)
	{
		this.msgHeader = new MsgHeader();
		// Without an explicit code, the system id defaults to Definitions.SYSMSG_MDEFREQ and a
		// fresh header is created.
		this.sysID = new SysID(Definitions.SYSMSG_MDEFREQ);
		this.msgID = pMsgId;
	}

	public MSGSystemMsgSet(MsgID pMsgId, int pSys)
	{
		this.msgHeader = new MsgHeader();
		this.sysID = new SysID(pSys);
		this.msgID = pMsgId;
	}

	public void write(BeeOutputStream pOs) throws IOException
	{
		this.msgHeader.write(pOs);
		this.sysID.write(pOs);
		this.msgID.write(pOs);
		pOs.close();
	}

}

// end of MSGSystemMsgSet class
