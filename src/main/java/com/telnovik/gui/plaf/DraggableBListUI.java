package com.telnovik.gui.plaf;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicListUI;

/**
 * A list UI that lets a drag carry the whole selection: pressing on an already selected cell
 * leaves the selection as it is until the mouse is released without a drag, and then selects
 * that cell as a plain click would.
 */
public class DraggableBListUI extends BasicListUI {

	public DraggableBListUI() {
	}

	protected MouseInputListener createMouseInputListener() {
		return new DragMouseInputHandler(super.createMouseInputListener());
	}

	/**
	 * Passes every event to the basic handler, except a plain left press on a selected cell,
	 * which is held back, and the drags that follow it.
	 */
	class DragMouseInputHandler implements MouseInputListener {

		private MouseInputListener handler;
		private MouseEvent heldPress = null;
		private boolean dragged = false;

		DragMouseInputHandler(MouseInputListener handler) {
			this.handler = handler;
		}

		private boolean onSelectedCell(MouseEvent e) {
			if (!list.isEnabled() || !SwingUtilities.isLeftMouseButton(e)
					|| e.isShiftDown() || e.isControlDown() || e.isMetaDown()) {
				return false;
			}
			int index = locationToIndex(list, e.getPoint());
			if (index < 0 || !list.isSelectedIndex(index)) {
				return false;
			}
			Rectangle cell = getCellBounds(list, index, index);
			return cell != null && cell.contains(e.getPoint());
		}

		public void mousePressed(MouseEvent e) {
			heldPress = null;
			dragged = false;
			if (onSelectedCell(e)) {
				heldPress = e;
				if (list.isRequestFocusEnabled()) {
					list.requestFocus();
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
