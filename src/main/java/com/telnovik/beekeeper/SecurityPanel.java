package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.FontUIResource;

/**
 * Handles Security Preferences of Server
 */
public class SecurityPanel extends JPanel
                                implements ActionListener, ItemListener, KeyListener
{
  private boolean isOpenComboBox = false; // used to ignore Enter and Escape while a combo box list is open
  private static String SAVE = "save";
  private static String CANCEL = "cancel";

  private JRadioButton allowRadioButton = new JRadioButton(Client.bundle.getString("BEEKEEPER_SECURITY_ALLOW_RADIOBUTTON")); // items that are not excluded
  private JRadioButton denyRadioButton = new JRadioButton(Client.bundle.getString("BEEKEEPER_SECURITY_DENY_RADIOBUTTON")); // these are the excluded items
  EditableTablePanel exceptionsTablePanel = null; // this handles the exceptions table
  private BlockedIpAddressTable exceptionsTable = new BlockedIpAddressTable();

  private JButton saveButton = new JButton(Client.bundle.getString("SAVE"));
  private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));

  private JComboBox encryptionComboBox = new JComboBox();

  private SecurityData editSecurityData = null;  // last data set, restored on cancel

  public SecurityPanel()
  {
    super();
    // init must run first: it fills the combo box before the panel is built, and it starts Save
    // and Cancel disabled.
    init();
    buildPanel();
  }

//implements ActionListener interface.
//Executes saving or canceling operations when appropriate buttons
//are pressed.
  public void actionPerformed(ActionEvent e)
  {
    String action = e.getActionCommand();
    
    if (action.equals(SAVE))
    {
      save();
    }
    else if (action.equals(CANCEL))
    {
      // Cancel re-applies the last data given to setData. If that was null, reset() shows the
      // defaults. The buttons end disabled either way.
      setData(editSecurityData);
    }
    else
    {
      // The radio buttons have no action command set, so their clicks arrive here under their
      // label text and mark the panel as edited.
      if (!saveButton.isEnabled())
      {
        setButtonsEnabled(true);
      }
    }
  }

  public void buildPanel()
  {
   	GridBagLayout gridbag = new GridBagLayout();
  	GridBagConstraints c = new GridBagConstraints();
    JLabel lbl;
    ButtonPanel buttonPanel;
    FontUIResource font;

    setLayout(gridbag);
		setBorder(new EmptyBorder(5, 5, 5, 5));
  	
    // Encryption heading and combo box
    lbl = new JLabel(Client.bundle.getString("BEEKEEPER_SECURITY_ENCRYPTION_HEADER"));
    font = BLookAndFeel.getHeadingFont();
    lbl.setFont(font);
    c.weightx=0;
    c.weighty=0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(c, 0, 0, 0, 0);
    GuiUtils.addComponent(this, lbl, gridbag, c, 0, 0, 1, 1);

    // TODO left align contents
    // TODO consume arrow keys to prevent scrolling when list is closed
    c.weightx=0;
    c.weighty=0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
	  GuiUtils.setInsets(c, 5, 0, 0, 0);
	  GuiUtils.addComponent(this, encryptionComboBox, gridbag, c, 0, 10, 1, 1);
  	
  	// Excluded heading
    lbl = new JLabel(Client.bundle.getString("BEEKEEPER_SECURITY_BLOCKED_HEADER"));
    lbl.setFont(font);
    c.weightx=0;
    c.weighty=0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(c, 10, 0, 0, 0);
    GuiUtils.addComponent(this, lbl, gridbag, c, 0, 20, 1, 1);
  	
    // Radio Buttons for to Deny or Allow IP addresses
    c.weightx=0;
    c.weighty=0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(c, 0, 0, 0, 0);
    GuiUtils.addComponent(this, allowRadioButton, gridbag, c, 0, 22, 1, 1);
    GuiUtils.addComponent(this, denyRadioButton, gridbag, c, 0, 23, 1, 1);
  	
    // List of blocked IP addresses, beneath the Deny radio button
    c.weightx=1;
    c.weighty=1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(c, 5, 0, 0, 0);

    // Create TablePanel that contains the table, rather than directly constructing a table
    exceptionsTablePanel = new EditableTablePanel(exceptionsTable)
    {
      public Object getNewEntry()
      {
        return new IpAddressItem();
      }
      
      public void tableChanged(TableModelEvent e)
      {
        super.tableChanged(e);
        // Enable the buttons of this panel
        SecurityPanel.this.setButtonsEnabled(true);
      }
    };

    // Key events inside the exceptions table reach keyReleased, so Enter, Escape and Ctrl+S work
    // there too.
    exceptionsTablePanel.addKeyListener(this);

    exceptionsTablePanel.setInsertMode(true);
    exceptionsTablePanel.setEnabled(false);
    GuiUtils.addComponent(this, exceptionsTablePanel, gridbag, c, 0, 25, 2, 2);
    Dimension dim = exceptionsTablePanel.getPreferredSize();

    dim.height = lbl.getPreferredSize().height * 100;
    exceptionsTablePanel.setPreferredSize(dim);
    exceptionsTablePanel.validate();
  	
    // Save and Cancel buttons at bottom
    buttonPanel = new ButtonPanel();
    buttonPanel.setRightButtons(new Object[] {saveButton, cancelButton});
    // Lets setButtonsEnabled make Save the window's default button.
    saveButton.setDefaultCapable(true);
    c.weightx=0;
    c.weighty=0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    GuiUtils.setInsets(c, 10, 0, 0, 0);
    GuiUtils.addComponent(this, buttonPanel, gridbag, c, 0, 40, 3, 1);
  }
  
  /**
   * Frees from memory the objects that need some kind of purging (de-registering listeners)
   * before they are dereferenced.
   */
  public void free()
  {
    // free() works only once: it nulls the buttons and combo box it dereferences below, so a
    // second call would throw.
    removeAll(); // to get rid of table
    removeNotify(); // to get rid of EditableTable

    allowRadioButton.removeActionListener(this);
    allowRadioButton.removeKeyListener(this);
    denyRadioButton.removeActionListener(this);
    denyRadioButton.removeKeyListener(this);

    // Free Combo Box components
    encryptionComboBox.removeAllItems();
    encryptionComboBox.removeItemListener(this);
    encryptionComboBox.removeKeyListener(this);

    // Free Buttons
    saveButton.removeActionListener(this);
    saveButton.removeKeyListener(this);
    cancelButton.removeActionListener(this);
    cancelButton.removeKeyListener(this);
  	
    if (exceptionsTablePanel != null)
    {
      exceptionsTablePanel.removeKeyListener(this);
      exceptionsTablePanel.free();
    }

    // Free exceptionsTable
    if (exceptionsTable != null)
    {
      exceptionsTable.free();
    }
  	
    // Free Radio buttons
    allowRadioButton = null;
    denyRadioButton = null;

    encryptionComboBox = null;
    saveButton = null;
    cancelButton = null;
    editSecurityData = null;

    // Free allocated objects
    exceptionsTablePanel = null;
    exceptionsTable = null;
  }

