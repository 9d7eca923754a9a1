/*
 * Shares one lazily built list renderer; free drops it, so the next request builds a new one.
 */
package com.telnovik.devkit.form;

import com.telnovik.devkit.DatabaseObject;
import com.telnovik.gui.SimpleCellRenderer;

import javax.swing.ListCellRenderer;

public class DatabaseRenderer extends SimpleCellRenderer {
   private static ListCellRenderer renderer = null;

   public static void free() {
      renderer = null;
   }

   public static ListCellRenderer getDatabaseRenderer() {
      if (renderer == null) {
         renderer = new DatabaseRenderer();
      }

      return renderer;
   }

   /**
    * Strings, such as the combo's prompt or notice, are shown as they are; other values are
    * DatabaseObjects shown by logical name; null sets no text here.
    */
   public void userHook(Object value, int index) {
      if (value != null) {
         if (value instanceof String) {
            setText(value.toString());
         }
         else {
            DatabaseObject dbobj = (DatabaseObject) value;
            setText(dbobj.logical);
         }
      }
   }

}
