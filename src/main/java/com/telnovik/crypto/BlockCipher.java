package com.telnovik.crypto;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 *
 * BlockCipher abstract class.
 * This class provides basic support for modular implementation of the Block
 * cipher operating modes and padding methods, and defines the interface
 * that a particular block cipher implementation needs to implement.
 *
 */
abstract class BlockCipher extends CipherSpi {
	private static final int STATE_UNINITIALIZED = 0;
	private static final int STATE_ENCRYPT = 1;
	private static final int STATE_DECRYPT = 2;

	private static final int MODE_ECB = 0;
	private static final int MODE_CBC = 1;

	private static final int PADDING_NONE = 0;
	private static final int PADDING_PKCS5 = 1;

	protected int state = STATE_UNINITIALIZED; /* state */
	protected int mode; /* chaining mode */
	protected int padding; /* padding mode */
	protected int blocksize; /* block size */
	protected byte[] buffer = null; /* buffered data */
	protected byte[] fdback = null; /* feedback data for CBC */
	protected byte[] iv = null; /* initialization vector */
	protected int bufferCount = 0; /* number of data in buffer */
	private boolean finishing = false; /* final call of a padded decryption */

	/**
	 * Constructor which sets the blocksize.
	 *
	 * @param blocksize
	 *            The blocksize appropriate for the particular
	 *            implementation of this class.
	 */
	protected BlockCipher(int blocksize) {
		this.blocksize = blocksize;
		buffer = new byte[blocksize];
		fdback = new byte[this.blocksize];
		iv = new byte[this.blocksize];
	}

	// ===========================================================
	// public interface (abstract methods) for Cipher's internals
	// ===========================================================

	/**
	 * Initialize the cipher's internal state.
	 *
	 * @param key
	 *            the Key object to use.
	 * @param direction
	 *            the Cipher direction (encrypt/decrypt).
	 * @exception java.security.InvalidKeyException
	 *                thrown if the key is as inappropriate key.
	 */
	abstract void cipherSetup(Key key, int direction) throws InvalidKeyException;

	/**
	 * Encrypt the data.
	 */
	abstract void cipherEncrypt(byte input[], int inOffset, byte output[],
			int outOffset);

	/**
	 * Decrypt the data.
	 */
	abstract void cipherDecrypt(byte input[], int inOffset, byte output[],
			int outOffset);

	// =======================================
	// Implementation of CipherSpi interface
	// =======================================

	protected byte[] engineDoFinal(byte input[], int inOffset, int inLen)
			throws IllegalBlockSizeException, BadPaddingException {
		try {
			byte[] output = new byte[engineGetOutputSize(inLen)];
			int olen = engineDoFinal(input, inOffset, inLen, output, 0);
			if (olen < output.length) {
				byte[] temp = new byte[olen];
				System.arraycopy(output, 0, temp, 0, olen);
				output = null;
				return temp;
			} else
				return output;
		} catch (ShortBufferException e) {
			return null;
		}
	}

	protected int engineDoFinal(byte input[], int inOffset, int inLen,
			byte output[], int outOffset) throws ShortBufferException,
			IllegalBlockSizeException, BadPaddingException {
		if (state == STATE_UNINITIALIZED) {
			throw new IllegalStateException("Cipher not initialized\n");
		}
		int olen = 0;
		switch (padding) {
		case PADDING_NONE:
			olen = paddingNone(input, inOffset, inLen, output, outOffset);
			break;
		case PADDING_PKCS5:
			olen = paddingPKCS5(input, inOffset, inLen, output, outOffset);
			break;
		}
		System.arraycopy(iv, 0, fdback, 0, blocksize);
		return olen;
	}

	protected int engineGetBlockSize() {
		return blocksize;
	}

	protected byte[] engineGetIV() {
		return null; // this is optional, since we're not initializing the cipher
	}

	protected int engineGetOutputSize(int inputLen) {
		switch (padding) {
		case PADDING_NONE:
			return (bufferCount + inputLen);
		case PADDING_PKCS5:
			int len;
			switch (state) {
			case STATE_ENCRYPT:
				len = blocksize
						- ((bufferCount + inputLen) % blocksize); // compute
																	// padding
																	// length
				return (bufferCount + inputLen + len);
			case STATE_DECRYPT:
				return (bufferCount + inputLen); // we'll have to evaluate the
													// padding later
			}
			return 0;
		}
		return 0;
	}

