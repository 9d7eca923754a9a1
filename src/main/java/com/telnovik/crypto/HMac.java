package com.telnovik.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.SecretKey;

/**
 * HMac
 *
 * Class that provides implementation for HMac. Kx is fixed to 64 Bytes,
 * irrespective of the (internal) block length used by the underlying
 * digesting function.
 */

public abstract class HMac extends MacSpi {
  /**
   * Constant IPAD: byte 0x36, repeated over the 64 bytes of the padded key.
   * Constant OPAD: byte 0x5c, repeated over the 64 bytes of the padded key.
   */
  private static final byte IPAD = 0x36;
  private static final byte OPAD = 0x5c;

  private static final InvalidKeyException NOTSECRETKEY =
          new InvalidKeyException("Not a SecretKey");
  private static final InvalidKeyException KEYTOOLONG =
          new InvalidKeyException("Key is too long");

  /** This hash function. */
  private MessageDigest md = null;
  /** K xor IPAD. */
  private byte[] kxi = new byte[64];
  /** K xor OPAD. */
  private byte[] kxo = new byte[64];

  /**
   * Standard constructor.
   *
   * @param digestAlgorithm The used MessageDigest.
   * @exception NoSuchAlgorithmException The MessageDigest is not available on
   * the user's Runtime Environment.
   */
  protected HMac(String digestAlgorithm) throws NoSuchAlgorithmException {
    md = MessageDigest.getInstance(digestAlgorithm);
  }

  /**
   * Computes the final HMac.
   *
   * @return The HMac as a byte array.
   */
  protected byte[] engineDoFinal() {
    byte h[] = md.digest();
    md.reset();
    md.update(kxo);
    md.update(h);
    return md.digest();
  }

  /**
   * Gets HMac length (in Bytes).
   *
   * @return HMac length.
   */
  protected int engineGetMacLength() {
    return md.getDigestLength();
  }

  /**
   * Initializes the HMac with a key.
   *
   * @param key SecretKey used for computing HMac.
   * @param parameterSpec AlgorithmParameterSpec, ignored.
   * @exception InvalidKeyException If key is not an instance of SecretKey or
   * its encoding is longer than 64 bytes.
   * @exception InvalidAlgorithmParameterException Not thrown.
   */
  protected void engineInit(Key key, AlgorithmParameterSpec parameterSpec)
                  throws InvalidKeyException, InvalidAlgorithmParameterException {
    if(key instanceof SecretKey) {
      byte[] bits = key.getEncoded();
        if(bits.length > 64) {
          throw KEYTOOLONG;
        }
        for(int i = 0; i < bits.length; i++) {
          kxi[i] = (byte) (bits[i] ^ IPAD);
          kxo[i] = (byte) (bits[i] ^ OPAD);
        }
        for(int i = bits.length; i < 64; i++) {
          kxi[i] = IPAD;
          kxo[i] = OPAD;
        }
        md.reset();
        md.update(kxi);
      }else {
        throw NOTSECRETKEY;
      }
  }

  /** Resets HMac. */
  protected void engineReset() {
    md.reset();
    md.update(kxi);
  }

  /**
   * Adds input byte to HMac.
   *
   * @param input The byte to add to the HMac.
   */
  protected void engineUpdate(byte input) {
    md.update(input);
  }

  /**
   * Adds input bytes to HMac.
   *
   * @param input Byte array containing the data to add to the HMac.
   * @param offset Offset into the byte array from which to start adding data to
   * the HMac.
   * @param len Length (in bytes) of the data to add to the HMac.
   */
  protected void engineUpdate(byte[] input, int offset, int len) {
    md.update(input, offset, len);
  }

}
