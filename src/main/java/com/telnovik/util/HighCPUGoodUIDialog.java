/*
 * Modal, fixed 150 by 150, screen-centred dialog that showDialog() makes visible from a
 * SwingWorker rather than in the caller, with hideDialog() hiding it and subclasses adding content
 * in initialize().
 */
package com.telnovik.util;

import com.telnovik.beans.SwingWorker;
import com.telnovik.gui.GuiUtils;

import javax.swing.JDialog;

public abstract class HighCPUGoodUIDialog extends JDialog {
  public HighCPUGoodUIDialog()
  {
    init("");
  }

  public HighCPUGoodUIDialog(String string){
    init(string);
  }
  
  public void free(){
    swingWorker = null;
    removeAll();
    dispose();     
  }
  
  public final void hideDialog(){
    setVisible(false);
  }
  
  private void init(String s){
    swingWorker = new SwingWorker(){
          public Object construct(){
            HighCPUGoodUIDialog.this.setVisible(true);
            return null;
          }
    };
    setResizable(false);
    setModal(true);
    setTitle(s);
    this.setSize(150,150);
    // The window's close button does nothing; only hideDialog() or free() removes it.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    GuiUtils.centerOnScreen(this);
    initialize();
  }
  
  public abstract void initialize();
  
  public final void showDialog(){
    swingWorker.init();    
  }

  private SwingWorker swingWorker;

}
