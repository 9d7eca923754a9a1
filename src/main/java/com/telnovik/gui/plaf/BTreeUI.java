package com.telnovik.gui.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * The Telnovik Look and Feel TreeUI. Its icons, line colour ("Tree.hash") and selection colours
 * come from the "Tree." defaults.
 */
public class BTreeUI extends BasicTreeUI {

	public static ComponentUI createUI(JComponent c) {
		// A tree UI holds its tree's layout state, so each tree gets its own UI.
		return new BTreeUI();
	}

}
