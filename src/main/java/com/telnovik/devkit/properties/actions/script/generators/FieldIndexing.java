/*
 * Shows a scrollable grid of cells with numbered rulers along the top and left edge, and lets the
 * user pick a single cell, a whole row or column, or the whole grid, optionally bound to a counter
 * or an indexed variable through a popup menu. The selection lives in selectedCol and selectedRow,
 * and all three components share it: the mouse handlers and actionPerformed here write it, while
 * GridPanel and both IndexRulers read it back on every repaint. init must set the grid size before
 * the grid is shown, because the hit tests, the preferred sizes and the painting all multiply by
 * cols and rows. parentClass picks which components listen to the mouse and which colours and
 * selection rules apply.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.util.Resources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class FieldIndexing
		extends JScrollPane
		implements MouseListener, MouseMotionListener, ActionListener
{

	/**
	 * Mode codes for parentClass. The first two modes behave the same here; PARENT_CLASS_CHOOSEROW
	 * limits the user to choosing rows.
	 */
	public static final int		PARENT_CLASS_FIELDINDEXING	= 0;
	public static final int		PARENT_CLASS_FIELDMAPPING	= 1;
	public static final int		PARENT_CLASS_CHOOSEROW		= 2;

	/**
	 * Shared codes: HORIZONTAL through BOTH_VERTICAL tell actionPerformed which ruler or corner
	 * half opened the popup, and HORIZONTAL, VERTICAL, BOTH and NORMAL are the drawing modes
	 * passed to drawDots.
	 */
	public static final int		HORIZONTAL					= 0;
	public static final int		VERTICAL					= 1;
	public static final int		BOTH_HORIZONTAL				= 2;
	public static final int		BOTH_VERTICAL				= 3;
	public static final int		BOTH						= 4;
	public static final int		NORMAL						= 5;

	/**
	 * The colours are read from the look and feel once, when the class loads, so later theme
	 * changes do not reach them.
	 */
	public static final Color	RULER_COLOR					= BLookAndFeel.getGuiDark();
	public static final Color	RULER_UNIT_COLOR			= BLookAndFeel.getGuiDarkest();
	public static final Color	SELECTED_CELL_COLOR			= BLookAndFeel.getSpecialMedium();

	/**
	 * Pixel size of one cell. The mouse hit tests and all painting divide or multiply by these two
	 * values, so the click positions and the drawn cells stay aligned.
	 */
	private static final int	COLUMN_WIDTH				= 40;
	private static final int	ROW_HEIGHT					= 20;

	private static final Image	ARROW						= Resources.getImage("arrow");

	/**
	 * Thickness in pixels of both rulers, set in getPreferredSize. mousePressed also uses it as
	 * the depth of the ruler area that reacts to clicks.
	 */
	private static final int	SUGGESTED_SIZE				= 16;

	private GridPanel			gridPanel;

	private JComponent			leftCorner;

	private IndexRuler			horizontalRuler;

	private IndexRuler			verticalRuler;

	private Popup				popupMenu;

	// Number of rows and columns
	private int					rows, cols;

	/**
	 * Encoding used by selectedCol and selectedRow: a positive value is a 1-based cell index, 0
	 * means every cell on that axis (shown as "*"), and -19 to -10 are the variable choices from
	 * autoVarItems, shown as "$i" plus (value + 20). In choose-row mode, row values -2, -3 and -4
	 * mean the runtime, first and last choices. The temp fields keep the ruler index that was
	 * clicked until a popup item is chosen.
	 */
	private int					selectedCol, tempSelectedCol, tempSelectedRow;

	private int					selectedRow;

	int							parentClass;

	private int					direction;

	private Statement			statement;

	/**
	 * This constructor adds Mouse-Listeners to the Components specified by the
	 * value of parentClass and creates a JScrollPane
	 */
	public FieldIndexing(int parentClass)
	{
		// Stored before anything else because the corner's paint code and the listener setup below
		// both branch on it.
		this.parentClass = parentClass;
		popupMenu = new Popup(this);
		horizontalRuler = new IndexRuler(this, IndexRuler.HORIZONTAL);
		verticalRuler = new IndexRuler(this, IndexRuler.VERTICAL);

		// The grid receives the two rulers so that its getPreferredSize can keep their lengths
		// equal to its own.
		gridPanel = new GridPanel(this, horizontalRuler, verticalRuler);
		gridPanel.setBackground(BLookAndFeel.getGuiLight());

		setViewportView(gridPanel);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setColumnHeaderView(horizontalRuler);
		setRowHeaderView(verticalRuler);
		setBackground(BLookAndFeel.getGuiLight());

		// The corner square is cut by a diagonal from its top-left to its bottom-right pixel.
		// mousePressed uses the same diagonal to tell its upper-right half from its lower-left
		// half.
		leftCorner = new JComponent()
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				if(FieldIndexing.this.parentClass == PARENT_CLASS_FIELDINDEXING
						|| FieldIndexing.this.parentClass == PARENT_CLASS_FIELDMAPPING)
					g.setColor(RULER_COLOR);
				else if(FieldIndexing.this.parentClass == PARENT_CLASS_CHOOSEROW) g.setColor(BLookAndFeel.getGuiMedium());
				g.fillRect(0, 0, getWidth(), getHeight());

				g.setColor(RULER_UNIT_COLOR);
				g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
				g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
				g.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
			}
		};
		setCorner(JScrollPane.UPPER_LEFT_CORNER, leftCorner);

		// The two grid modes make the whole grid, both rulers and the corner react to the mouse.
		// Choose-row mode wires only the vertical ruler, so there only row choices are possible.
		if(parentClass == PARENT_CLASS_FIELDINDEXING)
		{
			horizontalRuler.addMouseListener(this);
			horizontalRuler.addMouseMotionListener(this);
			verticalRuler.addMouseListener(this);
			verticalRuler.addMouseMotionListener(this);
			gridPanel.addMouseListener(this);
			gridPanel.addMouseMotionListener(this);
			leftCorner.addMouseListener(this);
		}
		else if(parentClass == PARENT_CLASS_FIELDMAPPING)
		{
			horizontalRuler.addMouseListener(this);
			horizontalRuler.addMouseMotionListener(this);
			verticalRuler.addMouseListener(this);
			verticalRuler.addMouseMotionListener(this);
			gridPanel.addMouseListener(this);
			gridPanel.addMouseMotionListener(this);
			leftCorner.addMouseListener(this);
		}
		else if(parentClass == PARENT_CLASS_CHOOSEROW)
		{
			verticalRuler.addMouseListener(this);
			verticalRuler.addMouseMotionListener(this);
		}
	}

	/**
	 * Applies the popup item that was chosen to the selection. For the ruler-opened cases it
	 * combines the item with the ruler index that mousePressed saved in tempSelectedCol or
	 * tempSelectedRow. For the corner halves it changes only one axis and keeps the other.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(parentClass == PARENT_CLASS_FIELDINDEXING || parentClass == PARENT_CLASS_FIELDMAPPING)
		{
			if(source == popupMenu.autoCounter)
			{
				// Auto counter on the top ruler: the clicked column becomes a whole-column choice
				// (row 0), so every cell in that column is selected.
				if(popupMenu.getSource() == HORIZONTAL)
				{
					selectedRow = 0;
					selectedCol = tempSelectedCol;
				}
				else if(popupMenu.getSource() == VERTICAL)
				{
					selectedCol = 0;
					selectedRow = tempSelectedRow;
				}
				else if(popupMenu.getSource() == BOTH_HORIZONTAL) selectedRow = 0;
				else selectedCol = 0;
			}

			// Items 1 to 10 map to -19 to -10. For example, item 3 gives -17, which the grid
			// labels as "$i3".
			for(int i = 1; i < 11; i++ )
				if(source == popupMenu.autoVarItems[i])
				{
					if(popupMenu.getSource() == HORIZONTAL)
					{
						selectedRow = i - 20;
						selectedCol = tempSelectedCol;
					}
					else if(popupMenu.getSource() == VERTICAL)
					{
						selectedCol = i - 20;
						selectedRow = tempSelectedRow;
					}
					else if(popupMenu.getSource() == BOTH_HORIZONTAL) selectedRow = i - 20;
					else selectedCol = i - 20;
				}
		}
		else if(parentClass == PARENT_CLASS_CHOOSEROW)
		{
			if(source == popupMenu.autoCounter)
			{
				selectedCol = 0;
				selectedRow = 0;
			}
			else if(source == popupMenu.literalItem)
			{
				selectedRow = tempSelectedRow;
				selectedCol = 0;
			}
			else if(source == popupMenu.runtimeItem)
			{
				selectedRow = -2;
				selectedCol = 0;
			}
			else if(source == popupMenu.firstItem)
			{
				selectedRow = -3;
				selectedCol = 0;
			}
			else if(source == popupMenu.lastItem)
			{
				selectedRow = -4;
				selectedCol = 0;
			}

			for(int i = 1; i < 11; i++ )
			{
				if(source == popupMenu.autoVarItems[i])
				{
					selectedRow = i - 20;
					selectedCol = 0;
				}
			}
		}
		// Only the grid is repainted here. Its paintComponent then pushes the new selection to
		// both rulers, which repaints them too.
		gridPanel.repaint();
	}

	public int getDirection()
	{
		return direction;
	}

	public int getSelectedCol()
	{
		return selectedCol;
	}

	public int getSelectedRow()
	{
		return selectedRow;
	}

	public Statement getStatement()
	{
		return statement;
	}

	/**
	 * This method sets the size of the field matrix for selection
	 */
	public void init(int cols, int rows, int prevSelectedCol, int prevSelectedRow)
	{
		this.cols = cols;
		this.rows = rows;
		selectedCol = prevSelectedCol;
		if(prevSelectedCol > cols) selectedCol = cols - 1;
		selectedRow = prevSelectedRow;
		if(prevSelectedRow > rows) selectedRow = rows - 1;
		// Choose-row mode keeps only a row selection, so any column left over from an earlier use
		// is cleared.
		if(parentClass == FieldIndexing.PARENT_CLASS_CHOOSEROW) selectedCol = 0;
	}

	public void mouseClicked(MouseEvent e)
	{}

	public void mouseDragged(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	/**
	 * When the pointer leaves a listened component, the rulers stop showing the hover number and
	 * show the current selection again.
	 */
	public void mouseExited(MouseEvent e)
	{
		horizontalRuler.setCurrentNumber(selectedCol);
		verticalRuler.setCurrentNumber(selectedRow);
	}

	/**
	 * Hover feedback: shows the 1-based column and row under the pointer on the rulers. For
	 * example, x = 95 gives 95 / 40 + 1 = 3. Outside the used cells, the rulers fall back to the
	 * selection.
	 */
	public void mouseMoved(MouseEvent e)
	{
		Object source = e.getSource();
		int mouseX = e.getX();
		int mouseY = e.getY();
		if(source == gridPanel)
		{
			if(mouseX < COLUMN_WIDTH * cols && mouseY < ROW_HEIGHT * rows)
			{
				horizontalRuler.setCurrentNumber((mouseX / COLUMN_WIDTH) + 1);
				verticalRuler.setCurrentNumber((mouseY / ROW_HEIGHT) + 1);
			}
			else
			{
				horizontalRuler.setCurrentNumber(selectedCol);
				verticalRuler.setCurrentNumber(selectedRow);
			}
		}
		else if(source == horizontalRuler)
		{
			if(mouseX < COLUMN_WIDTH * cols)
			{
				horizontalRuler.setCurrentNumber((mouseX / COLUMN_WIDTH) + 1);
				// -1 never matches a ruler number, because numbering starts at 1. It clears the
				// other ruler's hover highlight while the pointer is on this ruler.
				verticalRuler.setCurrentNumber(-1);
			}
			else
			{
				horizontalRuler.setCurrentNumber(selectedCol);
				verticalRuler.setCurrentNumber(selectedRow);
			}
		}
		else if(source == verticalRuler)
		{
			if(mouseY < ROW_HEIGHT * rows)
			{
				verticalRuler.setCurrentNumber((mouseY / ROW_HEIGHT) + 1);
				horizontalRuler.setCurrentNumber(-1);
			}
			else
			{
				horizontalRuler.setCurrentNumber(selectedCol);
				verticalRuler.setCurrentNumber(selectedRow);
			}
		}
	}

	/**
	 * A press on the grid selects one cell directly. A press on a ruler or on the corner only
	 * opens the popup, and the selection then changes in actionPerformed when an item is chosen.
	 */
	public void mousePressed(MouseEvent e)
	{
		int mouseX = e.getX();
		int mouseY = e.getY();
		Object source = e.getSource();
		if(source == gridPanel)
		{
			// Only single presses count, so a second press of a double click does not pick a cell
			// again.
			if(e.getClickCount() == 1)
				if(mouseX / COLUMN_WIDTH < cols && mouseY / ROW_HEIGHT < rows)
				{
					selectedCol = (mouseX / COLUMN_WIDTH) + 1;
					selectedRow = (mouseY / ROW_HEIGHT) + 1;
					gridPanel.repaint();
				}
		}
		else if(source == horizontalRuler)
		{
			// Only presses inside the used columns and within the ruler's thickness open the
			// popup.
			if(mouseX / COLUMN_WIDTH < cols && mouseY <= SUGGESTED_SIZE)
			{
				int popupWidth = popupMenu.getWidth();
				int rulerWidth = getWidth();
				int verticalWidth = verticalRuler.getWidth();
				int newX = mouseX;
				// A width of 0 means the popup has no laid-out size yet, so it is placed at the
				// left edge rather than at an unknown position.
				if(popupWidth == 0)
				{
					newX = 0;
				}
				else
				{
					// Moves the popup left so that it ends at the visible width less the left
					// ruler. For example, mouseX 300, popup 120, width 400 and ruler 16 give 300 -
					// ((420 - 400) + 16) = 264, and 264 + 120 = 384.
					if(mouseX + popupWidth > rulerWidth - verticalWidth)
					{
						newX = newX - (((mouseX + popupWidth) - rulerWidth) + verticalWidth);
					}
				}

				popupMenu.show(parentClass, selectedRow, HORIZONTAL, e.getComponent(), newX, mouseY);
				// Saves the clicked column so that actionPerformed can combine it with the item
				// the user picks.
				tempSelectedCol = (mouseX / COLUMN_WIDTH) + 1;
			}
		}
		else if(source == verticalRuler)
		{
			if(mouseX <= SUGGESTED_SIZE && mouseY / ROW_HEIGHT < rows)
			{
				// The grid modes pass the column code to the popup and choose-row mode passes the
				// row code. The source is VERTICAL in both cases.
				if(parentClass == PARENT_CLASS_FIELDINDEXING || parentClass == PARENT_CLASS_FIELDMAPPING)
					popupMenu.show(parentClass, selectedCol, VERTICAL, e.getComponent(), mouseX, mouseY);
				else if(parentClass == PARENT_CLASS_CHOOSEROW)
					popupMenu.show(parentClass, selectedRow, VERTICAL, e.getComponent(), mouseX, mouseY);
				tempSelectedRow = (mouseY / ROW_HEIGHT) + 1;
			}
		}
		else if(source == leftCorner)
		{
			// Points on or above the corner's diagonal (x >= y) are its upper-right half, next to
			// the top ruler, so that half edits the row code. The lower-left half edits the column
			// code.
			if(mouseX >= mouseY)
			{
				popupMenu.show(parentClass, selectedRow, BOTH_HORIZONTAL, e.getComponent(), mouseX, mouseY);
			}
			else if(mouseX < mouseY)
			{
				popupMenu.show(parentClass, selectedCol, BOTH_VERTICAL, e.getComponent(), mouseX, mouseY);
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public void setSelectedCol(int selectedCol)
	{
		this.selectedCol = selectedCol;
	}

	public void setSelectedRow(int selectedRow)
	{
		this.selectedRow = selectedRow;
	}

	public void setStatement(Statement statement)
	{
		this.statement = statement;
	}

	/**
	 * Draws the cell area. It first draws the general grid lines, then a lighter fill over the
	 * used cells, then separators that fade where the selection spans cells, then the selection
	 * fill and its label.
	 */
	private static class GridPanel
			extends JPanel
	{

		private final FieldIndexing	indexing;

		private IndexRuler			horizontal;
		private IndexRuler			vertical;
		private JComponent			selection;

		public GridPanel(FieldIndexing indexing, IndexRuler horizontal, IndexRuler vertical)
		{
			this.indexing = indexing;
			this.horizontal = horizontal;
			this.vertical = vertical;

			setOpaque(true);
			setBackground(BLookAndFeel.getGuiLight());
		}

		/**
		 * Puts a 1-pixel dot just before each grid corner, with (rows + 1) * (cols + 1) dots in
		 * all. For example, 2 rows and 3 columns give 12 dots. In BOTH mode the inner dots use the
		 * medium colour, and only the last row and column of dots stay darkest.
		 */
		private void drawDots(Graphics g, int selectedDots)
		{
			for(int y = 0; y <= indexing.rows; y++ )
			{
				for(int x = 0; x <= indexing.cols; x++ )
				{
					g.setColor(BLookAndFeel.getGuiDarkest());
					if(selectedDots == BOTH)
						if(y == indexing.rows || x == indexing.cols) ;
						else
							g.setColor(BLookAndFeel.getGuiMedium());
					g.fillRect(COLUMN_WIDTH * x - 1, ROW_HEIGHT * y - 1, 1, 1);
				}
			}
		}

		/**
		 * Reserves at least 6 x 6 cells, or 240 x 120 pixels, even for smaller grids. It also
		 * sizes the rulers so their length matches the grid and the scroll headers stay aligned
		 * with the viewport. For example, 10 columns and 3 rows give 400 x 120.
		 */
		public Dimension getPreferredSize()
		{
			Dimension tmpSize = new Dimension();
			int tmpCols = indexing.cols;
			int tmpRows = indexing.rows;

			if(tmpCols < 6) tmpCols = 6;
			if(tmpRows < 6) tmpRows = 6;
			tmpSize.width = COLUMN_WIDTH * tmpCols;
			tmpSize.height = ROW_HEIGHT * tmpRows;
			horizontal.setPreferredSize(new Dimension(tmpSize.width, SUGGESTED_SIZE));
			horizontal.revalidate();
			vertical.setPreferredSize(new Dimension(SUGGESTED_SIZE, tmpSize.height));
			vertical.revalidate();
			return tmpSize;
		}

		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			// Painting is limited to the clip rectangle. startCol and startRow are the first cells
			// it touches, so a clip at x = 50 starts at column 1.
			Rectangle rect = g.getClipBounds();
			int startCol = rect.x / COLUMN_WIDTH;
			int endCol;
			int startRow = rect.y / ROW_HEIGHT;
			int endRow;

			FontMetrics fontMetrics = g.getFontMetrics(g.getFont());

			g.setColor(BLookAndFeel.getGuiMedium());

			for(int x = startCol; x < rect.width; x++ )
			{
				g.drawLine(x * COLUMN_WIDTH + COLUMN_WIDTH - 1, startRow * ROW_HEIGHT, x * COLUMN_WIDTH + COLUMN_WIDTH
						- 1, rect.height * ROW_HEIGHT - 1);
			}
			for(int y = startRow; y < rect.height; y++ )
			{
				g.drawLine(startCol * COLUMN_WIDTH, y * ROW_HEIGHT + ROW_HEIGHT - 1, rect.width * COLUMN_WIDTH - 1, y
						* ROW_HEIGHT + ROW_HEIGHT - 1);
			}
			// The used area is painted only when the clip starts inside it. endCol and endRow are
			// exclusive, rounded up and capped at the counts. For example, clip x 50 and width 100
			// give (149 / 40) + 1 = 4.
			if(startCol < indexing.cols && startRow < indexing.rows)
			{
				endCol = ((rect.x + rect.width - 1) / COLUMN_WIDTH) + 1;
				endRow = ((rect.y + rect.height - 1) / ROW_HEIGHT) + 1;

				if(endCol > indexing.cols) endCol = indexing.cols;
				if(endRow > indexing.rows) endRow = indexing.rows;
				g.setColor(BLookAndFeel.getGuiVeryLight());
				g.fillRect(startCol * COLUMN_WIDTH, startRow * ROW_HEIGHT, (endCol - startCol) * COLUMN_WIDTH,
							(endRow - startRow) * ROW_HEIGHT);

				g.setColor(BLookAndFeel.getGuiDarkest());
				// Each cell's right and bottom separator turns medium where the selected band
				// crosses it, so a selected row, a selected column or the whole grid reads as one
				// strip. Other separators stay darkest. The last column's right edge and the last
				// row's bottom edge always stay dark.
				if(indexing.parentClass == PARENT_CLASS_FIELDINDEXING
						|| indexing.parentClass == PARENT_CLASS_FIELDMAPPING)
				{
					for(int x = startCol; x < endCol; x++ )
						for(int y = 0; y < indexing.rows; y++ )
						{
							if(y == indexing.selectedRow - 1 && x != indexing.cols - 1
									&& ((indexing.selectedCol == 0 && indexing.selectedRow > 0)
									|| (indexing.selectedCol <= -10 && indexing.selectedRow > 0)))
								g.setColor(BLookAndFeel.getGuiMedium());
							else if(x != indexing.cols - 1
									&& ((indexing.selectedCol == 0 && indexing.selectedRow == 0)
									|| (indexing.selectedCol <= -10 && indexing.selectedRow <= -10)
									|| (indexing.selectedCol == 0 && indexing.selectedRow <= -10) || (indexing.selectedCol <= -10 && indexing.selectedRow == 0)))
								g.setColor(BLookAndFeel.getGuiMedium());
							else
								g.setColor(BLookAndFeel.getGuiDarkest());
							g.drawLine(x * COLUMN_WIDTH + COLUMN_WIDTH - 1, y * ROW_HEIGHT, x * COLUMN_WIDTH
										+ COLUMN_WIDTH - 1, y * ROW_HEIGHT + ROW_HEIGHT - 2);
						}
					for(int y = startRow; y < endRow; y++ )
						for(int x = 0; x < indexing.cols; x++ )
						{
							if(x == indexing.selectedCol - 1 && y != indexing.rows - 1
									&& ((indexing.selectedCol >= 0 && indexing.selectedRow == 0) || (indexing.selectedCol >= 0 && indexing.selectedRow <= -10)))
								g.setColor(BLookAndFeel.getGuiMedium());
							else if(y != indexing.rows - 1
									&& ((indexing.selectedCol == 0 && indexing.selectedRow == 0)
									|| (indexing.selectedCol <= -10 && indexing.selectedRow <= -10)
									|| (indexing.selectedCol == 0 && indexing.selectedRow <= -10) || (indexing.selectedCol <= -10 && indexing.selectedRow == 0)))
								g.setColor(BLookAndFeel.getGuiMedium());
							else
								g.setColor(BLookAndFeel.getGuiDarkest());
							g.drawLine(x * COLUMN_WIDTH, y * ROW_HEIGHT + ROW_HEIGHT - 1, x * COLUMN_WIDTH
										+ COLUMN_WIDTH - 2, y * ROW_HEIGHT + ROW_HEIGHT - 1);
						}
				}
				else if(indexing.parentClass == PARENT_CLASS_CHOOSEROW)
				{
					for(int x = startCol; x < endCol; x++ )
						for(int y = 0; y < indexing.rows; y++ )
						{
							if(y == indexing.selectedRow - 1 && x != indexing.cols - 1
									&& (indexing.selectedCol == 0 && indexing.selectedRow > 0))
								g.setColor(BLookAndFeel.getGuiMedium());
							else if(x != indexing.cols - 1
									&& ((indexing.selectedCol == 0 && indexing.selectedRow == 0) || (indexing.selectedCol == 0 && indexing.selectedRow < 0)))
								g.setColor(BLookAndFeel.getGuiMedium());
							else
								g.setColor(BLookAndFeel.getGuiDarkest());
							g.drawLine(x * COLUMN_WIDTH + COLUMN_WIDTH - 1, y * ROW_HEIGHT, x * COLUMN_WIDTH
										+ COLUMN_WIDTH - 1, y * ROW_HEIGHT + ROW_HEIGHT - 2);
						}
					for(int y = startRow; y < endRow; y++ )
						for(int x = 0; x < indexing.cols; x++ )
						{
							if(y != indexing.rows - 1
									&& ((indexing.selectedCol == 0 && indexing.selectedRow == 0) || (indexing.selectedCol == 0 && indexing.selectedRow < 0)))
								g.setColor(BLookAndFeel.getGuiMedium());
							else
								g.setColor(BLookAndFeel.getGuiDarkest());
							g.drawLine(x * COLUMN_WIDTH, y * ROW_HEIGHT + ROW_HEIGHT - 1, x * COLUMN_WIDTH
										+ COLUMN_WIDTH - 2, y * ROW_HEIGHT + ROW_HEIGHT - 1);
						}
				}
				// A positive column with a positive row fills one cell. A positive column with a
				// whole-axis or variable row fills a column, and the reverse fills a row. Zero or
				// variable codes on both axes fill the whole grid.
				if(indexing.parentClass == PARENT_CLASS_FIELDINDEXING
						|| indexing.parentClass == PARENT_CLASS_FIELDMAPPING)
				{
					if(indexing.selectedCol > 0 && indexing.selectedRow > 0)
					{
						drawDots(g, NORMAL);
						g.setColor(SELECTED_CELL_COLOR);
						g.fillRect((indexing.selectedCol - 1) * COLUMN_WIDTH, (indexing.selectedRow - 1)
									* ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
					}
					else if((indexing.selectedCol > 0 && indexing.selectedRow == 0)
							|| (indexing.selectedCol > 0 && indexing.selectedRow <= -10))
					{
						g.setColor(BLookAndFeel.getGuiDarkest());
						drawDots(g, HORIZONTAL);
						g.setColor(SELECTED_CELL_COLOR);

						for(int y = 0; y < indexing.rows; y++ )
							g.fillRect((indexing.selectedCol - 1) * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1,
										ROW_HEIGHT - 1);

						g.setColor(BLookAndFeel.getGuiDarkest());
						String label;
						if(indexing.selectedRow == 0)
							label = "*";
						else
							label = new StringBuffer("$i").append(indexing.selectedRow + 20).toString();

						// Centres the label in the selected column. The baseline sits at (band
						// height - font height) / 2 + ascent, which centres the text box
						// vertically over all rows.
						g.drawString(label, ((indexing.selectedCol - 1) * COLUMN_WIDTH) + ((COLUMN_WIDTH - fontMetrics.stringWidth(label)) / 2), ((indexing.rows * ROW_HEIGHT) - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());

					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow > 0)
							|| (indexing.selectedCol <= -10 && indexing.selectedRow > 0))
					{
						g.setColor(BLookAndFeel.getGuiDarkest());
						drawDots(g, VERTICAL);
						g.setColor(SELECTED_CELL_COLOR);
						for(int x = 0; x < indexing.cols; x++ )
							g.fillRect(x * COLUMN_WIDTH, (indexing.selectedRow - 1) * ROW_HEIGHT, COLUMN_WIDTH - 1,
										ROW_HEIGHT - 1);
						g.setColor(BLookAndFeel.getGuiDarkest());
						String label = "";
						if(indexing.selectedCol == 0)
							label = "*";
						else
							label = new StringBuffer("$i").append(indexing.selectedCol + 20).toString();

						// The label goes inside the selected row band. The baseline is 14 pixels
						// below the row top, which suits the 20-pixel row height.
						g.drawString(label, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(label)) / 2, (indexing.selectedRow - 1) * ROW_HEIGHT + 14);
					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow == 0)
							|| (indexing.selectedCol <= -10 && indexing.selectedRow <= -10)
							|| (indexing.selectedCol == 0 && indexing.selectedRow <= -10) || (indexing.selectedCol <= -10 && indexing.selectedRow == 0))
					{
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for(int y = 0; y < indexing.rows; y++ )
							for(int x = 0; x < indexing.cols; x++ )
								g.fillRect(x * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);

						g.setColor(BLookAndFeel.getGuiDarkest());
						String colLabel = "", rowLabel = "";
						if(indexing.selectedCol == 0)
							colLabel = "*";
						else if(indexing.selectedCol <= -10)
							colLabel = new StringBuffer("$i").append(indexing.selectedCol + 20).toString();

						if(indexing.selectedRow == 0)
							rowLabel = "*";
						else if(indexing.selectedRow <= -10)
							rowLabel = new StringBuffer("$i").append(indexing.selectedRow + 20).toString();

						// The whole-grid label joins the column and row labels with a comma, for
						// example "*,$i2".
						g.drawString(new StringBuffer(colLabel).append(",").append(rowLabel).toString(), (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(new StringBuffer(colLabel).append(",").append(rowLabel).toString())) / 2, (indexing.rows * ROW_HEIGHT - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());

					}
				}
				else if(indexing.parentClass == PARENT_CLASS_CHOOSEROW)
				{
					if(indexing.selectedCol == 0 && indexing.selectedRow > 0)
					{
						g.setColor(BLookAndFeel.getGuiDarkest());
						drawDots(g, VERTICAL);
						g.setColor(SELECTED_CELL_COLOR);
						for(int x = 0; x < indexing.cols; x++ )
							g.fillRect(x * COLUMN_WIDTH, (indexing.selectedRow - 1) * ROW_HEIGHT, COLUMN_WIDTH - 1,
										ROW_HEIGHT - 1);
						g.setColor(BLookAndFeel.getGuiDarkest());
						// In choose-row mode a chosen literal row shows text from Client.bundle
						// across that row.
						String s = Client.bundle.getString("ACTIONS_SCRIPT_LITERAL");

						// A grid of one or two columns is narrower than the text, so the ARROW
						// image is drawn just right of the last column and the text is centred
						// over a fixed 200- or 280-pixel width instead of the grid width.
						if(indexing.cols > 2)
							g.drawString(s, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(s)) / 2, (indexing.selectedRow - 1) * ROW_HEIGHT + 14);
						else if(indexing.cols == 1)
						{
							g.drawImage(ARROW, COLUMN_WIDTH + 1, (indexing.selectedRow - 1) * ROW_HEIGHT + 2, this);
							g.drawString(s, (200 - fontMetrics.stringWidth(s)) / 2, (indexing.selectedRow - 1) * ROW_HEIGHT + 14);

						}
						else if(indexing.cols == 2)
						{
							g.drawImage(ARROW, 2 * COLUMN_WIDTH + 1, (indexing.selectedRow - 1) * ROW_HEIGHT + 2, this);
							g.drawString(s, (280 - fontMetrics.stringWidth(s)) / 2, (indexing.selectedRow - 1) * ROW_HEIGHT + 14);
						}
						g.setColor(SELECTED_CELL_COLOR);
					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow == 0))
					{
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for(int y = 0; y < indexing.rows; y++ )
							for(int x = 0; x < indexing.cols; x++ )
								g.fillRect(x * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);

						g.setColor(BLookAndFeel.getGuiDarkest());
						String s1 = "*";
						g.drawString(s1, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(s1)) / 2, (indexing.rows * ROW_HEIGHT - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());

					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow <= -10))
					{
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for(int y = 0; y < indexing.rows; y++ )
							for(int x = 0; x < indexing.cols; x++ )
								g.fillRect(x * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);

						g.setColor(BLookAndFeel.getGuiDarkest());
						String s1 = new StringBuffer("$i").append(indexing.selectedRow + 20).toString();
						g.drawString(s1, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(s1)) / 2, (indexing.rows * ROW_HEIGHT - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());

					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow == -2))
					{
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for(int y = 0; y < indexing.rows; y++ )
							for(int x = 0; x < indexing.cols; x++ )
								g.fillRect(x * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);

						g.setColor(BLookAndFeel.getGuiDarkest());
						String s1 = "?";
						g.drawString(s1, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(s1)) / 2, (indexing.rows * ROW_HEIGHT - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());

					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow == -3))
					{
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for(int y = 0; y < indexing.rows; y++ )
							for(int x = 0; x < indexing.cols; x++ )
								g.fillRect(x * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);

						g.setColor(BLookAndFeel.getGuiDarkest());
						String s1 = "<<";
						g.drawString(s1, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(s1)) / 2, (indexing.rows * ROW_HEIGHT - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());

					}
					else if((indexing.selectedCol == 0 && indexing.selectedRow == -4))
					{
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for(int y = 0; y < indexing.rows; y++ )
							for(int x = 0; x < indexing.cols; x++ )
							{
								g.fillRect(x * COLUMN_WIDTH, y * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
								if(x == indexing.cols / 2 && y == indexing.rows / 2)
								{}
							}
						g.setColor(BLookAndFeel.getGuiDarkest());
						String s1 = ">>";
						g.drawString(s1, (indexing.cols * COLUMN_WIDTH - fontMetrics.stringWidth(s1)) / 2, (indexing.rows * ROW_HEIGHT - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());
					}
				}
				// Paint ends by setting each ruler's current number to the selection, which also
				// repaints the rulers.
				indexing.horizontalRuler.setCurrentNumber(indexing.selectedCol);
				indexing.verticalRuler.setCurrentNumber(indexing.selectedRow);
			}
		}
	}

	/**
	 * Numbered header strip for one axis. The same class serves the top and the left ruler, and it
	 * reads cols, rows and the selection from the shared FieldIndexing.
	 */
	private static class IndexRuler
			extends JComponent
	{

		public static final int		HORIZONTAL	= 0;
		public static final int		VERTICAL	= 1;

		private final FieldIndexing	indexing;
		private int					orientation	= 0, currentNumber;

		public IndexRuler(FieldIndexing indexing, int orientation)
		{
			this.indexing = indexing;
			this.orientation = HORIZONTAL;
			this.orientation = orientation;
		}

		/**
		 * The 9-point font is derived once the ruler joins a component tree, when getFont can take
		 * the font inherited from its parent.
		 */
		public void addNotify()
		{
			super.addNotify();
			setFont(getFont().deriveFont(9f));
		}

		/**
		 * A number is highlighted when it is under the pointer, or when it is the selected column
		 * while the row code is 0 or negative, meaning the whole column is chosen.
		 */
		private void drawHorizontalNumber(Graphics g, int j, int x)
		{
			if(j == currentNumber)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else if(j == indexing.selectedCol && indexing.selectedRow <= 0)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else
				g.setColor(RULER_UNIT_COLOR);

			String s = Integer.toString(j);

			int xPos = x - g.getFontMetrics(g.getFont()).stringWidth(s) / 2;
			g.drawString(s, xPos, getHeight() - 5);
			g.setColor(RULER_UNIT_COLOR);
		}

		/**
		 * Mirrors drawHorizontalNumber for rows. The baseline sits 6 pixels above the bottom of
		 * the row.
		 */
		private void drawVerticalNumber(Graphics g, int j, int y)
		{
			if(j == currentNumber)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else if(j == indexing.selectedRow && indexing.selectedCol <= 0)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else
				g.setColor(RULER_UNIT_COLOR);

			String s = Integer.toString(j);
			int xPos = (getWidth() - g.getFontMetrics(g.getFont()).stringWidth(s)) / 2;
			int yPos = y + ROW_HEIGHT - 6;
			g.drawString(s, xPos, yPos);
			g.setColor(RULER_UNIT_COLOR);

		}

		/**
		 * Draws medium tick lines across the whole component first, then covers the used length
		 * with the ruler colour, marks the selected band, and draws numbered ticks from 1.
		 */
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			int start;
			int end;
			int increment;

			Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());

			g.setColor(BLookAndFeel.getGuiMedium());
			if(orientation == HORIZONTAL)
			{
				start = rect.x;
				end = start + rect.width - 1;
				increment = COLUMN_WIDTH;
				g.drawLine(0, rect.height - 1, rect.width - 1, rect.height - 1);
			}
			else
			{
				start = rect.y;
				end = start + rect.height - 1;
				increment = ROW_HEIGHT;
				g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height - 1);
			}
			for(int i = start; i < end - start; i += increment)
			{
				if(orientation == HORIZONTAL)
					g.drawLine(i + COLUMN_WIDTH - 1, 0, i + COLUMN_WIDTH - 1, rect.height - 1);
				else
					g.drawLine(0, i + ROW_HEIGHT - 1, rect.width - 1, i + ROW_HEIGHT - 1);
			}

			int leftOver, rightOver;

			if(orientation == HORIZONTAL)
			{
				// From here rect covers only the used cells, so the fill and the numbering stop at
				// the last real column or row.
				rect.width = COLUMN_WIDTH * indexing.cols;
				leftOver = rect.x;
				rightOver = leftOver + rect.width - 1;
				increment = COLUMN_WIDTH;
			}
			else
			{
				rect.height = ROW_HEIGHT * indexing.rows;
				leftOver = rect.y;
				rightOver = leftOver + rect.height - 1;
				increment = ROW_HEIGHT;
			}

			// In choose-row mode the top ruler uses the medium colour, which sets it apart from
			// the left ruler that the user can click.
			if(indexing.parentClass == PARENT_CLASS_FIELDINDEXING
					|| indexing.parentClass == PARENT_CLASS_FIELDMAPPING)
				g.setColor(RULER_COLOR);
			else if(indexing.parentClass == PARENT_CLASS_CHOOSEROW)
			{
				if(orientation == HORIZONTAL)
					g.setColor(BLookAndFeel.getGuiMedium());
				else
					g.setColor(RULER_COLOR);
			}
			g.fillRect(0, 0, rect.width, rect.height);

			g.setColor(RULER_UNIT_COLOR);

			if(orientation == HORIZONTAL)
			{
				// Darkens the ruler cell of a whole-column selection on the top ruler, and of a
				// whole-row selection on the left ruler.
				if((indexing.selectedCol > 0 && indexing.selectedRow == 0)
						|| (indexing.selectedCol > 0 && indexing.selectedRow <= -10))
					g.fillRect((indexing.selectedCol - 1) * COLUMN_WIDTH, 0, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
				else if((indexing.selectedCol == 0 && indexing.selectedRow == 0)
						|| (indexing.selectedCol <= -10 && indexing.selectedRow <= -10)
						|| (indexing.selectedCol == 0 && indexing.selectedRow <= -10) || (indexing.selectedCol <= -10 && indexing.selectedRow == 0));
			}
			else
			{
				if((indexing.selectedCol == 0 && indexing.selectedRow > 0)
						|| (indexing.selectedCol <= -10 && indexing.selectedRow > 0))
					g.fillRect(0, (indexing.selectedRow - 1) * ROW_HEIGHT, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
				else if((indexing.selectedCol == 0 && indexing.selectedRow == 0)
						|| (indexing.selectedCol <= -10 && indexing.selectedRow <= -10)
						|| (indexing.selectedCol == 0 && indexing.selectedRow <= -10) || (indexing.selectedCol <= -10 && indexing.selectedRow == 0));
			}

			g.setColor(RULER_UNIT_COLOR);

			g.setFont(getFont());

			if(orientation == HORIZONTAL)
				g.drawLine(0, rect.height - 1, rect.width - 1, rect.height - 1);
			else
				g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height - 1);
			// j counts the cells from 1. For example, 3 columns give rect.width 120, with ticks at
			// 39, 79 and 119 and the numbers 1 to 3 centred at 20, 60 and 100.
			int j = 1;
			for(int i = leftOver; i < rightOver - leftOver; i += increment, j++ )
			{
				if(orientation == HORIZONTAL)
				{
					g.drawLine(i + COLUMN_WIDTH - 1, 0, i + COLUMN_WIDTH - 1, rect.height - 1);
					drawHorizontalNumber(g, j, i + COLUMN_WIDTH / 2);
				}
				else
				{
					g.drawLine(0, i + ROW_HEIGHT - 1, rect.width - 1, i + ROW_HEIGHT - 1);
					drawVerticalNumber(g, j, i);
				}
			}
		}

		/**
		 * Every update repaints, so the hover feedback in mouseMoved and the selection push from
		 * GridPanel both show at once.
		 */
		public void setCurrentNumber(int number)
		{
			currentNumber = number;
			repaint();
		}
	}
}
