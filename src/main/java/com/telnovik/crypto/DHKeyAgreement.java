package com.telnovik.crypto;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * The class provides the agreement protocol for the Diffie-Hellman key exchange.
 * 
 */
public class DHKeyAgreement extends KeyAgreementSpi {

	protected static final InvalidKeyException NOTDHPUBLICKEY =
		new InvalidKeyException("Not a DHPublicKey");
	protected static final InvalidKeyException NOTDHPRIVATEKEY =
		new InvalidKeyException("Not a DHPrivateKey");
	protected static final IllegalStateException ILLEGALSTATE =
		new IllegalStateException();
	
	protected static final int STATE_UNINITIALIZED = 0;
	protected static final int STATE_INITIALIZED = 1;
	protected static final int STATE_SHARED = 2;
	
	protected int state = STATE_UNINITIALIZED;
	protected SecureRandom random = null;
	protected BigInteger p,g; 	/* Diffie-Hellman parameters */
	protected BigInteger x,y,s;	/* keys and secret*/
	
	/**
	 * Derives the shared secret
	 * 
	 * @param key The key to be exchanged	
	 * @param lastPhase Must be true, otherwise the state is illegal
	 * @throws InvalidKeyException
	 * @throws IllegalStateException
	 */
	protected Key engineDoPhase(Key key, boolean lastPhase) 
									throws InvalidKeyException,IllegalStateException 
									{
		if (lastPhase) {
			if (key instanceof DHPublicKey) {
				BigInteger peerY = ((DHPublicKey)key).getY();
				if (peerY == null || peerY.compareTo(BigInteger.ONE) <= 0
						|| peerY.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
					throw new InvalidKeyException("DH public value out of range");
				}
				state = STATE_SHARED;
				y = peerY;
				// agree upon a shared value
				s = y.modPow(x,p);
			} else {
				throw NOTDHPUBLICKEY; 
			}
		} else {
			throw ILLEGALSTATE; // state error
		}
		return null;
	}
	
	/**
	 * Generates the secret value
	 */
	protected byte[] engineGenerateSecret() throws IllegalStateException {
		if (state == STATE_SHARED) {
			state = STATE_INITIALIZED;
			return s.toByteArray();
		}
		throw ILLEGALSTATE; // state error
	}
	
	/**
	 * Generates the secret key for the indicated algorithm.
	 */
	protected SecretKey engineGenerateSecret(String algorithm) throws IllegalStateException,
									NoSuchAlgorithmException,
									InvalidKeyException {
		if (state == STATE_SHARED) {
			try {
				state = STATE_INITIALIZED;
				SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
				// generate the secret key
				return skf.generateSecret(new SecretKeySpec(s.toByteArray(),algorithm));
			} catch (InvalidKeySpecException e) {
				throw new InvalidKeyException(e.getMessage());
			}
		}
		throw ILLEGALSTATE; // state error
	}
	
	/**
	 * Generates the secret value.
	 * @param output The result value.
	 * @param outOffset The offset where to put the result value.
	 * @exception java.lang.IllegalStateException
	 * @exception javax.crypto.ShortBufferException
	 */
	protected int engineGenerateSecret(byte[] output, int outOffset) 
									throws IllegalStateException,ShortBufferException {
		if (state == STATE_SHARED) {
			byte[] temp = s.toByteArray();
			if (temp.length > (output.length-outOffset)) {
				throw new ShortBufferException();
			}
			System.arraycopy(temp,0,output,outOffset,temp.length);
			state = STATE_INITIALIZED;
			return temp.length;
		}
		throw ILLEGALSTATE; // state error
	}
	
	/**
	 * Initializes the key agreement.
	 * @param key The key.
	 * @param random The secure random generator.
	 */
	protected void engineInit(Key key, SecureRandom random) 
		throws InvalidKeyException  
		{
			if(key instanceof DHPrivateKey) {
				state = STATE_INITIALIZED;
				p = ((DHPrivateKey)key).getParams().getP();
				g = ((DHPrivateKey)key).getParams().getG();
				x = ((DHPrivateKey)key).getX();
				this.random = random;
			} else {
				throw NOTDHPRIVATEKEY;
			}
		}
	
	/**
	 * Initializes the key agreement.
	 * @param key The key.
	 * @param parameters The algorithm parameters. 
	 * @param random The secure random generator.
	 */
	protected void engineInit(Key key, AlgorithmParameterSpec parameters, 
		SecureRandom random)
	throws InvalidKeyException, InvalidAlgorithmParameterException {
		if(key instanceof DHPrivateKey) {
			state = STATE_INITIALIZED;
			p = ((DHPrivateKey)key).getParams().getP();
			g = ((DHPrivateKey)key).getParams().getG();
			x = ((DHPrivateKey)key).getX();
			this.random = random;
		} else {
			throw NOTDHPRIVATEKEY;
		}
	}
}
