package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A panel wrapping a JTable.
 * This panel has a vertical row of buttons to the right that can be used
 * to add, delete, edit rows and move them up or down.
 * The buttons are inactive when their action is impossible (e.g. delete when
 * no rows are selected).
 * <p>
 * This class should be extended to deal with specific needs like what
 * to do when the user wants to edit a specific row or what a new entry is.
 */
public class EditableTablePanel
	extends JPanel
	implements ActionListener, ListSelectionListener, TableModelListener {

	/** Command string when Add button has been pressed */
	public final static String LIST_INSERT = "add";
	/** Command string when Delete button has been pressed */
	public final static String LIST_DELETE = "delete";
	/** Command string when Edit button has been pressed */
	public final static String LIST_EDIT = "edit";
	/** Command string when Up button has been pressed */
	public final static String LIST_UP = "up";
	/** Command string when Down button has been pressed */
	public final static String LIST_DOWN = "down";

	/** Command string when TAB has been pressed in table */
	public final static String TABLE_TAB = "table tab";
	/** Command string when SHIFT TAB has been pressed in table */
	public final static String TABLE_SHIFT_TAB = "table tab";

	protected JTable table = null;
	protected DefaultDisplayModel model = null;
	protected boolean enabled = true;

	private MouseListener tableMouseListener = null;
	private boolean insertMode = false;

	private JPanel tablePanel = null;
	private ImageButton addButton = new ImageButton("list_add");
	private ImageButton deleteButton = new ImageButton("list_delete");
	private ImageButton editButton = new ImageButton("list_edit");
	private ImageButton upButton = new ImageButton("list_up");
	private ImageButton downButton = new ImageButton("list_down");

	private boolean editButtonEnabled = true;

	/**
	 * Constructor.
	 * Uses the specified JTable.
	 * @param table valid JTable
	 */
	public EditableTablePanel(JTable table) {
		// The table's model must be a DefaultDisplayModel, or this cast throws ClassCastException.
		// Both fields must be set before init and buildPanel, which use them.
		this.table = table;
		this.model = (DefaultDisplayModel) table.getModel();
		init();
		buildPanel();
		setInsertMode(false);
	}

	/**
	 * Action that receives the ActionEvent coming from one of the buttons
	 * pressed.
	 */
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();
		if (command.equals(LIST_INSERT)) {
			insertAction();
		}
		else if (command.equals(LIST_DELETE)) {
			deleteAction();
		}
		else if (command.equals(LIST_EDIT)) {
			// Edit requests are dropped while the edit button is hidden, so double-click and space
			// do nothing outside edit mode either.
			if (! editButton.isVisible()) {
				return;
			}
			int selected = table.getSelectedRow();

			if (selected != -1) {
				editAction();
			}
		}
		else if (command.equals(LIST_UP)) {
			upAction();
		}
		else if (command.equals(LIST_DOWN)) {
			downAction();
		}
	}

	public void addKeyListener(KeyListener l) {
		table.addKeyListener(l);
		addButton.addKeyListener(l);
		deleteButton.addKeyListener(l);
		editButton.addKeyListener(l);
		upButton.addKeyListener(l);
		downButton.addKeyListener(l);
	}

	private void buildPanel() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		setLayout(gbl);
 
		// The listener is added before row 0 is selected, so that first selection already updates
		// the buttons.
		table.getSelectionModel().addListSelectionListener(this);
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}

		// add table
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constraints, 0, 0, 0, 6);
		tablePanel = GuiUtils.addTable(this, table, gbl, constraints, 0, 0, 1, 5);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// add DispayTableCellRenderer to be able to handle
		// objects with images and strings
		// Registering the renderer for Object makes it the fallback for every column class.
		table.setDefaultRenderer(Object.class, new DisplayTableCellRenderer());

		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(constraints, 0, 0, 0, 0);

		// add buttons at right
		GuiUtils.addComponent(this, addButton, gbl, constraints, 1, 0, 1, 1);
		GuiUtils.addComponent(this, deleteButton, gbl, constraints, 1, 1, 1, 1);
		GuiUtils.addComponent(this, editButton, gbl, constraints, 1, 2, 1, 1);
		// The up button's row takes the spare vertical space and anchors south, which pushes up
		// and down together to the bottom of the button column.
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.SOUTH;
		GuiUtils.addComponent(this, upButton, gbl, constraints, 1, 3, 1, 1);
		constraints.weighty = 0.0;
		GuiUtils.addComponent(this, downButton, gbl, constraints, 1, 4, 1, 1);
	}

	/**
	 * In insert mode the model keeps a trailing empty row: one is appended from getNewEntry unless
	 * the last row is already empty.
	 */
	private void checkTable() {
		if (insertMode) {
			boolean addRow = true;

			int height = table.getRowCount();
			if ((height > 0) && (model.isEmptyRow(height - 1))) {
				addRow = false;
			}
			if (addRow) {
				model.addElement(getNewEntry());
			}
		}
	}

	/**
	 * Function returns the vector of all the non-empty rows in the table
	 * The function will loop through the entire table, taking out the empty
	 * rows of the table and return all the non empty rows.
	 * @return the vector of all the non-empty rows in the table
	 */
	public Vector clearEmptyRows() {
		// Rows are read from the model, not the table view, so the result follows model order.
		Vector result = new Vector();
		for (int row = 0; row < model.getSize(); row++) {
			if (! model.isEmptyRow(row)) {
				result.addElement(model.getElementAt(row));
			}
		}
		return result;
	}

	/**
	 * Action called when 'delete' button has been pressed.
	 */
	public void deleteAction() {
		// A cell edit in progress is committed before rows are removed, so its value is not
		// written to a shifted row.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		int[] selRows = table.getSelectedRows();

		if ((selRows == null) || (selRows.length == 0)) {
			Toolkit.getDefaultToolkit().beep();
		}
		else {
			// Rows are turned into objects first and removed by object, so each removal does not
			// shift the indexes of the rows still to be removed.
			Vector deleteRows = deleteRows(selRows);
			if (deleteRows.size() > 0) {
				for (int i = 0; i < deleteRows.size(); i++) {
					model.removeElement(deleteRows.elementAt(i));
				}
				int numRows = table.getRowCount();
				// Selection stays at the first deleted index, or falls back to the new last row,
				// or is cleared when the table is empty. Example: deleting rows 3 and 4 of 5
				// leaves 3 rows, so row 2 is selected.
				if (selRows[0] < numRows) {
					table.setRowSelectionInterval(selRows[0], selRows[0]);
				}
				else {
					if (numRows > 0) {
						table.setRowSelectionInterval(numRows - 1, numRows - 1);
					}
					else {
						table.clearSelection();
					}
				}
			}
		}
	}

	/**
	 * Subclasses can override this to return only the objects that may be removed; an empty result
	 * leaves the table and the selection unchanged.
	 */
	public Vector deleteRows(int[] selRows) {
		Vector result = new Vector();
		for (int i = 0; i < selRows.length; i++) {
			result.addElement(model.getElementAt(selRows[i]));
		}
		return result;
	}

	/**
	 * Action called when 'down' button has been pressed.
	 */
	public void downAction() {

		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}

		int[] selRows = table.getSelectedRows();

		if (selRows == null || selRows.length == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// A block that already ends at the last row cannot move down.
		if (selRows[selRows.length - 1] == model.getSize() - 1) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		Object item = model.getDisplayObjectAt(selRows[selRows.length - 1] + 1);
		model.removeElementAt(selRows[selRows.length - 1] + 1);

		model.insertElement(item, selRows[0] - 1);

		table.setRowSelectionInterval(
				selRows[0] + 1,
				selRows[selRows.length - 1] + 1);
	}

	public void edit(Object i) {
		// should be overwritten
	}

	/**
	 * Action called when 'edit' button has been pressed.
	 */
	public void editAction() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		int[] rows = table.getSelectedRows();

		if (rows == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Only one row can be edited at a time; a selection spanning rows gets an error dialog
		// instead.
		if (rows[0] != rows[rows.length - 1]) {
			MessageDialog.showDialog(
					BeeKeeper.get(),
					MessageDialog.WARNING_MESSAGE,
					MessageDialog.DEFAULT_OPTION,
					Client.bundle.getString("BEEKEEPER_EDIT_ONE_ERR"));
			return;
		}

		// Without a selected column, editing starts in column 0.
		int col = table.getSelectedColumn();
		if (col < 0) {
			col = 0;
		}

		// Editable cells are edited in place; otherwise the row object is passed to edit, which
		// subclasses override.
		if (table.isCellEditable(rows[0], col)) {
			table.getCellEditor(rows[0], col);
			table.editCellAt(rows[0], col);
		}
		else
		edit(model.getDisplayObjectAt(rows[0]));
	}

	/**
	 * Removes every listener and key binding, frees the table and model, and nulls all fields, so
	 * the panel cannot be used afterwards.
	 */
	public void free() {
		// first remove component itself
		removeAll();

		// Allow the component to be freed properly
		removeNotify();

		addButton.removeActionListener(this);
		deleteButton.removeActionListener(this);
		editButton.removeActionListener(this);
		upButton.removeActionListener(this);
		downButton.removeActionListener(this);

		table.removeMouseListener(tableMouseListener);
		tableMouseListener = null;

		table.getSelectionModel().removeListSelectionListener(this);
		model.removeTableModelListener(this);

		table.resetKeyboardActions();
		addButton.resetKeyboardActions();
		deleteButton.resetKeyboardActions();
		editButton.resetKeyboardActions();
		upButton.resetKeyboardActions();
		downButton.resetKeyboardActions();

		if (table != null) {
			if (table instanceof SortableTable) {
				((SortableTable) table).free();
			}
			else if (table instanceof BlockedIpAddressTable) {
				((BlockedIpAddressTable) table).free();
			}
			table = null;
		}

		if (model != null) {
			model.free();
			model = null;
		}

		addButton = null;
		deleteButton = null;
		editButton = null;
		upButton = null;
		downButton = null;

		removeAll();
		removeNotify();

		System.gc();
	}

	public JComponent getLastFocusableComponent() {
		return downButton;
	}

	/**
	 * A null result makes insertAction do nothing; a Vector adds each of its elements as a
	 * separate row.
	 */
	public Object getNewEntry() {
		// should be overwritten
		return null;
	}

	/**
	 * Gets the embedded JTable.
	 * @return JTable
	 */
	public JTable getTable() {
		return table;
	}

	private void init() {
		addButton.setActionCommand(LIST_INSERT);
		addButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ADD_TIP"));
		addButton.addActionListener(this);

		deleteButton.setActionCommand(LIST_DELETE);
		deleteButton.setToolTipText(Client.bundle.getString("BEEKEEPER_REMOVE_TIP"));
		deleteButton.addActionListener(this);

		editButton.setActionCommand(LIST_EDIT);
		editButton.setToolTipText(Client.bundle.getString("BEEKEEPER_EDIT_TIP"));
		editButton.addActionListener(this);

		upButton.setActionCommand(LIST_UP);
		upButton.setToolTipText(Client.bundle.getString("BEEKEEPER_UP_TIP"));
		upButton.addActionListener(this);

		downButton.setActionCommand(LIST_DOWN);
		downButton.setToolTipText(Client.bundle.getString("BEEKEEPER_DOWN_TIP"));
		downButton.addActionListener(this);

		// listen to model for changes
		model.addTableModelListener(this);

		// A double-click on an enabled panel goes through the same path as the edit button.
		tableMouseListener = new MouseAdapter() {
			// listen for double clicks
			public void mouseClicked(MouseEvent ev) {
				if (isEnabled() && ev.getClickCount() == 2) {
					actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, LIST_EDIT));
				}
			}
		};
		table.addMouseListener(tableMouseListener);

		// The buttons must reflect the initial selection before any user input arrives.
		setButtons();

		// define key actions
		table.registerKeyboardAction(this, LIST_INSERT, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
		addButton.registerKeyboardAction(this, LIST_INSERT, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
		deleteButton.registerKeyboardAction(this, LIST_INSERT, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
		editButton.registerKeyboardAction(this, LIST_INSERT, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
		upButton.registerKeyboardAction(this, LIST_INSERT, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
		downButton.registerKeyboardAction(this, LIST_INSERT, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);

		// Each key is bound to the table and to every button with WHEN_FOCUSED, so it works
		// wherever focus is inside the panel.
		table.registerKeyboardAction(this, LIST_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		addButton.registerKeyboardAction(this, LIST_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		deleteButton.registerKeyboardAction(this, LIST_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		editButton.registerKeyboardAction(this, LIST_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		upButton.registerKeyboardAction(this, LIST_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		downButton.registerKeyboardAction(this, LIST_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);

		// Space edits only when the table has focus. Moving rows needs Ctrl so that plain arrow
		// keys keep moving the table selection.
		table.registerKeyboardAction(this, LIST_EDIT, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);

		// up
		table.registerKeyboardAction(this, LIST_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		addButton.registerKeyboardAction(this, LIST_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		deleteButton.registerKeyboardAction(this, LIST_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		editButton.registerKeyboardAction(this, LIST_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		upButton.registerKeyboardAction(this, LIST_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		downButton.registerKeyboardAction(this, LIST_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

		// down
		table.registerKeyboardAction(this, LIST_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		addButton.registerKeyboardAction(this, LIST_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		deleteButton.registerKeyboardAction(this, LIST_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		editButton.registerKeyboardAction(this, LIST_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		upButton.registerKeyboardAction(this, LIST_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
		downButton.registerKeyboardAction(this, LIST_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

	}

	/**
	 * Action called when 'insert' button has been pressed.
	 */
	public void insertAction() {
		// A running cell edit is committed first, so its value is kept when rows are added.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}

		int sel = table.getSelectedRow();
		table.clearSelection();

		Object item = getNewEntry();
		if (item == null) {
			return;
		}

		table.requestFocus();

		// row is the index the first appended element will get.
		int row = table.getRowCount();

		if (item instanceof Vector) {
			Vector elems = (Vector) item;

			if (elems.size() == 0) {
				return;
			}

			for (int i = 0; i < elems.size(); i++) {
				model.addElement(elems.elementAt(i));
			}

			// All appended elements end up selected, and the last one is scrolled into view.
			// Example: 4 rows plus 3 new ones gives a selection of 4 to 6.
			table.setRowSelectionInterval(
					row,
					table.getRowCount() - 1);

			table.scrollRectToVisible(
					table.getCellRect(
							table.getRowCount() - 1,
							0,
							true));
		}
		else {
			if (insertMode && sel >= 0) {
				model.insertElement(item, sel - 1);
				table.setRowSelectionInterval(sel, sel);
				table.scrollRectToVisible(
						table.getCellRect(sel, 0, true));
			}
			else {
				model.addElement(item);
				table.setRowSelectionInterval(
						table.getRowCount() - 1,
						table.getRowCount() - 1);
			}

			model.setSelectedItem(item);
		}

		revalidate();
		repaint();
	}

	public void removeKeyListener(KeyListener l) {
		table.removeKeyListener(l);
		addButton.removeKeyListener(l);
		deleteButton.removeKeyListener(l);
		editButton.removeKeyListener(l);
		upButton.removeKeyListener(l);
		downButton.removeKeyListener(l);
	}

	/**
	 * Enables all buttons when:<br>
	 * <ul>
	 * <li>delete can work on one or more rows
	 * <li>edit and is only enabled when one row is selected
	 * <li>up is enabled if selection does not start at row 0
	 * <li>down is enabled when selection does not end at last row
	 * </ul>
	 * When the table is empty all buttons are disabled except for insert.
	 */
	public void setButtons() {
		// While the panel is disabled, setEnabled has already switched the buttons off, and a
		// selection change must not switch them back on.
		if (! enabled)
			return;

		int[] selection = table.getSelectedRows();

		// getSelectedRow of 0 or more guarantees the selection array is non-empty before it is
		// indexed.
		if ((table.getRowCount() > 0) && (table.getSelectedRow() >= 0)) {
			deleteButton.setEnabled(true);
			editButton.setEnabled((selection.length == 1) && editButtonEnabled);
			upButton.setEnabled(selection[0] > 0);
			downButton.setEnabled(selection[selection.length - 1] < table.getRowCount() - 1);
		}
		else {
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
	}

	public void setEditMode(boolean b) {
		editButton.setVisible(b);
	}

	/**
	 * Enables or disables this panel.
	 */
	public void setEnabled(boolean b) {
		// enabled is stored first so that setButtons stays inert while the panel is disabled.
		// Enabling switches on every button whatever the selection, until the next setButtons
		// call.
		enabled = b;
		addButton.setEnabled(b);
		deleteButton.setEnabled(b);
		editButton.setEnabled(b && editButtonEnabled);
		upButton.setEnabled(b);
		downButton.setEnabled(b);
		if (b) {
			table.setBackground(BLookAndFeel.getGuiLight());
			tablePanel.setBackground(BLookAndFeel.getGuiLight());
			tablePanel.repaint();
			tablePanel.validate();
		}
		else {
			table.setBackground(BLookAndFeel.getGuiMedium());
			tablePanel.setBackground(BLookAndFeel.getGuiMedium());
			tablePanel.repaint();
			tablePanel.validate();
		}

		table.setEnabled(b);
	}

	/**
	 * Control the Insert mode.
	 * When set to <b>true</b> the insert function works as to insert before
	 * the row. This also means that the UP and DOWN buttons are made visible.
	 * When set to <b>false</b> the insert function works like an add to the list.
	 * The UP and DOWN buttons will be hidden.
	 * @param b boolean
	 */
	public void setInsertMode(boolean b) {
		insertMode = b;
		upButton.setVisible(insertMode);
		downButton.setVisible(insertMode);
	}

	/**
	 * Sets the height of one row in the table.
	 * @param val int
	 */
	public void setRowHeight(int val) {
		table.setRowHeight(val);
	}

	/**
	 * The table has changed. Be sure buttons are updated.
	 */
	public void tableChanged(TableModelEvent e) {
		checkTable();
		setButtons();
		table.repaint();
		validate();
	}

	/**
	 * Action called when 'Up' button has been pressed.
	 */
	public void upAction() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		int[] selRows = table.getSelectedRows();

		if (selRows == null || selRows.length == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// A block that already starts at row 0 cannot move up.
		if (selRows[0] == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		Object item = model.getDisplayObjectAt(selRows[0] - 1);
		model.removeElementAt(selRows[0] - 1);
		model.insertElement(item, selRows[selRows.length - 1] - 1);

		table.setRowSelectionInterval(
			selRows[0] - 1,
			selRows[selRows.length - 1] - 1);

		checkTable();
	}

	/**
	 * Update the buttons.
	 * When the selection changed, buttons have to be updated.
	 */
	public void valueChanged(ListSelectionEvent e) {
		setButtons();
		// Keeps the selected row scrolled into view; the cell rectangle is only requested when
		// rows exist.
		if (table.getRowCount() > 0) {
			int row = table.getSelectedRow();
			if (row >= 0) {
				table.scrollRectToVisible(
						table.getCellRect(row, 0, false));
			}
		}
	}

}
