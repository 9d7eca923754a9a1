package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;
import com.telnovik.session.UserAccount;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;

/**
 * A dialog to edit the exchange-access for a BeeGroup.
 */
public class XChangeAccessEditor extends JDialog 
    implements ActionListener, KeyListener, OnlineHelpTextCreator {

    /**
     * Created on the first request for new exceptions and kept for reuse until free().
     */
    public XChangeExceptionEditor xChangeExceptionEditor = null;


    /**
     * The save button
     */
    JButton saveButton = new JButton(Client.bundle.getString("SAVE"));


    /**
     * The cancel button
     */
    private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));


    /**
     * The XChange access to edit or null if we are creating a new one.
     */
    private XChangeAccess editXChangeAccess = null;


    /**
     * A text field showing the exchange BeeGroup.
     */
    private JTextField beeXchgField = null;


    /**
     * An image button to select a exchange BeeGroup.
     */
    private ImageButton beeXchgButton = new ImageButton("list_add");


    /**
     * The allow exceptions radio button.
     */
    private JRadioButton allowRadioButton =
	new JRadioButton(Client.bundle.getString("BEEKEEPER_XCHANGE_ALLOW_RADIOBUTTON"));
	
    /**
     * The deny exceptions radio button.
     */
    private JRadioButton denyRadioButton =
	new JRadioButton(Client.bundle.getString("BEEKEEPER_XCHANGE_DENY_RADIOBUTTON"));


    /**
     * The exceptions data model
     */
    private ServerAccountModel exceptionsModel = null;


    /**
     * The exceptions table.
     */
    private JTable exceptionsTable = null;


    /**
     * The exceptions table panel.
     */
    private EditableTablePanel exceptionsTablePanel = null;


    /**
     * The selected exchange BeeGroup or null.
     */
    private DefaultBGroup selectedBeeXchg = null;


    /**
     * The panel covering us during save processing.
     */
    private BlockPanel blockPanel;
    
    
    /**
     * The original glass pane, restored in free().
     */
    private Component oldGlassPane = null;




    /**
     * Creates a new XChangeAccessEditor.
     *
     * @param parent the JDialog to use as parent for this XChangeAccessEditor.
     */
    public XChangeAccessEditor(Dialog parent) {
	// init() must run before buildPanel(), because the layout adds the field, table panel and
	// buttons that init() creates.
	super(parent);
	init();
	buildPanel();
    }



    /**
     * Creates a new XChangeAccessEditor.
     *
     * @param parent the JFrame to use as parent for this XChangeAccessEditor.
     */
    public XChangeAccessEditor(Frame parent) {
	super(parent);
	init();
	buildPanel();
    }



    /**
     * Process action events.
     *
     * @param e the ActionEvent.
     */
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	// Only the first selected group is used. It is taken only if checkForExisting accepts it, so a
	// group that already has an access is reported and ignored.
	if (source == beeXchgButton) {
	    /* Select the groups accepting exchange. */
	    ServerSearch bGroupSearch =
		ServerSearch.get(BeeKeeper.get(), ServerSearch.CLIENT);
	    if (bGroupSearch == null) {
		return;
	    }
	    // These ServerSearch settings are static, so they stay in force for every later search.
	    bGroupSearch.selectionMode = ServerSearch.SINGLE_SELECTION;
	    ServerSearch.appsEnabled = false;
	    ServerSearch.docsEnabled = false;
	    ServerSearch.forcedUserAccount = BeeKeeper.get().keeperAccount;
	    ServerBGroup selectedBGroups[] = bGroupSearch.doSelect();
	    if ((selectedBGroups != null)
		&& (selectedBGroups.length != 0)) {
		if (selectedBGroups[0] != null) {
		    if (checkForExisting(selectedBGroups[0], true) == true) {
			setSelectedBeeXchg(selectedBGroups[0]);
			setButtonsEnabled();
		    }
		}
	    }
	} else if (source == saveButton) {
	    save();
	} else if (source == cancelButton) {
	    setVisible(false);
	} else {
	    // Anything else, such as the radio buttons, only re-evaluates the save button.
	    setButtonsEnabled();
	}
    } // actionPerformed



    /**
     * Add new exception entries. If a corresponding all-beehives or
     * same-host entry already exists, the new entry is dropped. On the
     * other hand, if we add an all-beehives entry and a corresponding
     * exception already exists, we remove the existing exception.
     *
     * @return a Vector containing the exceptions to add for the user.
     */
    final Vector addXChangeExceptionEntries() {
	// Returns null when the exception editor returns null, and the model is then left untouched.
	// Otherwise the returned Vector may be empty once duplicates are dropped.
	if (xChangeExceptionEditor == null) {
	    xChangeExceptionEditor = new XChangeExceptionEditor(this);
	}
	Vector newAccounts = xChangeExceptionEditor.edit();
	if (newAccounts == null) {
	    return null;
	}
	Vector existingAccounts = exceptionsModel.getVector();
	UserAccount newAcct;
	UserAccount existingAcct;
	String newHost;
	String newUser;
	int i;
	int j;
	// Accounts are matched by user. For example, if "bob" on ALL_BEEHIVES exists, a new "bob" on
	// host1 is dropped. If "bob" on host1 exists and "bob" on ALL_BEEHIVES is added, the existing
	// entry is removed and the new one is kept.
	for (i = 0; i < newAccounts.size(); i++) {
	    newAcct = (ServerAccount) newAccounts.elementAt(i);
	    newHost = newAcct.getHost();
	    newUser = newAcct.getUser();
	    for (j = 0; j < existingAccounts.size(); j++) {
		existingAcct = (ServerAccount) existingAccounts.elementAt(j);
		// getUser() of every existing account must be non-null, or equals() throws.
		if (existingAcct.getUser().equals(newUser)) {
		    if (existingAcct.getHost().equals(UserAccount.ALL_BEEHIVES)
			|| newHost.equals(existingAcct.getHost())) {
			/* exception already existing */
			newAccounts.removeElementAt(i);
			// Step back so the element shifted into slot i is not skipped. The break stops
			// comparing the removed entry.
			i--;
			break;
		    } else if (newHost.equals(UserAccount.ALL_BEEHIVES)) {
			// This removes from the Vector returned by the model. Stepping j back keeps the
			// shifted element from being skipped.
			existingAccounts.removeElement(existingAcct);
			j--;
		    }
		}
	    }
	}
	return newAccounts;
    } // addXChangeExceptionEntries



    /**
     * Build the panel.
     */
    private void buildPanel() {
	/* Get us a grid bag layout manager with internal borders. */
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	JPanel g = (JPanel) getContentPane();
	g.setLayout(gridbag);
	g.setBorder(new EmptyBorder(5,5,5,5));

	/* Build the main panel. */
	/* 
	 * title:      Edit XChange Settings
	 * |"__________________________________________________________________"|
	 * |beegroup: | ________________________________________ | (+) |
	 * 
	 * depending on the selected beegroup, consider corresponding UserAccounts for this
	 * exchange
	 * 
	 * [allowed]
	 * [forbidden]
	 * 
	 * |user@host1                                                            |
	 * |user@host2
	 * | ...                                                                  |
	 * |(+)                                                                   |
	 * |"__________________________________________________________________"|
	 * 
	 */
	
//	 1. Heading.
	JLabel l = new JLabel(Client.bundle.getString("BEEKEEPER_XCHANGE_EDIT_HEADER"));
	// Grid rows 0, 5, 20, 21, 22, 25 and 40 only fix the vertical order. GridBagLayout gives no
	// space to the unused rows between them.
	l.setFont(BLookAndFeel.getHeadingFont());
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(c, 5, 0, 0, 0);
	GuiUtils.addComponent(g, l, gridbag, c, 0, 0,
			 3, 1);
	
	// 2. Exchange-BeeGroup
	c.anchor = GridBagConstraints.WEST;
	l = new JLabel(Client.bundle.getString("BEEKEEPER_XCHANGE_BEEGROUP_LABEL"));
	GuiUtils.setInsets(c, 5, 0, 0, 0);
	GuiUtils.addComponent(g, l, gridbag, c, 0, 5, 1, 1);
	
	
	// 4. Exceptions
	l = new JLabel(Client.bundle.getString("BEEKEEPER_EXCEPTIONS_HEADER"));
	l.setFont(BLookAndFeel.getHeadingFont());
	c.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(c, 10, 0, 0, 0);
	GuiUtils.addComponent(g, l, gridbag, c, 0, 20,
		     3, 1);	

	// 5. Text field and + button.
	c.weightx = 1.0;
	c.weighty = 0.0;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(c, 5, 5, 0, 0);
	GuiUtils.addComponent(g, beeXchgField, gridbag, c, 1, 5, 1, 1);
	beeXchgField.setEditable(false);
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	GuiUtils.setInsets(c, 5, 5, 0, 0);
	GuiUtils.addComponent(g, beeXchgButton, gridbag, c, 2, 5, 1, 1);

	// 8. Radio buttons.
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(c, 0, 0, 0, 0);
	GuiUtils.addComponent(g, allowRadioButton,
		     gridbag, c, 0, 21,
		     3, 1);
	GuiUtils.addComponent(g, denyRadioButton,
		     gridbag, c, 0, 22,
		     3, 1);
	ButtonGroup radioButtonGroup = new ButtonGroup();
	radioButtonGroup.add(allowRadioButton);
	radioButtonGroup.add(denyRadioButton);
	allowRadioButton.setSelected(true);
	
	// 9. The exceptions table.
	c.weightx = 1.0;
	// Only the table gets vertical weight, so it takes up any extra height when the dialog is
	// resized.
	c.weighty = 1.0;
	c.fill = GridBagConstraints.BOTH;
	c.anchor = GridBagConstraints.WEST;
	GuiUtils.setInsets(c, 5, 0, 0, 0);
	GuiUtils.addComponent(g, exceptionsTablePanel,
		     gridbag, c, 0, 25,
		     3, 3);
	Dimension d = exceptionsTablePanel.getPreferredSize();
	// Keeps the computed width but fixes the preferred height at 200 pixels before pack() measures
	// it.
	exceptionsTablePanel.setPreferredSize(new Dimension(d.width, 200));
	
	// 10. Buttons
	ButtonPanel buttonPanel = new ButtonPanel();
	buttonPanel.setRightButtons(new Object[]{ saveButton, cancelButton });
	c.weightx = 0.0;
	c.weighty = 1.0;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.SOUTHEAST;
	GuiUtils.setInsets(c, 10, 0, 0, 0);
	GuiUtils.addComponent(g, buttonPanel, gridbag, c, 0, 40,
		     3, 1);

	/* Resize us the size we need. */
	pack();

	/* Build the block panel. */
	blockPanel = new BlockPanel() {
	    // Paints nothing, so covering the dialog during a save leaves the content visible.
	    public void paintComponent(Graphics g) {
	    }
	};
	// Must be read before setGlassPane, so free() can put the original back.
	oldGlassPane = getGlassPane();
	
	setGlassPane(blockPanel);
	
	// Centering uses the packed size, so it has to follow pack().
	GuiUtils.centerOnScreen(this);

    } // buildPanel
	
    
    
    /**
     * Check whether there exists already another XChangeAccess for the
     * given BeeGroup.
     *
     * @param beeXchg the BeeGroup to check.
     * @param report show a report box if the access exists?
     * @return true if no other XChangeAccess for the given BeeGroup exists,
     *         false if another XChangeAccess for the given BeeGroup already
     *         exists.
     */
    private boolean checkForExisting(DefaultBGroup beeXchg, 
                                     boolean       report) {
	// When editing, the access's own group counts as acceptable: the panel lookup is skipped and
	// true is returned.
	boolean noexisting = true;
	if ((editXChangeAccess != null)
	    && editXChangeAccess.getBeeXchg().equals(beeXchg)) {
	    noexisting = false;
	}
	if ((noexisting == true)
	    && (BeeKeeper.get().xChangeAccessPanel.exists(beeXchg) != null)) {
	    if (report == true) {
		MessageDialog.showDialog(this,
			 MessageDialog.ERROR_MESSAGE,
			 MessageDialog.DEFAULT_OPTION,
			 Client.bundle.getString(
			 	 "BEEKEEPER_XCHANGE_EXISTS_ERR",
			 	 new Object[]{beeXchg.getName()}));
	    }
	    return false;
	}
	return true;
    } // checkForExisting



    /**
     * Check the input for correctness.
     *
     * @param report show an error message?
     * @return true if correct,
     *         false if not correct.
     */
    private boolean checkInput(boolean report) {
	if (selectedBeeXchg == null) {
	    if (report == true) {
		MessageDialog.showDialog(BeeKeeper.get(),
			 MessageDialog.ERROR_MESSAGE,
			 MessageDialog.DEFAULT_OPTION,
			 Client.bundle.getString(
			 	 "BEEKEEPER_XCHANGE_SELECT_XCHG_ERR"));
	    }
	    return false;
	}
	if (checkForExisting(selectedBeeXchg, report) == false) {
	    return false;
	}
	return true;
    } // checkInput






    /**
     * Edit the access.
     *
     * @param acc the XChangeAccess to edit, or null to create a new one.
     * @return the edited or created access, or null if none was created.
     */
    public XChangeAccess edit(XChangeAccess acc) {
	// The value returned after the modal dialog closes is this field. With an existing access and
	// Cancel, that is acc itself. For a new access it stays null unless save() assigned a new
	// object.
	this.editXChangeAccess = acc;
	if (acc == null) {
	    setTitle(Client.bundle.getString("BEEKEEPER_XCHANGE_NEW_TITLE"));
	    reset();
	} else {
	    setTitle(
		    Client.bundle.getString(
			    "BEEKEEPER_XCHANGE_EDIT_TITLE",
		 	    new Object[]{acc.getBeeXchg().getName()}));
	    setSelectedBeeXchg(acc.getBeeXchg());
	    allowRadioButton.setSelected(acc.exceptionsAreAllowed());
	    denyRadioButton.setSelected(!acc.exceptionsAreAllowed());
	    exceptionsModel.setElements(acc.getExceptionsList());
	    exceptionsModel.fireContentsChanged();
	}
	// Preselects the first exception row when there is one.
	if (exceptionsTable.getRowCount() > 0) {
	    exceptionsTable.setRowSelectionInterval(0, 0);
	}
	// Disabled until an edit passes checkInput. save() then only closes, so Enter or Ctrl-S with
	// no change sends nothing.
	saveButton.setEnabled(false);
	setVisible(true);
	// Since this is a modal dialog blocking its parent, this statement
	// waits until someone calls setVisible(false) on the dialog.
	return editXChangeAccess;
    } // edit



    /**
     *  Free this editor.
     */
    public void free() {
        OnlineHelp.unRegister(this);
        // Restore the glass pane saved in buildPanel before the components are removed.
        setGlassPane(oldGlassPane);
        
        GuiUtils.removeAll(this);
        
	/* Free the other stuff. */
	if (xChangeExceptionEditor != null) {
	    xChangeExceptionEditor.free();
	    xChangeExceptionEditor = null;
	}

	/* Remove the listeners. */
	beeXchgButton.removeActionListener(this);
	beeXchgButton.removeKeyListener(this);
	allowRadioButton.removeActionListener(this);
	allowRadioButton.removeKeyListener(this);
	denyRadioButton.removeActionListener(this);
	denyRadioButton.removeKeyListener(this);
	saveButton.removeActionListener(this);
	saveButton.removeKeyListener(this);
	cancelButton.removeActionListener(this);
	cancelButton.removeKeyListener(this);
	exceptionsTablePanel.removeKeyListener(this);
    
        beeXchgButton.resetKeyboardActions();
        beeXchgField.resetKeyboardActions();
        
	beeXchgButton = null;
	beeXchgField  = null;
	allowRadioButton = null;
	denyRadioButton = null;
	saveButton = null;
	cancelButton = null;

	if (exceptionsTablePanel != null) {
	    exceptionsTablePanel.removeKeyListener(this);
	    exceptionsTablePanel.free();
	    exceptionsTablePanel = null;
	}

	if (blockPanel != null) {
	    blockPanel.free();
	    blockPanel = null;
	}
	dispose();
        
	try {
	    finalize();
	} catch (Throwable e) {
	    System.out.println("[lizzy][XChangeAccessEditor] Exception during finalize");
	}
    } // free
    
    
    /**
     * Class signature implementation from interface OnlineHelpTextCreator
     * @see com.telnovik.gui.OnlineHelpTextCreator#getHelpText()
     */
    public String getHelpText(){
        return Client.bundle.getString("H_BEEKEEPER_XCHANGE_ACCESS_EDIT");
    }



    /**
     * Initialize this editor.
     */
    private void init() {
	// We are a modal dialog.
	setModal(true);

	// Get the host name of the keeper connection.
	BeeKeeper.get().keeperAccount.getHost();

	beeXchgField = new JTextField(30) {
                // Keeps the read-only field out of Tab traversal. Focus goes to the + button
                // instead.
                public boolean isFocusTraversable() {
	            return false;
	        }
	      };
	beeXchgField.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_BEEGROUP_FIELD_TIP"));
	beeXchgField.setEditable(false);
	
	beeXchgButton.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_BEEGROUP_BUTTON_TIP"));
	beeXchgButton.addActionListener(this);
	beeXchgButton.addKeyListener(this);
	
	allowRadioButton.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_ALLOW_TIP"));
	denyRadioButton.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_DENY_TIP"));
	
	allowRadioButton.addActionListener(this);
	allowRadioButton.addKeyListener(this);
	denyRadioButton.addActionListener(this);
	denyRadioButton.addKeyListener(this);
	
	// The table shows two columns: sending beehive and local account.
	exceptionsModel = new ServerAccountModel(new String[] {
		ServerAccountModel.SENDING_BEEHIVE,
		ServerAccountModel.LOCAL_ACCOUNT});
	exceptionsTable = new JTable(exceptionsModel);
	exceptionsTable.setDefaultRenderer(Object.class,
	                                   new DisplayTableCellRenderer());
	
	exceptionsTablePanel = new EditableTablePanel(exceptionsTable) {
	    public Object getNewEntry() {
		return XChangeAccessEditor.this.addXChangeExceptionEntries();
	    }
	    // Every model change re-checks the input and makes the save button the default button
	    // again.
	    public void tableChanged(TableModelEvent e) {
		XChangeAccessEditor.this.setButtonsEnabled();
		BeeKeeper.get().setDefaultButton(XChangeAccessEditor.this.saveButton);
	    }
	};
	
	// Entries are added through getNewEntry() rather than edited in place.
	exceptionsTablePanel.setEditMode(false);
	exceptionsTablePanel.addKeyListener(this);

	saveButton.setToolTipText(Client.bundle.getString("SAVE_TIP"));
	saveButton.addActionListener(this);
	saveButton.addKeyListener(this);
	saveButton.setDefaultCapable(true);
	cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
	cancelButton.addActionListener(this);
	cancelButton.addKeyListener(this);

	// Set the next focusable components.
	beeXchgButton.setNextFocusableComponent(allowRadioButton);
	allowRadioButton.setNextFocusableComponent(denyRadioButton);
	denyRadioButton.setNextFocusableComponent(exceptionsTablePanel);
	exceptionsTablePanel.setNextFocusableComponent(saveButton);
	
	OnlineHelp.register(this);

    } // init



    /*
     * implementation of KeyListener
     */


    /**
     * This event happens when the user presses a key on one of the content
     * components.
     *
     * @param e The KeyEvent.
     */
    public void keyPressed(KeyEvent e) {
	// Clears the default button on Enter so the root pane does not also act on it. keyReleased
	// handles Enter by calling save().
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	    (getRootPane()).setDefaultButton(null);
	}
    } // keyPressed



    /**
     * This event happens when the user releases a key on one of the content
     * components.
     *
     * @param e The KeyEvent.
     */
    public void keyReleased(KeyEvent e) {
	int keyCode = e.getKeyCode();
	if (e.isControlDown() == true) {
	    // Ctrl-Q closes the dialog without saving. Nothing falls through to a save, because Q
	    // matches none of the later keys.
	    if (keyCode == KeyEvent.VK_Q) { // CTRL-Q
		setVisible(false);
		e.consume();
	    }
	    if (keyCode == KeyEvent.VK_S) { // CTRL-S
		save();
		return; // save may have been canceled
	    }
	} 
	if (keyCode == KeyEvent.VK_ENTER) { // ENTER
	    save();
	    return; // save may have been canceled
	} 
	if (keyCode == KeyEvent.VK_ESCAPE) { // ESCAPE
	    setVisible(false);
	    return;
	} 
    } // keyReleased



    /**
     * This event happens when the user types a key on one of the content
     * components.
     *
     * @param e The KeyEvent.
     */
    public void keyTyped(KeyEvent e) {
    } // keyTyped



    /**
     * Reset the dialog.
     */
    private void reset() {
	// A new access starts with deny selected, unlike the allow default set in buildPanel.
	allowRadioButton.setSelected(false);
	denyRadioButton.setSelected(true);
	exceptionsModel.setElements(new Vector());
	setSelectedBeeXchg(null);
    } // reset



    /**
     * Save the changes made to the access.
     */
    private void save() {

	// Runs with reporting on, so Enter or Ctrl-S with no group shows an error instead of closing.
	if (checkInput(true) == false) {
	    return;
	}

	if (saveButton.isEnabled() == false) {
	    setVisible(false);
	    return;
	}

	/* Save the original access in case we must restore it. */
	boolean creationMode = true;
	if (editXChangeAccess != null) {
	    creationMode = false;
	}
	// Kept so the field can point back to the previous access if the first update fails.
	XChangeAccess original = editXChangeAccess;
	// The previous values are kept so an existing access can be put back as it was.
	DefaultBGroup oldBeeXchg = null;
	boolean oldAllowed = false;
	Vector oldExceptions = null;
	if (original != null) {
	    oldBeeXchg = original.getBeeXchg();
	    oldAllowed = original.exceptionsAreAllowed();
	    oldExceptions = original.getExceptionsList();
	}

	/* Modify the edited access. */
	if (editXChangeAccess == null) {
	    editXChangeAccess = new XChangeAccess();
	}
	editXChangeAccess.setBeeXchg(selectedBeeXchg);
	editXChangeAccess.setExceptionsAreAllowed(allowRadioButton.isSelected());
	editXChangeAccess.setExceptionsList(exceptionsModel.getElements());

	/* Save the access. */
	KeeperSystemMsgSet msg = editXChangeAccess.createUpdateMsg();
	// requestUpdate receives the block panel, which covers the dialog while the request runs. Only
	// reply code SYSMSG_TRANOKADM lets the save continue.
	MsgSet reply = BeeKeeper.get().requestUpdate(blockPanel, msg);
	if (reply == null || reply.sysID.code != Definitions.SYSMSG_TRANOKADM) {
	    /* Timed out, or an unexpected error occurred - not worth to continue. */
	    MessageDialog.showDialog(BeeKeeper.get(), 
	                             MessageDialog.ERROR_MESSAGE,
	                             MessageDialog.DEFAULT_OPTION,
	                             Client.bundle.getString(reply == null ? "BEEKEEPER_SAVE_TIMED_OUT" : "BEEKEEPER_SAVE_ERR"));
	    editXChangeAccess = original;
	    if (original != null) {
		original.setBeeXchg(oldBeeXchg);
		original.setExceptionsAreAllowed(oldAllowed);
		original.setExceptionsList(oldExceptions);
	    }
	    return;
	}
	
	boolean replyOK = false;
	
	// A new access with no exceptions sends only the first message. In every other case a second
	// exceptions message follows, even with an empty list when editing.
	if (creationMode == true) {
	    /* A new access without exceptions needs no exceptions message. */
	    Vector exList = editXChangeAccess.getExceptionsList();
	    if (exList == null || exList.size() == 0) {
	        replyOK = true;
	    }
	}
	
	if (replyOK == false) {
	    
	    /* Send the exceptions list. */
	    KeeperSystemMsgSet exMsg =
	        editXChangeAccess.createExceptionsMsg();
	    // By this point the first update has already been answered with code SYSMSG_TRANOKADM. A
	    // failure here leaves that first update applied.
	    MsgSet exReply =
	    	BeeKeeper.get().requestUpdate(
		blockPanel, exMsg);
	    if (exReply == null) {
		/* Timed out. */
		MessageDialog.showDialog(
	                BeeKeeper.get(),
		 	MessageDialog.ERROR_MESSAGE,
			MessageDialog.DEFAULT_OPTION,
			Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));
	        return;
	    } else if (exReply.sysID.code != Definitions.SYSMSG_TRANOKADM) {
		/* An error happened. */
		MessageDialog.showDialog(
	                BeeKeeper.get(),
		 	MessageDialog.ERROR_MESSAGE,
			MessageDialog.DEFAULT_OPTION,
			Client.bundle.getString("BEEKEEPER_SAVE_ERR"));
	        return;
	    }
		 
	    replyOK = true;
	}
	
	if (replyOK == true) {
	    // refresh the access list and close this dialog
	    BeeKeeper.get().xChangeAccessPanel.getModel().fireContentsChanged();
	    setVisible(false);
	}
	
    } // save



    /**
     * Set the enabled status of the save and cancel buttons.
     */
    final void setButtonsEnabled() {
	// Called with reporting off, so typing and selection changes never pop up dialogs.
	if (checkInput(false) == true) {
	    getRootPane().setDefaultButton(saveButton);
	    saveButton.setEnabled(true);
	} else {
	    getRootPane().setDefaultButton(null);
	    saveButton.setEnabled(false);
	}
    } // setButtonsEnabled



    /**
     * Set the selected exchange BeeGroup.
     *
     * @param beeXchg the exchange BeeGroup or null if none is selected.
     */
    private void setSelectedBeeXchg(DefaultBGroup beeXchg) {
	selectedBeeXchg = beeXchg;
	if (beeXchg == null) {
	    // A null group clears the field, and save stays disabled until a new group is chosen.
	    beeXchgField.setText("");
	} else {
	    beeXchgField.setText(beeXchg.getDisplayString());
	}
    } // setSelectedBeeXchg



} // XChangeAccessEditor
