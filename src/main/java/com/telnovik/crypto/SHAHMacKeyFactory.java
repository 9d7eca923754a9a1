package com.telnovik.crypto;

import java.security.NoSuchAlgorithmException;

/**
 * SHAHMACKeyFactory Class that provides implementation for SHAHMAC KeyFactory
 *
 * Class that provides implementation for HMac Key Factory based on SHA.
 */

public class SHAHMacKeyFactory extends HMacKeyFactory {
  private static final String ALGORITHM = "SHA/HMAC";

  public SHAHMacKeyFactory() throws NoSuchAlgorithmException {
    super(ALGORITHM);
  }

}
