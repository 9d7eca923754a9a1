package com.telnovik.beekeeper;

import com.telnovik.bgroups.BGroupDisplayModel;

/**
 * A data model to display exchange access entries by their BeeGroup.
 */

public class XChangeAccessModel extends BGroupDisplayModel {

    /**
     * Constructor.
     */
    public XChangeAccessModel() {
	super();
	// The columns show the BeeGroup's name and id, not fields of the access object.
	setColumnNames(null, new String[] { NAME, GROUP_ID });
    }

    
    /**
     * Overwrite the getValueOf-method so that we print out values
     * of the belonged BeeGroup instead of the access-object.
     */
    public Object getValueOf(Object obj, String columnDescription) {
        
	// A non-null obj must be an XChangeAccess, or the cast throws. The lookup is delegated to the
	// group it holds.
	if (obj == null) {
	    return null;
	}
	
	Object bgroup = ((XChangeAccess) obj).getBeeXchg();
	return super.getValueOf(bgroup, columnDescription);
	
    } // getValueOf
	

} // XChangeAccessModel
