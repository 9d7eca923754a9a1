package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLParameterSpec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			DLParameterSpec params = (DLParameterSpec) getParams();
			bytes = params.getP().toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			bytes = params.getQ().toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			bytes = params.getG().toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			bytes = x.toByteArray();
			dos.writeInt(bytes.length);
			dos.write(bytes);
			dos.close();
			bytes = baos.toByteArray();
			baos.close();
		} catch (IOException ioe) {}
		return bytes;
	}
	
	/**
	 * @see javax.crypto.interfaces.DHPrivateKey#getX()
	 */
	public BigInteger getX() {
		return x;
	}
	
}
