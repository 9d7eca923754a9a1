/*
 * Writes the formats that BeeInputStream reads back: length-prefixed byte fields, char-count
 * strings and algorithm-tagged public keys.
 */
package com.telnovik.security;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public final class BeeOutputStream extends DataOutputStream {
   
   public BeeOutputStream( OutputStream out) {
      super( out);
   }
   
   public void writeBigInteger( BigInteger v )
         throws IOException {
      
      byte[] val = v.toByteArray();
      writeInt( val.length);
      write( val);
   }
   
   public void writeDigest( byte[] dig )
         throws IOException {
      
      writeInt( dig.length);
      write( dig);
   }
   
   public void writePublicKey( PublicKey pubKey )
         throws IOException {
      
      byte[] key = pubKey.getEncoded();
      
      writeString( pubKey.getAlgorithm());
      writeInt( key.length);
      write( key);
   }
   
   public void writeSignature( BigInteger r, BigInteger s )
         throws IOException {
      
      byte[] rBuffer = r.toByteArray();
      byte[] sBuffer = s.toByteArray();
      // The outer length counts the two 4-byte inner lengths plus both value buffers, so
      // readSignature returns exactly the r/s block; a 20-byte r and a 21-byte s give 49.
      writeInt( 8 + rBuffer.length + sBuffer.length );
      writeInt( rBuffer.length);
      write( rBuffer );
      writeInt( sBuffer.length);
      write( sBuffer );
   }
   
   public  void writeSignature( byte[] sig)
         throws IOException {
      
      writeInt( sig.length);
      write( sig);
   }
   
   public void writeString( String str)
         throws IOException {
      
      // A null string is written as length 0, so it reads back as an empty string rather than
      // null.
      if ( str == null) {
         writeInt( 0);
      } else {
         writeInt( str.length());
         // Each char is written as two big-endian bytes.
         writeChars( str);
      }
   }
}
