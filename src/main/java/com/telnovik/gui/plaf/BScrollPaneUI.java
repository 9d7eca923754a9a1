package com.telnovik.gui.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * The Telnovik Look and Feel ScrollPaneUI. Its border (BBorders.ScrollPaneBorder) and colours
 * come from the "ScrollPane." defaults.
 */
public class BScrollPaneUI extends BasicScrollPaneUI {

	public static ComponentUI createUI(JComponent c) {
		// The basic UI keeps listeners for its own scroll pane, so each gets its own UI.
		return new BScrollPaneUI();
	}

}
