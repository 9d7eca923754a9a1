/*
 * A Swing panel showing a single-selection table beside add, delete, edit, move-up and move-down
 * buttons. It never changes rows itself; it forwards each request, with target indices, to a
 * ListPanelListener. Requests arrive from the buttons, from double clicks, and from the keys
 * Insert, Delete, Space, Ctrl+Up and Ctrl+Down, and each is checked against the item limits and
 * the current selection. setModel must be called before any request or button sync, because
 * dataModel starts null. After the listener updates the model, the owner calls modelChanged or
 * itemChanged so the table refreshes and syncButtons recomputes which buttons are enabled.
 */
package com.telnovik.devkit.properties;

import com.telnovik.Client;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.SimpleTableRenderer;
import com.telnovik.gui.TipManager;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ListPanel extends JPanel implements ActionListener, KeyListener, ListSelectionListener {
    private ListPanelListener listener;
    /**
     * Set only by setModel; every row count used for limits and button states is read from it.
     */
    private TableModel dataModel;

    JTable itemList;
    private ImageButton add;
    private ImageButton delete;
    private ImageButton edit;
    private ImageButton moveUp;
    private ImageButton moveDown;
    /**
     * A delete is refused unless the row count is strictly greater than this value.
     */
    private int minimumItems;
    /**
     * Zero means no upper limit; otherwise an add is refused once the row count reaches this
     * value.
     */
    private int maximumItems;


    public ListPanel(ListPanelListener listener) {
        this(listener, 0);
    }

    public ListPanel(ListPanelListener listener, int minimumItems) {
        this(listener, minimumItems, 0);
    }

    public ListPanel(ListPanelListener listener, int minimumItems, int maximumItems) {
        super(false);
        this.listener = listener;
        this.minimumItems = minimumItems;
        this.maximumItems = maximumItems;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        itemList = new JTable();
        JScrollPane itemListScrollPane = new JScrollPane(itemList);
        itemListScrollPane.setBackground(BLookAndFeel.getGuiLight());
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.getSelectionModel().addListSelectionListener(this);
        itemList.setColumnSelectionAllowed(false);
        itemList.setCellSelectionEnabled(false);
        itemList.setShowGrid(true);
        itemList.setPreferredScrollableViewportSize(new Dimension(200, 110));
        itemList.setMinimumSize(new Dimension(200, 110));
        itemList.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        JPanel ip = new JPanel();
        ip.setOpaque(true);
        ip.setBackground(BLookAndFeel.getGuiLight());
        ip.setLayout(new GridLayout(1, 1));
        ip.add(itemListScrollPane);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        // The list spans all five button rows in column 0 and, with weight 1, takes all extra
        // space.
        gbc.gridheight = 5;
        gbc.insets = new Insets(0, 0, 0, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(ip, gbc);
        add(ip);

        // A double click on the viewport area not covered by rows is turned into an "Add" command,
        // so it obeys the add button's enabled state.
        itemListScrollPane.getViewport().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    if (e.getClickCount() > 1) {
                        actionPerformed(new ActionEvent(itemList, ActionEvent.ACTION_PERFORMED, "Add"));
                    }
                }
            }
        });
        // Binds Ctrl+Up and Ctrl+Down to a command that matches no branch of actionPerformed, so
        // the table's own handling of these keys does nothing and keyReleased performs the move
        // instead.
        itemList.registerKeyboardAction(this, "Nothing", KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        itemList.registerKeyboardAction(this, "Nothing", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        itemList.addKeyListener(this);
        // A double click on a row is turned into an "Edit" command, which is ignored while the
        // edit button is disabled.
        itemList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    if (e.getClickCount() > 1) {
                        actionPerformed(new ActionEvent(itemList, ActionEvent.ACTION_PERFORMED, "Edit"));
                    }
                }
            }

        });

        add = new ImageButton("list_add");
        TipManager.setTip(add, Client.bundle.getString("DEVKIT_LIST_ADD_TOOLTIP"));
        add.addActionListener(this);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(add, gbc);
        add(add);

        // Delete, edit and both move buttons start disabled because no row is selected yet.
        delete = new ImageButton("list_delete");
        TipManager.setTip(delete, Client.bundle.getString("DEVKIT_LIST_DELETE_TOOLTIP"));
        delete.setEnabled(false);
        delete.addActionListener(this);

        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(delete, gbc);
        add(delete);

        edit = new ImageButton("list_edit");
        TipManager.setTip(edit, Client.bundle.getString("DEVKIT_LIST_EDIT_TOOLTIP"));
        edit.setEnabled(false);
        edit.addActionListener(this);

        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(edit, gbc);
        add(edit);

        moveUp = new ImageButton("list_up");
        TipManager.setTip(moveUp, Client.bundle.getString("DEVKIT_LIST_UP_TOOLTIP"));
        moveUp.setEnabled(false);
        moveUp.addActionListener(this);

        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 0;
        // Giving only moveUp vertical weight, anchored south, pushes both move buttons to the
        // bottom while add, delete and edit stay at the top.
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(moveUp, gbc);
        add(moveUp);

        moveDown = new ImageButton("list_down");
        TipManager.setTip(moveDown, Client.bundle.getString("DEVKIT_LIST_DOWN_TOOLTIP"));
        moveDown.setEnabled(false);
        moveDown.addActionListener(this);

        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(moveDown, gbc);
        add(moveDown);
    }

    /**
     * Button clicks are matched by source, and the mouse-generated events by command. Each branch
     * first disables its button, so a second event for the same button that arrives before
     * syncButtons re-enables it is dropped by the isEnabled check.
     */
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        Object source = e.getSource();
        String actionCommand = e.getActionCommand();
        if (source == add || actionCommand.equals("Add")) {
            if (add.isEnabled()) {
                add.setEnabled(false);
                addItem();
                syncButtons();
            }
            return;
        }
        if (source == delete) {
            if (delete.isEnabled()) {
                delete.setEnabled(false);
                deleteItem();
                syncButtons();
            }
            return;
        }
        if (source == edit || actionCommand.equals("Edit")) {
            if (edit.isEnabled()) {
                edit.setEnabled(false);
                editItem();
                syncButtons();
            }
            return;
        }
        if (source == moveUp) {
            if (moveUp.isEnabled()) {
                moveUp.setEnabled(false);
                moveItemUp();
                syncButtons();
            }
            return;
        }
        if (source == moveDown) {
            if (moveDown.isEnabled()) {
                moveDown.setEnabled(false);
                moveItemDown();
                syncButtons();
            }
            return;
        }
    }

    /**
     * The new row goes after the selection, or at the end when nothing is selected. For example,
     * with 3 rows and row 1 selected, the request is addRequested(this, 2); with no selection it
     * is addRequested(this, 3). The maximum is checked again here because the keyboard path
     * bypasses the button states.
     */
    private void addItem() {
        if (maximumItems == 0 || dataModel.getRowCount() < maximumItems) {
            if (getSelectedRow() == -1) {
                listener.addRequested(this, dataModel.getRowCount());
            } else {
                listener.addRequested(this, getSelectedRow() + 1);
            }
        }
    }

    /**
     * Requires a selection and more rows than the minimum. For example, with minimumItems 1 and a
     * single row, the request is refused.
     */
    private void deleteItem() {
        if (getSelectedRow() != -1) {
            if (dataModel.getRowCount() > minimumItems) {
                listener.deleteRequested(this, getSelectedRow());
            }
        }
    }

    private void editItem() {
        if (getSelectedRow() != -1) {
            listener.editRequested(this, getSelectedRow());
        }
    }

    /**
     * Detaches the panel from its buttons, selection model and key events, clears the tips and
     * nulls the fields; any later call that touches them fails with a NullPointerException.
     */
    public void free() {
        removeAll();
        TipManager.setTip(add, null);
        TipManager.setTip(delete, null);
        TipManager.setTip(edit, null);
        TipManager.setTip(moveUp, null);
        TipManager.setTip(moveDown, null);
        setTip(null);
        itemList.getSelectionModel().removeListSelectionListener(this);
        itemList.removeKeyListener(this);
        add.removeActionListener(this);
        delete.removeActionListener(this);
        edit.removeActionListener(this);
        moveUp.removeActionListener(this);
        moveDown.removeActionListener(this);
        add.free();
        delete.free();
        edit.free();
        moveUp.free();
        moveDown.free();
        listener = null;
        dataModel = null;
        itemList = null;
        add = null;
        delete = null;
        edit = null;
        moveUp = null;
        moveDown = null;
    }

    /**
     * Get the index of the selected item in the list. If multiple items are
     * selected within the list only the index of the first one is returned.
     * <p/>
     * If no items are selected within the list then a value of -1 is returned.
     *
     * @return int
     */
    private int getSelectedRow() {
        // The selection model reports -1 when nothing is selected, which every caller treats as no
        // selection.
        return itemList.getSelectionModel().getMinSelectionIndex();
    }

    public JTable getTable() {
        return itemList;
    }

    /**
     * For the owner to call after the listener changes a row. It selects that row, clamped to the
     * valid range, and gives the table focus so the keyboard shortcuts keep working.
     */
    public void itemChanged(int index) {
        selectItem(index);
        itemList.requestFocus();
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Keys act on release and need an exact modifier match, so Shift+Insert does nothing. These
     * calls skip the button states and rely on the limit checks inside each private action. The
     * buttons are refreshed only by later selection changes or owner callbacks.
     */
    @SuppressWarnings("deprecation")
    public void keyReleased(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        final int key = e.getKeyCode();
        int modifiers = e.getModifiers();

        if (modifiers == 0) {
            if (key == KeyEvent.VK_INSERT) {
                addItem();
                e.consume();
            } else if (key == KeyEvent.VK_DELETE) {
                deleteItem();
                e.consume();
            } else if (key == KeyEvent.VK_SPACE) {
                editItem();
                e.consume();
            }
        } else if (modifiers == KeyEvent.CTRL_MASK) {
            if (key == KeyEvent.VK_UP) {
                moveItemUp();
                e.consume();
            } else if (key == KeyEvent.VK_DOWN) {
                moveItemDown();
                e.consume();
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Sends a whole-table change event so the table rereads the model, then recomputes the button
     * states from the new row count.
     */
    public void modelChanged() {
        itemList.tableChanged(new TableModelEvent(dataModel));
        syncButtons();
    }

    /**
     * For example, with 4 rows, row 3 selected is refused, and row 1 selected gives
     * moveRequested(this, 1, 2).
     */
    private void moveItemDown() {
        if (getSelectedRow() != -1) {
            if (getSelectedRow() != dataModel.getRowCount() - 1)
                listener.moveRequested(this, getSelectedRow(), getSelectedRow() + 1);
        }
    }

    private void moveItemUp() {
        // Testing for greater than zero rules out both no selection (-1) and the first row.
        if (getSelectedRow() > 0) {
            listener.moveRequested(this, getSelectedRow(), getSelectedRow() - 1);
        }
    }


    /**
     * Select the item at a specified index.
     * <p/>
     * If index is less than 0 then it is set to 0. If greater than the index of
     * the last item then it is set to the last item.
     *
     * @param index
     */
    private void selectItem(int index) {
        // An empty model clears the selection. Otherwise the index is clamped: with 3 rows, 7
        // becomes 2 and -1 becomes 0. Reselecting the current row fires no selection event, so
        // syncButtons is called directly. A new row fires valueChanged, which syncs the buttons
        // only while the panel is enabled.
        if (dataModel.getRowCount() <= 0) {
            itemList.getSelectionModel().clearSelection();
        } else {
            if (index < 0) {
                index = 0;
            } else if (index > dataModel.getRowCount() - 1) {
                index = dataModel.getRowCount() - 1;
            }
            if (index == getSelectedRow()) {
                syncButtons();
            } else {
                itemList.setRowSelectionInterval(index, index);
            }
        }
        itemList.tableChanged(new TableModelEvent(dataModel));
    }

    /**
     * Enabling recomputes the buttons from the model, so it needs setModel first, while disabling
     * turns every button off. super.setEnabled runs last, and the event handlers read its state
     * through isEnabled.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // Enable the list.
            itemList.setEnabled(true);
            syncButtons();
        } else {
            // Disable the list.
            itemList.setEnabled(false);
            add.setEnabled(false);
            delete.setEnabled(false);
            edit.setEnabled(false);
            moveUp.setEnabled(false);
            moveDown.setEnabled(false);
        }
        super.setEnabled(enabled);
    }

    /**
     * Does not resync the buttons; the new limit takes effect at the next syncButtons or request.
     */
    public void setMaximumItems(int maximumItems) {
        this.maximumItems = maximumItems;
    }

    /**
     * Like setMaximumItems, this only changes the value checked by later deletes and syncs.
     */
    public void setMinimumItems(int minimumItems) {
        this.minimumItems = minimumItems;
    }

    /**
     * Columns are rebuilt from the new model so that every index passed to setRenderer exists.
     * Header reordering and resizing are allowed only with more than one column, and the selection
     * is cleared so no stale row index carries over.
     */
    public void setModel(TableModel dataModel) {
        this.dataModel = dataModel;
        itemList.setModel(dataModel);
        itemList.createDefaultColumnsFromModel();

        // use simple renderer by default
        for (int i = 0; i < dataModel.getColumnCount(); i++) {
            setRenderer(i, SimpleTableRenderer.getRenderer());
        }

        if (dataModel.getColumnCount() <= 1) {
            itemList.getTableHeader().setReorderingAllowed(false);
            itemList.getTableHeader().setResizingAllowed(false);
        } else {
            itemList.getTableHeader().setReorderingAllowed(true);
            itemList.getTableHeader().setResizingAllowed(true);
        }

        itemList.getSelectionModel().clearSelection();
        itemList.tableChanged(new TableModelEvent(dataModel));
        itemList.sizeColumnsToFit(-1);
        itemList.getTableHeader().setEnabled(false);
        syncButtons();
    }

    /**
     * The column index refers to the table's column model; an index outside its range makes
     * getColumn throw.
     */
    public void setRenderer(int column, TableCellRenderer renderer) {
        itemList.getColumnModel().getColumn(column).setCellRenderer(renderer);

    }

    public void setTip(String s) {
        TipManager.setTip(getTable(), s);
        // The cast relies on the table sitting directly in the scroll pane viewport, as the
        // constructor arranges.
        TipManager.setTip((JViewport) getTable().getParent(), s);
        if (getTable().getTableHeader() != null) {
            TipManager.setTip(getTable().getTableHeader(), s);
        }
    }

    /**
     * Enable and disable the buttons based on the number of items and which item is selected.
     */
    private void syncButtons() {
        // you can always add if maximum not yet reached
        int rowCount = dataModel.getRowCount();
        // For example, with minimumItems 1, maximumItems 3, 3 rows and row 0 selected: add is off,
        // delete and edit are on, up is off and down is on.
        int selectedRow = getSelectedRow();
        add.setEnabled(maximumItems == 0 || rowCount < maximumItems);

        // With no rows or no selection, only add can be enabled.
        if (rowCount == 0 || selectedRow == -1) {
            itemList.clearSelection();
            delete.setEnabled(false);
            edit.setEnabled(false);
            moveDown.setEnabled(false);
            moveUp.setEnabled(false);
        } else {
            delete.setEnabled(rowCount > minimumItems);
            edit.setEnabled(true);
            moveUp.setEnabled(selectedRow != 0);
            moveDown.setEnabled(selectedRow != rowCount - 1);
        }
    }

    /**
     * Events still adjusting, such as during a drag, are skipped so the buttons sync once per
     * finished change; nothing syncs while the panel is disabled.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!isEnabled()) return;
        if (!e.getValueIsAdjusting()) {
            syncButtons();
        }
    }
}
