/*
 * Supplies a display list model over the shared account list, filtered by a type code and sorted
 * for display, plus a static registry of listeners told when connections change. Except for type
 * FREE, getSize rebuilds the inherited elements vector from UserAccountList.get on every call, so
 * it has to run before rows are read by position. getValueOf then maps an account and a column
 * header to a cell value. Column identifiers are localized header strings from Client.bundle,
 * matched with equals.
 */
package com.telnovik.session;

import com.telnovik.Client;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.DefaultDisplayModelComparator;
import com.telnovik.gui.GuiUtils;

import java.util.Vector;

public class UserAccountModel extends DefaultDisplayModel {

	public static final String ISCONNECTED = Client.bundle.getString("ACCOUNT_CONNECTED_H");
	public static final String ACCOUNT = Client.bundle.getString("ACCOUNT_ACCOUNT_H");
	public static final String USER = Client.bundle.getString("ACCOUNT_USER_H");
	public static final String HOST = Client.bundle.getString("ACCOUNT_HOST_H");
	/**
	 * Same header text as ACCOUNT with a leading space, so it is a distinct column key; that
	 * column renders a check mark together with the account text.
	 */
	public static final String ISCONNECTED_ACCOUNT = 
		new StringBuffer(" ").append(Client.bundle.getString("ACCOUNT_ACCOUNT_H")).toString();
	
	public static final int ALL = 0;
	public static final int CONNECTED = 1;
	public static final int DISCONNECTED = 2;
	public static final int BUILDER = 3;
	public static final int KEEPER = 4; 
	/**
	 * With FREE, getSize skips the rebuild from the account list and returns the inherited size.
	 */
	public static int FREE = 5; 
			
	/**
	 * Static, so listeners added through any instance are shared by all instances and reached by
	 * the static fire method.
	 */
	private static Vector listeners = new Vector();
	
	private int type = 0;
	private String doNotShow = null;	
	
	public UserAccountModel(int type) {
		super();
		
		this.type = type;
		
		String[] columns = new String[] {ISCONNECTED, USER, HOST};
		
		setColumnNames(null, columns);
	}
	
	/**
	 * Rejects null and the account whose id equals doNotShow. BUILDER and KEEPER accept only
	 * connected accounts for which Manager reports the matching privilege. Any other type code
	 * falls through to false.
	 */
	private boolean acceptAccount(UserAccount user) {
		
		if (user == null) {
			return false;
		}
		String name = user.getAccountId();
		if (name.equals(doNotShow)) {
			return false;
		}
		switch (type) {
			case ALL   : return true;
			case CONNECTED : return user.isConnected();
			case DISCONNECTED : return !user.isConnected();						
			case BUILDER : if (user.isConnected())
									return Manager.getInstance().hasBuilderAccess(name);
							break;
			case KEEPER : if (user.isConnected())
									return Manager.getInstance().hasAdminAccess(name);							
							break;
		}
		return false;
	}
	
	public void addUserAccountModelListener(UserAccountModelListener listener) {
		listeners.addElement(listener);
	}
	
	public void doNotShow(String name) {
		doNotShow = name;
	}
	
	public static void fireConnectionsChanged() {
		
		// Iterates a clone so a listener can add or remove listeners during its callback without
		// disturbing the loop.
		Vector v = (Vector)listeners.clone();
		
		for (int i = 0; i < v.size(); i++) {
			UserAccountModelListener listener = (UserAccountModelListener)v.elementAt(i);
			listener.connectionsChanged();
		}		
	}
	
	public int getSize() {
		
		if (type == FREE) {
			return super.getSize();
		}
		Vector list = UserAccountList.get();
		
		elements.removeAllElements();
		
		if (list == null) {
			return 0;
		}
		for (int i = 0; i < list.size(); i++) {
			
			UserAccount account = (UserAccount)list.elementAt(i);
			if (acceptAccount(account)) {
				
				elements.addElement(account);
			}			
		}
		// The optional sort by the chosen column runs first; the sort on ISCONNECTED always runs
		// after it.
		if (!sortColumn.equals("")) {
			elements = DefaultDisplayModelComparator.get(this).sort(elements);
		}
		elements = DefaultDisplayModelComparator.get(this, ISCONNECTED, false).sort(elements);
		
		return elements.size();
	}
	
	public Object getValueOf(Object o, String column) {
		
		UserAccount user = (UserAccount)o;
		
		if (column.equals(ISCONNECTED)) {
			if (user.isConnected()) {
				return GuiUtils.getVink();
			}
			else {
				return "";
			}
		}			
		if (column.equals(ACCOUNT)) {
			return UserAccount.getDisplayString(user.getUserString(), user.getHost());
		}
		// Returns a two-element array: the check icon or null, then the display string.
		if (column.equals(ISCONNECTED_ACCOUNT)) {
			Object[] elements = new Object[2];
			
			if (user.isConnected()) {
				elements[0] = GuiUtils.getVink();
			}
			else {
				elements[0] = null;
			}
			elements[1] = UserAccount.getDisplayString(user.getUserString(), user.getHost());
			
			return elements;
		}
		if (column.equals(USER)) {
			return user.getUserString();
		}
		if (column.equals(HOST)) {
			return user.getHost();
		}
		return "";
	}
	
	public void removeUserAccountModelListener(UserAccountModelListener listener) {
		listeners.removeElement(listener);	
	}
	
	/**
	 * Fires contentsChanged only when the type actually changes.
	 */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			fireContentsChanged();
		}		
	}	
}
