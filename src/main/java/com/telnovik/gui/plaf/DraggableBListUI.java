package com.telnovik.gui.plaf;

import com.telnovik.gui.DragMouseInputHandler;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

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
		return new DragMouseInputHandler(super.createMouseInputListener(), list) {
			protected boolean onSelectedItem(MouseEvent e) {
				int index = locationToIndex(list, e.getPoint());
				if (index < 0 || !list.isSelectedIndex(index)) {
					return false;
				}
				Rectangle cell = getCellBounds(list, index, index);
				return cell != null && cell.contains(e.getPoint());
			}
		};
	}

}
