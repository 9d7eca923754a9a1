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
	 * Constructor for BGroupFlavor.
	 */
	public BGroupFlavor() {
		super(
			BGroupData[].class,
			"BGroups");
	}

	private static DataFlavor createConstant() {
		try {
			// Any failure leaves bGroupFlavor null instead of failing class initialization.
			return new DataFlavor(BGroupData[].class, "BGroups");
		}catch (Exception e) {
			return null;
		}
	}
}
