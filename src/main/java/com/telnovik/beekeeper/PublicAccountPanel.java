package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupDisplayModel;
import com.telnovik.bgroups.DefaultBGroup;
import com.telnovik.bgroups.ServerBGroup;
import com.telnovik.bgroups.ServerSearch;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

/**
 * Handles the public account of the server: its welcome group, mail-out right, maximum number of
 * connections and its exception groups. Saving sends the account (SYSMSG_UPDPUB) and then its
 * exceptions (SYSMSG_UPDUSEREX, account id 0). Saving while there is no public account creates it.
 */
public class PublicAccountPanel extends JPanel
                                implements ActionListener, DocumentListener, KeyListener
{
	private static String SAVE = "save";
	private static String CANCEL = "cancel";
	private static String WELCOME_ADD = "welcome add";
	private static String WELCOME_DELETE = "welcome delete";

	private ServerAccount account = null; // the account read from the server, see setAccount
	private ServerAccount editAccount = null; // last data set, restored on cancel
	private DefaultBGroup welcomeBGroup = null;

	private JTextField welcomeTextField = new JTextField(30);
	private ImageButton welcomeAddButton = new ImageButton("list_add");
	private ImageButton welcomeDeleteButton = new ImageButton("list_delete");
	private JCheckBox mailOutCheckBox = new JCheckBox(Client.bundle.getString("BEEKEEPER_ACCOUNTS_MAIL_OUT_CHECKBOX"));
	private WholeNumberField maxConnectionsTextField = new WholeNumberField(1L, 9999L);
	private JRadioButton allowRadioButton = new JRadioButton(Client.bundle.getString("BEEKEEPER_ACCOUNTS_RUN_RADIOBUTTON"));
	private JRadioButton denyRadioButton = new JRadioButton(Client.bundle.getString("BEEKEEPER_ACCOUNTS_DENY_RADIOBUTTON"));
	private BGroupDisplayModel exceptionsModel = null;
	private EditableBGroupTablePanel exceptionsTablePanel = null;

	private JButton saveButton = new JButton(Client.bundle.getString("SAVE"));
	private JButton cancelButton = new JButton(Client.bundle.getString("CANCEL"));

	public PublicAccountPanel()
	{
		super();
		// init must run first: it creates the exceptions table that buildPanel lays out.
		init();
		buildPanel();
	}

	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();

		if (action.equals(SAVE))
		{
			save();
		}
		else if (action.equals(CANCEL))
		{
			setData(editAccount);
		}
		else if (action.equals(WELCOME_ADD))
		{
			// A null dialog or an empty selection leaves the group unchanged. Only the first
			// chosen group is kept.
			ServerSearch dlg = ServerSearch.get(BeeKeeper.get(), ServerSearch.CLIENT);
			if (dlg == null)
				return;
			dlg.selectionMode = ServerSearch.SINGLE_SELECTION;
			ServerBGroup[] bgroups = dlg.doSelect();
			if ((bgroups != null) && (bgroups.length > 0))
			{
				setWelcomeBGroup(bgroups[0]);
				setButtonsEnabled(true);
			}
		}
		else if (action.equals(WELCOME_DELETE))
		{
			setWelcomeBGroup(null);
			setButtonsEnabled(true);
		}
		else
		{
			// The check box and the radio buttons arrive here under their label text and mark the
			// panel as edited.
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

		setLayout(gridbag);
		setBorder(new EmptyBorder(5, 5, 5, 5));

		// Properties heading
		lbl = new JLabel(Client.bundle.getString("BEEKEEPER_ACCOUNTS_PROPERTIES_HEADER"));
		lbl.setFont(BLookAndFeel.getHeadingFont());
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(this, lbl, gridbag, c, 0, 0, 3, 1);

		// Welcome group: label, field, and the add and delete buttons sharing one cell
		lbl = new JLabel(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_LABEL"));
		GuiUtils.setInsets(c, 5, 0, 0, 0);
		GuiUtils.addComponent(this, lbl, gridbag, c, 0, 1, 1, 1);
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		GuiUtils.setInsets(c, 5, 5, 0, 0);
		GuiUtils.addComponent(this, welcomeTextField, gridbag, c, 1, 1, 1, 1);
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		GuiUtils.addComponent(this, welcomeAddButton, gridbag, c, 2, 1, 1, 1);
		GuiUtils.addComponent(this, welcomeDeleteButton, gridbag, c, 2, 1, 1, 1);

		// Mail-out right and maximum connections
		GuiUtils.setInsets(c, 5, 0, 0, 0);
		GuiUtils.addComponent(this, mailOutCheckBox, gridbag, c, 0, 2, 3, 1);
		lbl = new JLabel(Client.bundle.getString("BEEKEEPER_ACCOUNTS_MAX_CONN_LABEL"));
		GuiUtils.addComponent(this, lbl, gridbag, c, 0, 3, 1, 1);
		c.fill = GridBagConstraints.HORIZONTAL;
		GuiUtils.setInsets(c, 5, 5, 0, 0);
		GuiUtils.addComponent(this, maxConnectionsTextField, gridbag, c, 1, 3, 1, 1);

		// Exceptions heading, allow or deny, and the exception groups
		lbl = new JLabel(Client.bundle.getString("BEEKEEPER_EXCEPTIONS_HEADER"));
		lbl.setFont(BLookAndFeel.getHeadingFont());
		c.fill = GridBagConstraints.NONE;
		GuiUtils.setInsets(c, 10, 0, 0, 0);
		GuiUtils.addComponent(this, lbl, gridbag, c, 0, 20, 3, 1);
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(this, allowRadioButton, gridbag, c, 0, 21, 3, 1);
		GuiUtils.addComponent(this, denyRadioButton, gridbag, c, 0, 22, 3, 1);

		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		GuiUtils.setInsets(c, 5, 0, 0, 0);
		GuiUtils.addComponent(this, exceptionsTablePanel, gridbag, c, 0, 25, 3, 1);
		// Keeps the preferred width but fixes the height at 200.
		Dimension dim = exceptionsTablePanel.getPreferredSize();
		dim.height = 200;
		exceptionsTablePanel.setPreferredSize(dim);

		// Save and Cancel buttons at bottom
		buttonPanel = new ButtonPanel();
		buttonPanel.setRightButtons(new Object[] {saveButton, cancelButton});
		saveButton.setDefaultCapable(true);
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		GuiUtils.setInsets(c, 10, 0, 0, 0);
		GuiUtils.addComponent(this, buttonPanel, gridbag, c, 0, 40, 3, 1);

		setPreferredSize(new Dimension(600, 300));
		validate();
	}

	public void changedUpdate(DocumentEvent e)
	{
		setButtonsEnabled(true);
	}

	/**
	 * Frees the listeners and the table; the panel must not be used afterwards.
	 */
	public void free()
	{
		removeAll();
		removeNotify();

		welcomeTextField.removeKeyListener(this);
		welcomeAddButton.removeActionListener(this);
		welcomeAddButton.removeKeyListener(this);
		welcomeDeleteButton.removeActionListener(this);
		welcomeDeleteButton.removeKeyListener(this);
		mailOutCheckBox.removeActionListener(this);
		mailOutCheckBox.removeKeyListener(this);
		maxConnectionsTextField.getDocument().removeDocumentListener(this);
		maxConnectionsTextField.removeKeyListener(this);
		allowRadioButton.removeActionListener(this);
		allowRadioButton.removeKeyListener(this);
		denyRadioButton.removeActionListener(this);
		denyRadioButton.removeKeyListener(this);
		saveButton.removeActionListener(this);
		saveButton.removeKeyListener(this);
		cancelButton.removeActionListener(this);
		cancelButton.removeKeyListener(this);

		if (exceptionsTablePanel != null)
		{
			exceptionsTablePanel.removeKeyListener(this);
			exceptionsTablePanel.free();
		}
		if (exceptionsModel != null)
		{
			exceptionsModel.free();
		}

		account = null;
		editAccount = null;
		welcomeBGroup = null;
		welcomeTextField = null;
		welcomeAddButton = null;
		welcomeDeleteButton = null;
		mailOutCheckBox = null;
		maxConnectionsTextField = null;
		allowRadioButton = null;
		denyRadioButton = null;
		exceptionsTablePanel = null;
		exceptionsModel = null;
		saveButton = null;
		cancelButton = null;
	}

	public ServerAccount getAccount()
	{
		return account;
	}

	public JButton getDefaultButton()
	{
		return saveButton;
	}

	/**
	 * Sets up the controls and their listeners; Save and Cancel start disabled.
	 */
	public void init()
	{
		welcomeTextField.setEditable(false);
		welcomeTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_TIP"));
		welcomeTextField.addKeyListener(this);
		welcomeAddButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_ADD_TIP"));
		welcomeAddButton.setActionCommand(WELCOME_ADD);
		welcomeAddButton.addActionListener(this);
		welcomeAddButton.addKeyListener(this);
		welcomeDeleteButton.setToolTipText(Client.bundle.getString("BEEKEEPER_CONFIG_PUBLIC_DELETE_TIP"));
		welcomeDeleteButton.setActionCommand(WELCOME_DELETE);
		welcomeDeleteButton.addActionListener(this);
		welcomeDeleteButton.addKeyListener(this);

		mailOutCheckBox.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_MAIL_OUT_TIP"));
		mailOutCheckBox.addActionListener(this);
		mailOutCheckBox.addKeyListener(this);

		maxConnectionsTextField.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_MAX_CONN_TIP"));
		maxConnectionsTextField.getDocument().addDocumentListener(this);
		maxConnectionsTextField.addKeyListener(this);

		allowRadioButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_ALLOW_TIP"));
		allowRadioButton.addActionListener(this);
		allowRadioButton.addKeyListener(this);
		denyRadioButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_DENY_TIP"));
		denyRadioButton.addActionListener(this);
		denyRadioButton.addKeyListener(this);
		ButtonGroup allowDenyRadioButtons = new ButtonGroup();
		allowDenyRadioButtons.add(allowRadioButton);
		allowDenyRadioButtons.add(denyRadioButton);

		exceptionsModel = new BGroupDisplayModel();
		exceptionsTablePanel = new EditableBGroupTablePanel(exceptionsModel)
		{
			// Any change to the exception groups counts as an edit.
			public void tableChanged(TableModelEvent e)
			{
				super.tableChanged(e);
				PublicAccountPanel.this.setButtonsEnabled(true);
			}
		};
		exceptionsTablePanel.setRowHeight(35);
		exceptionsTablePanel.addKeyListener(this);

		saveButton.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_SAVE_TIP"));
		saveButton.setActionCommand(SAVE);
		saveButton.addActionListener(this);
		saveButton.addKeyListener(this);

		cancelButton.setToolTipText(Client.bundle.getString("CANCEL_TIP"));
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);

		setButtonsEnabled(false);
	}

	public void insertUpdate(DocumentEvent e)
	{
		setButtonsEnabled(true);
	}

	public void keyPressed(KeyEvent e)
	{
		// Clearing the default button stops Enter from also pressing Save. The save itself happens
		// in keyReleased.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			BeeKeeper.get().setDefaultButton(null);
	}

	public void keyReleased(KeyEvent e)
	{
		int keyCode = e.getKeyCode();

		if (e.isControlDown() && keyCode == KeyEvent.VK_S)
			save();
		else if (keyCode == KeyEvent.VK_ENTER)
			save();
		else if (keyCode == KeyEvent.VK_ESCAPE)
			setData(editAccount);
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public boolean needsSave()
	{
		return saveButton.isEnabled();
	}

	public void removeUpdate(DocumentEvent e)
	{
		setButtonsEnabled(true);
	}

	/**
	 * Shows the defaults of a new public account.
	 */
	public void reset()
	{
		setWelcomeBGroup(null);
		mailOutCheckBox.setSelected(false);
		maxConnectionsTextField.setValue(1L);
		allowRadioButton.setSelected(true);
		exceptionsModel.setElements(new Vector());
	}

	/**
	 * Sends the public account and then its exception groups. Only when both are acknowledged
	 * (SYSMSG_TRANOKADM) does the saved account become the one shown; otherwise the edits stay.
	 */
	public void save()
	{
		// Does nothing unless Save is enabled, so Enter with no edits sends no update.
		if (!needsSave())
		{
			return;
		}

		boolean isNew = !account.exists();
		ServerAccount data = new ServerAccount("", BeeKeeper.get().keeperAccount.getHost());
		data.setId(0);
		data.setExists(true);
		data.setWelcomeBGroup(welcomeBGroup);
		data.setMailOutRights(mailOutCheckBox.isSelected());
		data.setMaxConnections((int) maxConnectionsTextField.getValue());
		data.setExceptionFlag(allowRadioButton.isSelected());
		data.setExceptionList(exceptionsModel.getElements());

		MsgSet reply = BeeKeeper.get().requestUpdate(null, data.createPublicUpdateMsg());
		if (reply == null)
		{
			MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
			                         Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));
			return;
		}
		if (reply.sysID.code != Definitions.SYSMSG_TRANOKADM)
		{
			MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
			                         Client.bundle.getString("BEEKEEPER_SAVE_ERR"));
			return;
		}

		// A new public account without exceptions has none to send.
		Vector list = data.getExceptionList();
		if (!isNew || (list != null && list.size() > 0))
		{
			reply = BeeKeeper.get().requestUpdate(null, data.createExceptionsMsg());
			if (reply == null)
			{
				MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
				                         Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT"));
				return;
			}
			if (reply.sysID.code != Definitions.SYSMSG_TRANOKADM)
			{
				MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
				                         Client.bundle.getString("BEEKEEPER_ACCOUNTS_ERROR2"));
				return;
			}
		}

		setAccount(data);
		setData(data);
	}

	public void setAccount(ServerAccount account)
	{
		this.account = account;
	}

	/**
	 * Enabling makes Save the window's default button, so Enter triggers it.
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
			cancelButton.setEnabled(false);
		}
	}

	/**
	 * Shows the account; null means there is no public account and shows the defaults.
	 */
	public void setData(ServerAccount data)
	{
		// Stored even when null, so Cancel later restores exactly this state.
		editAccount = data;
		if (data == null)
		{
			reset();
		}
		else
		{
			// Without a welcome group the account's group row holds empty strings (see
			// ServerAccount.createPublicUpdateMsg), which reads back as a group without a name.
			DefaultBGroup bgroup = data.getWelcomeBGroup();
			if ((bgroup != null) && "".equals(bgroup.getName()))
				bgroup = null;
			setWelcomeBGroup(bgroup);
			mailOutCheckBox.setSelected(data.hasMailOutRights());
			maxConnectionsTextField.setValue(data.getMaxConnections());
			allowRadioButton.setSelected(data.getExceptionFlag());
			denyRadioButton.setSelected(!data.getExceptionFlag());
			exceptionsModel.setElements(data.getExceptionList());
		}
		// Must stay last: the field and table updates above mark the panel as edited.
		setButtonsEnabled(false);
	}

	/**
	 * Shows the group in the field; add is shown when there is none, delete when there is one.
	 */
	private void setWelcomeBGroup(DefaultBGroup bgroup)
	{
		welcomeBGroup = bgroup;
		if (bgroup == null)
		{
			welcomeTextField.setText("");
			welcomeAddButton.setVisible(true);
			welcomeDeleteButton.setVisible(false);
		}
		else
		{
			welcomeTextField.setText(bgroup.getDisplayString());
			welcomeAddButton.setVisible(false);
			welcomeDeleteButton.setVisible(true);
		}
		validate();
	}
}
