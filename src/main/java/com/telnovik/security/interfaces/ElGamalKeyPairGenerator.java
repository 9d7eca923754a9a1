/*
 * Declares two ways to set up key-pair generation: from a key size, optionally generating fresh
 * parameters, or from given parameters.
 */
package com.telnovik.security.interfaces;

import java.security.InvalidParameterException;
import java.security.SecureRandom;

public interface ElGamalKeyPairGenerator {

  void initialize (int keySize, boolean genParams,
      SecureRandom random) throws InvalidParameterException;

  void initialize (ElGamalParams params, SecureRandom random)
      throws InvalidParameterException;

}
