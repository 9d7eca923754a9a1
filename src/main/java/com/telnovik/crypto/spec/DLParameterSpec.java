/*
 * Adds a value q to the DH group values p and g; the four-argument form also passes the exponent
 * size l to the superclass.
 */
package com.telnovik.crypto.spec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

public class DLParameterSpec extends DHParameterSpec
{
	private final BigInteger q;
	
	public DLParameterSpec(BigInteger p, BigInteger q, BigInteger g)
	{
		super(p, g);
		
		this.q = q;
	}
	
	public DLParameterSpec(BigInteger p, BigInteger q, BigInteger g, int l)
	{
		super(p, g, l);
		
		this.q = q;
	}
	
	public BigInteger getQ()
	{
		return q;
	}
}
