package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;

/**
 * Panel with customer data base information
 */
public class CustomerDataBasePanel extends JPanel implements ActionListener, KeyListener
{
  /**
   * Save is refused only when more than this many are active; 20 active is allowed, 21 is not.
   */
  private static int                  MAX_ACTIVE         = 20;

  // ===================== Instance Members =============================================

  // Database panel. Is an aggregate, but also a component that can be used
  private SortableTable            table             = null;
  private EditableTablePanel       tablePanel        = null;
  private CustomerDataBaseModel    model             = null;

  // Action buttons.
  JButton                         saveButton        = new JButton(Client.bundle.getString("SAVE"));
  JButton                         cancelButton      = new JButton(Client.bundle
      .getString("CANCEL"));
  // A dialog to edit one data base who can be used
  private CustomerDataBaseEditor       customerDataBaseEditor = null;

  /**
   * Constructor.
   */
  public CustomerDataBasePanel()
  {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);
    setBorder(new EmptyBorder(5, 5, 5, 5));

    model = new CustomerDataBaseModel();
    table = new SortableTable(model);

    // The label with the header.
    JComponent label = new JLabel(Client.bundle.getString("BEEKEEPER_DATABASE_HEADER"));
    label.setFont(BLookAndFeel.getHeadingFont());

    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(constraints, 5, 0, 0, 0);
    GuiUtils.addComponent(this, label, layout, constraints, 0, 0, 1, 1);

    // The table.
    // Passing the table and using the abstract method getNewEntry()
    // guarantees the panel will use the owner's method to create a new
    // customer data base object.
    tablePanel = new EditableTablePanel(table)
      {
        /** @inheritDoc */
        public void edit(Object object)
        {
          // Edits go through the shared modal editor and change the object in place.
          editCustomerDataBase((CustomerDataBase) object);
        }
        /** @inheritDoc */
        public Object getNewEntry()
        {
          // Returns null when the user cancels a new entry.
          return editCustomerDataBase(null);
        }
        /**
         * Marks the data as modified by enabling the save and cancel buttons.
         */ 
        public void tableChanged(TableModelEvent event)
        {
          // The save button's enabled state is the dirty flag read by needsSave().
          saveButton.setEnabled(true);
          cancelButton.setEnabled(true);
          BeeKeeper.get().setDefaultButton(saveButton);
        }
      };
    tablePanel.addKeyListener(this);
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(constraints, 5, 0, 0, 0);
    // The row numbers only need to keep the header above the table and the table above the
    // buttons.
    GuiUtils.addComponent(this, tablePanel, layout, constraints, 0, 10, 1, 1);

    Dimension pref = tablePanel.getPreferredSize();
    // Keeps the preferred width but fixes the table's preferred height at 200 pixels.
    pref.height = 200;
    tablePanel.setPreferredSize(pref);

    // Action buttons.
    ButtonPanel buttonPanel = new ButtonPanel();
    Object[] buttons =
    { saveButton, cancelButton };
    buttonPanel.setRightButtons(buttons);
    saveButton.addKeyListener(this);
    cancelButton.addKeyListener(this);
    saveButton.setDefaultCapable(true);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    GuiUtils.setInsets(constraints, 10, 0, 0, 0);
    GuiUtils.addComponent(this, buttonPanel, layout, constraints, 0, 20, 1, 1);

    saveButton.setToolTipText(Client.bundle.getString("SAVE_TIP"));
    saveButton.addActionListener(this);
    cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
    cancelButton.addActionListener(this);

    setPreferredSize(new Dimension(600, 300));
    GuiUtils.sizeTableColumns(table);
    table.setRowHeight(20);

