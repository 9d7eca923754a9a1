/*
 * Modal chooser for a row index of an array field, reused through one lazily created instance. Two
 * panels share grid cell 0,0, and showDialog shows only one of them. It shows a fixed indexing
 * panel when the field definition has ar2 > 0 and a variable-rows panel when ar2 is 0, in both
 * cases only when ar1 is at least 1. On OK the chosen row is stored in the chunk and encoded into
 * its text as fldName[...].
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

public class ChooseRowDialog extends OkCancelDialog {

    private static final int PARENT_CLASS_CHOOSEROW = 2;

    /**
     * Created on the first showDialog call and reused afterwards, so panel state can carry over
     * between calls.
     */
    private static ChooseRowDialog dialog;

    private FieldIndexing fieldIndexing;
    private FieldIndexingVarRows fieldIndexingVarRows;

    private ChooseRowDialog() {
        OnlineHelp.unRegister(this);
    }

    /**
     * Both panels get identical constraints in the same cell, so the visibility toggling in
     * showDialog decides which one is seen.
     */
    protected void addComponents(JPanel panel, GridBagLayout gridBagLayout, GridBagConstraints c) {
        fieldIndexing = new FieldIndexing(PARENT_CLASS_CHOOSEROW);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        gridBagLayout.setConstraints(fieldIndexing, c);
        panel.add(fieldIndexing);

        fieldIndexingVarRows = new FieldIndexingVarRows(PARENT_CLASS_CHOOSEROW);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        gridBagLayout.setConstraints(fieldIndexingVarRows, c);
        panel.add(fieldIndexingVarRows);
    }

    public static boolean showDialog(Chunk rowChunk, Statement stmt) {
        int row;

        if (dialog == null) {
            dialog = new ChooseRowDialog();
        }

        // With ar1 below 1, or ar2 negative, neither panel is initialised and visibility stays as
        // the previous call left it.
        if (rowChunk.field.fieldDef.ar1 >= 1) {
            if (rowChunk.field.fieldDef.ar2 > 0) {
                dialog.fieldIndexing.setVisible(true);
                dialog.fieldIndexingVarRows.setVisible(false);
                dialog.fieldIndexing.init(rowChunk.field.fieldDef.ar1, rowChunk.field.fieldDef.ar2, rowChunk.column, rowChunk.row);
                dialog.fieldIndexing.setStatement(stmt);
            } else if (rowChunk.field.fieldDef.ar2 == 0) {
                dialog.fieldIndexing.setVisible(false);
                dialog.fieldIndexingVarRows.setVisible(true);
                dialog.fieldIndexingVarRows.init(rowChunk.field.fieldDef.ar1, rowChunk.column, rowChunk.row);
                dialog.fieldIndexingVarRows.setStatement(stmt);
            }
        }

        if (dialog.showDialog(Client.bundle.getString("CHOOSEROWDIALOG_TITLE"))) {
            // Starts from the fixed panel's selection, then is replaced by the selection of
            // whichever panel matched the field definition.
            row = dialog.fieldIndexing.getSelectedRow();
            if (rowChunk.field.fieldDef.ar1 >= 1) {
                if (rowChunk.field.fieldDef.ar2 > 0) {
                    row = dialog.fieldIndexing.getSelectedRow();
                } else if (rowChunk.field.fieldDef.ar2 == 0) {
                    row = dialog.fieldIndexingVarRows.getSelectedRow();
                }
            }
            rowChunk.row = (short) row;
            rowChunk.text = rowChunk.field.fieldDef.fldName;
            rowChunk.text += "[";
            // Encoding: a positive row gives its number; -10 to -19 give "$i" plus row+20, so -15
            // gives "$i5"; 0 gives "*"; -2, -3 and -4 give "?", "<<" and ">>". For example,
            // fldName AMT with row 3 gives "AMT[3]".
            if (row > 0) {
                rowChunk.text += Integer.toString(row);
            } else if ((row <= -10) && (row >= -19)) {
                rowChunk.text += "$i" + (row + 20);
            } else if (row == 0) {
                rowChunk.text += "*";
            } else if (row == -2) {
                rowChunk.text += "?";
            } else if (row == -3) {
                rowChunk.text += "<<";
            } else if (row == -4) {
                rowChunk.text += ">>";
            } else {
                // Any other row, such as -1 or -5, returns false after rowChunk.row and the text
                // have already been assigned.
                return false;
            }
            rowChunk.text += "]";
            return true;
        } else {
            return false;
        }
    }
}
