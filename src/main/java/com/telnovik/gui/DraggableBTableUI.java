package com.telnovik.gui;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * A table UI that lets a drag carry the whole selection: pressing on an already selected row
 * leaves the selection as it is until the mouse is released without a drag, and then selects
 * that row as a plain click would.
 */
public class DraggableBTableUI extends BasicTableUI {

	public DraggableBTableUI() {
	}

	protected MouseInputListener createMouseInputListener() {
		return new DragMouseInputHandler(super.createMouseInputListener());
	}

	/**
	 * Passes every event to the basic handler, except a plain left press on a selected row,
	 * which is held back, and the drags that follow it.
	 */
	class DragMouseInputHandler implements MouseInputListener {

		private MouseInputListener handler;
		private MouseEvent heldPress = null;
		private boolean dragged = false;

		DragMouseInputHandler(MouseInputListener handler) {
			this.handler = handler;
		}

		private boolean onSelectedRow(MouseEvent e) {
			if (!table.isEnabled() || table.isEditing() || !SwingUtilities.isLeftMouseButton(e)
					|| e.isShiftDown() || e.isControlDown() || e.isMetaDown()) {
				return false;
			}
			int row = table.rowAtPoint(e.getPoint());
			int column = table.columnAtPoint(e.getPoint());
			return row != -1 && column != -1 && table.isRowSelected(row);
		}

		public void mousePressed(MouseEvent e) {
			heldPress = null;
			dragged = false;
			if (onSelectedRow(e)) {
				heldPress = e;
				if (table.isRequestFocusEnabled()) {
					table.requestFocus();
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

}
