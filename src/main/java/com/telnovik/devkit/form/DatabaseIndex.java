/*
 * Serializable value holding a database field's type code, size, decimal count and name, built
 * from a selected tree field.
 */
package com.telnovik.devkit.form;

import java.io.Serializable;

public class DatabaseIndex implements Serializable {
   public int type;
   public int size;
   public int decimals;
   public String name;

   public DatabaseIndex(int type, int size, int decimals, String name) {
      this.type = type;
      this.size = size;
      this.decimals = decimals;
      this.name = name;
   }
}
