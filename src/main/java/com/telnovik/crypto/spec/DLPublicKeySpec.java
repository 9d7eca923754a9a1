/*
 * Adds q to a DH public key spec; the constructor order is y, p, q, g, unlike the superclass's y,
 * p, g.
 */
package com.telnovik.crypto.spec;

import java.math.BigInteger;

import javax.crypto.spec.DHPublicKeySpec;

public class DLPublicKeySpec extends DHPublicKeySpec
{
	private final BigInteger q;
	
	public DLPublicKeySpec(BigInteger y, BigInteger p, BigInteger q, BigInteger g)
	{
		super(y, p, g);
		
		this.q = q;
	}
	
	public BigInteger getQ()
	{
		return q;
	}
}
