/*
 * Adds q to a DH private key spec of x, p and g; the constructor takes x, p, q, g.
 */
package com.telnovik.crypto.spec;

import java.math.BigInteger;

import javax.crypto.spec.DHPrivateKeySpec;

public class DLPrivateKeySpec extends DHPrivateKeySpec
{
	private final BigInteger q;
	
	public DLPrivateKeySpec(BigInteger x, BigInteger p, BigInteger q, BigInteger g)
	{
		super(x, p, g);
		
		this.q = q;
	}
	
	public BigInteger getQ()
	{
		return q;
	}
}
