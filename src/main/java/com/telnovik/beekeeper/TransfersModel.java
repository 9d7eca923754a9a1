/*
 * Turns TransferData rows into cell values for a transfers table, on top of the group columns
 * inherited from BGroupDisplayModel. The constructor picks six visible columns, and
 * getAllColumnNames lists every column the model can show. getValueOf answers the
 * transfer-specific columns itself and passes any other column to the superclass, using the row's
 * BGroup.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupDisplayModel;
import com.telnovik.session.UserAccount;

public class TransfersModel extends BGroupDisplayModel {

	// some fields of the transfer data are displayed in a table
	public static final String RECEIVING_BEEHIVE = Client.bundle.getString("BEEKEEPER_TRANS_MODEL_BEEHIVE");
	public static final String DAYS_VALID       = Client.bundle.getString("BEEKEEPER_TRANS_MODEL_DAYS_VALID");
	public static final String DISTRIBUTION      = Client.bundle.getString("BEEKEEPER_TRANS_MODEL_DISTRIBUTION");
	public static final String EDIT             = Client.bundle.getString("BEEKEEPER_TRANS_MODEL_EDIT");
	public static final String COPY             = Client.bundle.getString("BEEKEEPER_TRANS_MODEL_COPY");
	public static final String TRANSFER_COUNT   = Client.bundle.getString("BEEKEEPER_TRANS_MODEL_TRANSFERS");
	
	
public TransfersModel() {

	// Only these six columns are visible at first, in this order; the first argument is passed as
	// null.
	setColumnNames
		(null,  //  all column names 
         new String[] {  // visible column names
			GROUP_CLASS,
			NAME,
			CREATOR,
			RECEIVING_BEEHIVE,
			DAYS_VALID,
			TRANSFER_COUNT});
	}


public String[] getAllColumnNames() {
	return new String[] {
		RECEIVING_BEEHIVE,
        GROUP_CLASS,
        NAME,
        GROUP_ID,
        MAJOR,
        MINOR,
        DESCRIPTION,
        USER_ACCOUNT,
        USER,
        HOST,
        CREATOR,
        INSTALLDATE,
        ACTIVE,
        AUTHOR,
        DATE,
        DISTRIBUTION,
        EDIT,
        COPY,
        TRANSFER_COUNT
    };
}
/**
 * A null row gives a null cell. Columns are matched by equals on the localized header strings, so
 * the branch order decides which column a name falls into.
 */
public Object getValueOf(Object element, String columnName) {
		if (element == null) {
            return null;
        }
        TransferData td = (TransferData)element;
        if (columnName.equals(RECEIVING_BEEHIVE)) {
        	String s = td.getBeehive();
        	// The marker "<>" is shown as the ALL_BEEHIVES label; any other beehive string is
        	// shown unchanged.
        	if (s.equals("<>")) {
               s = UserAccount.ALL_BEEHIVES;
                } 
        	return s; 
        	}
        else if (columnName.equals(DAYS_VALID)) {
            String s = td.getDaysValid();  
            // A value of "0" becomes "<" + the always-valid checkbox label + ">", while a value
            // such as "30" passes through as is.
            if (s.equals("0"))  {
            	s = new StringBuffer ("<")
                  .append(Client.bundle.getString("BEEKEEPER_TRANS_ALWAYS_VALID_CHECKBOX"))
                  .append(">") 
                  .toString();
            	}
            return s;
            }
        else if (columnName.equals(DISTRIBUTION)) {
            return String.valueOf(td.getDistribution());
        	}
        else if (columnName.equals(EDIT)) {
            return String.valueOf(td.getEditable());
        	}
        else if (columnName.equals(COPY)) {
            return String.valueOf(td.getCopyable());
        	}
        else if (columnName.equals(TRANSFER_COUNT)) {
            // The transfer count is returned as stored, not converted with String.valueOf like the
            // flags above.
            return td.getTransferCount();
        	}
        // Any column not handled above is read from the transfer's BGroup, so the group columns
        // show the underlying group's data.
        return super.getValueOf(td.getBGroup(), columnName);
    }

 }
