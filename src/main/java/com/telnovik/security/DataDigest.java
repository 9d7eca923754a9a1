/*
 * Accumulates a SHA-1 hash over strings, big integers and raw bytes fed through update. digest()
 * returns the 20-byte result and resets the hash for reuse.
 */
package com.telnovik.security;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DataDigest {
   
   private MessageDigest md = null;
   
   public DataDigest()
         throws NoSuchAlgorithmException {

      md = MessageDigest.getInstance( "SHA-1");
   }
   
   public byte[] digest() {
      return md.digest();
   }
   
   public void update( String str) {
      
      try{
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream( bos);
         
         int i = 0;
         // Each char becomes two big-endian bytes, so "ab" adds 00 61 00 62, the same encoding
         // PasswordDigest uses.
         char[] c = str.toCharArray();
         
         while( i < c.length) {
            dos.writeChar( c[ i++]);
         }
         dos.close();
         md.update( bos.toByteArray());
         bos.close();
      } catch ( IOException e){
         e.printStackTrace();
      }
   }
   
   public void update( BigInteger bi) {
      // Adds the two's-complement bytes with no length prefix.
      md.update( bi.toByteArray());
   }
   
   public void update( byte[] b) {
      md.update( b);
   }
}
