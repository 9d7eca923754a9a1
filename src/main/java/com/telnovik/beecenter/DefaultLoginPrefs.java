/*
 * Swing panel that keeps one default login account as preference text under
 * "BeeCenterDefaultLogin". The read-only text field shows the chosen account; the add button fills
 * it through an AccountSelector dialog and the delete button clears it. Both buttons sit in the
 * same grid cell, and setAccountButton() shows only add when the field is empty and only delete
 * otherwise. Every document change calls setChanged(), which runs setAccountButton(), so the
 * button follows each edit. save() writes the text back unchecked, and checkInput() always
 * accepts.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ImageButton;
import com.telnovik.session.AccountSelector;
import com.telnovik.session.UserAccount;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefaultLoginPrefs extends JPanel
	implements ActionListener, DocumentListener
{
	private static final String BEECENTER_DEFAULT_LOGIN = "BeeCenterDefaultLogin";

	private JTextField accountTextField;
	private ImageButton accountAddButton;
	private ImageButton accountDeleteButton;

	/**
	 * The components are created before build() because build() lays them out and registers the
	 * listeners.
	 */
	public DefaultLoginPrefs()
	{
		accountTextField = new JTextField();
		accountAddButton = new ImageButton("list_add");
		accountDeleteButton = new ImageButton("list_delete");

		build();
	}

	/**
	 * When the selector returns null, the current text is kept.
	 */
	public void accountAddAction()
	{
		AccountSelector dialog = new AccountSelector(Client.bundle.getString("BEECENTER_PREFS_LOGIN_BEELINE_TITLE"),
				Client.bundle.getString("BEECENTER_PREFS_LOGIN_BEELINE_BUTTON"),
				Client.bundle.getString("BEECENTER_PREFS_LOGIN_BEELINE_TIP"));
		dialog.setParent(BeeCenterPrefsDialog.get());
		
		UserAccount account = dialog.select();
		if (account != null) {
			accountTextField.setText(account.getDisplayString());
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if (obj == accountAddButton) {
			accountAddAction();
		}
		else if (obj == accountDeleteButton) {
			// Clearing fires removeUpdate(), which swaps the delete button back to add.
			accountTextField.setText("");
		}
	}

	public void build()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		
		// Not editable, so the text changes only through the two buttons or setData().
		accountTextField.setEditable(false);
		accountTextField.getDocument().addDocumentListener(this);

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(this, accountTextField, gridbag, c, 0, 10, 1, 1);

		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		GuiUtils.setInsets(c, 0, 5, 0, 0);
		GuiUtils.addComponent(this, accountAddButton, gridbag, c, 1, 10, 1, 1);
		accountAddButton.setToolTipText(Client.bundle.getString("BEECENTER_PREFS_LOGIN_ADD_TIP"));
		accountAddButton.addActionListener(this);

		// shares the cell with the add button; only one of them is visible
		GuiUtils.addComponent(this, accountDeleteButton, gridbag, c, 1, 10, 1, 1);
		accountDeleteButton.setToolTipText(Client.bundle.getString("BEECENTER_PREFS_LOGIN_REMOVE_TIP"));
		accountDeleteButton.addActionListener(this);

		// Loads the stored login and picks the visible button.
		cancel();
	}

	public void cancel()
	{
		setWait(true);
		setData();
		setChanged(false);
		setWait(false);
	}
	
	public void changedUpdate(DocumentEvent e)
	{
		setChanged(true);
	}

	public boolean checkInput()
	{
		return true;
	}
	
	public static String getDefaultLogin()
	{
		return TelnovikPreferences.prefs.getProperty(BEECENTER_DEFAULT_LOGIN, "");
	}
	
	public void insertUpdate (DocumentEvent e)
	{
		setChanged(true);
	}

	public void removeUpdate(DocumentEvent e)
	{
		setChanged(true);
	}
	
	public void save()
	{
		TelnovikPreferences.prefs.setProperty(BEECENTER_DEFAULT_LOGIN, accountTextField.getText());
	}
	
	/**
	 * validate() lays the panel out again after the visible button changes.
	 */
	public void setAccountButton()
	{
		if (accountTextField.getText().equals("")) {
			accountAddButton.setVisible(true);
			accountDeleteButton.setVisible(false);
		}
		else {
			accountAddButton.setVisible(false);
			accountDeleteButton.setVisible(true);
		}
		validate();
	}

	/**
	 * Ignores its argument and only refreshes which button is visible.
	 */
	public void setChanged(boolean changed)
	{
		setAccountButton();
	}
	
	/**
	 * An absent preference gives an empty field, so the add button is shown.
	 */
	public void setData()
	{
		accountTextField.setText(getDefaultLogin());
		setAccountButton();
	}

	public void setWait(boolean on)
	{
		Container parent = getTopLevelAncestor();
		if (parent == null) {
			return;
		}
		if (on) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
}
