/*
 * A single, lazily created dialog picks a column and row for a field chunk through a
 * FieldIndexingVarRows panel and rewrites the chunk text from the pick. The panel is seeded with
 * the field's ar1 value and the chunk's current column and row. On OK, both indices are stored
 * back into the chunk and the text is rebuilt; Cancel leaves the chunk as it was.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class FieldIndexVarRowsSelector
	extends OkCancelDialog
{
	private static final int PARENT_CLASS_FIELDINDEXING = 0;
	private static FieldIndexVarRowsSelector dialog;
	private FieldIndexingVarRows fieldIndexingVarRows;


	private FieldIndexVarRowsSelector()
	{
		OnlineHelp.unRegister(this);
	}


	protected void addComponents(JPanel content, GridBagLayout layout, GridBagConstraints constraints)
	{
		this.fieldIndexingVarRows = new FieldIndexingVarRows(PARENT_CLASS_FIELDINDEXING);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = (double) 1;
		constraints.weighty = (double) 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		layout.setConstraints(this.fieldIndexingVarRows, constraints);

		content.add(this.fieldIndexingVarRows);
	}


	public static void freeMem()
	{
		if (dialog != null)
		{
			dialog.free();

			dialog = null;
		}
	}


	public static boolean showDialog(Chunk chunk, Statement stm)
	{
		if (dialog == null)
			dialog = new FieldIndexVarRowsSelector();

		dialog.fieldIndexingVarRows.setStatement(stm);

		dialog.fieldIndexingVarRows.init(chunk.field.fieldDef.ar1, chunk.column, chunk.row);

		if (dialog.showDialog(Client.bundle.getString("ACTIONS_SCRIPT_FIELDINDEXSELECTOR_TITLE")))
		{
			short col = (short) dialog.fieldIndexingVarRows.getSelectedCol();
			short row = (short) dialog.fieldIndexingVarRows.getSelectedRow();

			chunk.column = col;
			chunk.row = row;
			chunk.text = new StringBuffer(String.valueOf(chunk.field.fieldDef.fldName)).append("[").toString();

			// Only a positive column is written, as its number; any other column leaves that slot
			// empty.
			if (col > 0)
				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(Integer.toString(col)).toString();

			chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(",").toString();

			// Rows follow their own rule: -11 to -20 become $i plus row+20 (-13 gives $i7, -20
			// gives $i0), 0 becomes *, and a positive row writes nothing. So column 2 with row -13
			// on field F gives F[2,$i7].
			if (row <= -11 && row >= -20)
				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("$i").append(row + 20).toString();
			else if (row == 0)
				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("*").toString();

			chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("]").toString();

			return true;
		}

		return false;
	}
} // FieldIndexVarRowsSelector
