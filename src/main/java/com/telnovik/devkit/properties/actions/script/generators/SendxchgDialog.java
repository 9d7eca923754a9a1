/*
 * Modal dialog that edits a send-exchange target chunk as a user name plus either a domain name or
 * an address. It stores the result as text "[user]@domain" or "[user]@[address]" with type
 * TYPE_SERVER_ID. A single instance is created on the first showDialog and reused until freeDialog
 * detaches its listeners and drops it. Each radio button enables its own input. Every edit or
 * button change calls syncButtons, which enables OK only when the user name is present and the
 * chosen target is valid. Pressing Enter in any input closes the dialog as OK when OK is enabled.
 */
package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.Client;
import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.devkit.properties.actions.script.Chunk;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.documents.BeehiveAddressDocument;
import com.telnovik.gui.documents.SimpleTextField;
import com.telnovik.gui.mask.ServerNameDocument;
import com.telnovik.gui.mask.UserNameDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SendxchgDialog extends OkCancelDialog implements DocumentListener {
	
	/**
	 * Shared instance; null before the first showDialog and again after freeDialog.
	 */
	private static SendxchgDialog dialog;

	private JTextField userNameInput;
	private JRadioButton domainName;
	private JTextField domainNameInput;
	private JRadioButton beehiveAddress;
	private SimpleTextField beehiveAddressInput;
	private JRadioButton telnovikName;
	private JTextField telnovikNameInput;

	static {
		dialog = null;
	}

	/**
	 * Private, so instances come only from showDialog. The wizard is the owner window, and the
	 * dialog is unregistered from online help.
	 */
	private SendxchgDialog() {

		super(ActionWizard.wizard);
		OnlineHelp.unRegister(this);
	}

	/**
	 * A radio button enables only its own input, disables the other two and re-checks OK. Enter in
	 * a text field closes the dialog as OK only when syncButtons leaves OK enabled. Any other
	 * source, such as the OK and Cancel buttons, goes to the base class.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == domainName) {
			domainNameInput.setEnabled(true);
			beehiveAddressInput.setEnabled(false);
			telnovikNameInput.setEnabled(false);
			syncButtons();
		}
		else if (source == beehiveAddress) {
			domainNameInput.setEnabled(false);
			beehiveAddressInput.setEnabled(true);
			telnovikNameInput.setEnabled(false);
			syncButtons();
		}
		else if (source == telnovikName) {
			domainNameInput.setEnabled(false);
			beehiveAddressInput.setEnabled(false);
			telnovikNameInput.setEnabled(true);
			syncButtons();
		}
		else if (source == userNameInput || source == domainNameInput
				   || source == beehiveAddressInput || source == telnovikNameInput) {
			syncButtons();
			if (ok.isEnabled())
				closeDialog(true);
		}
		else {
			super.actionPerformed(evt);
		}
	}

    /**
     * Lays out a two-column grid: the user-name label and input on row 0, then each option button
     * on its own row spanning both columns, with its input indented 20 pixels on the row below.
     */
    protected void addComponents(JPanel pan, GridBagLayout g, GridBagConstraints c) {
		JLabel l;

		//
		// input field
		//

		l = new JLabel(Client.bundle.getString("SENDXCHGDIALOG_USER_NAME"));
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		g.setConstraints(l, c);
		pan.add(l);

		// Each input listens to its own document for edits and to itself for Enter; this dialog
		// handles both.
		userNameInput = new JTextField(20);
		userNameInput.setDocument(new UserNameDocument());
		userNameInput.getDocument().addDocumentListener(this);
		userNameInput.addActionListener(this);
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 5, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(userNameInput, c);
		pan.add(userNameInput);

		domainName = new JRadioButton(Client.bundle.getString("SENDXCHGDIALOG_DOMAIN_NAME"));
		domainName.addActionListener(this);
		domainName.setOpaque(false);
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		g.setConstraints(domainName, c);
		pan.add(domainName);

		domainNameInput = new JTextField(20);
		domainNameInput.setDocument(new ServerNameDocument());
		domainNameInput.getDocument().addDocumentListener(this);
		domainNameInput.addActionListener(this);
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 5, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(domainNameInput, c);
		pan.add(domainNameInput);

		beehiveAddress = new JRadioButton(Client.bundle.getString("SENDXCHGDIALOG_BEEHIVE_ADDRESS"));
		beehiveAddress.addActionListener(this);
		beehiveAddress.setOpaque(false);
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		g.setConstraints(beehiveAddress, c);
		pan.add(beehiveAddress);

		beehiveAddressInput = new SimpleTextField(20);
		beehiveAddressInput.setDocument(new BeehiveAddressDocument());
		beehiveAddressInput.getDocument().addDocumentListener(this);
		beehiveAddressInput.addActionListener(this);
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 5, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(beehiveAddressInput, c);
		pan.add(beehiveAddressInput);

		// the name option is built but not added to the panel
		telnovikName = new JRadioButton(Client.bundle.getString("SENDXCHGDIALOG_TELNOVIK_NAME"));
		telnovikName.addActionListener(this);
		telnovikName.setOpaque(false);
		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		g.setConstraints(telnovikName, c);

		telnovikNameInput = new JTextField(20);
		telnovikNameInput.setDocument(new AsciiTextDocument(255));
		telnovikNameInput.getDocument().addDocumentListener(this);
		telnovikNameInput.addActionListener(this);
		c.gridx = 0;
		c.gridy = 6;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(0, 20, 5, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(telnovikNameInput, c);

		// Only two buttons are grouped; telnovikName stays outside the group and is disabled by
		// showDialog.
		ButtonGroup group = new ButtonGroup();
		group.add(domainName);
		group.add(beehiveAddress);

		//
		// Add filler
		//

		JComponent filler = new JPanel();
		filler.setPreferredSize(new Dimension(0,0));
		c.gridx = 0;
		// gridy grows from the last value set, 6, so the filler lands on row 7 and, with weighty
		// 1, takes the spare height and keeps the rows at the top.
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		g.setConstraints(filler, c);
		pan.add(filler);
	}

	/**
	 * Attribute changes leave the text as it is, so OK is not re-checked.
	 */
	public void changedUpdate(DocumentEvent evt) {
	}

	/**
	 * Removes every listener added in addComponents and clears the component fields before the
	 * base free. The next showDialog then builds a new instance.
	 */
	public static void freeDialog() {
		if (dialog != null) {
			dialog.userNameInput.getDocument().removeDocumentListener(dialog);
			dialog.userNameInput.removeActionListener(dialog);
			dialog.domainName.removeActionListener(dialog);
			dialog.domainNameInput.getDocument().removeDocumentListener(dialog);
			dialog.domainNameInput.removeActionListener(dialog);
			dialog.beehiveAddress.removeActionListener(dialog);
			dialog.beehiveAddressInput.getDocument().removeDocumentListener(dialog);
			dialog.beehiveAddressInput.removeActionListener(dialog);
			dialog.telnovikName.removeActionListener(dialog);
			dialog.telnovikNameInput.getDocument().removeDocumentListener(dialog);
			dialog.telnovikNameInput.removeActionListener(dialog);

			dialog.userNameInput = null;
			dialog.domainName = null;
			dialog.domainNameInput = null;
			dialog.beehiveAddress = null;
			dialog.beehiveAddressInput = null;
			dialog.telnovikName = null;
			dialog.telnovikNameInput = null;
			dialog.free();
			dialog = null;
		}
	}

	public String getHelpText() {
		return Client.bundle.getString("SENDXCHGDIALOG_HELP");
	}

	public void insertUpdate(DocumentEvent evt) {
		syncButtons();
	}

	public void removeUpdate(DocumentEvent evt) {
		syncButtons();
	}

	/**
	 * Creates the instance on first use; later calls reuse it and reset its fields from exp.
	 */
	public static boolean showDialog(Chunk exp) {
		if (dialog == null)
			dialog = new SendxchgDialog();

		// TYPE_UNKNOWN opens empty fields with the domain option selected and OK disabled.
		if (exp.type == Chunk.TYPE_UNKNOWN) {
			dialog.userNameInput.setText("");
			dialog.domainName.setSelected(true);
			dialog.domainNameInput.setEnabled(true);
			dialog.domainNameInput.setText("");
			dialog.beehiveAddressInput.setEnabled(false);
			dialog.beehiveAddressInput.setText("");
			dialog.telnovikNameInput.setEnabled(false);
			dialog.telnovikNameInput.setText("");
			dialog.ok.setEnabled(false);
		}
		else {
			// text has the form "[user]@domain" or "[user]@[address]"
			int index = exp.text.indexOf("@");
			// For example, "[bob]@host" has its "@" at index 5, so substring(1, 4) gives "bob" and
			// the rest gives "host". A rest starting with '[' is an address with its outer
			// brackets stripped, so "[bob]@[x1]" yields "x1".
			String userName = exp.text.substring(1, index - 1);
			String domainOrBeehive = exp.text.substring(index + 1);
			dialog.userNameInput.setText(userName);
			if (domainOrBeehive.charAt(0) == '[') {
				dialog.domainNameInput.setEnabled(false);
				dialog.domainNameInput.setText("");
				dialog.beehiveAddress.setSelected(true);
				dialog.beehiveAddressInput.setEnabled(true);
				dialog.beehiveAddressInput.setText(domainOrBeehive.substring(1, domainOrBeehive.length() - 1));
				dialog.telnovikNameInput.setEnabled(false);
				dialog.telnovikNameInput.setText("");
			}
			else {
				dialog.domainName.setSelected(true);
				dialog.domainNameInput.setEnabled(true);
				dialog.domainNameInput.setText(domainOrBeehive);
				dialog.beehiveAddressInput.setEnabled(false);
				dialog.beehiveAddressInput.setText("");
				dialog.telnovikNameInput.setEnabled(false);
				dialog.telnovikNameInput.setText("");
			}
		}

		// The third option is disabled each time the dialog opens, so only the domain and address
		// choices can be made.
		dialog.telnovikName.setEnabled(false);
		// Sets OK and the domain text colour to match the values just loaded, before the dialog is
		// shown.
		dialog.syncButtons();
		dialog.userNameInput.requestFocus();
		if (dialog.showDialog(Client.bundle.getString("SENDXCHGDIALOG_TITLE"))) {
			// On OK the chunk is rewritten in the same bracketed form that is parsed above, so
			// reopening it restores the fields.
			exp.type = Chunk.TYPE_SERVER_ID;

			if (dialog.domainName.isSelected())
				exp.text = "[" + dialog.userNameInput.getText() + "]@" + dialog.domainNameInput.getText();
			else {
				exp.text = "[" + dialog.userNameInput.getText() + "]@[" + dialog.beehiveAddressInput.getText() + "]";
			}
			return true;
		}
		return false;
	}

	/**
	 * OK needs a non-empty user name plus a valid target. With the domain option, the text must be
	 * non-empty and pass the document's full validity check, and it turns red while invalid. With
	 * the address option only the validity check applies. With neither option selected, OK is
	 * enabled.
	 */
	private void syncButtons() {
		if (userNameInput.getDocument().getLength() < 1) {
			ok.setEnabled(false);
		}
		else if (domainName.isSelected()) {
			if (domainNameInput.getDocument().getLength() < 1) {
				ok.setEnabled(false);
			}
			else if (!((ServerNameDocument)domainNameInput.getDocument()).isReallyValid()) {
				domainNameInput.setForeground(Color.red);
				ok.setEnabled(false);
			}
			else {
				domainNameInput.setForeground(Color.black);
				ok.setEnabled(true);
			}
		}
		else if (beehiveAddress.isSelected()) {
			if (!((BeehiveAddressDocument) beehiveAddressInput.getDocument()).isReallyValid())
				ok.setEnabled(false);
			else
				ok.setEnabled(true);
		}
		else {
			ok.setEnabled(true);
		}
	}

	/**
	 * Puts the cursor in the user-name field once the window is open, in addition to the focus
	 * request made in showDialog.
	 */
	public void windowOpened(WindowEvent evt) {
		userNameInput.grabFocus();
	}
}
