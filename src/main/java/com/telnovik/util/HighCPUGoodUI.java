package com.telnovik.util;

import com.telnovik.beans.SwingWorker;

public abstract class HighCPUGoodUI extends SwingWorker {
 
  public HighCPUGoodUI(){
    this(null);
  }
  
  public HighCPUGoodUI(HighCPUGoodUIDialog highGPUGoodUIDialog){
    this.highCPUGoodUIDialog = highGPUGoodUIDialog;
  }
  
  //for subclass
  public void before(){}

  /**
   * Final so the dialog is hidden once during() returns or throws.
   */
  public final Object construct(){
    try {
      during();
    } finally {
      if (highCPUGoodUIDialog!=null)
        highCPUGoodUIDialog.hideDialog();
    }
    return null;
  }
  
  //for subclass  
  public abstract void during();
  
  public final void setHighCPUGoodUIDialog(HighCPUGoodUIDialog hgpugoodid){
    highCPUGoodUIDialog = hgpugoodid;
  }
  
  /**
   * Order matters: before() runs first, then the dialog is shown, and only once it shows is init()
   * called, so that the end of a short task can't come before the modal dialog opens.
   */
  public void startMe(){
    before();
    if (highCPUGoodUIDialog!=null) {
            highCPUGoodUIDialog.showDialog();
            while (!highCPUGoodUIDialog.isShowing())
              Thread.yield();
    }
    init();
  }
  
  private HighCPUGoodUIDialog highCPUGoodUIDialog;
}
