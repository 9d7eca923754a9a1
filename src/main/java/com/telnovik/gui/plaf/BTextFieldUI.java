package com.telnovik.gui.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * The Telnovik Look and Feel TextFieldUI. Its border (BBorders.TextFieldBorder), font, caret
 * colour and key bindings come from the "TextField." defaults.
 */
public class BTextFieldUI extends BasicTextFieldUI {

	public static ComponentUI createUI(JComponent c) {
		// A text UI holds its own component and views, so each field gets its own UI.
		return new BTextFieldUI();
	}

}
