/*
 * Extends DH generation parameters with a factor size, which is passed alongside the prime and
 * exponent sizes and returned unchanged.
 */
package com.telnovik.crypto.spec;

import javax.crypto.spec.DHGenParameterSpec;

public class DLGenParameterSpec extends DHGenParameterSpec
{
    private final int factorSize;
    
	public DLGenParameterSpec(int primeSize, int factorSize, int exponentSize)
	{
		super(primeSize, exponentSize);
		
		this.factorSize = factorSize;
	}
	
	public int getFactorSize()
	{
		return factorSize;
	}
}
