/*
 * A private key that carries parameters and exposes its X value.
 */
package com.telnovik.security.interfaces;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface ElGamalPrivateKey
    extends ElGamalKey,
    PrivateKey {

  public BigInteger getX ();

}
