/*
 * Wraps one SqlNode so it can be moved by drag and drop or data transfer within the same JVM as a
 * local object reference. The single flavor and its array are static and are created by the first
 * constructor call. After that, every instance reports and matches the same flavor.
 */
package com.telnovik.devkit.properties.actions.sql;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class Transfer implements Transferable
{
	public static DataFlavor   flavor;
	public static DataFlavor[] supportedFlavors;

	private SqlNode fromTree;

	////////////////////////////////////////////////////////////////////////////
	public Transfer(SqlNode node)
	{
		// Until the first Transfer is built, flavor and supportedFlavors are both null. Code that
		// reads them statically before then gets null.
		if (flavor == null)
		{
			// flavor wordt eenmalig aangemaakt en door alle instanties gedeeld
			flavor = new DataFlavor("application/x-java-jvm-local-objectref; class=com.telnovik.devkit.properties.actions.sql.SqlNode", "Local object");

			supportedFlavors    = new DataFlavor[1];
			supportedFlavors[0] = flavor;
		}
		fromTree = node;
	}

	////////////////////////////////////////////////////////////////////////
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// The requested flavor is not checked here, so the wrapped node is returned for any flavor
		// argument.
		return fromTree;
	}
	
	////////////////////////////////////////////////////////////////////////
	public DataFlavor[] getTransferDataFlavors()
	{
		return supportedFlavors;
	}
	
	////////////////////////////////////////////////////////////////////////
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Matching uses DataFlavor.equals against the shared flavor. This throws
		// NullPointerException if the argument is null.
		return flavor.equals(Transfer.flavor);
	}
}
