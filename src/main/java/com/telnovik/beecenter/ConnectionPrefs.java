/*
 * Swing panel for choosing how the BeeCenter connection gets through a firewall: no special
 * handling, three fixed ports, or a proxy given by IP address or domain name. The constructor
 * builds the controls and ends with cancel(), which loads the stored preferences into them through
 * setData(). save() writes them back and then calls Receiver.restart(). Radio-button changes go
 * through stateChanged() to set(), which enables the controls only while the session Manager
 * reports zero sessions. checkInput() rejects empty, out-of-range, repeated or unbindable ports,
 * and save() does no checking of its own.
 */
package com.telnovik.beecenter;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.documents.WholeNumberField;
import com.telnovik.gui.mask.BlockedIpAddressField;
import com.telnovik.session.Manager;
import com.telnovik.transaction.Receiver;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnectionPrefs extends JPanel
	implements ActionListener, ChangeListener, DocumentListener,
		FocusListener, KeyListener
{

	/**
	 * Preference key holding one of the CONN_PREFS_* strings; when it is absent the option reads
	 * as CONN_PREFS_NONE.
	 */
	private static final String SELECTED_OPTION = "BeeCenterConnOption";
	
	/**
	 * Stored values of SELECTED_OPTION; setData() selects the none button for any value other than
	 * the ports or proxy one.
	 */
	public static final String CONN_PREFS_NONE = "0";
	public static final String CONN_PREFS_PORTS = "1";
	public static final String CONN_PREFS_PROXY = "2";
	
	/**
	 * Key prefix to which the port index 0 to 2 is appended, so the second port is stored under
	 * "BeeCenterPort1".
	 */
	private static final String BeeCenterPort = "BeeCenterPort";
	
	/**
	 * Key holding the proxy kind, which proxyIsIpAddress() and proxyIsDomainName() compare with
	 * the two values below.
	 */
	private static final String PROXY_FIELD = "Proxy Field";
	private static final String PROXY_IP_ADDRESS = "ip-address";
	private static final String PROXY_DOMAIN_NAME = "domain name";
	
	/**
	 * Bounds every loop over portTextFields; buildPanel() allocates that array with a literal 3,
	 * so both must change together.
	 */
	private static final int PORT_COUNT = 3;
	/**
	 * Range given to each port field and quoted in the port error messages.
	 */
	private static final int MIN_PORT = 5000;
	private static final int MAX_PORT = 65535;

	/**
	 * Made visible by set() while sessions exist; isChanged() reports no change while it is shown.
	 */
	private JLabel disabledHeader;
	
	private WholeNumberField[] portTextFields;

	private JRadioButton noneRadioButton;
	private JRadioButton portsRadioButton;
	private JRadioButton proxyRadioButton;

	/**
	 * Holds two localized items, the IP address item first and the domain name item second.
	 */
	private JComboBox proxyComboBox;
	private BlockedIpAddressField ipAddressField;
	private JTextField domainNameField;
	

	public ConnectionPrefs()
	{
		buildPanel();
	}
	
	/**
	 * Swaps which of the two proxy fields is visible in their shared grid cell, and validate()
	 * lays the panel out again after the switch.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == proxyComboBox) {
			if (((String)proxyComboBox.getSelectedItem()).equals(PROXY_DOMAIN_NAME)) {
				ipAddressField.setVisible(false);
				domainNameField.setVisible(true);
			}
			else {
				ipAddressField.setVisible(true);
				domainNameField.setVisible(false);
			}
			validate();
			setChanged(true);
		}
	}
	
	private void buildPanel()
	{
		portTextFields = new WholeNumberField[3];
		
		proxyComboBox = new JComboBox();
		proxyComboBox.addItem(Client.bundle.getString("BEECENTER_PREFS_CONN_IP_ADDRESS_ITEM"));
		proxyComboBox.addItem(Client.bundle.getString("BEECENTER_PREFS_CONN_DOMAIN_NAME_ITEM"));
		proxyComboBox.addActionListener(this);
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		setLayout(gridbag);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		
		// Rows 0, 5, 10, 20, 30 and 40 only fix the top-to-bottom order; the gaps between them
		// leave no empty space.
		disabledHeader = new JLabel("You have to logout before you can change these Firewall settings");
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(c, 0, 0, 5, 0);
		GuiUtils.addComponent(this, disabledHeader, gridbag, c, 0,  0, 1, 1);
		
		noneRadioButton = new JRadioButton(Client.bundle.getString("BEECENTER_PREFS_CONN_NONE"));
		noneRadioButton.setToolTipText(Client.bundle.getString("BEECENTER_PREFS_CONN_NONE_TIP"));
		noneRadioButton.addChangeListener(this);
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(this, noneRadioButton, gridbag, c, 0,  5, 1, 1);

		portsRadioButton = new JRadioButton(Client.bundle.getString("BEECENTER_PREFS_CONN_PORTS"));
		portsRadioButton.setToolTipText(Client.bundle.getString("BEECENTER_PREFS_CONN_PORTS_TIP"));
		portsRadioButton.addChangeListener(this);
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(this, portsRadioButton, gridbag, c, 0, 10, 1, 1);

		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;

		JPanel p = new JPanel(gridbag);
		for (int i = 0; i < PORT_COUNT; i++) {
			portTextFields[i] = new WholeNumberField((long)MIN_PORT, (long)MAX_PORT);
			portTextFields[i].getDocument().addDocumentListener(this);
			portTextFields[i].setAutoEnforceRange(false);
			portTextFields[i].addKeyListener(this);
			
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
			// Label i goes in column 2*i and its field in column 2*i+1, so port #2 has its label
			// in column 2 and its field in column 3.
			GuiUtils.addComponent(p, new JLabel("#" + (i + 1)), gridbag, c, 2 * i, 0, 1, 1);
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			GuiUtils.setInsets(c, 0, 1, 0, 0);
			GuiUtils.addComponent(p, portTextFields[i], gridbag, c, 2 * i + 1, 0, 1, 1);
			// This inset is set after each field, so every label except the first gets a 5-pixel
			// gap to the field before it.
			GuiUtils.setInsets(c, 0, 5, 0, 0);
		}
		GuiUtils.addComponent(this, p, gridbag, c, 0, 20, 1, 1);
		
		proxyRadioButton = new JRadioButton(Client.bundle.getString("BEECENTER_PREFS_CONN_PROXY"));
		proxyRadioButton.addChangeListener(this);
		// Groups the three buttons so that selecting one clears the others.
		ButtonGroup bg = new ButtonGroup();
		bg.add(portsRadioButton);
		bg.add(proxyRadioButton);
		bg.add(noneRadioButton);
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(c, 10, 0, 0, 0);
		GuiUtils.addComponent(this, proxyRadioButton, gridbag, c, 0, 30, 1, 1);

		JPanel q = new JPanel(gridbag);
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(q,  proxyComboBox, gridbag, c, 0, 0, 1, 1);
		
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		GuiUtils.setInsets(c, 0, 5, 0, 0);
		ipAddressField = new BlockedIpAddressField();
		ipAddressField.getDocument().addDocumentListener(this);
		GuiUtils.addComponent(q, ipAddressField, gridbag, c, 1, 0, 1, 1);
		
		// shares the cell with the ip address field; only one of them is visible
		domainNameField = new JTextField();
		GuiUtils.addComponent(q, domainNameField, gridbag, c, 1, 0, 1, 1);
		
		GuiUtils.setInsets(c, 0, 0, 0, 0);
		GuiUtils.addComponent(this, q, gridbag, c, 0, 40, 1, 1);
		// Fills the new controls from the stored preferences.
		cancel();
	}

	/**
	 * Reloads stored values under a wait cursor; setChanged(false) comes after setData() because
	 * setText fires document events that call setChanged(true).
	 */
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

	/**
	 * With ports selected, each field must be non-empty, within range and different from the
	 * fields before it. Then every port must come back unchanged from Receiver.bindPort(). The
	 * first failure focuses the field, shows a dialog and returns false.
	 */
	public boolean checkInput()
	{
		System.out.println("ConnectionPrefs.checkInput]");
		if (noneRadioButton.isSelected()) {
			return true;
		}
		else if (portsRadioButton.isSelected()) {
			for (int i = 0; i < PORT_COUNT; i++) {
				String s = portTextFields[i].getText().trim();
				if (s.equals("")) {
					portTextFields[i].requestFocus();
					MessageDialog.showDialog(
						BeeCenterPrefsDialog.get(),
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						Client.bundle.getString("BEECENTER_PREFS_PORT_VALUE_ERR",
							new Object[] {String.valueOf(MIN_PORT), String.valueOf(MAX_PORT)}));
					return false;
				}
				else if (!portTextFields[i].isReallyValid()) {
					portTextFields[i].requestFocus();
					MessageDialog.showDialog(
						BeeCenterPrefsDialog.get(),
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						Client.bundle.getString("BEECENTER_PREFS_PORT_VALUE_ERR",
							new Object[] {String.valueOf(MIN_PORT), String.valueOf(MAX_PORT)}));
					return false;
				}
				// Compares only with earlier fields, so for 5000, 6000, 5000 the third field fails
				// at j = 0.
				for (int j = 0; j < i; j++) {
					if (portTextFields[j].getText().trim().equals(s)) {
						portTextFields[i].requestFocus();
						MessageDialog.showDialog(
							BeeCenterPrefsDialog.get(),
							MessageDialog.ERROR_MESSAGE,
							MessageDialog.DEFAULT_OPTION,
							Client.bundle.getString("BEECENTER_PREFS_DUPLICATE_PORT_ERR",
								new Object[] {s}));
						return false;
					}
				}
			}
			for (int i = 0; i < PORT_COUNT; i++) {
				String port = portTextFields[i].getText().trim();
				// Any result that differs from the entered text counts as the port being
				// unavailable.
				String portStr = Receiver.bindPort(port);
				System.out.println("[ConnectionPrefs bindPort] " + port + " -> " + portStr);

				if (!port.equals(portStr)) {
					portTextFields[i].requestFocus();
					MessageDialog.showDialog(
						BeeCenterPrefsDialog.get(),
						MessageDialog.ERROR_MESSAGE,
						MessageDialog.DEFAULT_OPTION,
						"Portnumber " + port + " is not available");
					return false;
				}
			}
			return true;
		}
		else {
			// For the proxy option the result is that of ipAddressField.checkInput(true, true).
			if (!ipAddressField.checkInput(true, true)) {
				return false;
			}
			return true;
		}
	}
	/**
	 * Enables the proxy controls only when proxy is selected, and the port fields only when ports
	 * is selected.
	 */
	private void checkSelectedOption()
	{
		ipAddressField.setEnabled(proxyRadioButton.isSelected());
		domainNameField.setEnabled(proxyRadioButton.isSelected());
		proxyComboBox.setEnabled(proxyRadioButton.isSelected());
		for (int i = 0; i < PORT_COUNT; i++) {
			portTextFields[i].setEnabled(portsRadioButton.isSelected());
		}
	}
	
	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * If a port field loses focus while out of range, focus returns to it and the range error is
	 * shown.
	 */
	public void focusLost(FocusEvent e)
	{
		Object o = e.getSource();
		if (o instanceof WholeNumberField) {
			WholeNumberField field = (WholeNumberField)o;
			field.getText().trim();
			if (!field.isReallyValid()) {
				field.requestFocus();
				MessageDialog.showDialog(
					BeeCenterPrefsDialog.get(),
					MessageDialog.ERROR_MESSAGE,
					MessageDialog.DEFAULT_OPTION,
					Client.bundle.getString("BEECENTER_PREFS_PORT_VALUE_ERR",
						new Object[] {String.valueOf(MIN_PORT), String.valueOf(MAX_PORT)}));
				return;
			}
		}
	}

	public String getHelpText()
	{
		return "BeeCenter Preferences\nThere is no help available yet.";
	}
	
	/**
	 * Reads the stored port for index 0 to 2 and maps the "-1" placeholder written by savePorts()
	 * back to an empty string.
	 */
	public static String getPort(int number)
	{
		String ret = TelnovikPreferences.prefs.getProperty(BeeCenterPort + String.valueOf(number), "");
		if (ret.equals("-1")) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Parses the stored port; a stored "-1" yields -1, while a missing key gives an empty string,
	 * which Integer rejects with NumberFormatException.
	 */
	public static int getPortNumber(int number)
	{
		String numberS = TelnovikPreferences.prefs.getProperty(BeeCenterPort + String.valueOf(number), "");
		return new Integer(numberS).intValue();
	}

	public static String getProxyDomainName()
	{
		return TelnovikPreferences.prefs.getProperty("Proxy domain name", "");
	}

	public static String getProxyField()
	{
		return TelnovikPreferences.prefs.getProperty(PROXY_FIELD, "");
	}

	public static String getProxyIpAddress()
	{
		return TelnovikPreferences.prefs.getProperty("Proxy ip-address", "");
	}

	public static String getSelectedConnectionOption()
	{
		return TelnovikPreferences.prefs.getProperty(SELECTED_OPTION, CONN_PREFS_NONE);
	}

	public void insertUpdate (DocumentEvent e)
	{
		setChanged(true);
	}
	
	/**
	 * Compares the stored option with the radio buttons and, for the selected option, the stored
	 * values with the fields. For ports, trimmed texts are compared, so " 5000" equals "5000".
	 */
	public boolean isChanged()
	{
		if (disabledHeader.isVisible()) {
			return false;
		}

		String conString = getSelectedConnectionOption();

		if (conString.equals(CONN_PREFS_NONE)) {
			return (!noneRadioButton.isSelected());
		}
		else if (conString.equals(CONN_PREFS_PORTS)) {
			if (!portsRadioButton.isSelected()) {
				return true;
			}
			for (int i = 0; i < PORT_COUNT; i++) {
				if (!getPort(i).trim().equals(portTextFields[i].getText().trim())) {
					return true;
				}
			}
			return false;
		}
		else if (conString.equals(CONN_PREFS_PROXY)) {
			if (!proxyRadioButton.isSelected()) {
				return true;
			}
			if (!getProxyIpAddress().equals(ipAddressField.getText())) {
				return true;
			}
			if (!getProxyDomainName().equals(domainNameField.getText())) {
				return true;
			}
			
			String str = (String) proxyComboBox.getSelectedItem();
			// The combo box is compared only when the stored proxy field is one of the two known
			// kinds; any other stored value skips this check.
			if (proxyIsIpAddress()) {
				if (!str.equals(Client.bundle.getString("BEECENTER_PREFS_CONN_IP_ADDRESS_ITEM"))) {
					return true;
				}
			}
			else if (proxyIsDomainName()) {
				if (!str.equals(Client.bundle.getString("BEECENTER_PREFS_CONN_DOMAIN_NAME_ITEM"))) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	public void keyPressed(KeyEvent e)
	{
	}

	/**
	 * Enter in a port field closes the preferences dialog with close(true).
	 */
	public void keyReleased(KeyEvent e)
	{
		System.out.println("[ConnectionPrefs.keyReleased]");
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			BeeCenterPrefsDialog.get().close(true);
			return;
		}
	}
	
	public void keyTyped(KeyEvent e)
	{
	}
	
	public static boolean proxyIsDomainName()
	{
		return (getProxyField().equals(PROXY_DOMAIN_NAME));
	}
	
	public static boolean proxyIsIpAddress()
	{
		return (getProxyField().equals(PROXY_IP_ADDRESS));
	}
	
	public void removeUpdate(DocumentEvent e)
	{
		setChanged(true);
	}
	
	/**
	 * Stores the option chosen by the radio buttons, with none as the fallback. Ports and proxy
	 * values are saved whichever option is chosen, and Receiver.restart() runs only after all of
	 * them are written.
	 */
	public void save()
	{
		String connOption = CONN_PREFS_NONE;
		if (portsRadioButton.isSelected()) {
			connOption = CONN_PREFS_PORTS;
		}
		else if (proxyRadioButton.isSelected()) {
			connOption = CONN_PREFS_PROXY;
		}
		TelnovikPreferences.prefs.setProperty(SELECTED_OPTION, connOption);
		savePorts();
		saveProxy();
		
		Receiver.restart();
	}

	/**
	 * An empty field is stored as "-1", which getPort() turns back into an empty string.
	 */
	public void savePorts()
	{
		for (int i = 0; i < PORT_COUNT; i++) {
			String portString = portTextFields[i].getText().trim();
			if (portString.equals("")) {
				portString = "-1";
			}
			TelnovikPreferences.prefs.setProperty(BeeCenterPort + String.valueOf(i), portString);
		}
	}

	/**
	 * The proxy kind is stored as the selected combo item, or "no proxy" when the proxy option is
	 * not selected; both proxy texts are stored either way.
	 */
	public void saveProxy()
	{
		if (proxyRadioButton.isSelected()) {
			TelnovikPreferences.prefs.setProperty(PROXY_FIELD, (String) proxyComboBox.getSelectedItem());
		} else {
			TelnovikPreferences.prefs.setProperty(PROXY_FIELD, "no proxy");
		}
			TelnovikPreferences.prefs.setProperty("Proxy ip-address", ipAddressField.getText());
			TelnovikPreferences.prefs.setProperty("Proxy domain name", domainNameField.getText());
	}
	
	/**
	 * With zero sessions the header is hidden and the option buttons are enabled as coded below;
	 * otherwise the header is shown and every control is disabled.
	 */
	public void set() {
		if (Manager.getInstance().getSessionCount() == 0) {
			disabledHeader.setVisible(false);
			noneRadioButton.setEnabled(true);
			portsRadioButton.setEnabled(true);
			proxyRadioButton.setEnabled(false);
			ipAddressField.setEnabled(proxyRadioButton.isSelected());
			domainNameField.setEnabled(proxyRadioButton.isSelected());
			proxyComboBox.setEnabled(proxyRadioButton.isSelected());
			for (int i = 0; i < PORT_COUNT; i++) {
				portTextFields[i].setEnabled(portsRadioButton.isSelected());
			}
		}
		else {
			disabledHeader.setVisible(true);
			noneRadioButton.setEnabled(false);
			portsRadioButton.setEnabled(false);
			proxyRadioButton.setEnabled(false);
			ipAddressField.setEnabled(false);
			domainNameField.setEnabled(false);
			proxyComboBox.setEnabled(false);
			for (int i = 0; i < PORT_COUNT; i++) {
				portTextFields[i].setEnabled(false);
			}
		}
	}

	private void setChanged(boolean changed)
	{
	}

	/**
	 * Selects the radio button matching the stored option, then fills the port and proxy fields.
	 */
	public void setData()
	{
		String selectedOption = getSelectedConnectionOption();
		if (selectedOption.equals(CONN_PREFS_PORTS)) {
			portsRadioButton.setSelected(true);
		}
		else if (selectedOption.equals(CONN_PREFS_PROXY)) {
			proxyRadioButton.setSelected(true);
		}
		else {
			noneRadioButton.setSelected(true);
		}

		setPorts();
		setProxy();
	}

	public void setPorts()
	{
		for (int i = 0; i < PORT_COUNT; i++) {
			String s = getPort(i);
			portTextFields[i].setText(s);
		}
	}

	/**
	 * Fills both proxy fields and shows the one matching the stored kind; any other stored value,
	 * such as "no proxy", falls back to the IP address view.
	 */
	private void setProxy()
	{
		ipAddressField.setText(getProxyIpAddress());
		domainNameField.setText(getProxyDomainName());
		String str = getProxyField();
		if (str.equals(PROXY_IP_ADDRESS)) {
			proxyComboBox.setSelectedItem(Client.bundle.getString("BEECENTER_PREFS_CONN_IP_ADDRESS_ITEM"));
			ipAddressField.setVisible(true);
			domainNameField.setVisible(false);
		}
		else if (str.equals(PROXY_DOMAIN_NAME)) {
			proxyComboBox.setSelectedItem(Client.bundle.getString("BEECENTER_PREFS_CONN_DOMAIN_NAME_ITEM"));
			ipAddressField.setVisible(false);
			domainNameField.setVisible(true);
		}
		else {
			proxyComboBox.setSelectedItem(Client.bundle.getString("BEECENTER_PREFS_CONN_IP_ADDRESS_ITEM"));
			ipAddressField.setVisible(true);
			domainNameField.setVisible(false);
		}
		
	}

	/**
	 * Does nothing when the panel has no top-level ancestor yet, as during construction.
	 */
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
	
	/**
	 * Each radio-button state change reapplies the enabling rules in set().
	 */
	public void stateChanged(ChangeEvent e)
	{
		set();
		setChanged(true);
	}

}
