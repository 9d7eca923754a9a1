package com.telnovik.crypto;

import com.telnovik.crypto.spec.BeeEncodedKeySpec;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.crypto.spec.DLPrivateKeySpec;
import com.telnovik.crypto.spec.DLPublicKeySpec;
import com.telnovik.crypto.spec.ElGamalPrivateKeySpec;
import com.telnovik.crypto.spec.ElGamalPublicKeySpec;
import com.telnovik.security.BeeInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 *
 * ElGamalKeyFactory class provides the ElGamal KeyFactory. It makes ElGamal keys
 * from their encoded form (BeeEncodedKeySpec: p, q, g and then y or x, each one an
 * int length followed by the bytes of the value) or from ElGamal key specs.
 * 
 */
public class ElGamalKeyFactory extends KeyFactorySpi {

	private static final InvalidKeySpecException NOTSUPPORTED =
		new InvalidKeySpecException("Key spec not supported");
	private static final InvalidKeyException NOTELGKEY =
		new InvalidKeyException("Not an ElGamal key");
	
	/**
	 * ElGamalKeyFactory constructor.
	 */
	public ElGamalKeyFactory() {}
	
	/**
	 * Reads p, q, g and the key value from the encoded key.
	 */
	private static BigInteger[] decode(byte[] encoded) throws InvalidKeySpecException {
		BigInteger[] values = new BigInteger[4];
		try {
			BeeInputStream bis = new BeeInputStream(new ByteArrayInputStream(encoded));
			for (int i = 0; i < values.length; i++) {
				values[i] = bis.readBigInteger();
			}
			bis.close();
		} catch (IOException e) {
			throw new InvalidKeySpecException("Invalid encoded key");
		}
		return values;
	}
	
	/**
	 * Generates a private key.
	 * 
	 * @param keySpec A BeeEncodedKeySpec or a DLPrivateKeySpec (ElGamalPrivateKeySpec).
	 */
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
		throws InvalidKeySpecException {
		if (keySpec instanceof BeeEncodedKeySpec) {
			BigInteger[] v = decode(((BeeEncodedKeySpec)keySpec).getEncoded());
			return new ElGamalPrivateKey(new DLParameterSpec(v[0], v[1], v[2]), v[3]);
		} else if (keySpec instanceof DLPrivateKeySpec) {
			DLPrivateKeySpec spec = (DLPrivateKeySpec)keySpec;
			return new ElGamalPrivateKey(new DLParameterSpec(spec.getP(), spec.getQ(), spec.getG()), spec.getX());
		}
		throw NOTSUPPORTED;
	}
	
	/**
	 * Generates a public key.
	 * 
	 * @param keySpec A BeeEncodedKeySpec or a DLPublicKeySpec (ElGamalPublicKeySpec).
	 */
	protected PublicKey engineGeneratePublic(KeySpec keySpec)
		throws InvalidKeySpecException {
		if (keySpec instanceof BeeEncodedKeySpec) {
			BigInteger[] v = decode(((BeeEncodedKeySpec)keySpec).getEncoded());
			return new ElGamalPublicKey(new DLParameterSpec(v[0], v[1], v[2]), v[3]);
		} else if (keySpec instanceof DLPublicKeySpec) {
			DLPublicKeySpec spec = (DLPublicKeySpec)keySpec;
			return new ElGamalPublicKey(new DLParameterSpec(spec.getP(), spec.getQ(), spec.getG()), spec.getY());
		}
		throw NOTSUPPORTED;
	}
	
	/**
	 * Returns the key as a BeeEncodedKeySpec or an ElGamalPublicKeySpec /
	 * ElGamalPrivateKeySpec.
	 */
	protected KeySpec engineGetKeySpec(Key key, Class keySpec)
		throws InvalidKeySpecException {
		if (keySpec.isAssignableFrom(BeeEncodedKeySpec.class) && key instanceof ElGamalKey) {
			return new BeeEncodedKeySpec(key.getEncoded());
		}
		if (keySpec.isAssignableFrom(ElGamalPublicKeySpec.class) && key instanceof ElGamalPublicKey) {
			ElGamalPublicKey pub = (ElGamalPublicKey)key;
			DLParameterSpec params = (DLParameterSpec)pub.getParams();
			return new ElGamalPublicKeySpec(pub.getY(), params.getP(), params.getQ(), params.getG());
		}
		if (keySpec.isAssignableFrom(ElGamalPrivateKeySpec.class) && key instanceof ElGamalPrivateKey) {
			ElGamalPrivateKey pri = (ElGamalPrivateKey)key;
			DLParameterSpec params = (DLParameterSpec)pri.getParams();
			return new ElGamalPrivateKeySpec(pri.getX(), params.getP(), params.getQ(), params.getG());
		}
		throw NOTSUPPORTED;
	}
	
	/**
	 * Returns the key itself when it is one of this provider's ElGamal keys.
	 */
	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		if (key instanceof ElGamalKey) {
			return key;
		}
		throw NOTELGKEY;
	}

}
