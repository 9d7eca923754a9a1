package com.telnovik.devkit.form;

import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.Props;
import com.telnovik.util.AbstractEdit;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A container that provides access to named fields. It is implemented as a JList.
 */
public class FieldList
extends JScrollPane
implements KeyListener, ListSelectionListener, MouseListener
{
	private DevGroupMsg message;
	private JList       list;
	private FieldListModel listModel;
	private static ListCellRenderer cellRenderer;
	
	public FieldList (DevGroupMsg message)
	{
		this.message = message;
		
		listModel = new FieldListModel (message);
		list = new JList<> (listModel);
		list.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setBorder (null);
		list.addMouseListener (this);
		list.addListSelectionListener (this);
		getViewport().setView (list);
		
		// One renderer is shared by every FieldList and created by the first instance built.
		// free() clears it, so the next FieldList creates a new one.
		if (cellRenderer == null)
		{
			cellRenderer = new FieldCellRenderer();
		}
		list.setCellRenderer (cellRenderer);
		list.addKeyListener (this);
		// Ctrl+A is unbound so the list cannot select the message row and all field rows at once.
		list.unregisterKeyboardAction (KeyStroke.getKeyStroke (KeyEvent.VK_A, KeyEvent.CTRL_MASK));
	}
	
	/**
	 * Component can respond to editPerformed events. This implementation repaints itself
	 * as its name might have changed.
	 *
	 * @param  code  event code.
	 * @param  edit  edit that involves the field.
	 */
	
    public void editPerformed (int code, AbstractEdit edit)
	{
		repaint();
	}
	
	/**
	 * Frees allocated resources.
	 */
	
	public void free()
	{
		list.removeMouseListener          (this);
		list.removeListSelectionListener  (this);
		list.removeKeyListener            (this);
		message   = null;
		list      = null;
		listModel = null;
		cellRenderer = null;
	}
	
	/**
	 * Dummy implementation of keyPressed.
	 *
	 * @params  ev  keyboard event.
	 */
	
	@Override
    public void keyPressed (KeyEvent ev)
	{
	}
	
	/**
	 * KeyEvent.VK_SPACE: toggle Properties and consume the event.
	 *
	 * @params  ev  keyboard event.
	 */
	
	@Override
    public void keyReleased (KeyEvent ev)
	{
		if (ev.getKeyCode() == KeyEvent.VK_SPACE)
		{
			Props.showMe();
			ev.consume();
		}
	}
	
	/**
	 * Dummy implementation of keyTyped.
	 *
	 * @params  ev  keyboard event.
	 */
	
	@Override
    public void keyTyped (KeyEvent ev)
	{
	}

	/**
	 * Message has changed its set of fields.
	 */
	
	public void modelChanged()
	{
		listModel.modelChanged();
		// Rows may have shifted after the change, so the selection is reapplied from the message
		// rather than kept by index.
		setSelection (message.getSelection());
	}
	
	/**
	 * Dummy implementation of mouseClicked.
	 *
	 * @params  ev  mouse event.
	 */
	
	@Override
    public void mouseClicked (MouseEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of mouseEntered.
	 *
	 * @params  ev  mouse event.
	 */
	
	@Override
    public void mouseEntered (MouseEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of mouseExited.
	 *
	 * @params  ev  mouse event.
	 */
	
	@Override
    public void mouseExited (MouseEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of mousePressed.
	 *
	 * @params  ev  mouse event.
	 */
	
	@Override
    public void mousePressed (MouseEvent ev)
	{
	}
	
	/**
	 * Context menu requested: show for item at the point of the event.
	 *
	 * @params  ev  mouse event.
	 */
	

	@Override
	public void mouseReleased(MouseEvent ev) {
		// Row 0 is the message itself; rows 1 and up are its fields.
		int index = list.locationToIndex(ev.getPoint());
		if (index > -1) {
			// Exact comparison: only a plain right button with no modifier keys opens a menu.
			if (ev.getModifiers() == MouseEvent.BUTTON3_MASK) {
				requestFocus();
				if (index > 0) {
					DevField field = (DevField) listModel.getElementAt(index);
					message.getSelection().selectField(field);
					// Hidden fields get a menu with no field peer, since they have none on screen.
					if (field.isHidden()) {
						message.getMessagePeer().showContextMenu(ContextMenu.HIDDEN_FIELD,
								list, null, ev.getX(), ev.getY());
					} else {
						message.getMessagePeer()
								.showContextMenu(ContextMenu.VISIBLE_FIELD, list,
										field.getFieldPeer(), ev.getX(),
										ev.getY());
					}
				} else {
					message.getSelection().selectMessage();
					message.getMessagePeer().showContextMenu(ContextMenu.STAGE, list,
							null, ev.getX(), ev.getY());
				}
			} else if (ev.getModifiers() == MouseEvent.BUTTON1_MASK
					&& ev.getClickCount() > 1) {
				Props.showMe();
			}
		}
	}

	/**
	 * Set the selected fields into the list.
	 */
	
	public void setSelection (Selection selection)
	{
		// The listener is detached so these programmatic changes do not reach valueChanged and get
		// written back into the message's selection.
		list.removeListSelectionListener (this);
		list.clearSelection();
		if (! selection.isMessageSelected())
		{
			for (int index = 0; index < selection.getSelectedFieldCount(); index++)
			{
				DevField field = selection.getSelectedField (index);
				// Selected fields not found in the list are skipped.
				for (int listIndex = 0; listIndex < list.getModel().getSize(); listIndex++)
				{
					if (field.equals (list.getModel().getElementAt (listIndex)))
					{
						list.addSelectionInterval (listIndex, listIndex);
						break;
					}
				}
			}
		}
		else
			list.addSelectionInterval (0, 0);
		list.addListSelectionListener (this);
	}
	
	/**
	 * The user has made some selection changes. Check index 0 in the following order:
	 * 1. Ignore events during adjust.
	 * 2. Ignore events leaving index 0 untouched.
	 * 3. Deselect all but index 0 when it was selected. It was just selected.
	 * 4. Inform selection about all the selection changes.
	 *
	 * @params  ev  list selection event.
	 */
	
	@Override
    public void valueChanged (ListSelectionEvent ev)
	{
		if (ev.getValueIsAdjusting())
			return;
		// Any change other than row 0 becoming selected is reported as a field selection. Row 0 is
		// never collected, and nothing selected gives an empty vector.
		if ((ev.getFirstIndex() != 0) || (! list.isSelectedIndex (0)))
		{
			Vector selection = new Vector<>();
			for (int index = 1; index < list.getModel().getSize(); index++)
				if (list.isSelectedIndex (index))
					selection.add (list.getModel().getElementAt (index));
			message.getSelection().select (selection);
		}
		else
		{
			// Row 0 was just selected, so every field row is cleared. The listener is detached so
			// this clearing does not re-enter.
			list.removeListSelectionListener (this);
			list.removeSelectionInterval (1, list.getModel().getSize() - 1);
			list.addListSelectionListener (this);
			message.getSelection().selectMessage();
		}
	}
	
	/**
	 * A model for the list of fields including the 'Message'.
	 */
	
	private static class FieldListModel extends AbstractListModel
	{
		private DevGroupMsg message;
		
		public FieldListModel (DevGroupMsg message)
		{
			this.message = message;
		}
		
		/**
		 * @see javax.swing.DefaultListModel#getElementAt().
		 */
		
		public Object getElementAt (int index)
		{
			// Field n sits at row n + 1. Rows past the last field give null.
			if (index == 0)
				return message;
			else if (index <= message.fields.size())
				return message.fields.elementAt (index - 1);
			else
				return null;
		}
		
		/**
		 * @see javax.swing.DefaultListModel#getSize().
		 */
		
		public int getSize()
		{
			// Never less than 1, because the message row is always present.
			return 1 + message.fields.size();
		}
		
		/**
		 * Tell the JList that everything in it has changed.
		 */
		
		public void modelChanged()
		{
			fireContentsChanged (this, 0, getSize());
		}	
	}
}
