/*
 * Keeps one Vector of rows that serves as a combo-box list model and also as a table model, so a
 * list or combo box and a JTable can show the same data. Cell values are Strings, ImageIcons or
 * arrays whose slot 0 holds an icon and slot 1 holds text, as getIcon, getText and getIndexOf read
 * them. Most mutators end in fireContentsChanged, which re-sorts when a sort column is set and
 * then notifies list listeners and table listeners, both kept in the inherited listenerList. The
 * selection is held in this class's own field.
 */
package com.telnovik.gui;

import com.telnovik.Client;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DefaultDisplayModel extends DefaultComboBoxModel implements TableModel {
    
    /**
     * Read from the resource bundle once, at class initialization, and used as the sole default
     * column.
     */
    public static final String NAME = Client.bundle.getString("DISPLAY_NAME"); 
    
    protected String[] columnNames = { NAME };

    /**
     * The live row store: getVector and setVector share this object, while getElements and
     * setElements copy rows.
     */
    protected Vector elements = new Vector();
    /**
     * Rows set by setCutElements; isCut only tests membership and nothing here hides these rows.
     */
    protected Vector cutElements = new Vector();
    protected String sortColumn = "";
    protected boolean sortAscending = true;
    protected Object selectedObject = null;


    public DefaultDisplayModel() {
        super();
    }

    /**
     * A null argument keeps the empty default vector.
     */
    public DefaultDisplayModel(Vector elements) {
        super();
        if (elements != null) this.elements = elements;
    }

    public DefaultDisplayModel(String[] columnNames) {
        super();
        this.columnNames = columnNames;
    }

    public void addElement(Object newElement) {
        if (elements == null) elements = new Vector();        
        elements.addElement(newElement);
        fireContentsChanged();
    }

    public void addTableModelListener(TableModelListener listener) {
        // The listener class is the EventListenerList key.
        listenerList.add(TableModelListener.class, listener);
    }

    /**
     * Sorting runs before notification so listeners read rows in the new order; an empty
     * sortColumn means unsorted. For an empty model the list event covers the range 0 to -1.
     */
    public void fireContentsChanged() {
        
        if (!sortColumn.equals("")) {
            elements = DefaultDisplayModelComparator.get(this).sort(elements);
        }
        
        fireContentsChanged(this, 0, getSize() - 1);
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * EventListenerList stores class and listener entries in alternating slots, so the loop steps
     * by two from the end, notifies the most recently added table listener first, and skips list
     * listeners registered under another class.
     */
    public void fireTableChanged(TableModelEvent event) {
        
        Object[] listeners = listenerList.getListenerList();
        
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            
            if (listeners[i] == TableModelListener.class)
            {
                ((TableModelListener)listeners[i + 1]).tableChanged(event);
            }
        }
    }

    
    /**
     * Clears the rows without firing an event, then nulls the column names, the row and cut
     * vectors and the selection. Call it last, since most other methods read columnNames or
     * elements.
     */
    public void free() {
        
        removeAllElements();
        columnNames = null;
        elements = null;
        cutElements = null;
        selectedObject = null;
        
        try {
            finalize();
        } catch(Throwable ex) {
            System.out.println("[lizzy][DefaultDisplayModel] Exception during finalize");
        }
    }

    public String[] getAllColumnNames() {
        String[] allColumnNames = { NAME };
        return(allColumnNames);
    }

    public Class getColumnClass(int columnIndex) {
        return(Object.class);
    }

    public int getColumnCount() {
        return(columnNames.length);
    }

    public String getColumnName(int columnIndex) {
        
        String columnName = "";
        if (columnIndex < columnNames.length) columnName = columnNames[columnIndex];
        return(columnName);
    }

    public String[] getColumnNames() {
        return(columnNames);
    }

    public synchronized Object getDisplayObjectAt(int index) {
        if (index >= 0 && index < elements.size()) {
            return(elements.elementAt(index));
        } else {
            return(null);
        }
    }

    public Object getElementAt(int index) {
        return(getValueAt(index, 0));
    }

    /**
     * Returns a new Vector holding the same row objects, so adding or removing on the result
     * leaves the model unchanged.
     */
    public Vector getElements() {
        
        Vector newElements = new Vector();
        
        for (int i = 0; i < elements.size(); i++) {
            newElements.addElement(elements.elementAt(i));
        }
        
        return(newElements);
    }

    /**
     * For an array, slot 0 must hold an ImageIcon or null, or the cast throws ClassCastException;
     * a String or any other type gives null.
     */
    public static ImageIcon getIcon(Object object) {
        
        ImageIcon icon = null;
        
        if (object == null) {
            icon = null;
        } else if (object instanceof ImageIcon) {
            icon = (ImageIcon)object;
        } else if (object instanceof Object[]) {
            icon = (ImageIcon)(((Object[])object)[0]);
        }

        return(icon);
    }

    /**
     * The first pass uses equals on each row. If that misses and the argument is an array, the
     * second pass matches array rows of the same length by their text slot. Example: a stored row
     * {iconA, "Inbox"} and a lookup {iconB, "Inbox"} are different arrays, so equals fails, but
     * the second pass returns that row's index. Neither pass matching gives -1.
     */
    public int getIndexOf(Object object) {
        
        int foundIndex = -1;

        for (int i = 0; i < elements.size(); i++) {
            
            if (getItemAt(i).equals(object)) {
                foundIndex = i;
                break;
            }
        }
        
        if (foundIndex == -1 && object instanceof Object[]) { // search on text in identifier array
            
            Object[] objectArray = (Object[])object;
            
            for (int i = 0; i < elements.size(); i++) {
                
                Object elementObject = getItemAt(i);
                
                if (elementObject instanceof Object[]) {
                    
                    Object[] elementArray = (Object[])elementObject;
                    
                    if (elementArray.length == objectArray.length && elementArray[1].equals(objectArray[1])) { // compare text
                        
                        foundIndex = i;
                        break;
                    }

                }
            }
        }
        
        return(foundIndex);
    }

    public Object getItemAt(int index) {
        return(getElementAt(index));
    }
    
    public int getRowCount() {
        return(getSize());
    }

    public Object getSelectedItem() {
        return(selectedObject);
    }

    public int getSize() {
        return((elements == null) ? 0 : elements.size());
    }

    public String getSortColumn() {
        return(sortColumn);
    }

    /**
     * For an array, slot 1 must hold a String; an ImageIcon or any other type gives an empty
     * string.
     */
    public static String getText(Object object) {
        
        String cellText = "";

        if (object == null) {
            cellText = "";
        } else if (object instanceof String) {
            cellText = (String)object;
        } else if (object instanceof Object[]) {
            cellText = (String)(((Object[])object)[1]);
        }

        return(cellText);
    }

    /**
     * columnIndex is not used: every column of a row returns the whole row object, and an
     * out-of-range row gives null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        
        return(((rowIndex >= 0 && rowIndex < elements.size())) ?
            elements.elementAt(rowIndex) : null);
    }

    public Object getValueAt(int rowIndex, String columnName) {
        return(getValueOf(elements.elementAt(rowIndex), columnName));
    }

    public Object getValueOf(Object object, String columnName) {
        
        String value = "";
        
        if (object == null) {
            value = null;
        } else {
            value = "";
        }

        return(value);
    }

    public Vector getVector() {
        return(elements);
    }

    /**
     * The given index is the row to insert after. Example: index 2 in a 5-row model becomes 3 and
     * the row lands at position 3; -1 puts it first; anything below -1 returns false; an index at
     * or past the end appends through addElement. A set sort column can still move the row during
     * fireContentsChanged.
     */
    public boolean insertElement(Object newElement, int newIndex) {
        
        newIndex++;

        if (newIndex < 0) {
            return(false);
        } else if (newIndex < getSize()) {
            elements.insertElementAt(newElement, newIndex);
            fireContentsChanged();
            return(true);
        } else {
            addElement(newElement);
            return(true);
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return(false);
    }

    public boolean isColumnVisible(String newColumnName) {
        
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(newColumnName)) return(true);
        }

        return(false);
    }

    public boolean isCut(Object element) {
        return(cutElements.contains(element));
    }

     
    /**
     * A row is empty when no column yields an icon or non-empty text; the values come from
     * getValueOf by column name, not from getValueAt.
     */
    public boolean isEmptyRow(int rowIndex) {
        
        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
            
            Object value = getValueAt(rowIndex, getColumnName(columnIndex));
            
            if (getIcon(value) != null) {
                return(false);
            } else {
                
                String cellText = getText(value);
                
                if (cellText != null && !cellText.equals("")) return(false); 
            }
        }

        return(true);
    }

    /**
     * direction is an offset added to the index: moving row 3 by -1 puts it at index 2 and shifts
     * the old row 2 down to 3. A move with either index outside 0..size-1 is ignored without
     * notice, and a set sort column can reorder the rows again afterwards.
     */
    public void moveElement(int elementNr, int direction) {
        
        if (elementNr < 0) {
            return;
        } else if (elementNr >= getSize()) {
            return;
        } else {
            
            int newPosNr = elementNr + direction;

            if (newPosNr < 0) {
                return;
            } else if (newPosNr >= getSize()) {
                return;
            } else {
                
                Object object = elements.elementAt(elementNr);
                elements.removeElementAt(elementNr);
                elements.insertElementAt(object, newPosNr);
                fireContentsChanged();
            }
        }
    }

    public void removeAllElements() {
        if (elements != null) elements.removeAllElements();
    }

    public void removeElement(Object object) {
        elements.removeElement(object);
        fireContentsChanged();
    }

    /**
     * An out-of-range index gives null, so removeElement then removes the first null row if there
     * is one and otherwise only fires a change event.
     */
    public void removeElementAt(int elementNr) {
        removeElement(getDisplayObjectAt(elementNr));
    }

    public void removeTableModelListener(TableModelListener listener) {
        listenerList.remove(TableModelListener.class, listener);
    }


    /**
     * The check compares array identity, so only a different array object replaces the names. When
     * a table is given, its columns are rebuilt from the model, and a SortableTable also refreshes
     * its header renderers.
     */
    public void setColumnNames(JTable table, String[] newColumnNames) {
        
        if (!columnNames.equals(newColumnNames)) {
            
            columnNames = newColumnNames;

            if (table == null) {
                ;
            } else {
                
                table.createDefaultColumnsFromModel();
                
                if (table instanceof SortableTable) ((SortableTable)table).setHeaderRenderers();
            }
        }
    }

    
    public void setCutElements(Vector newCutElements) {
        this.cutElements = newCutElements;
    }
    
    public void setElementAt(Object anObject, int index) {
        elements.setElementAt(anObject, index);
        fireContentsChanged();
    }

    public void setElements(Vector newElements) {
        
        if (elements == null) {
            elements = new Vector();
        } else {
            elements.removeAllElements();
        }
        
        if (newElements != null) {
            for (int i = 0; i < newElements.size(); i++) {
                elements.addElement(newElements.elementAt(i));
            }
        }
        
        fireContentsChanged();
    }

    public void setElements(Object[] newElements) {
        elements.removeAllElements();
        for (int i = 0; i < newElements.length; i++) elements.addElement(newElements[i]);
        fireContentsChanged();
    }

    /**
     * The -1, -1 range follows the combo-box convention for a selection change rather than a
     * content change; the value is not checked against the rows.
     */
    public void setSelectedItem(Object selectedObject) {
        this.selectedObject = selectedObject;
        fireContentsChanged(this, -1, -1);
    }

    public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
    }

    /**
     * Adopts the caller's Vector object instead of copying it, unlike setElements.
     */
    public void setVector(Vector newElements) {
        this.elements = newElements;
        fireContentsChanged();        
    }

    public boolean sortAscending() {
        return(sortAscending);
    }

    /**
     * Calling again with the current column flips the direction, while a new column starts
     * ascending. Example: two calls of sortOn(NAME) sort ascending and then descending.
     */
    public void sortOn(String columnName) {
        
        if (sortColumn.equals(columnName)) {
            sortAscending = !sortAscending;
        } else {
            sortAscending = true;
        }
        
        sortColumn = columnName;
        fireContentsChanged();
    }

    public void sortOn(String columnName, boolean ascending) {        
        sortAscending = ascending;
        sortColumn = columnName;
        fireContentsChanged();
    }
}
