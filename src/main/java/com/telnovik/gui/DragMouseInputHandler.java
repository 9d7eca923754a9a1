package com.telnovik.gui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Passes every event to the basic handler of a list or table, except a plain left press on a
 * selected item, which is held back, and the drags that follow it: a drag carries the whole
 * selection, and only a plain click collapses it.
 */
public abstract class DragMouseInputHandler implements MouseInputListener {

	private MouseInputListener handler;
	private JComponent component;
	private MouseEvent heldPress = null;
	private boolean dragged = false;

	public DragMouseInputHandler(MouseInputListener handler, JComponent component) {
		this.handler = handler;
		this.component = component;
	}

	/**
	 * Whether the press is on a selected item; called for plain left presses only.
	 */
	protected abstract boolean onSelectedItem(MouseEvent e);

	public void mousePressed(MouseEvent e) {
		heldPress = null;
		dragged = false;
		if (component.isEnabled() && SwingUtilities.isLeftMouseButton(e)
				&& !e.isShiftDown() && !e.isControlDown() && !e.isMetaDown() && onSelectedItem(e)) {
			heldPress = e;
			if (component.isRequestFocusEnabled()) {
				component.requestFocus();
			}
			return;
		}
		handler.mousePressed(e);
	}

	public void mouseDragged(MouseEvent e) {
		if (heldPress != null) {
			dragged = true;
			return;
		}
		handler.mouseDragged(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (heldPress != null) {
			MouseEvent press = heldPress;
			heldPress = null;
			// A drag carried the selection away; only a plain click collapses it.
			if (!dragged) {
				handler.mousePressed(press);
			}
		}
		handler.mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e) {
		handler.mouseClicked(e);
	}

	public void mouseEntered(MouseEvent e) {
		handler.mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		handler.mouseExited(e);
	}

	public void mouseMoved(MouseEvent e) {
		handler.mouseMoved(e);
	}

}
