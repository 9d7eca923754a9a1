/*
 * JTable over a DefaultDisplayModel whose header reacts to clicks. A left click sorts by the
 * clicked column and keeps the first selected row object selected; a right click sizes columns to
 * their content. Every header uses one renderer that shows the model's sort state. free detaches
 * the renderers and the header listener.
 */
package com.telnovik.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableTable extends JTable implements MouseListener {
    private boolean columnsAreSized = false;

    public SortableTable(DefaultDisplayModel model) {
        super(model);
        JTableHeader th = getTableHeader();
        th.setEnabled(true);
        th.addMouseListener(this);
        // Covers only the columns that exist now; columns added later keep their own header
        // renderer.
        setHeaderRenderers();
    }

    public void free() {
	this.clearSelection();
	Enumeration cols = getColumnModel().getColumns();
	while ( cols.hasMoreElements() ) {
	    TableColumn c = (TableColumn)cols.nextElement();
	    c.setCellRenderer(null);
	}
	getTableHeader().removeMouseListener(this);
        this.removeNotify();
	try {
	    finalize();
	} catch ( Throwable t ) {
	    System.out.println("[SortableTable.free] exception on finalize");
	}
    }

    public void mouseClicked(MouseEvent e) {
        int clickCount = e.getClickCount();

        // The modifiers must equal the mask exactly, so a click with Shift or Ctrl held matches
        // neither branch and is ignored.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            // size the columns to fit their contents
            if (clickCount == 1) {
                sizeColumns();
            }
            return;
        }
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
            // sort on the column the mouse was pressed
            String columnName = "";
            if (clickCount == 1) {
                TableColumnModel colModel = getColumnModel();
                // This gives a view index; JTable's getColumnName maps it to the model column
                // before reading the name.
                int index = colModel.getColumnIndexAtX(e.getX());
                if (index != -1) {
                    columnName = getColumnName(index);
                }
            }
            DefaultDisplayModel model = (DefaultDisplayModel)getModel();

            // determine selected
            int [] selectedRows = getSelectedRows();
            // The row object is taken before sorting because row indices change with the new
            // order; only the first selected row is restored.
            Object firstSelected = null;
            if (selectedRows != null && selectedRows.length > 0) {
                firstSelected = model.getDisplayObjectAt(selectedRows[0]);
            }

            // sort and re-select the selected
            model.sortOn(columnName);
            if (firstSelected != null) {
                int rowNumber = model.getIndexOf(firstSelected);
                if (rowNumber >= 0)
                    setRowSelectionInterval(rowNumber, rowNumber);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * One shared header renderer instance serves every column.
     */
    public void setHeaderRenderers() {
        TableCellRenderer headerRenderer = SortableTableHeaderRenderer.getRenderer();
        TableColumnModel colModel = getColumnModel();
        for (int i = 0; i < colModel.getColumnCount(); i++) {
            colModel.getColumn(i).setHeaderRenderer(headerRenderer);
        }
    }

    public void sizeColumns() {
            GuiUtils.sizeTableColumns(this);
    }
}
