package com.telnovik.bgroups;

import com.telnovik.Client;
import com.telnovik.application.ApplicationContext;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.DraggableBTableUI;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.session.UserAccount;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * This is where any successful search results appear
 * 
 * @see com.telnovik.bgroups.ServerSearch
 */
public class SearchResultPanel 
  extends JPanel 
  implements ActionListener, DropTargetListener, KeyListener {
  /**
   * These are the action commands set on the buttons. actionPerformed compares them with equals.
   */
  private static String INSTALL            = "install";
  private static String RUN                = "run";
  private static String SEARCH_AGAIN       = "search again";
  private static String OK                 = "ok";
  private static String CANCEL             = "cancel";
  private static String[] clientColumns    = null;
  /**
   * The builder columns are the client columns with ACTIVE in front. Both are rebuilt by
   * initServerBGroupTable().
   */
  private static String[] builderColumns   = null;

  private static SearchResultPanel searchResultPanel = null;
  private BGroupDisplayModel       bGroupDisplayModel = null;
  private JLabel                   headerLabel        = new JLabel();
  private Vector                   foundData          = new Vector();
  private SortableTable            serverBGroupTable  = null;
  private ButtonPanel              buttonPanel        = new ButtonPanel();
  private JPanel                   tablePanel         = null;
  private JButton                  newSearchButton, installButton, 
                                   runButton, okButton, cancelButton, 
                                   defaultButton;
  private BGroupDragSourceListener bGroupDragSourceListener = null;
  private int                      type               = 0;

  /**
   * Constructor.
   */
  private SearchResultPanel() {
    super();
    // init() must come first: buildPanel() places serverBGroupTable, which init() creates.
    init();
    buildPanel();
  }

  /**
   * Default action handler for install, run etc.
   * 
   * @param ae  the ActionEvent from the respective button
   */
  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    // OK option based on the original call.
    if (cmd.equals(OK)) {
      // OK becomes RUN when button set INSTALL_RUN_CHOICE is shown, and INSTALL for any other set.
      // Double-click on the table maps the same way.
      switch (ServerSearch.getDisplayedButtons()) {
        case ServerSearch.INSTALL_RUN_CHOICE:
          cmd = RUN;
          break;
        default:
          cmd = INSTALL;
          break;
      }
    }
    if (cmd.equals(INSTALL)) {
      // Gets an empty array, never null, when no row is selected.
      ServerSearch.installAction(getSelectedServerBGroups());
    }
    else 
    if (cmd.equals(RUN)) {
      runAction(getSelectedServerBGroups());
    }
    else
    if (cmd.equals(SEARCH_AGAIN)) {
      ServerSearch.get().newSearch();
    }
    else
    if (cmd.equals(CANCEL)) {
      ServerSearch.get().setVisible(false);
    }
  }

  /**
   * Places all components for this class onto it.
   */
  public void buildPanel() {
    GridBagLayout       gb = new GridBagLayout();
    GridBagConstraints  gc = new GridBagConstraints();

    setLayout(gb);
    // Table size: 80% of the screen width and half of its height
    Dimension dimDesktop = Toolkit.getDefaultToolkit().getScreenSize();
    // Compound assignment truncates back to int. A 1366x768 screen gives a table area of 1092x384.
    dimDesktop.width *= 0.80;
    dimDesktop.height *= 0.50;

    // Place the table on the dialog
    gc.weightx    = 1.0;
    gc.weighty    = 1.0;
    gc.fill       = GridBagConstraints.BOTH;
    gc.anchor     = GridBagConstraints.WEST;
    GuiUtils.setInsets(gc, 5, 0, 0, 0);
    // The table goes in grid row 1, the header in row 0 and the buttons in row 2. Grid rows, not
    // the order of adding, set the vertical order.
    tablePanel = GuiUtils.addTable(this, serverBGroupTable, 
                               gb, gc, 0, 1, 1, 1);
    // Fix the preferred size of tablePanel
    tablePanel.setPreferredSize(dimDesktop);

    // Place the header for the table on the dialog
	  gc.weightx    = 0.0;
    gc.weighty    = 0.0;
    gc.fill       = GridBagConstraints.NONE;
    gc.anchor     = GridBagConstraints.WEST;
    GuiUtils.setInsets(gc, 0, 0, 0, 0);
    GuiUtils.addComponent(this, headerLabel, gb, gc, 0, 0, 1, 1);
    headerLabel.setFont(BLookAndFeel.getHeadingFont());

    // Place the 'buttons panel'
    gc.weightx    = 0.0;
    gc.weighty    = 0.0;
    gc.fill       = GridBagConstraints.NONE;
    gc.anchor     = GridBagConstraints.EAST;
    GuiUtils.setInsets(gc, 5, 0, 0, 0);
    GuiUtils.addComponent(this, buttonPanel, gb, gc, 0, 2, 1, 1);
  }

  /**
   * Called by DropTarget when this component is dragged onto. Does nothing.
   *
   * @param dtde
   */
  public void dragEnter(DropTargetDragEvent dtde) {
  }

  /**
   * Called by DropTarget when this component is re-dragged over. Does nothing.
   *
   * @param dtde
   */
  public void dragOver(DropTargetDragEvent dtde) {
  }

  /**
   * Called by DropTarget when this this component is dragged off of, while they're
   * still dragging/dropping
   *
   * @param dtde
   */
  public void dragExit(DropTargetEvent dtde) {
  }

  /**
   * Called by DropTarget when the mouse has been released while dragging over this
   * component. Does nothing.
   *
   * @param dtde
   */
  public void drop(DropTargetDropEvent dtde) {
  }

  /**
   * Called to by DropTarget when the current action has changed while still dragging
   * over this component.
   * 
   * @param dtde
   */
  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  /**
   * Repaints the data, possibly changing the look.
   * 
   * @see com.telnovik.gui.DefaultDisplayModel
   */
  public void fireContentsChanged() {
    bGroupDisplayModel.fireContentsChanged();
    // Revalidates after the model change so the layout is recomputed for the new rows.
    tablePanel.revalidate();
  }
 
  /**
   * @return  the singleton instance of the SearchResultPanel
   */
  public static SearchResultPanel get() {
    if (searchResultPanel == null) {
      searchResultPanel = new SearchResultPanel();
    }
    return searchResultPanel;
  }

  /**
   * Method to get the default JButton for the SearchResultPanel
   * @return the default JButton
   */
  public JButton getDefaultButton() {
    return defaultButton;
  }

  /**
   * @return  the selected ServerBGroup, or null if no row is selected
   */
  public ServerBGroup getSelectedServerBGroup() {
    int selectedRow = serverBGroupTable.getSelectedRow();
    if (selectedRow != -1) {
      DefaultDisplayModel model = 
        (DefaultDisplayModel)serverBGroupTable.getModel();
      return (ServerBGroup)model.getDisplayObjectAt(selectedRow);
    }
    return null;
  }

  /**
   * @return  the selected ServerBGroup array
   */
  public ServerBGroup[] getSelectedServerBGroups() {
    Vector selectedServerBGroups = new Vector();
    // With no selection this is an empty array, and the method returns an empty array as well.
    int    selections[] = serverBGroupTable.getSelectedRows();
    ServerBGroup[] selectedRows = 
      new ServerBGroup[selections.length];
    DefaultDisplayModel model = 
      (DefaultDisplayModel)serverBGroupTable.getModel();
    for (int row = 0; row < selections.length; row++) {
      int selectedRow = selections[row];
      ServerBGroup serverBGroup = 
        (ServerBGroup)model.getDisplayObjectAt(selectedRow);
      selectedRows[row] = serverBGroup;
    }
    return selectedRows;
  }

  /**
   * Initialize the components in this class.
   */
  public void init() {
    initButtons();
    initServerBGroupTable();

    // Registers this panel as its own drop target. The DropTargetListener methods below are empty,
    // so a drop onto it does nothing.
    new DropTarget(this, this);
  }

  /**
   * Initialize the buttons on the SearchResultPanel
   */
  private void initButtons() {
    // New Search
    newSearchButton = new JButton(Client.bundle.getString("BGROUPS_AGAIN_BUTTON"));
    newSearchButton.setToolTipText(Client.bundle.getString("BGROUPS_AGAIN_TIP"));
    newSearchButton.setActionCommand(SEARCH_AGAIN);
    newSearchButton.addActionListener(this);
    newSearchButton.addKeyListener(this);

    // Install
    installButton = new JButton();
    installButton.setActionCommand(INSTALL);
    installButton.addActionListener(this);
    installButton.addKeyListener(this);
    // Lets the install button serve as the dialog default. set() chooses which button
    // getDefaultButton() returns.
    installButton.setDefaultCapable(true);

    // Run
    runButton = new JButton(Client.bundle.getString("BGROUPS_RUN_BUTTON"));
    runButton.setToolTipText(Client.bundle.getString("BGROUPS_RUN_TIP"));
    runButton.setActionCommand(RUN);
    runButton.addActionListener(this);
    runButton.addKeyListener(this);

    // OK
    okButton = new JButton(Client.bundle.getString("OK"));
    okButton.setToolTipText(Client.bundle.getString("BGROUPS_DESKTOP_INSTALL_TIP"));
    okButton.setActionCommand(OK);
    okButton.addActionListener(this);
    okButton.addKeyListener(this);

    // Cancel
    cancelButton = new JButton(Client.bundle.getString("CANCEL"));
    cancelButton.setToolTipText(Client.bundle.getString("BGROUPS_CANCEL_TIP"));
    cancelButton.setActionCommand(CANCEL);
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);
  }

  /**
   * Initialize the table for the server BGroups.
   */
  public void initServerBGroupTable() {
    clientColumns = new String[] {BGroupDisplayModel.NAME, BGroupDisplayModel.MAJOR,
                                   BGroupDisplayModel.MINOR, BGroupDisplayModel.DESCRIPTION};
    builderColumns = new String[] {BGroupDisplayModel.ACTIVE,    BGroupDisplayModel.NAME,
                                   BGroupDisplayModel.MAJOR,      BGroupDisplayModel.MINOR, 
                                   BGroupDisplayModel.DESCRIPTION};
    bGroupDisplayModel = new BGroupDisplayModel(foundData);

    serverBGroupTable = new SortableTable(bGroupDisplayModel);
    // Row height matches the height of the table font
    serverBGroupTable.setRowHeight(
                    serverBGroupTable.getFontMetrics(
                            serverBGroupTable.getFont()).getHeight());
    serverBGroupTable.setRowMargin(2);
    serverBGroupTable.setUI(new DraggableBTableUI());
    serverBGroupTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // The renderer is registered for Object, so it serves every column that has no more specific
    // renderer.
    serverBGroupTable.setDefaultRenderer(Object.class, 
                                     new DisplayTableCellRenderer());
    serverBGroupTable.addKeyListener(this);
    // The Enter press is bound to "enter", which actionPerformed ignores, so the table's own Enter
    // does not move the selection before keyReleased installs the selected rows.
    serverBGroupTable.registerKeyboardAction(this, "enter",
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
    serverBGroupTable.addMouseListener( new MouseAdapter() {
      public void mouseReleased(MouseEvent me) {
        // Fires only on a click count of exactly 2. It acts on the rows selected at release time.
        if (me.getClickCount() == 2) {
          switch (ServerSearch.getDisplayedButtons()) {
            case ServerSearch.INSTALL_RUN_CHOICE:
              runAction(getSelectedServerBGroups());
              break;
            default:
              ServerSearch.installAction(getSelectedServerBGroups());
              break;
          }
        }
      }
    });

    // Drag support
    bGroupDragSourceListener = new BGroupDragSourceListener() {
      public BGroupTransData getBGroupTransData() {
        ServerBGroup[] selectedServerBGroups = getSelectedServerBGroups();
        // Returning null when nothing is selected means there is no transfer data. Otherwise icon
        // data is cleared on each selected group before wrapping.
        if (selectedServerBGroups.length > 0) {
          for (int i=0; i<selectedServerBGroups.length; i++) {
            selectedServerBGroups[i].setIconData(null);
          }
          return new BGroupTransData(ServerSearch.getSourceId(), selectedServerBGroups);
        }
        return null;
      }
    };
    // for the table
    bGroupDragSourceListener.addDraggableComponent(serverBGroupTable);
  }

  /* KeyListener interface methods */
  /**
   * @param ke  the action event for a key having been pressed
   */
  public void keyPressed(KeyEvent ke) {
  }

  /**
   * ENTER clicks the install button, ESCAPE starts a new search
   * @param ke  the action event for a key having been released
   */
  public void keyReleased(KeyEvent ke) {
    int key = ke.getKeyCode();
    switch(key) {
    case (KeyEvent.VK_ENTER) : 
      // ENTER always goes through installButton, whatever default button set() chose.
      installButton.doClick();
      break;
    case(KeyEvent.VK_ESCAPE) : 
	    ServerSearch.get().newSearch(); // acts as for Search Again
      break;
    }
    return;
  }

  public void keyTyped(KeyEvent ke) {
  }

  /**
   * Run the selected BGroups, i.e. execute them.
   *
   */
  public void runAction(ServerBGroup sbgs[]) {
    // Null or empty input only shows the error dialog. Otherwise the dialog is hidden first, then
    // each group is launched in array order.
    if (sbgs != null && sbgs.length != 0) {
      // now we can close the dialog
      ServerSearch.get().setVisible(false);
      for (int i=0; i<sbgs.length; i++) {
        ApplicationContext.launch(sbgs[i]);
      }
    }
    else {
      MessageDialog.showDialog(GuiUtils.getParentFrame(this),
                                     MessageDialog.INFORMATION_MESSAGE,
                                     MessageDialog.DEFAULT_OPTION,
                                     Client.bundle.getString("BGROUPS_START_WHAT_ERROR")
                              );
    }
  }

  /**
   * Sets the buttons, the install button text and the selection mode
   * as managed from ServerSearch
   * @see com.telnovik.bgroups.ServerSearch
   */
  public void set() {
    // Set INSTALL_RUN_CHOICE shows install and run, set INSTALL_CHOICE shows install only, and any
    // other value shows OK. defaultButton follows the same choice.
    switch (ServerSearch.getDisplayedButtons()) {
      case ServerSearch.INSTALL_RUN_CHOICE:
        buttonPanel.setRightButtons(
                    new Object[] {installButton, "space", runButton, "space", 
                                  newSearchButton, "space", cancelButton});
        defaultButton = installButton;
        break;
      case ServerSearch.INSTALL_CHOICE:
        buttonPanel.setRightButtons(
                    new Object[] {installButton, "space", newSearchButton, "space", 
                                  cancelButton});
        defaultButton = installButton;
        break;
      default:
        buttonPanel.setRightButtons(
                    new Object[] {okButton, "space", newSearchButton, "space", 
                                  cancelButton});
        defaultButton = okButton;
        break;
    }
    // Source BUILDER gets the builder install texts. setFoundData() gives the same source the
    // builder columns.
    if (ServerSearch.getSourceId() == ServerSearch.BUILDER) {
      installButton.setText(Client.bundle.getString("BGROUPS_BUILDER_INSTALL_BUTTON"));
      installButton.setToolTipText(Client.bundle.getString("BGROUPS_BUILDER_INSTALL_TIP"));
    }
    else {
      installButton.setText(Client.bundle.getString("BGROUPS_DESKTOP_INSTALL_BUTTON"));
      installButton.setToolTipText(Client.bundle.getString("BGROUPS_DESKTOP_INSTALL_TIP"));
    }
    okButton.setToolTipText(installButton.getToolTipText());

    // Selection modes other than SINGLE_SELECTION and MULTIPLE_SELECTION leave the table's current
    // mode unchanged.
    switch (ServerSearch.getSelectionMode()) {
      case ServerSearch.SINGLE_SELECTION: 
        serverBGroupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        break;
      case ServerSearch.MULTIPLE_SELECTION:
        serverBGroupTable.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        break;
    }
  }

  /**
   * Process the results from the search
   * 
   * @param results  a vector of ServerBGroups uploaded to the server and found
   * as per the search criteria
   */
  public void setFoundData(Vector results) {
    // Start by removing any old data (from previous search etc.)
    foundData.removeAllElements();

    // On null, only the rows are cleared. The header text and columns from the previous search
    // stay.
    if (results == null) {
      bGroupDisplayModel.fireContentsChanged();
      
      return;
    }

    // Clear any selection left over from a previous search
    serverBGroupTable.clearSelection();

    // ua is dereferenced below, so a non-null results vector needs a request account.
    UserAccount ua = ServerSearch.getRequestUserAccount();

    // The header follows the current input tab. Any type other than docs or xchg, including -1,
    // gets the apps header.
    if (SearchInputPanel.get().getCurrentType() == ServerSearch.BEE_DOCS) {
      headerLabel.setText(
        Client.bundle.getString("BGROUPS_DOC_RESULT_HEADER", 
          new Object[] {new Integer(results.size()),
                        UserAccount.getDisplayString(ua.getUserString(), ua.getHost())}));
    }
    else
    if (SearchInputPanel.get().getCurrentType() == ServerSearch.BEE_XCHG) {
      headerLabel.setText(
        Client.bundle.getString("BGROUPS_XCHG_RESULT_HEADER", 
          new Object[] {new Integer(results.size()),
                        UserAccount.getDisplayString(ua.getUserString(), ua.getHost())}));
    }
    else {
      headerLabel.setText(
        Client.bundle.getString("BGROUPS_APP_RESULT_HEADER", 
          new Object[] {new Integer(results.size()),
                        UserAccount.getDisplayString(ua.getUserString(), ua.getHost())}));
    }

    // Only source BUILDER gets the ACTIVE column. Every other source gets the client columns.
    switch (ServerSearch.getSourceId()) {
      case ServerSearch.BUILDER: 
        bGroupDisplayModel.setColumnNames(
                    serverBGroupTable, builderColumns);
        break;
      case ServerSearch.TRANSFER: 
        bGroupDisplayModel.setColumnNames(
                    serverBGroupTable, clientColumns);
        break;
      default:
        bGroupDisplayModel.setColumnNames(
                    serverBGroupTable, clientColumns);
        break;
    }

    // Add the new search results to the table
    for (int i = 0; i < results.size(); i++) {
      // Elements are copied into foundData, the vector the model was built on, so the model never
      // holds the caller's vector.
      foundData.addElement(results.elementAt(i));
    }
    
    bGroupDisplayModel.setVector(foundData);

    repaint();
    fireContentsChanged();
    
    results = null;
  }

  /**
   * Method to show the intial or new search results
   * 
   * @param results  the set of BGroups found by the search
   */
  public void show(Vector results) {
    setFoundData(results);
    results = null;

    // Scroll to top of table before displaying.
    ((JScrollPane)tablePanel.getComponent(0)).getViewport().setViewPosition(new Point(0, 0));
  }

  /**
   * Sizes the table columns.
   */
  public void validateTable() {
    GuiUtils.sizeTableColumns(serverBGroupTable);
  }
}