//gets default button   
  public JButton getDefaultButton()
  {
    return saveButton;
  }

//initializes panel components and defines their content and properties
  public void init()
  {
    // Setup combo box of encryption types and inputs respective data
    encryptionComboBox.setRenderer(new SimpleCellRenderer());
    // Item order matters. The selected index is what save sends as the encryption value, and
    // setData selects by that same index.
    encryptionComboBox.addItem(Client.bundle.getString("BEEKEEPER_SECURITY_ENCRYPTION0"));
    encryptionComboBox.addItem(Client.bundle.getString("BEEKEEPER_SECURITY_ENCRYPTION1"));
    encryptionComboBox.addItem(Client.bundle.getString("BEEKEEPER_SECURITY_ENCRYPTION2"));

    encryptionComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_SECURITY_ENCRYPTION_TIP"));
    // Selected before the item listener is added, so this initial selection does not enable Save
    // and Cancel.
    encryptionComboBox.setSelectedIndex(0); // sets the Encryption Method
    encryptionComboBox.addItemListener(this); // used for change listeners
    encryptionComboBox.addKeyListener(this);

    allowRadioButton.setToolTipText(Client.bundle.getString("BEEKEEPER_SECURITY_ALLOW_TIP"));
    allowRadioButton.addActionListener(this);
    allowRadioButton.addKeyListener(this);

    denyRadioButton.setToolTipText(Client.bundle.getString("BEEKEEPER_SECURITY_DENY_TIP"));
    denyRadioButton.addActionListener(this);
    denyRadioButton.addKeyListener(this);

    ButtonGroup allowDenyRadioButtons = new ButtonGroup ();
    allowDenyRadioButtons.add(allowRadioButton);
    // Grouped so at most one of allow and deny is selected. Both start disabled.
    allowRadioButton.setEnabled(false);

    allowDenyRadioButtons.add(denyRadioButton);
    denyRadioButton.setEnabled(false);
        
    saveButton.setActionCommand(SAVE);
    saveButton.setToolTipText("This will become available in the next version");
    saveButton.addActionListener(this);
    saveButton.addKeyListener(this);

    cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
    cancelButton.setActionCommand(CANCEL);
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);

    setButtonsEnabled(false);
  }
 
