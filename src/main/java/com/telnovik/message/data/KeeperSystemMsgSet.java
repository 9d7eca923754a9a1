/*
 * Builds and sends a KPSDTA system message made of a header, a system id, an optional message id
 * and optional data. Each setData overload replaces msgData with a new MsgData whose FieldData
 * blocks hold BObject wrappers around the supplied strings. setGroupId and setGroupName each
 * replace msgID. write emits the header and system id, adds msgID and msgData only when they are
 * set, and then closes the stream, so a set is written once.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * KeeperSystemMsgSet class defines the KPSDTA system for pre-configured messages.
 */
public class KeeperSystemMsgSet extends MsgSet
{

	/**
	 * standard constructor
	 */
	public KeeperSystemMsgSet(int code) {
		// Only the header and system id are set, so write emits just those two parts unless a
		// setter or setData fills msgID or msgData first.
		this.msgHeader		= new MsgHeader();
		this.sysID		= new SysID(code);
	}

	public KeeperSystemMsgSet(MsgHeader pHeader, SysID pSysId) {
		this.msgHeader = pHeader;
		this.sysID = pSysId;
	}

	public KeeperSystemMsgSet(MsgHeader pHeader,
	                          SysID	pSysId,
	                          MsgData pData) {
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgData = pData;
	}

	public KeeperSystemMsgSet(MsgHeader pHeader,
	                          SysID pSysId,
	                          MsgID pMsgId) {
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
	}

	public KeeperSystemMsgSet(MsgHeader pHeader
	                          , SysID pSysId
	                          , MsgID pMsgId
	                          , MsgData pData) {
		this.msgHeader = pHeader;
		this.sysID = pSysId;
		this.msgID = pMsgId;
		this.msgData = pData;
	}

	public void setData (Vector pVector, int pFieldsPerRow)
	{
		/*
		 * the client program has to prepare a 2-dimensional array of
		 * String data,
		 * such as a vector of string arrays
		 * each row is an array of String items
		 * the row dimension is variable
		 * requires to provide the column dimension explicitly
		 * the column dimension is fixed
		 */
		this.msgData = new MsgData();
		// Each Vector element must be a String[] with at least pFieldsPerRow entries. Extra
		// entries are ignored, and shorter rows throw ArrayIndexOutOfBoundsException.
		this.msgData.ar1 = pFieldsPerRow;
		this.msgData.ar2 = pVector.size();
		// build just 1 instance of FieldData array
		// with PSEUDO_DATA (0) data type
		FieldData aFieldData = new FieldData();
		aFieldData.fldType = 0;
		aFieldData.ar1 = this.msgData.ar1;
		aFieldData.ar2 = this.msgData.ar2;
		aFieldData.elem = new BObject[aFieldData.ar1*aFieldData.ar2];
		if (aFieldData.ar2 > 0) {
			String[] aRow;
			for(int aRowIndex=0;aRowIndex<aFieldData.ar2;aRowIndex++) {
				aRow = (String[])pVector.elementAt(aRowIndex);
				for (int aColIndex=0;aColIndex<aFieldData.ar1;aColIndex++) {
					// Rows are flattened row-major: with 3 fields per row, row 2, column 1 lands
					// at 1 + 3*2 = 7.
					int aElemIndex = aColIndex + (aFieldData.ar1 *aRowIndex);
					aFieldData.elem[aElemIndex] = new BObject();
					aFieldData.elem[aElemIndex].obj = aRow[aColIndex];
				}
			}
		}
		this.msgData.fieldData = new FieldData[1];
		this.msgData.fieldData[0] = aFieldData;
	}

	public void setData (String[] pLine)
	{
		this.msgData = new MsgData();
		this.msgData.fieldData = new FieldData[1];
		// The set always declares one row of one block, while the block's own ar2 is 0 for an
		// empty line and 1 otherwise.
		this.msgData.ar1 = 1;
		this.msgData.ar2 = 1;
		// build just 1 instance of FieldData array
		FieldData aFieldData = new FieldData();
		aFieldData.ar1 = pLine.length;
		aFieldData.ar2 = 0;
		aFieldData.elem = new BObject[aFieldData.ar1];
		if (aFieldData.ar1 > 0) {
			aFieldData.ar2 = 1;
			for (int aColIndex=0;aColIndex<aFieldData.ar1;aColIndex++) {
				aFieldData.elem[aColIndex] = new BObject();
				aFieldData.elem[aColIndex].obj = pLine[aColIndex];
			}
		}
		this.msgData.fieldData[0] = aFieldData;
	}

