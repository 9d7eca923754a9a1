package com.telnovik.gui;

import java.awt.event.MouseEvent;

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
		return new DragMouseInputHandler(super.createMouseInputListener(), table) {
			protected boolean onSelectedItem(MouseEvent e) {
				if (table.isEditing()) {
					return false;
				}
				int row = table.rowAtPoint(e.getPoint());
				int column = table.columnAtPoint(e.getPoint());
				return row != -1 && column != -1 && table.isRowSelected(row);
			}
		};
	}

}
