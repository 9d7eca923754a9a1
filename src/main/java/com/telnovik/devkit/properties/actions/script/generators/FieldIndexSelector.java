/*
 * A single, lazily created dialog lets the user pick the column and row index for a field chunk,
 * then writes them into the chunk as indexed text. Two panels share the same grid cell, and
 * showDialog makes one of them visible. The general FieldIndexing panel is the usual one;
 * FieldIndexingFixedRows is used for one fixed combination of chunk text and field definition
 * values. After a confirmed pick in the general panel, the chunk text becomes the field name
 * followed by a bracketed column and row.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class FieldIndexSelector extends OkCancelDialog
{
	public static final int PARENT_CLASS_FIELDINDEXING = 0;
	private static FieldIndexSelector fieldIndexSelector;
	private String title;

	private FieldIndexing fieldIndexing;
	private FieldIndexingFixedRows fieldIndexingFixedRows;


	private FieldIndexSelector()
	{
		super(ActionWizard.wizard);
		OnlineHelp.unRegister(this);
	}


	protected void addComponents(JPanel content, GridBagLayout layout, GridBagConstraints constraints)
	{
		// Field Indexing
		this.fieldIndexing = new FieldIndexing(PARENT_CLASS_FIELDINDEXING);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = (double) 1;
		constraints.weighty = (double) 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		layout.setConstraints(this.fieldIndexing, constraints);

		content.add(this.fieldIndexing);

		// Placed in the same cell as fieldIndexing; showDialog hides one of the two, so only one
		// takes part in the layout.
		this.fieldIndexingFixedRows = new FieldIndexingFixedRows();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = (double) 1;
		constraints.weighty = (double) 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		layout.setConstraints(this.fieldIndexingFixedRows, constraints);

		content.add(this.fieldIndexingFixedRows);
	}


	public static void freeMem()
	{
		if (fieldIndexSelector != null)
		{
			fieldIndexSelector.free();

			fieldIndexSelector = null;
		}
	}


	public static boolean showDialog(Chunk chunk, Statement stm)
	{
		if (fieldIndexSelector == null)
			fieldIndexSelector = new FieldIndexSelector();

		int fixedRowView = 0;
		// Only this exact text, with ar1 7, ar2 15 and an fldCom of easy, medium or hard, opens
		// the fixed-rows panel. Every other chunk uses the general panel, seeded with the chunk's
		// current column and row.
		if (chunk.text.equals("LetsPlayTimpienoid")
			&& chunk.field.fieldDef.ar1 == 7
			&& chunk.field.fieldDef.ar2 == 15
			&& (chunk.field.fieldDef.fldCom.equals("easy")
				|| chunk.field.fieldDef.fldCom.equals("medium") || chunk.field.fieldDef.fldCom.equals("hard")))
		{
			fixedRowView = 1;
			fieldIndexSelector.title = "Welcome to Timpienoid";
			fieldIndexSelector.fieldIndexing.setVisible(false);
			fieldIndexSelector.fieldIndexingFixedRows.setVisible(true);
			fieldIndexSelector.fieldIndexingFixedRows.init(
				chunk.field.fieldDef.ar1,
				chunk.field.fieldDef.ar2,
				chunk.field.fieldDef.fldCom);
		}
		else
		{
			fieldIndexSelector.title = Client.bundle.getString("ACTIONS_SCRIPT_FIELDINDEXSELECTOR_TITLE");
			fieldIndexSelector.fieldIndexingFixedRows.setVisible(false);
			fieldIndexSelector.fieldIndexing.setVisible(true);
			fieldIndexSelector.fieldIndexing.setStatement(stm);
			fieldIndexSelector.fieldIndexing.init(
				chunk.field.fieldDef.ar1,
				chunk.field.fieldDef.ar2,
				chunk.column,
				chunk.row);
		}

		// Repacking resizes the dialog to fit whichever panel was just made visible.
		fieldIndexSelector.repack();

		if (fieldIndexSelector.showDialog(fieldIndexSelector.title))
		{
			// A confirmed pick in the fixed-rows panel leaves the chunk untouched and returns
			// false.
			if (fixedRowView == 0)
			{
				int col = fieldIndexSelector.fieldIndexing.getSelectedCol();
				int row = fieldIndexSelector.fieldIndexing.getSelectedRow();

				chunk.column = (short) col;
				chunk.row = (short) row;
				chunk.text = chunk.field.fieldDef.fldName;

				// Column 1 and row 1 together leave the bare field name with no brackets, and the
				// method returns false.
				if (col == 1 && row == 1)
					return false;

				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("[").toString();

				// Each index becomes text by the same rule: a positive value as the number, -10 to
				// -19 as $i plus value+20, and 0 as *. So column 3 and row -12 on field F give
				// F[3,$i8]. Other negative values add nothing in that position.
				if (col > 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(Integer.toString(col)).toString();
				else if (col <= -10 && col >= -19)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("$i").append(col + 20).toString();
				else if (col == 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("*").toString();

				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(",").toString();

				if (row > 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(Integer.toString(row)).toString();
				else if (row <= -10 && row >= -19)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("$i").append(row + 20).toString();
				else if (row == 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("*").toString();

				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("]").toString();

				return true;
			}

			return false;
		}

		// On cancel, the text is rebuilt by the same rule from the column and row already stored
		// in the chunk. This happens only for the general panel and only when one of them exceeds
		// 1, and the result is still false.
		if (chunk.column > 1 || chunk.row > 1)
		{
			if (fixedRowView == 0)
			{
				chunk.text = new StringBuffer(String.valueOf(chunk.field.fieldDef.fldName)).append("[").toString();

				if (chunk.column > 0)
				{
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(Integer.toString(chunk.column))
							.toString();
				}
				else if (chunk.column <= -10 && chunk.column >= -19)
				{
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("$i").append(chunk.column + 20)
							.toString();
				}
				else if (chunk.column == 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("*").toString();

				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(",").toString();

				if (chunk.row > 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append(Integer.toString(chunk.row))
							.toString();
				else if (chunk.row <= -10 && chunk.row >= -19)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("$i").append(chunk.row + 20)
							.toString();
				else if (chunk.row == 0)
					chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("*").toString();

				chunk.text = new StringBuffer(String.valueOf(chunk.text)).append("]").toString();
			}
		}

		return false;
	}
} // FieldIndexSelector