	protected AlgorithmParameters engineGetParameters() {
		// We are not initializing the Cipher (this is optional)
		return null;
	}

	protected void engineInit(int direction, Key key,
			AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// ... do nothing ... //
	}

	protected void engineInit(int direction, Key key, SecureRandom random)
			throws InvalidKeyException {
		switch (direction) {
		case Cipher.ENCRYPT_MODE:
			state = STATE_ENCRYPT;
			break;
		case Cipher.DECRYPT_MODE:
			state = STATE_DECRYPT;
			break;
		default:
			throw new IllegalArgumentException("Illegal opmode");
		}
		cipherSetup(key, direction);

		for (byte i = 0; i < blocksize; i++) {
			iv[i] = fdback[i] = (byte) 0;
		}
	}

	protected void engineInit(int direction, Key key,
			AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// ... do nothing ... //
	}

	protected void engineSetMode(String mode)
			throws NoSuchAlgorithmException {
		if (mode.equalsIgnoreCase("ECB")) {
			this.mode = MODE_ECB;
		} else if (mode.equalsIgnoreCase("CBC")) {
			this.mode = MODE_CBC;
		} else {
			throw new NoSuchAlgorithmException(new StringBuffer(
					"Feedback mode ").append(mode)
					.append(" not supported").toString());
		}
	}

	protected void engineSetPadding(String padding)
			throws NoSuchPaddingException {
		if (padding.equalsIgnoreCase("NONE")) {
			this.padding = PADDING_NONE;
		} else if (padding.equalsIgnoreCase("PKCS5Padding")) {
			this.padding = PADDING_PKCS5;
		} else {
			throw new NoSuchPaddingException(new StringBuffer(
					"Padding not supported [").append(padding).append(
					"]").toString());
		}
	}

	protected byte[] engineUpdate(byte input[], int inOffset, int inLen) {
		try {
			byte[] output = new byte[engineGetOutputSize(inLen)];
			int olen = engineUpdate(input, inOffset, inLen, output, 0);
			if (olen < output.length) {
				byte[] temp = new byte[olen];
				System.arraycopy(output, 0, temp, 0, olen);
				output = null;
				return temp;
			} else
				return output;
		} catch (ShortBufferException e) {
			return null;
		}
	}

	protected int engineUpdate(byte input[], int inOffset, int inLen,
			byte output[], int outOffset) throws ShortBufferException {
		if (state == STATE_UNINITIALIZED) {
			throw new IllegalStateException("Cipher not initialized\n");
		}
		switch (mode) {
		case MODE_ECB:
			return updateECB(input, inOffset, inLen, output, outOffset);
		case MODE_CBC:
			return updateCBC(input, inOffset, inLen, output, outOffset);
		}
		return 0;
	}

	private final int paddingNone(byte input[], int inOffset, int inLen,
			byte output[], int outOffset) throws ShortBufferException,
			IllegalBlockSizeException {
		// make sure we have data only in multiples of blocks
		if (((bufferCount + inLen) % blocksize) != 0) {
			throw new IllegalBlockSizeException(new StringBuffer(
					"Data not a multiple of ").append(blocksize).append(
					" bytes").toString());
		} else {
			return engineUpdate(input, inOffset, inLen, output, outOffset);
		}
	}

