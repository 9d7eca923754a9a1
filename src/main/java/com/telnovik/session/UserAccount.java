/*
 * Holds a user and host that form the account id "user@host", with static helpers that build,
 * split and display such ids. The beehive address of a host is cached in TelnovikPreferences under
 * host plus "_BHAddress", where "-1" means unknown and "0" is returned for the ALL_BEEHIVES
 * pseudo-host. setBeeHiveData fills an unknown address from the live session, and getToolTipText
 * reads it back. isConnected and setBeeHiveData look the account up in Manager through
 * getAccountId.
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.beeyondprefs.TelnovikPreferences;
import com.telnovik.gui.GuiUtils;

import java.io.IOException;

public class UserAccount
{

	//---------------------------------------------------------------------
	//  Static Fields
	//---------------------------------------------------------------------
	private static String BEEHIVE_ADDRESS_KEY = "_BHAddress";
    /**
     * Localized label read once when the class loads and compared with host to detect the
     * all-beehives pseudo-host.
     */
    public static String ALL_BEEHIVES = Client.bundle.getString("ACCOUNT_ALL_BEEHIVES");


	private String user = null;
	private String host = null;

	//---------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------

	public UserAccount(String account) {
		// Splits at the first "@": "u@h" gives user "u" and host "h"; without "@" both are "".
		user = parseUser(account);
		host = parseHost(account);
	}

	public UserAccount(String user, String host) {
		this.user = user;
		this.host = host;
	}

	//---------------------------------------------------------------------
	//  Public Class Methods
	//---------------------------------------------------------------------

	public static String createAccountId(String user, String host) {
		// An empty host yields null instead of "u@"; otherwise the same format as getAccountId.
		if (host.equals(""))
			return null;
		return new String(user + "@" + host);
	}

	//---------------------------------------------------------------------
	//  Public Methods
	//---------------------------------------------------------------------

    public boolean equals(UserAccount otherAccount) {
        if (otherAccount == null)
            return false;
        if (!getUser().equals(otherAccount.getUser()))
            return false;
        if (!getHost().equals(otherAccount.getHost()))
            return false;

        return true;
    }

	public String getAccountId() {
		return new String(user + "@" + host);
	}

	/**
	 * Returns "0" for the all-beehives host, otherwise the stored string, or "-1" when none is
	 * stored.
	 */
	public String getBeeHiveAddress() {
		if (host.equals(UserAccount.ALL_BEEHIVES))
			return new String("0");
		return TelnovikPreferences.prefs.getProperty(
			new String(host + BEEHIVE_ADDRESS_KEY), "-1");
	}

	public String getDisplayString() { return getDisplayString(user, host); }

	/**
	 * An empty user is shown with the public label: ("", "h") gives that label, the localized "at"
	 * word and "h", separated by spaces.
	 */
	public static String getDisplayString(String user, String host) {
		String userDisplay = user;
		if (user.equals(""))
			userDisplay = Client.bundle.getString("ACCOUNT_PUBLIC");
		return new String(userDisplay + " " + Client.bundle.getString("BEELINE_AT") + " " + host);
	}

	public String getHost() { return host; }   
    
	/**
	 * Returns null when the address is unknown; a stored value that is not a number is removed
	 * from the in-memory preferences, so the next call sees "-1".
	 */
	public String getToolTipText() {
	    String address = getBeeHiveAddress();
        if (address.equals("-1"))
            return null;
		
        try {
            long addrLong = Long.parseLong(address);
            return new String(Client.bundle.getString("ACCOUNT_ADDRESS_TIP") + " " +
							  GuiUtils.showBeeHiveAddress(addrLong));
        }
        catch (NumberFormatException numEx) {
            TelnovikPreferences.prefs.remove(new String(host + BEEHIVE_ADDRESS_KEY));
        }
        return null;
	}

	public String getUser() { return user; }

	/**
	 * "" becomes the public label, "<>" becomes "", and any other user is returned unchanged.
	 */
	public static String getUserDisplay(String user) {
		String userString = user;
        if (userString.equals("")) {
            userString = Client.bundle.getString("ACCOUNT_PUBLIC");
        }
        else if (userString.equals("<>"))
            userString = "";
		
        return userString;
	}

	public String getUserString() { return getUserDisplay(user); }


	public synchronized boolean isConnected() {
		return (Manager.getInstance().isConnected(getAccountId()));
	}

	/**
	 * Only the first "@" splits: "a@b@c" gives host "b@c", while parseUser gives "a".
	 */
	public static String parseHost(String accountId) {
		int index = accountId.indexOf("@");
		if (index > -1)
			return accountId.substring(index+1);
		else
			return "";
	}

	public static String parseUser(String accountId) {
		int index = accountId.indexOf("@");
		if (index > -1)
			return accountId.substring(0, index);
		else
			return "";
	}

	//
	// A UserAccount is supposed to have a single BeeHive with a specific address;
	// it is only stored when no address is known yet
	//
	public void setBeeHiveAddress(long hiveAddress) {
		if (!getBeeHiveAddress().equals("-1"))
			return;
		// Stored as a decimal string and written to disk at once; a failed write is only logged,
		// and the value stays in memory.
		TelnovikPreferences.prefs.setProperty(new String(host + BEEHIVE_ADDRESS_KEY),
							  String.valueOf(hiveAddress));
		try {
			TelnovikPreferences.prefs.write();
		}
		catch (IOException ioEx1) {
		    System.out.println("[userAccount.setBeeHiveAddress] + FAILED saving prefs "+ioEx1);
		}
	}

	/**
	 * Returns early when an address is known; otherwise takes the hive address of this account's
	 * session from Manager, and does nothing when no session exists.
	 */
	public void setBeeHiveData() {
		if (!getBeeHiveAddress().equals("-1"))
			return;
        Session mySession = Manager.getInstance().getSession(getAccountId());
        if (mySession != null) {
            setBeeHiveAddress(Manager.getInstance().getHiveAddress(mySession.getSessionId()));
        }
	}

	public void setHost(String host) {
        this.host = host;
	}

	public void setUser(String user) { this.user = user; }
}
