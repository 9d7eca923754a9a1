package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.DisplayTableCellRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.SortableTable;
import com.telnovik.gui.mask.SelectBeeHiveComboBox;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.session.UserAccount;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to select local accounts and a sending beehive for xchange exceptions.
 */

public class XChangeExceptionEditor extends JDialog
	implements ActionListener, FocusListener, KeyListener, ListSelectionListener, OnlineHelpTextCreator
{
	/** is an combo box open? */
	private boolean isOpenComboBox = false;
	/** "push" */
	private JButton okButton = new JButton(Client.bundle.getString("OK"));
	/** "don't push" */
	private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));
	/** if the user pressed ok then it contains the edited object. */
	private Vector editList = null;
	/** search field. */
	private JTextField getTextField = new JTextField(30);
	/** button to start the search */
	private JButton findButton = new JButton(Client.bundle.getString("BEEKEEPER_ACCOUNTS_GET_BUTTON"));
	/** panel containing the table used to select the local account. */
	private JPanel tablePanel = null;
	/** displays the accounts. */
	private SortableTable localAccountsTable = null;
	/** the model for the local accounttable. */
	private ServerAccountModel localeAccountsModel = null;
	/** selects the sending beehive. */
	private SelectBeeHiveComboBox beeHiveComboBox = new SelectBeeHiveComboBox();
	/** wait panel. */
	private BlockPanel blockPanel;
	/** for the blockpanel. */
	private Component oldGlassPane = null;

	/**
	 * Create object.
	 */
	public XChangeExceptionEditor(Dialog owner)
	{
		// init must run first, because buildPanel uses the table and model that init creates.
		super(owner);
		init();
		buildPanel();
	}

	/**
	 * Create object.
	 */
	public XChangeExceptionEditor(Frame owner)
	{
		super(owner);
		init();
		buildPanel();
	}

	/**
	 * Action handler for buttons.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if (source == findButton)
		{
			getAccounts();
		}
		else if (source == okButton)
		{
			save();
		}
		else if (source == cancelButton)
		{
			setVisible(false);
		}
		else if (evt.getSource() == beeHiveComboBox)
		{
			// The selected name is written back trimmed into the combo box's text field. The OK
			// button state is then checked again.
			String s = getSendingBeeHive();
			if (s != null)
				((JTextField)beeHiveComboBox.getEditor().getEditorComponent()).setText(s);
			setButtonsEnabled();
		}
	}

	/**
	 * Build dialog.
	 */
	private void buildPanel()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		JPanel panel = (JPanel)getContentPane();
		panel.setLayout(layout);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));

		//sending beehive
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		JComponent label = new JLabel(Client.bundle.getString("BEEKEEPER_XCHANGE_SENDING_BEEHIVE"));
		GuiUtils.setInsets(gc, 5, 0, 0, 0);
		// The grid rows are set by gridy, not by the order of adding: 10 beehive label, 13 combo
		// box, 30 account label, 33 search, 35 table, 40 buttons.
		GuiUtils.addComponent(panel, label, layout, gc,
			0, 10, 3, 1);
		label.setFont(BLookAndFeel.getHeadingFont());

		label = new JLabel(Client.bundle.getString("BEEKEEPER_XCHANGE_LOCAL_ACCOUNT"));
		label.setFont(BLookAndFeel.getHeadingFont());
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 10, 0, 0, 0);
		GuiUtils.addComponent(panel, label, layout, gc, 0, 30, 3, 1);

		//get account info
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 5, 5, 0, 0);
		GuiUtils.addComponent(panel, getTextField, layout, gc, 1, 33, 1, 1);
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 5, 0, 0, 0);
		// The find button goes in column 0, to the left of the search field in column 1, which
		// takes the extra width.
		GuiUtils.addComponent(panel, findButton, layout, gc, 0, 33, 1, 1);
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 5, 0, 0, 0);
		// The returned panel wraps the table. setButtonsEnabled later changes its background.
		tablePanel = GuiUtils.addTable(panel, localAccountsTable, layout, gc,
			0, 35, 3, 1);
		localAccountsTable.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_EXCEPTION_TABLE_TIP"));
		localAccountsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		localAccountsTable.setDefaultRenderer(Object.class, new DisplayTableCellRenderer());
		localAccountsTable.getSelectionModel().addListSelectionListener(this);
		Dimension dim = localAccountsTable.getPreferredSize();
		dim.height = 100;
		tablePanel.setPreferredSize(dim);

		//main beehive
		gc.weightx = 1.0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(gc, 5, 0, 0, 0);
		GuiUtils.addComponent(panel, beeHiveComboBox, layout, gc,
			0, 13, 3, 1);
		beeHiveComboBox.init();

		//ok and cancel
		ButtonPanel bPanel = new ButtonPanel();
		bPanel.setRightButtons(new Object[] {okButton, cancelButton});
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		GuiUtils.setInsets(gc, 10, 0, 0, 0);
		GuiUtils.addComponent(panel, bPanel, layout, gc,
			0, 40, 3, 1);

		// The dialog is packed before it is centred, so that centring uses its real size.
		pack();
		//build glasspane
		blockPanel = new XChangeExceptionBlockPanel();
		// The old glass pane is kept so that free can put it back.
		oldGlassPane = getGlassPane();
		setGlassPane(blockPanel);
		GuiUtils.centerOnScreen(this);
	}

	/**
	 * Verify the input data.
	 * @param showError if true a message will be displayed.
	 * @return true if the input is ok.
	 */
	private boolean checkInput(boolean showError)
	{
		String text;
		//sending beehive must not be empty
		text = getSendingBeeHive();
		// A missing name, or one made only of blanks, counts as no sending beehive.
		if (text == null || text.trim().equals(""))
		{
			if (showError)
			{
				MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
					MessageDialog.DEFAULT_OPTION,
					Client.bundle.getString("BEEKEEPER_XCHANGE_NO_BEEHIVE_ERR"));
			}
			return false;
		}

		int row = localAccountsTable.getRowCount();
		// At least one row must be present and selected.
		if (row < 1 || localAccountsTable.getSelectedRow() < 0)
		{
			if (showError)
			{
				MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE,
					MessageDialog.DEFAULT_OPTION,
					Client.bundle.getString("BEEKEEPER_XCHANGE_NO_ACCOUNT_ERR"));
			}
			return false;
		}
		return true;
	}

	/**
	 * Show the dialog and edit the list.
	 * @return a list of UserAccounts::ServerAccount. The objects are not complete, they
	 * contain only user and beehive name.
	 */
	public Vector edit()
	{
		// editList is reset to an empty vector, so cancelling returns an empty list rather than
		// null. The dialog is modal, so setVisible blocks until it is hidden.
		this.editList = new Vector();

		//set defaults
		getRootPane().setDefaultButton(okButton);
		setButtonsEnabled();

		setVisible(true);

		return editList;
	}

	/**
	 * A component gained the focus; text fields get their content selected.
	 */
	public void focusGained(FocusEvent evt)
	{
		Object source = evt.getSource();
		if (source instanceof JTextField)
		{
			((JTextField)source).selectAll();
		}
	}

	/**
	 * Ignore.
	 */
	public void focusLost(FocusEvent evt)
	{
	}

	/**
	 * Free ui resources.
	 */
	public void free()
	{
		OnlineHelp.unRegister(this);
		// All listeners are removed before the fields are nulled. After free the dialog cannot be
		// shown again.
		setGlassPane(oldGlassPane);
		GuiUtils.removeAll(this);
		localAccountsTable.removeKeyListener(this);
		getTextField.removeFocusListener(this);
		getTextField.removeKeyListener(this);
		findButton.removeActionListener(this);
		findButton.removeKeyListener(this);
		beeHiveComboBox.removeActionListener(this);
		okButton.removeActionListener(this);
		okButton.removeKeyListener(this);
		cancelButton.removeActionListener(this);
		cancelButton.removeKeyListener(this);
		beeHiveComboBox.removeKeyListener(this);
		localAccountsTable.getSelectionModel().removeListSelectionListener(this);

		getTextField = null;
		findButton = null;
		okButton = null;
		cancelButton = null;

		if (localeAccountsModel != null)
		{
			localeAccountsModel.free();
		}
		localAccountsTable.free();

		localeAccountsModel = null;
		localAccountsTable = null;

		if (blockPanel != null)
		{
			blockPanel.free();
			blockPanel = null;
		}

		dispose();
		try
		{
			finalize();
		}
		catch(Throwable e)
		{
			System.out.println("[quill][XChangeExceptionEditor] Exception during finalize");
		}
	}

	/**
	 * Get the account info from the bees.
	 */
	private void getAccounts()
	{
		if (findButton.isEnabled())
		{
			// The button stays disabled until setAccountList is called, so Enter or repeated
			// clicks cannot send a second request while one is pending.
			findButton.setEnabled(false);
			BeeKeeper.get().requestAccountList(getTextField.getText().trim(), BeeKeeper.FOR_XCHANGE_EXCEPTION_ENTRY);

		}
	}

	/**
	 * Allow the implementing component to provide multi line text for this help text.
	 * @return the multi line text.
	 */
	public String getHelpText()
	{
		return Client.bundle.getString("H_BEEKEEPER_XCHANGE_EXCEPTION_EDIT");
	}

	/**
	 * get the trimmed sending beehive name
	 * @return String the sending beehive, or null if none is selected
	 */
	private String getSendingBeeHive()
	{
		// The combo box items are cast to String.
		String s = (String)beeHiveComboBox.getSelectedItem();
		if (s != null)
			s = s.trim();
		return s;
	}

	/**
	 * Initialize window and ui.
	 */
	private void init()
	{
		this.setModal(true);
		//set up the components
		getTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_FIELD_TIP"));
		getTextField.addFocusListener(this);
		getTextField.addKeyListener(this);

		localeAccountsModel = new ServerAccountModel();
		localAccountsTable = new SortableTable(localeAccountsModel);
		localeAccountsModel.setColumnNames(localAccountsTable,
			new String[] {ServerAccountModel.ACCOUNT_NAME, ServerAccountModel.SECURE});

		if (localeAccountsModel.getSize() > 0)
		{
			localAccountsTable.setRowSelectionInterval(0,0);
		}
		localAccountsTable.addKeyListener(this);

		findButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_GET_TIP"));
		findButton.addActionListener(this);
		findButton.addKeyListener(this);

		beeHiveComboBox.setRenderer(new SimpleCellRenderer());
		beeHiveComboBox.setToolTipText(Client.bundle.getString("BEEKEEPER_XCHANGE_SENDING_BEEHIVE_FIELD_TIP"));
		beeHiveComboBox.addActionListener(this);
		beeHiveComboBox.addKeyListener(this);

		okButton.setToolTipText(Client.bundle.getString("SAVE_TIP"));
		okButton.setDefaultCapable(true);
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);

		//register for help
		OnlineHelp.register(this);
	}

	/**
	 * A key was pressed.
	 */
	public void keyPressed(KeyEvent evt)
	{
		int code = evt.getKeyCode();
		// The combo box state is recorded on key press and read on release. This way the Enter or
		// Escape that closes an open popup does not also save or cancel.
		isOpenComboBox = (GuiUtils.getOpenComboBox(evt.getSource()) != null);

		// test for return pressed
		if (isOpenComboBox && code == KeyEvent.VK_ENTER)
		{
			evt.consume();
		}
	}

	/**
	 * A key was released.
	 */
	public void keyReleased(KeyEvent evt)
	{
		int code = evt.getKeyCode();

		// test for close window
		if (evt.isControlDown())
		{
			// Ctrl+Q hides the dialog and Ctrl+S saves it.
			if (code == KeyEvent.VK_Q)
			{
				// cancel
				setVisible(false);
				evt.consume();
			}
			if (code == KeyEvent.VK_S)
			{
				save();
				return;
			}
		}
		// enter
		if (code == KeyEvent.VK_ENTER)
		{
			if (!isOpenComboBox)
				save();
			else
				evt.consume();
			return;
		}
		if (code == KeyEvent.VK_ESCAPE)
		{
			// cancel only when no combo box is open
			if (!isOpenComboBox)
				setVisible(false);
			return;
		}
	}

	/**
	 * Ignore.
	 */
	public void keyTyped(KeyEvent evt)
	{
	}

	/**
	 * Save the data.
	 */
	private void save()
	{
		if (!checkInput(true))
			return;

		// save disables OK before hiding, so a second Enter or Ctrl+S after saving does nothing.
		if (!okButton.isEnabled())
			return;

		editList = new Vector();
		int[] selectedRows = localAccountsTable.getSelectedRows();
		String xchBeehive = getSendingBeeHive();
		for (int i = 0; i < selectedRows.length; i++)
		{
			// Each selected row gives a partial account holding only the trimmed user name, with
			// the sending beehive as host. The selected rows are view indices, and they are looked
			// up with getDisplayObjectAt.
			UserAccount ua = new ServerAccount("");
			ua.setUser(((ServerAccount)localeAccountsModel.getDisplayObjectAt(selectedRows[i])).getUser().trim());
			ua.setHost(xchBeehive);
			editList.addElement(ua);
		}
		okButton.setEnabled(false);
		setVisible(false);
	}

	/**
	 * set the account list visible in the table.
	 * @param accounts a list of ServerAccount objects.
	 */
	public void setAccountList(Vector accounts)
	{
		//remove accounts with maxConnections >1
		for(int i = 0; accounts != null && i < accounts.size(); i++)
		{
			ServerAccount acc = (ServerAccount)accounts.elementAt(i);
			// Accounts with more than one max connection are removed in place, which changes the
			// caller's vector. i is stepped back so that the element moved into slot i is checked
			// too. For example, with max connections [1, 2, 1], the second entry is removed and
			// the former third entry is checked at index 1.
			if(acc.getMaxConnections() > 1)
			{
				accounts.removeElementAt(i);
				i--;
			}
		}
		// The find button is enabled again even when the request returned null.
		findButton.setEnabled(true);
		if (accounts == null)
			return;

		localeAccountsModel.setElements(accounts);
		setButtonsEnabled();
	}

	/**
	 * Disable the ok button for the wrong data.
	 */
	private void setButtonsEnabled()
	{
		// enable buttons
		if (checkInput(false))
		{
			getRootPane().setDefaultButton(okButton);
			okButton.setEnabled(true);
		}
		else
		{
			// With invalid input the default button is cleared, so Enter through the root pane
			// does nothing.
			getRootPane().setDefaultButton(null);
			okButton.setEnabled(false);
		}

		// just for optics
		if (localAccountsTable.getRowCount() < 1)
		{
			// An empty table is disabled and drawn with the medium background.
			localAccountsTable.setEnabled(false);
			localAccountsTable.setBackground(BLookAndFeel.getGuiMedium());
			tablePanel.setBackground(BLookAndFeel.getGuiMedium());
			tablePanel.repaint();
			tablePanel.validate();
		}
		else
		{
			localAccountsTable.setEnabled(true);
			localAccountsTable.setBackground(BLookAndFeel.getGuiLight());
			tablePanel.setBackground(BLookAndFeel.getGuiLight());
			tablePanel.repaint();
			tablePanel.validate();
		}
	}

	/**
	 * The table selection changed; update the buttons.
	 * @param evt the selection event.
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		setButtonsEnabled();
	}
}
