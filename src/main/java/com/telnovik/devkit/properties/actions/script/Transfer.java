/*
 * Wraps one ScriptObject so it can be dragged within the same JVM under a single local-object
 * flavor.
 */
package com.telnovik.devkit.properties.actions.script;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class Transfer implements Transferable {

  public static DataFlavor   flavor;
  private static DataFlavor[] supportedFlavors;
  private ScriptObject          scriptObject;

  public Transfer(ScriptObject scriptObject) {
    // The shared flavor is built by the first constructor call, so Transfer.flavor and the flavor
    // array stay null until a Transfer exists.
    if (flavor == null) {
      flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType+"; class=com.telnovik.devkit.properties.actions.script.ScriptObject", "Local object");
      supportedFlavors = new DataFlavor[1];
      supportedFlavors[0] = flavor;
    } // endif
    this.scriptObject = scriptObject;
  }

  /**
   * Returns the wrapped object whatever flavor is passed; ScriptView.drop asks only for
   * Transfer.flavor.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    return scriptObject;
  } // getTransferData

  public DataFlavor[] getTransferDataFlavors() {
    return supportedFlavors; 
  } // getTransferDataFlavors
 
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return (flavor.equals(Transfer.flavor));
  }  // isDataFlavorSupported

} // Transfer
