/*
 * Provides a modal Swing dialog that creates or edits one server account: its name, password,
 * security mode, rights, connection limit and an allow or deny list of group exceptions. Each
 * constructor runs init(), which makes this object the listener for the controls, and then
 * buildPanel(), which lays the controls out and installs a blank glass pane. A caller invokes
 * edit(), which loads the controls from an account or clears them, shows the dialog and blocks
 * until it is hidden. save() checks the input, sends an add or update message and then an
 * exceptions message through BeeKeeper.get().requestUpdate, and hides the dialog on success. The
 * listener callbacks lead into setButtonsEnabled(), checkSystemAccount() or save(), and free()
 * removes the listeners and nulls the fields, after which the dialog cannot be used again.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.bgroups.BGroupDisplayModel;
import com.telnovik.gui.BlockPanel;
import com.telnovik.gui.ButtonPanel;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.KeeperSystemMsgSet;
import com.telnovik.message.data.MsgSet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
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
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

/**
 * This is a dialog for adding and editing server user accounts.
 */
public class ServerAccountEditor extends JDialog implements ActionListener,
		DocumentListener, FocusListener, ItemListener, KeyListener,
		OnlineHelpTextCreator {

	/**
	 * Action commands given to the save and cancel buttons in init(). The check boxes and radio
	 * buttons share the same listener, so actionPerformed() compares against these strings to tell
	 * the two buttons apart from them.
	 */
	private static String			SAVE				= "save";
	private static String			CANCEL				= "cancel";

	/**
	 * Whether a combo box popup was open on the last key press.
	 */
	private boolean isOpenComboBox = false;

	/**
	 * The editor instance.
	 */
	private static ServerAccountEditor	serverAccountEditor	= null;

	/**
	 * The save and cancel buttons.
	 */
	private JButton					saveButton			= new JButton(Client.bundle
																  .getString("SAVE"));	//$NON-NLS-1$
	private JButton					cancelButton		= new JButton(Client.bundle
																  .getString("CANCEL"));	//$NON-NLS-1$

	/**
	 * The account being edited or null if it's new.
	 */
	private ServerAccount			editServerAccount	= null;

	/**
	 * The fields where the user enters account stuff.
	 */
	private JTextField				nameTextField		= new JTextField(30);
	private JTextField				passWordTextField	= new JTextField(30);
	/**
	 * Holds three security mode strings, added in init() for indices 0 to 2. The selected index is
	 * what edit() loads from the account and what save() stores into it, so the item order must
	 * match those values.
	 */
	private JComboBox				secureComboBox		= new JComboBox();
	private JCheckBox				adminCheckBox		= new JCheckBox(
																Client.bundle
																	.getString("BEEKEEPER_ACCOUNTS_ADMIN_CHECKBOX"));	//$NON-NLS-1$
	private JCheckBox				builderCheckBox		= new JCheckBox(
																Client.bundle
																	.getString("BEEKEEPER_ACCOUNTS_BUILDER_CHECKBOX"));	//$NON-NLS-1$
	private JCheckBox				mailOutCheckBox		= new JCheckBox(
																Client.bundle
																	.getString("BEEKEEPER_ACCOUNTS_MAIL_OUT_CHECKBOX"));	//$NON-NLS-1$
	private JCheckBox				mailInCheckBox		= new JCheckBox(
																Client.bundle
																	.getString("BEEKEEPER_ACCOUNTS_MAIL_IN_CHECKBOX"));	//$NON-NLS-1$
	/**
	 * Created with 1L and 9999L. edit(), reset() and checkSystemAccount() set it through setValue
	 * or setText, and save() casts its long value to int for the account.
	 */
	private WholeNumberField		maxConnectionsTextField = new WholeNumberField(
																1L, 9999L);
	/**
	 * Both radio buttons join one ButtonGroup in buildPanel(), and save() stores
	 * allowRadioButton.isSelected() as the exception flag, so choosing deny stores false.
	 */
	private JRadioButton			allowRadioButton	= new JRadioButton(
																Client.bundle
																	.getString("BEEKEEPER_ACCOUNTS_RUN_RADIOBUTTON"));	//$NON-NLS-1$
	private JRadioButton			denyRadioButton		= new JRadioButton(
																Client.bundle
																	.getString("BEEKEEPER_ACCOUNTS_DENY_RADIOBUTTON"));	//$NON-NLS-1$

	/**
	 * The exceptions table and its model.
	 */
	private BGroupDisplayModel		exceptionsModel		= null;
	/**
	 * Both are created in init(). exceptionsModel holds the list that edit() and reset() load and
	 * that save() copies into the account.
	 */
	private EditableBGroupTablePanel	exceptionsTablePanel = null;

	/**
	 * Blocking and glass pane stuff.
	 */
	private BlockPanel				blockPanel			= null;
	/**
	 * The glass pane that was in place before buildPanel() swapped in blockPanel; free() puts it
	 * back.
	 */
	private Component				oldGlassPane		= null;

	/**
	 * Make one of these with the passed parent.
	 */
	public ServerAccountEditor(Dialog parent) {
		// init() must run before buildPanel(), because buildPanel() adds exceptionsTablePanel,
		// which init() creates, and then reads its preferred size.
		super(parent);
		init();
		buildPanel();
	}

	/**
	 * Make one of these with the passed parent.
	 */
	public ServerAccountEditor(Frame parent) {
		// The same two-step setup as the Dialog constructor, for a Frame owner.
		super(parent);
		init();
		buildPanel();
	}

	/**
	 * Handles both buttons and every check box and radio button. SAVE runs save(), CANCEL hides
	 * the dialog so that a blocked edit() returns, and any other action only re-checks the save
	 * button if it is off.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(SAVE))
			save();
		else if (command.equals(CANCEL))
			setVisible(false);
		else {
			// Toggling a right or the allow or deny choice counts as a change, but
			// setButtonsEnabled() still keeps save off while the name is blank.
			if (saveButton.isEnabled() == false)
				setButtonsEnabled();
		}
	}

	/**
	 * Lays out the content pane with one GridBagLayout and a single constraints object. Its
	 * weight, fill, anchor and insets carry over from one add to the next until changed, so each
	 * block sets what it needs first. Rows go in steps: 0 to 2 for the header, name and password,
	 * 10 to 11 for properties, 20 to 25 for exceptions and 40 for the buttons. GridBagLayout gives
	 * an empty row no height, so the gaps add no space.
	 */
	public void buildPanel() {
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constrain = new GridBagConstraints();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(gridBag);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Add the headings and labels.
		JLabel tempLabel = new JLabel(
			Client.bundle.getString("BEEKEEPER_ACCOUNTS_EDIT_HEADER")); //$NON-NLS-1$
		tempLabel.setFont(BLookAndFeel.getHeadingFont());
		constrain.weightx = 0;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.NONE;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 5, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				tempLabel,
				gridBag,
				constrain,
				0,
				0,
				3,
				1);

		tempLabel = new JLabel(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_PROPERTIES_HEADER")); //$NON-NLS-1$
		tempLabel.setFont(BLookAndFeel.getHeadingFont());
		GuiUtils.setInsets(constrain, 10, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				tempLabel,
				gridBag,
				constrain,
				0,
				10,
				3,
				1);

		tempLabel = new JLabel(Client.bundle.getString("BEEKEEPER_EXCEPTIONS_HEADER")); //$NON-NLS-1$
		tempLabel.setFont(BLookAndFeel.getHeadingFont());
		GuiUtils.setInsets(constrain, 10, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				tempLabel,
				gridBag,
				constrain,
				0,
				20,
				3,
				1);

		tempLabel = new JLabel(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_USERNAME_LABEL")); //$NON-NLS-1$
		constrain.anchor = GridBagConstraints.EAST;
		GuiUtils.setInsets(constrain, 5, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				tempLabel,
				gridBag,
				constrain,
				0,
				1,
				1,
				1);

		tempLabel = new JLabel(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_PASSWORD_LABEL")); //$NON-NLS-1$
		GuiUtils.setInsets(constrain, 5, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				tempLabel,
				gridBag,
				constrain,
				0,
				2,
				1,
				1);

		// Add the controls. The check boxes go on their own panel.
		constrain.weightx = 1;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.HORIZONTAL;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 5, 5, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				nameTextField,
				gridBag,
				constrain,
				1,
				1,
				2,
				1);
		GuiUtils
			.addComponent(
				contentPane,
				passWordTextField,
				gridBag,
				constrain,
				1,
				2,
				2,
				1);
		constrain.weightx = 0;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.NONE;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 0, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				allowRadioButton,
				gridBag,
				constrain,
				0,
				21,
				1,
				1);
		GuiUtils
			.addComponent(
				contentPane,
				denyRadioButton,
				gridBag,
				constrain,
				0,
				22,
				1,
				1);

		// The check box panel gets the same GridBagLayout instance as the content pane, and its
		// own grid starts at 0. Rights sit in columns 0 and 1, labels in column 2, and the
		// security box and connection field in column 3.
		JPanel checkBoxPanel = new JPanel(gridBag);
		constrain.weightx = 1;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.HORIZONTAL;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 0, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				checkBoxPanel,
				gridBag,
				constrain,
				0,
				11,
				3,
				1);
		constrain.weightx = 0;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.NONE;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 0, 0, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				adminCheckBox,
				gridBag,
				constrain,
				0,
				0,
				1,
				1);
		GuiUtils.setInsets(constrain, 0, 0, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				builderCheckBox,
				gridBag,
				constrain,
				0,
				1,
				1,
				1);
		GuiUtils.setInsets(constrain, 0, 5, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				mailInCheckBox,
				gridBag,
				constrain,
				1,
				0,
				1,
				1);
		GuiUtils.setInsets(constrain, 0, 5, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				mailOutCheckBox,
				gridBag,
				constrain,
				1,
				1,
				1,
				1);

		tempLabel = new JLabel(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_SECURE_LABEL")); //$NON-NLS-1$
		// Labels are anchored east so they sit against the controls to their right.
		constrain.anchor = GridBagConstraints.EAST;
		GuiUtils.setInsets(constrain, 0, 5, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				tempLabel,
				gridBag,
				constrain,
				2,
				0,
				1,
				1);
		tempLabel = new JLabel(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_MAX_CONN_LABEL")); //$NON-NLS-1$
		GuiUtils
			.addComponent(
				checkBoxPanel,
				tempLabel,
				gridBag,
				constrain,
				2,
				1,
				1,
				1);

		constrain.weightx = 1;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.HORIZONTAL;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 0, 5, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				secureComboBox,
				gridBag,
				constrain,
				3,
				0,
				2,
				1);
		GuiUtils.setInsets(constrain, 5, 5, 0, 0);
		GuiUtils
			.addComponent(
				checkBoxPanel,
				maxConnectionsTextField,
				gridBag,
				constrain,
				3,
				1,
				1,
				1);

		// Need a button group for the radio buttons.
		ButtonGroup buttonGroup = new ButtonGroup();
		// Grouping makes selecting one radio button clear the other, which is why save() only
		// reads allowRadioButton.
		buttonGroup.add(allowRadioButton);
		buttonGroup.add(denyRadioButton);

		// Space for the exceptions.
		constrain.weightx = 1;
		constrain.weighty = 1;
		constrain.fill = GridBagConstraints.BOTH;
		constrain.anchor = GridBagConstraints.WEST;
		GuiUtils.setInsets(constrain, 5, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				exceptionsTablePanel,
				gridBag,
				constrain,
				0,
				25,
				3,
				1);
		// Only the height is forced to 200 and the width stays what the panel prefers. This runs
		// before pack(), so the dialog is sized with that height.
		Dimension strokesSize = exceptionsTablePanel.getPreferredSize();
		exceptionsTablePanel.setPreferredSize(new Dimension(
				strokesSize.width, 200));

		// The buttons, on their own panel.
		constrain.weightx = 0;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.NONE;
		constrain.anchor = GridBagConstraints.EAST;
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setRightButtons(new Object[] { saveButton, cancelButton });
		// Being default-capable lets setButtonsEnabled() install save as the root pane's default
		// button.
		saveButton.setDefaultCapable(true);
		constrain.weightx = 0;
		constrain.weighty = 0;
		constrain.fill = GridBagConstraints.NONE;
		constrain.anchor = GridBagConstraints.EAST;
		GuiUtils.setInsets(constrain, 10, 0, 0, 0);
		GuiUtils
			.addComponent(
				contentPane,
				buttonPanel,
				gridBag,
				constrain,
				0,
				40,
				3,
				1);

		// Size properly.
		pack();

		// Make a block panel and use it as the glass pane.
		blockPanel = new BlockPanel() {
			// The empty paintComponent leaves whatever lies under the glass pane visible.
			public void paintComponent(Graphics g) {
			}
		};
		// Kept before the swap so that free() can restore it.
		oldGlassPane = getGlassPane();
		setGlassPane(blockPanel);

		// Center on the screen.
		GuiUtils.centerOnScreen(this);

		return;
	}

	/**
	 * A change in the name, password or connection field re-checks whether save can be enabled.
	 */
	public void changedUpdate(DocumentEvent e) {
		setButtonsEnabled();
	}

	/**
	 * This method enables or disables the add account controls depending
	 * if the selection is the System account or not.
	 */
	public void checkSystemAccount() {
		// The selected item is compared as a string with ServerAccount.SYSTEM_LOGIN. A null
		// selection, as in an empty combo box, takes the non-system branch.
		String secure = (String) secureComboBox.getSelectedItem();
		if (secure != null && secure.equals(ServerAccount.SYSTEM_LOGIN)) {
			// The enabled state of adminCheckBox marks which mode the controls are in, so this
			// block runs only when the selection switches into the system mode, not on every call.
			// It clears the password and every right and pins the connection field to 1.
			if (adminCheckBox.isEnabled() == true) {
				passWordTextField.setText("");
				passWordTextField.setEnabled(false);
				adminCheckBox.setSelected(false);
				adminCheckBox.setEnabled(false);
				builderCheckBox.setSelected(false);
				builderCheckBox.setEnabled(false);
				mailOutCheckBox.setSelected(false);
				mailOutCheckBox.setEnabled(false);
				mailInCheckBox.setSelected(false);
				mailInCheckBox.setEnabled(false);
				maxConnectionsTextField.setText("1"); //$NON-NLS-1$
				maxConnectionsTextField.setEnabled(false);
			}
		} else {
			// Runs only when the selection switches away from the system mode. The controls are
			// enabled again, the rights stay cleared, and the connection field is set to 1 rather
			// than to any earlier value.
			if (adminCheckBox.isEnabled() == false) {
				passWordTextField.setEnabled(true);
				adminCheckBox.setEnabled(true);
				builderCheckBox.setEnabled(true);
				mailOutCheckBox.setEnabled(true);
				mailInCheckBox.setEnabled(true);
				maxConnectionsTextField.setEnabled(true);
				maxConnectionsTextField.setValue(1L);
			}
		}
		return;
	}

	/**
	 * Pop this up for the given server account. Pass null to add a new
	 * account. Returns the saved account, or the passed one if the user
	 * canceled out.
	 */
	public ServerAccount edit(ServerAccount account) {
		// The wait state covers the loading of the controls. It is cleared before
		// setVisible(true), which blocks because the dialog is modal.
		BeeKeeper.get().setWait(true);
		// Shared with save(). save() replaces it with the saved account or restores it on failure,
		// and its value when the dialog is hidden is what edit() returns.
		editServerAccount = account;

		// Put up the title.
		if (editServerAccount == null) {
			// A null account means a new one, so reset() blanks every control.
			setTitle(Client.bundle.getString("BEEKEEPER_ACCOUNTS_NEW_TITLE")); //$NON-NLS-1$
			reset();
		} else {
			setTitle(Client.bundle.getString(
				"BEEKEEPER_ACCOUNTS_EDIT_TITLE", new Object[] { editServerAccount.getUser() })); //$NON-NLS-1$

			nameTextField.setText(editServerAccount.getUser());
			passWordTextField.setText(editServerAccount.getPassWord());
			// getSecure() is used directly as the combo index. It must be 0 to 2, or -1 to clear
			// the selection; any other value makes setSelectedIndex throw
			// IllegalArgumentException.
			secureComboBox.setSelectedIndex(editServerAccount.getSecure());
			adminCheckBox.setSelected(editServerAccount.hasAdminRights());
			builderCheckBox.setSelected(editServerAccount.hasBuilderRights());
			mailOutCheckBox
				.setSelected(editServerAccount.hasMailOutRights());
			mailInCheckBox
				.setSelected(editServerAccount.hasMailInRights());
			maxConnectionsTextField.setValue(editServerAccount
				.getMaxConnections());
			// Both radio buttons are set so the group stays consistent: true selects allow and
			// false selects deny.
			allowRadioButton.setSelected(editServerAccount
				.getExceptionFlag());
			denyRadioButton.setSelected(!editServerAccount
				.getExceptionFlag());
			exceptionsModel.setElements(editServerAccount
				.getExceptionList());
		}
		// Runs after the fields are filled, so for a system-mode account it overrides the loaded
		// password, rights and connection count.
		checkSystemAccount();

		// Start it looking good.
		getRootPane().setDefaultButton(null);
		// Filling the fields fires document and item events that call setButtonsEnabled(), which
		// can turn save on and make it the default button. Clearing both here, afterwards, makes
		// the dialog open with save off until the user changes something.
		saveButton.setEnabled(false);
		JTable table = exceptionsTablePanel.getTable();
		// setRowSelectionInterval(0, 0) throws IllegalArgumentException on an empty table, so the
		// row count is checked first.
		if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);
		nameTextField.requestFocus();

		// Use as a modal.
		BeeKeeper.get().setWait(false);
		setVisible(true);

		// Reached only after the dialog is hidden. After a successful save this holds the saved
		// account; if the user leaves without trying to save, it is still the argument, which is
		// null for a new account.
		return (editServerAccount);

	}

	/**
	 * Selecting the whole text on focus means that typing into the name, password or connection
	 * field replaces what is there.
	 */
	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		if (source instanceof JTextField)
			((JTextField) source).selectAll();
		return;
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * Free resources.
	 */
	public void free() {

		// Restore the glass pane.
		setGlassPane(oldGlassPane);

		// Disconnect all of the items with listeners.
		getContentPane().removeAll();
		getContentPane().removeNotify();
		// Each control is detached from this object for the same listener kinds that init()
		// attached to it.
		nameTextField.getDocument().removeDocumentListener(this);
		nameTextField.removeFocusListener(this);
		nameTextField.removeKeyListener(this);

		passWordTextField.getDocument().removeDocumentListener(this);
		passWordTextField.removeFocusListener(this);
		passWordTextField.removeKeyListener(this);

		adminCheckBox.removeActionListener(this);
		adminCheckBox.removeKeyListener(this);
		builderCheckBox.removeActionListener(this);
		builderCheckBox.removeKeyListener(this);
		mailOutCheckBox.removeActionListener(this);
		mailOutCheckBox.removeKeyListener(this);
		mailInCheckBox.removeActionListener(this);
		mailInCheckBox.removeKeyListener(this);

		secureComboBox.removeAllItems();
		secureComboBox.removeItemListener(this);
		secureComboBox.removeKeyListener(this);

		maxConnectionsTextField.getDocument().removeDocumentListener(this);
		maxConnectionsTextField.removeFocusListener(this);
		maxConnectionsTextField.removeKeyListener(this);

		allowRadioButton.removeActionListener(this);
		allowRadioButton.removeKeyListener(this);
		denyRadioButton.removeActionListener(this);
		denyRadioButton.removeKeyListener(this);

		exceptionsTablePanel.removeKeyListener(this);
		exceptionsTablePanel.free();
		// exceptionsModel is checked for null but exceptionsTablePanel is not, so free() expects
		// init() to have run.
		if (exceptionsModel != null)
			exceptionsModel.free();

		saveButton.removeActionListener(this);
		saveButton.removeKeyListener(this);
		cancelButton.removeActionListener(this);
		cancelButton.removeKeyListener(this);

		// Dump the help.
		OnlineHelp.unRegister(this);

		// Free the root pane from anything attached to it.
		getRootPane().resetKeyboardActions();

		// Null for memory.
		if (blockPanel != null)
			blockPanel.free();
		// After these assignments, any method that touches a control, including edit() and save(),
		// throws NullPointerException. free() must therefore be the last call made on this dialog.
		nameTextField = null;
		passWordTextField = null;
		adminCheckBox = null;
		builderCheckBox = null;
		mailOutCheckBox = null;
		mailInCheckBox = null;
		secureComboBox = null;
		maxConnectionsTextField = null;
		allowRadioButton = null;
		denyRadioButton = null;
		exceptionsTablePanel = null;
		exceptionsModel = null;
		saveButton = null;
		cancelButton = null;
		editServerAccount = null;
		blockPanel = null;
		serverAccountEditor = null;

		return;
	}

	/**
	 * Return the help text for the current context.
	 */
	public String getHelpText() {
		return (Client.bundle.getString("H_BEEKEEPER_SERVER_ACCOUNT_EDIT")); //$NON-NLS-1$
	}

	/**
	 * Init the dialog.
	 */
	public void init() {
		// Being modal, setVisible(true) in edit() blocks until something calls setVisible(false);
		// that is how edit() hands back its result.
		setModal(true);
		nameTextField
			.setToolTipText(Client.bundle
				.getString("BEEKEEPER_ACCOUNTS_USERNAME_TIP")); //$NON-NLS-1$
		nameTextField.getDocument().addDocumentListener(this);
		nameTextField.addFocusListener(this);
		nameTextField.addKeyListener(this);

		passWordTextField
			.setToolTipText(Client.bundle
				.getString("BEEKEEPER_ACCOUNTS_PASSWORD_TIP")); //$NON-NLS-1$
		passWordTextField.getDocument().addDocumentListener(this);
		passWordTextField.addFocusListener(this);
		passWordTextField.addKeyListener(this);

		maxConnectionsTextField
			.setToolTipText(Client.bundle
				.getString("BEEKEEPER_ACCOUNTS_MAX_CONN_TIP")); //$NON-NLS-1$
		maxConnectionsTextField.getDocument().addDocumentListener(this);
		maxConnectionsTextField.addFocusListener(this);
		maxConnectionsTextField.addKeyListener(this);

		// The order of the items fixes what each index means: the string for mode 0 sits at index
		// 0, and so on up to 2.
		secureComboBox.setRenderer(new SimpleCellRenderer());
		secureComboBox
			.addItem(ServerAccount.getSecureModeString(0));
		secureComboBox
			.addItem(ServerAccount.getSecureModeString(1));
		secureComboBox
			.addItem(ServerAccount.getSecureModeString(2));
		secureComboBox
			.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_SECURE_TIP")); //$NON-NLS-1$
		// Selection changes reach itemStateChanged(), which drives checkSystemAccount() and
		// setButtonsEnabled().
		secureComboBox.addItemListener(this);
		secureComboBox.addKeyListener(this);

		adminCheckBox
			.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_ADMIN_TIP")); //$NON-NLS-1$
		adminCheckBox.addActionListener(this);
		adminCheckBox.addKeyListener(this);

		builderCheckBox
			.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_BUILDER_TIP")); //$NON-NLS-1$
		builderCheckBox.addActionListener(this);
		builderCheckBox.addKeyListener(this);

		mailOutCheckBox
			.setToolTipText(Client.bundle
				.getString("BEEKEEPER_ACCOUNTS_MAIL_OUT_TIP")); //$NON-NLS-1$
		mailOutCheckBox.addActionListener(this);
		mailOutCheckBox.addKeyListener(this);

		mailInCheckBox.setToolTipText(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_MAIL_IN_TIP")); //$NON-NLS-1$
		mailInCheckBox.addActionListener(this);
		mailInCheckBox.addKeyListener(this);

		allowRadioButton
			.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_ALLOW_TIP")); //$NON-NLS-1$
		allowRadioButton.addActionListener(this);
		allowRadioButton.addKeyListener(this);

		denyRadioButton
			.setToolTipText(Client.bundle.getString("BEEKEEPER_ACCOUNTS_DENY_TIP")); //$NON-NLS-1$
		denyRadioButton.addActionListener(this);
		denyRadioButton.addKeyListener(this);

		// Prepare the exceptions table.
		exceptionsModel = new BGroupDisplayModel();
		// The anonymous subclass overrides tableChanged so that any change to the exceptions table
		// re-runs setButtonsEnabled().
		exceptionsTablePanel = new EditableBGroupTablePanel(
				exceptionsModel) {
			public void tableChanged(TableModelEvent e) {
				ServerAccountEditor.this.setButtonsEnabled();
			}
		};
		exceptionsTablePanel.setRowHeight(35);
		exceptionsTablePanel.addKeyListener(this);

		saveButton.setToolTipText(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_SAVE_TIP")); //$NON-NLS-1$
		saveButton.setActionCommand(SAVE);
		saveButton.addActionListener(this);
		saveButton.addKeyListener(this);

		cancelButton.setToolTipText(Client.bundle
			.getString("BEEKEEPER_ACCOUNTS_CANCEL_TIP")); //$NON-NLS-1$
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);

		// Set the tab order.
		adminCheckBox.setNextFocusableComponent(builderCheckBox);
		// Tab order runs admin, builder, mail in, mail out, security, connections, allow and then
		// deny, which walks the check box panel's grid column by column.
		builderCheckBox.setNextFocusableComponent(mailInCheckBox);
		mailInCheckBox.setNextFocusableComponent(mailOutCheckBox);
		mailOutCheckBox.setNextFocusableComponent(secureComboBox);
		secureComboBox.setNextFocusableComponent(maxConnectionsTextField);
		maxConnectionsTextField
			.setNextFocusableComponent(allowRadioButton);
		allowRadioButton.setNextFocusableComponent(denyRadioButton);

		// Add the help.
		OnlineHelp.register(this);

		return;
	}

	public void insertUpdate(DocumentEvent e) {
		setButtonsEnabled();
	}

	/**
	 * A change of security mode first adjusts which controls are enabled, then the save button.
	 */
	public void itemStateChanged(ItemEvent e) {
		checkSystemAccount();
		setButtonsEnabled();
	}

	/**
	 * Dropping the default button on Enter keeps the root pane from firing save as well, which
	 * leaves keyReleased() as the one path that saves on Enter.
	 */
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();

		// Drop the default button when enter is pressed.
		if (keyCode == KeyEvent.VK_ENTER)
			getRootPane().setDefaultButton(null);

		// Note whether a combo box is open, so enter there doesn't save.
		isOpenComboBox = (GuiUtils.getOpenComboBox(e.getSource()) != null);
		// Enter is consumed while a popup is open so that the key picks the combo item instead of
		// saving. keyReleased() reads the flag recorded here.
		if ((isOpenComboBox == true) && (keyCode == KeyEvent.VK_ENTER))
			e.consume();
	}

	/**
	 * Shortcuts act on key release: Ctrl+Q hides the dialog, Ctrl+S saves, Enter saves and Escape
	 * hides, the last two only when keyPressed() saw no open combo popup. Because the flag is set
	 * on press, an Enter that closes a popup does not also save.
	 */
	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (e.isControlDown() == true) {
			if (keyCode == KeyEvent.VK_Q) {
				// Close.
				setVisible(false);
				e.consume();
				return;
			} else if (keyCode == KeyEvent.VK_S) {
				// Save.
				save();
				e.consume();
				return;
			}
		}
		if (keyCode == KeyEvent.VK_ENTER) {
			if (isOpenComboBox == false)
				save();
			else
				e.consume();
			return;
		}
		if (keyCode == KeyEvent.VK_ESCAPE) {
			if (isOpenComboBox == false)
				setVisible(false);
			return;
		}
		return;
	}

	public void keyTyped(KeyEvent e) {
	}

	public void removeUpdate(DocumentEvent e) {
		setButtonsEnabled();
	}

	/**
	 * Resets the controls to their default values.
	 */
	private void reset() {
		// Called only from edit() for a new account. The blank name left here keeps save disabled
		// until a name is typed.
		nameTextField.setText("");
		passWordTextField.setText("");
		secureComboBox.setSelectedIndex(0);
		adminCheckBox.setSelected(false);
		builderCheckBox.setSelected(false);
		mailOutCheckBox.setSelected(false);
		mailInCheckBox.setSelected(false);
		maxConnectionsTextField.setValue(1L);
		// Selecting allow through the button group deselects deny.
		allowRadioButton.setSelected(true);
		exceptionsModel.setElements(new Vector());
		return;
	}

	/**
	 * Validates the fields and sends the account and its exceptions to
	 * the server.
	 */
	public void save() {
		// Prepare to check for duplicates.
		String name = nameTextField.getText().trim();
		// The trimmed name is what gets stored, so a name made only of spaces is rejected here.
		// This check matters because Enter and Ctrl+S reach save() even while the save button is
		// disabled.
		if (name.equals("") == true) {
			MessageDialog
				.showDialog(
					this,
					MessageDialog.ERROR_MESSAGE,
					MessageDialog.DEFAULT_OPTION,
					Client.bundle.getString("BEEKEEPER_ACCOUNTS_ERROR1")); //$NON-NLS-1$
			return;
		}
		// isNew marks an add. isChanged starts true for an add and becomes true for an edit only
		// when the name differs, and it decides whether the duplicate name check runs.
		boolean isNew = (editServerAccount == null);
		boolean isChanged = isNew;
		// The account object as passed to edit(), kept so that a failed save can point
		// editServerAccount back at it.
		ServerAccount oldServerAccount = editServerAccount;
		if (isChanged == false) {
			// Removing admin rights: make sure another admin remains.
			if (editServerAccount.hasAdminRights() == true
					&& adminCheckBox.isSelected() == false) {
				// Runs only when an existing admin's admin box is cleared. The fetched admin list
				// must hold another admin under a different user name, or the save stops. For
				// example, with admins alice and bob, clearing alice passes because bob is found;
				// with only alice it fails.
				Vector admins = ServerAccountPanel
					.getAdminAccounts();
				// A null list means the admin accounts could not be fetched, and the save stops
				// before anything has changed.
				if (admins == null) {
					// Say why we're exiting.
					MessageDialog.showDialog(BeeKeeper
						.get(),
						MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
									Client.bundle
										.getString("BEEKEEPER_ACCOUNTS_GETADMINS_ERR")); //$NON-NLS-1$
					return;
				}

				// See if there are any admins besides the current
				// one.
				boolean found = false;
				// The loop stops at the first match. The edited account is skipped by comparing
				// against its stored user name, not the newly typed one.
				for (int i = 0; found == false && i < admins.size(); i++) {
					ServerAccount account = (ServerAccount) admins
						.elementAt(i);
					if (account.hasAdminRights() == true
							&& account
								.getUser()
								.equals(editServerAccount
									.getUser()) == false) {
						found = true;
					}
				}
				if (found == false) {
					// Need to make sure at least one admin remains.
					MessageDialog.showDialog(BeeKeeper
						.get(),
						MessageDialog.ERROR_MESSAGE,
									MessageDialog.DEFAULT_OPTION,
									Client.bundle.getString("BEEKEEPER_ACCOUNTS_NOADMIN_ERR")); //$NON-NLS-1$
					return;
				}
			}

			// Need to check the name if it changes.
			if (name.equals(editServerAccount.getUser()) == false)
				isChanged = true;
		}
		// For example, renaming bob to carol checks whether carol already exists, while saving bob
		// under the same name skips the lookup so the account does not clash with itself.
		if (isChanged == true) {
			ServerAccount foundAccount = BeeKeeper
				.get().serverAccountPanel.getServerAccount(name);
			if (foundAccount != null) {
				// Don't allow the same name.
				MessageDialog
					.showDialog(
						this,
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						Client.bundle
							.getString(
											"BEEKEEPER_ACCOUNTS_ERROR3", new Object[] { name })); //$NON-NLS-1$
				return;
			}
		}

		// Keep the current values of an existing account so a failed save can put them back.
		ServerAccount savedValues = null;
		// The fields below are written straight into editServerAccount, the same object the caller
		// passed to edit(), so a separate snapshot of the stored values is taken first.
		// copyAccountFields overwrites the new name given to the constructor with the old user
		// name.
		if (isNew == false) {
			savedValues = new ServerAccount(name, BeeKeeper
				.get().keeperAccount.getHost());
			copyAccountFields(editServerAccount, savedValues);
		}

		// If this is a new account, make one.
		if (isNew == true)
			editServerAccount = new ServerAccount(name, BeeKeeper
				.get().keeperAccount.getHost());
		else
			editServerAccount.setUser(name);

		// Set the other fields.
		editServerAccount.setPassWord(passWordTextField.getText()
			.trim());
		editServerAccount.setAdminRights(adminCheckBox.isSelected());
		editServerAccount.setBuilderRights(builderCheckBox
			.isSelected());
		editServerAccount
			.setMailOutRights(mailOutCheckBox.isSelected());
		editServerAccount.setMailInRights(mailInCheckBox.isSelected());
		// The combo index is stored through setSecure as its decimal string; for example, index 2
		// becomes "2".
		editServerAccount.setSecure(String
			.valueOf(secureComboBox.getSelectedIndex()));
		// The field's long value is narrowed to int.
		editServerAccount.setMaxConnections((int) maxConnectionsTextField
			.getValue());
		editServerAccount
			.setExceptionFlag(allowRadioButton.isSelected());
		editServerAccount.setExceptionList(exceptionsModel
			.getElements());

		MsgSet resultMsg = null;

		// Build the update message.
		KeeperSystemMsgSet updateMsg = null;
		// An add message is built for a new account and an update message otherwise.
		if (isNew == true)
			updateMsg = editServerAccount.createAddMsg();
		else
			updateMsg = editServerAccount.createUpdateMsg();

		// Send the update message.
		resultMsg = BeeKeeper.get().requestUpdate(blockPanel,
			updateMsg);
		// A null reply is treated as a timeout. editServerAccount goes back to the original
		// object, which for an existing account also gets its old values copied back, and which
		// for a new account is null again.
		if (resultMsg == null) {
			// The account save timed out, so put up an error message.
			MessageDialog.showDialog(BeeKeeper.get(),
				MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
				Client.bundle.getString("BEEKEEPER_SAVE_TIMED_OUT")); //$NON-NLS-1$
			editServerAccount = oldServerAccount;
			if (savedValues != null)
				copyAccountFields(savedValues, editServerAccount);
			return;
		}

		// A SYSMSG_NEWUSERID reply carries the new account's id.
		if (resultMsg.sysID.code == Definitions.SYSMSG_NEWUSERID)
			editServerAccount.setId(resultMsg.msgID.groupId);
		else if (resultMsg.sysID.code != Definitions.SYSMSG_TRANOKADM) {
			// Return to the original state.
			editServerAccount = oldServerAccount;
			if (savedValues != null)
				copyAccountFields(savedValues, editServerAccount);
			// Any reply code other than SYSMSG_NEWUSERID or SYSMSG_TRANOKADM ends the save here
			// with a message and leaves the dialog open.
			MessageDialog.showDialog(BeeKeeper.get(), MessageDialog.ERROR_MESSAGE, MessageDialog.DEFAULT_OPTION,
				Client.bundle.getString("BEEKEEPER_ACCOUNTS_ERROR2")); //$NON-NLS-1$
			return;
		}

		// Send the exceptions next, unless this is a new account
		// without any.
		boolean done = false;
		// Only a new account with no exceptions skips the second message; an existing account
		// always sends its list, even an empty one.
		if (isNew == true) {
			Vector list = editServerAccount.getExceptionList();
			if (list == null || list.size() == 0)
				done = true;
		}
		if (done == false) {

			// Build the update message.
			KeeperSystemMsgSet exceptionsMsg = editServerAccount
				.createExceptionsMsg();

			// Send the update message.
			resultMsg = BeeKeeper.get().requestUpdate(
				blockPanel, exceptionsMsg);
			// By this point the account message has succeeded, so on a timeout or refusal here the
			// account fields keep their new values. Only on a timeout are an existing account's
			// exceptions put back from the snapshot. The dialog stays open either way, and for a
			// new account editServerAccount is already set, so a retry runs as an update.
			if (resultMsg == null) {
				// The exceptions save timed out, so put up an error
				// message.
				MessageDialog
					.showDialog(
						BeeKeeper.get(),
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						Client.bundle
							.getString("BEEKEEPER_SAVE_TIMED_OUT")); //$NON-NLS-1$
				// Reset exceptions.
				if (oldServerAccount != null)
					editServerAccount
						.setExceptionList(savedValues
							.getExceptionList());
				return;
			} else if (resultMsg.sysID.code != Definitions.SYSMSG_TRANOKADM) {
				// Say why we're exiting.
				MessageDialog
					.showDialog(
						BeeKeeper.get(),
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						Client.bundle
							.getString("BEEKEEPER_ACCOUNTS_ERROR2")); //$NON-NLS-1$
				return;
			}
		}

		// Fire that all content has changed for the account panel.
		BeeKeeper.get().serverAccountPanel.getModel()
			.fireContentsChanged();
		// Hiding the dialog ends the modal setVisible(true) in edit(), which then returns
		// editServerAccount.
		setVisible(false);
		return;
	}

	/**
	 * Copies the editable fields of one account onto another.
	 */
	private static void copyAccountFields(ServerAccount from, ServerAccount to) {
		// Copies the fields the dialog edits; the id and host are not copied. Security goes
		// through its string setter, so a getSecure() of 1 becomes "1".
		to.setUser(from.getUser());
		to.setPassWord(from.getPassWord());
		to.setAdminRights(from.hasAdminRights());
		to.setBuilderRights(from.hasBuilderRights());
		to.setMailOutRights(from.hasMailOutRights());
		to.setMailInRights(from.hasMailInRights());
		to.setSecure(String.valueOf(from.getSecure()));
		to.setMaxConnections(from.getMaxConnections());
		to.setExceptionFlag(from.getExceptionFlag());
		to.setExceptionList(from.getExceptionList());
	}

	/**
	 * This method enables or disables the save button depending if
	 * there is any text for the login name or not.
	 */
	final void setButtonsEnabled() {
		// Save and the default button follow only the trimmed name: "  " disables save and clears
		// the default button, while "bob" enables save and makes it the root pane's default
		// button.
		if (nameTextField.getText().trim().equals("") == true) {
			getRootPane().setDefaultButton(null);
			saveButton.setEnabled(false);
		} else {
			getRootPane().setDefaultButton(saveButton);
			saveButton.setEnabled(true);
		}
		return;
	}

}
