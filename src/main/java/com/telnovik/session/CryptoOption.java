/*
 * An Option of type OPTION_CRYPTO holding an enforce level; toString prints the type and the
 * level.
 */
package com.telnovik.session;

public final class CryptoOption extends Option {

   public CryptoOption(int enforceLevel) {

      // The narrowing cast wraps values outside -128..127, so 200 is stored as -56.
      this.enforceLevel = (byte)enforceLevel;
      type = OPTION_CRYPTO;
   }


   public String toString() {

      StringBuffer buffer = new StringBuffer();

      buffer.append(" Type ").append(type);
      buffer.append(" Level ").append(enforceLevel);

      return new String(buffer);
   }
}
