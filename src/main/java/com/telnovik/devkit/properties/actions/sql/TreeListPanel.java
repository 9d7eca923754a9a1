package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.Client;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.SimpleCellRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel containing a tree on the left side with database items and a list on the 
 * right side for the selected/deselected fields.
 */
public class TreeListPanel extends JPanel implements ActionListener, MouseListener, KeyListener, TreeExpansionListener, TreeSelectionListener, ListSelectionListener, DragGestureListener, DropTargetListener, DragSourceListener
{

    private GridBagLayout				gridbag = null;
    private GridBagConstraints			constraints = null;

    // Three models possible: empty, function or order
    private int comboModel = 0;

    public static int FUNCTION_MODEL = 1;

    /**
     * Each row pairs a combo index (column 0) with the function value stored for it (column 1).
     * Rows follow the entry order of number_function_model, so index 3 yields value 3.
     */
    int[][] numericFunction = {{0, SqlItem.NO_FUNCTION},  {1,SqlItem.SUM}, {2,SqlItem.COUNT}, {3,SqlItem.AVERAGE}, {4,SqlItem.MAXIMUM}, {5,SqlItem.MINIMUM}};
    /**
     * Same pairing for character fields. The text combo has only two entries, and its index 1
     * (count) maps to COUNT, which is the value count has at index 2 of the numeric table.
     */
    int[][] characterFunction = {{0, SqlItem.NO_FUNCTION},  {1,SqlItem.COUNT}};
    public static int ORDER_MODEL = 2;

    // Listener for notifications
    private TreeListPanelListener listener = null;

    // Components of this list
    private ListModel listModel= null;
    private JList itemList = null;
    private JScrollPane listScrollPane = null;

    private JComboBox comboBox = null;

    private JPanel databasePanel = null;

    private DefaultComboBoxModel number_function_model = null;
    private DefaultComboBoxModel text_function_model = null;
    private DefaultComboBoxModel order_model = null;
    private DefaultComboBoxModel empty_model = null;

    private ImageButton add = null;
    private ImageButton delete = null;
    private ImageButton edit = null;
    private ImageButton moveUp = null;
    private ImageButton moveDown = null;
    private JTree databaseTree = null;
	private JScrollPane treeScrollPane = null;
    // DnD
    private DragGestureRecognizer databaseTreeRecognizer = null;

    private DropTarget dropItemList = null;
    private DragSource dragSource = null;

