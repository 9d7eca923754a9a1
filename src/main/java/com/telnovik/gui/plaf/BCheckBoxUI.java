/*
 * Check box delegate that reuses the radio-button painting and swaps in its own icon, read from
 * the UIManager key "CheckBox.icon" on the first install.
 */
package com.telnovik.gui.plaf;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class BCheckBoxUI extends BRadioButtonUI {

  private static final BCheckBoxUI checkboxUI = new BCheckBoxUI();
  private static final String propertyPrefix = "CheckBox.";

  /**
   * Shared by every check box, since createUI hands out one instance; uninstalling any check box
   * clears it, so the next install reloads the icon.
   */
  private boolean defaults_initialized = false;

  public static ComponentUI createUI(JComponent c) {
    return checkboxUI;
  }

  public String getPropertyPrefix() {
    return propertyPrefix;
  }

  /**
   * Initialize the default properties from the UIManager.
   *
   * @param      b            the button AbstractButton object
   */
  public void installDefaults(AbstractButton b) {
    super.installDefaults( b );
    if ( !defaults_initialized ) {
      icon = UIManager.getIcon( getPropertyPrefix() + "icon" );
      defaults_initialized = true;
    }
  }

  protected void uninstallDefaults(AbstractButton b) {
    super.uninstallDefaults( b );
    defaults_initialized = false;
  }

}
