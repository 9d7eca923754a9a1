/*
 * A list model that also works as a combo box model by keeping a selected item.
 */
package com.telnovik.beans;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

public class SelectModel extends DefaultListModel implements ComboBoxModel {

  private Object selectedItem;

  public SelectModel() {}

  public Object getSelectedItem() {return selectedItem;}

  public void setSelectedItem(Object anItem) {
    selectedItem = anItem;
    // The range -1 to -1 tells listening views that the selection changed rather than the items.
    fireContentsChanged(this,-1,-1);
  }

}
