package com.telnovik.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			bytes = getP().toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			bytes = getG().toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			bytes = y.toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			dos.close();
			bytes = baos.toByteArray();
			baos.close();
		} catch (IOException ioe) {}
		return bytes;
	}
	
	/**
	 * @see javax.crypto.interfaces.DHPublicKey#getY()
	 */
	public BigInteger getY() {
		return y;
	}
	
}
