package com.telnovik.beans;

import com.telnovik.devkit.DevField;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableModel;

/**
 * Holder for the table header
 *
 */
public class TableHeaderBuilder extends TableHeader {
    protected DevField devField = null;
    private TableModel model = null;

    /**
     * The implicit super() is the empty constructor, so nothing is built before fDef, devField and
     * model are set. The buildHeader call below runs this class's version.
     */
    public TableHeaderBuilder(FieldDef fDef, DevField devField, TableModel model) {
        this.fDef     = fDef;
        this.devField = devField;
        this.model    = model;
        
        alignment = HORIZONTAL_ALIGNMENT;
        this.setForeground(fDef.getFgColor());  
        this.setBackground(new Color(devField.headerColor,true));  
        this.setFont(fDef.getFont());  
        buildHeader();
    }
            
    /**
     * Builds all Cell instances and initialises attributes for
     * right display of the table header.
     *
     */
    protected void buildHeader() {
        Cell c        = null;
        headerHeight  = 0;
        headerWidth   = 0;
   
        // Only the supplied model's column count decides whether to build. The cells themselves
        // come from devField.visibleColumns.
        if (model.getColumnCount() > 0) {
            initColumns();
            // No input adapters are created here, so adapter stays null.
            header = new Cell[columnsVisible];

            for(int i=0; i<this.columnsVisible; i++) {
                c              = renderCell(i);
                header[i]      = c;
                if (c.getHeight() > headerHeight) {
                    headerHeight = c.getHeight();
                }
            }
        }
    }

    /**
     * Draws the header onto a graphics context.
     *
     * @param podc  Graphics context to draw on.
     * @param border  Border to be taken into account when drawing.
     */
    public void draw(Graphics podc,Insets border) {
        // Rebuilt on every draw so changes to visibleColumns show. buildHeader resets width and
        // height, and columnsVisible is assigned rather than added to, so nothing accumulates.
        buildHeader();

        int tmpXOffset = border.left;
        int tmpYOffset = border.top;
                    
        for(int i=0; i<this.columnsVisible; i++) {
            header[i].draw(tmpXOffset,tmpYOffset,this.headerHeight,podc);
            tmpXOffset += header[i].getWidth();
        }        
    }

    /**
     * Gets the alignment of a specific column.
     *
     * @param column    Column number.
     * @return    Alignment of the column.
     */
    public int getColumnAlignment(int column) {
        return ((FieldTabCol)this.devField.visibleColumns.elementAt(column)).alignment;
    }

    /**
     * Gets the type of contents that a specific column contains.
     *
     * @param column    Column number.
     * @return    Type of contents of the column.
     */
    public short getColumnType(int column) {
        return ((FieldTabCol)this.devField.visibleColumns.elementAt(column)).colType;
    }

    /**
     * Gets the width of a column according to the table configuration.
     *
     * @param column    Column number.
     * @return    With for the column.
     */
    public int getColumnWidth(int column) {
        return ((FieldTabCol)this.devField.visibleColumns.elementAt(column)).colSize;
    }

    /**
     * Gets the number of columns of the model supplied to the builder.<br>
     * Invisible columns are counted, too.
     *
     * @return    Number of all columns of the table.
     */
    public int getColumns() {
        return model.getColumnCount();
    }

    private void initColumns() {
        columnsVisible = this.devField.visibleColumns.size();
    }    
    
    /**
     * check if a column is selectable
     * 
     * @param column    Column number to check
     * @return    True if the column is selectable
     */
    public boolean isColumnSelectable(int column) {
        return (((FieldTabCol)this.devField.visibleColumns.elementAt(column)).selectable == 1);
    }

    /**
     * check if a column is writable
     * 
     * @param column    Column number to check
     * @return    True if the column is writable
     */
    public boolean isColumnWritable(int column) {
        return (((FieldTabCol)this.devField.visibleColumns.elementAt(column)).writable == 1);
    }
            
    /**
     * Private method to initialize the <code>Cell</code>
     * instances of the header.
     *
     * @param column Number of column to be created.
     * @return Instance of <code>Cell</code>.
     */
    private Cell renderCell(int column) {
        Cell c = null;
        // Column numbers index visibleColumns, not fDef.fieldTabCol.
        FieldTabCol fldCol = ((FieldTabCol)this.devField.visibleColumns.elementAt(column));
        
        int width = fldCol.colSize;
        c = new HeaderCell(fldCol.colNam,width,fldCol.alignment,false);
        this.setForeground(this.getForeground());  
        this.setBackground(new Color(this.devField.headerColor,true));  
        this.setFont(fDef.getFont());  
        c.setForeground(this.getForeground());
        c.setBackground(new Color(this.devField.headerColor,true));  
        c.setFont(fDef.getFont());  
        headerWidth += width;
        return c;
    }
}
