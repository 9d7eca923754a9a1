package com.telnovik.security.provider;

import java.security.Provider;

/**
 * This class represents the Bee 'security provider' proper.  It provides a
 * collection of implementations of cryptographic algorithms for cryptographic
 * services like ElGamal encryption and signature as well as a number of miscel-
 * lanious security services such as Diffie-Hellman agreement and certificates.
 */
public final class Bee extends Provider {

/**
 * Constants
 */

  private static final String NAME = "Bee";
  private static final String INFO =
      "Telnovik JDK 1.2 Security & JCE 1.2 Cryptography Provider";
  private static final double VERSION = 0.1;


/**
 * Constructor
 */

  public Bee () {

    super(NAME, VERSION, INFO);

    /*
     * Security services
     */

    // CertificateFactory
    put("CertificateFactory.Bee",
        "com.telnovik.security.cert.BeeCertificateFactory");

    // KeyFactory
    put("KeyFactory.Bee", "com.telnovik.security.BeeKeyFactory");


    /*
     * Java Cryptography Extension algorithms
     */

    // Diffie-Hellman
    put("AlgorithmParameters.DH", "com.telnovik.crypto.DHParameters");
    put("Alg.Alias.AlgorithmParameters.Diffie-Hellman", "DH");
    put("AlgorithmParameterGenerator.DH",
        "com.telnovik.crypto.DHParameterGenerator");
    put("Alg.Alias.AlgorithmParameterGenerator.Diffie-Hellman", "DH");
    put("KeyPairGenerator.DH", "com.telnovik.crypto.DHKeyPairGenerator");
    put("Alg.Alias.KeyPairGenerator.Diffie-Hellman", "DH");
    put("KeyAgreement.DH", "com.telnovik.crypto.DHKeyAgreement");
    put("Alg.Alias.KeyAgreement.Diffie-Hellman", "DH");

    // ElGamal
    put("AlgorithmParameters.ElGamal", "com.telnovik.crypto.DHParameters");
    put("AlgorithmParameterGenerator.ElGamal",
        "com.telnovik.crypto.DHParameterGenerator");
    put("KeyPairGenerator.ElGamal",
        "com.telnovik.crypto.ElGamalKeyPairGenerator");
    put("Signature.SHA/ElGamal", "com.telnovik.crypto.ElGamalSignature");
    put("Alg.Alias.Signature.SHA-1/ElGamal", "SHA/ElGamal");
    put("Alg.Alias.Signature.ElGamal", "SHA/ElGamal");

    put("KeyFactory.ElGamal", "com.telnovik.crypto.ElGamalKeyFactory");

    // HMac-SHA1
    put("Mac.SHA/HMAC", "com.telnovik.crypto.SHAHMac");
    put("Alg.Alias.Mac.SHA-1/HMAC", "SHA/HMAC");
    put("Alg.Alias.Mac.HMAC-SHA1", "SHA/HMAC");
    put("SecretKeyFactory.SHA/HMAC", "com.telnovik.crypto.SHAHMacKeyFactory");
    put("Alg.Alias.SecretKeyFactory.SHA-1/HMAC", "SHA/HMAC");
    put("Alg.Alias.SecretKeyFactory.HMAC-SHA1", "SHA/HMAC");

    // Blowfish
    put("Cipher.Blowfish", "com.telnovik.crypto.Blowfish");
    put("KeyGenerator.Blowfish", "com.telnovik.crypto.BlowfishKeyGenerator");

  }

}
