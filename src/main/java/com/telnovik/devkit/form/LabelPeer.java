package com.telnovik.devkit.form;

import com.telnovik.beans.BComponent;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.properties.Props;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Shows the label of a field.
 */
final class LabelPeer
extends Dragger
{
	private VisibleFieldPeer fieldPeer;
	private DevField  field;
	private BComponent   component;
	
	public LabelPeer (VisibleFieldPeer fieldPeer, DevField field, BComponent component)
	{
		super (TYPE_MOVE_ONLY, 4999, 4999, field.getMinimumSize().width,
				field.getMinimumSize().height);
		this.fieldPeer = fieldPeer;
		this.field     = field;
		this.component = component;
		syncBounds();
		// An empty label hides the peer.
		if (field.fieldDef.fldLabel.length() == 0)
			setVisible (false);
		else
			setVisible (true);
	}
	
	// implementation of Dragger
		
	public void dragFinished (int mode)
	{
		// Adds back the 3+1 offset that syncBounds subtracts. A peer dragged to x=56 stores the
		// label at x=60.
		field.changeLabelPosition (new Point (getX() + 3 + 1,
											getY() + 3 + 1));
	}
	
	/**
	 * Updates the label peer after edits of the field's label or layout.
	 */
		
	public void editPerformed (int code, AbstractEdit edit)
	{
		// Codes not listed here only repaint.
		switch (code)
		{
			case Edits.LABEL_TEXT:
				// An empty label only hides the peer; its bounds are left as they were.
				if (field.fieldDef.fldLabel.length() == 0)
					setVisible (false);
				else
				{
					setVisible (true);
					component.refreshLabelText();
					syncBounds();
					updateHandles();
				}
				break;
			case Edits.LABEL_COLOR:
				component.refreshLabelColor();
				break;
			case Edits.LABEL_FONT:
				component.refreshLabelFont();
				syncBounds();
				updateHandles();
				break;
			case Edits.LABEL_POSITION:
			case Edits.FIELD_BOUNDS:
			case Edits.FIELD_POSITIONS:
			case Edits.FIELD_ALIGNMENT:
				syncBounds();
				updateHandles();
				break;
			case Edits.FIELD_VISIBILITY:
				revalidate();
				break;
		}
		repaint();
	}
	
	/**
	 * Free allocated resources.
	 */
	
	public void free()
	{
		super.free();
		fieldPeer = null;
		field = null;
		component = null;
	}
	
	/**
	 * @see Peer#isFocusTraversable().
	 */
	
	public boolean isFocusTraversable()
	{
		// Only the labels of selected fields take keyboard focus.
		return field.isSelected();
	}
	
	/**
	 * If space is released toggle Properties.
	 *
	 * @param  ev  key event.
	 */
	
	public void keyReleased (KeyEvent ev)
	{
		if (ev.getKeyCode() == KeyEvent.VK_SPACE)
			Props.showMe();
		else
			super.keyReleased (ev);
	}
	
	/**
	 * Select field matching the clicked label peer.
	 *
	 * @param  ev  mouse event.
	 */
	
	public void mousePressed (MouseEvent ev)
	{
		Selection selection = field.getMessage().getSelection();
		// Ctrl-click toggles the field in the selection. A Ctrl-right-click on a selected field
		// keeps it selected and goes on to the drag and menu handling.
		if ((ev.getModifiers() & InputEvent.CTRL_MASK) != 0)
		{
			if (selection.isFieldSelected (field))
			{
				if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) == 0)
				{
					selection.removeField (field);
					selection.focusOnSelectedItem();
					// Returning here skips super.mousePressed, so deselecting starts no drag.
					return;
				}
			}
			else
			{
				selection.addField (field);
				requestFocus();
			}
		}
		else
		{
			// A plain click on a field that is already selected keeps the multi-selection and only
			// makes this field the reference.
			if (! selection.isFieldSelected (field))
				selection.selectField (field);
			else
				selection.setReferenceField (field);
			requestFocus();
		}
		if (ev.getClickCount() > 1)
			Props.showMe();
		super.mousePressed (ev);
	}
	
	/**
	 * Draw the field's label peer. If the field is on a hidden page don't do anything.
	 * First translate a little so the peer rect isn't exactly the same as rect of the
	 * field peer.
	 *
	 * @param  gc  graphics context.
	 */
	
	protected void paintComponent (Graphics gc)
	{
		super.paintComponent (gc);
		// The 3-pixel shift matches the inset set by syncBounds and is undone after drawing.
		gc.translate (3, 3);
		// With visibility FLD_INVIS the label is not drawn, but the peer keeps its bounds.
		if (field.fieldDef.visibility != Definitions.FLD_INVIS)
			component.drawLabel (gc);
		gc.translate (-3, -3);
	}
	
	public void rightClicked (int x, int y)
	{
		fieldPeer.getMessagePeer().showContextMenu (ContextMenu.VISIBLE_FIELD, this, field.getFieldPeer(), x, y);
	}
	
	/**
	 * Adjusts the Peer's bounds to those of the field's label.
	 */
	
	public void syncBounds()
	{
		// A label at (50,20), 40x12, gives a peer at (46,16), 46x18.
		setBounds (field.fieldDef.labelX - 3 - 1,
					field.fieldDef.labelY - 3 - 1,
					field.fieldDef.labelWidth + 6,
					field.fieldDef.labelHeight + 6);
	}
}
