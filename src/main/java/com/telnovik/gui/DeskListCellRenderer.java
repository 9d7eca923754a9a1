/*
 * Renders desktop choices in a list: a SunFlower shows as "desktop " followed by its name, and
 * anything else as a blank entry.
 */
package com.telnovik.gui;

import com.telnovik.beecenter.SunFlower;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Render for allowing the selection of a desktop 
 *
 */
public class DeskListCellRenderer extends DefaultListCellRenderer{

	public Component getListCellRendererComponent(JList list, Object value,
	  int index, boolean isSelected, boolean cellHasFocus) {

        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

          // Null and non-SunFlower values return early, keeping the colors and border the
          // superclass call just set.
          if (value == null || !(value instanceof SunFlower)) {
          	setText(" ");
            return this;
          } else 
            setText(new StringBuffer("desktop ").append( ((SunFlower)value).getName()).toString());

        // Selection colors, enabled state and focus border are set again from the list after the
        // text.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setEnabled(list.isEnabled());
        setBorder((cellHasFocus) ? 
    		  UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
     	
        return this;
	}


}
