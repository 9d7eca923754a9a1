/*
 * Provides the shared base for paged table panels: it stores grid and selection colours, line
 * visibility and the table model, and each setter fires a property change and, for the appearance
 * ones, repaints. Subclasses supply rendering, selection, paging and the mouse handlers. display
 * has the subclass load a row range through setData, then shows a pager only when that range is
 * not the whole model. Pager button presses come back to buttonMapPressed, which calls the
 * subclass's previous or next.
 */
package com.telnovik.beans;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

public abstract class AbstractTable
  extends JPanel
  implements Serializable, ButtonMapListener, MouseListener, MouseMotionListener {

  protected Color gridColor;
  protected Color selectionColor;
  protected boolean showHorizontalLines;
  protected boolean showVerticalLines;
  protected TableModel model;

  public static final String MODEL_PROPERTY = "model";
  public static final String GRIDCOLOR_PROPERTY = "GridColor";
  public static final String SELECTIONCOLOR_PROPERTY = "SelectionColor";
  public static final String SHOWHORIZONTALLINES_PROPERTY = "ShowHorizontalLines";
  public static final String SHOWVERTICALLINES_PROPERTY = "ShowVerticalLines";
  public static final String SHUNKSIZE_CHANGED_PROPERTY = "shunkSize";

  protected TableHeader header=null;
  protected int widthTable=0;
  protected int heightTable=0;
  protected Pager pager=null;
  protected int shunks=0;
  protected PageList list=null;

  public AbstractTable() {
    // With no layout manager, children such as the pager appear only where setBounds places them.
    this.setLayout(null);
    this.setOpaque(true);

    // The page list is built with this panel, so it is created before any subclass constructor
    // body runs.
    list = new PageList(this);
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
  }
/**
 * <p>callback for pager buttons, shows the previous or next page
 * while displaying a wait cursor</p>
 *
 * @param event ButtonMapEvent
 */
  public void buttonMapPressed(ButtonMapEvent event) {
    // Button 1 pages back and button 2 pages forward; any other number changes nothing but still
    // flashes the wait cursor.
    int buttonNr = event.getButtonNr();

    // The panel must already sit in a window here, because getTopLevelAncestor returns null
    // otherwise.
    Container parent = this.getTopLevelAncestor();
    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if(buttonNr==1)
			previous();
		else if(buttonNr==2)
			next();

    parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  public void display(int start, int end) {
    setData(start, end);

    // A model must be set before calling. With 120 rows, display(0, 120) hides the pager, while
    // display(0, 50) or display(50, 120) shows it.
    if(start == 0 && end == model.getRowCount()) { //no pager needed
      if(pager!=null)
        pager.setVisible(false);
    } else {
      // The pager is created on first need and reused afterwards, so its listener is added only
      // once.
      if(pager == null) {
        //put pager on top position
        pager=new Pager("pager",3);
        pager.addButtonMapListener(this);
        pager.setBounds(5,5,30,60);
        // Index 0 makes the pager the topmost child in Swing's painting order, so it stays above
        // the table content.
        this.add(pager,0);
      }
      pager.setVisible(true);
    }
  }

/**
 * The number of column being currently shown
 * by tableheader
 *
 * @return int number of visible columns
 */
  public int getColumnsVisible() {
    // setHeader must have been called first, because header starts out null.
    return this.header.getColumnsVisible();
  }

  public Color getGridColor() {
    return gridColor;
  }

  public abstract TableHeader getHeader();

  public int getHeightTable() {
    return heightTable;
  }

/**
 * @return TableModel or null if there is no model yet
 */
  public TableModel getModel() {
    return model;
  }

  protected abstract int getPagePointer();

  public abstract int getSelectedRow();

  public Color getSelectionColor() {
    return selectionColor;
  }

  public int getWidthTable() {
    return widthTable;
  }

  public boolean isShowHorizontalLines() {
    return showHorizontalLines;
  }

  public boolean isShowVerticalLines() {
    return showVerticalLines;
  }

  protected abstract void next();

  protected abstract void previous();

  public abstract void selectRow(int row);

  public abstract void setData(int start, int end);

  public void setGridColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException("The grid color may not be null.");
    }
    Color old = gridColor;

    gridColor = color;
    // Swing sends no event when the old and new values are equal and non-null.
    this.firePropertyChange(GRIDCOLOR_PROPERTY, old, color);
    this.repaint();
  }

  public abstract void setHeader(TableHeader header);

  public abstract void setMatrix(Matrix matrix);

  public void setModel(TableModel newModel) {
    TableModel old = model;
    model = newModel;
    // Unlike the colour setters, this accepts null and fires no repaint.
    this.firePropertyChange(MODEL_PROPERTY, old, newModel);
  }

  public void setSelectionColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException("The selection color may not be null.");
    }
    Color old = selectionColor;

    selectionColor = color;
    this.firePropertyChange(SELECTIONCOLOR_PROPERTY, old, color);
    this.repaint();
  }

/**
 * Sets the visibility of the grid to show horizont and vertical lines
 * @param showGrid boolean If true show grid else not show grid
 */
  public void setShowGrid(boolean showGrid) {
    // Two separate property change events are fired, one for each kind of line.
    this.setShowHorizontalLines(showGrid);
    this.setShowVerticalLines(showGrid);
    this.repaint();
  }

  public void setShowHorizontalLines(boolean showHorizontalLines) {
    boolean old = this.showHorizontalLines;

    this.showHorizontalLines = showHorizontalLines;
    this.firePropertyChange(SHOWHORIZONTALLINES_PROPERTY,
                            old,
                            showHorizontalLines);
    this.repaint();
  }

  public void setShowVerticalLines(boolean showVerticalLines) {
    boolean old = this.showVerticalLines;

    this.showVerticalLines = showVerticalLines;
    this.firePropertyChange(SHOWVERTICALLINES_PROPERTY,
                            old,
                            showVerticalLines);
    this.repaint();
  }

  public abstract void calcStartStop();

  public abstract void deselectRow();

  public abstract void mouseClicked(MouseEvent e);

  public abstract void mouseEntered(MouseEvent e);

  public abstract void mousePressed(MouseEvent e);

  public abstract void mouseReleased(MouseEvent e);

  public abstract void mouseExited(MouseEvent e);

  public abstract void mouseDragged(MouseEvent e);

  public abstract void mouseMoved(MouseEvent e);

}
