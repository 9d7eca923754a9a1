package com.telnovik.beans;

import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.documents.SimpleTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

/**
 * Adapter to the normal <code>SimpleTextField</code> used as
 * input cell of a <code>BTable</code>.
 *
 */
public class TableInputCell extends SimpleTextField implements ActionListener {
    
    private BTable table = null;
    private short colType = 0;
    /**
     * Set by update. focusLost writes the edited value back to this position, which is 0,0 until
     * then.
     */
    private int row = 0;
    private int col = 0;
    
    public TableInputCell(BTable table,short colType) {
        super();
        this.table   = table;
        this.colType = colType;
        
        // Pressing "Enter" gives the focus back to the table.
        this.addActionListener(this);
    }

    /**
     * Implementation of <code>ActionListener.actionPerformed(ActionEvent)</code>
     *
     * Sets the focus back to the table.
     *
     * @param event Event to be handled.
     */
    public void actionPerformed(ActionEvent event) {
        table.requestFocus();
    }

    /**
     * Writes the validated input back into the table model; on invalid
     * input a message is shown and the focus is kept in the cell.
     */
    public void focusLost(FocusEvent event) {
        super.focusLost(event);
        try { 
            Object obj = Updater.updateTableCell(this, this.colType);
                        
            table.getModel().setValueAt(obj,this.row,this.col);
            table.updateInput();
        } catch(InputValidationException e) {
            // The listener is removed while the dialog is shown so that moving focus to it does
            // not run this validation again. It is restored before focus is requested back.
            removeFocusListener(this);
            MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,MessageDialog.DEFAULT_OPTION,e.getMessage());
            addFocusListener(this);
            requestFocus();                    
        }
    }

    /**
     * Binds the cell to a table position and displays its value.
     */
    public void update(int row, int col) {
        this.row = row;
        this.col = col;
        // The model value at this position must be a String.
        Updater.displayTableCell(this,
                                 this.colType, 
                                 (String) table.getModel().getValueAt(row,col));
    }

}
