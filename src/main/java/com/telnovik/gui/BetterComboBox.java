/*
 * Lets callers reset JComboBox's remembered previous selection to a space.
 */
package com.telnovik.gui;

import javax.swing.JComboBox;

public class BetterComboBox extends JComboBox {
	
	public void clearReminder () {
		selectedItemReminder = " ";
	}
}
