/*
 * Holds one exchange entry: its index, its shared group, whether exceptions are allowed, and its
 * list of exception accounts. The static parsers read a FieldData grid of ar1 columns by ar2 rows
 * in row-major order, building one XChangeAccess or one ServerAccount per row. The instance
 * methods build SYSMSG_UPDXCHG or SYSMSG_UPDXCHGEX messages keyed by the index, using the same
 * field order the parsers read. Message data rows are 4 strings wide for the exchange itself and 3
 * for exceptions.
 */
package com.telnovik.beekeeper;

import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.KeeperSystemMsgSet;

import java.util.Vector;

public class XChangeAccess
{
/**
 * -1 marks an entry that has no index yet; createUpdateMsg assigns one from the panel before
 * building the message.
 */
int index = -1;
private DefaultBGroup beeXchg		= null;
private boolean exceptionFlag   = false;
private Vector exceptionsList  = null;


public KeeperSystemMsgSet createDeleteMsg() {
	Vector targetVec = new Vector();
	KeeperSystemMsgSet m = new KeeperSystemMsgSet(Definitions.SYSMSG_UPDXCHG);
	m.setGroupId(index);
	// A delete is an update message for this index with no data rows, still declared 4 fields
	// wide.
	m.setData(targetVec,4);
	return m;
	}

public static Vector createExceptionList(FieldData inData) {
	if (inData == null) {
		return new Vector();
		}
	Vector result = new Vector();
	String user = "";
	String host = "";
	for (int a = 0; a < inData.ar2; a++) {
		ServerAccount excep = null;
		for (int b = 0; b < inData.ar1; b++) {
			// Cells are stored row-major, so with ar1 = 3 the cell at row a = 1, column b = 2 is
			// elem[5].
			int n = b + a*inData.ar1;
	        String s = ((String)inData.elem[n].obj).trim();
	        switch (b) {
	           case 0: user = s;
	                   break;
	           case 1: host = s;
	        	       // The account is created when the host column is read, so column 2 needs
	        	       // column 1 first; with fewer than two columns a null is added for the row.
	        	       excep = new ServerAccount(user,host);
	                   break;
	           // The beehive address must be numeric, or new Long throws NumberFormatException.
	           case 2: excep.setBeeHiveAddress(new Long(s));
	        	       break;
	            }
	      }
		result.addElement(excep);
		}
	return result;
}


public KeeperSystemMsgSet createExceptionsMsg() {
	Vector targetVec = new Vector();
	if (exceptionsList != null) {
		for (int n = 0; n < exceptionsList.size(); n++) {
			ServerAccount excep = (ServerAccount)exceptionsList.elementAt(n);
			// Each exception becomes three strings, user, host and beehive address, in the order
			// createExceptionList reads them.
			targetVec.addElement(new String[] {
				                 excep.getUser(),
				                 excep.getHost(),
				                 excep.getBeeHiveAddress()});
			}
		}
	KeeperSystemMsgSet m = new KeeperSystemMsgSet(Definitions.SYSMSG_UPDXCHGEX);
	m.setGroupId(index);
	m.setData(targetVec,3);
	return m;
	}


public static Vector createItemList(FieldData inData) {
	if (inData == null) {
		return new Vector();
		}
	Vector itemVec = new Vector();
	for (int a = 0; a < inData.ar2; a++) {
		XChangeAccess xa = new XChangeAccess();
		ServerBGroup bGroup = new ServerBGroup();
		// Every parsed entry is given a group of class MSGCLS_SHARED before its columns are read.
		bGroup.setGroupClass(String.valueOf(Definitions.MSGCLS_SHARED));
		xa.setBeeXchg(bGroup);
		for (int b = 0; b < inData.ar1; b++) {
			int n = b + a*inData.ar1;
	        String s = ((String)inData.elem[n].obj).trim();	
            switch (b) {
                case 0: xa.setIndex(s); 
                 	    break;
                case 1: bGroup.setName(s); 
                        break;
                case 2: bGroup.setGroupId(s); 
             	        break;
                case 3: bGroup.setCreator(s);
                        break;
                // Only the exact string "1" allows exceptions, matching the "1"/"0" written by
                // createUpdateMsg.
                case 4: xa.setExceptionsAreAllowed(s.equals("1"));
                	    break;                                                                     	                    
                }
			}
		itemVec.addElement(xa);
		}
	return itemVec;
	}
	

public KeeperSystemMsgSet createUpdateMsg() {
	Vector targetVec = new Vector();
	if (index == -1) {       // if index == -1 then this is the creation of a new bexchange
		index = BeeKeeper.get().xChangeAccessPanel.getUniqueIndex(); //get a unique index
		}
	// The fields are name, group id, creator and the exceptions flag, matching columns 1 to 4 of
	// createItemList; the index travels as the message group id instead.
	String[] ss = new String[4];
	ss[0] = beeXchg.getName();
	ss[1] = String.valueOf(beeXchg.getGroupId());
	ss[2] = beeXchg.getCreator();
	if (exceptionFlag) {
        ss[3] = "1";
		}
	else {
	    ss[3] = "0";
		}
	targetVec.addElement(ss);
	KeeperSystemMsgSet m = new KeeperSystemMsgSet(Definitions.SYSMSG_UPDXCHG);
	m.setGroupId(index);
	m.setData(targetVec,4);
	return m;
	}

public boolean exceptionsAreAllowed() {
	return exceptionFlag;
}


public DefaultBGroup getBeeXchg() {
	return beeXchg;
}

public Vector getExceptionsList() {
	return exceptionsList;
}

public int getIndex() {
	return index;
}


public void setBeeXchg(DefaultBGroup b) {
	beeXchg = b;
}

         
public void setExceptionsAreAllowed(boolean b) {
	exceptionFlag = b;
	}

public void setExceptionsList(Vector v) {
	exceptionsList = v;
}

private void setIndex(String str) {
	// A non-numeric string throws NumberFormatException and leaves the index unchanged.
	index = new Integer(str).intValue();
}

}
