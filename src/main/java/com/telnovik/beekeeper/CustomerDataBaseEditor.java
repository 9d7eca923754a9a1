/*
 * Modal dialog that fills its fields from a CustomerDataBase, or from defaults for a new one, and
 * writes them back into that object on save. edit() is the entry point: it loads the fields, shows
 * the dialog and blocks until save() or a cancel path hides it, then returns the possibly newly
 * created object. Document, item and most action events all go through setButtonsEnabled, so the
 * save button and the default button follow whether the name is blank. keyPressed records whether
 * a combo popup is open in isOpenComboBox, and keyReleased reads it so that Enter and Escape act
 * on the dialog only when no popup is open.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor dialog for a customer data base.
 */
public class CustomerDataBaseEditor extends JDialog
    implements ActionListener, DocumentListener, FocusListener, ItemListener, KeyListener, OnlineHelpTextCreator
{
  /**
   * Action commands set on the two buttons in init() and matched in actionPerformed.
   */
  private static String SAVE      = "save";
  private static String CANCEL    = "cancel";

  /**
   * Upper bound for the connection pool field, also inserted into the pool error message in
   * save().
   */
  private static int MAX_POOL     = 10;

  /** Indicates whether a combo box is 'open'. */
  private   boolean               isOpenComboBox    = false;
  private   JButton               saveButton        = new JButton(Client.bundle.getString("OK"));
  private   JButton               cancelButton      = new JButton(Client.bundle.getString("CANCEL"));
  /**
   * Object being edited: null while creating a new entry until save() creates one, and returned by
   * edit().
   */
  private   CustomerDataBase      editCustomerDataBase   = null;
  private   JCheckBox             activeCheckBox    = new JCheckBox(Client.bundle.getString("BEEKEEPER_DATABASE_ACTIVE_CHECKBOX"));
  private   JTextField            nameTextField     = new JTextField(30);
  private   JTextField            logicalNameTextField = new JTextField(30);
  /**
   * Bounded by 1 and MAX_POOL; init() switches off automatic range enforcement, so out-of-range
   * text stays as typed and save() rejects it.
   */
  private   WholeNumberField      connectionPoolField    = new WholeNumberField(1L, MAX_POOL);
  /**
   * Holds the five transaction mode labels; the selected index is the stored mode number.
   */
  private   JComboBox             transactionModeComboBox = new JComboBox();

  /**
   * Constructor.
   * @param owner Dialog which is parent of the dialog
   */
  public CustomerDataBaseEditor(Dialog owner)
  {
    super(owner);
    // Listeners, tooltips and defaults are attached first, then the components are laid out and
    // the dialog is packed.
    init();
    buildPanel();
  }

  /**
   * Constructor.
   * @param owner Frame which is parent of the dialog
   */
  public CustomerDataBaseEditor(Frame owner)
  {
    super(owner);
    init();
    buildPanel();
  }

  /** @inheritDoc */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();

    if (command.equals(SAVE))
    {
      save();
    }
    else if (command.equals(CANCEL))
    {
      // Hiding the modal dialog returns control to edit(), which returns editCustomerDataBase
      // untouched by this dialog.
      setVisible(false);
    }
    else
    {
      // Reached by the active check box, whose action command is neither SAVE nor CANCEL, so
      // toggling it refreshes the save button state.
      setButtonsEnabled();
    }
  }

  /**
   * Builds the dialog.
   */
  public void buildPanel()
  {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel panel = (JPanel) getContentPane();
   panel.setLayout(layout);
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));

    JComponent label = new JLabel(Client.bundle.getString("BEEKEEPER_DATABASE_EDIT_HEADER"));
    label.setFont(BLookAndFeel.getHeadingFont());

    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(constraints, 0, 0, 0, 0);
    // The header spans both columns on row 0; the check box sits below it on row 1.
    GuiUtils.addComponent(panel, label, layout, constraints, 0, 0, 2, 1);

    GuiUtils.setInsets(constraints, 5, 0, 0, 0);
    GuiUtils.addComponent(panel, activeCheckBox, layout, constraints, 0, 1, 2, 1);
    activeCheckBox.setSelected(true);

    label = new JLabel(Client.bundle.getString("BEEKEEPER_DATABASE_NAME_LABEL"));
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    GuiUtils.setInsets(constraints, 10, 0, 0, 0);
    // Labels go in column 0, rows 2 to 5, right-aligned; their fields go in column 1 on the same
    // rows with weightx 1 so they take the extra width.
    GuiUtils.addComponent(panel, label, layout, constraints, 0, 2, 1, 1);

    label = new JLabel(Client.bundle.getString("BEEKEEPER_DATABASE_LOGICAL_LABEL"));
    GuiUtils.setInsets(constraints, 5, 0, 0, 0);
    GuiUtils.addComponent(panel, label, layout, constraints, 0, 3, 1, 1);

    label = new JLabel(Client.bundle.getString("BEEKEEPER_DATABASE_POOL_LABEL"));
    GuiUtils.addComponent(panel, label, layout, constraints, 0, 4, 1, 1);

    label = new JLabel(Client.bundle.getString("BEEKEEPER_DATABASE_TRANS_MODE_LABEL"));
    GuiUtils.addComponent(panel, label, layout, constraints, 0, 5, 1, 1);

    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(constraints, 5, 5, 0, 0);
    GuiUtils.addComponent(panel, nameTextField, layout, constraints, 1, 2, 1, 1);
    GuiUtils.addComponent(panel, logicalNameTextField, layout, constraints, 1, 3, 1, 1);
    GuiUtils.addComponent(panel, connectionPoolField, layout, constraints, 1, 4, 1, 1);
    GuiUtils.addComponent(panel, transactionModeComboBox, layout, constraints, 1, 5, 1, 1);
    // The index of each item equals the mode number: save() stores the selected index and edit()
    // selects by the parsed mode, so mode "2" selects the third entry.
    for (int i = 0; i < 5; i++)
    {
      transactionModeComboBox.addItem(CustomerDataBase.getTransactionModeString(i));
    }

    // Action buttons.
    ButtonPanel buttonPanel = new ButtonPanel();

    Object[] buttons = { saveButton, cancelButton };

    buttonPanel.setRightButtons(buttons);
    saveButton.setDefaultCapable(true);
    constraints.weightx = 0.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.SOUTHEAST;
    GuiUtils.setInsets(constraints, 10, 0, 0, 0);
    // Row 40 keeps the buttons below all fields; weighty 1 with the SOUTHEAST anchor pushes them
    // to the bottom right across three columns.
    GuiUtils.addComponent(panel, buttonPanel, layout, constraints, 0, 40, 3, 1);

    pack();
    GuiUtils.centerOnScreen(this);
  }

  /** @inheritDoc */
  public void changedUpdate(DocumentEvent event)
  {
    setButtonsEnabled();
  }

  /**
   * Clients must use the <code>edit</code> method, instead of setVisible (..) when a
   * <code>CustomerDataBaseEditor</code> is used as a dialog.
   * If <code>null</code> as parameter <code>edit</code> leads to a new
   * <code>CustomerDataBase</code>-object.
   * When finished (Save or Cancel) the modified <code>CustomerDataBase</code>-object is
   * returned. A Save-action causes a changed <code>CustomerDataBase</code>-object.
   * A Cancel-action returns the input <code>CustomerDataBase</code>-object.
   * @param customerDataBase <code>CustomerDataBase</code>-object which will be (if OK) edited.
   * @return <code>CustomerDataBase</code>-object which has been edited.
   */
  public CustomerDataBase edit(CustomerDataBase customerDataBase)
  {
    // The wait state covers loading the fields and is cleared before the blocking setVisible call.
    BeeKeeper.get().setWait(true);

    editCustomerDataBase = customerDataBase;

    if (editCustomerDataBase == null)
    {
      setTitle(Client.bundle.getString("BEEKEEPER_DATABASE_NEW_TITLE"));
      reset();
    }
    else
    {
      setTitle(Client.bundle.getString("BEEKEEPER_DATABASE_EDIT_TITLE",
          new Object[]{editCustomerDataBase.getLogicalName()}));
      activeCheckBox.setSelected(customerDataBase.isActive());
      nameTextField.setText(customerDataBase.getName());
      logicalNameTextField.setText(customerDataBase.getLogicalName());
      // The pool value is copied as text, the same form save() writes back.
      connectionPoolField.setText(customerDataBase.getConnectionPool());

      int mode = 0;
      try
      {
        // If the stored mode does not parse as an integer, index 0 stays selected.
        mode = new Integer(customerDataBase.getTransactionMode())
        .intValue();
      }
      catch (NumberFormatException nfe)
      {}

      transactionModeComboBox.setSelectedIndex(mode);
    }
    // Filling the fields above fires document and item events that can enable save; this resets
    // it, so save becomes enabled only after the user changes something.
    getRootPane().setDefaultButton(null);
    saveButton.setEnabled(false);
    validate();
    activeCheckBox.requestFocus();

    BeeKeeper.get().setWait(false);

    // Because the dialog is modal, this call blocks until save() or a cancel path hides it.
    setVisible(true);

    // For a new entry this is still null after a cancel, or the object save() created.
    return editCustomerDataBase;
  }

  /**
   * On focus gained selects all the text in the component.
   * @param event event
   */
  public void focusGained(FocusEvent event)
  {
    Object src = event.getSource();

    if (src instanceof JTextField)
    {
      JTextField tf = (JTextField) src;

      tf.selectAll();
    }
  }

  /** @inheritDoc */
  public void focusLost(FocusEvent event)
  {}

  /**
   * Removes all listeners, releases the components and disposes the dialog.
   */
  public void free()
  {
    // pre-actions
    GuiUtils.removeAll(this);

    // remove listeners
    saveButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    nameTextField.getDocument().removeDocumentListener(this);
    logicalNameTextField.getDocument().removeDocumentListener(this);
    connectionPoolField.getDocument().removeDocumentListener(this);
    logicalNameTextField.removeFocusListener(this);
    nameTextField.removeFocusListener(this);
    connectionPoolField.removeFocusListener(this);
    activeCheckBox.removeKeyListener(this);
    logicalNameTextField.removeKeyListener(this);
    nameTextField.removeKeyListener(this);
    connectionPoolField.removeKeyListener(this);
    transactionModeComboBox.removeItemListener(this);
    transactionModeComboBox.removeKeyListener(this);
    saveButton.removeKeyListener(this);
    cancelButton.removeKeyListener(this);
    // Matches the register call in init().
    OnlineHelp.unRegister(this);

    // set all components to null ==> lost reference to components
    saveButton = null;
    cancelButton = null;
    editCustomerDataBase = null;
    activeCheckBox = null;
    nameTextField = null;
    logicalNameTextField = null;
    connectionPoolField = null;
    transactionModeComboBox = null;

    // dispose this dialog
    dispose();
    
    try { finalize(); } catch(Throwable e) { System.out.println("[lizzy][CustomerDataBaseEditor] Exception during finalize"); }
  }

  /**
   * @inheritDoc
   */
  public String getHelpText()
  {
    return Client.bundle.getString("H_BEEKEEPER_CUSTOMER_DATABASE_EDIT");
  }

  /**
   * Initialises the dialog.
   */
  public void init()
  {
    setModal(true);
    activeCheckBox.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_ACTIVE_TIP"));
    activeCheckBox.addActionListener(this);
    activeCheckBox.addKeyListener(this);
    nameTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_NAME_TIP"));
    nameTextField.getDocument().addDocumentListener(this);
    nameTextField.addFocusListener(this);
    nameTextField.addKeyListener(this);
    logicalNameTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_LOGICAL_TIP"));
    logicalNameTextField.getDocument().addDocumentListener(this);
    logicalNameTextField.addFocusListener(this);
    logicalNameTextField.addKeyListener(this);
    // With enforcement off, an out-of-range value is left as typed and reported by save() rather
    // than altered while typing.
    connectionPoolField.setAutoEnforceRange(false);
    connectionPoolField.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_POOL_TIP"));
    connectionPoolField.getDocument().addDocumentListener(this);
    connectionPoolField.addFocusListener(this);
    connectionPoolField.addKeyListener(this);
    // Default pool size of 3, the same value reset() uses.
    connectionPoolField.setText("3");
    transactionModeComboBox.setRenderer(new SimpleCellRenderer());
    transactionModeComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_TRANS_MODE_TIP"));
    transactionModeComboBox.addItemListener(this);
    transactionModeComboBox.addKeyListener(this);

    saveButton.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_SAVE_TIP"));
    saveButton.setActionCommand(SAVE);
    saveButton.addActionListener(this);
    saveButton.addKeyListener(this);
    cancelButton.setToolTipText(Client.bundle.getString("BEEKEEPER_DATABASE_CANCEL_TIP"));
    cancelButton.setActionCommand(CANCEL);
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);
    // Registers the dialog as a help text source; free() unregisters it.
    OnlineHelp.register(this);
  }

  /** @inheritDoc */
  public void insertUpdate(DocumentEvent event)
  {
    setButtonsEnabled();
  }

  /** @inheritDoc */
  public void itemStateChanged(ItemEvent e)
  {
    setButtonsEnabled();
  }

  /** @inheritDoc */
  public void keyPressed(KeyEvent event)
  {
    int keyCode = event.getKeyCode();

    if (keyCode == KeyEvent.VK_ENTER)
    {
      // To prevent default behaviour of the default button for keystrokes.
      getRootPane().setDefaultButton(null);
    }

    // If a combo-box is dropped down and the key "OK" is pressed, than don't catch this key.
    isOpenComboBox = GuiUtils.getOpenComboBox(event.getSource()) != null;
    // The flag is kept for keyReleased, which checks it for Enter and Escape.
    if (isOpenComboBox)
    {
      if (keyCode == KeyEvent.VK_ENTER)
      {
        event.consume(); // So that upper level saveButton also won't be triggered
      }
    }
  }

  /** @inheritDoc */
  public void keyReleased(KeyEvent event)
  {
    int keyCode = event.getKeyCode();
    // Ctrl+Q hides the dialog like Cancel; Ctrl+S runs save(), which keeps the dialog open if
    // validation fails.
    if (event.isControlDown())  //If Ctrl is pressed.
    {
      if (keyCode == KeyEvent.VK_Q) // If Q is pressed.
      {
        setVisible(false);
        event.consume();
      }
      if (keyCode == KeyEvent.VK_S) // If S is pressed.
      {
        save();
        return;
      }
    }
    // Enter saves only when no combo popup was open at key press; otherwise the key belongs to the
    // popup.
    if (keyCode == KeyEvent.VK_ENTER)
    {
      if (!isOpenComboBox)
      {
        save();
      }
      else
      {
        event.consume();
      }
      return;
    }
    // Escape that only closes an open combo popup does not also close the dialog.
    if (keyCode == KeyEvent.VK_ESCAPE)
    {
      if (!isOpenComboBox)
      {
        setVisible(false);
      }
      return;
    }
  }

  /** @inheritDoc */
  public void keyTyped(KeyEvent e)
  { }

  /** @inheritDoc */
  public void removeUpdate(DocumentEvent event)
  {
    setButtonsEnabled();
  }

  /**
   * Resets the components.
   */
  private void reset()
  {
    // Defaults for a new entry: active, blank names, pool 3, and transaction mode index 1.
    activeCheckBox.setSelected(true);
    nameTextField.setText("");
    logicalNameTextField.setText("");
    connectionPoolField.setText("3");
    transactionModeComboBox.setSelectedIndex(1); 
  }

  /**
   * Save the contents of the dialog.
   */
  public void save()
  {
    // The name is trimmed, so "  sales " becomes "sales"; a blank name shows an error and leaves
    // the dialog open.
    String name = nameTextField.getText().trim();

    if (name.equals(""))
    {
      MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE,
          MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_DATABASE_ENTER_DATABASE_ERR"));
      return;
    }

    // On an invalid pool value focus moves to that field before the error message is shown.
    if (!connectionPoolField.isReallyValid())
    {
      connectionPoolField.requestFocus();

      MessageDialog.showDialog(this, MessageDialog.ERROR_MESSAGE,
          MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_DATABASE_POOL_ERROR",
              new Object[]{String.valueOf(MAX_POOL)}));
      return;
    }

    // A new object is created only after validation passes, so cancelling after a failed save
    // still returns null from edit().
    if (editCustomerDataBase == null)
    {
      editCustomerDataBase = new CustomerDataBase();
    }
    
    // The logical name defaults to the name.
    String logicalName = logicalNameTextField.getText().trim();
    if (logicalName.equals(""))
    {
      // An empty logical name with name "sales" stores "sales" for both.
      logicalName = name;
    }

    editCustomerDataBase.setName(name);
    editCustomerDataBase.setLogicalName(logicalName);
    editCustomerDataBase.setActive(activeCheckBox.isSelected());
    editCustomerDataBase.setConnectionPool(connectionPoolField.getText());
    // The mode is stored as the selected index in string form, e.g. index 1 becomes "1".
    editCustomerDataBase.setTransactionMode(String.valueOf(transactionModeComboBox.getSelectedIndex()));

    // Notifies the main window's customer database model that its contents changed.
    BeeKeeper.get().customerDataBasePanel.getModel().fireContentsChanged();

    // Hiding ends the blocking setVisible in edit(), which then returns editCustomerDataBase.
    setVisible(false);
  }

  /**
   * Enables or disables the buttons of the dialog, depending on the validity of
   * the filled in name.
   */
  private void setButtonsEnabled()
  {
    // Only the name counts: blank or whitespace-only text disables save and clears the default
    // button, so Enter cannot trigger it.
    if (nameTextField.getText().trim().equals(""))
    {
      getRootPane().setDefaultButton(null);
      saveButton.setEnabled(false);
    }
    else
    {
      getRootPane().setDefaultButton(saveButton);
      saveButton.setEnabled(true);
    }
  }
}
