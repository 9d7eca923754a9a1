/*
 * Offers a button that saves the FieldDef's mime bytes (mimeRes) to a file the user picks in an
 * AWT save dialog. If the write throws an IOException, an error message dialog is shown. The
 * client constructor clears the inherited mediator after the BButton setup.
 */
package com.telnovik.beans;

import com.telnovik.Client;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BMimeLauncher extends BButton {

  /**
   * Constructor to be used by AppBuilder
   */
  public BMimeLauncher(FieldDef fDef) {
    super(fDef);
  }
  
  /**
   * Constructor to be used by Bee Client
   */
  public BMimeLauncher(FieldDef fDef, FieldData fd, BeePane pane) {
    super(fDef, fd, pane);
    mediator=null;
  }
  
  /**
   * Action Performed method for the Mime Launcher button
   */
  public void actionPerformed(ActionEvent ae) {

    if (ae.getSource()==this) {
      try {
        byte b[]=fDef.mimeRes;

        String title="";
        // An empty mType gives the generic title; otherwise the type is formatted into the title.
        if (fDef.mType.equals("")) 
          title=Client.bundle.getString("BEANS_SAVE_MIME1");
        else
          title=Client.bundle.getString("BEANS_SAVE_MIME2",new Object[]{fDef.mType});
        // The dialog needs a Frame owner; this temporary one is disposed once the choice has been
        // read.
        Frame owner=new Frame();
        FileDialog fd=new FileDialog(owner,title,FileDialog.SAVE);
        fd.setFile(fDef.mimeResFile);        
        // A modal FileDialog blocks here until the user confirms or cancels.
        fd.setVisible(true);
        
        String dir=fd.getDirectory();
        String file=fd.getFile();
        fd=null;
        owner.dispose();
        File f=null;
        // Cancelling leaves the directory or file null, so nothing is written.
        if (dir!=null && file!=null) {
          f=new File(dir+file);
          FileOutputStream fos=new FileOutputStream(f);
          fos.write(b);
          fos.close();
        }
      }
      catch (IOException ioe) {
        MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE, MessageDialog.OK_OPTION, 
          Client.bundle.getString("BEANS_ERROR_SAVE_MIME"));
      }
    }
  }
}
