package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLParameterSpec;

import java.math.BigInteger;

/**
 *
 * ElGamalPrivateKey class.
 * The ElGamal private key is the secret exponent x.
 * 
 */
public class ElGamalPrivateKey extends ElGamalKey 
							implements com.telnovik.crypto.interfaces.ElGamalPrivateKey {

	private BigInteger x;

	/**
	 * Constructor
	 * 
	 * @param params the discrete-log parameters
	 * @param x the private value
	 */
	public ElGamalPrivateKey(DLParameterSpec params, BigInteger x) {
		super(params);
		this.x = x;
	}
	
	/**
	 * Encodes the key as p, q, g and x, each one an int length followed by the
	 * bytes of the value.
	 * 
	 * @see java.security.Key#getEncoded()
	 */
	public byte[] getEncoded() {
		DLParameterSpec params = (DLParameterSpec) getParams();
		return encode(new BigInteger[] {params.getP(), params.getQ(), params.getG(), x});
	}
	
	/**
	 * @see javax.crypto.interfaces.DHPrivateKey#getX()
	 */
	public BigInteger getX() {
		return x;
	}
	
}
