/*
 * Fixes the algorithm name "ElGamal" and passes it, with the ElGamal key pair, to
 * SignedSTSProtocol.
 */
package com.telnovik.crypto;

import java.security.NoSuchAlgorithmException;

public final class ElGamalSignedSTSProtocol extends SignedSTSProtocol {

  private static final String ALGORITHM = "ElGamal";

  public ElGamalSignedSTSProtocol(ElGamalPrivateKey privateKey, ElGamalPublicKey publicKey)
                throws NoSuchAlgorithmException {

    super(ALGORITHM, privateKey, publicKey);

  }

}
