package com.telnovik.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class BetterPopUpMenu extends JPopupMenu {
		
	public BetterPopUpMenu () {
		super ();
	}
	
	public BetterPopUpMenu (String label) {
		super (label);
	}
	
	public void show (Component invoker, int x, int y) {
		Window window;
		
		/** 
		 * 	Inside a dialog the menu is shown relative to the dialog window;
		 * elsewhere it is moved so that it stays on the screen.
		 */
		
		window = SwingUtilities.windowForComponent (invoker);
		if (window instanceof JDialog) {
			// Inside a dialog, the point is converted to dialog coordinates and no screen clamping
			// is done.
			Point p = SwingUtilities.convertPoint (invoker, x, y, window);
			super.show (window, p.x, p.y);
		}
		else {
			Dimension preferred = this.getPreferredSize ();
		
			Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
			Point sp = invoker.getLocationOnScreen ();
		
			sp.x += x; sp.y += y;
			// Shifts by the overflow. For example, with screen width 1024, a point at x 1000 and a
			// menu 100 wide, x drops by 76.
			if (sp.x + preferred.width >= screen.width)
				x -= (sp.x + preferred.width - screen.width);
			if (sp.y + preferred.height >= screen.height)
				y -= (sp.y + preferred.height - screen.height);
		
			super.show (invoker, x, y);
		}
	}	
}
