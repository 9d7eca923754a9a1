/*
 * Builds the application area of the device kit browser: a toggle panel that holds two scroll
 * panes, one around an AppTreePanel and one around an AppUserPanel, plus toolbar shortcuts and a
 * shared right-click menu. Toolbar buttons, keyboard shortcuts and popup menu items all report to
 * actionPerformed, which switches views, sorts, searches, forwards clicks to AppManager's button
 * panel, or changes the active and test-active flags of the selected DevGroupRef. The popup
 * methods clear the one shared popupMenu and refill it from the same prebuilt items each time it
 * opens. free tears everything down, so the panel cannot be used afterwards.
 */
package com.telnovik.devkit.application;

import com.telnovik.Client;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.BetterPopUpMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Switchable panel whose mode, sort and find controls and first, last, getActivePanel and free
 * come from TogglePanel; it also serves as the single ActionListener for its own controls and menu
 * items.
 */
public class ApplicationPanel
    extends TogglePanel
    implements ActionListener {

  /**
   * Owning browser window, used for the selected group list, application search and the
   * active-panel query in popupOnAppPanel.
   */
  public DefaultBrowser defaultBrowser;
  public AppTreePanel appTreePanel;
  public AppUserPanel appUserPanel;
  public JScrollPane listJScrollPane;
  public JScrollPane userJScrollPane;

  /*
     Kontext-Menu fuer DeviceKit Application Area
     */
  public JPopupMenu popupMenu;
  /**
   * The menu items are created once in the constructor and only placed into popupMenu by the popup
   * methods, so their listeners, tooltips and enabled state carry over from one opening to the
   * next.
   */
  public JMenuItem jmtest;
  public JMenuItem jmdelete;
  public JMenuItem jmAppDelete;
  public JMenuItem jmClose;
  public JMenuItem jmtoggle;
  public JMenuItem jmsort;
  public JMenuItem jmfind;
  public JMenuItem jmShowProps;
  public JMenuItem jmPasteAsMsg;

  public JMenuItem jmCreateNewVersion;

  public JMenuItem jmMakeActive;
  public JMenuItem jmMakeTestActive;
  public JMenuItem jmMakeTestInActive;
  public JMenuItem jmMakeInActive;

  /** constructor
   * @param defaultBrowser the app window
   */
  public ApplicationPanel(DefaultBrowser defaultBrowser) {

    // Must be set before the child panels and popup methods use it; free later sets it to null.
    this.defaultBrowser = defaultBrowser;

    // tree view
    appTreePanel = new AppTreePanel(defaultBrowser);
    // user view
    appUserPanel = new AppUserPanel(defaultBrowser);

    // Scrollbars nur, wenn der content nicht mehr in den
    // darstellungsbereich passt.
    listJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // bestimmt keinen rand
    listJScrollPane.setBorder(null);

    // Setzt die View des Scoll panes die darstellung (id+scroll)
    listJScrollPane.setViewportView(appTreePanel);

    // The tree scroll pane is added first and the user scroll pane second; actionPerformed and
    // popupOnAppPanel treat active panel 0 as the tree view and 1 as the user view.
    add(listJScrollPane);

    // das gleiche fuer die scroll liste
    userJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // setzen des scroll panes
    userJScrollPane.setViewportView(appUserPanel);
    // bestimmt keinen rand
    userJScrollPane.setBorder(null);

    add(userJScrollPane);

    // der listener ist dieses objekt
    mode.addActionListener(this);
    // The mode button is wired in the line above; sort and find also report here, and each branch
    // in actionPerformed checks isEnabled so a disabled button does nothing.
    sort.addActionListener(this);
    find.addActionListener(this);

    // Starts in the first view, which is the view the unselected mode button stands for in
    // actionPerformed.
    first();

    // Tastenkuerzel: Ctrl+Y Modus, Ctrl+M Sortieren, Ctrl+F Suchen
    registerKeyboardAction(this,
                           KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                                                  ActionEvent.CTRL_MASK, true),
                           WHEN_IN_FOCUSED_WINDOW);

    // Registered on the sort button itself, so Ctrl+M arrives with sort as the event source and
    // goes through the same branch as a mouse click; the true argument fires the shortcut on key
    // release.
    sort.registerKeyboardAction(this,
                                KeyStroke.getKeyStroke(KeyEvent.VK_M,
                                                       ActionEvent.CTRL_MASK,
                                                       true),
                                WHEN_IN_FOCUSED_WINDOW);

    // Ctrl+F is likewise bound to the find button, so the shortcut honours find.isEnabled in
    // actionPerformed.
    find.registerKeyboardAction(this,
                                KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                       ActionEvent.CTRL_MASK,
                                                       true),
                                WHEN_IN_FOCUSED_WINDOW);

    // POP Menu (rechts)
    popupMenu = new BetterPopUpMenu();
    // Every item label and tooltip is looked up in Client.bundle, so each key used here must exist
    // in the resource bundle.
    jmtest = new JMenuItem(Client.bundle.getString("D_P_TEST_VERSION"));
    jmtest.addActionListener(this);
    jmtest.setToolTipText(Client.bundle.getString("D_P_T_TEST_VERSION"));

    jmdelete = new JMenuItem(Client.bundle.getString("D_P_DEL_VERSION"));
    jmdelete.addActionListener(this);
    jmdelete.setToolTipText(Client.bundle.getString("D_P_T_DEL_VERSION"));

    jmAppDelete = new JMenuItem(Client.bundle.getString("D_P_DEL_APP"));
    jmAppDelete.addActionListener(this);
    jmAppDelete.setToolTipText(Client.bundle.getString("D_P_T_DEL_APP"));

    jmClose = new JMenuItem(Client.bundle.getString("D_P_CLOSE_APP"));
    jmClose.addActionListener(this);
    jmClose.setToolTipText(Client.bundle.getString("D_P_T_CLOSE_APP"));

    jmtoggle = new JMenuItem(Client.bundle.getString("D_P_LIST_MODE"));
    jmtoggle.addActionListener(this);
    jmtoggle.setToolTipText(Client.bundle.getString("D_P_T_LIST_MODE"));

    jmsort = new JMenuItem(Client.bundle.getString("D_P_SORT"));
    jmsort.addActionListener(this);
    jmsort.setToolTipText(Client.bundle.getString("D_P_T_SORT"));

    jmfind = new JMenuItem(Client.bundle.getString("D_P_FIND_APP"));
    jmfind.addActionListener(this);
    jmfind.setToolTipText(Client.bundle.getString("D_P_T_FIND_APP"));

    jmShowProps = new JMenuItem(Client.bundle.getString("D_P_APP_PROPS"));
    jmShowProps.addActionListener(this);
    jmShowProps.setToolTipText(Client.bundle.getString("D_P_T_APP_PROPS"));

    jmPasteAsMsg = new JMenuItem(Client.bundle.getString("D_P_PASTE_NEW_MSG"));
    jmPasteAsMsg.addActionListener(this);
    jmPasteAsMsg.setToolTipText(Client.bundle.getString("D_P_T_PASTE_NEW_MSG"));

    jmCreateNewVersion = new JMenuItem(Client.bundle.getString(
        "D_P_NEW_APP_VERSION"));
    jmCreateNewVersion.addActionListener(this);
    jmCreateNewVersion.setToolTipText(Client.bundle.getString(
        "D_P_T_NEW_APP_VERSION"));

    jmMakeTestActive = new JMenuItem(Client.bundle.getString(
        "D_P_MAKETESTACTIVEVERSION"));
    jmMakeTestActive.addActionListener(this);
    jmMakeTestActive.setToolTipText(Client.bundle.getString(
        "D_P_T_MAKETESTACTIVEVERSION"));

    jmMakeActive = new JMenuItem(Client.bundle.getString(
        "D_P_MAKEACTIVEVERSION"));
    jmMakeActive.addActionListener(this);
    jmMakeActive.setToolTipText(Client.bundle.getString(
        "D_P_T_MAKEACTIVEVERSION"));

    jmMakeInActive = new JMenuItem(Client.bundle.getString(
        "D_P_MAKEINACTIVEVERSION"));
    jmMakeInActive.addActionListener(this);
    jmMakeInActive.setToolTipText(Client.bundle.getString(
        "D_P_T_MAKEINACTIVEVERSION"));

    jmMakeTestInActive = new JMenuItem(Client.bundle.getString(
        "D_P_MAKETESTINACTIVEVERSION"));
    jmMakeTestInActive.addActionListener(this);
    jmMakeTestInActive.setToolTipText(Client.bundle.getString(
        "D_P_T_MAKETESTINACTIVEVERSION"));

  }

  /** ActionListener implementation for all Buttons on DeviceKit ToolBar
   * @param e Event
   */
  public void actionPerformed(ActionEvent e) {

    // The checks below are separate ifs, not an else chain; a source can match only one of them
    // because every control and menu item is a distinct object.
    Object o = e.getSource();

    // Ctrl+Y is registered on the panel itself, so its event source is this; it is turned into a
    // mode click only while the mode button is enabled.
    if (o == this && mode.isEnabled()) {
      // doClick fires a fresh event with mode as source, which comes back into this method and is
      // handled by the branch below.
      mode.doClick();
    }

    // The toggle's new selection picks the view: selected shows the last panel, unselected the
    // first.
    if (o == mode) {
      if (((JToggleButton) o).isSelected()) {
        last();
      } else {
        first();
      }
    }

    if (o == sort && sort.isEnabled()) {
      // A sort in the user view also sorts the tree, so both views share the same list and version
      // order.
      if (getActivePanel() == 0) { // tree
        appTreePanel.sort();
      } else { // user view
        appTreePanel.sort(); // Sets Tree list/version sort order
        appUserPanel.sort();
      }
    }

    if (o == find && find.isEnabled()) {
      defaultBrowser.findApplication();
    }

    if (o == jmtest) {
      // Test, delete and close menu items press the matching buttons in AppManager's button panel,
      // so the button handlers alone decide what the action does.
      AppManager.appManager.buttonPanel.testbutton.doClick();
    }

    if (o == jmdelete) {
      AppManager.appManager.buttonPanel.deleteButton.doClick();
    }

    if (o == jmClose) {
      AppManager.appManager.buttonPanel.JBClose.doClick();
    }

    if (o == jmShowProps) {
      Props.showMe();
    }

    if (o == jmtoggle) {
      // Toggle, find and sort menu items click the toolbar controls, which re-enter this method
      // and keep their enabled checks.
      mode.doClick();
    }

    if (o == jmfind) {
      find.doClick();
    }

    if (o == jmsort) {
      sort.doClick();
    }

    if (o == jmAppDelete) {
      // Unlike jmdelete, which clicks the delete button, this passes the whole selected group list
      // to deleteFull.
      AppManager.appManager.deleteFull(defaultBrowser.selectedGroupList);
    }

    if (o == jmPasteAsMsg) {
      // Casts the simple clipboard contents to DevGroupMsg; any other clipboard content makes the
      // cast throw ClassCastException.
      AppManager.appManager.pasteNewMsgInRef( (DevGroupMsg)
                                             AppManager.appManager.
                                             simpleClipboard.getContents(),
                                             defaultBrowser.selectedGroupList.
                                             getSelectedDevGroupRef());
    }

    if (o == jmCreateNewVersion) {
      AppManager.appManager.createdNewAppVersion(defaultBrowser.
                                                 selectedGroupList.
                                                 getSelectedDevGroupRef());
    }

    // Test activation and deactivation are applied without the admin check used for the active
    // flag below.
    if (o == jmMakeTestActive) {
      defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
          setTestActive(true);
    }

    if (o == jmMakeActive) {
      // Setting or clearing the active flag requires admin rights; others get the no-admin dialog
      // and the flag stays unchanged.
      if (AppManager.appManager.isAdmin) {
        defaultBrowser.selectedGroupList.getSelectedDevGroupRef().setActive(true);
      } else {
        AppManager.appManager.noAdminDialog();
      }
    }

    if (o == jmMakeInActive) {
      if (AppManager.appManager.isAdmin) {
        defaultBrowser.selectedGroupList.getSelectedDevGroupRef().setActive(false);
      } else {
        AppManager.appManager.noAdminDialog();
      }
    }

    if (o == jmMakeTestInActive) {
      defaultBrowser.selectedGroupList.getSelectedDevGroupRef().
          setTestActive(false);
    }
  }

  /**
   * free
   */
  public void free() {

    // The superclass is freed first, then both child panels, before this panel's own references
    // are dropped.
    super.free();

    appUserPanel.free();
    appTreePanel.free();

    removeAll();

    // Shortcuts are unregistered with the same key, modifier and release flag used to register
    // them, and must run before sort and find are set to null on the next lines.
    unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
        ActionEvent.CTRL_MASK, true));
    sort.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_M,
        ActionEvent.CTRL_MASK, true));
    find.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F,
        ActionEvent.CTRL_MASK, true));

    mode = null;
    find = null;
    sort = null;

    defaultBrowser = null;

    appTreePanel = null;
    appUserPanel = null;
    listJScrollPane.removeAll();
    listJScrollPane.setViewportView(null);
    listJScrollPane = null;

    userJScrollPane.removeAll();
    userJScrollPane.setViewportView(null);
    userJScrollPane = null;

    popupMenu.removeAll();
    popupMenu = null;

    // Each item's listener is removed before the item references are cleared.
    jmtest.removeActionListener(this);
    jmdelete.removeActionListener(this);
    jmAppDelete.removeActionListener(this);
    jmClose.removeActionListener(this);
    jmtoggle.removeActionListener(this);
    jmsort.removeActionListener(this);
    jmfind.removeActionListener(this);
    jmShowProps.removeActionListener(this);
    jmPasteAsMsg.removeActionListener(this);
    jmCreateNewVersion.removeActionListener(this);
    jmMakeActive.removeActionListener(this);
    jmMakeTestActive.removeActionListener(this);
    jmMakeTestInActive.removeActionListener(this);
    jmMakeInActive.removeActionListener(this);

    jmtest = null;
    jmdelete = null;
    jmAppDelete = null;
    jmClose = null;
    jmtoggle = null;
    jmsort = null;
    jmfind = null;
    jmShowProps = null;
    jmPasteAsMsg = null;
    jmCreateNewVersion = null;
    jmMakeActive = null;
    jmMakeTestActive = null;
    jmMakeTestInActive = null;
    jmMakeInActive = null;

  }

  /** on Application area
   * @param invoker Compoent
   * @param posX mouse coord
   * @param posY mouse coord
   */
  public void popupOnAppPanel(Component invoker, int posX, int posY) {
    // The toggle item's label names the other view: in the tree view it offers user mode, in the
    // user view list mode.
    if (defaultBrowser.applicationPanel.getActivePanel() == 0) {
      jmtoggle.setText(Client.bundle.getString("D_P_USER_MODE"));
    }
    if (defaultBrowser.applicationPanel.getActivePanel() == 1) {
      jmtoggle.setText(Client.bundle.getString("D_P_LIST_MODE"));
    }

    // Clearing first is required because the same popupMenu is refilled by every popup method.
    popupMenu.removeAll();

    popupMenu.add(jmtoggle);
    popupMenu.add(jmsort);
    popupMenu.add(jmfind);

    popupMenu.show(invoker, posX, posY);
  }

  /** on Group Version Node
   * @param invoker Komponente
   * @param posX mouse coord
   * @param posY mouse coord
   */
  public void popupOnAppPeerVersion(Component invoker, int posX, int posY) {
    // Builds the same menu, item for item, as popupOnAppTreeVersion for the selected version
    // reference.
    DevGroupRef devGroupRef;
    DevGroupList list;

    // alle menues loeschen
    popupMenu.removeAll();

    devGroupRef = defaultBrowser.selectedGroupList.getSelectedDevGroupRef();

    list = devGroupRef.getDevGroupList();

    // Only the item that would change the current state is shown: an active reference offers
    // make-inactive, an inactive one make-active, and the test flag works the same way.
    if (devGroupRef.isActive()) {
      popupMenu.add(jmMakeInActive);
    } else {
      popupMenu.add(jmMakeActive);
    }

    if (devGroupRef.isTestActive()) {
      popupMenu.add(jmMakeTestInActive);
    } else {
      popupMenu.add(jmMakeTestActive);
    }

    // All four flag items get their enabled state, including the two not added, so a read-only
    // list disables whichever pair appears on the next opening.
    jmMakeActive.setEnabled(!list.isReadOnly());

    jmMakeInActive.setEnabled(!list.isReadOnly());

    jmMakeTestActive.setEnabled(!list.isReadOnly());
    jmMakeTestInActive.setEnabled(!list.isReadOnly());

    // separator
    popupMenu.addSeparator();

    popupMenu.add(jmCreateNewVersion);

    popupMenu.add(jmdelete);

    // separator
    popupMenu.addSeparator();
    popupMenu.add(jmtest);

    // separator
    popupMenu.addSeparator();
    popupMenu.add(jmClose);

    // separator
    popupMenu.addSeparator();
    popupMenu.add(jmShowProps);

    popupMenu.show(invoker, posX, posY);
  }

  /** on Application List
   * On application
   * @param parent Komponente
   * @param posX mouse coord
   * @param posY mouse coord
   */
  public void popupOnAppTreeList(Component parent, int posX, int posY) {

    // alle menues loeschen
    popupMenu.removeAll();

    // The application list menu offers only close and full application delete, with no version or
    // flag items.
    popupMenu.add(jmClose);

    // separator
    popupMenu.addSeparator();

    popupMenu.add(jmAppDelete);

    popupMenu.show(parent, posX, posY);
  }

  /**
   * popupOnAppTreeVersion
   *
   * @param parent Component
   * @param posX int
   * @param posY int
   * PopupMenu auf der Application dem Tree
   */
  public void popupOnAppTreeVersion(Component parent, int posX, int posY) {

    DevGroupRef devGroupRef;
    DevGroupList list;

    // holt sich die node
    devGroupRef = defaultBrowser.selectedGroupList.getSelectedDevGroupRef();

    // von der holt sich die liste
    list = devGroupRef.getDevGroupList();

    // alle menues loeschen
    popupMenu.removeAll();

    // schauen wo er sein muss
    // menu punkt ermitteln
    if (devGroupRef.isActive()) {
      // For an active, not test-active reference the menu starts with make-inactive and
      // make-test-active.
      popupMenu.add(jmMakeInActive);
    } else {
      popupMenu.add(jmMakeActive);
    }

    if (devGroupRef.isTestActive()) {
      popupMenu.add(jmMakeTestInActive);
    } else {
      popupMenu.add(jmMakeTestActive);
    }

    // nur wenn die liste nicht read-only ist dann ist er im stand zu machen
    jmMakeActive.setEnabled(!list.isReadOnly());
    // The enabled state depends only on the list's read-only flag; the admin check for the active
    // flag happens later in actionPerformed.
    jmMakeInActive.setEnabled(!list.isReadOnly());
    jmMakeTestActive.setEnabled(!list.isReadOnly());
    jmMakeTestInActive.setEnabled(!list.isReadOnly());

    // separator
    popupMenu.addSeparator();

    // New version and delete apply to the selected reference read again when the item is chosen,
    // not to the one read here.
    popupMenu.add(jmCreateNewVersion);
    popupMenu.add(jmdelete);

    // separator
    popupMenu.addSeparator();

    popupMenu.add(jmtest);

    // separator
    popupMenu.addSeparator();
    popupMenu.add(jmClose);

    // separator
    popupMenu.addSeparator();

    // Properties come last and open through Props.showMe, independent of the selection.
    popupMenu.add(jmShowProps);

    popupMenu.show(parent, posX, posY);
  }
}
