package com.telnovik.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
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
	 * Encodes the values of a key, each one an int length followed by the bytes of the value.
	 */
	protected static byte[] encode(BigInteger[] values) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			for (int i = 0; i < values.length; i++) {
				byte[] bytes = values[i].toByteArray();
				dos.writeInt(bytes.length);
				dos.write(bytes);
			}
			dos.close();
		} catch (IOException ioe) {}
		return baos.toByteArray();
	}
	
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
