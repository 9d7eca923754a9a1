package com.telnovik.gui.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * The Telnovik Look and Feel ProgressBarUI. Its colours, border and cell sizes come from the
 * "ProgressBar." defaults: one-pixel cells without spacing make a continuous bar.
 */
public class BProgressBarUI extends BasicProgressBarUI {

	public static ComponentUI createUI(JComponent c) {
		// The basic UI keeps its own progress bar and animation state, so each bar gets its own UI.
		return new BProgressBarUI();
	}

}
