/*
 * Presents a sortable, read-only table of server accounts below a row of refresh, select-all, send
 * and logout buttons. init must run before buildPanel, because it creates the model and the table
 * that buildPanel places; the constructor keeps that order. Button clicks and the Enter key reach
 * actionPerformed through command strings set in init, and setData replaces the rows the model
 * holds. free unhooks listeners and releases the model and table, after which the panel holds null
 * references and cannot be laid out again.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Manage read-only list of account info with an account selector for operations on
 * the selected items.
 */
public class LoggedInUsersPanel extends JPanel implements ActionListener
{
  /**
   * These strings double as the action commands for the buttons and the Enter-key binding;
   * actionPerformed matches on them with equals.
   */
  private static String REFRESH = "refresh";
  private static String SELECTALL = "select all";
  private static String SEND = "send";
  private static String LOGOUT = "logout";

  private SortableTable table = null;
  private ServerAccountModel model = null;
  private JButton refreshButton = new JButton(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_REFRESH_BUTTON"));
  private JButton selectAllButton = new JButton(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SELECT_ALL_BUTTON"));
  private JButton sendButton = new JButton(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SEND_BUTTON"));
  private JButton logoutButton = new JButton(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_LOGOUT_BUTTON"));
  
  public LoggedInUsersPanel()
  {
    super();
    init();
    buildPanel();
  }

//implements ActionListener

  public void actionPerformed(ActionEvent e)
  {
    String action;
    
    action = e.getActionCommand();
    
    if (action.equals(REFRESH))
    {
      // TODO generate a fake LogInMsg list for the model and remove this call to MessageDialog
      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.WARNING_MESSAGE, MessageDialog.DEFAULT_OPTION,
                               "Sorry, getting logged-in users does not work yet !"
                              );
      // The request to the server is still sent once the warning dialog is closed.
      BeeKeeper.get().requestLoggedInUsers();
    }
    else if (action.equals(SELECTALL))
    {
      // Selects every row of the table, including rows scrolled out of view.
      table.selectAll();
    }
    else if (action.equals(SEND))
    {
      int selection;
      
      selection = SendMessageDialog.get().doDialog();
      // Only a dialog result of 0 goes on to the warning; any other result ends the send with no
      // further step.
      if (selection == 0)
      {
        // TODO generate messages for the entered message text
        MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.WARNING_MESSAGE,
                                 MessageDialog.DEFAULT_OPTION, "Sorry, send message does not work yet !");
      }
    }
    else if (action.equals(LOGOUT))
    {
      // TODO generate a request messages for those account with the session ID to terminate
      MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.WARNING_MESSAGE,
                               MessageDialog.DEFAULT_OPTION, "Sorry, logout users does not work yet !");
    }
  }

  public void buildPanel()
  {
   	GridBagLayout gridbag = new GridBagLayout();
  	GridBagConstraints c = new GridBagConstraints();
    JLabel header;
    ButtonPanel buttonPanel;

    setLayout(gridbag);
		setBorder(new EmptyBorder(5, 5, 5, 5));
  	
    // Heading
    header = new JLabel(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_HEADER"));
    c.weightx=0;
    c.weighty=0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    GuiUtils.setInsets(c, 0, 0, 0, 0);
    // GridBag orders rows by gridy, so the header at 20, the buttons at 30 and the table at 40
    // stack top to bottom; the gaps between the numbers add no space.
    GuiUtils.addComponent(this, header, gridbag, c, 0, 20, 3, 1);
    header.setFont(BLookAndFeel.getHeadingFont());

    // Buttons
    buttonPanel = new ButtonPanel();
    buttonPanel.setLeftButtons(new Object[] {refreshButton, selectAllButton});
    buttonPanel.setRightButtons(new Object[] {sendButton, logoutButton});
    c.weightx=1.0;
    c.weighty=0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
	  GuiUtils.setInsets(c, 5, 0, 0, 0);
  	GuiUtils.addComponent(this, buttonPanel, gridbag, c, 0, 30, 4, 1);

    // Table
    c.weightx=1.0;
    // A vertical weight of 1, the only non-zero weighty in this layout, gives all extra height to
    // the table.
    c.weighty=1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
	  GuiUtils.setInsets(c, 5, 0, 0, 0);

    GuiUtils.addTable(this, table, gridbag, c, 0, 40, 3, 1);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.setDefaultRenderer(Object.class,
                             new DisplayTableCellRenderer()
                            );
    // Preferred height of table
    Dimension dim = table.getPreferredSize();

    // Preferred viewport height is fixed at 200 pixels whatever the row count. The width keeps the table's
    // own preferred value.
    dim.height = 200;
    table.setPreferredScrollableViewportSize(dim);
    // The panel asks for 600 by 300 pixels overall, leaving roughly 100 pixels above the table's
    // 200-pixel viewport for the header and buttons.
    this.setPreferredSize(new Dimension(600, 300));
    GuiUtils.sizeTableColumns(table);
    table.setRowHeight(20);
    validate();
    
    // Enter pressed anywhere in the window holding this panel fires REFRESH, even while focus sits
    // on another component.
    registerKeyboardAction(this, REFRESH, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  
  public void free()
  {
    // Components come off the panel first; listeners and keyboard actions are then removed so the
    // buttons no longer call back into a freed panel.
    GuiUtils.removeAll(this);
    refreshButton.removeActionListener(this);
    refreshButton.resetKeyboardActions();
    selectAllButton.removeActionListener(this);
    sendButton.removeActionListener(this);
    logoutButton.removeActionListener(this);
    this.resetKeyboardActions();
    // The model and table are freed and dropped only when present.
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
	
  	refreshButton = null;
  	selectAllButton = null;
  }
  
  public ServerAccountModel getModel()
  {
    return model;
  }
  
  /**
   * Get an array of account objects that are currently selected; the array is empty
   * if no objects are selected.
   */
  private ServerAccount[] getSelectedServerAccounts()
  {
    int[] indices;
    ServerAccount[] accounts;
    
    // Each selected row index goes straight to getDisplayObjectAt, so selecting rows 1 and 4
    // yields an array of two accounts in that order; no selection yields an empty array.
    indices = table.getSelectedRows();
    accounts = new ServerAccount[indices.length];
    for (int i = 0; i < indices.length; i++)
    {
      accounts[i] = (ServerAccount)model.getDisplayObjectAt(indices[i]);
    }
    return accounts;
  }

  public void init()
  {
    String headers[] = {ServerAccountModel.ACCOUNT_NAME, ServerAccountModel.ADMIN_RIGHTS,
                        ServerAccountModel.BUILDER_RIGHTS
                       };

    // The three column keys give the table account name, admin rights and builder rights columns;
    // the table is built on this model, so it must exist before buildPanel runs.
    model = new ServerAccountModel(headers);
    table = new SortableTable(model);
    
    refreshButton.setToolTipText(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_REFRESH_TIP"));
    refreshButton.setActionCommand(REFRESH);
    refreshButton.addActionListener(this);

    selectAllButton.setToolTipText(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SELECT_ALL_TIP"));
    selectAllButton.setActionCommand(SELECTALL);
    selectAllButton.addActionListener(this);
    
    sendButton.setToolTipText(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_SEND_TIP"));
    sendButton.setActionCommand(SEND);
    sendButton.addActionListener(this);
  
    logoutButton.setToolTipText(Client.bundle.getString("BEEKEEPER_LOGGED_USERS_LOGOUT_TIP"));
    logoutButton.setActionCommand(LOGOUT);
    logoutButton.addActionListener(this);
  }
  
  /**
   * Inputs a vector of objects that can be recognised by the the internal display model.
   */
  public void setData(Vector v)
  {
    // A null input becomes an empty Vector, so the model is cleared rather than handed null.
    if (v == null)
    {
      v = new Vector();
    }
    model.setElements(v);
  }
}
