package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.session.UserAccount;
import com.telnovik.session.UserAccountList;
import com.telnovik.util.Resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The panel with tabs for entering a server search.
 * 
 * @see com.telnovik.bgroups.ServerSearch
 */
public class SearchInputPanel
    extends JPanel
    implements ActionListener, KeyListener {
  /**
   * The singleton and the three tabs stay null until the first get() runs init(). The static size
   * getters return null before that.
   */
  private static SearchInputPanel searchInputPanel = null;
  private static JTabbedPane tabs = null;
  public static SearchInputTab  appsInputTab = null;
  public static SearchInputTab  xchgInputTab = null;
  public static SearchInputTab  docsInputTab = null;
  public UserAccount            requestUserAccount = null;

  private JButton        searchButton  = 
    new JButton(Client.bundle.getString("BGROUPS_SEARCH_BUTTON"));
  private JButton        clearButton   = 
    new JButton(Client.bundle.getString("BGROUPS_CLEAR_BUTTON"));
  private JButton        cancelButton  = 
    new JButton(Client.bundle.getString("CANCEL"));
  private ButtonPanel    buttonPanel   = new ButtonPanel();
  private boolean        isOpenComboBox= false;

  /**
   * Private so that get() is the only way in. It builds the panel once and then runs init() on it.
   */
  private SearchInputPanel() {
  }

  /**
   * Button event handler
   * 
   * @param ae  the ActionEvent from a search, clear or cancel default action button
   */
  public void actionPerformed(ActionEvent ae) {
    System.out.println("[SearchInputPanel.actionPerformed]");
    SearchInputTab inputTab = null;
    Object         source  = ae.getSource();
    if (source == searchButton) {
      // The cast holds because init() adds only SearchInputTab components to tabs.
      inputTab = (SearchInputTab)tabs.getSelectedComponent();
      inputTab.launchAction();
      inputTab = null;
    }
    else
    if (source == clearButton) {
      inputTab = (SearchInputTab)tabs.getSelectedComponent();
      inputTab.clearFields();
    }
    else
    if (source == cancelButton) {
      // Hide this dialog (set not visible).
      ServerSearch.get().setVisible(false);
    }
  }

  /**
   * Removes the action listeners from the buttons to free up resources
   */
  public void free() {
    searchButton.removeActionListener(this);
    clearButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
  }

  /**
   * @return  the singleton instance of the SearchInputPanel
   */
  public static SearchInputPanel get() {
    if (searchInputPanel == null) {
      searchInputPanel = new SearchInputPanel();
      searchInputPanel.init();
    }
    return searchInputPanel;
  }

  /**
   * @return the default JButton for the SearchInputPanel
   */
  public JButton getDefaultButton() {
    return searchButton;
  }

  /**
   * returns the currently displayed input tab, i.e. the type of search about to be executed.
   * The types are identified in the ServerSearch class as BeeApps, BeeXchg and
   * BeeDocs
   * @see com.telnovik.bgroups.ServerSearch
   * @return the type of the displayed tab. This number matches the tab index
   */
  public int getCurrentType() {
    Component tabComponent = tabs.getSelectedComponent();
    if (tabComponent instanceof SearchInputTab) {
      // Returns -1 when nothing is selected, because instanceof is false for null.
      return((SearchInputTab)tabComponent).getType();
    }
    return -1;
  }

  /**
   * This provides a dummy Dimension for the input tab, taken from the docs tab
   * @return the field width as a dimension, or null if the docs tab does not exist
   */
  public static Dimension getDummyFieldSize() {
    Dimension fieldSize = null;
    if (docsInputTab != null) {
      fieldSize = docsInputTab.getDummyFieldSize();
    }
    return fieldSize;
  }
  /**
   * This provides a dummy Dimension for the input tab, taken from the docs tab
   * @return the label width as a dimension, or null if the docs tab does not exist
   */
  public static Dimension getDummyLabelSize() {
    Dimension labelSize = null;
    if (docsInputTab != null) {
      labelSize = docsInputTab.getDummyLabelSize();
    }
    return labelSize;
  }

  /**
   * Initialize the SearchInputPanel
   *
   */
  private void init() {
    UserAccountList.init();
    // The types APPS_TAB, XCHGS_TAB and DOCS_TAB match the order of the addTab calls below. set()
    // and getCurrentType() rely on tab index equalling type.
    appsInputTab = new SearchInputTab(ServerSearch.APPS_TAB);
    appsInputTab.setKeyListener(this);
    xchgInputTab = new SearchInputTab(ServerSearch.XCHGS_TAB);
    xchgInputTab.setKeyListener(this);
    docsInputTab = new SearchInputTab(ServerSearch.DOCS_TAB);
    docsInputTab.setKeyListener(this);
    GridBagLayout 	     gb      = new GridBagLayout();
    GridBagConstraints   gc      = new GridBagConstraints();
    // Set the layout for the SearchInputPanel
    setLayout(gb);

    // Create the stacked tabbed panels
    tabs = new JTabbedPane(SwingConstants.TOP);

    // The APPS tab with its icon
    java.awt.Image image = 
      Resources.getImage("apps_0").getScaledInstance(20, 20, 
                                                  Image.SCALE_SMOOTH);
    ImageIcon icon = 
      new ImageIcon(image);
    tabs.addTab(
      Client.bundle.getString("BEEAPPS"), 
      icon, 
      appsInputTab, 
      Client.bundle.getString("BGROUPS_APPTAB_TIP"));

    // The XCHG tab with its icon
    image = 
      Resources.getImage("shared_0").getScaledInstance(20, 20, 
                                                  Image.SCALE_SMOOTH);
    icon =   
      new ImageIcon(image);
    tabs.addTab(
      Client.bundle.getString("BEEXCHGS"), 
      icon, 
      xchgInputTab, 
      Client.bundle.getString("BGROUPS_XCHGTAB_TIP"));

    // The DOCS tab with its icon
    image = 
      Resources.getImage("docs_0").getScaledInstance(20, 20, 
                                                  Image.SCALE_SMOOTH);
    icon = 
      new ImageIcon(image);
    tabs.addTab(
      Client.bundle.getString("BEEDOCS"), 
      icon, 
      docsInputTab, 
      Client.bundle.getString("BGROUPS_DOCTAB_TIP"));

    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.fill    = GridBagConstraints.BOTH;
    gc.anchor  = GridBagConstraints.NORTH;
    GuiUtils.setInsets(gc, 0, 0, 0, 0);
    // Grid row 10 for the tabs and row 20 for the buttons keeps the buttons below. Empty rows
    // between them take no space. weighty 1.0 gives all extra height to the tabs.
    GuiUtils.addComponent(this, tabs, gb, gc, 0, 10, 1,  1);

    buttonPanel.setRightButtons(
      new Object[] {searchButton, clearButton, cancelButton});

    searchButton.addActionListener(this);
    searchButton.setToolTipText(Client.bundle.getString("BGROUPS_SEARCH_TIP"));
    searchButton.setDefaultCapable(true);
    clearButton.addActionListener(this);
    clearButton.setToolTipText(Client.bundle.getString("BGROUPS_CLEAR_TIP"));
    cancelButton.addActionListener(this);
    cancelButton.setToolTipText(Client.bundle.getString("BGROUPS_CANCEL_TIP"));

    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.fill    = GridBagConstraints.HORIZONTAL;
    gc.anchor  = GridBagConstraints.SOUTH;
    GuiUtils.setInsets(gc, 5, 0,0, 0);
    GuiUtils.addComponent(this, buttonPanel, gb, gc, 0, 20, 1,  1);
  }

  /**
   * Closes an open combo box popup when ENTER or ESCAPE is pressed on it,
   * putting the selected item into an editable combo's editor on ENTER.
   *
   * @param ke  the action event for a key having been pressed
   */
  public void keyPressed(KeyEvent ke) {
	System.out.println("[SerachInputTab.keyPressed]");
	int keyCode = ke.getKeyCode();
    Object src = ke.getSource();
    JComboBox eventCombo = GuiUtils.getOpenComboBox(src);
    // Recorded on every press and read by keyReleased. When a press closed a popup, its release
    // must not also hide the dialog.
    isOpenComboBox = (eventCombo != null);
    if(isOpenComboBox) {
      if(keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_ESCAPE) {
        eventCombo.setPopupVisible(false);
        // On an editable combo, the editor text is set to the chosen item, so the field shows what
        // ENTER picked.
        if(keyCode == KeyEvent.VK_ENTER && eventCombo.isEditable()) {
          Object selected = eventCombo.getSelectedItem();
          if(selected!=null) {
            ComboBoxEditor editor = eventCombo.getEditor();
            if(editor!=null) {
              editor.setItem(selected);
            }
          }
        }
        // Consumed so that later handling of this press skips it, such as the ENTER key binding of
        // the default search button.
        ke.consume(); // stop it from propogating
      }
    }
    return;
  }

  /**
   * Hides the search on ESCAPE or CTRL+Q unless a combo box popup was open.
   *
   * @param ke  the action event for a key having been released
   */
  public void keyReleased(KeyEvent ke) {
    int key = ke.getKeyCode();
    
    if(key == ke.VK_ENTER) {
      // The ENTER release is swallowed only when its press was aimed at an open popup.
      if(isOpenComboBox) {
        ke.consume();
      }
    } else if(key == KeyEvent.VK_ESCAPE) {
      // ESCAPE, like Ctrl+Q below, hides the dialog only when its press did not close a combo
      // popup.
      if(!isOpenComboBox) {
        ServerSearch.get().setVisible(false);
      }
    } else if(ke.isControlDown() && key == ke.VK_Q) {
      if(!isOpenComboBox) {
        ServerSearch.get().setVisible(false);
      }
    }
  }
  public void keyTyped(KeyEvent ke) {
  }

  /**
   * Enables the tabs as set in ServerSearch and selects the current one,
   * or the first enabled tab
   *
   */
  public void set() {
    // The combos are refreshed before any tab is enabled or selected.
    setUserAccountComboBoxes();
    tabs.setEnabledAt(
      0, ServerSearch.appsEnabled);
    tabs.setEnabledAt(
      1, ServerSearch.xchgEnabled);
    tabs.setEnabledAt(
      2, ServerSearch.docsEnabled);
    int currTab = ServerSearch.get().selectedTab;
    // A stored tab index outside 0..2 falls back to the apps tab.
    if (currTab < 0 || currTab > 2) {
      currTab = 0;
    }
    if(tabs.isEnabledAt(currTab)) {
      tabs.setSelectedIndex(currTab);
    } else {
   	  // If the wanted tab is disabled, the first enabled tab is picked in the order apps, xchg.
   	  // Docs is selected when neither is enabled, even if docs is disabled too.
   	  if(ServerSearch.appsEnabled) {
   	  	tabs.setSelectedIndex(0);
   	  }
      else if(ServerSearch.xchgEnabled) {
   	  	tabs.setSelectedIndex(1);
      } else {
      	tabs.setSelectedIndex(2);
      }
    }
  }

  /**
   * Set the combos for each tab
   * 
   */
  public void setUserAccountComboBoxes() {
    appsInputTab.setUserAccountComboBox();
    xchgInputTab.setUserAccountComboBox();
    docsInputTab.setUserAccountComboBox();
  }
}
