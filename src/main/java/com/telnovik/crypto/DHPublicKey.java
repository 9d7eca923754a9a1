package com.telnovik.crypto;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 *
 * DHPublicKey class.
 * The Diffie-Hellman public key is the public value y = g^x mod p.
 * 
 */
public class DHPublicKey extends DHKey 
							implements javax.crypto.interfaces.DHPublicKey {

	private BigInteger y;

	/**
	 * Constructor
	 * 
	 * @param params the Diffie-Hellman parameters
	 * @param y the public value
	 */
	public DHPublicKey(DHParameterSpec params, BigInteger y) {
		super(params);
		this.y = y;
	}
	
	/**
	 * Encodes the key as p, g and y, each one an int length followed by the
	 * bytes of the value.
	 * 
	 * @see java.security.Key#getEncoded()
	 */
	public byte[] getEncoded() {
		return encode(new BigInteger[] {getP(), getG(), y});
	}
	
	/**
	 * @see javax.crypto.interfaces.DHPublicKey#getY()
	 */
	public BigInteger getY() {
		return y;
	}
	
}
