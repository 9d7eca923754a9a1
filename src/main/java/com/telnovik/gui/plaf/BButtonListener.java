package com.telnovik.gui.plaf;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * A listener that's attached to individual button instances.
 */
class BButtonListener extends BasicButtonListener {
  
    public BButtonListener(AbstractButton b ) {
    super( b );
  }

  /**
   * Repaints the source component when it gains focus.
   *
   * @param      e            the <em>FocusEvent</em> object describing the stimulae
   */
  public void focusGained(FocusEvent e) {
    ((Component) e.getSource()).repaint();
  }

}