    /**
     * Constructor
     * @param listener listener for actions that occur on this TreeListPanel
     */
    public TreeListPanel(TreeListPanelListener listener)
    {
        // Register the listener to notify
        this.listener = listener;

        // Create the layout manager
        this.gridbag = new GridBagLayout();
        // One constraints object is reused for every component. GridBagLayout keeps a copy on each
        // setConstraints call, so each block below resets every field it relies on.
        this.constraints = new GridBagConstraints();
        this.setLayout(this.gridbag);

	// create the dragsource object
	dragSource = DragSource.getDefaultDragSource();

        // Create a panel for the tree and combo-box
        databasePanel = new JPanel();
        databasePanel.setLayout(gridbag);

        // Create the tree
        databaseTree = new JTree();
        databaseTree.addMouseListener(this);
        databaseTree.addTreeSelectionListener(this);
        databaseTree.addTreeExpansionListener(this);
		// With single selection, getSelectionPath is the one selected node used throughout.
		this.databaseTree.getSelectionModel().
			setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Scrolling capabilities
        treeScrollPane = new JScrollPane(databaseTree);

        // create a new DragGestureRecognizer
		databaseTreeRecognizer = dragSource.createDefaultDragGestureRecognizer(
		databaseTree, // component where drag originates
		DnDConstants.ACTION_MOVE, // actions
		this); // drag gesture recognizer listener

        // Add and layout the tree
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(treeScrollPane, constraints);
        databasePanel.add(treeScrollPane);

        // combo box for functions and sorting
        this.number_function_model = new DefaultComboBoxModel();
        // Entry order here is the combo index in column 0 of numericFunction: no function at 0,
        // then sum, count, avg, max and min at 1 to 5. Reordering these entries requires the table
        // to be reordered to match.
        number_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_NOFUNC"));
        number_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_SUM"));
        number_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_COUNT"));
        number_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_AVG"));
        number_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_MAX"));
        number_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_MIN"));

        this.text_function_model = new DefaultComboBoxModel();
        text_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_NOFUNC"));
        text_function_model.addElement(Client.bundle.getString("SQL_SELECT_FIELD_COUNT"));

        this.order_model = new DefaultComboBoxModel();
        // The order combo index is its value: 0 ascending, 1 descending. It is read back directly
        // by getComboBoxValue and set from item.order.
        order_model.addElement(Client.bundle.getString("SQL_SELECT_ORDER_ASC"));
        order_model.addElement(Client.bundle.getString("SQL_SELECT_ORDER_DESC"));

        this.empty_model = new DefaultComboBoxModel();
        // Single warning entry, shown with the combo disabled while no field node is selected in
        // the tree.
        empty_model.addElement(Client.bundle.getString("COMBOBOX_WARNING"));

        this.comboBox = new JComboBox();
        comboBox.addActionListener(this);
        comboBox.setRenderer(SimpleCellRenderer.getRenderer());

        // add and layout combo-box
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(comboBox, constraints);
        databasePanel.add(comboBox);

        // add the databasePanel to this panel
        databasePanel.setPreferredSize(new Dimension(190,10));
        databasePanel.setMinimumSize(new Dimension(190,10));
        databasePanel.setMaximumSize(new Dimension(190,10));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 3;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(databasePanel, constraints);
        this.add(databasePanel);

        // add the add-button
        add = new ImageButton("sql_right");
        add.setToolTipText(Client.bundle.getString("SQL_LIST_ADD_TOOLTIP"));
        add.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 0, 0);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(add, constraints);
        this.add(add);


