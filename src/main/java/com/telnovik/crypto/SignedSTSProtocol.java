/*
 * Adds signatures to the exchange. authorize derives the shared secret and signs it together with
 * both public values using this side's private key. validate checks the peer's signature with the
 * peer's public key and leaves the state at STATE_SHARED for generateSecret.
 */
package com.telnovik.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

public abstract class SignedSTSProtocol extends STSProtocol
{
	protected PrivateKey signKey;
	protected PublicKey verifyKey;

	protected SignedSTSProtocol(String algorithm, PrivateKey signKey, PublicKey verifyKey)
		throws NoSuchAlgorithmException
	{
		super(algorithm);
		
		this.signKey = signKey;
		this.verifyKey = verifyKey;
	}
	
	public byte[] authorize()
		throws IllegalStateException, SignatureException, InvalidKeyException
	{
		if ((state != STATE_CHALLENGE) && (state != STATE_RESPONSE))
			throw ILLEGALSTATE;
			
		secret = keyAgreement.generateSecret();
		
		state = STATE_VALIDATE;
		
		// Signs own value, then peer value, then secret; validate feeds the two values in swapped
		// order, so side A signing Ya, Yb, K matches side B verifying its bx Ya, by Yb, K.
		signature.initSign(signKey);
		signature.update(by.toByteArray());
		signature.update(bx.toByteArray());
		signature.update(secret);
		return signature.sign();
	}
	
	public boolean validate(byte[] sign)
		throws IllegalStateException, SignatureException, InvalidKeyException
	{
		if (state != STATE_VALIDATE)
			throw ILLEGALSTATE;
		
		state = STATE_SHARED;
			
		signature.initVerify(verifyKey);
		signature.update(bx.toByteArray());
		signature.update(by.toByteArray());
		signature.update(secret);
		return signature.verify(sign);
	}
}
