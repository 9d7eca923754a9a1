/*
 * An Option of type OPTION_CIPHER carrying a cipher name; toString prints the enforce level and
 * the name.
 */
package com.telnovik.session;

public final class CipherOption extends Option {
   public String name = null;


   public CipherOption(String name) {

      this.name = name;

      type = OPTION_CIPHER;
   }


   public String toString() {

      StringBuffer buff = new StringBuffer();

      buff.append(" enforceLevel ").append(enforceLevel);
      buff.append(" name ").append(name);

      return new String(buff);
   }
}
