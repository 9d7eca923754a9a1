package com.telnovik.bgroups;

import java.awt.datatransfer.DataFlavor;

/**
 DataFlavor for transferring arrays of BGroupData.
 */
 public class BGroupFlavor extends DataFlavor {
	/**
	 * Shared flavor instance, null if it could not be created
	 */
    public static final DataFlavor bGroupFlavor = createConstant();

	/**
	 * Cached array class, loaded by its binary name "[Lcom.telnovik.bgroups.BGroupData;".
	 */
	static Class bGroupsArrayClass;
	/**
	 * Constructor for BGroupFlavor.
	 */
	public BGroupFlavor() {
		super(
			(bGroupsArrayClass != null) ? bGroupsArrayClass : (bGroupsArrayClass = loadClass("[Lcom.telnovik.bgroups.BGroupData;")),
			"BGroups");
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			// Turns a missing class into a linkage error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static DataFlavor createConstant() {
		try {
			// Any failure leaves bGroupFlavor null instead of failing class initialization.
			return new DataFlavor((bGroupsArrayClass != null) ? bGroupsArrayClass : (bGroupsArrayClass = loadClass("[Lcom.telnovik.bgroups.BGroupData;")), "BGroups");
		}catch (Exception e) {
			return null;
		}
	}
}
