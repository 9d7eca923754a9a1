/*
 * Signs and verifies ElGamal signatures over a SHA digest, filling the hooks of RSSignature, which
 * supplies the md, state, r and s fields used here. An engineInit method must run first: it sets
 * sk or vk and resets md. RSSign turns the digest into (r, s), and RSVerify checks a given (r, s)
 * against it.
 */
package com.telnovik.crypto;

import com.telnovik.security.RSSignature;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public class ElGamalSignature extends RSSignature {

  /** The used algorithm, has to be SHA/ElGamal. */
  private static final String ALGORITHM = "SHA/ElGamal";
  /** The Message Digest type. */
  private static final String MESSAGEDIGEST = "SHA";
  private static final InvalidKeyException NOELGPUBKEY = 
                  new InvalidKeyException("Not an ElGamalPublicKey");
  private static final InvalidKeyException NOELGPRIKEY = 
                  new InvalidKeyException("Not an ElGamalPrivateKey");                

  /** The underlying private key, used for signing. */
  private ElGamalPrivateKey sk;
  /** The underlying public key, used for verifying. */
  private ElGamalPublicKey vk;
  /** The adopted SecureRandom, used for generating k. */
  private SecureRandom rnd = null;                  
                

/**
 * Standard constructor.
 *
 * @exception NoSuchAlgorithmException If the SHA message digest is not available.
 */
  public ElGamalSignature()
       throws NoSuchAlgorithmException {
    super(ALGORITHM);
    md = MessageDigest.getInstance(MESSAGEDIGEST);
  }

  protected void RSSign() {
    // Exponents are reduced mod p-1, the order of the multiplicative group mod p.
    BigInteger p_1 = sk.getP().subtract(BigInteger.ONE);
    // The signum of 1 makes the digest an unsigned number; digest() also resets md for the next
    // message.
    BigInteger h = new BigInteger(1, md.digest());
    BigInteger k;
    do {
      // do-while voor de zekerheid
      k = new BigInteger(p_1.bitLength(), rnd);
      // p_1.bitLength = #bits, moet minder zijn => while
      while (k.compareTo(p_1) >= 0) {
        k = k.subtract(p_1);
      }
    } while (BigInteger.ONE.compareTo(k) >= 0);
    r = sk.getG().modPow(k, sk.getP());
    // s = (r·x + k·h) mod (p-1), the form that the check in RSVerify inverts.
    s = r.multiply(sk.getX()).add(k.multiply(h)).mod(p_1);
  }

  protected boolean RSVerify() {
    // r must lie in [1, p-1] and s in [0, p-1) before any exponentiation.
    if (r.compareTo(BigInteger.ONE) < 0) { // r>=1
      return false;
    }
    BigInteger p_1 = vk.getP().subtract(BigInteger.ONE);
    if (r.compareTo(p_1) > 0) { // r<=p-1
      return false;
    }
    if (s.signum() < 0 || s.compareTo(p_1) >= 0) { // 0<=s<p-1
      return false;
    }
    BigInteger h = new BigInteger(1, md.digest());
    // y^r · r^h = g^(x·r) · g^(k·h) = g^s mod p, because the exponents agree mod p-1.
    return vk.getY().modPow(r, vk.getP()).multiply(r.modPow(h, vk.getP())).mod(
        vk.getP()).compareTo(vk.getG().modPow(s, vk.getP())) == 0;
  }

  protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
    if(privateKey instanceof ElGamalPrivateKey) {
      state = SIGN; // signing
      md.reset();
      sk = (ElGamalPrivateKey) privateKey;
      // Without a caller-supplied source, each signing init creates a new SecureRandom.
      rnd = new SecureRandom();
    }else {
      System.out.println("Not an ElGamalPrivateKey" + privateKey.getClass().getName());
      throw NOELGPRIKEY;
    }
  }

  protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
    if(privateKey instanceof ElGamalPrivateKey) {
      state = SIGN; // signing
      md.reset();
      sk = (ElGamalPrivateKey) privateKey;
      rnd = random;
    }else {
      throw NOELGPRIKEY;
    }
  }

  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
    if(publicKey instanceof ElGamalPublicKey) {
      state = VERIFY; // verifying
      md.reset();
      vk = (ElGamalPublicKey) publicKey;
    }else {
      throw NOELGPUBKEY;
    }
  }

}
