/*
 * Same fields and argument order as DLPublicKeySpec, as a separate type for ElGamal public keys.
 */
package com.telnovik.crypto.spec;

import java.math.BigInteger;

public class ElGamalPublicKeySpec extends DLPublicKeySpec
{
	public ElGamalPublicKeySpec(BigInteger y, BigInteger p, BigInteger q, BigInteger g)
	{
		super(y, p, q, g);
	}
}
