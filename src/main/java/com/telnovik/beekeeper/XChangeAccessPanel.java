package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Shows the list of remote telnovik groups the user has allowed to send messages.
 */
public class XChangeAccessPanel extends JPanel
{
	/** editor used to modify the xchg acces rights. */
	public XChangeAccessEditor xChangeAccessEditor = null;
	/** shows the content of the list. */
	private SortableTable table = null;
	/** the data for the table. */
	private XChangeAccessModel model = null;
	/** the table wrapped by a panel. */
	private EditableTablePanel tablePanel = null;

	/**
	 * Create a panel with the table of xchange access entries.
	 */
	public XChangeAccessPanel()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(layout);
		setBorder(new EmptyBorder(5, 5, 5, 5));

		// The table is built on this model, so the rows shown are always the model's contents.
		model = new XChangeAccessModel();
		table = new SortableTable(model);
		//add label
		JLabel label = new JLabel(Client.bundle.getString("BEEKEEPER_XCHANGE_HEADER"));
		label.setFont(BLookAndFeel.getHeadingFont());
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 5, 0, 0, 0);
		GuiUtils.addComponent(this, label, layout, gc,
			0, 0, 1, 1);

		// The table panel gets this panel so that its delete, edit and new actions go through
		// deleteItem and editXChangeAccess.
		tablePanel = new XChangeAccessTablePanel(this, table);
		table.setRowHeight(20);
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 5, 0, 0, 0);
		GuiUtils.addComponent(this, tablePanel, layout, gc,
			0, 10, 1, 1);
		// Only the height is fixed, at 200; the width the table panel asks for is kept.
		Dimension dim = tablePanel.getPreferredSize();
		dim.height = 200;
		tablePanel.setPreferredSize(dim);

		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.SOUTHEAST;
		GuiUtils.setInsets(gc, 10, 0, 0, 0);

		//fix preferred size
		setPreferredSize(new Dimension(600, 300));
		GuiUtils.sizeTableColumns(table);

		//Final ui
		validate();
	}

	/**
	 * respond to the users delete request.
	 * @param x the interconnection to be deleted.
	 * @return true if the item was deleted.
	 */
	final boolean deleteItem(XChangeAccess x)
	{
		KeeperSystemMsgSet msg = x.createDeleteMsg();
		// A null reply is reported as a time-out. A reply with any code other than SYSMSG_TRANOKADM
		// is reported as a failed delete. In both cases false is returned and the entry stays.
		MsgSet result = BeeKeeper.get().requestUpdate(null, msg);
		if(result == null)
		{
			MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
				MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_DELETE_TIMED_OUT"));
			return false;
		}
		if(result.sysID.code != Definitions.SYSMSG_TRANOKADM)
		{
			MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
				MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_DELETE_ERR"));
			return false;
		}
		return true;
	}

	/**
	 * edit a xchange access.
	 * @return the modified object or null, if the user pressed cancel.
	 */
	final XChangeAccess editXChangeAccess(XChangeAccess acc)
	{
		// request the exceptions list
		if(acc != null && acc.getExceptionsList() == null)
		{
			// The exceptions list is loaded only once, on first edit of an existing entry. A null
			// acc means a new entry, so nothing is fetched for it. If the request fails, the entry
			// is returned unchanged and the editor is not opened.
			Vector exceptions = BeeKeeper.get().requestXChangeExceptions(acc.getIndex());
			if(exceptions == null)	//request failed
				return acc;
			acc.setExceptionsList(exceptions);
		}

		if (xChangeAccessEditor == null)
		{
			// The editor is built only once, under the wait cursor, and is reused by later edits.
			BeeKeeper.get().setWait(true);
			xChangeAccessEditor = new XChangeAccessEditor(BeeKeeper.get());
			BeeKeeper.get().setWait(false);
		}
		return xChangeAccessEditor.edit(acc);
	}

	/**
	* check for an existing entry.
	* @param group the group
	* @return the entry if it was found or null
	*/
	public XChangeAccess exists(DefaultBGroup group)
	{
		// Rows are scanned in display order and the first entry whose group equals the argument is
		// returned.
		for(int r = 0; r < model.getRowCount(); r++)
		{
			XChangeAccess temp = (XChangeAccess)model.getDisplayObjectAt(r);
			if(temp.getBeeXchg().equals(group))
				return temp;
		}
		return null;
	}

	/**
	 * Free.
	 */
	public void free()
	{
		// Child components are removed before the model and table are freed.
		GuiUtils.removeAll(this);
		if (model != null)
		{
			model.free();
			model = null;
		}
		if (table != null)
		{
			table.free();
			table = null;
		}
		if (tablePanel != null)
			tablePanel.free();

		if (xChangeAccessEditor != null)
		{
			xChangeAccessEditor.free();
			xChangeAccessEditor = null;
		}
	}

	/**
	 * Return the model.
	 */
	public XChangeAccessModel getModel()
	{
		return model;
	}

	/**
	 * Return the lowest index not used by any entry.
	 * @return a unique index
	 */
	public int getUniqueIndex()
	{
		// Counts up from 0 and stops at the first index no entry uses. For example, with indices
		// 0, 1 and 3 in use it returns 2. Each step scans every entry.
		int index = 0;
		while(!isUniqueIndex(index))	//get a unique index
			index++;
		return index;
	}

	/**
	* check the index for uniqueness
	* @param i the index to be tested
	* @return true if it does not exist
	*/
	private boolean isUniqueIndex(int i)
	{
		for(int a = 0; a < model.getSize(); a++)
		{
			XChangeAccess aac = (XChangeAccess)model.getElementAt(a);
			if(aac.getIndex() == i)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Change the entries shown.
	 * @param v list of entries, or null to clear the table.
	 */
	public void setData(Vector v)
	{
		// A null vector empties the model instead of being passed on.
		if (v == null)
			model.removeAllElements();
		else
			model.setElements(v);
	}
}
