package com.telnovik.crypto;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 *
 * DHPrivateKey class.
 * The Diffie-Hellman private key is the secret exponent x.
 * 
 */
public class DHPrivateKey extends DHKey 
							implements javax.crypto.interfaces.DHPrivateKey {

	private BigInteger x;

	/**
	 * Constructor
	 * 
	 * @param params the Diffie-Hellman parameters
	 * @param x the private value
	 */
	public DHPrivateKey(DHParameterSpec params, BigInteger x) {
		super(params);
		this.x = x;
	}
	
	/**
	 * Encodes the key as p, g and x, each one an int length followed by the
	 * bytes of the value.
	 * 
	 * @see java.security.Key#getEncoded()
	 */
	public byte[] getEncoded() {
		return encode(new BigInteger[] {getP(), getG(), x});
	}
	
	/**
	 * @see javax.crypto.interfaces.DHPrivateKey#getX()
	 */
	public BigInteger getX() {
		return x;
	}
	
}
