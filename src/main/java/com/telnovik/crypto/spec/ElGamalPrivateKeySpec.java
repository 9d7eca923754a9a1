/*
 * Same fields and argument order as DLPrivateKeySpec, giving ElGamal private keys a distinct type.
 */
package com.telnovik.crypto.spec;

import java.math.BigInteger;

public class ElGamalPrivateKeySpec extends DLPrivateKeySpec
{
	public ElGamalPrivateKeySpec(BigInteger x, BigInteger p, BigInteger q, BigInteger g)
	{
		super(x, p, q, g);
	}
}
