package com.telnovik.devkit.application;

import javax.swing.JPanel;

/**
 * The abstract browser panel class.
 */
abstract public class AbstractDefaultBrowser extends JPanel
{
  /**
   * Update the state of any buttons within this Browser.
   */
  abstract public void setButtonStates();
}
