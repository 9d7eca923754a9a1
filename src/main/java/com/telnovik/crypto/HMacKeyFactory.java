package com.telnovik.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMacKeyFactory Class providing implementation for HMac KeyFactory
 *
 * Class that provides implementation for HMac Key Factory. Keys longer than
 * 64 Bytes are replaced by their digest.
 */

public abstract class HMacKeyFactory extends SecretKeyFactorySpi {

  private static final InvalidKeySpecException NOTSECRETKEYSPEC =
          new InvalidKeySpecException("Not a SecretKeytSpec");
  /** Holds the name for algorithm as announced, to be used in final SecretKey instance. */
  private String algorithm;
  /** The used MessageDigest. */
  private MessageDigest md;

  /**
   * Standard constructor.
   *
   @param algorithm The used algorithm, the digest name followed by "/" and a suffix.
   * @exception NoSuchAlgorithmException The MessageDigest is not available on
   * the user's Runtime Environment.
   */
  protected HMacKeyFactory(String algorithm) throws NoSuchAlgorithmException {
    this.algorithm = algorithm;
    md = MessageDigest.getInstance(algorithm.substring(0, algorithm.lastIndexOf("/")));
  }

  /**
   * Generates a new Key out of a SecretKeySpec. Keys longer than 64 Bytes are
   * replaced by their digest.
   *
   * @param keySpec The KeySpec to base the returned Key on.
   * @return Key The Key based on keySpec.
   * @exception InvalidKeySpecException If keySpec is not an instance of SecretKeySpec.
   */
  protected SecretKey engineGenerateSecret(KeySpec keySpec)
          throws InvalidKeySpecException {
    if(keySpec instanceof SecretKeySpec) {
      byte[] ky = ((SecretKeySpec) keySpec).getEncoded();
      if(ky.length > 64) {
        ky = md.digest(ky);
        md.reset();
      }
      return (SecretKey) new SecretKeySpec(ky, algorithm);
    }else {
      throw NOTSECRETKEYSPEC;
    }
  }

  protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec)
          throws InvalidKeySpecException {
    if(keySpec.equals(SecretKeySpec.class)) {
      byte[] ky = key.getEncoded();
      if(ky.length > 64) {
        ky = md.digest(ky);
        md.reset();
      }
      return (KeySpec) new SecretKeySpec(ky, algorithm);
    }else {
      throw NOTSECRETKEYSPEC;
    }
  }

  /**
   * Translates a Key in a hashed Key if Key is longer than 64 Bytes.
   *
   * @param key Key to translate.
   * @return SecretKey Translated Key.
   */
  protected SecretKey engineTranslateKey(SecretKey key)
          throws InvalidKeyException {
    byte[] ky = key.getEncoded();
    if(ky.length > 64) {
      ky = md.digest(ky);
      md.reset();
    }
    return (SecretKey) new SecretKeySpec(ky, algorithm);
  }

}