        // add the delete-button
        delete = new ImageButton("sql_left");
        delete.setToolTipText(Client.bundle.getString("SQL_LIST_DELETE_TOOLTIP"));
        delete.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 0, 0);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(delete, constraints);
        this.add(delete);

        // add the edit-button
        edit = new ImageButton("list_edit");
        edit.setToolTipText(Client.bundle.getString("SQL_LIST_EDIT_TOOLTIP"));
        edit.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 0, 0);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(edit, constraints);
        this.add(edit);

        // Create a list to hold the selected items
        itemList = new JList();
        // Override the list's own Ctrl+Up/Down handling
        KeyStroke ks1 = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK);
        // Binding Ctrl+Up and Ctrl+Down here under the command "Nothing" displaces the list's own
        // handling of those keys. The resulting event has the list as source and matches no branch
        // in actionPerformed. The move itself happens in keyReleased.
        itemList.registerKeyboardAction(this, "Nothing", ks1, JComponent.WHEN_FOCUSED);
        KeyStroke ks2 = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
        itemList.registerKeyboardAction(this, "Nothing", ks2, JComponent.WHEN_FOCUSED);
        itemList.addMouseListener(this);
        itemList.addKeyListener(this);
        itemList.setCellRenderer(ListRenderer.getInstance());
        // Single selection makes getSelectedRow's minimum index the only selected row.
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.getSelectionModel().addListSelectionListener(this);
		
		listScrollPane = new JScrollPane();
		listScrollPane.getViewport().setView(itemList);

        // drop capabilities
        dropItemList = new DropTarget(itemList, this);

        // add and layout the list
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 3;
        constraints.insets = new Insets(0, 5, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(listScrollPane, constraints);
        this.add(listScrollPane);

        // add the moveUp-button
        moveUp = new ImageButton("sql_up");
        moveUp.setToolTipText(Client.bundle.getString("SQL_LIST_UP_TOOLTIP"));
        moveUp.addActionListener(this);
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 0, 0);
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(moveUp, constraints);
        this.add(moveUp);


        // add the moveDown-button
        moveDown = new ImageButton("sql_down");
        moveDown.setToolTipText(Client.bundle.getString("SQL_LIST_DOWN_TOOLTIP"));
        moveDown.addActionListener(this);
        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 5, 0, 0);
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(moveDown, constraints);
        this.add(moveDown);
    }

    /**
     * Determins which action was performed and what to do
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == this.add)
        {
            this.addItem();
        }
        else if (event.getSource() == this.delete)
        {
            this.deleteItem();
        }
        else if (event.getSource() == this.edit)
        {
            this.editItem();
        }
        else if (event.getSource() == this.moveUp)
        {
            this.moveItemUp();
        }
        else if (event.getSource() == this.moveDown)
        {
            this.moveItemDown();
        }
        else if (event.getSource() == comboBox)
        {
            this.syncButtons();
        }
    }

    /**
     * Add a field from the tree to the list
     */
    private void addItem()
    {
    	// When no item is selected, add the item at the end of the list
    	if (this.getSelectedRow() == -1)
    	{
    		// With no row selected the new item is appended, e.g. newRow 4 for a list of 4.
    		// Otherwise it goes just after the selection, so row 2 selected gives newRow 3.
    		this.listener.addRequested(this, this.listModel.getSize());
    	}
    	else
    	{
	        this.listener.addRequested(this, this.getSelectedRow() + 1);
    	}
    }

    /**
     * Removes all nodes from the tree and creates an empty tree
     */
    public void createEmptyTree ()
    {
        // A JTree built from an empty array has a root with no children, so hiding the root leaves
        // an empty view.
        JTree tree = new JTree(new Object[]{});
        this.databaseTree.setModel(tree.getModel());
        this.databaseTree.setRootVisible(false);
        syncButtons();
    }

    /*
     * Delete an item from the list
     */
    private void deleteItem ()
    {
        if (this.getSelectedRow() != -1)
        {
            this.listener.deleteRequested(this, this.getSelectedRow());
            // Size is read after deleteRequested has returned, so any change the listener made to
            // the model is already counted.
            if (this.listModel.getSize() > 1)
            {
                this.listener.listValueChangedRequested(this, this.getSelectedRow());
            }
        }
    }

    /* Drag and Drop Handlers */

    /**
     * A source component has been dragged into the drop site
     */
    public void dragEnter( DropTargetDragEvent event )
    {
        // accept the drag
        event.acceptDrag( event.getDropAction() );
    }

    /**
     * A drag has ended prematurely
     */
    public void dragExit ( DropTargetEvent event )
    {
    }

    /**
     * Starts dragging the selected field from the tree
     */
    public void dragGestureRecognized(DragGestureEvent event)
    {
        if (event.getSource() == this.databaseTreeRecognizer)
        {
            // Same rule as the add button: while the combo is shown, it must have an entry
            // selected before a field may be dragged out of the tree.
            if (comboBox.isVisible() && comboBox.getSelectedIndex() == -1)
            {
                return;
            }
            TreePath path = this.databaseTree.getSelectionPath();
            // Only field nodes, with three-element paths, start a drag.
            if (path != null && path.getPathCount() == 3)
            {
                dragSource.startDrag(event, null, new Transfer((SqlNode)path.getLastPathComponent()), this);
            }
        }
    }

    /**
     * A drag operation is ongoing on the drop site
     */
    public void dragOver ( DropTargetDragEvent event )
    {
        // only allow drops of the supported flavor
        if ( !event.isDataFlavorSupported( Transfer.flavor ) )
        {
            event.rejectDrag();
            return;
        }
        event.acceptDrag( event.getDropAction() );
    }

    /**
     * The drag operation has terminated with a drop on the drop site
     */
    public synchronized void drop ( DropTargetDropEvent event )
    {
        // Matches the only action the tree's gesture recognizer offers.
        int choice = DnDConstants.ACTION_MOVE;

        try
        {
            // Only drops from within the same Java VM are accepted.
            if (  event.isLocalTransfer() )
            {
                // accept a move drop
                event.acceptDrop( choice );

                // get the transfered data and use it
                SqlNode node = (SqlNode)event.getTransferable().getTransferData(Transfer.flavor);

                // addItem inserts after the selected list row, or at the end, not at the location
                // of the drop.
                addItem();

                event.dropComplete(true);
                return;
            }
            event.rejectDrop();
        }
        catch (IOException | UnsupportedFlavorException exception)
        {
            event.dropComplete(false);
            return;
        }
    }

    private void editItem()
    {
        if (this.getSelectedRow() != -1)
        {
            this.listener.editRequested(this, this.getSelectedRow());
        }
    }

    /**
     * Clear resources
     */
    public void free()
    {
        // clean TreeListPanel
        this.removeAll();

        // remove all listener
        this.add.removeActionListener(this);
        this.edit.removeActionListener(this);
        this.delete.removeActionListener(this);
        this.moveUp.removeActionListener(this);
        this.moveDown.removeActionListener(this);

        this.databaseTree.removeMouseListener(this);
        this.databaseTree.removeTreeSelectionListener(this);
        this.databaseTree.removeTreeExpansionListener(this);

        this.databaseTreeRecognizer.removeDragGestureListener(this);
        databaseTreeRecognizer = null;

        this.comboBox.removeActionListener(this);

        this.dropItemList.removeDropTargetListener(this);

        this.itemList.removeMouseListener(this);
        this.itemList.getSelectionModel().removeListSelectionListener(this);

        // clean up components
        this.add.free();
        this.edit.free();
        this.delete.free();
        this.moveUp.free();
        this.moveDown.free();

        // clean up variables
        this.gridbag = null;
        // After free the panel cannot be used again, because later calls dereference fields set to
        // null here.
        this.constraints = null;
        this.add = null;
        this.edit = null;
        this.delete = null;
        this.moveUp = null;
        this.moveDown = null;
        this.databaseTree = null;
        this.databasePanel = null;
        this.treeScrollPane = null;
        this.dragSource = null;
        this.dropItemList = null;

        // clean up members
        this.listener = null;
        this.listModel = null;
        this.itemList = null;
        this.listScrollPane = null;
        this.comboBox = null;
        this.number_function_model = null;
        this.text_function_model = null;
        this.order_model = null;
        this.empty_model = null;
    }

    /**
     * Returns the corresponding value, not the index, for the selected function
     */
    public int getComboBoxValue ()
    {
        // Models are told apart by identity. A selected index of -1 would index the function
        // tables out of bounds, so an entry must be selected while a function model is showing.
        if (comboBox.getModel() == number_function_model)
        {
            return numericFunction[comboBox.getSelectedIndex()][1];
        }
        else if (comboBox.getModel() == text_function_model)
        {
            return characterFunction[comboBox.getSelectedIndex()][1];
        }
        else if (comboBox.getModel() == order_model)
        {
            // The order model's index is its value.
            return comboBox.getSelectedIndex();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Get the DatabaseItem which is currently selected
     */
    public DatabaseItem getField ()
    {
        TreePath path = databaseTree.getSelectionPath();
        // Requires a selected tree path whose last node is a field node carrying a databaseItem.
        SqlNode node = (SqlNode)path.getLastPathComponent();
        return node.databaseItem;
    }

    /**
     * Return the selected row in the item list
     */
    private int getSelectedRow()
    {
    	// With single selection the minimum index is the selected row. It is -1 when nothing is
    	// selected.
    	return this.itemList.getSelectionModel().getMinSelectionIndex();
    }

    /**
     * The listener notify this listener that the item list changed and the 
     * changes are done now.
     */
    public void itemChanged(int index)
    {
        // Clamps the requested index into the list. For a list of 4, index 7 selects row 3 and
        // index -1 selects row 0. An empty list clears the selection.
        if (this.listModel.getSize() <= 0)
        {
        	 itemList.getSelectionModel().clearSelection();
        }
        else
        {
        	if (index < 0)
        	{
        		itemList.setSelectedIndex(0);
        	}
        	else
        	{
        		if (index > this.listModel.getSize() - 1)
        		{
        			itemList.setSelectedIndex(this.listModel.getSize() - 1);
        		}
        		else
        		{
        			itemList.setSelectedIndex(index);
        		}
        	}
        }
       	// Focus returns to the list so that Delete and Ctrl+Up/Down, handled by its key listener,
       	// act on the new selection.
       	this.itemList.requestFocus();
    }

    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent event)
    {

    }

    /**
     * Deletes the selected entry or moves it up or down
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent event)
    {     
    	// Keys are ignored while the panel itself is disabled.
    	if (this.isEnabled() == false)
    	{
    		return;
    	}
    	
    	int keyCode = event.getKeyCode();
    	int modifiers = event.getModifiers();
    	
    	// Modifiers must match exactly: Delete with no modifier, and the arrows with Ctrl alone.
    	// Ctrl+Shift+Up does nothing.
    	if (modifiers == 0)
    	{
    		// Delete key pressed
    		if (keyCode == KeyEvent.VK_DELETE)
    		{
    			this.deleteItem();
    			event.consume();
    		}
    	}
        else if (modifiers == InputEvent.CTRL_MASK)
        {
        	if (keyCode == KeyEvent.VK_UP) {
        		this.moveItemUp();
        		event.consume();
        	}
        	else if (keyCode == KeyEvent.VK_DOWN) {
        		this.moveItemDown();
        		event.consume();
        	}
        }

    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Notifies about clicked list entries and adds double-clicked tree fields
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent event)
    {
         if (event.getSource() == itemList)
         {
        	 // locationToIndex returns the nearest row, so a click below the last entry reports
        	 // the last row. It returns -1 only for an empty list.
        	 int index = itemList.locationToIndex(event.getPoint());
        	 
        	 if (index != -1)
        	 {
        		 this.listener.listValueChangedRequested(this, index);
        	 }
         }
         else if (event.getSource() == this.databaseTree)
         {
             // if double click add it to the list
             if ((event.getClickCount() > 1) && ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0))
             {
                 // get the path
                 TreePath path = this.databaseTree.getSelectionPath();
                 // return if nothing selected or no delivered value
                 if (path == null || path.getPathCount() != 3)
                 {
                     return;
                 }

                 // Same guard as for dragging and the add button.
                 if (comboBox.isVisible() && comboBox.getSelectedIndex() == -1)
                 {
                     return;
                 }
                 addItem();
             }
         }
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent event) {
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent event) {
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent event) {
    }

    /**
     * moves the currently selected item one row down
     */
    private void moveItemDown()
    {
        // The last row cannot move down, and -1 means no row is selected.
        if (this.getSelectedRow() != -1
            && this.getSelectedRow() != this.listModel.getSize() - 1) {
            this.listener.moveRequested(this,
                                        this.getSelectedRow(),
                                        this.getSelectedRow() + 1);	
		}
    }

    /**
     * moves the currently selected item one row up
     */
    private void moveItemUp()
    {
        // Row 0 cannot move up, and -1 fails the same test.
        if (this.getSelectedRow() > 0) {
            this.listener.moveRequested(this,
                                        this.getSelectedRow(),
                                        this.getSelectedRow() - 1);
        }
    }

    /**
     * Selects the given TreePath if possible
     */
    public void selectField (TreePath path)
    {
        // make the field visible and select it
        this.databaseTree.scrollPathToVisible(path);
        this.databaseTree.setSelectionPath(path);
    }

    /**
     * set the model for the combo-box (0 for empty, FUNCTION_MODEL, ORDER_MODEL)
     */
    public void setComboBoxModel (int model)
    {
        // Only records the choice. The combo's model changes on the next selection of a field node
        // in the tree.
        this.comboModel = model;
    }

    /**
     * Initially sets the value for the combo-box
     */
    public void setComboBoxValue (SqlItem item)
    {
        if (comboModel == FUNCTION_MODEL) {
            // CHARACTER_GROUP fields use the character table and NUMERIC_GROUP fields the numeric
            // one. A stored function value with no row in the table leaves the combo unchanged. For
            // example, COUNT on a character field selects index 1.
            if (item.field.getGroup() == DatabaseItem.CHARACTER_GROUP) { // Character type
                for (int i=0; i<characterFunction.length; i++) {
                    if (item.function == characterFunction[i][1]) {
                        // Assumes the combo already holds the matching model, which the tree
                        // selection handler sets. setSelectedIndex fires actionPerformed, which
                        // re-runs syncButtons.
                        comboBox.setSelectedIndex(characterFunction[i][0]);
                        break;
                    }
                }
            }
            if (item.field.getGroup() == DatabaseItem.NUMERIC_GROUP) { // Number type
                for (int i=0; i<numericFunction.length; i++) {
                    if (item.function == numericFunction[i][1]) {
                        comboBox.setSelectedIndex(numericFunction[i][0]);
                        break;
                    }
                }
            }
        }
        else if (comboModel == ORDER_MODEL)
        {
            // item.order is used directly as the index, so it must be 0 or 1.
            comboBox.setSelectedIndex(item.order);
        }
    }

    /**
     * Show or hide the combo-box for functions and sorting
     */
    public void setComboBoxVisible(boolean visible)
    {
        if (visible)
        {
            comboBox.setVisible(true);
        }
        else
        {
            comboBox.setVisible(false);
        }
    }

    /**
     * Sets the list model
     * @param model the list model for the item list
     */
    public void setListModel(ListModel model)
    {
        System.out.println("[TreeListPanel] listModel = " + model);
    	// Assigned before setModel, because JList.setModel clears the selection. That can reach
    	// valueChanged and syncButtons, and syncButtons reads this field.
    	this.listModel = model;
    	this.itemList.setModel(model);
        this.itemList.getSelectionModel().clearSelection();
    	this.syncButtons();
    }

    /**
     * Sets the tree model
     */
    public void setTreeModel(DefaultTreeModel model)
    {
        this.databaseTree.setModel(model);
        this.databaseTree.setCellRenderer(SqlTreeRenderer.getInstance());
 	    this.databaseTree.getSelectionModel().clearSelection();
        // Shows the root again after createEmptyTree hid it.
        this.databaseTree.setRootVisible(true);
    	this.syncButtons();
    }

	 /**
	  * Synchronize the state of the buttons with the selections and states of the lists
	  */
    private void syncButtons()
    {
		// A path of three elements is the root, a child and a grandchild. Only such nodes are
		// treated as fields that can be added, dragged, edited or given a function.
		final int ANY_NODE = 3;

        // Tree selection
        TreePath path = this.databaseTree.getSelectionPath();
        boolean regularNodeSelected = (path!=null && path.getPathCount()==ANY_NODE);

        // Clear list selection
        if (this.listModel.getSize()==0 || this.getSelectedRow() == -1)
        {
			this.itemList.clearSelection();
        }


        // Add button
		this.add.setEnabled(true);
        if (!regularNodeSelected) {
			this.add.setEnabled(false);
        }
		// While the combo is visible, it must have an entry selected before the add button is
		// enabled.
		if (this.comboBox.isVisible() && this.comboBox.getSelectedIndex()==-1)
        {
			this.add.setEnabled(false);
        }

        // Delete button
		this.delete.setEnabled(true);
		if (this.getSelectedRow() == -1)
		{
			this.delete.setEnabled(false);
		}

        // Edit button
		this.edit.setEnabled(true);
        // Edit needs both a field node in the tree and a selected list row.
        if (!regularNodeSelected) {
			this.edit.setEnabled(false);
        }
		if (this.getSelectedRow() == -1)
		{
			this.edit.setEnabled(false);
		}

        // MoveUp button
		this.moveUp.setEnabled(true);

		if (this.getSelectedRow() == 0
			|| this.getSelectedRow() == -1)
		{
			this.moveUp.setEnabled(false);
		}

        // MoveDown button
		this.moveDown.setEnabled(true);
		// For an empty list, size - 1 is -1, the same value as no selection.
		if (this.getSelectedRow() == this.listModel.getSize() - 1
			|| this.getSelectedRow() == -1)
		{
			this.moveDown.setEnabled(false);
		}

        // ComboBox
        if (this.comboBox.isVisible())
        {
            this.comboBox.setEnabled(true);
            // Without a field node, the combo shows the warning model and is disabled. A hidden
            // combo is left untouched.
            if (!regularNodeSelected) {
            	this.comboBox.setModel(empty_model);
            	this.comboBox.setEnabled(false);
            }
        }

    }

    /**
     * Implementation of method of the interface for the TreeExpansionListener
     * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
     */
    public void treeCollapsed(TreeExpansionEvent event)
    {
        syncButtons();
    }

    /**
     * Fetches field for the expanded table
     * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
        TreePath path = event.getPath();
        // Expanding a two-element path, a child of the root, loads its fields by the parent's and
        // the node's text. Fields are therefore fetched on expansion rather than up front, after
        // the tree has laid out the node's children, so the tree is told that they changed.
        if (path != null && path.getPathCount()==2) {
        	SqlNode node = (SqlNode)path.getLastPathComponent();
        	DataManager.importFields(node.getSqlParent().text, node.text);
        	((DefaultTreeModel) databaseTree.getModel()).nodeStructureChanged(node);
        }
   		syncButtons();
    }

	/**
	 * Implementation of the interface method of the ListSelectionListener, fires
     * if the selection changed and notifies the listener
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		// Skips intermediate events while the mouse is still changing the selection, and all
		// events while the panel is disabled.
		if (!this.isEnabled() || event.getValueIsAdjusting()) {
			return;
		}
		if (this.getSelectedRow() != -1)
		{
			this.listener.listValueChangedRequested(this, this.getSelectedRow());
		}
        syncButtons();
	}


    /**
     * Implementation of the interface method for the TreeSelectionListener, fires
     * only when a selection changed
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        TreePath path = event.getPath();
        // Only field nodes switch the combo model. Groups other than NUMERIC_GROUP and
        // CHARACTER_GROUP keep the current model.
        if (path != null && path.getPathCount()==3)
        {
            SqlNode node = (SqlNode)path.getLastPathComponent();
            if (comboModel == FUNCTION_MODEL)
            {
                if (node.databaseItem.getGroup()==DatabaseItem.CHARACTER_GROUP) // Character type
                {
                    comboBox.setModel(text_function_model);
                }
                if (node.databaseItem.getGroup()==DatabaseItem.NUMERIC_GROUP) // Number type
                {
                    comboBox.setModel(number_function_model);
                }
            }
            else if (comboModel == ORDER_MODEL)
            {
                comboBox.setModel(order_model);
            }
        }
        syncButtons();
    }

    /**
     * Dnd methods
     */
    public void dragEnter(DragSourceDragEvent event) {}
    public void dragOver(DragSourceDragEvent event) {}
    public void dragExit(DragSourceEvent event) {}
    /**
     * Do nothing when drop is completed
     */
    public void dragDropEnd(DragSourceDropEvent event) {}
    public void dropActionChanged(DragSourceDragEvent event) {}
    public void dropActionChanged(DropTargetDragEvent event) {}
}
