package com.telnovik.beekeeper;

import java.util.Vector;

import javax.swing.JTable;

final class XChangeAccessTablePanel extends EditableTablePanel
{
	private final XChangeAccessPanel accessPanel;

	XChangeAccessTablePanel(XChangeAccessPanel panel, JTable table)
	{
		super(table);
		accessPanel = panel;
	}

	/**
	* Delete the array of row indices.
	* @return the entries that were deleted.
	*/
	public Vector deleteRows(int[] rows)
	{
		Vector deletedAccounts = new Vector();
		// Deletion stops at the first failed row. The rows after it are not touched, and only the
		// entries deleted so far are returned.
		for (int i = 0; i < rows.length; i++)
		{
			XChangeAccess acc = (XChangeAccess)model.getDisplayObjectAt(rows[i]);

			if(!accessPanel.deleteItem(acc))
				return deletedAccounts;
			else
				deletedAccounts.addElement(acc);
		}
		return deletedAccounts;
	}

	/**
	 * Edit the object.
	 */
	public void edit(Object ob)
	{
		XChangeAccess acc = (XChangeAccess)ob;
		accessPanel.editXChangeAccess(acc);
	}

	/**
	 * Return a new xchange object
	 */
	public Object getNewEntry()
	{
		// A null argument starts a new entry; the result is null if the user cancels.
		return accessPanel.editXChangeAccess(null);
	}
}