//implements ItemListener
  public void itemStateChanged(ItemEvent e)
  {
    // Any combo selection change counts as an edit, including one made by setData. setData
    // therefore disables the buttons last.
    setButtonsEnabled(true);
  }
 
//implements KeyListener interface
  public void keyPressed(KeyEvent e)
  {
    // Clearing the default button stops Enter from also pressing Save. The save itself happens in
    // keyReleased.
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      BeeKeeper.get().setDefaultButton(null);

    // Recorded on press because by release an open popup has already closed on Enter or Escape.
    // keyReleased reads this flag.
    isOpenComboBox = GuiUtils.getOpenComboBox(e.getSource())  != null;
  }

  public void keyReleased(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    
    // Ctrl+S saves even while a combo list is open.
    if (e.isControlDown() && keyCode == KeyEvent.VK_S)
      save();
    else if (keyCode == KeyEvent.VK_ENTER)
    {
      if (!isOpenComboBox)
        save();
    }
    else if (keyCode == KeyEvent.VK_ESCAPE)
    {
      if (!isOpenComboBox)
        setData(editSecurityData);
    }
  }

  public void keyTyped(KeyEvent e)
  {
  } //keyTyped


//returns whether the save button is enabled   
  public boolean needsSave()
  {
    return saveButton.isEnabled();
  }

// Reset displayed data to best defaults.
  public void reset()
  {
    encryptionComboBox.setSelectedIndex(0);
    allowRadioButton.setSelected(true);
    // Selecting allow unselects deny through their button group.
    exceptionsTable.setElements(new Vector());
  }

// Save the entered data
  public void save()
  {
    SecurityData data;
    KeeperSystemMsgSet update;
    MsgSet reply;

    // Does nothing unless Save is enabled, so Enter with no edits sends no update.
    if (!needsSave())
    {
      return;
    }
    data = new SecurityData();
    // The encryption is sent as the combo index in text, e.g. "2" for the third item.
    data.setEncryption(String.valueOf(encryptionComboBox.getSelectedIndex()));
    data.setExceptionFlag(allowRadioButton.isSelected());
    // Empty rows are dropped from the table before the list is sent.
    data.setExceptionsList(exceptionsTablePanel.clearEmptyRows());
    update = data.createUpdateMsg();
    reply = BeeKeeper.get().requestUpdate(null, update);
    // A null reply means no answer arrived in time. A reply with system code SYSMSG_TRANOKADM
    // counts as saved. Any other reply shows an error.
    if (reply == null)
    {
      // Time out waiting for save complete reply from server.
      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                               Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT")
                              );
    }
    else if (reply.sysID.code == Definitions.SYSMSG_TRANOKADM)
    {
      // Save complete.
      setButtonsEnabled(false);
    }
    else
    {
      // Unknown reply.

      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
                               Client.bundle.getString("BEEKEEPER_SECURITY_ERR1")
                              );
      // The buttons are disabled even on an unexpected reply, so the same edits are not sent again
      // until something changes.
      setButtonsEnabled(false);
    }
  }

  /**
   * Enabling makes Save the window's default button, so Enter triggers it. Disabling clears the
   * default button before Save is disabled.
   */
  final void setButtonsEnabled(boolean b)
  {
    if (b)
    {
      saveButton.setEnabled(true);
      BeeKeeper.get().setDefaultButton(saveButton);
      cancelButton.setEnabled(true);
    }
    else
    {
      BeeKeeper.get().setDefaultButton(null);
      saveButton.setEnabled(false);
      cancelButton.setEnabled(b);
    }
  }
  
// Inputs the SecurityData object with the more recent data to display.
  public void setData(SecurityData securityData)
  {
    // Stored even when null, so Cancel later restores exactly this state.
    editSecurityData = securityData;
    if (securityData == null)
    {
      reset();
    }
    else
    {
      // getEncryption is used as the combo index. It must be 0 to 2, or -1 to clear the selection.
      // Other values make setSelectedIndex throw IllegalArgumentException.
      encryptionComboBox.setSelectedIndex(securityData.getEncryption());
      allowRadioButton.setSelected(securityData.getExceptionFlag());
      denyRadioButton.setSelected(!securityData.getExceptionFlag());
      exceptionsTable.setElements(securityData.getExceptionsList());
    }
    // Must stay last: the combo selection change above fires itemStateChanged, which enables the
    // buttons. The freshly shown data must not look edited.
    this.setButtonsEnabled(false);
  }
}
