package com.telnovik.beans;

import com.telnovik.message.data.Definitions;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * This class is a table other then the HTable this one supports paging<BR>
 * On a calculateStartStop request it calculates the start and the stop of the
 * rows viewed on the screen.<BR>
 *
 */
public class PageTable extends AbstractTable {

	protected Matrix matrix = null;
	protected int selectedRow = -1; 
	
	public PageTable() {
		super();
		setGridColor(Color.lightGray);
		setShowGrid(true);
	}
	
	public PageTable(TableModel model) {
		this();
		setModel(model);
	}
	
	/**
	 * Call this method to setup the current page pointer refering to a first and last row number to show.
	 * This method does not paint the table, it only adds the next page to the page list.
	 */
	public synchronized void calcStartStop() {
		// Starts at the stop of the current page, or at 0. Rows are added while their tallest
		// visible cell still fits. Example: remaining 100 and rows of 40 each give lines 40 and
		// 80. The third row leaves -20 and is not counted.
		Vector horizontalLines = new Vector();
		Cell cell = null;
		int height = getHeightTable();
		Insets insets = getInsets();
		int remainingHeight = height - header.getHeaderHeight() - insets.top - insets.bottom;
		int y=0;
		int cellHeight=0;
		int rowCount=0;
		int heightCumulated=0;
		int start = 0;
		int stop = 0;
		int columns = model.getColumnCount();
		int columnsVisible = getColumnsVisible();
		/**
		 * Calculate the next stop!
		 * Go over the data untill a page is fit to the current behaviour of the table
		 * let a page exist when all data is filled into the table data!
		 */
		if (list.getCurrent()!=null)
			start = list.getCurrent().getStop();
		rowCount = start;
		do {
			// Once the rows run out, any partly filled page is added and the list is closed. If no
			// row was placed, the list is only closed.
			if (rowCount >= model.getRowCount()) {
				// all rows are placed: add the remaining page and close the list
				if (horizontalLines.size() > 0)
					list.addPage(new Page(start, rowCount, horizontalLines));
				list.close();
				return;
			}
			cellHeight=0;
			for (int i=0; i < columns; i++) {
				if (i < columnsVisible) {
					cell = renderCell(rowCount, i);
					if (cell.getHeight() > cellHeight)
						cellHeight = cell.getHeight();
				}
			}
			remainingHeight -= cellHeight;
			y += cellHeight;
			// A row that fills the rest exactly (remaining 0) is left for the next page.
			if (remainingHeight>0) {
				rowCount++;
				horizontalLines.add(new Integer(y));
			}
		} while (remainingHeight>0);
		stop = rowCount;
		// Make a page, exact fit set closed!
		if (start==stop) {
			horizontalLines.add(new Integer(y));
			list.addPage(new Page(start, stop+1, horizontalLines));
			if ((stop+1) >= model.getRowCount()) // this start + 1 fits and a (real) page is found
				list.close();
		} else if (stop > 0) {
			list.addPage(new Page(start, stop, horizontalLines));
		}
	}
	
	public void deselectRow() {
		selectedRow = -1;
		repaint();
	}
	
	public TableHeader getHeader() {
		return header;
	}
	
	protected int getPagePointer() {
		return list.getPagePointer();
	}
			
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public Point getTableLocation() {
		return matrix.getLocation();
	}
	
	public void mouseClicked(MouseEvent me) {}
	public void mouseDragged(MouseEvent me) {}
	public void mouseEntered(MouseEvent me) {}
	public void mouseExited(MouseEvent me) {}
	public void mouseMoved(MouseEvent me) {}
	public void mousePressed(MouseEvent me) {}
	public void mouseReleased(MouseEvent me) {}
		
	/**
	 * Go to the next page request
	 */
	protected void next() {
		list.next();
	}
	
	/**
	 * Go to the previous page request
	 */
	protected void previous() {
		list.previous();
	}
	
	protected Cell renderCell(int row, int column) {
		String item = (String)model.getValueAt(row, column);
		String resultString = "";
		// A null item throws a NullPointerException here. An empty item stays "".
		if (item.length() > 0)
			resultString = item.trim();
		Cell cell = new ROCell();
		if (header != null)
			cell.setWidth(header.getColumnWidth(column));
		else
			cell.setWidth(resultString.length());
		cell.setFont(getFont());
		cell.setAlignment(Definitions.ALIGN_CENTER);
		cell.setForeground(Color.blue);
		cell.setText(resultString);
		return cell;
	}

	public void selectRow(int row) {
		selectedRow = row;
		repaint();
	}
		
	/**
	 * The range is ignored. This only repaints.
	 */
	public synchronized void setData(int start, int stop) {
		repaint();
	}
	
	public void setHeader(TableHeader header) {
		this.header = header;
	}
	
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
}
