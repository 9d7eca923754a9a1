package com.telnovik.devkit.properties;

import com.telnovik.Client;
import com.telnovik.gui.SimpleTableRenderer;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgAct;

public class ActionsCellRenderer extends SimpleTableRenderer {

    /* ------------------------------------------------------------------------
    * Constructors and destructor
    * ------------------------------------------------------------------------ */

    public ActionsCellRenderer() {

	super();
    }

    /* ------------------------------------------------------------------------
    * Public methods
    * ------------------------------------------------------------------------ */

    /**
     * Sets the action as text.
     *
     */
    public void userHook(Object value, int row, int column) {

	// value must be a MsgAct. row is zero-based, so row 0 with actType 1 (ACT_SCRIPT) reads "1.  ("
	// + PROPS_BEESCRIPT text + ") " + actDesc, with two spaces after the dot.
	MsgAct act = (MsgAct) value;
	StringBuffer label = new StringBuffer();

	label.append(Integer.toString(row+1));
	label.append(". ");

	// Any actType other than ACT_SCRIPT is labelled as SQL.
	if (act.actType == Definitions.ACT_SCRIPT)
	    label.append(" (")
		 .append(Client.bundle.getString("PROPS_BEESCRIPT"))
		.append(") ");
	else
	    label.append(" (")
		 .append(Client.bundle.getString("PROPS_SQL"))
		.append(") ");

	label.append(act.actDesc);
	setText(label.toString());
    }
}
