/*
 * A public key that carries parameters and exposes its Y value.
 */
package com.telnovik.security.interfaces;

import java.math.BigInteger;
import java.security.PublicKey;

public interface ElGamalPublicKey
    extends ElGamalKey,
    PublicKey {

  public BigInteger getY ();

}
