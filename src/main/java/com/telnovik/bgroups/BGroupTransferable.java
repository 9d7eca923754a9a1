/*
 * Wraps one BGroupTransData for AWT drag and drop under the single BGroupFlavor; the drop target
 * reads it back through getTransferData.
 */
package com.telnovik.bgroups;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/*
 * TransferData for transporting and delivering objects among
 * different APPs and desks..
 */
public class BGroupTransferable implements Transferable {
  static final int BGROUPS = 0;
  DataFlavor flavors[] = {BGroupFlavor.bGroupFlavor};
  private BGroupTransData transData;

  public BGroupTransferable(BGroupTransData transData){
    super();
    this.transData = transData;
  }
  /**
   * Called when the drop ends; afterwards the supported flavor yields null.
   */
  public void clearTransData(){
  	this.transData = null;
  }

  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {

		// If the shared flavor is null, this comparison is false and every request throws.
		if(flavor.equals(flavors[BGROUPS])){
			return this.transData;
		}else{
			throw new UnsupportedFlavorException(flavor);
		}
  }

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
		return(flavor.equals(flavors[BGROUPS]));
  }
    
}
