/*
 * Lists the desks from KeeperPanel.getDesks(), read once at construction; an index at or past the
 * end yields null instead of throwing.
 */
package com.telnovik.gui;

import com.telnovik.beecenter.KeeperPanel;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class DeskComboBoxModel extends DefaultComboBoxModel {
  Vector desks = null;

  public DeskComboBoxModel() {
    super();
    desks = KeeperPanel.getDesks();
  }

  public Object getElementAt(int index) {
    if ( index < desks.size() ) {
      return desks.elementAt(index);
    } else {
      return null;
    }
  }
  
  public int getSize() {
    return desks.size();
  }

}