	public void setData(String[] pLine, int pFieldsPerRow)
	{
		this.msgData = new MsgData();
		FieldData aFieldData = new FieldData();
		this.msgData.ar1 = pFieldsPerRow;
		aFieldData.ar1 = pFieldsPerRow;
		// A null line gives an empty block and an ar2 of 0. Otherwise pLine must have at least
		// pFieldsPerRow entries, and only that many are copied.
		if (pLine == null) {
			aFieldData.elem = new BObject[0];
			this.msgData.ar2 = 0;
			aFieldData.ar2 = 0;
		} else 	{
			aFieldData.elem = new BObject[aFieldData.ar1];
			this.msgData.ar2 = 1;
			aFieldData.ar2 = 1;
			if (aFieldData.ar1 > 0) {
				aFieldData.ar2 = 1;
				for (int aColIndex=0;aColIndex<aFieldData.ar1;aColIndex++) {
					aFieldData.elem[aColIndex] = new BObject();
					aFieldData.elem[aColIndex].obj = pLine[aColIndex];
				}
			}
		}
		this.msgData.fieldData = new FieldData[1];
		this.msgData.fieldData[0] = aFieldData;
	}

	public void setData(String[] pLine, int[] pFieldsPerRow)
	{
		this.msgData = new MsgData();
		this.msgData.fieldData = new FieldData[pFieldsPerRow.length];
		// Every block copies a prefix of the same pLine, sized by its own count; for counts {2, 3}
		// the blocks hold pLine[0..1] and pLine[0..2].
		for (int aRowIndex=0;aRowIndex < pFieldsPerRow.length;aRowIndex++) {
			FieldData aFieldData = new FieldData();
			aFieldData.ar1 = pFieldsPerRow[aRowIndex];
			if (pLine == null) {
				aFieldData.elem = new BObject[0];
				this.msgData.ar2 = 0;
				aFieldData.ar2 = 0;
			} else 	{
				aFieldData.elem = new BObject[aFieldData.ar1];
				this.msgData.ar2 = 1;
				aFieldData.ar2 = 1;
				if (aFieldData.ar1 > 0) {
					aFieldData.ar2 = 1;
					for (int aColIndex=0;aColIndex<aFieldData.ar1;aColIndex++) {
						aFieldData.elem[aColIndex] = new BObject();
						aFieldData.elem[aColIndex].obj = pLine[aColIndex];
					}
				}
			}
			this.msgData.fieldData[aRowIndex] = aFieldData;
		}
	}

	public void setData(String[][] pLine, int[] pFieldsPerRow)
	{
		this.msgData = new MsgData();
		this.msgData.fieldData = new FieldData[pFieldsPerRow.length];
		this.msgData.ar1 = 0;
		this.msgData.ar2 = 0;
		for (int aRowIndex=0;aRowIndex < pFieldsPerRow.length;aRowIndex++) {
			FieldData aFieldData = new FieldData();
			aFieldData.ar1 = pFieldsPerRow[aRowIndex];
			// Each block is filled from its own row of pLine, and msgData.ar2 ends as the value
			// set for the last row processed.
			if (pLine[aRowIndex] == null) {
				aFieldData.elem = new BObject[0];
				this.msgData.ar2 = 0;
				aFieldData.ar2 = 0;
			} else 	{
				aFieldData.elem = new BObject[aFieldData.ar1];
				this.msgData.ar2 = 1;
				aFieldData.ar2 = 1;
				if (aFieldData.ar1 > 0) {
					for (int aColIndex=0;aColIndex<aFieldData.ar1;aColIndex++) {
						aFieldData.elem[aColIndex] = new BObject();
						aFieldData.elem[aColIndex].obj = pLine[aRowIndex][aColIndex];
					}
				}
			}
			this.msgData.fieldData[aRowIndex] = aFieldData;
		}
	}

	public void setGroupId(int pId)
	{
		// A fresh MsgID is created here and in setGroupName, so calling both keeps only the value
		// set by the later call.
		this.msgID = new MsgID();
		this.msgID.groupId = pId;
	}

	public void setGroupName(String pName)
	{
		this.msgID = new MsgID();
		this.msgID.appName = pName;
	}

	public void write(BeeOutputStream pOs) throws IOException
	{
		this.msgHeader.write(pOs);
		this.sysID.write(pOs);
		if (this.msgID != null)
			this.msgID.write(pOs);
		if (this.msgData != null)
			this.msgData.write(pOs);
		pOs.close();
	}
}

// end of KeeperSystemMsgSet class
