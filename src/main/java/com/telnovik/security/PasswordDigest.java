package com.telnovik.security;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;

public final class PasswordDigest {
   
   public static byte[] digest(String str) {
      
      ByteArrayOutputStream bos;
      DataOutputStream dos;
      
      try{
         bos = new ByteArrayOutputStream();
         dos = new DataOutputStream(bos);
         
         char[] c = str.toCharArray();
         
         for (int i = 0; i < c.length; i++) {
            dos.writeChar( c[i]);
            c[i] = '\0'; // erase the character storage
         }
         dos.close();
         bos.flush();

         // Calculate the digest
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(bos.toByteArray());
         bos.close();    //Flush out the copy now
         return md.digest();   // start a new calculation and return the digest
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
