package com.telnovik.crypto;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;

/**
 *
 * Blowfish class provides the Blowfish block cipher (64-bit blocks, keys of 1
 * to 56 bytes, 16 rounds). The initial P-array and S-boxes are the fractional
 * hexadecimal digits of pi, computed once when the class is loaded.
 *
 */
public final class Blowfish extends BlockCipher {

	private static final int BLOCKSIZE = 8;
	private static final int MAXKEYSIZE = 56;
	private static final int PSIZE = 18;
	private static final int SSIZE = 256;
	private static final InvalidKeyException INVALIDKEY =
		new InvalidKeyException("Blowfish keys are 1 to 56 bytes");

	/* the digits of pi: P-array, then S-boxes 0 to 3 */
	private static final int[] PI = pi(PSIZE + 4 * SSIZE);

	/* key dependent P-array and S-boxes */
	private int[] p = new int[PSIZE];
	private int[] s0 = new int[SSIZE];
	private int[] s1 = new int[SSIZE];
	private int[] s2 = new int[SSIZE];
	private int[] s3 = new int[SSIZE];

	/* the two halves of the block */
	private int xl, xr;

	public Blowfish() {
		super(BLOCKSIZE);
	}

	// ===========================================================
	// the digits of pi
	// ===========================================================

	/**
	 * Returns the first n 32-bit words of the fractional part of pi, from
	 * Machin's formula pi = 16 atan(1/5) - 4 atan(1/239) in fixed point with
	 * 64 guard bits.
	 */
	private static int[] pi(int n) {
		int bits = (n << 5) + 64;
		BigInteger one = BigInteger.ONE.shiftLeft(bits);
		BigInteger pi = arctan(5, one).shiftLeft(4).subtract(arctan(239, one).shiftLeft(2));
		// drop the integer part (3) and the guard bits
		BigInteger fraction = pi.subtract(one.multiply(BigInteger.valueOf(3))).shiftRight(64);
		int[] words = new int[n];
		for (int i = n - 1; i >= 0; i--) {
			words[i] = fraction.intValue();
			fraction = fraction.shiftRight(32);
		}
		return words;
	}

	/**
	 * Returns atan(1/x) scaled by one: the sum of (-1)^k / ((2k+1) x^(2k+1)).
	 */
	private static BigInteger arctan(int x, BigInteger one) {
		BigInteger x2 = BigInteger.valueOf((long) x * x);
		BigInteger power = one.divide(BigInteger.valueOf(x));
		BigInteger sum = power;
		for (int k = 1; power.signum() != 0; k++) {
			power = power.divide(x2);
			BigInteger term = power.divide(BigInteger.valueOf(2 * k + 1));
			sum = ((k & 1) != 0) ? sum.subtract(term) : sum.add(term);
		}
		return sum;
	}

	// ===========================================================
	// the cipher
	// ===========================================================

	private int f(int x) {
		return ((s0[x >>> 24] + s1[(x >>> 16) & 0xff]) ^ s2[(x >>> 8) & 0xff])
				+ s3[x & 0xff];
	}

	/**
	 * Enciphers the block xl, xr.
	 */
	private void encryptBlock() {
		int l = xl, r = xr;
		for (int i = 0; i < 16; i += 2) {
			l ^= p[i];
			r ^= f(l);
			r ^= p[i + 1];
			l ^= f(r);
		}
		xl = r ^ p[17];
		xr = l ^ p[16];
	}

	/**
	 * Deciphers the block xl, xr.
	 */
	private void decryptBlock() {
		int l = xl, r = xr;
		for (int i = 17; i > 1; i -= 2) {
			l ^= p[i];
			r ^= f(l);
			r ^= p[i - 1];
			l ^= f(r);
		}
		xl = r ^ p[0];
		xr = l ^ p[1];
	}

	/**
	 * Fills the table from the current state by enciphering the block xl, xr
	 * again and again.
	 */
	private void fill(int[] table) {
		for (int i = 0; i < table.length; i += 2) {
			encryptBlock();
			table[i] = xl;
			table[i + 1] = xr;
		}
	}

	void cipherSetup(Key key, int direction) throws InvalidKeyException {
		byte[] k = (key == null) ? null : key.getEncoded();
		if (k == null || k.length == 0 || k.length > MAXKEYSIZE) {
			throw INVALIDKEY;
		}
		System.arraycopy(PI, 0, p, 0, PSIZE);
		System.arraycopy(PI, PSIZE, s0, 0, SSIZE);
		System.arraycopy(PI, PSIZE + SSIZE, s1, 0, SSIZE);
		System.arraycopy(PI, PSIZE + 2 * SSIZE, s2, 0, SSIZE);
		System.arraycopy(PI, PSIZE + 3 * SSIZE, s3, 0, SSIZE);

		// xor the P-array with the key, repeated as often as needed
		int j = 0;
		for (int i = 0; i < PSIZE; i++) {
			int data = 0;
			for (int n = 0; n < 4; n++) {
				data = (data << 8) | (k[j] & 0xff);
				j = (j + 1) % k.length;
			}
			p[i] ^= data;
		}

		// replace the P-array and the S-boxes, starting from the zero block
		xl = xr = 0;
		fill(p);
		fill(s0);
		fill(s1);
		fill(s2);
		fill(s3);
	}

	void cipherEncrypt(byte input[], int inOffset, byte output[], int outOffset) {
		xl = getInt(input, inOffset);
		xr = getInt(input, inOffset + 4);
		encryptBlock();
		putInt(xl, output, outOffset);
		putInt(xr, output, outOffset + 4);
	}

	void cipherDecrypt(byte input[], int inOffset, byte output[], int outOffset) {
		xl = getInt(input, inOffset);
		xr = getInt(input, inOffset + 4);
		decryptBlock();
		putInt(xl, output, outOffset);
		putInt(xr, output, outOffset + 4);
	}

	private static int getInt(byte[] b, int off) {
		return (b[off] << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void putInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

}
