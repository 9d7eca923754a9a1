/*
 * Carries one arbitrary object under a single JVM-local flavor for FieldTypeIndex. The flavor is
 * built by the first constructor call and shared statically, so Transfer.flavor stays null until a
 * Transfer exists. getTransferData returns the stored object whatever flavor is requested.
 */
package com.telnovik.devkit.form;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class Transfer implements Transferable {
	
	public static DataFlavor flavor = null;
	private Object             data;
	private static DataFlavor[] supportedFlavors;
	
	public Transfer(Object data) {
		if (flavor == null) {
			flavor = new DataFlavor("application/x-java-jvm-local-objectref; class=com.telnovik.devkit.form.FieldTypeIndex",
					"Local FieldTypeIndex");
	
			supportedFlavors = new DataFlavor[1];
			supportedFlavors[0] = flavor;
		}
		/* Remember data */
		this.data = data;
	}
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return data;
	}
	public DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	}
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(Transfer.flavor);
	}
}
