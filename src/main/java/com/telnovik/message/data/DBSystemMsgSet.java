package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;

/**
 * System message set for the database table and column requests; only those two codes carry
 * MsgData when written.
 */
public class DBSystemMsgSet extends MsgSet {

	public DBSystemMsgSet(int code) {
		this.msgHeader=new MsgHeader();
		sysID=new SysID(code);
	}

	public DBSystemMsgSet(int code,MsgHeader header,SysID id){
		msgHeader=header;
		sysID=id;
	}

	public DBSystemMsgSet(MsgHeader header,SysID id,MsgData data) {
		msgHeader=header;
		sysID=id;
		msgData=data;
	}
/**
 * Constructor for a table request.
 *
 * @param userName String placed in the
 * single data element.
 */
	public DBSystemMsgSet(String userName){
		msgHeader=new MsgHeader();
		sysID=new SysID(Definitions.SYSMSG_DBTABRQ);
		msgData=new MsgData();
			// ar1 on both the data and the record equals the element count: 1 here, 2 in the
			// column request.
			msgData.ar1=1;
			msgData.ar2=1;
		msgData.fieldData=new FieldData[1];
			FieldData record=new FieldData();
			record.ar1=1;
			record.ar2=1;
			record.elem=new BObject[1];
				// BObject() keeps fieldType ALPHANUM, so the name is written as a string and read
				// back as one.
				record.elem[0]=new BObject();
				record.elem[0].obj=userName;
			msgData.fieldData[0]=record;
	}

/**
 * Constructor for a column request.
 *
 * @param userName String placed in the first data element.
 * @param resource String placed in the second data element.
 */
	public DBSystemMsgSet(String userName,String resource){
		msgHeader=new MsgHeader();
		sysID=new SysID(Definitions.SYSMSG_DBCOLRQ);
		msgData=new MsgData();
			msgData.ar1=2;
			msgData.ar2=1;
		msgData.fieldData=new FieldData[1];
			FieldData record=new FieldData();
			record.ar1=2;
			record.ar2=1;
			record.elem=new BObject[2];
				record.elem[0]=new BObject();
				record.elem[0].obj=userName;
				record.elem[1]=new BObject();
				record.elem[1].obj=resource;
			msgData.fieldData[0]=record;
	}

	public MsgData getData() {
		return msgData;
	}

	public void write(BeeOutputStream out) throws IOException {
		msgHeader.write(out);
		sysID.write(out);
		// Data goes out only for table and column requests that have data; every other code sends
		// header and SysID alone.
		if ( ((sysID.code==Definitions.SYSMSG_DBTABRQ) || (sysID.code==Definitions.SYSMSG_DBCOLRQ) )&& msgData!=null)
			msgData.write(out);
		// Closes out, so nothing more can be written to it after this message set.
		out.close();
	}
}
