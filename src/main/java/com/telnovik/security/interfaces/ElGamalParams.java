/*
 * Exposes the G and P big integers of a parameter set.
 */
package com.telnovik.security.interfaces;

import java.math.BigInteger;

public interface ElGamalParams {

  public BigInteger getG ();

  public BigInteger getP ();

}
