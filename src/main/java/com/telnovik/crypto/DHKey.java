package com.telnovik.crypto;

import java.security.Key;

import javax.crypto.spec.DHParameterSpec;

/**
 *
 * DHKey abstract class.
 * This class provides basic support for implementation of the Diffie-Hellman keys.
 * The Diffie-Hellman keys are composed by the prime modulus p and the base (generator) g.
 * 
 */
public abstract class DHKey extends DHParameterSpec 
							implements javax.crypto.interfaces.DHKey,Key {

	private static final String ALGORITHM = "DH";
	private static final String FORMAT = "Bee";
	
	/**
	 * Constructor that needs a DHParameterSpec
	 * 
	 * @param spec javax.crypto.spec.DHParameterSpec
	 */
	protected DHKey(DHParameterSpec spec) {
		super(spec.getP(),spec.getG(),spec.getL());
	};
	
	/**
	 * @see java.security.Key#getAlgorithm()
	 */
	public String getAlgorithm() {
		return ALGORITHM;
	}
	
	/**
	 * @see java.security.Key#getEncoded()
	 */
	public abstract byte[] getEncoded();
	
	/**
	 * @see java.security.Key#getFormat()
	 */
	public String getFormat() {
		return FORMAT;
	}
	
	/** 
	 * @see javax.crypto.interfaces.DHKey#getParams()
	 */
	public DHParameterSpec getParams() {
		return this;
	}
	
	/**
	 * Debugging ...
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer("P=").append(getParams().getP().toString(16)).append(
				"\nG=").append(getParams().getG().toString(16)).toString();
	}
	
}
