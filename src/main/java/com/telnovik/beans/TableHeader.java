package com.telnovik.beans;

import com.telnovik.gui.documents.DocumentFactory;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.text.Document;

/**
 * Holder for the table header
 *
 */
public class TableHeader extends JComponent {
    protected static final int HORIZONTAL_ALIGNMENT  = 0;
    protected static final int VERTICAL_ALIGNMENT    = 1;
    
    protected int alignment    = -1;
    protected FieldDef fDef    = null;
    protected BTable table     = null;
    protected int headerHeight = 0;
    protected int headerWidth  = 0;
    protected int columnsVisible = 0;
    /**
     * Both arrays are indexed by visible column and have columnsVisible entries. They stay null
     * when the model has no columns.
     */
    protected Cell[] header = null;
    protected TableInputCell[] adapter = null;

    /**
     * Builds nothing and leaves fDef and table null, so a subclass using it must set fDef itself
     * and supply its own buildHeader.
     */
    public TableHeader() {

    }
    public TableHeader(FieldDef fDef, BTable table) {
        this.fDef    = fDef;
        this.table   = table;
        alignment    = HORIZONTAL_ALIGNMENT;
        this.setForeground(fDef.getFgColor());  
        // The whole header takes its background from the first column's colColor, whose top byte
        // is used as alpha.
        this.setBackground(new Color(fDef.fieldTabCol[0].colColor,true));  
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
   
        // With no model columns nothing is built: height, width and columnsVisible stay 0, so draw
        // and setEnabled loop zero times.
        if (table.getModel().getColumnCount() > 0) {
            initColumns();
            header = new Cell[columnsVisible];
            adapter = new TableInputCell[columnsVisible];

            for(int i=0; i<this.columnsVisible; i++) {
                c              = renderCell(i);
                header[i]      = c;
                // Every cell is later drawn at this height, the tallest of all cells.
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
        int tmpXOffset = border.left;
        int tmpYOffset = border.top;
                    
        // Cells are laid left to right from the left inset. With left inset 2 and widths 40 and
        // 60, they start at x 2 and 42.
        for(int i=0; i<this.columnsVisible; i++) {
            header[i].draw(tmpXOffset,tmpYOffset,this.headerHeight,podc);
            tmpXOffset += header[i].getWidth();
        }        
    }

    /**
     * Gets an input adapter instance for a specific column.
     *
     * @param col    Column number to get the adapter for.
     * @return   Input adapter instance (<code>TableInputCell</code>) for the specific column.
     *
     */
    public TableInputCell getAdapter(int col) {
        return adapter[col];
    }

    /**
     * Real instantiation of the input adapter objects
     * for the column specified.
     *
     * @param col    Column number to get the adapter for.
     * @return    An instance of <code>TableInputCell</code>
     */
    public TableInputCell getAdapterInstance(int col) {
        // Creates a new adapter on every call, unlike getAdapter, which returns the one built with
        // the header.
        TableInputCell ad = new TableInputCell(table,getColumnType(col));
        ad.setDocument(DocumentFactory.getDocumentFor(ad,
                                        255,
                                        this.fDef.fieldTabCol[col].colType,
                                        this.fDef.fieldTabCol[col].colConv,
                                        this.fDef.fieldTabCol[col].colPrec,
                                        this.fDef.fieldTabCol[col].colScale,
                                        ""));
        return ad;
    }

    /**
     * Gets the alignment of a specific column.
     *
     * @param column    Column number.
     * @return    Alignment of the column.
     */
    public int getColumnAlignment(int column) {
        return this.fDef.fieldTabCol[column].alignment;
    }

    /**
     * Gets the type of contents that a specific column contains.
     *
     * @param column    Column number.
     *
     * @return    Type of contents of the column.
     */
    public short getColumnType(int column) {
        return this.fDef.fieldTabCol[column].colType;
    }

    /**
     * Gets the width of a column according to the table configuration.
     *
     * @param column    Column number.
     * @return    With for the column.
     */
    public int getColumnWidth(int column) {
        return this.fDef.fieldTabCol[column].colSize;


    }

    /**
     * Gets the number of columns of the table.<br>
     * Invisible columns are counted, too.
     *
     * @return    Number of all columns of the table.
     */
    public int getColumns() {
        // Counts hidden columns too, so it can exceed getColumnsVisible.
        return table.getModel().getColumnCount();
    }

    /**
     * Number of columns visible (not taking the hidden columns into account)
     *
     * @return Number of columns visible
     */
    public int getColumnsVisible() {
        return columnsVisible;
    }
    
    /**
     * Gets the amount of pixels that the header needs for
     * vertical display.
     *
     * @return    Height in pixels.
     */
    public int getHeaderHeight() {
        return this.headerHeight;
    }

    /**
     * Gets the amount of pixels that the header needs for
     * horizontal display.
     *
     * @return    Width in pixels.
     */
    public int getHeaderWidth() {
        return this.headerWidth;
    }

    /**
     * Counts only the leading run of visible columns, because counting stops at the first nonzero
     * invisible flag: flags 0,0,1,0 give 2. It adds to columnsVisible rather than resetting it.
     */
    private void initColumns() {
        for(int i=0; i<fDef.ar1;i++) {
            if (fDef.fieldTabCol[i].invisible == 0) {
                columnsVisible++;
            } else {
                break;
            }
        }
    }    
    
    /**
     * check if a column is selectable
     * 
     * @param column    Column number to check
     * @return    True if the column is selectable
     */
    public boolean isColumnSelectable(int column) {
        return (this.fDef.fieldTabCol[column].selectable == 1);
    }

    /**
     * check if a column is writable
     * 
     * @param column    Column number to check
     * @return    True if the column is writable
     */
    public boolean isColumnWritable(int column) {
        return (this.fDef.fieldTabCol[column].writable == 1);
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
        Document doc = null;
        // Visible column i maps straight to fieldTabCol[i]. This holds because only the leading
        // visible columns are counted.
        FieldTabCol fldCol = this.fDef.fieldTabCol[column];
        
        // The adapter array must already be allocated; buildHeader does so before calling this.
        adapter[column] = new TableInputCell(this.table,fldCol.colType);

        doc = DocumentFactory.getDocumentFor(adapter[column],
                               255,
                               fldCol.colType,
                               fldCol.colConv,
                               fldCol.colPrec,
                               fldCol.colScale,
                               "");

        adapter[column].setDocument(doc);
        int width = fldCol.colSize;
        c = new HeaderCell(fldCol.colNam,width,fldCol.alignment,false);
        c.setForeground(fDef.getFgColor());  
        // As for the header itself, every cell uses column 0's color rather than its own.
        c.setBackground(new Color(this.fDef.fieldTabCol[0].colColor,true));  
        c.setFont(fDef.getFont());  
        // headerWidth is the sum of configured column widths, not measured text widths.
        headerWidth += width;
        return c;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        Color col = null;

        if (enabled) {
            col = this.fDef.getFgColor();
        } else {
            // Only the foreground changes; backgrounds keep their configured colors.
            col = BLookAndFeel.getGuiDisabled();
        }
        
        // Set for the panel itself
        this.setForeground(col);

        // Set for all "cells"
        for (int i=0; i<this.columnsVisible; i++) {
            this.header[i].setForeground(col);
        }
    }

}
