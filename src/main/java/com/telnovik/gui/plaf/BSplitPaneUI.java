package com.telnovik.gui.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The Telnovik Look and Feel SplitPaneUI: the sunken scroll pane border, and a divider showing a
 * strip of bumps to grab.
 */
public class BSplitPaneUI extends BasicSplitPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new BSplitPaneUI();
	}

	protected void installDefaults() {
		super.installDefaults();
		Border b = splitPane.getBorder();
		if (b == null || b instanceof UIResource) {
			splitPane.setBorder(new BBorders.ScrollPaneBorder());
		}
	}

	public BasicSplitPaneDivider createDefaultDivider() {
		return new BSplitPaneDivider(this);
	}

	/**
	 * Fills the divider in the split pane's background colour and lays the bumps along its middle.
	 */
	static class BSplitPaneDivider extends BasicSplitPaneDivider {

		private BBumps bumps = new BBumps(10, 10);

		BSplitPaneDivider(BasicSplitPaneUI ui) {
			super(ui);
		}

		public void paint(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			g.setColor(splitPane.getBackground());
			g.fillRect(0, 0, w, h);
			// The bumps cover the middle third of the divider's length.
			if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
				bumps.setBumpArea(w - 2, h / 3);
				bumps.paintIcon(this, g, 1, h / 3);
			}
			else {
				bumps.setBumpArea(w / 3, h - 2);
				bumps.paintIcon(this, g, w / 3, 1);
			}
			super.paint(g);
		}

	}

}
