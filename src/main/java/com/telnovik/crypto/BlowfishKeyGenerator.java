/*
 * Blowfish key generator with a 128-bit default size and no weak keys.
 */
package com.telnovik.crypto;

/**
 *
 * BlowfishKeyGenerator class provides the Blowfish key generator.
 * 
 */
public final class BlowfishKeyGenerator extends BlockCipherKeyGenerator {

	protected static final String ALGORITHM = "Blowfish";

	public BlowfishKeyGenerator() {
		super(ALGORITHM, 128);
	}

	protected boolean isValidKeysize(int keysize) {
		// Accepts only multiples of 8 from 40 to 448 bits, so 130 fails.
		return !(((keysize & 0x07) != 0) || keysize < 40 || keysize > 448);
	}

	protected boolean isWeak(byte[] key) {
		return false;
	}

}
