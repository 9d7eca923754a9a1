package com.telnovik.devkit.properties.message;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.properties.AbstractPropsPanel;
import com.telnovik.devkit.properties.AbstractPropsTab;

/**
 * Represents the message object properties panel
 */
public final class MessagePropsPanel
extends AbstractPropsPanel {
  // message properties tabs
  private MessagePropsTab messagePropsTab;
  /**
   * Tab indices follow the addTab order in the constructor: 0 message, 1 style, 2 preprocessing, 3
   * postprocessing, 4 description, 5 advanced. refresh addresses tabs by these numbers, so
   * reordering the tabs means updating it.
   */
  private StylePropsTab stylePropsTab;
  private PreprocessingPropsTab preprocessingPropsTab;
  private PostprocessingPropsTab postprocessingPropsTab;
  private DescriptionPropsTab descriptionPropsTab;
  private AdvancedPropsTab advancedPropsTab;

  /**
   * Constructor - builds the panel
   */
  public MessagePropsPanel() {
    // virtual for more
    super();

    // create a new message properties tab
    messagePropsTab = new MessagePropsTab();
    // add the tab
    addTab(Client.bundle.getString("PROPS_BEE_TAB"), messagePropsTab);

    // create a new style properties tab
    stylePropsTab = new StylePropsTab();
    // add the tab
    addTab(Client.bundle.getString("PROPS_STYLE_TAB"), stylePropsTab);

    // create a new preprocessing properties tab
    preprocessingPropsTab = new PreprocessingPropsTab();
    // add the tab
    addTab(Client.bundle.getString("PROPS_PRE_TAB"), preprocessingPropsTab);

    // create a new postprocessing properties tab
    postprocessingPropsTab = new PostprocessingPropsTab();
    // add the tab
    addTab(Client.bundle.getString("PROPS_POST_TAB"), postprocessingPropsTab);

    // create a new description properties tab
    descriptionPropsTab = new DescriptionPropsTab();
    // add the tab
    addTab(Client.bundle.getString("PROPS_DESCR_TAB"), descriptionPropsTab);

    // create a new advanced properties tab
    advancedPropsTab = new AdvancedPropsTab();
    // add the tab
    addTab(Client.bundle.getString("PROPS_ADVANCED_TAB"), advancedPropsTab);

    // register the panel as a listener to the tabs
    addChangeListener(this);
  }

  /**
   * Free the panel
   */
  public void free() {
    // remove the change listener
    removeChangeListener(this);
    // virtual for more
    super.free();
    // free the tabs
    messagePropsTab = null; // free
    // These references are cleared only after super.free(). The change listener is removed first,
    // so no tab change reaches the panel while it is being freed.
    stylePropsTab = null; // free
    preprocessingPropsTab = null; // free
    postprocessingPropsTab = null; // free
    descriptionPropsTab = null; // free
    advancedPropsTab = null; // free
  }

  /**
   * Refresh the panel
   *
   * @param data The object to refresh
   */
  public void refresh(Object data) {
    // this is the data this panel has for refreshing
    this.data = data;
    // take the refresh data
    DevGroupMsg msg = (DevGroupMsg) data;
    // check if this is open in form builder
    if (msg.isOpenedInFormBuilder()) {
      // check if this is a document
      if (!msg.fromDocument()) {
        // all the tabs are enabled
        for (int n = 0; n < getTabCount(); n++) {
          // make all tabs dirty
          ((AbstractPropsTab)getComponentAt(n)).makeDirty();
          // enable the current tab
          setEnabledAt(n, true);
        }
      } else {
        // make the tab dirty
        ((AbstractPropsTab)getComponentAt(0)).makeDirty();
        // make the tab dirty
        ((AbstractPropsTab)getComponentAt(1)).makeDirty();
        // make the tab dirty
        ((AbstractPropsTab)getComponentAt(4)).makeDirty();
        // make the tab dirty
        ((AbstractPropsTab)getComponentAt(5)).makeDirty();
        // enable the tab
        setEnabledAt(0, true);
        // enable the tab
        setEnabledAt(1, true);
        // disable the tab
        setEnabledAt(2, false);
        // disable the tab
        setEnabledAt(3, false);
        // enable the tab
        setEnabledAt(4, true);
        // enable the tab
        setEnabledAt(5, true);
        // a disabled tab cannot stay selected, so move to the message tab
        if (getSelectedIndex() == 2 || getSelectedIndex() == 3) {
          // make this the current tab
          setSelectedIndex(0);
        }
      }
    } else {
      // make the tab dirty
      ((AbstractPropsTab)getComponentAt(0)).makeDirty();
      // make the tab dirty
      ((AbstractPropsTab)getComponentAt(4)).makeDirty();
      // Outside the form builder only tabs 0 and 4 are marked dirty and the others are disabled. A
      // selection on any other tab would leave a disabled tab showing, so the panel moves to tab
      // 0, while a selected description tab is kept.
      if(getSelectedIndex() != 0 && getSelectedIndex() != 4) {
      // make this the current tab
      setSelectedIndex(0);
      }
      // disable other tabs
      setEnabledAt(1, false);
      // disable other tabs
      setEnabledAt(2, false);
      // disable other tabs
      setEnabledAt(3, false);
      // disable other tabs
      setEnabledAt(5, false);
    }
    // refresh internally
    refreshActiveTab();
  }
}
