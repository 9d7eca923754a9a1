/*
 * A KeyFactory service that accepts only BeeEncodedKeySpec and rebuilds keys from its bytes, which
 * hold an algorithm name, a key length and the inner key bytes. Both generate methods read that
 * layout with BeeInputStream. They hand the inner bytes to the "Bee" provider's factory for the
 * named algorithm and turn every failure into InvalidKeySpecException. Key specs cannot be
 * extracted, and translation returns null.
 */
package com.telnovik.security;

import com.telnovik.crypto.spec.BeeEncodedKeySpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class BeeKeyFactory extends KeyFactorySpi {
   
   /**
    * Set only by engineGetKeySpec, which still throws afterwards.
    */
   static Class beeEncodedKeySpecClass = null;   
   
   /** initializes a new instance of BeeKeyFactory */
   public BeeKeyFactory() {
   }
   
   protected PrivateKey engineGeneratePrivate( KeySpec keySpec)
         throws InvalidKeySpecException {
      
      PrivateKey privateKey = null;
      ByteArrayInputStream bis;
      BeeInputStream bin;
      
      // Accept an encoded key, decode it and return the private key
      if ( keySpec instanceof BeeEncodedKeySpec) {
         bis = new ByteArrayInputStream( ((BeeEncodedKeySpec)keySpec).getEncoded());
         bin = new BeeInputStream( bis);
         try{
            // Same layout that BeeInputStream.readPublicKey reads, read here by hand so that a
            // private key is produced instead.
            String alg = bin.readString();
            byte[] key = new byte[ bin.readInt()];
            bin.readFully( key);
            privateKey = KeyFactory.getInstance( alg, "Bee").generatePrivate( new BeeEncodedKeySpec( key));
            // The streams are closed on both the success path and the failure path below, and
            // close errors are ignored.
            try{ bin.close(); bis.close();} catch ( IOException e){};
            return privateKey;
         } catch ( Exception e){}
         
         try{ bin.close(); bis.close();} catch ( IOException e){}
         
         // Couldn't create the private key
         throw new InvalidKeySpecException();
      } else {
         throw new InvalidKeySpecException();
      }
   }
   
   protected PublicKey engineGeneratePublic( KeySpec keySpec)
         throws InvalidKeySpecException {
      
      PublicKey publicKey = null;
      ByteArrayInputStream bis;
      BeeInputStream bin;
      
      // Accept an encoded key, decode it and return the public key
      if ( keySpec instanceof BeeEncodedKeySpec) {
         bis = new ByteArrayInputStream( ((BeeEncodedKeySpec)keySpec).getEncoded());
         bin = new BeeInputStream( bis);
         try{
            PublicKey pubKey = bin.readPublicKey();
            // The check passes for any non-null key, so only a null result falls through to the
            // exception.
            if ( pubKey instanceof PublicKey) {
               publicKey = pubKey;
               try{ bin.close(); bis.close();} catch ( IOException e){};
               return publicKey;
            }
         } catch ( Exception e){}
         
         try{ bin.close(); bis.close();} catch ( IOException e){}
         
         // Couldn't create the public key
         throw new InvalidKeySpecException();
      } else {
         throw new InvalidKeySpecException();
      }
   }
   
   protected KeySpec engineGetKeySpec( Key key, Class keySpec)
         throws InvalidKeySpecException {
      
      // The cached class is never used to build a spec; every call ends in
      // InvalidKeySpecException.
      if ( beeEncodedKeySpecClass == null) {
         beeEncodedKeySpecClass = BeeEncodedKeySpec.class;
      }
      
      throw new InvalidKeySpecException();
   }
   
   protected Key engineTranslateKey(Key key)
         throws InvalidKeyException {
      return null;
   }
}
