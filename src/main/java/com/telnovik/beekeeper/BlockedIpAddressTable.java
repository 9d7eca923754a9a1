package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.mask.BlockedIpAddressRangeField;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

/**
 * Table that keeps a list of blocked IP address records.
 *
 */
public class BlockedIpAddressTable extends JTable implements ActionListener,
	FocusListener, KeyListener, MouseListener
{
	/**
	 * Action command that init binds to the Escape key of the address field.
	 */
	private static String RESET_IPADDRESS = "reset ip-address";

	private IpAddressModel model = null;

	private BlockedIpAddressRangeField ipAddressRangeField = null;
	private DefaultCellEditor ipAddressRangeCellEditor = null;

	/**
	 * The cell that getCellEditor last gave the address editor to. editingStopped ignores stops
	 * for any other cell.
	 */
	private int editorRow = -1;
	private int editorColumn = -1;

	/**
	 * Construct the table.
	 */
	public BlockedIpAddressTable()
	{
		super();
		init();
	}

	/**
	 * Restore the edited cell to the stored IP address and stop editing.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String command = ae.getActionCommand();
		if (command.equals(RESET_IPADDRESS))
		{
			// Escape puts the stored address back in the field and commits it, so the cell keeps
			// its old value.
			int selRow = getEditingRow();
			IpAddressItem rec = (IpAddressItem) model.getDisplayObjectAt(selRow);
			ipAddressRangeField.setText(rec.getIpAddress());
			ipAddressRangeCellEditor.stopCellEditing();
		}
	}

	/**
	 * Check for errors in the table.
	 * @param dlg Whether to show a message dialog
	 * @return boolean Whether it is ok to continue
	 */
	public boolean checkTable(boolean dlg)
	{
		// Stops at the first invalid address. When dlg is set, that row is selected after the
		// message.
		for (int i = 0; i < model.getRowCount(); i++)
		{
			String ipAddress = ((IpAddressItem)model.getDisplayObjectAt(i)).getIpAddress();
			if (!ipAddressRangeField.isReallyValid(ipAddress, false))
			{
				if (dlg)
				{
					MessageDialog.showDialog(BeeKeeper.get(),
						MessageDialog.QUESTION_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						Client.bundle.getString("BEEKEEPER_SECURITY_INVALID_IPADDRESS",
						new Object[] {ipAddress}));
					setRowSelectionInterval(i,i);
                }
				return false;
			}
		}
		return true;
	}

	/**
	 * Toggle the allowed flag when its cell is edited; other columns
	 * are edited normally.
	 */
	public boolean editCellAt(int row, int col)
	{
		// The ALLOWED column never opens an editor. Editing it flips the flag and repaints the
		// row. A negative row returns false.
		if ((getColumnName(col).equals(IpAddressModel.ALLOWED)))
		{
			if (row >= 0)
			{
				IpAddressItem ipItem = (IpAddressItem)model.getDisplayObjectAt(row);
				ipItem.setAllowed(!ipItem.isAllowed());
		   		tableChanged(new TableModelEvent(model, row));
		   		return true;
			}
		}
		else
		{
			return super.editCellAt(row, col);
		}
		return false;
	}

	/**
	  * Store the edited IP address in its item.
	  */
   	public void editingStopped(ChangeEvent ce)
	{
		Object source = ce.getSource();
		// Ignores stops for any cell other than the one prepared in getCellEditor.
		if (editorRow != getEditingRow() || editorColumn != getEditingColumn())
		{
			return;
		}

		if (source == ipAddressRangeCellEditor)
		{
			// A hidden field means the edit was already closed, for example by isCellEditable.
			if (!ipAddressRangeField.isVisible())
				return;
			// An invalid address is only shown in red and is still stored below.
			if(!ipAddressRangeField.checkInput(true, true))
				ipAddressRangeField.setForeground(Color.red);
			else
				ipAddressRangeField.setForeground(BLookAndFeel.getGuiVeryDark());
			ipAddressRangeField.setVisible(false);
			IpAddressItem rec = (IpAddressItem)model.getDisplayObjectAt(editorRow);
			// The row may have no item yet, so one is created in its place.
			if (rec == null)
			{
				rec = new IpAddressItem();
				model.setElementAt(rec, editorRow);
			}
			ipAddressRangeField.displayText(null, false);
			rec.setIpAddress(ipAddressRangeField.getIpAddress());
			// Editing is ended first, then the model reports that its contents changed.
			super.editingStopped(ce);
			model.fireContentsChanged();
		}
	}

	public void focusGained(FocusEvent fe)
	{
	}

	public void focusLost(FocusEvent fe)
	{
		if (fe.getSource() == ipAddressRangeField)
		{
			if (ipAddressRangeField.getText().equals(""))
			{
				int numSpaces = 18;
				StringBuffer blanks = new StringBuffer("");
				for (int i=0; i< numSpaces; i++)
					blanks.append(" ");
				ipAddressRangeField.setText(blanks.toString());
			}
			ipAddressRangeCellEditor.stopCellEditing();
		}
	}

	/**
	 * Make sure that all the member variables are null and thereby
	 * dereferenced so that the Garbage collector will work.
	 */
	public void free()
	{
		// Undoes the listeners and the Escape binding made in init. Afterwards the model and the
		// field are null.
		removeKeyListener(this);
		removeMouseListener(this);
		if (ipAddressRangeField != null)
		{
			ipAddressRangeField.removeFocusListener(this);
			ipAddressRangeField.unregisterKeyboardAction(
				javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		}
		if (model != null)
			model.free();
		ipAddressRangeField = null;
		ipAddressRangeCellEditor = null;
		model = null;
	}

    /**
	  * Supply the specified editor.
	  */
    public TableCellEditor getCellEditor(int row, int col)
	{
	    // A disabled table gets no editor, and only the address column ever gets one.
	    if (!isEnabled())
	        return null;

	    String colName =  getColumnName(col);
	    TableCellEditor editor = null;
	    if (colName.equals(IpAddressModel.IP_ADDRESS))
	    {
			// Asking for the editor shows and focuses the field and records the cell for
			// editingStopped.
			ipAddressRangeField.setVisible(true);
			ipAddressRangeField.requestFocus();

			editorRow = row;
			editorColumn = col;
			editor = ipAddressRangeCellEditor;
		}

		return editor;
	}

	/**
	 * Get the IP address items in the table.
	 * @return ipAddressItems A vector of IP address items
	 */
	public Vector getElements()
	{
		return model.getElements();
	}

	/**
	 * Initialize the table.
	 */
	@SuppressWarnings("serial")
	private void init()
	{
		// IP address field that resets its input when it gets focus
		ipAddressRangeField = new BlockedIpAddressRangeField()
		{
			@Override
			public void focusGained(FocusEvent fe)
			{
				super.focusGained(fe);
				// in case the text has been invalidated, reset it
				resetInput();
			}
		};
		ipAddressRangeField.addFocusListener(this);
		ipAddressRangeField.setDisplayEmpty(true);

		// Create a cell editor that displays the fields that we use
		ipAddressRangeCellEditor = new DefaultCellEditor(ipAddressRangeField)
	    {
	        public java.awt.Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col)
	        {
				// Items are turned into their address string before they reach the editor
				// delegate.
				if (value instanceof IpAddressItem)
					value = ((IpAddressItem)value).getIpAddress();

				delegate.setValue(value);
				return editorComponent;
			}
		};

		model = new IpAddressModel();
		// Columns are found by name, not by position, throughout this class.
		model.setColumnNames(null, new String[] {IpAddressModel.IP_ADDRESS,
			IpAddressModel.ALLOWED});
		setModel(model);
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		setDefaultRenderer(Object.class,
			new DisplayTableCellRenderer());
		setCellSelectionEnabled(true);
		addKeyListener(this);		// for keyTyped below
		addMouseListener(this);		// for two click check box toggle

		// Escape restores the stored address while editing.
		ipAddressRangeField.registerKeyboardAction(this, RESET_IPADDRESS,
			javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_FOCUSED);
	}
	
	@Override
	public boolean isCellEditable(int row, int column) 
	{
   	    // Any edit in progress is ended whenever editability is asked. This calls JTable's
   	    // editingStopped directly, so the override above, which stores the address, does not run.
   	    if(isEditing()) 
   	    { 
            ipAddressRangeField.setVisible(false); 
            getEditingRow(); 
            super.editingStopped(new ChangeEvent(ipAddressRangeCellEditor)); 
        } 

        
		String colName =  getColumnName(column);
   		// ALLOWED is reported as not editable. Its flag changes through editCellAt and
   		// mouseClicked.
   		if (colName.equals(IpAddressModel.ALLOWED))
   			return false;
   		else
   			return true;

	   
	}

	/**
	 * Do nothing.
	 * @param ke A KeyEvent
	 */
	public void keyPressed(KeyEvent ke)
	{
	}
	/**
	 * Do nothing.
	 * @param ke A KeyEvent
	 */
	public void keyReleased(KeyEvent ke)
	{
	}

	/**
	 * Set focus to editing component when user starts typing.
	 * @param ke A KeyEvent
	 */
	public void keyTyped(KeyEvent ke)
	{
		int editColumn = getSelectedColumn();
		if (editColumn < 0)
			return;
		// Typing moves focus to the address field only when the selected column is the address
		// column.
		if (getColumnName(editColumn).equals(IpAddressModel.IP_ADDRESS))
			ipAddressRangeField.requestFocus();
	}

	/**
	 * Toggle the allowed flag when user double clicks its cell.
	 * @param me A MouseEvent
	 */
	public void mouseClicked(MouseEvent me)
	{
		// A double click on the allowed column flips the flag for the row; one on the address
		// column only edits the address.
		if (me.getClickCount() == 2)
		{
			int row = rowAtPoint(me.getPoint());
			int col = columnAtPoint(me.getPoint());
			if (row >= 0 && col >= 0 && getColumnName(col).equals(IpAddressModel.ALLOWED))
			{
				IpAddressItem AccItem = (IpAddressItem)model.getDisplayObjectAt(row);
				AccItem.setAllowed(!AccItem.isAllowed());
   				tableChanged(new TableModelEvent(model, row));
			}
		}
	}
	/**
	 * Do nothing
	 * @param me A MouseEvent
	 */
	public void mouseEntered(MouseEvent me)
	{
	}
	/**
	 * Do nothing
	 * @param me A MouseEvent
	 */
	public void mouseExited(MouseEvent me)
	{
	}
	/**
	 * Do nothing
	 * @param me A MouseEvent
	 */
	public void mousePressed(MouseEvent me)
	{
	}
	/**
	 * Do nothing
	 * @param me A MouseEvent
	 */
	public void mouseReleased(MouseEvent me)
	{
	}

	/**
	 * Set the IP address items.
	 * @param obj A vector of IP address items
	 */
	public void setElements(Vector obj)
	{
		// A null vector clears the table.
		if (obj == null)
			model.removeAllElements();
		else
			model.setElements(obj);
	}
}
