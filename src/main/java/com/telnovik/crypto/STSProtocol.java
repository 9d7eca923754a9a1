/*
 * Runs a Diffie-Hellman key agreement in fixed steps guarded by an integer state, and leaves
 * signing and checking to subclasses. initialize sets the group and the random source. One side
 * then calls generateChallenge and the other calls generateResponse with the value it received,
 * followed by authorize and validate. generateSecret returns the agreed bytes and resets, and
 * reset keeps the parameters, random source and generator.
 */
package com.telnovik.crypto;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHParameterSpec;

public abstract class STSProtocol
{
	/**
	 * Each step checks one of these values and advances to the next; only initialize and reset set
	 * STATE_INITIALIZED.
	 */
	protected final static int STATE_UNINITIALIZED	= 0;
	protected final static int STATE_INITIALIZED	= 1;
	protected final static int STATE_CHALLENGE		= 2;
	protected final static int STATE_RESPONSE		= 3;
	protected final static int STATE_VALIDATE		= 4;
	protected final static int STATE_SHARED			= 5;
	
	protected int state = STATE_UNINITIALIZED;
	
	protected final static IllegalStateException ILLEGALSTATE = new IllegalStateException();
	protected final static InvalidKeyException INVALIDKEY = new InvalidKeyException();
	
	protected SecureRandom secureRandom;
	protected DHPublicKey publicKey;
	protected DHParameterSpec paramSpec;
	protected Signature signature;
	protected KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
	protected KeyPairGenerator keyPairGenerator;
	
	protected KeyPair keyPair;
	
	/**
	 * bx holds the peer's public value and by holds this side's own; generateResponse sets both,
	 * generateChallenge only by.
	 */
	protected BigInteger bx;
	protected BigInteger by;
	protected byte[] secret;
	
	protected STSProtocol(String algorithm)
		throws NoSuchAlgorithmException
	{
		signature = Signature.getInstance(algorithm);
	}
	
	public abstract byte[] authorize()
		throws IllegalStateException, SignatureException, InvalidKeyException;
	
	public BigInteger generateChallenge()
		throws IllegalStateException, InvalidKeyException
	{
		if (state != STATE_INITIALIZED)
			throw ILLEGALSTATE;
		
		// A new key pair each run; only its private half enters the agreement here, and no peer
		// key is applied yet.
		keyPair = keyPairGenerator.genKeyPair();
		
		publicKey = (DHPublicKey)keyPair.getPublic();
		
		by = publicKey.getY();
		
		keyAgreement.init(keyPair.getPrivate(), secureRandom);
		
		state = STATE_CHALLENGE;
		return by;
	}
	
	public BigInteger generateResponse(BigInteger challenge)
		throws IllegalStateException, InvalidKeyException
	{
		if (state != STATE_INITIALIZED)
			throw ILLEGALSTATE;
		
		keyPair = keyPairGenerator.genKeyPair();
		publicKey = (DHPublicKey)keyPair.getPublic();
		
		by = publicKey.getY();
		bx = challenge;
		
		keyAgreement.init(keyPair.getPrivate(), secureRandom);
		// Passing true as the last-phase flag completes the agreement, so authorize can read the
		// secret straight away.
		keyAgreement.doPhase(new DHPublicKey(paramSpec, bx), true);
		
		state = STATE_RESPONSE;
		return by;
	}
	
	public byte[] generateSecret()
		throws IllegalStateException
	{
		if (state != STATE_SHARED)
			throw ILLEGALSTATE;
			
		// Kept in a local because reset nulls the field and returns to STATE_INITIALIZED, so a
		// second call throws.
		byte[] tmp = secret;
			
		reset();
			
		return tmp;
	}
	
	public void initialize(DHParameterSpec paramSpec, SecureRandom secureRandom)
		throws NoSuchAlgorithmException, InvalidAlgorithmParameterException
	{
		state = STATE_INITIALIZED;
		
		keyPairGenerator = KeyPairGenerator.getInstance("DH");
		
		this.paramSpec = paramSpec;
		
		this.secureRandom = secureRandom;
		
		keyPairGenerator.initialize(paramSpec, secureRandom);
	}
	
	/**
	 * Leaves paramSpec, secureRandom and the generator in place, so another run needs no
	 * initialize call; the next step re-initializes keyAgreement.
	 */
	public void reset()
	{
		state = STATE_INITIALIZED;
		
		keyPair = null;
		publicKey = null;
		
		secret = null;
		
		bx = null;
		by = null;
	}
	
	public abstract boolean validate(byte[] value)
		throws IllegalStateException, SignatureException, InvalidKeyException;
}
