/*
 * Reads the fields that BeeOutputStream writes. Most values are a 4-byte big-endian length
 * followed by that many bytes, strings are a char count followed by two bytes per char, and a SHA
 * hash is a bare 20 bytes. Keys and certificates are rebuilt through the provider named "Bee".
 */
package com.telnovik.security;

import com.telnovik.crypto.spec.BeeEncodedKeySpec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;

public final class BeeInputStream extends DataInputStream {
   
   private static final String PROVIDER = "Bee";
   
   public BeeInputStream( InputStream in) {

      super( in);
   }
   
   public BigInteger readBigInteger()
         throws IOException {
      
      // The bytes are a two's-complement value, as BigInteger.toByteArray produces.
      int len = readInt();
      byte[] val = new byte[len];
      readFully( val);
      return new BigInteger( val);
   }
   
   public Certificate readCertificate()
         throws IOException, CertificateException, NoSuchProviderException {
      
      CertificateFactory cf = CertificateFactory.getInstance( "Bee", PROVIDER);
      // The factory reads from this stream directly, so the certificate must start at the current
      // position.
      return cf.generateCertificate( this);
   }
   
   public byte[] readDigest()
         throws IOException {
      
      int len = readInt();
      byte[] dig = new byte[len];
      readFully( dig);
      return dig;
   }
   
   public PublicKey readPublicKey()
         throws IOException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
      
      // Layout: algorithm name, key length, then the encoded key bytes, matching
      // BeeOutputStream.writePublicKey.
      String alg = readString();
      int len = readInt();
      byte[] key = new byte[len];
      readFully( key);
      KeyFactory factory = KeyFactory.getInstance( alg, PROVIDER);
      return factory.generatePublic( new BeeEncodedKeySpec( key));
   }
   
   public byte[] readSHAHash()
         throws IOException {
      
      // Fixed 20 bytes with no length prefix, the size of a SHA-1 digest.
      byte[] dig = new byte[20];
      readFully( dig);
      return dig;
   }
   
   public byte[] readSignature()
         throws IOException {
      
      int len = readInt();
      byte[] sig = new byte[len];
      readFully( sig);
      return sig;
   }
   
   public String readString()
         throws IOException {
      
      String str = null;
      char[] cs = null;
      // A count of 0 yields an empty string. A negative count, or any failure other than
      // IOException, is printed and null is returned, while IOException propagates to the caller.
      int len = readInt();
      if ( len > 0) {
         try{
            cs = new char[ len];
            for ( int i = 0; i < len; i++) {
               cs[ i] = readChar();
            }
            str = new String( cs);
            cs = null;
         } catch ( IOException e){
            throw e;
         } catch ( Exception e){
            System.out.println( "Error allocating a char array of " + len + " length");
         }
      } else if ( len == 0) {
         str = new String();
      } else {
         System.out.println( "Error reading string, length is negative");
      }
      return str;
   }
}
