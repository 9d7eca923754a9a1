/*
 * Shows a small index grid in a scroll pane, with a column ruler on top, a row ruler on the left,
 * and a grid of cols columns by three rows in which the user picks a column or the whole row.
 * Pressing on a ruler or the grid passes the press to popupMenu and records the pressed column,
 * and actionPerformed then turns the chosen popup item into selectedCol and selectedRow and
 * repaints. GridPanel and the two IndexRuler instances read the owner's rows, cols, selection and
 * parentClass fields directly, so all painting follows that shared state. GridPanel's paint also
 * pushes the selection back into the rulers as their highlighted number. Until init runs, rows and
 * cols are zero, so no cells are drawn and no press reaches the popup.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.devkit.properties.actions.script.Statement;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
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

/**
 * Listens to its own rulers and grid for presses and moves, and to popup items for the final
 * choice.
 */
public class FieldIndexingVarRows extends JScrollPane
		implements MouseListener, MouseMotionListener, ActionListener {
	/**
	 * HORIZONTAL and VERTICAL set a ruler's orientation and the direction passed to the popup, and
	 * BOTH selects the corner-dot mode of drawDots.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int BOTH_HORIZONTAL = 2;
	public static final int BOTH_VERTICAL = 3;
	public static final int BOTH = 4;
	public static final int NORMAL = 5;

	public static final Color RULER_COLOR = BLookAndFeel.getGuiDark();
	public static final Color RULER_UNIT_COLOR = BLookAndFeel.getGuiDarkest();
	public static final Color SELECTED_CELL_COLOR = BLookAndFeel.getSpecialMedium();
	// H grid size
	private static final int COLUMN_WIDTH = 40;
	// V grid size
	private static final int ROW_HEIGHT = 20;
	// width and heigth of ruler and leftCorner
	private static final int SUGGESTED_SIZE = 16;
	// parent class
	private static final int PARENT_CLASS_FIELDINDEXING = 0;
	private static final int PARENT_CLASS_FIELDMAPPING = 1;
	private static final int PARENT_CLASS_CHOOSEROW = 2;

	private GridPanel gridPanel;
	private JComponent leftCorner;
	private IndexRuler horizontalRuler;
	private IndexRuler verticalRuler;
	private Popup popupMenu;

	/**
	 * Stays zero until init, which always sets it to three; every paint loop and hit test is
	 * bounded by rows and cols.
	 */
	private int rows;
	private int cols;
	/**
	 * One-based column number, so cell index = selectedCol - 1. In row-choosing mode it is 0,
	 * meaning the whole row is chosen.
	 */
	private int selectedCol;
	/**
	 * Column under the last press, held until actionPerformed commits it, so a popup closed
	 * without a matching item leaves selectedCol unchanged.
	 */
	private int tempSelectedCol;
	/**
	 * Encodes the choice: 0 is "*", -2 is "?", -3 is "<<", -4 is ">>", and values of -10 or less
	 * stand for auto variable n = selectedRow + 20. For example, -17 is drawn as "$i3".
	 */
	private int selectedRow;
	private int tempSelectedRow;
	/**
	 * One of the PARENT_CLASS_ constants; it fixes which components get mouse listeners, which
	 * popup items apply and how the selection is painted.
	 */
	private int parentClass;
	/**
	 * Stored and returned for callers only; nothing in this class reads it.
	 */
	private int direction;
	private Statement statement;

	/**
	 * Builds the rulers before the grid, because GridPanel keeps them to resize them to its own
	 * preferred size.
	 */
	public FieldIndexingVarRows(int parentClass) {
		this.parentClass = parentClass;
		// The popup is given this component, and actionPerformed later matches event sources
		// against the popup's item fields.
		popupMenu = new Popup(this);
		horizontalRuler = new IndexRuler(this, HORIZONTAL);
		verticalRuler = new IndexRuler(this, VERTICAL);

		gridPanel = new GridPanel(this, horizontalRuler, verticalRuler);
		gridPanel.setBackground(BLookAndFeel.getGuiLight());
		setViewportView(gridPanel);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setColumnHeaderView(horizontalRuler);
		setRowHeaderView(verticalRuler);
		setBackground(BLookAndFeel.getGuiLight());

		// Fills only the bottom-right pixel of the corner in the ruler color, so the corner meets
		// the ruler lines without a gap.
		leftCorner = new JComponent() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Dimension d = getSize();
				g.setColor(RULER_COLOR);
				g.fillRect(d.width - 1, d.height - 1, 1, 1);
			}
		};
		setCorner(UPPER_LEFT_CORNER, leftCorner);

		// Listeners
		if (parentClass == PARENT_CLASS_FIELDINDEXING) {
			// Field indexing listens on the column ruler and the grid, field mapping only on the
			// column ruler, and row choosing only on the row ruler. For any other parentClass no
			// mouse listener is added, so no press opens the popup.
			horizontalRuler.addMouseListener(this);
			horizontalRuler.addMouseMotionListener(this);
			gridPanel.addMouseListener(this);
			gridPanel.addMouseMotionListener(this);
		} else if (parentClass == PARENT_CLASS_FIELDMAPPING) {
			horizontalRuler.addMouseListener(this);
			horizontalRuler.addMouseMotionListener(this);
		} else if (parentClass == PARENT_CLASS_CHOOSEROW) {
			verticalRuler.addMouseListener(this);
			verticalRuler.addMouseMotionListener(this);
		}
	}

	/**
	 * Commits the popup choice by matching the event source, then repaints the grid, which in turn
	 * resets the rulers' highlighted numbers.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if ((parentClass == PARENT_CLASS_FIELDINDEXING) || (parentClass == PARENT_CLASS_FIELDMAPPING)) {
			// The counter item maps to row code 0, drawn as "*".
			if (source == popupMenu.autoCounter)
				selectedRow = 0;
			// Item i maps to row code i - 20; for example, autoVarItems[4] gives -16, drawn as
			// "$i4". Index 0 is skipped by starting at 1.
			for (int i = 1; i < popupMenu.autoVarItems.length; i++)
				if (source == popupMenu.autoVarItems[i])
					selectedRow = i - 20;
			// The pending column from mousePressed is committed whatever item fired, so a
			// non-matching source still moves the column but keeps the old row code.
			selectedCol = tempSelectedCol;
		} else if (parentClass == PARENT_CLASS_CHOOSEROW) {
			// In row-choosing mode each item also forces column 0, the whole-row choice that
			// GridPanel highlights.
			if (source == popupMenu.autoCounter) {
				selectedCol = 0;
				selectedRow = 0;
			} else if (source == popupMenu.runtimeItem) {
				selectedRow = -2;
				selectedCol = 0;
			} else if (source == popupMenu.firstItem) {
				selectedRow = -3;
				selectedCol = 0;
			} else if (source == popupMenu.lastItem) {
				selectedRow = -4;
				selectedCol = 0;
			}
			// Only items 1 to 10 are checked here, giving codes -19 to -10, which all satisfy the
			// "<= -10" test used when painting.
			for (int i = 1; i < 11; i++)
				if (source == popupMenu.autoVarItems[i]) {
					selectedRow = i - 20;
					selectedCol = 0;
				}
		}
		// Only the grid is repainted; its paint resets both rulers' current numbers and so
		// repaints them as well.
		gridPanel.repaint();
	}

	public int getDirection() {
		return direction;
	}

	public int getSelectedCol() {
		return selectedCol;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public Statement getStatement() {
		return statement;
	}

	/**
	 * Example: init(5, 7, 4) stores cols 5, clamps the column to 5 and turns row 4 into -19
	 * ("$i1"). In row-choosing mode the column is then forced to 0.
	 */
	public void init(int cols, int selectedCol, int selectedRow) {
		this.cols = cols;
		rows = 3;
		this.selectedCol = selectedCol;
		if (selectedCol > cols)
			this.selectedCol = cols;
		// Any positive row is replaced by the first auto-variable code; zero and negative codes
		// pass through unchanged.
		if (selectedRow > 0)
			selectedRow = -20 + 1;
		this.selectedRow = selectedRow;
		if (parentClass == PARENT_CLASS_CHOOSEROW)
			this.selectedCol = 0;
		// revalidate makes the scroll pane ask GridPanel again for its preferred size, which also
		// resizes the rulers for the new column count.
		revalidate();
		repaint();
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseDragged(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	/**
	 * Drops the hover highlight and shows the committed selection again on both rulers.
	 */
	public void mouseExited(MouseEvent evt) {
		horizontalRuler.setCurrentNumber(selectedCol);
		verticalRuler.setCurrentNumber(selectedRow);
	}

	/**
	 * Tracks hover: over a populated column it highlights that column number and clears the row
	 * number with -1, which matches no drawn number; elsewhere it falls back to the selection.
	 */
	public void mouseMoved(MouseEvent evt) {
		Object source = evt.getSource();
		int tempX = evt.getX();
		int tempY = evt.getY();
		if (source == horizontalRuler) {
			if (tempX < cols * COLUMN_WIDTH) {
				// Example: x = 95 gives 1 + 95 / 40 = 3, the third column.
				horizontalRuler.setCurrentNumber(1 + tempX / COLUMN_WIDTH);
				verticalRuler.setCurrentNumber(-1);
			} else {
				horizontalRuler.setCurrentNumber(selectedCol);
			}
		} else if (source == verticalRuler) {
			// Only the third row, y strictly between 40 and 60, gets a hover number, which is 3.
			if (tempY > 2 * ROW_HEIGHT && tempY < 3 * ROW_HEIGHT) {
				verticalRuler.setCurrentNumber(1 + tempY / ROW_HEIGHT);
				horizontalRuler.setCurrentNumber(-1);
			} else {
				horizontalRuler.setCurrentNumber(selectedCol);
				verticalRuler.setCurrentNumber(selectedRow);
			}
		} else if (source == gridPanel) {
			// The grid needs both coordinates inside the populated cells; hovering there
			// highlights the column only.
			if (tempX < cols * COLUMN_WIDTH && tempY < rows * ROW_HEIGHT) {
				horizontalRuler.setCurrentNumber(1 + tempX / COLUMN_WIDTH);
				verticalRuler.setCurrentNumber(-1);
			} else {
				horizontalRuler.setCurrentNumber(selectedCol);
			}
		}
	}

	/**
	 * Opens the popup only where the mode allows and records the pressed column or row; nothing is
	 * selected until an item fires actionPerformed.
	 */
	public void mousePressed(MouseEvent evt) {
		int tempX = evt.getX();
		int tempY = evt.getY();
		Object source = evt.getSource();
		if (source == horizontalRuler) {
			// Presses must land on a populated column and within the ruler's 16-pixel height.
			if (tempX / COLUMN_WIDTH < cols && tempY <= SUGGESTED_SIZE) {
				if ((parentClass == PARENT_CLASS_FIELDINDEXING) || (parentClass == PARENT_CLASS_FIELDMAPPING)) {
					popupMenu.show(parentClass, selectedRow, HORIZONTAL, evt.getComponent(), tempX, tempY);
					// Example: x = 130 gives column 130 / 40 + 1 = 4, which is held until
					// actionPerformed.
					tempSelectedCol = tempX / COLUMN_WIDTH + 1;
				}
			}
		} else if (source == verticalRuler) {
			// On the row ruler only the 16-pixel-wide strip of row index 2, y from 40 to 59,
			// responds.
			if (tempX <= SUGGESTED_SIZE && tempY / ROW_HEIGHT == 2) {
				if (parentClass == PARENT_CLASS_CHOOSEROW) {
					popupMenu.show(parentClass, selectedRow, VERTICAL, evt.getComponent(), tempX, tempY);
					tempSelectedRow = tempY / ROW_HEIGHT + 1;
				}
			}
		} else if (source == gridPanel) {
			// gridPanel
			if (tempX / COLUMN_WIDTH < cols && tempY / ROW_HEIGHT < rows) {
				// The grid itself opens the popup only in field-indexing mode; other modes listen
				// to the grid only if registered, which they are not.
				if (parentClass == PARENT_CLASS_FIELDINDEXING) {
					popupMenu.show(parentClass, selectedRow, HORIZONTAL, evt.getComponent(), tempX, tempY);
					tempSelectedCol = tempX / COLUMN_WIDTH + 1;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setSelectedCol(int selectedCol) {
		this.selectedCol = selectedCol;
	}

	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

	public void setStatement(Statement statement) {
		this.statement = statement;
	}

	/**
	 * Paints the cells, separators and selection by reading the owner's fields, and keeps both
	 * rulers sized to match.
	 */
	private static class GridPanel extends JPanel {
		private final FieldIndexingVarRows owner;

		private IndexRuler horizontal;
		private IndexRuler vertical;
		private JComponent selection;

		public GridPanel(FieldIndexingVarRows owner, IndexRuler horizontal, IndexRuler vertical) {
			super();
			this.owner = owner;
			this.horizontal = horizontal;
			this.vertical = vertical;
			setOpaque(true);
			setBackground(BLookAndFeel.getGuiLight());
		}

		private void drawDots(Graphics g, int cornerDot) {
			int tempX, tempY;
			for (int i = 0; i <= owner.rows; i++)
				for (int j = 0; j <= owner.cols; j++) {
					g.setColor(BLookAndFeel.getGuiDarkest());
					if (cornerDot == BOTH) {
						if (i != owner.rows && (j != owner.cols || i == 1))
							g.setColor(BLookAndFeel.getGuiMedium());
					} else if (i == 1)
						g.setColor(BLookAndFeel.getGuiMedium());
					tempX = j * COLUMN_WIDTH - 1;
					tempY = i * ROW_HEIGHT - 1;
					g.fillRect(tempX, tempY, 1, 1);
				}
		}

		/**
		 * Reports at least 6 columns and 6 rows so the view keeps a minimum area; for example,
		 * cols 3 gives 6 * 40 by 6 * 20, which is 240 by 120 pixels.
		 */
		public Dimension getPreferredSize() {
			Dimension d = new Dimension();
			int usableColumns = owner.cols;
			int usableRows = owner.rows;
			if (usableColumns < 6)
				usableColumns = 6;
			if (usableRows < 6)
				usableRows = 6;
			d.width = usableColumns * COLUMN_WIDTH;
			d.height = usableRows * ROW_HEIGHT;
			// The rulers take the grid's length and a fixed 16-pixel thickness so their marks line
			// up with the cells when scrolled.
			horizontal.setPreferredSize(new Dimension(d.width, SUGGESTED_SIZE));
			horizontal.revalidate();
			vertical.setPreferredSize(new Dimension(SUGGESTED_SIZE, d.height));
			vertical.revalidate();
			return d;
		}

		/**
		 * Paints only the cells touched by the clip: markers, grid lines, and then the selection
		 * layers when the clip starts inside the populated area.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Rectangle clip = g.getClipBounds();
			FontMetrics fm = g.getFontMetrics(g.getFont());
			int tempX, tempY;
			// Example: clip x 50, width 100 gives colStart 1 and colEnd (149 / 40) + 1 = 4, so
			// cells 1 to 3 are painted.
			int colStart = clip.x / COLUMN_WIDTH;
			int rowStart = clip.y / ROW_HEIGHT;
			int colEnd = (clip.x + clip.width - 1) / COLUMN_WIDTH + 1;
			int rowEnd = (clip.y + clip.height - 1) / ROW_HEIGHT + 1;
			// Gray dots
			g.setColor(BLookAndFeel.getGuiMedium());
			for (int i = colStart; i < colEnd; i++)
				for (int j = rowStart; j < rowEnd; j++) {
					g.setColor(RULER_UNIT_COLOR);
					// Only populated columns get markers: two small squares in row 0 and one in
					// row 1, matching those drawn on the row ruler.
					if (i < owner.cols) {
						if (j == 0) {
							// first row
							tempX = i * COLUMN_WIDTH + COLUMN_WIDTH / 2;
							tempY = j * ROW_HEIGHT + ROW_HEIGHT / 2 - 3;
							g.fillRect(tempX, tempY, 2, 2);
							tempY = j * ROW_HEIGHT + ROW_HEIGHT / 2 + 7;
							g.fillRect(tempX, tempY, 2, 2);
						} else if (j == 1) {
							// second row
							tempX = i * COLUMN_WIDTH + COLUMN_WIDTH / 2;
							tempY = j * ROW_HEIGHT + ROW_HEIGHT / 2 - 3;
							g.fillRect(tempX, tempY, 2, 2);
						}
					}
				}

			// grid table
			g.setColor(BLookAndFeel.getGuiMedium());
			// Grid lines span the whole clip, including columns and rows beyond cols and rows, so
			// the empty area still shows cells.
			for (int j = colStart; j < colEnd; j++) {
				tempX = j * COLUMN_WIDTH + COLUMN_WIDTH - 1;
				g.drawLine(tempX, rowStart * ROW_HEIGHT, tempX, rowEnd * ROW_HEIGHT - 1);
			}
			for (int j = rowStart; j < rowEnd; j++) {
				tempY = j * ROW_HEIGHT + ROW_HEIGHT - 1;
				g.drawLine(colStart * COLUMN_WIDTH, tempY, colEnd * COLUMN_WIDTH - 1, tempY);
			}

			// selections
			if ((colStart < owner.cols) && (rowStart < owner.rows)) {
				// Ends are clamped to the populated cells so the fills and separators below stay
				// inside cols by rows.
				colEnd = (clip.x + clip.width - 1) / COLUMN_WIDTH + 1;
				rowEnd = (clip.y + clip.height - 1) / ROW_HEIGHT + 1;
				if (colEnd > owner.cols)
					colEnd = owner.cols;
				if (rowEnd > owner.rows)
					rowEnd = owner.rows;
				// Light rows
				g.setColor(BLookAndFeel.getGuiVeryLight());
				// Only rows from index 2 on are filled; with three rows that is the single data
				// row.
				for (int i = colStart; i < colEnd; i++)
					for (int j = rowStart; j < rowEnd; j++) {
						if (j > 1) {
							tempX = i * COLUMN_WIDTH;
							tempY = j * ROW_HEIGHT;
							g.fillRect(tempX, tempY, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
						}
					}
				// dividing vertical lines between fields (field => variable)
				if (owner.parentClass == PARENT_CLASS_FIELDINDEXING
						|| owner.parentClass == PARENT_CLASS_FIELDMAPPING) {
					g.setColor(BLookAndFeel.getGuiDarkest());
					for (int j = rowStart; j < rowEnd; j++)
						for (int i = colStart; i < colEnd; i++) {
							if (j > 1) {
								tempX = i * COLUMN_WIDTH + COLUMN_WIDTH - 1;
								tempY = j * ROW_HEIGHT;
								g.drawLine(tempX, tempY, tempX, tempY + ROW_HEIGHT - 1);
							}
						}

					for (int j = rowStart; j < rowEnd; j++)
						for (int i = colStart; i < colEnd; i++) {
							if (j > 0) {
								// The bottom edge under the selected column is drawn lighter when
								// an auto variable is chosen; the last row keeps the dark edge.
								if (i == owner.selectedCol - 1 && j != (owner.rows - 1)
										&& owner.selectedCol >= 0
										&& owner.selectedRow <= -10)
									g.setColor(BLookAndFeel.getGuiMedium());
								else
									g.setColor(BLookAndFeel.getGuiDarkest());
								tempX = i * COLUMN_WIDTH;
								tempY = j * ROW_HEIGHT + ROW_HEIGHT - 1;
								g.drawLine(tempX, tempY, tempX + COLUMN_WIDTH - 1, tempY);
							}
						}
				} else if (owner.parentClass == PARENT_CLASS_CHOOSEROW) {
					for (int j = rowStart; j < rowEnd; j++)
						for (int i = colStart; i < colEnd; i++) {
							// draw vertical lines for fields
							if (j > 1) {
								// While the whole row is chosen (column 0, row code 0 or below),
								// inner separators are lighter, leaving only the outer ones dark.
								if (i != (owner.cols - 1) && owner.selectedCol == 0 && owner.selectedRow <= 0)
									g.setColor(BLookAndFeel.getGuiMedium());
								else
									g.setColor(BLookAndFeel.getGuiDarkest());
								tempX = i * COLUMN_WIDTH + COLUMN_WIDTH - 1;
								tempY = j * ROW_HEIGHT;
								g.drawLine(tempX, tempY, tempX, tempY + ROW_HEIGHT - 1);
							}
						}
					for (int j = rowStart; j < rowEnd; j++)
						for (int i = colStart; i < colEnd; i++) {
							// draw horizontal lines for rows
							if (j > 1) {
								if (j != (owner.rows - 1) && owner.selectedCol == 0 && owner.selectedRow <= 0)
									g.setColor(BLookAndFeel.getGuiMedium());
								else
									g.setColor(BLookAndFeel.getGuiDarkest());
								tempX = i * COLUMN_WIDTH;
								tempY = j * ROW_HEIGHT + ROW_HEIGHT - 1;
								g.drawLine(tempX, tempY, tempX + COLUMN_WIDTH - 1, tempY);
							}
						}
				}

				if ((owner.parentClass == PARENT_CLASS_FIELDINDEXING)
						|| (owner.parentClass == PARENT_CLASS_FIELDMAPPING)) {
					// A column is shown as chosen when it is positive and the row code is 0 ("*")
					// or an auto variable (-10 or less).
					if ((owner.selectedCol > 0) && (owner.selectedRow == 0)
							|| ((owner.selectedCol > 0) && (owner.selectedRow <= -10))) {
						drawDots(g, HORIZONTAL);
						g.setColor(SELECTED_CELL_COLOR);
						for (int j = rowStart; j < rowEnd; j++)
							if (j > 1) {
								tempX = (owner.selectedCol - 1) * COLUMN_WIDTH;
								tempY = j * ROW_HEIGHT;
								g.fillRect(tempX, tempY, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
								if (j == 2) {
									g.setColor(BLookAndFeel.getGuiDarkest());
									String str;
									String tempAutoStr = "$i";
									// The label goes only into row index 2: "*" for code 0,
									// otherwise "$i" followed by selectedRow + 20.
									if (owner.selectedRow == 0)
										str = "*";
									else
										str = (new StringBuffer(tempAutoStr).append((20 + owner.selectedRow)))
												.toString();
									tempX = tempX + (COLUMN_WIDTH - fm.stringWidth(str)) / 2;
									// Example: with a font height of 14 and an ascent of 11, the
									// baseline is (60 - 14) / 2 + 11 + 20 = 54, inside row 2,
									// which runs from y 40 to 59.
									tempY = (ROW_HEIGHT * 3 - fm.getHeight()) / 2;
									tempY = tempY + fm.getAscent() + ROW_HEIGHT;
									g.drawString(str, tempX, tempY);
									g.setColor(SELECTED_CELL_COLOR);
								}
							}
					}
				} else if (owner.parentClass == PARENT_CLASS_CHOOSEROW) {
					// Whole-row mode fills every populated cell of row 2 with the selection color
					// and uses the BOTH dot pattern.
					if ((owner.selectedCol == 0) && (owner.selectedRow <= 0)) {
						drawDots(g, BOTH);
						g.setColor(SELECTED_CELL_COLOR);
						for (int i = colStart; i < colEnd; i++)
							for (int j = rowStart; j < rowEnd; j++)
								if (j > 1) {
									tempX = i * COLUMN_WIDTH;
									tempY = j * ROW_HEIGHT;
									g.fillRect(tempX, tempY, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
									// The label is drawn only once, while painting column cols /
									// 2, but it is centered over the full row width.
									if ((j == 2) && (i == owner.cols / 2)) {
										g.setColor(BLookAndFeel.getGuiDarkest());
										String str = "";
										String tempAutoStr = "$i";
										if (owner.selectedRow == 0)
											str = "*";
										else if (owner.selectedRow == -2)
											str = "?";
										else if (owner.selectedRow == -3)
											str = "<<";
										else if (owner.selectedRow == -4)
											str = ">>";
										else if (owner.selectedRow <= -10)
											str = (new StringBuffer(tempAutoStr).append((20 + owner.selectedRow)))
													.toString();
										// Example: cols 5 and a string width of 10 give x = (200 -
										// 10) / 2 = 95.
										tempX = ((owner.cols * COLUMN_WIDTH) - fm.stringWidth(str)) / 2;
										tempY = (ROW_HEIGHT * 3 - fm.getHeight()) / 2;
										tempY = tempY + fm.getAscent() + ROW_HEIGHT;
										g.drawString(str, tempX, tempY);
										g.setColor(SELECTED_CELL_COLOR);
									}
								}
					}
				}
				// Every paint that reaches the populated cells resets both rulers to the committed
				// selection, overriding any hover number.
				owner.horizontalRuler.setCurrentNumber(owner.selectedCol);
				owner.verticalRuler.setCurrentNumber(owner.selectedRow);
			}
		}
	}

	/**
	 * Draws a column or row header whose numbers and fills follow the owner's cols, rows and
	 * selection, with currentNumber as the hover highlight.
	 */
	private static class IndexRuler extends JComponent {
		private final FieldIndexingVarRows owner;

		private int orientation;
		private int currentNumber;

		public IndexRuler(FieldIndexingVarRows owner, int orientation) {
			super();
			this.owner = owner;
			this.orientation = HORIZONTAL;
			this.orientation = orientation;
		}

		/**
		 * The font is derived once the ruler is in a hierarchy, where getFont can come from the
		 * parent, giving 9-point numbers.
		 */
		public void addNotify() {
			super.addNotify();
			// set font size to 9
			setFont(getFont().deriveFont(9F));
		}

		/**
		 * Highlights the number if it is hovered, or if it is the chosen column while the row code
		 * is 0 or below; the text is centered on x = i.
		 */
		private void drawHorizontalNumber(Graphics g, int num, int i) {
			FontMetrics fm;
			String str;
			if (num == currentNumber)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else if (num == owner.selectedCol && owner.selectedRow <= 0)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else
				g.setColor(RULER_UNIT_COLOR);
			str = Integer.toString(num);
			fm = g.getFontMetrics(g.getFont());
			// With a 16-pixel ruler the baseline sits at y 11.
			g.drawString(str, i - (fm.stringWidth(str) / 2), getHeight() - 5);
			g.setColor(RULER_UNIT_COLOR);
		}

		/**
		 * Highlights when hovered, or when the number equals selectedRow with a column of 0 or
		 * below. Only numbers above 2 get a label, and that label is "n".
		 */
		private void drawVerticalNumber(Graphics g, int num, int i) {
			String str;
			if (num == currentNumber)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else if (num == owner.selectedRow && owner.selectedCol <= 0)
				g.setColor(BLookAndFeel.getSpecialMedium());
			else
				g.setColor(RULER_UNIT_COLOR);
			if (num > 2) {
				if (num < 3)
					str = Integer.toString(num);
				else
					str = "n";
				FontMetrics fm = g.getFontMetrics(g.getFont());
				int sw = fm.stringWidth(str);
				int x = (getWidth() - sw) / 2;
				g.drawString(str, x, i + ROW_HEIGHT / 2 + 4);
			}
			g.setColor(RULER_UNIT_COLOR);
		}

		/**
		 * Paints in two passes: grid lines over the whole ruler, then fills, the selection box and
		 * numbers only over the populated extent.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int tempX, tempY;
			// Uses the whole component bounds rather than the clip, so each paint redraws the
			// entire ruler.
			Rectangle clipArea = new Rectangle(0, 0, getWidth(), getHeight());
			// Grid
			g.setColor(BLookAndFeel.getGuiMedium());
			int start, begin, divisor;
			if (orientation == HORIZONTAL) {
				start = clipArea.x;
				begin = start + clipArea.width - 1;
				divisor = COLUMN_WIDTH;
				g.drawLine(0, clipArea.height - 1, clipArea.width - 1, clipArea.height - 1);
			} else {
				start = clipArea.y;
				begin = start + clipArea.height - 1;
				divisor = ROW_HEIGHT;
				g.drawLine(clipArea.width - 1, 0, clipArea.width - 1, clipArea.height - 1);
			}
			// One line per cell step; start is 0, so the bound is length - 1. For example, a
			// 240-pixel ruler draws lines at 39, 79 and so on up to 239.
			for (int i = start; i < begin - start; i += divisor) {
				if (orientation == HORIZONTAL) {
					tempX = i + COLUMN_WIDTH - 1;
					g.drawLine(tempX, 0, tempX, clipArea.height - 1);
				} else {
					tempY = i + ROW_HEIGHT - 1;
					g.drawLine(0, tempY, clipArea.width - 1, tempY);
				}
			}
			// From here the extent is cut to the populated cells: 40 * cols wide, or 20 * rows
			// tall.
			if (orientation == HORIZONTAL) {
				// for horizontal
				clipArea.width = COLUMN_WIDTH * owner.cols;
				start = clipArea.x;
				begin = start + clipArea.width - 1;
				divisor = COLUMN_WIDTH;
			} else {
				// for vertical
				clipArea.height = ROW_HEIGHT * owner.rows;
				start = clipArea.y;
				begin = start + clipArea.height - 1;
				divisor = ROW_HEIGHT;
			}
			// dark gray rows
			if (orientation == VERTICAL) {
				// Rows from index 2 on are filled, and in row-choosing mode row 2 uses the darker
				// ruler color to mark it as clickable. Rows 0 and 1 get the same markers as the
				// grid.
				g.setColor(BLookAndFeel.getGuiMedium());
				// for vertical ruler
				for (int i = 0; i < owner.rows; i++) {
					// skip first two rows
					if (i > 1) {
						if (i == 2 && owner.parentClass == PARENT_CLASS_CHOOSEROW)
							g.setColor(RULER_COLOR);
						else
							g.setColor(BLookAndFeel.getGuiMedium());
						tempY = i * ROW_HEIGHT;
						g.fillRect(0, tempY, clipArea.width, ROW_HEIGHT - 1);
						g.setColor(BLookAndFeel.getGuiMedium());
					} else if (i == 0) {
						g.setColor(RULER_UNIT_COLOR);
						tempX = clipArea.width / 2;
						tempY = (i * ROW_HEIGHT) + ROW_HEIGHT / 2 - 3;
						g.fillRect(tempX, tempY, 2, 2);
						tempY = (i * ROW_HEIGHT) + ROW_HEIGHT / 2 + 7;
						g.fillRect(tempX, tempY, 2, 2);
						g.setColor(BLookAndFeel.getGuiMedium());
					} else if (i == 1) {
						g.setColor(RULER_UNIT_COLOR);
						tempX = clipArea.width / 2;
						tempY = (i * ROW_HEIGHT) + ROW_HEIGHT / 2 - 3;
						g.fillRect(tempX, tempY, 2, 2);
						g.setColor(BLookAndFeel.getGuiMedium());
					}
				}
			} else {
				// for horizontal Ruler
				if ((owner.parentClass == PARENT_CLASS_FIELDINDEXING)
						|| (owner.parentClass == PARENT_CLASS_FIELDMAPPING))
					g.setColor(RULER_COLOR);
				else if (owner.parentClass == PARENT_CLASS_CHOOSEROW)
					g.setColor(BLookAndFeel.getGuiMedium());
				// The horizontal ruler fills the populated columns, darker in the field modes
				// where those columns are clickable.
				g.fillRect(0, 0, clipArea.width, clipArea.height);
			}
			g.setColor(RULER_UNIT_COLOR);
			if (orientation == HORIZONTAL) {
				// Uses the same chosen-column test as GridPanel; the box is 19 pixels high, so it
				// covers the full 16-pixel ruler.
				if ((owner.selectedCol > 0) && (owner.selectedRow == 0)
						|| ((owner.selectedCol > 0) && (owner.selectedRow <= -10)))
					g.fillRect((owner.selectedCol - 1) * COLUMN_WIDTH, 0, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
			}
			g.setColor(RULER_UNIT_COLOR);
			g.setFont(getFont());
			int number = 1;
			// Example: cols 5 gives steps at 0, 40, ..., 160 and numbers 1 to 5, each centered at
			// i + 20. With three rows the row ruler gets numbers 1 to 3.
			for (int i = start; i < begin - start; i += divisor) {
				// drawing selected numbers
				if (orientation == HORIZONTAL) {
					tempY = clipArea.height - 1;
					tempX = i + COLUMN_WIDTH - 1;
					g.drawLine(i, tempY, tempX, tempY);
					g.drawLine(tempX, 0, tempX, clipArea.height - 1);
					drawHorizontalNumber(g, number, i + (COLUMN_WIDTH / 2));
				} else {
					// The right edge is skipped for the top row and part of the second, and the
					// bottom lines start from the first row's boundary.
					if (i > ROW_HEIGHT) {
						tempX = clipArea.width - 1;
						tempY = i + ROW_HEIGHT - 1;
						g.drawLine(tempX, i, tempX, tempY);
					}
					if (i >= ROW_HEIGHT) {
						tempY = i + ROW_HEIGHT - 1;
						g.drawLine(0, tempY, clipArea.width - 1, tempY);
					}
					drawVerticalNumber(g, number, i);
				}
				number++;
			}
		}

		/**
		 * -1 clears the hover highlight, since drawn numbers start at 1; each call repaints this
		 * ruler only.
		 */
		public void setCurrentNumber(int number) {
			currentNumber = number;
			repaint();
		}

	}
}
