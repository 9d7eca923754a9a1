/*
 * Wraps a message built from a header, system ID, message ID and data, and reads values back from
 * it: getCode returns the system ID's code, getMessage joins the elements of the first data field,
 * and getPurpose returns the message ID's appName.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

public class ERRSystemMsgSet extends MsgSet {

	public ERRSystemMsgSet(MsgHeader msgHeader,
			SysID sysID,
			MsgID msgID,
			MsgData msgData) 
	{
		this.msgHeader = msgHeader;
		this.sysID = sysID;
		this.msgID = msgID;
		this.msgData = msgData;
	}
	
	public int getCode()
	{
		int code = -9999;
		code = this.sysID.code;
		
		return code;
	}
	public String getMessage()
	{
		String msg = "";
		msg = this.msgData.fieldData[0].getMessage();
		
		return msg;
	}

	
	public String getPurpose()
	{
		String purpose = "";
		
		purpose = this.msgID.appName;
		
		return purpose;
	}
	
	public void write(BeeOutputStream os) throws IOException
	{
		os.close();
	}
}
