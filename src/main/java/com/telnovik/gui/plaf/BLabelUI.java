package com.telnovik.gui.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * The Telnovik Look and Feel LabelUI
 */
public class BLabelUI extends BasicLabelUI {
    
     /**
      * The shared one instance
      */
     protected static BLabelUI BLabelUI = new BLabelUI();
    
    /**
     * Implements the createUI static method - creates one instance for all
     */
    public static ComponentUI createUI(JComponent c) {
        // Every label gets this same instance, so the UI must keep no per-label state.
        return BLabelUI;
    }
            
  /**
   * Paints the disabled text in the "Label.disabledForeground" color.
   */
  protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            
    // The mnemonic is passed so that drawString underlines its first occurrence in s.
    int accChar = l.getDisplayedMnemonic();

    // The color comes from the UIManager defaults rather than from the label.
    g.setColor(UIManager.getColor("Label.disabledForeground"));
    BasicGraphicsUtils.drawString(g, s, accChar, textX, textY);

  }
  
  
}
