package com.telnovik.crypto;

import java.security.NoSuchAlgorithmException;

/**
 * SHAHMac Class that provides implementation for SHA/HMAC
 *
 * Class that provides implementation for HMac based on SHA.
 */

public final class SHAHMac extends HMac {
  /** The used algorithm, has to be SHA1. */
  private static final String DIGESTALGORITHM = "SHA";

  /**
   * Standard constructor, using the SHA MessageDigest.
   *
   * @exception NoSuchAlgorithmException The SHA MessageDigest is not available
   * on the user's Runtime Environment.
   */
  public SHAHMac() throws NoSuchAlgorithmException {
    super(DIGESTALGORITHM);
  }
}
