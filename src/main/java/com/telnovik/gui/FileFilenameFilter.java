/*
 * Accepts files, not directories, whose names start with the given prefix and end with the given
 * suffix; with ("log", ".txt") "log1.txt" passes and "mylog.txt" fails, and the no-argument form
 * accepts every file.
 */
package com.telnovik.gui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A FilenameFilter.
 */
public class FileFilenameFilter implements FilenameFilter{
  private String startString = "";
  private String endString = "";

  public FileFilenameFilter() {}

  public FileFilenameFilter(String start, String end) {
    this.startString = start;
    this.endString = end;
  }

  public boolean accept(File dir, String name) {
    File f = new File(dir, name);
    if (!name.startsWith(startString)) return false;
    if (!name.endsWith(endString)) return false;
    if (f.isDirectory()) return false;
    return true;
  }

}
