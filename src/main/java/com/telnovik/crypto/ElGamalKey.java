package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLParameterSpec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 *
 * ElGamalKey abstract class.
 * This class provides basic support for implementation of the ElGamal keys.
 * The ElGamal keys are composed by the discrete-log parameters p, q and g.
 * 
 */
public abstract class ElGamalKey extends DHKey 
							implements com.telnovik.crypto.interfaces.ElGamalKey {

	private static final String ALGORITHM = "ElGamal";
	
	/* parameters */
	private DLParameterSpec params;
	
	/**
	 * Constructor that needs a DLParameterSpec
	 * 
	 * @param params com.telnovik.crypto.spec.DLParameterSpec
	 */
	protected ElGamalKey(DLParameterSpec params) {
		super(params);
		this.params = params;
	}
	
	/**
	 * @see java.security.Key#getAlgorithm()
	 */
	public String getAlgorithm() {
		return ALGORITHM;
	}
	
	/**
	 * Returns the DLParameterSpec of the key.
	 * 
	 * @see javax.crypto.interfaces.DHKey#getParams()
	 */
	public DHParameterSpec getParams() {
		return params;
	}
	
	/**
	 * Returns the prime modulus p.
	 */
	public BigInteger getP() {
		return params.getP();
	}
	
	/**
	 * Returns the base (generator) g.
	 */
	public BigInteger getG() {
		return params.getG();
	}
	
	/**
	 * Debugging ...
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer(super.toString()).append("\nQ=").append(
				params.getQ().toString(16)).toString();
	}
	
}
