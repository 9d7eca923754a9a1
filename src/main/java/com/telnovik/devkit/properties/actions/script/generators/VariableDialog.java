/*
 * Lets the user pick one of ten numbered built-in variables for a chunk whose type is integer,
 * long integer, floating point or string. showDialog lazily creates the shared dialog, fills the
 * list with ten labelled entries, preselects one from chunk.row, and on confirm writes row,
 * dataType and a text such as "$i3" back into the chunk. A double click on a selected entry closes
 * the dialog, and valueChanged keeps ok enabled only while an entry is selected. freeMem drops the
 * shared dialog so that the next showDialog builds a new one.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.SimpleCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VariableDialog extends OkCancelDialog implements MouseListener, ListSelectionListener {
    /**
     * Null until the first showDialog call and again after freeMem.
     */
    private static VariableDialog variableDialog;
    private JList list;
    private JScrollPane scroller;

    private VariableDialog() {
        super(ActionWizard.wizard);

        OnlineHelp.unRegister(this);
    }

    protected void addComponents(JPanel panel, GridBagLayout layout, GridBagConstraints constraints) {
        list = new JList();
        // Single selection means getSelectedIndex names exactly one variable, which showDialog
        // turns into the chunk's row.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(SimpleCellRenderer.getRenderer());
        list.addMouseListener(this);
        list.addListSelectionListener(this);
        scroller = new JScrollPane(list);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(scroller, constraints);
        panel.add(scroller);
    }

    /**
     * Does nothing when no dialog exists. Otherwise it calls free() and clears the reference, so a
     * later showDialog creates a fresh instance.
     */
    public static void freeMem() {
        if (variableDialog != null) {
            variableDialog.free();
            variableDialog = null;
        }
    }

    //
    // MOUSE LISTENER - IMPLEMENTED METHODS
    //

    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    /**
     * Only a double click counts, and only while an item is selected, which matches the condition
     * that keeps ok enabled.
     */
    public void mouseReleased(MouseEvent evt) {
        // double click on an item inside the list?
        if (evt.getClickCount() == 2 && list.getSelectedIndex() != -1 && list.locationToIndex(evt.getPoint()) != -1) {
            closeDialog(true);
        }
    }

    public static boolean showDialog(Chunk chunk) {
        if (variableDialog == null) {
            variableDialog = new VariableDialog();
        }

        // create the list
        String s = null;
        // TYPE_BUILTIN_VARIABLE_INTEGER to TYPE_BUILTIN_VARIABLE_STRING map to the prefixes $i, $l,
        // $f and $s. Any other type leaves s null.
        if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER) {
            s = Client.bundle.getString("ACTIONS_SCRIPT_INTEGER") + "  ($i";
        }
        else if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER) {
            s = Client.bundle.getString("ACTIONS_SCRIPT_LONGINTEGER") + "  ($l";
        }
        else if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT) {
            s = Client.bundle.getString("ACTIONS_SCRIPT_FLOATINGPOINT") + "  ($f";
        }
        else if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
            s = Client.bundle.getString("ACTIONS_SCRIPT_STRING") + "  ($s";
        }
        // There are always ten entries. For example, TYPE_BUILTIN_VARIABLE_INTEGER produces
        // "<label>  ($i1)" through "<label>  ($i10)".
        Object[] data = new Object[10];
        for (int i = 0; i < data.length; i++) {
            data[i] = "" + s + (i + 1) + ")";
        }

        // set new listdata
        variableDialog.list.setListData(data);

        // set selected item
        if (chunk.row <= 0) {
            // A row of 0 or less means no variable has been chosen yet, so the first entry is
            // preselected. Otherwise the row is 1-based: row 3 selects data[2], labelled "…($i3)".
            variableDialog.list.setSelectedValue(data[0], true);
        }
        else {
            variableDialog.list.setSelectedValue(data[chunk.row - 1], true);
        }

        if (variableDialog.showDialog(Client.bundle.getString("VARIABLEDIALOG_TITLE"))) {
            // Converts the 0-based list index to the 1-based variable number, for example index 2
            // gives row 3 and text "$i3". The value fits the short cast because there are only ten
            // entries.
            int index = variableDialog.list.getSelectedIndex() + 1;
            chunk.row = (short) index;
            if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_INTEGER) {
                // Integer, long and floating-point variables are all marked numeric. Only string
                // variables get DATATYPE_STRING.
                chunk.dataType = Chunk.DATATYPE_NUMERIC;
                chunk.text = "$i" + index;
            }
            else if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_LONGINTEGER) {
                chunk.dataType = Chunk.DATATYPE_NUMERIC;
                chunk.text = "$l" + index;
            }
            else if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_FLOATINGPOINT) {
                chunk.dataType = Chunk.DATATYPE_NUMERIC;
                chunk.text = "$f" + index;
            }
            else if (chunk.type == Chunk.TYPE_BUILTIN_VARIABLE_STRING) {
                chunk.dataType = Chunk.DATATYPE_STRING;
                chunk.text = "$s" + index;
            }

            return true;
        }

        return false;
    }

    //
    // LIST SELECTION LISTENER - IMPLEMENTED METHODS
    //

    public void valueChanged(ListSelectionEvent evt) {
        // Enables ok only while a list index is selected, including after setListData replaces the
        // entries.
        ok.setEnabled(list.getSelectedIndex() != -1);
    }
}
