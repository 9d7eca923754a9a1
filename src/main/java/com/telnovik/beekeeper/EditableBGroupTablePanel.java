/*
 * Shows bee groups in a sortable table inside the editable panel, with a hover tooltip taken from
 * the group under the mouse. Adding opens a multi-select server search dialog; each chosen group
 * is appended to the model unless an equal group is already displayed. Skipped duplicates are
 * reported in one information dialog, and the newly appended rows end up selected.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupData;
import com.telnovik.bgroups.BGroupDisplayModel;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class EditableBGroupTablePanel extends EditableTablePanel {

	/**
	 * Static, so each construction overwrites the column names seen by every instance.
	 */
	private static String[] columnNames = null;

	public EditableBGroupTablePanel(BGroupDisplayModel model) {
		this(model, null);
	}

	public EditableBGroupTablePanel(BGroupDisplayModel model, String[] colNames) {
		super(new SortableTable(model) {
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				Object item =
					((BGroupDisplayModel) getModel()).getDisplayObjectAt(row);

				// Rows holding anything other than a DefaultBGroup get an empty tooltip.
				if (item != null && item instanceof DefaultBGroup) {
					DefaultBGroup bg = (DefaultBGroup) item;
					return bg.getToolTipText();
				}
				return "";
			}
		});
		// Without given names, the columns default to group class, name and creator.
		if (colNames == null) {
			colNames = new String[] {
				BGroupDisplayModel.GROUP_CLASS,
				BGroupDisplayModel.NAME,
				BGroupDisplayModel.CREATOR };

		}
		columnNames = colNames;
		this.model.setColumnNames(table, columnNames);
		// Hides the edit button, so edit commands return early in actionPerformed.
		setEditMode(false);
	}

	/**
	 * Linear scan over the displayed rows using group equality.
	 */
	protected boolean exists(DefaultBGroup group) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (group.equals((BGroupData) model.getDisplayObjectAt(row)))
				return true;
		}
		return false;
	}

	public void insertAction() {
		ServerBGroup[] newGroups = ServerSearch.showDialog(
			BeeKeeper.get(),
			ServerSearch.CLIENT,
			ServerSearch.MULTIPLE_SELECTION,
			ServerSearch.OK_CHOICE,
			BeeKeeper.get().keeperAccount);

		if (newGroups != null) {
			Vector dups = new Vector();

			for (int i = 0; i < newGroups.length; i++) {
				if (exists(newGroups[i])) {
					dups.addElement(newGroups[i]);
				}
				else {
					model.addElement(newGroups[i]);
				}
			}

			if (dups.size() > 0) {
				String msg = "";
				// One group picked gives the first message; several picked with a single duplicate
				// gives the second; several duplicates give the third with their count.
				if (newGroups.length == 1)
					msg = Client.bundle.getString("BEEKEEPER_BEEGROUP_TABLE_ERROR1");
				else {
					int num = dups.size();
					if (num == 1)
						msg = Client.bundle.getString("BEEKEEPER_BEEGROUP_TABLE_ERROR2");
					else
						msg = Client.bundle.getString("BEEKEEPER_BEEGROUP_TABLE_ERROR3", new Object[] { new Integer(num)});
				}

				MessageDialog.showDialog(
					MessageDialog.INFORMATION_MESSAGE,
					MessageDialog.DEFAULT_OPTION,
					msg);
			}
			// Example: 5 picked, 2 duplicates gives 3 new rows; with 10 rows now in the model,
			// rows 7 to 9 are selected.
			int newRows = newGroups.length - dups.size();
			if (newRows > 0) {
				int firstNewRow = model.getSize() - newRows;
				table.setRowSelectionInterval(firstNewRow, model.getSize() - 1);
			}
			setButtons();
		}
	}

}
