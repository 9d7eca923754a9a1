/*
 * Generates random secret keys for a block cipher, where subclasses decide which key sizes are
 * valid, which keys are weak and how key bytes are adjusted. engineGenerateKey fills a byte array
 * of the chosen size from the SecureRandom, redraws until isWeak is false, then wraps adjust's
 * result in a SecretKeySpec. A size or random source left unset by the init calls is filled in on
 * first generation.
 */
package com.telnovik.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * BlockCipherKeyGenerator abstract class.
 * This class provides basic support for modular implementation of the Block
 * cipher KeyGenerator.
 *
 */
abstract class BlockCipherKeyGenerator extends KeyGeneratorSpi {

	private final String algorithm;
	private final int defaultKeysize;
	/**
	 * Zero means no size has been chosen yet, so engineGenerateKey falls back to defaultKeysize.
	 */
	private int keysize = 0;
	private SecureRandom random = null;

	protected BlockCipherKeyGenerator(String algorithm, int defaultKeysize) {
		this.algorithm = algorithm;
		this.defaultKeysize = defaultKeysize;
	}

	abstract boolean isValidKeysize(int keysize);

	abstract boolean isWeak(byte[] key);

	protected byte[] adjust(byte[] key) {
		return key;
	}

	protected SecretKey engineGenerateKey() {
		if (random == null) {
			random = new SecureRandom();
		}
		if (keysize == 0) {
			keysize = defaultKeysize;
		}
		byte[] key = new byte[keysizeToBytes(keysize)];
		// The whole array is redrawn on each pass until the subclass accepts it.
		do {
			random.nextBytes(key);
		} while (isWeak(key));
		return new SecretKeySpec(adjust(key), this.algorithm);
	}

	protected void engineInit(int keysize, SecureRandom random) {
		if (!isValidKeysize(keysize)) {
			throw new InvalidParameterException(new StringBuffer(
					"Key size ")
					.append(keysize).append(" not supported").toString());
		}
		this.keysize = keysize;
		this.random = random;
	}

	protected void engineInit(SecureRandom random) {
		keysize = defaultKeysize;
		this.random = random;
	}

	protected void engineInit(AlgorithmParameterSpec params,
			SecureRandom random) throws InvalidAlgorithmParameterException {
		throw new InvalidAlgorithmParameterException("Not supported");
	}

	/**
	 * Rounds bits up to whole bytes: 40 gives 5, and 41 gives (41+7)>>3 = 6.
	 */
	protected int keysizeToBytes(int keysize) {
		return (keysize + 7) >> 3;
	}

}