	private final int paddingPKCS5(byte input[], int inOffset, int inLen,
			byte output[], int outOffset) throws ShortBufferException,
			IllegalBlockSizeException, BadPaddingException {
		switch (state) {
		case STATE_ENCRYPT:
			// pad the buffer before enciphering
			int padlen = blocksize
					- ((bufferCount + inLen) % blocksize);
			byte[] padding = new byte[padlen];
			byte i = 0;

			while (i < padlen) {
				padding[i++] = (byte) padlen;
			}
			// update with real data
			int olen = engineUpdate(input, inOffset, inLen, output, outOffset);
			// update with padding data
			return (olen + engineUpdate(padding, 0, padlen, output, outOffset
					+ olen));
		case STATE_DECRYPT:
			// make sure we have data only in multiples of blocks
			if (((bufferCount + inLen) % blocksize) != 0) {
				throw new IllegalBlockSizeException(new StringBuffer(
						"Data not a multiple of ").append(blocksize)
						.append(" bytes").toString());
			} else {
				// update with real data
				finishing = true;
				olen = engineUpdate(input, inOffset, inLen, output, outOffset);
				finishing = false;
				// strip the padding, whose length is stored in the last byte
				padlen = (olen > 0) ? output[outOffset + olen - 1] : 0;
				if (padlen < 1 || padlen > blocksize) {
					throw new BadPaddingException("Invalid padding");
				}
				return olen - padlen;
			}
		}
		return 0;
	}

	// ==========================================
	// CBC Mode (cipher block chaining)
	// ==========================================
	private final int updateCBC(byte input[], int inOffset, int inLen,
			byte output[], int outOffset) {
		int len = 0;

		// For each time
		int count = (blocksize - bufferCount);
		while (inLen >= count && !(inLen == count && !finishing && state == STATE_DECRYPT && padding == PADDING_PKCS5)) { // block(s) can be processed now
			System.arraycopy(input, inOffset, buffer, bufferCount, count);

			// Now process the buffer ...
			switch (state) {
			case STATE_ENCRYPT:
				// "feedback" ...
				for (byte i = 0; i < blocksize; i++) {
					buffer[i] ^= fdback[i]; // xor buffer with feedback
				}
				// cipher
				cipherEncrypt(buffer, 0, output, outOffset); // cipher buffer to
																// output
				System.arraycopy(output, outOffset, fdback, 0, blocksize); // feedback

				break;
			case STATE_DECRYPT:
				// cipher
				cipherDecrypt(buffer, 0, output, outOffset); // decipher buffer
																// to output
				// "feedback" ...
				for (byte i = 0; i < blocksize; i++) {
					output[outOffset + i] ^= fdback[i]; // xor buffer with
														// feedback
				}
				System.arraycopy(buffer, 0, fdback, 0, blocksize); // feedback

				break;
			}
			inLen -= count;
			inOffset += count;
			outOffset += blocksize;
			len += blocksize;
			bufferCount = 0; // buffer is now empty
			count = blocksize;
		}
		// Else (no more "full" blocks)

		// the left data is added to the buffer. Nothing else can be done before
		// more
		// bytes are sent to the update() method; then one checks if there is a
		// complete
		// block, and so on ...
		System.arraycopy(input, inOffset, buffer, bufferCount, inLen); // update
																		// the
																		// buffer
		bufferCount += inLen; // a new block can't exceed ...

		return len;
	}

	// ===================================================
	// ECB Mode (electronic codebook)
	// CBC Mode without chaining/feedback :))
	// ===================================================
	private final int updateECB(byte input[], int inOffset, int inLen,
			byte output[], int outOffset) {
		int len = 0;

		// For each time
		int count = (blocksize - bufferCount);
		while (inLen >= count && !(inLen == count && !finishing && state == STATE_DECRYPT && padding == PADDING_PKCS5)) { // block(s) can be processed now
			System.arraycopy(input, inOffset, buffer, bufferCount, count);

			// Now process the buffer ...
			switch (state) {
			case STATE_ENCRYPT:
				cipherEncrypt(buffer, 0, output, outOffset); // cipher buffer to
																// output
				break;
			case STATE_DECRYPT:
				cipherDecrypt(buffer, 0, output, outOffset); // decipher buffer
																// to output
				break;
			}
			inLen -= count;
			inOffset += count;
			outOffset += blocksize;
			len += blocksize;
			bufferCount = 0; // buffer is now empty
			count = blocksize;
		}
		// Else (no more "full" blocks)

		// the left data is added to the buffer. Nothing else can be done before
		// more
		// bytes are sent to the update() method; then one checks if there is a
		// complete
		// block, and so on ...
		System.arraycopy(input, inOffset, buffer, bufferCount, inLen); // update
																		// the
																		// buffer
		bufferCount += inLen; // a new block can't exceed ...

		return len;
	}

}
