/*
 * Keeps one shared list of user accounts in memory and mirrors it to a text file named "accounts"
 * under Client.home, one account id per line. init must run before any static method, because each
 * of them goes through the single instance that init creates. The constructor reads the file into
 * UserAccount objects. Adding an account appends a line. Removing one rewrites the file without
 * the matching lines, using a temporary "dummy" file. Each change, including the initial load,
 * calls UserAccountModel.fireConnectionsChanged so listeners can refresh.
 */
package com.telnovik.session;

import com.telnovik.Client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class UserAccountList {

	/**
	 * Single shared instance, null until init is called; every static method below dereferences
	 * it.
	 */
	private static UserAccountList list;
	
	private File f = null;
	
	private Vector accounts = null;
	
	public UserAccountList() {	
		
		accounts = new Vector();
		
		f = new File(Client.home, "accounts");		
		
		loadServers();		
	}
	
	/**
	 * Adds the account to memory first, then appends its id and a newline to the file, which is
	 * opened in append mode. An IOException is swallowed, so the in-memory entry can remain
	 * without a file line, and listeners are then not notified.
	 */
	public static void addUserAccount(UserAccount user) {
		
		String id = user.getAccountId();
		
		try {
			list.accounts.addElement(user);
			
			FileOutputStream f = new FileOutputStream(list.f.getPath(), true);
						
			f.write(id.getBytes());				
			f.write("\n".getBytes());
						
			f.close();
			
			UserAccountModel.fireConnectionsChanged();
		} 
		catch(IOException ignore) {			
		}
	}
	
	/**
	 * Linear scan returning the first account whose user and host both equal the arguments, or
	 * null if none matches; when two entries share the pair, the earlier one wins.
	 */
	private UserAccount find(String name, String host) {
		
		UserAccount account = null;
		
		synchronized (accounts) {
			for (int i = 0;i < list.accounts.size(); i++) {
				
				account = (UserAccount) list.accounts.elementAt(i);
				
				if (account.getUser().equals(name) && account.getHost().equals(host)) {
					return account;
				}
			}
			return null;
		}
	}
	
	public static Vector get() {
		return list.accounts;
	}
	
	public static UserAccount getUserAccount(String name, String host) {
		return list.find(name, host);
	}

	public static void init() {
		if (list == null) {
			list = new UserAccountList();
		}
	}
	
	/**
	 * A missing or unreadable file ends in the ignored IOException, which keeps whatever lines
	 * were read before it; listeners are notified either way.
	 */
	private void loadServers() {
		try {
			if (f != null) {
				
				BufferedReader reader = new BufferedReader(new FileReader(f));
				
				String nxt_account = null;
				
				try {
					while ((nxt_account = reader.readLine()) != null) {
						
						accounts.addElement(new UserAccount(nxt_account));
					}
				}
				finally {
					reader.close();
				}		
			}			
		} 
		catch(IOException ignore) {
			
		}
		UserAccountModel.fireConnectionsChanged();
		
	}
	
	/**
	 * Copies each line that differs from the account id into a sibling "dummy" file, deletes the
	 * original and renames the copy into its place, then drops the object from memory. Every line
	 * equal to the id is skipped, so duplicate entries all disappear together.
	 */
	public static void removeUserAccount(UserAccount user) {
	
		try {
			if (list.f != null) {
				
				String account = null;
				
				StringBuffer buff = new StringBuffer(String.valueOf(list.f.getParent()));
				buff.append(File.separator).append("accounts");
				String name = buff.toString();
				
				buff.setLength(0);
				buff.append(list.f.getParent()).append(File.separator).append("dummy");
				File dummy = new File(buff.toString());
				
				BufferedReader br = new BufferedReader(new FileReader(list.f));
				
				buff.setLength(0);
				buff.append(list.f.getParent()).append(File.separator).append("dummy");			
				BufferedWriter bw = new BufferedWriter(new FileWriter(buff.toString()));
				
				while ((account = br.readLine()) != null) {
					
					if (!account.equals(user.getAccountId())) {
						bw.write(account, 0, account.length());
						bw.write("\n", 0, 1);
					}
				}
				
				br.close();
				bw.close();
					
				list.f.delete();
				
				list.f = new File(name);								
				dummy.renameTo(list.f);
				
				// Remove the account from the list
				list.accounts.removeElement(user);
				
				UserAccountModel.fireConnectionsChanged();
			}		
		}
		catch(IOException e) {
			
			e.printStackTrace();
		}
	}
}