    validate();
  }

  /**
   * @inheritDoc
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();

    if (source == saveButton)
    {
      save();
    }
    else if (source == cancelButton)
    {
      cancel();
    }
  }

  /** Cancels modifications. */
  public void cancel()
  {
    // Local edits are discarded by reloading the list; setData() disables the buttons when new
    // data arrives.
    BeeKeeper.get().requestCustomerDataBaseList();  // restore the data from server
  }

  /**
   * The owner (mostly the main window of the Keeper) requests for enter the
   * details.
   * The databse to be edited is passed as argument.
   * @param customerDataBase <code>CustomerDataBase</code> to be edited. A <code>null</code>-value means that a
   * new data base will be created.
   * @return <code>CustomerDataBase</code> with changed data when finished.
   */
  public CustomerDataBase editCustomerDataBase(CustomerDataBase customerDataBase)
  {
    // One editor is created on first use and reused for all later edits until free().
    if (customerDataBaseEditor == null)
    {
      BeeKeeper.get().setWait(true);
      customerDataBaseEditor = new CustomerDataBaseEditor(BeeKeeper.get());
      BeeKeeper.get().setWait(false);
    }

    return customerDataBaseEditor.edit(customerDataBase);
  }

  /**
   * Removes the listeners and releases the components.
   */
  public void free()
  {
    // After free() the buttons and model are null, so needsSave(), save() and setData() must not
    // be called again.
    GuiUtils.removeAll(this);

    saveButton.removeActionListener(this);
    cancelButton.removeActionListener(this);

    // set all components to null ==> lost reference to components
    saveButton = null;
    cancelButton = null;

    if (model != null)
    {
      model.free();
      model = null;
    }

    if (table != null)
    {
      table.free();
      table = null;
    }

    if (tablePanel != null)
    {
      tablePanel.free();
      tablePanel = null;
    }

    if (customerDataBaseEditor != null)
    {
      customerDataBaseEditor.free();
      customerDataBaseEditor = null;
    }
  }

  /**
   * Returns the saveButton so that it can be registered as default button.
   * @return saveButton
   */
  public JButton getDefaultButton()
  {
    return saveButton;
  }

  /**
   * Returns the model.
   * @return model
   */
  public CustomerDataBaseModel getModel()
  {
    return model;
  }

  /**
   * Pressing the enter will remove the default button.
   * @inheritDoc
   */
  public void keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_ENTER)
    {
      // Clearing the default button keeps the frame from firing Save on the key press; keyReleased
      // handles Enter.
      BeeKeeper.get().setDefaultButton(null);
    }
  }
  
  /** @inheritDoc */
  public void keyReleased(KeyEvent event)
  {
    int keyCode = event.getKeyCode();
    if (event.isControlDown()) // If Ctrl is pressed.
    {
      if (keyCode == KeyEvent.VK_S) // If S is pressed.
      {
        save();
        return;
      }
    }
    // Enter saves; save() returns at once when nothing has changed.
    if (keyCode == KeyEvent.VK_ENTER)
    {
      save();
      return;
    }
    if (keyCode == KeyEvent.VK_ESCAPE)
    {
      cancel();
      return;
    }
  }

  /** @inheritDoc */
  public void keyTyped(KeyEvent e)
  { }

  /**
   * Returns whether the panel has changes to be saved.
   * This is determined by enabling of the save button.
   * @return true if there are unsaved changes
   */
  public boolean needsSave()
  {
    // Disabled means no unsaved changes; tableChanged enables the button, and a successful save or
    // setData disables it.
    if (saveButton.isEnabled())
    {
      return true;
    }
    return false;
  }

  /** Saves modifications. */
  public void save()
  {
    if (needsSave() == false)
    {
      return;
    }

    // The count comes from the local model, including unsaved edits.
    int active = model.getActiveCount();
    if (active > MAX_ACTIVE)
    {
      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
          MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_DATABASE_MAX_ACTIVE_ERR",
              new Object[]{String.valueOf(MAX_ACTIVE), String.valueOf(active)}));
      return;
    }

    // The whole list is sent, not only the changed entries.
    KeeperSystemMsgSet msgSet = CustomerDataBase.createUpdateMsg(model.getVector());
    MsgSet updateReply = BeeKeeper.get().requestUpdate(null, msgSet);

    // A null reply is reported as a timeout; the buttons stay enabled so the save can be retried.
    if (updateReply == null)
    {
      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
          MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));
      return;
    }
    // Only this reply code clears the pending-changes state; any other code keeps the changes
    // pending.
    if (updateReply.sysID.code == Definitions.SYSMSG_TRANOKADM)
    {
      saveButton.setEnabled(false);
      BeeKeeper.get().setDefaultButton(null);
      cancelButton.setEnabled(false);
    }
    else
    {
      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
          MessageDialog.DEFAULT_OPTION, Client.bundle.getString("BEEKEEPER_DATABASE_UPDATE_ERR"));
    }
  }

  /**
   * Sets the data in the model.
   * @param vector Vector with data.
   */
  public void setData(Vector vector)
  {
    // Data from the server replaces the list and counts as unchanged.
    model.setElements(vector);
    
    saveButton.setEnabled(false);
    cancelButton.setEnabled(false);
    
    BeeKeeper.get().setDefaultButton(null);
  }
}
