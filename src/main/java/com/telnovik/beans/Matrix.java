package com.telnovik.beans;

import com.telnovik.Client;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;

import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * Paints the grid and cells of an AbstractTable inside the given insets. With fldAttr 112
 * (FLDA_TABLE2) the first column holds row header cells and stays outside the grid; with 110
 * (FLDA_TABLE1) every visible column is a data column.
 */
public class Matrix extends JComponent {
	
	private FieldDef fDef = null;
	private AbstractTable table = null;
	private TableHeader header = null;
	private java.util.Vector horizontalLines = null;
	private int rowHeight = 0;
	
	public Matrix(FieldDef fDef, AbstractTable table) {
		this.fDef = fDef;
		this.table = table;
		this.header = table.getHeader();
		setForeground(fDef.getFgColor());
		setBackground(fDef.getBgColor());
		setFont(fDef.getFont());
	}
	
	/**
	 * Builds horizontalLines as evenly spaced row bottoms measured from the bottom of the header.
	 * Example: height 200, insets 10/10, header 20 and rowHeight 30 give (200-20-20)/30 = 5 lines
	 * at 30, 60, 90, 120 and 150.
	 */
	public void calculateValues(Insets insets) {
		Cell cell = null;
		int numberOfLines = -1;
		TableModel model = table.getModel();
		// One sample header cell gives the row height used for every line. An empty model measures
		// the first numbered row label instead.
		if (model.getRowCount()==0)
			cell = new HeaderCell(Client.bundle.getString("PROPS_ROW")+String.valueOf(1), header.getColumnWidth(0), 0, false);
		else
			cell = new HeaderCell((String)model.getValueAt(0, 0), header.getColumnWidth(0), 0, false);
		cell.setFont(getFont());
		int rowCount=0;
		int y=0;
		int possibleToDrawLines=0;
		int start=0;
		int stop=0;
		rowCount = model.getRowCount();
		rowHeight = cell.getHeight();
		// A zero row height or a usable height not above one row leaves possibleToDrawLines at 0,
		// so no lines are made and the division is never reached.
		if (rowHeight>0) {
			if (fDef.height-insets.top-insets.bottom > rowHeight)
				possibleToDrawLines = (fDef.height - insets.top - insets.bottom - header.getHeaderHeight()) / rowHeight;
		}
		// Without rows in the model, fill the available height with empty lines
		if (rowCount==0)
			rowCount = possibleToDrawLines;
		// The number of lines is the smaller of the row count and the rows that fit.
		if (possibleToDrawLines > rowCount) {
			stop = rowCount;
		} else
			stop = possibleToDrawLines;
		horizontalLines = new java.util.Vector();
		for (int i=1; i <= stop; i++) {
				horizontalLines.add(new Integer(i * rowHeight));
		}
	}
	
	/**
	 * Draws the grid and, for row-header tables, the header cells of the rows.
	 */
	public void draw(Graphics g, Insets insets) {
		// Recomputed on every call so the lines follow the current font and field height.
		calculateValues(insets);
		int x0 = insets.left;
		int x = x0;
		int y0 = insets.top;
		int y = y0 + header.getHeaderHeight();
		Cell cell = null;
		TableModel model = table.getModel();
		// The grid is painted before the header cells, so the cells are drawn over it.
		paintHorizontalLines(g, insets);
		paintVerticalLines(g, insets);
		switch (fDef.fldAttr) {
			case Definitions.FLDA_TABLE1:
				break;
			case Definitions.FLDA_TABLE2:
				for (int i=0; i < horizontalLines.size(); i++) {
					// An empty model gets numbered labels, one per line, counting from 1.
					if (model.getRowCount()==0)
						cell = new HeaderCell(Client.bundle.getString("PROPS_ROW")+String.valueOf(i+1), header.getColumnWidth(0), header.getColumnAlignment(0), false);
					else
						cell = new HeaderCell((String)model.getValueAt(i, 0), header.getColumnWidth(0), header.getColumnAlignment(0), false);
					cell.setForeground(header.getForeground());
					cell.setBackground(header.getBackground());
					cell.setFont(header.getFont());
					cell.draw(x, y, cell.getHeight(), g);
					// The next row starts at the bottom of this one, shifted below the header and
					// the top inset.
					y=((Integer) horizontalLines.elementAt(i)).intValue()  + header.getHeaderHeight() + insets.top;
				}
				break;
		}
	}
	
