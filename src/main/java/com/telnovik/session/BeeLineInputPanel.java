/*
 * A single shared Swing panel for picking or typing a user account: a table of saved accounts from
 * UserAccountModel sits above user and host fields, a public checkbox and a button row. Field
 * edits, checkbox changes and row selections all lead to checkInput, which checks the masked
 * documents, enables the buttons and keeps the table selection matching the typed account, while
 * selecting a row writes that account back into the fields. Each direction detaches the other's
 * listener (selection or document listeners) while it changes the other, so the two never feed
 * each other. setMode picks manager buttons (connect, remove, close) or a selector mode with a
 * confirm button, and Enter, double-click and the buttons pass the trimmed user and host to
 * BeeLine.get().
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.mask.ServerNameDocument;
import com.telnovik.gui.mask.UserNameDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BeeLineInputPanel
       extends JPanel
       implements
      ActionListener,
      ChangeListener,
      DocumentListener,
      FocusListener,
      KeyListener,
      ListSelectionListener,
      UserAccountModelListener {
   /**
    * Created on the first get() call and returned on every later one; the constructor is private.
    */
   private static BeeLineInputPanel beeLineInputPanel = null;
   /**
    * Action command bound to Enter on the table and on both text fields.
    */
   private static String TABLE_ENTER = "enter";

   // Models
   UserAccountModel userAccountModel;

   // GUI Data
   private SortableTable userAccountTable = null;
   /**
    * Saved account whose id matches the fields, set by checkInput when the typed id is found in
    * the table and reset to null when a previous match no longer matches.
    */
   private UserAccount selectedUserAccount = null;
   private JTextField userField = new JTextField(20);
   private JTextField beeHiveField = new JTextField(20);
   /**
    * When selected, stateChanged disables and clears the user field, and checkInput then accepts
    * an empty user with only the host.
    */
   private JCheckBox publicCheckBox =
         new JCheckBox(Client.bundle.getString("BEELINE_PUBLIC_BUTTON"));
   private ButtonPanel buttonPanel = null;
   private JLabel headerLabel = new JLabel("");

   // Buttons
   private JButton connectButton;
   private JButton removeButton;
   private JButton closeButton;
   /**
    * Its text and tip are set by setMode from the AccountSelector.
    */
   private JButton confirmButton;

   /**
    * init must run before buildPanel, because buildPanel places userAccountTable and reads its row
    * height, and init creates the table and sets that height.
    */
   private BeeLineInputPanel(UserAccountModel userAccountModel) {

      this.userAccountModel = userAccountModel;
      init();
      buildPanel();
   }



   /**
    * Dispatches by source identity; the Enter bindings arrive here with the TABLE_ENTER command.
    */
   public void actionPerformed(ActionEvent ev) {
      Object source = ev.getSource();
      if (source == removeButton) {
         removeAction();
      }

      else if (source == closeButton) {
         BeeLine.get().close();
      }

      else if (source == connectButton) {
         connectAction();
      }

      else if (source == confirmButton) {
         confirmAction();
      }

      else if (ev.getActionCommand().equals(TABLE_ENTER)) {
      }
   }


   /**
    * Grid rows: header at row 0 across three columns, table at row 10, user label, field and
    * public checkbox at row 11, host label and a two-column host field at row 12, and buttons at
    * row 13; GridBagLayout orders rows by value, so the gaps between the numbers leave no empty
    * space.
    */
   private void buildPanel() {
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      setLayout(gridbag);

      // Header
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTH;
      GuiUtils.setInsets(c, 5, 5, 0, 5);
      GuiUtils.addComponent(this, headerLabel, gridbag, c, 0, 0, 3, 1);

      // Table
      c.weightx = 100.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.NORTH;
      GuiUtils.setInsets(c, 5, 5, 5, 5);
      JComponent jc = GuiUtils.addTable(this, userAccountTable,
            gridbag, c, 0, 10, 3, 1);

      // clip the table size
      Dimension dim = jc.getPreferredSize();
      // Shows six rows; with the row height of 30 from init the table asks for 180 pixels, and its
      // preferred width is kept.
      dim.height = 6 * userAccountTable.getRowHeight();
      jc.setPreferredSize(dim);

      c.weightx = 0.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      GuiUtils.setInsets(c, 5, 5, 0, 5);

      // User
      GuiUtils.addComponent(this,
            new JLabel(Client.bundle.getString("BEELINE_USER_LABEL")), gridbag, c,
            0, 11, 1, 1);

      // Host
      GuiUtils.addComponent(this,
            new JLabel(Client.bundle.getString("BEELINE_BEEHIVE_LABEL")), gridbag, c,
            0, 12, 1, 1);
      // Public checkbox
      GuiUtils.addComponent(this, publicCheckBox, gridbag, c, 2, 11, 1, 1);

      // Only the two text fields stretch across the width; the labels and the checkbox keep their
      // preferred size.
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      // User
      GuiUtils.addComponent(this, userField, gridbag, c, 1, 11, 1, 1);
      // Host
      GuiUtils.addComponent(this, beeHiveField, gridbag, c, 1, 12, 2, 1);

      // Buttons
      buttonPanel = new ButtonPanel();
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.EAST;
      GuiUtils.setInsets(c, 10, 5, 5, 5);

      GuiUtils.addComponent(this, buttonPanel, gridbag, c, 0, 13, 3, 1);

      validate();

   }


   /**
    * For plain text documents this fires only on attribute changes, so text edits come through
    * insertUpdate and removeUpdate.
    */
   public void changedUpdate(DocumentEvent ev) {

   }


   /**
    *  Validates the user and host fields and updates the buttons and the
    *  table selection accordingly.
    */
   private void checkInput() {

      // check for null account id
      String user = userField.getText().trim();
      // The id is built before validation, and either invalid field later blanks it to "", so the
      // test below disables every button.
      String account = UserAccount.createAccountId(user,
            beeHiveField.getText().trim());

      if (!((ServerNameDocument) beeHiveField.getDocument()).isReallyValid()) {
         beeHiveField.setForeground(Color.red);
         account = "";
      }
      else {
         beeHiveField.setForeground(Color.black);
      }

      // An empty user with public unchecked cannot name an account, so the selection is cleared
      // and every button is disabled. The selection listener is detached around clearSelection so
      // valueChanged does not overwrite the fields while typing goes on.
      if (user.equals("")) {
         if (!publicCheckBox.isSelected()) {
            // reset selection
            userAccountTable.getSelectionModel().removeListSelectionListener(this);
            userAccountTable.clearSelection();
            connectButton.setEnabled(false);
            removeButton.setEnabled(false);
            confirmButton.setEnabled(false);
            userAccountTable.getSelectionModel().addListSelectionListener(this);
            return;
         }
      }
      else {
         if (!((UserNameDocument) userField.getDocument()).isReallyValid()) {
            userField.setForeground(Color.red);
            account = "";
         }
         else {
            userField.setForeground(Color.black);
         }
      }

      // manage button behavior
      if (account.equals("")) {
         connectButton.setEnabled(false);
         removeButton.setEnabled(false);
         confirmButton.setEnabled(false);
         return;
      }
      else {
         connectButton.setEnabled(account != null);
         confirmButton.setEnabled(account != null);
      }

      // Remove starts disabled and is enabled below only for a saved account that is not
      // connected.
      removeButton.setEnabled(false);

      // verify table selection state
      userAccountTable.getSelectionModel().removeListSelectionListener(this);
      // check if already exists.
      int index = getIndex(account);
      // The selection listener was detached just above, so the selection changes here do not reach
      // valueChanged. For example, if the typed user and host form the id of the third row, index
      // is 2: that row is selected and the button label depends on whether Manager reports the id
      // as connected.
      if (index < 0) {
         if (selectedUserAccount != null) {
            // reset selection
            userAccountTable.clearSelection();
            selectedUserAccount = null;
            // update the button
            connectButton.setText(Client.bundle.getString("BEELINE_CONNECT_BUTTON"));
            connectButton.setToolTipText(Client.bundle.getString("BEELINE_CONNECT_TIP"));
         }
      }
      else {
         // account exists
         if (!userAccountTable.isRowSelected(index)) {
            userAccountTable.setRowSelectionInterval(index, index);
         }
         selectedUserAccount = (UserAccount) userAccountModel.getDisplayObjectAt(index);
         // A connected account shows Disconnect and leaves Remove disabled, which matches
         // removeAction refusing to remove connected accounts.
         if (Manager.getInstance().isConnected(account)) {
            // connected
            connectButton.setText(Client.bundle.getString("BEELINE_DISCONNECT_BUTTON"));
            connectButton.setToolTipText(Client.bundle.getString("BEELINE_DISCONNECT_TIP"));
         }
         else {
            // existing, not currently connected
            connectButton.setText(Client.bundle.getString("BEELINE_CONNECT_BUTTON"));
            connectButton.setToolTipText(Client.bundle.getString("BEELINE_CONNECT_TIP"));
            removeButton.setEnabled(true);
         }
      }

      // Reattaches the listener detached before getIndex; the early returns above come before that
      // detach, and the empty-user branch reattaches its own.
      userAccountTable.getSelectionModel().addListSelectionListener(this);
   }


   /**
    * Moves focus to the table.
    */
   public void close() {
      userAccountTable.requestFocus();
   }


   /**
    * Acts only while the button is enabled, so Enter or a double-click on invalid input only
    * beeps. The controller gets the trimmed field text, not selectedUserAccount.
    */
   final void confirmAction() {
      if (confirmButton.isEnabled()) {
         String user = userField.getText().trim();
         String host = beeHiveField.getText().trim();

         BeeLine beeHiveController = BeeLine.get();
         if (beeHiveController != null) {
            beeHiveController.confirmAction(user, host);
            beeHiveController = null;
         }
      }
      else {
         Toolkit.getDefaultToolkit().beep();
      }
   }


   /**
    * Same guard as confirmAction: an enabled button means checkInput accepted the fields;
    * otherwise it beeps.
    */
   final void connectAction() {
      // check for a valid state
      if (connectButton.isEnabled()) {
         String user = userField.getText().trim();
         String host = beeHiveField.getText().trim();

         BeeLine beeHiveController = BeeLine.get();

         if (beeHiveController != null) {
            beeHiveController.connectAction(user, host);
            beeHiveController = null;
         }
      }
      else {
         Toolkit.getDefaultToolkit().beep();
      }
   }


   /**
    *  connections changed
    */
   public void connectionsChanged() {
      // checkInput runs first to switch the connect button between Connect and Disconnect for the
      // new state, then the rows are refreshed and the selected row is scrolled into view.
      checkInput();
      userAccountModel.fireContentsChanged();
      // ensure selection visible
      int row = userAccountTable.getSelectedRow();
      if (row >= 0) {
         userAccountTable.scrollRectToVisible(
               userAccountTable.getCellRect(row, 0, false));
      }
      validate();
   }


   /**
    * Selecting all text on focus lets typing replace a field's whole value.
    */
   public void focusGained(FocusEvent e) {
      Object source = e.getSource();
      if (source instanceof JTextField) {
         ((JTextField) source).selectAll();
      }
   }


   public void focusLost(FocusEvent ev) {

   }


   /**
    * Builds the panel with a new UserAccountModel(0) on the first call and returns that same panel
    * afterwards.
    */
   public static BeeLineInputPanel get() {
      if (beeLineInputPanel == null) {
         beeLineInputPanel = new BeeLineInputPanel(new UserAccountModel(0));
      }
      return beeLineInputPanel;
   }


   public String getHost() {
      return beeHiveField.getText().trim();
   }


   /**
    * Linear scan comparing account ids against each display row. It returns the first matching row
    * index, or -1 for a null id or no match; with rows whose ids are A, B and C, looking up B
    * gives 1.
    */
   private int getIndex(String accountId) {
      if (accountId == null) {
         return -1;
      }

      int size = userAccountModel.getSize();
      for (int i = 0; i < size; i++) {
         UserAccount account = (UserAccount)
               userAccountModel.getDisplayObjectAt(i);

         if (account.getAccountId().equals(accountId)) {
            return i;
         }
      }
      return -1;
   }


   public String getUser() {
      return userField.getText().trim();
   }


   /**
    * Builds the buttons, fields and table and wires this panel as the listener for each of them;
    * UserAccountList.init() runs before any of that.
    */
   private void init() {

      UserAccountList.init();

      // buttons
      connectButton =
            new JButton(Client.bundle.getString("BEELINE_CONNECT_BUTTON"));
      connectButton.setToolTipText(Client.bundle.getString("BEELINE_CONNECT_TIP"));
      connectButton.addActionListener(this);
      connectButton.setEnabled(false);
      connectButton.setDefaultCapable(true);

      removeButton =
            new JButton(Client.bundle.getString("BEELINE_REMOVE_BUTTON"));
      removeButton.setToolTipText(Client.bundle.getString("BEELINE_REMOVE_TIP"));
      removeButton.addActionListener(this);
      removeButton.setEnabled(false);

      closeButton = new JButton(Client.bundle.getString("CLOSE"));
      closeButton.addActionListener(this);
      closeButton.setToolTipText(Client.bundle.getString("BEELINE_CLOSE_TIP"));

      // assigned based upon mode
      confirmButton = new JButton();
      confirmButton.addActionListener(this);
      confirmButton.setDefaultCapable(true);
      confirmButton.setEnabled(false);


      // GUI fields
      publicCheckBox.setToolTipText(Client.bundle.getString("BEELINE_PUBLIC_TIP"));
      publicCheckBox.addChangeListener(this);

      userField.setToolTipText(Client.bundle.getString("BEELINE_USER_TIP"));
      // setDocument replaces the document, so the listener goes on after it; one added to the old
      // document would never fire. checkInput relies on these documents being a UserNameDocument
      // and a ServerNameDocument.
      userField.setDocument(new UserNameDocument());
      userField.getDocument().addDocumentListener(this);
      userField.addFocusListener(this);
      userField.addKeyListener(this);

      beeHiveField.setToolTipText(Client.bundle.getString("BEELINE_BEEHIVE_TIP"));
      beeHiveField.setDocument(new ServerNameDocument());
      beeHiveField.getDocument().addDocumentListener(this);
      beeHiveField.addFocusListener(this);
      beeHiveField.addKeyListener(this);

      // Table of User Accounts
      userAccountModel.addUserAccountModelListener(this);

      userAccountTable = new SortableTable(userAccountModel) {

         /**
          *  Gets the tooltip of the user account under the mouse, an empty
          *  string otherwise
          */
         public String getToolTipText(MouseEvent ev) {
            // A null or non-UserAccount object at the pointed row yields an empty tooltip.
            int row = rowAtPoint(ev.getPoint());
            Object object = userAccountModel.getDisplayObjectAt(row);
            if (object != null && object instanceof UserAccount) {
               return ((UserAccount) object).getToolTipText();
            }
            return "";
         }


         // After the columns are sized, every ancestor container is revalidated up to the top,
         // then the table itself, so the surrounding layout picks up the new widths.
         public void sizeColumns() {
            super.sizeColumns();
            // ensure the panel is valid
            for (Container current = getParent();
                  current != null;
                  current = current.getParent()) {
               current.validate();
            }
            validate();
            repaint();
         }
      };

      // With single selection, getSelectedRow is the only selected row, which valueChanged and
      // removeAction rely on.
      userAccountTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      userAccountTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      userAccountTable.getSelectionModel().addListSelectionListener(this);

      // The renderer is registered for Object, so it covers every column without a more specific
      // renderer.
      userAccountTable.setDefaultRenderer(
            Object.class,
            new DisplayTableCellRenderer());


      userAccountTable.addKeyListener(this);
      userAccountTable.addMouseListener(
            new MouseAdapter() {
         public void mouseClicked(MouseEvent ev) {
            // Uses the same mode test as Enter: a null BeeLine.accountSelector means manager mode,
            // so the click connects; otherwise it confirms.
            if (ev.getClickCount() == 2) {
               if (BeeLine.accountSelector == null) {
                  connectAction();
               }
               else {
                  confirmAction();
               }
            }
         }
      });

      // Enter on the focused table, User field or Beehive field is bound to TABLE_ENTER, which
      // actionPerformed ignores; keyReleased still handles Enter on each of them.
      userAccountTable.registerKeyboardAction(this,
            TABLE_ENTER, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
            JComponent.WHEN_FOCUSED);
      userField.registerKeyboardAction(this,
            TABLE_ENTER, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
            JComponent.WHEN_FOCUSED);
      beeHiveField.registerKeyboardAction(this,
            TABLE_ENTER, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
            JComponent.WHEN_FOCUSED);

      // Focus goes user, host, public checkbox; setMode continues the chain to the connect or
      // confirm button.
      userField.setNextFocusableComponent(beeHiveField);
      beeHiveField.setNextFocusableComponent(publicCheckBox);

      GuiUtils.sizeTableColumns(userAccountTable);
      // Set after the columns are sized; buildPanel's six-row height uses this value.
      userAccountTable.setRowHeight(30);

      validate();
   }


   /**
    * Every inserted or removed character re-runs checkInput.
    */
   public void insertUpdate(DocumentEvent ev) {
      checkInput();
   }


   public void keyPressed(KeyEvent ev) {

   }


   /**
    * Enter is routed by mode as for a double-click. Delete removes the selected account only when
    * it comes from the table, since in the text fields it deletes text.
    */
   public void keyReleased(KeyEvent ev) {
      int id = ev.getKeyCode();

      if (id == KeyEvent.VK_ENTER) {
         if (BeeLine.accountSelector == null) {
            connectAction();
         }
         else {
            confirmAction();
         }
      }
      else if (id == KeyEvent.VK_DELETE) {
         Object source = ev.getSource();
         if (source == userField) {
            // ignore these
         }
         else if (source == beeHiveField) {
            // ignore these
         }
         else {
            removeAction();
         }
      }
   }


   public void keyTyped(KeyEvent ev) {

   }


   /**
    * Every exit path pairs BeeLine setWait(true) with setWait(false).
    */
   private void removeAction() {

      BeeLine.get().setWait(true);
      int row = userAccountTable.getSelectedRow();
      // Nothing selected: beep and stop.
      if (row < 0) {
         Toolkit.getDefaultToolkit().beep();
         BeeLine.get().setWait(false);
         return;
      }

      // reset focus
      userAccountTable.requestFocus();

      // delete entry
      UserAccount userAccount =
            (UserAccount) userAccountModel.getDisplayObjectAt(row);

      String user = userAccount.getUser();
      String host = userAccount.getHost();

      Object[] stringArgs = {
         UserAccount.getDisplayString(user, host)};

      // can't remove connected users
      if (userAccount.isConnected()) {
         // A connected account is not removed; the user only sees an error dialog.
         MessageDialog.showDialog(BeeLine.get(),
               MessageDialog.ERROR_MESSAGE,
               MessageDialog.DEFAULT_OPTION,
               Client.bundle.getString("ACCOUNT_REMOVE_CONNECTED_ERR", stringArgs));
      }
      else {
         // confirm removal
         if (MessageDialog.showDialog(BeeLine.get(),
               MessageDialog.QUESTION_MESSAGE,
               MessageDialog.DEFAULT_OPTION,
               Client.bundle.getString("ACCOUNT_CONFIRM_REMOVE_M", stringArgs))
               == 0) {
            // A dialog result of 0 counts as confirmation.
            UserAccountList.removeUserAccount(userAccount);
            userAccountModel.fireContentsChanged();
            // Keeps the selection at the same index, clamped to the new last row: removing row 4
            // of five rows leaves four, so row 3 is selected. When the list becomes empty the row
            // is -1 and both fields are cleared, which re-runs checkInput through the document
            // listeners.
            if (row >= userAccountModel.getSize()) {
               row = (userAccountModel.getSize() - 1);
            }

            if (row >= 0) {
               userAccountTable.setRowSelectionInterval(row, row);
            }
            else {
               userField.setText("");
               beeHiveField.setText("");
            }
         }
      }
      BeeLine.get().setWait(false);
   }


   public void removeUpdate(DocumentEvent ev) {
      checkInput();
   }


   /**
    * A null selector means manager mode. getRootPane() is used without a check, so the panel must
    * already be inside a root pane.
    */
   public void setMode(AccountSelector accountSelector) {
      if (accountSelector == null) {
         // manager mode
         headerLabel.setVisible(false);
         buttonPanel.setRightButtons(
               new Object[]{connectButton, "space",
               removeButton, "space", closeButton});
         this.getRootPane().setDefaultButton(connectButton);
         // set next focus
         publicCheckBox.setNextFocusableComponent(connectButton);
      }
      else {
         headerLabel.setText(accountSelector.getHeader());
         headerLabel.setVisible(true);
         confirmButton.setText(accountSelector.getButtonText());
         confirmButton.setToolTipText(accountSelector.getButtonTip());
         buttonPanel.setRightButtons(
               new Object[]{confirmButton, closeButton});
         this.getRootPane().setDefaultButton(confirmButton);
         // set next focus
         publicCheckBox.setNextFocusableComponent(confirmButton);
      }
   }


   /**
    * The button model also sends change events for press and rollover, so this works from
    * isSelected() every time rather than toggling.
    */
   public void stateChanged(ChangeEvent ev) {
      // check if public selected
      userField.setEnabled(!publicCheckBox.isSelected());
      if (publicCheckBox.isSelected()) {
         // The user field is cleared with the listener detached, so checkInput runs once below
         // rather than on the removal.
         userField.getDocument().removeDocumentListener(this);
         userField.setText("");
         userField.getDocument().addDocumentListener(this);
      }
      checkInput();
   }


   /**
    * Copies the selected account into the fields with both document listeners detached, so the
    * setText calls do not trigger checkInput and change the selection being handled. With no
    * selection both fields become empty.
    */
   public void valueChanged(ListSelectionEvent ev) {
      userField.getDocument().removeDocumentListener(this);
      beeHiveField.getDocument().removeDocumentListener(this);

      String user = "";
      String host = "";
      int row = userAccountTable.getSelectedRow();
      if (row >= 0) {
         UserAccount userAccount =
               (UserAccount) userAccountModel.getDisplayObjectAt(row);
         if (userAccount != null) {
            user = userAccount.getUser();
            host = userAccount.getHost();
         }
      }
      userField.setText(user);
      beeHiveField.setText(host);
      // An account with no user is a public one. When the box changes, stateChanged runs
      // checkInput once against the new text; when it stays, checkInput runs here.
      if (publicCheckBox.isSelected() == user.equals("")) {
         checkInput();
      }
      // setSelected fires stateChanged only when the value actually changes, which is the case the
      // check above leaves to it.
      publicCheckBox.setSelected(user.equals(""));

      userField.getDocument().addDocumentListener(this);
      beeHiveField.getDocument().addDocumentListener(this);
   }
}
