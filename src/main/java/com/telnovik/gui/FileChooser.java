/*
 * Wraps the AWT FileDialog: setFile(File) presets name and folder, and showDialog blocks while the
 * dialog is shown, then joins directory and name into a File, or returns null when no file was
 * chosen.
 */
package com.telnovik.gui;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * A FileChooser.
 */
public class FileChooser extends FileDialog {

    public FileChooser(Frame frame, int lfd) {
        super(frame, "", lfd);
    }

    public void setFile(File file) {
      if (file != null) {
        setFile(file.getName());
        setDirectory(file.getParent());
        file = null;
      }
    }

    public File showDialog(String title) {
      setTitle(title);
      show();
      String dir = getDirectory();
      String fil = getFile();
      if (dir != null && fil != null) {
        return new File(dir.concat(fil));
      }
      return null;
    }    

}
