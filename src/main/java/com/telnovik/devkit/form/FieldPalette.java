package com.telnovik.devkit.form;

import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.gui.plaf.DraggableBListUI;

import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * A palette that holds different field types that can be instanciated by dragging
 * one of its items into the composition area.
 */
class FieldPalette
extends JScrollPane
implements ActionListener, DragGestureListener, DragSourceListener, MouseListener
{
	private DevGroupMsg message;
	private JList           list;
	private DragSource dragSource = DragSource.getDefaultDragSource();
	private DragGestureRecognizer recognizer;
	
	public FieldPalette (DevGroupMsg message)
	{
		this.message = message;

		// The palette is kept at least 100 pixels wide, even when every field type name is
		// shorter.
		list = new JList (FieldFactory.getFieldTypesModelFor (message))
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension preferredSize = super.getPreferredScrollableViewportSize();
				if (preferredSize.width < 100)
					preferredSize.width = 100;
				return preferredSize;
			}
		};
		list.setUI (new DraggableBListUI());
		list.setCellRenderer (FieldFactory.getFieldTypeCellRenderer());
		list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		list.setBorder (null);
		list.addMouseListener (this);
		getViewport().setView (list);
		
		// Both keys fire on release (the final true argument) and send the "Activate" command
		// checked in actionPerformed.
		list.registerKeyboardAction (this, "Activate", KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0, true),
										JComponent.WHEN_FOCUSED);
		list.registerKeyboardAction (this, "Activate", KeyStroke.getKeyStroke (KeyEvent.VK_SPACE, 0, true),
										JComponent.WHEN_FOCUSED);
		// Ctrl+A is unbound; the list allows only a single selection anyway.
		list.unregisterKeyboardAction (KeyStroke.getKeyStroke (KeyEvent.VK_A, KeyEvent.CTRL_MASK));
		
		// The recognizer is kept so free() can detach this listener. Only move drags are offered.
		recognizer = dragSource.createDefaultDragGestureRecognizer (
												list, DnDConstants.ACTION_MOVE, this);
	}
	
	/**
	 * Adds a field to message by hitting return or space while the field type is selected.
	 */
	
	public void actionPerformed (ActionEvent ev)
	{
		String command = ev.getActionCommand();
		if ((command != null) && command.equals ("Activate"))
		{
			int selectIndex = list.getSelectedIndex();
			// -1 means no row is selected, so nothing is added.
			if (selectIndex != -1)
				message.addField (FieldFactory.getDefaultFieldFor (message,
													selectIndex), false, true);
		}
	}
	
	/**
	 * Dummy implementation of dragDropEnd.
	 */
	
	@Override
    public void dragDropEnd (DragSourceDropEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of dragEnter.
	 */
	
	@Override
    public void dragEnter (DragSourceDragEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of dragExit.
	 */
	
	@Override
    public void dragExit (DragSourceEvent ev)
	{
	}
	
	/**
	 * The drag gesture was recognized. Start the drag.
	 */
	
	@Override
    public void dragGestureRecognized (DragGestureEvent ev)
	{
		// The drag carries only the palette row index, not a field. The drop side builds the field
		// from it. With no selection no drag starts.
		int selectIndex = list.getSelectedIndex();
		if (selectIndex != -1)
			dragSource.startDrag (ev, null, new Transfer (
					new FieldTypeIndex (selectIndex)), this);
	}
	
	/**
	 * Dummy implementation of dragOver.
	 */
	
	@Override
    public void dragOver (DragSourceDragEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of dropActionChanged.
	 */
	
	@Override
    public void dropActionChanged (DragSourceDragEvent ev)
	{
	}

	/**
	 * Release allocations.
	 */
	
	public void free()
	{
		removeAll();
		message   = null;
		list.removeAll();
		list.removeMouseListener (this);
		list.setCellRenderer (null);
		list       = null;
		dragSource = null;
		// The recognizer is still attached to the list, so this listener is removed explicitly.
		recognizer.removeDragGestureListener (this);
		recognizer = null;
	}
	
	/**
	 * Activate adds the Field at the click's position to the message.
	 */
	
	public void mouseClicked (MouseEvent ev)
	{
		// The mask is tested by bit, so a double click with modifier keys held still adds a field.
		if ((ev.getClickCount() == 2) && ((ev.getModifiers() & InputEvent.BUTTON1_MASK) != 0))
		{
			// This uses the row under the pointer, which may differ from the selected row.
			int theIndex = list.locationToIndex (ev.getPoint());
			if (theIndex != -1)
				message.addField (FieldFactory.getDefaultFieldFor (message, theIndex), false, true);
		}
	}
	
	/**
	 * Dummy implementation of mouseEntered.
	 */
	
	public void mouseEntered (MouseEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of mouseExited.
	 */
	
	public void mouseExited (MouseEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of mousePressed.
	 */
	
	public void mousePressed (MouseEvent ev)
	{
	}
	
	/**
	 * Dummy implementation of mouseReleased.
	 */
	
	public void mouseReleased (MouseEvent ev)
	{
	}
}
