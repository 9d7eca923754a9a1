package com.telnovik.beekeeper;

/*
 * This class is used while filling the data in the table about the ip addresses
 */
public class IpAddressItem {

	/**
	 * Fields start as empty strings and false, so the getters never return null unless a setter
	 * stored null.
	 */
	private String ipAddress = "";
	private String domainName = "";
	private boolean allowed = false;

	public String getDomainName() {
		return domainName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean newStatus) {
		allowed = newStatus;
	}

	public void setDomainName(String domain) {
		domainName = domain;
	}

	public void setIpAddress(String address) {
		ipAddress = address;
	}

}