	/**
	 * Draws the rows of the given page
	 */
	public void draw(Graphics g, Insets insets, IPage page) {
		// A null page draws nothing, not even the grid.
		if (page==null) return;
		Cell cell = null;
		String value = null;
		int x0 = insets.left;
		int x = x0;
		int y0 = insets.top;
		int y = y0 + header.getHeaderHeight();
		int start = page.getStart();
		int stop = page.getStop();
		// The page's own lines are used, so the page needs at least stop - start entries.
		horizontalLines = page.getHorizontalLines();

		TableModel model = table.getModel();

		switch (fDef.fldAttr) {
			case Definitions.FLDA_TABLE1:	
				int linePointer=0;
				for (int rowpointer = start;
					rowpointer < stop;
					rowpointer++) {
					for (int columnpointer = 0; columnpointer < header.getColumns(); columnpointer++)
					{
						// Columns past getColumnsVisible are skipped and do not advance x.
						if (columnpointer < header.getColumnsVisible()) {
							value = (String)model.getValueAt(rowpointer, columnpointer);
							//Set the text of the measure element to the value of the calculated value in the row of values
							TableInputCell jtc = header.getAdapter(columnpointer);
							// The adapter formats the raw model value for its column type, and its
							// resulting text is what gets drawn.
							Updater.displayTableCell(jtc, header.getColumnType(columnpointer), value);
							if (header.isColumnSelectable(columnpointer))
								cell = new MultiCell(jtc.getText(), header.getColumnWidth(columnpointer), header.getColumnAlignment(columnpointer), true);
							else
								cell = new MultiCell(jtc.getText(), header.getColumnWidth(columnpointer), header.getColumnAlignment(columnpointer), false);
							cell.setForeground(getForeground());
							cell.setBackground(getBackground());
							cell.setFont(getFont());
							cell.draw(x, y, g);
							x += header.getColumnWidth(columnpointer);	// move cursor to write further		
						}
					}
					x = x0;
					y=((Integer) horizontalLines.elementAt(linePointer)).intValue() + header.getHeaderHeight() + insets.top;
					linePointer++;
				}			
				break;
			case Definitions.FLDA_TABLE2:
				int pos=0;
				for (int rowpointer = start; rowpointer < stop; rowpointer++) {
					for (int columnpointer=0; columnpointer < header.getColumns(); columnpointer++) {
						if (columnpointer < header.getColumnsVisible()) {
							if (columnpointer==0) { 
								// pos counts rows within the page, so the selection highlight
								// compares against a page-relative index.
								if (pos==table.getSelectedRow()) {
									g.setColor(table.getSelectionColor());
									// The highlight starts right of the header column and is as
									// tall as the row. Example: lines 30 and 55 give the second
									// row a height of 25.
									g.fillRect(x0 + header.getColumnWidth(0),																		// xpos 
											pos==0 ? y : ((Integer) horizontalLines.elementAt(pos-1)).intValue() + header.getHeaderHeight() + insets.top,	// ypos
											header.getHeaderWidth() - header.getColumnWidth(0),											// width
											(pos==0	? ((Integer) horizontalLines.elementAt(pos)).intValue() : (((Integer) horizontalLines.elementAt(pos)).intValue() - ((Integer) horizontalLines.elementAt(pos-1)).intValue())));	// height
								}
								if (model.getRowCount()==0) 
									cell = new HeaderCell(Client.bundle.getString("PROPS_ROW") + String.valueOf(rowpointer + 1), header.getColumnWidth(0), header.getColumnAlignment(columnpointer), (pos==table.getSelectedRow() ? true : false));
								else
									cell = new HeaderCell((String)model.getValueAt(rowpointer, columnpointer), header.getColumnWidth(0), header.getColumnAlignment(columnpointer), (pos==table.getSelectedRow() ? true : false));
								cell.setForeground(header.getForeground());
								cell.setBackground(header.getBackground());
								cell.setFont(header.getFont());
								cell.draw(x, y, (pos==0 ? ((Integer) horizontalLines.elementAt(pos)).intValue() : (((Integer) horizontalLines.elementAt(pos)).intValue() - ((Integer) horizontalLines.elementAt(pos-1)).intValue())), g);
							} else {
								value = (String)model.getValueAt(rowpointer, columnpointer);
								TableInputCell jtc = header.getAdapter(columnpointer);
								Updater.displayTableCell(jtc, header.getColumnType(columnpointer), value);

								cell = new ROCell(jtc.getText(), header.getColumnWidth(columnpointer), header.getColumnAlignment(columnpointer));
								cell.setBackground(getBackground());
								cell.setForeground(getForeground());
								cell.setFont(getFont());
								cell.draw(x, y, g);
							}
							x += header.getColumnWidth(columnpointer);
						}
					}
					x = x0;
					y=((Integer) horizontalLines.elementAt(pos)).intValue() + header.getHeaderHeight() + insets.top;
					pos++;
				}
				break;
		}
		// The grid is painted after the cells here, so cell backgrounds do not hide the lines.
		paintHorizontalLines(g, insets);
		paintVerticalLines(g, insets);
	}
	
	/**
	 * Each line is drawn one pixel above its stored offset, on the last pixel of its row. With
	 * fldAttr 112 (FLDA_TABLE2) the lines skip the header column.
	 */
	protected void paintHorizontalLines(Graphics g, Insets insets) {
		g.setColor(header.getBackground());
		int x=insets.left;
		int w=header.getHeaderWidth() - 1;
		if (fDef.fldAttr==Definitions.FLDA_TABLE2) {
			x += header.getColumnWidth(0);
			w -= header.getColumnWidth(0);
		}
		int y=insets.top + header.getHeaderHeight();
		int h=0;
		g.translate(x, y);
 		for (int i=0; i < horizontalLines.size(); i++) {
			h = ((Integer)horizontalLines.elementAt(i)).intValue();
			g.drawLine(0, h - 1, w, h - 1);
		}
		// Undo the translation, because the same Graphics is used for later painting.
		g.translate(-x, -y);
	}
	
	/**
	 * Draws one line on the right edge of each visible column, from the bottom of the header down
	 * to the last row line. With no lines it runs to the table height.
	 */
	protected void paintVerticalLines(Graphics g, Insets insets) {
		int x0=0;
		g.setColor(header.getBackground());
		int x	= insets.left;
		int y0=insets.top + header.getHeaderHeight();		// The start pos of the vertical lines is the top offset + the header height
		int y1=0;
		if (horizontalLines.size()==0)
			y1 = table.getHeightTable();
		else 
			y1 = y0 + ((Integer)horizontalLines.lastElement()).intValue()-1; // for the last horizontal line
		// Paint the vertical lines from the last line to the start of the table
		// but begin at start of the cells
		for (int xi=0; xi < header.getColumnsVisible(); xi++) {
			x += header.getColumnWidth(xi);
			g.drawLine(x-1, y0, x-1, y1);
		}
	}
}
