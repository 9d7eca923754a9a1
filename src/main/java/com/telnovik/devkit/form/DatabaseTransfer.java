/*
 * Wraps one object as a Transferable for local drag and drop under a single JVM-local flavor,
 * which the first constructor call creates and all later instances share.
 */
package com.telnovik.devkit.form;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DatabaseTransfer implements Transferable {

	public static DataFlavor		flavor;
	private static DataFlavor[]	supportedFlavors;
	private Object					data;

	public DatabaseTransfer(Object data) {
		// Flavor and array are built lazily on first construction, so both stay null until an
		// instance exists.
		if (flavor == null) {
			flavor = new DataFlavor("application/x-java-jvm-local-objectref; class=com.telnovik.devkit.form.DatabaseIndex", "Local DatabaseIndex");
			supportedFlavors = new DataFlavor[1];
			supportedFlavors[0] = flavor;
		}
		this.data = data;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Returns the wrapped object for any flavor argument.
		return data;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(DatabaseTransfer.flavor);
	}
}
