/*
 * Keeps the client's keys in static state. init must run first: it sets the SecureRandom and loads
 * an empty in-memory JKS KeyStore, which the certificate and key methods then use with the shared
 * password. getKeyPair loads an ElGamal pair from two files under Client.home. When either file is
 * absent, it asks the user through KeyMaker, generates the pair through KeepBusy and writes both
 * files in the getEncoded layout. store writes the KeyStore to the keys file.
 */
package com.telnovik.crypto;

import com.telnovik.Client;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.BeeInputStream;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;

/**
 * KeyRing Class providing storage for Certificates and Private/Public Keys
 *
 * A small helping class which stores keys.
 */

public final class KeyRing {
  /**
   * Null until init runs, so every other method depends on init being called first.
   */
  private static KeyStore keyStore = null;
  private static File keys = null;
  private static SecureRandom random = null;
  private static transient char[] password = null;

  public static java.security.cert.Certificate getCertificate(String alias)
          throws KeyStoreException {

    return keyStore.getCertificate(alias);
  }

  public static Key getKey(String alias)
          throws java.security.NoSuchAlgorithmException, java.security.KeyStoreException,
          java.security.UnrecoverableKeyException {
    return keyStore.getKey(alias, password);
  }

  /**
   * Generates Key Pair when it doesn't exist or reads it from file when it does
   *
   * @param alias String to use as base for the filename
   @param algorithm algorithm to use for generation
   @param spec Parameters to generate Key Pair with
   @return the generated or read Key Pair, or null when the user cancelled
   @exception SecurityException an IOException has occurred during generation or
   reading
   */
  public static KeyPair getKeyPair(String alias, String algorithm, AlgorithmParameterSpec spec)
                   throws KeyStoreException, NoSuchAlgorithmException,
                          InvalidAlgorithmParameterException, SignatureException,
                          InvalidKeyException, UnrecoverableKeyException,
                          SecurityException {

    KeyPair pair = null;
    File kpublic = null;
    File kprivate = null;
    FileInputStream fis = null;
    BeeInputStream bis = null;
    FileOutputStream fos = null;
    DataOutputStream dis = null;
    boolean generated = false;
    try {
      kpublic = new File(Client.home + alias + ".pubk");
      kprivate = new File(Client.home + alias + ".prik");
      // Both files must exist. If only one is present, a new pair is generated and both files are
      // overwritten.
      if(kpublic.exists() && kprivate.exists()) {
        /** Public key */
        fis = new FileInputStream(kpublic);
        bis = new BeeInputStream(fis);
        // Java evaluates arguments left to right, so the first three reads fill the
        // DLParameterSpec and the fourth becomes y, matching the p, q, g, y order written by
        // getEncoded.
        ElGamalPublicKey publicKey = new ElGamalPublicKey(
                new DLParameterSpec(
                bis.readBigInteger(),
                bis.readBigInteger(),
                bis.readBigInteger()
                ), bis.readBigInteger());
        bis.close();
        fis.close();
        /** Private key */
        fis = new FileInputStream(kprivate);
        bis = new BeeInputStream(fis);
        // Same layout as the public key file; the fourth integer goes to the private key.
        ElGamalPrivateKey privateKey = new ElGamalPrivateKey(
                new DLParameterSpec(
                bis.readBigInteger(),
                bis.readBigInteger(),
                bis.readBigInteger()
                ), bis.readBigInteger());
        bis.close();
        fis.close();

        pair = new KeyPair(publicKey, privateKey);
      }else {
        // KeyMaker returns -1 on cancel, 0 for server parameters, or the chosen key size. KeepBusy
        // uses spec when strength is 0 and the size when it is positive.
        int strength = KeyMaker.make(alias);
        if(strength < 0) {
          return null;
        }
        System.out.println("waiting for pair");
        // Blocks while the modal dialog is shown, until generation ends; null signals a failed
        // generation.
        pair = (KeyPair) KeepBusy.get(random, spec, strength, algorithm);
        System.out.println("got a pair");
        if(pair == null) {
          throw new NoSuchAlgorithmException("Couldn' t generate keypair");
        }
        ElGamalPublicKey publicKey = (ElGamalPublicKey) pair.getPublic();
        ElGamalPrivateKey privateKey = (ElGamalPrivateKey) pair.getPrivate();
        // Set before any write so that an IOException while writing deletes both files, rather
        // than leaving a half-written pair to be loaded next time.
        generated = true;
        fos = new FileOutputStream(kpublic);
        dis = new DataOutputStream(fos);
        byte[] bytes = publicKey.getEncoded();
        dis.write(bytes, 0, bytes.length);
        dis.close();
        fos.close();
        fos = new FileOutputStream(kprivate);
        dis = new DataOutputStream(fos);
        bytes = privateKey.getEncoded();
        dis.write(bytes, 0, bytes.length);
        dis.close();
        fos.close();
      }
    }catch(IOException ioe) {
      // Closes any open streams. Files are deleted only for a newly generated pair; a failed read
      // leaves them in place.
      try {
        if(fis != null)
          fis.close();
        if(bis != null)
          bis.close();
        if(fos != null)
          fos.close();
        if(dis != null)
          dis.close();
        if(generated && kpublic != null)
          kpublic.delete();
        if(generated && kprivate != null)
          kprivate.delete();
      }catch(java.io.IOException ioex) {
        if(generated && kpublic != null)
          kpublic.delete();
        if(generated && kprivate != null)
          kprivate.delete();
      }
      // Any IOException, whether from reading or writing, surfaces as an unchecked
      // SecurityException.
      throw new SecurityException("Reading Keys Failed");
    }
    return pair;
  }

  public static void init(SecureRandom srandom)
          throws java.security.NoSuchAlgorithmException, KeyStoreException,
          IOException, java.security.cert.CertificateException {

    random = srandom;
    keyStore = KeyStore.getInstance("JKS");
    // A null stream makes load create an empty keystore.
    keyStore.load(null, password);
  }

  public static void setCertificateEntry(String alias, Certificate certificate)
          throws KeyStoreException {

    keyStore.setCertificateEntry(alias, certificate);
  }

  public static void store() {
    try {
      FileOutputStream fos = new FileOutputStream(keys);
      keyStore.store(fos, password);
      fos.close();
    } catch(Exception e) {
      // Failures while storing are printed, not thrown, so callers cannot tell whether the write
      // succeeded.
      e.printStackTrace();
    }
  }

}
