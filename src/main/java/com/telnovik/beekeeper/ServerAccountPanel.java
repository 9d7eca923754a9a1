/*
 * Swing panel for administering server accounts: a welcome group setting with add and delete
 * buttons, a filter field with a Get button that asks the server for accounts, and an editable,
 * sortable table of ServerAccount rows. The constructor runs init before buildPanel because init
 * creates the model and table that buildPanel wraps in the EditableTablePanel. getAccounts
 * disables the Get button, and only setData enables it again, so a second Get is ignored until a
 * list has been delivered. Welcome group changes and account deletions go to the server through
 * BeeKeeper.get().requestUpdate and count as successful only on reply code SYSMSG_TRANOKADM. free
 * releases the editor, the listeners and the table, and leaves every component field null.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.UserAccount;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ServerAccountPanel
       extends JPanel
       implements ActionListener, FocusListener, KeyListener {

  /**
   * Action command strings that route the three buttons to their branches in actionPerformed; init
   * assigns each one to its button.
   */
  private static String WELCOME_ADD = "welcome add";
  private static String WELCOME_DELETE = "welcome delete";
  private static String GET_ACCOUNTS = "get";
  // settings
  private DefaultBGroup welcomeBGroup = null;
  /**
   * The add and delete buttons share one grid cell, and setButtonsEnabled makes exactly one of
   * them visible depending on whether the welcome field has text.
   */
  private ImageButton welcomeAddButton = new ImageButton("list_add");
  private ImageButton welcomeDeleteButton = new ImageButton("list_delete");
  private JTextField welcomeTextField = new JTextField(30);
  // table
  private SortableTable table = null;
  /**
   * The model and table are created in init, and tablePanel is built around the table in
   * buildPanel.
   */
  private ServerAccountModel model = null;
  private JTextField getTextField = new JTextField(30);
  private EditableTablePanel tablePanel = null;
  private JButton getButton =
      new JButton(Client.bundle.getString("BEEKEEPER_ACCOUNTS_GET_BUTTON"));
  // editing
  private ServerAccountEditor serverAccountEditor = null;

  public ServerAccountPanel() {
    init();
    buildPanel();
  }

  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    // Opens a server group search in single selection mode and uses only the first returned group;
    // a null search, a null result or an empty selection leaves the setting unchanged.
    if (command.equals(WELCOME_ADD)) {
     ServerSearch ss = ServerSearch.get(BeeKeeper.get(), ServerSearch.CLIENT);
      if (ss == null) {
        return;
      }
      ss.selectionMode = ServerSearch.SINGLE_SELECTION;
      ServerBGroup[] b = ss.doSelect();
      if (b != null && b.length > 0) {
        // The stored group and the field are set first so that updateWelcomeBGroup sends the newly
        // chosen value.
        setWelcomeBGroup(b[0]);
        updateWelcomeBGroup();
        setButtonsEnabled();
      }
    } else if (command.equals(WELCOME_DELETE)) {
      // No confirmation is asked; the cleared setting is sent to the server at once.
      setWelcomeBGroup(null);
      updateWelcomeBGroup();
      setButtonsEnabled();
    } else if (command.equals(GET_ACCOUNTS)) {
      getAccounts();
    }
  }

  public void buildPanel() {
    // One GridBagConstraints object is reused for every component, so each block resets weight,
    // fill, anchor and insets before adding; any setting a block omits is inherited from the block
    // before it.
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbl);
    setBorder(new EmptyBorder(5, 5, 5, 5));
    // top
    JLabel topLabel =
        new JLabel(Client.bundle.getString("BEEKEEPER_ACCOUNTS_HEADER"));
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(gbc, 0, 0, 0, 0);
    // Rows use gridy 10, 20, 30 and 40; the header spans all three columns, x 0 to 2.
    GuiUtils.addComponent(this, topLabel, gbl, gbc, 0, 10, 3, 1);
    topLabel.setFont(BLookAndFeel.getHeadingFont());
    // text
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(gbc, 5, 0, 0, 0);
    JLabel welcomeLabel =
        new JLabel(Client.bundle.getString("BEEKEEPER_ACCOUNTS_WELCOME_BEE_LABEL"));
    GuiUtils.addComponent(this, welcomeLabel, gbl, gbc, 0, 20, 1, 1);
    // value
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(gbc, 5, 5, 0, 0);
    // Only the welcome field gets horizontal weight in this row, so it takes the extra width while
    // the label and buttons keep their size.
    GuiUtils.addComponent(this, welcomeTextField, gbl, gbc, 1, 20, 1, 1);
    // button
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(gbc, 5, 5, 0, 0);
    GuiUtils.addComponent(this, welcomeAddButton, gbl, gbc, 2, 20, 1, 1);
    GuiUtils.addComponent(this, welcomeDeleteButton, gbl, gbc, 2, 20, 1, 1);
    // get button
    GuiUtils.setInsets(gbc, 15, 0, 0, 0);
    // The Get button inherits weight 0, fill NONE and anchor WEST from the button block above;
    // only the insets change, adding 15 pixels above this row.
    GuiUtils.addComponent(this, getButton, gbl, gbc, 0, 30, 1, 1);
    // get text
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(gbc, 15, 5, 0, 0);
    GuiUtils.addComponent(this, getTextField, gbl, gbc, 1, 30, 1, 1);
    // table
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    GuiUtils.setInsets(gbc, 5, 5, 0, 0);
    // The anonymous subclass supplies the table actions: deleteRows removes accounts on the
    // server, and edit and getNewEntry open the shared editor.
    tablePanel = new EditableTablePanel(table) {
                            public Vector deleteRows(int[] rows) {
                              Vector entries = new Vector();
                              // A fresh admin list is fetched on every delete; if it cannot be
                              // read, the delete is refused before any message is sent.
                              Vector accounts = getAdminAccounts();
                              if (accounts == null) {
                                MessageDialog.showDialog(BeeKeeper.get(), 
                                    MessageDialog.ERROR_MESSAGE,
                                    MessageDialog.DEFAULT_OPTION,
                                    Client.bundle.getString("BEEKEEPER_ACCOUNTS_GETADMINS_ERR"));
                                return entries;
                              }
                              for (int i = 0; i < rows.length; i++) {
                                ServerAccount a =
                                    (ServerAccount)model.getDisplayObjectAt(rows[i]);
                                // Each selected admin is removed by user name from the working
                                // admin list, so after the loop the list holds the admins that
                                // would remain. Example: with admins alice and bob, deleting bob
                                // leaves [alice] and the delete proceeds; deleting both leaves []
                                // and is refused.
                                if (a.hasAdminRights()) {
                                  // prepare for admin account deletion:
                                  // build list and ensure there is another
                                  // admin account left
                                  Vector temp = new Vector(accounts);
                                  accounts = new Vector();
                                  for (int index = 0; index < temp.size(); index++) {
                                    ServerAccount t =
                                        (ServerAccount)temp.elementAt(index);
                                    if (!t.getUser().equals(a.getUser())) {
                                      accounts.addElement(t);
                                    }
                                  }
                                  temp.removeAllElements();
                                  temp = null;
                                }
                              }
                              // When the server lists no admins at all, the list is empty from the
                              // start, so this check also refuses a delete of only non-admin rows.
                              if (accounts.size() <= 0) {
                                MessageDialog.showDialog(BeeKeeper.get(), 
                                    MessageDialog.ERROR_MESSAGE,
                                    MessageDialog.DEFAULT_OPTION,
                                    Client.bundle.getString("BEEKEEPER_ACCOUNTS_NOADMIN__DEL_ERR"));
                                return entries;
                              }
                              // Deletes are sent one account at a time. A timeout stops the loop
                              // and returns the accounts already confirmed, while a rejected reply
                              // shows a dialog and the loop moves on to the next row.
                              for (int i = 0; i < rows.length; i++) {
                                ServerAccount a =
                                    (ServerAccount)model.getDisplayObjectAt(rows[i]);
                                KeeperSystemMsgSet m = a.createDeleteMsg();
                                MsgSet results =
                                    BeeKeeper.get().requestUpdate(null, m);
                                if (results == null) {
                                  MessageDialog.showDialog(BeeKeeper.get(),
                                     MessageDialog.ERROR_MESSAGE,
                                     MessageDialog.DEFAULT_OPTION,
                                     Client.bundle.getString("BEEKEEPER_DELETE_TIMED_OUT"));
                                  return entries;
                                }
                                // Code SYSMSG_TRANOKADM is the reply treated as success, here and
                                // in updateWelcomeBGroup().
                                if (results.sysID.code == Definitions.SYSMSG_TRANOKADM) {
                                  entries.addElement(a);
                                } else {
                                  MessageDialog.showDialog(BeeKeeper.get(),
                                     MessageDialog.ERROR_MESSAGE,
                                     MessageDialog.DEFAULT_OPTION,
                                     Client.bundle.getString("BEEKEEPER_DELETE_ERR",
                                         new Object[] {UserAccount.
                                                       getDisplayString(a.getUser(),
                                                                        a.getHost())
                                         }));
                                }
                              }
                              // The returned vector holds only the accounts whose delete reply was
                              // SYSMSG_TRANOKADM.
                              return entries;
                            }

                            public void edit(Object o) {
                              editServerAccount((ServerAccount)o);
                            }

                            public Object getNewEntry() {
                              // Passing null makes the editor create a new account, and the
                              // editor's return value is handed back as the new entry.
                              return editServerAccount(null);
                            }
                          };
    tablePanel.addKeyListener(this);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(gbc, 5, 0, 0, 0);
    GuiUtils.addComponent(this, tablePanel, gbl, gbc, 0, 40, 3, 1);
    // Only the preferred height is fixed, at 200; the width stays whatever the table panel
    // reports.
    Dimension dimension = tablePanel.getPreferredSize();
    dimension.height = 200;
    tablePanel.setPreferredSize(dimension);

    // preferred size
    setPreferredSize(new Dimension(600, 300));
    // pack columns based on data
    GuiUtils.sizeTableColumns(table);
    table.setRowHeight(20);
    validate();
  }

  /**
   * Edit an account (create, if null).
   *
   * @param serverAccount ServerAccount
   * @return ServerAccount
   */
  public ServerAccount editServerAccount(ServerAccount serverAccount) {
    // existing accounts need their exception list
    if (serverAccount != null &&
        serverAccount.getExceptionList() == null) {
      // need an id to get exceptions
      Vector exceptions =
          BeeKeeper.get().requestAccountExceptions(serverAccount.getId());
      // If the exception list cannot be fetched, the account is returned unchanged and no editor
      // opens.
      if (exceptions == null) {
        return serverAccount; // error
      }
      // The list is stored on the account, so a later edit of the same object skips the server
      // request.
      serverAccount.setExceptionList(exceptions);
    }
    // create editor on demand
    if (serverAccountEditor == null) {
      // The editor is built once, with the wait state set around its construction, and is reused
      // for every later edit until free releases it.
      BeeKeeper.get().setWait(true);
      serverAccountEditor = new ServerAccountEditor(BeeKeeper.get());
      BeeKeeper.get().setWait(false);
    }
    return serverAccountEditor.edit(serverAccount);
  }

  /**
   * Selecting all the text on focus lets a newly typed filter replace the old one; only
   * getTextField registers this listener.
   */
  public void focusGained(FocusEvent fe) {
    Object o = fe.getSource();
    if (o instanceof JTextField) {
      ((JTextField)o).selectAll();
    }
  }

  public void focusLost(FocusEvent fe) {
  }

  /**
   * Frees the editor first, then detaches the components, removes this panel's listeners, and
   * frees the table panel, table and model. Every component field is then nulled, so a later
   * getAccounts or setData fails with a NullPointerException.
   */
  public void free() {
    if (serverAccountEditor != null) {
      serverAccountEditor.free();
      serverAccountEditor = null;
    }
    this.removeAll();
    this.removeNotify();
    welcomeTextField.removeKeyListener(this);
    welcomeAddButton.removeActionListener(this);
    welcomeAddButton.removeKeyListener(this);
    welcomeDeleteButton.removeActionListener(this);
    welcomeDeleteButton.removeKeyListener(this);
    getTextField.removeFocusListener(this);
    getTextField.removeKeyListener(this);
    getButton.removeActionListener(this);
    getButton.removeKeyListener(this);
    tablePanel.removeKeyListener(this);
    tablePanel.free();
    // The table and model are null-checked, but tablePanel is used directly, so free assumes
    // buildPanel has run.
    if (table != null) {
      table.free();
    }
    if (model != null) {
      model.free();
    }
    welcomeTextField = null;
    welcomeAddButton = null;
    welcomeDeleteButton = null;
    getTextField = null;
    getButton = null;
    tablePanel = null;
    table = null;
    model = null;
  }

  /**
   * The enabled state of the Get button serves as a busy flag. It is cleared here together with
   * the default button, and setData restores both, so clicks or Enter during a pending request do
   * nothing.
   */
  public void getAccounts() {
    if (getButton.isEnabled()) {
      getButton.setEnabled(false);
      BeeKeeper.get().setDefaultButton(null);
      // The filter text is trimmed before sending; an empty string is sent as it is.
      BeeKeeper.get().requestAccountList(getTextField.getText().trim(),
                                         BeeKeeper.FOR_ACCOUNT_PANEL);
    }
  }

  /**
   * Returns null if there is no reply or the reply code is not SYSMSG_LSTUSERS. Otherwise it
   * returns only the accounts with admin rights, possibly as an empty vector.
   */
  public static Vector getAdminAccounts() {
    KeeperSystemMsgSet msg = new KeeperSystemMsgSet(Definitions.SYSMSG_SELUSERS);
    msg.setGroupName(""); // all users
    MsgSet results = BeeKeeper.get().requestUpdate(null, msg);
    if (results == null) {
      return null;
    }
    Vector result = null;
    // Only the first field of the reply is parsed; the full user list is filtered down to admins
    // and then cleared.
    if (results.sysID.code == Definitions.SYSMSG_LSTUSERS) {
      Vector all =
          ServerAccount.getRequestList(results.getData().fieldData[0]);
      result = new Vector();
      for (int i = 0; i < all.size(); i++) {
        ServerAccount a = (ServerAccount)all.elementAt(i);
        if (a.hasAdminRights()) {
          result.add(a);
        }
      }
      all.removeAllElements();
      all = null;
    }
    return result;
  }

  public JButton getDefaultButton() {
    return getButton;
  }

  public ServerAccountModel getModel() {
    return model;
  }

  /**
   * Searches the model's current elements in order by exact user name and returns the first match,
   * or null when no loaded account has that name.
   */
  public ServerAccount getServerAccount(String userName) {
    Vector v = model.getVector();
    for (int i = 0; i < v.size(); i++) {
      ServerAccount a = (ServerAccount)v.elementAt(i);
      if (a.getUser().equals(userName)) {
        return a;
      }
    }
    return null;
  }

  /**
   * Wires the listeners and action commands and creates the model and table; the welcome field is
   * made read-only, so its text comes only from setBGroupField.
   */
  public void init() {
    // settings
    welcomeTextField.setEditable(false);
    welcomeTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_USER_TIP"));
    welcomeTextField.addKeyListener(this);
    welcomeAddButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_WELCOME_ADD_TIP"));
    welcomeAddButton.setActionCommand(WELCOME_ADD);
    welcomeAddButton.addActionListener(this);
    welcomeAddButton.addKeyListener(this);
    welcomeDeleteButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_WELCOME_DELETE_TIP"));
    welcomeDeleteButton.setActionCommand(WELCOME_DELETE);
    welcomeDeleteButton.addActionListener(this);
    welcomeDeleteButton.addKeyListener(this);
    // account get
    getTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_FIELD_TIP"));
    getTextField.addFocusListener(this);
    getTextField.addKeyListener(this);
    model = new ServerAccountModel();
    table = new SortableTable(model);
    // Selects the first row only when the newly created model already holds data.
    if (model.getSize() > 0) {
      table.setRowSelectionInterval(0, 0);
    }
    getButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_GET_TIP"));
    getButton.setActionCommand(GET_ACCOUNTS);
    getButton.addActionListener(this);
    // Lets Get act as the window's default button; getAccounts and setData switch it on and off
    // through BeeKeeper.
    getButton.setDefaultCapable(true);
    getButton.addKeyListener(this);
  }

  public void keyPressed(KeyEvent ke) {
  }

  public void keyReleased(KeyEvent ke) {
    // Releasing Enter in either text field or in the table panel starts a query; events from the
    // buttons, which also register this listener, are skipped.
    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
      if (!(ke.getSource() instanceof JButton)) {
        getAccounts();
      }
    }
  }

  public void keyTyped(KeyEvent ke) {

  }

  /**
   * A null group clears the field, which setButtonsEnabled then reads as "no welcome group", so it
   * shows the add button.
   */
  public void setBGroupField(JTextField field, DefaultBGroup bGroup) {
    if (bGroup == null) {
      field.setText("");
    } else {
      field.setText(bGroup.getDisplayString());
    }
  }

  private void setButtonsEnabled() {
    // Visibility follows the field text, not welcomeBGroup, so the two are kept in step through
    // setWelcomeBGroup; validate lays out the shared cell again.
    if (welcomeTextField.getText().trim().equals("")) {
      welcomeAddButton.setVisible(true);
      welcomeDeleteButton.setVisible(false);
    } else {
      welcomeAddButton.setVisible(false);
      welcomeDeleteButton.setVisible(true);
    }
    validate();
  }

  public void setData(Vector v) {
    // The button and default button are restored before the null check, so a failed query still
    // enables Get again; a null vector leaves the table contents as they were.
    getButton.setEnabled(true);
    BeeKeeper.get().setDefaultButton(getButton);
    if (v == null) {
      return;
    }
    model.setElements(v);
  }

  public void setWelcomeBGroup(DefaultBGroup bg) {
    // Changes only the local state and the display; nothing is sent until updateWelcomeBGroup
    // runs.
    setBGroupField(welcomeTextField, bg);
    welcomeBGroup = bg;
    setButtonsEnabled();
  }

  /**
   * Sends the welcome group as four values: class, name, id, creator. A null group is sent as null
   * data, which clears the setting. Returns true only on reply code SYSMSG_TRANOKADM; a timeout or
   * any other code shows a dialog and returns false.
   */
  public boolean updateWelcomeBGroup() {
    // The array is sized for the four group values and replaced by null when there is no group;
    // the column count 4 is passed either way.
    String data[] = new String[4];
    if (welcomeBGroup == null) {
      data = null;
    } else {
      data[0] = String.valueOf(welcomeBGroup.getGroupClass());
      data[1] = String.valueOf(welcomeBGroup.getName());
      data[2] = String.valueOf(welcomeBGroup.getGroupId());
      data[3] = String.valueOf(welcomeBGroup.getCreator());
    }
    KeeperSystemMsgSet msg = new KeeperSystemMsgSet(Definitions.SYSMSG_UPDUSERWEL);
    msg.setData(data, 4);
    MsgSet results =
        BeeKeeper.get().requestUpdate(null, msg);
    if (results == null) {
      MessageDialog.showDialog(BeeKeeper.get(),
           MessageDialog.ERROR_MESSAGE,
           MessageDialog.DEFAULT_OPTION,
           Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));
      return false;
    }
    if (results.sysID.code == Definitions.SYSMSG_TRANOKADM) {
      return true;
    } else {
      MessageDialog.showDialog(BeeKeeper.get(),
            MessageDialog.ERROR_MESSAGE,
            MessageDialog.DEFAULT_OPTION,
            Client.bundle.getString("BEEKEEPER_SAVE_ERR"));
      return false;
    }
  }
}
