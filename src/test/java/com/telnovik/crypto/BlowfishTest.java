/*
 * Registers the Bee provider at the top of the provider list so that plain Cipher and generator
 * lookups resolve to it. One test encrypts a single block and compares it with a fixed hex string.
 * The other builds DH parameters and an ElGamal key pair, encrypts a DataMessage in place with one
 * DHAES, and decrypts it with a second.
 */
package com.telnovik.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.provider.Bee;
import com.telnovik.transaction.DataMessage;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Blowfish through the Bee provider, registered first as Client does.
 */
public class BlowfishTest
{
	@BeforeClass
	public static void provider()
	{
		// Position 1 is the most preferred provider. If a Bee provider is already installed, the
		// call leaves the list unchanged.
		Security.insertProviderAt(new Bee(), 1);
	}

	@Test
	public void encryptsTheStandardVector() throws Exception
	{
		// With NONE padding the input must be whole 8-byte blocks; the test uses exactly one.
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NONE");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "Blowfish"));
		assertEquals("Bee", cipher.getProvider().getName());
		// BigInteger(1, ...) reads the bytes as unsigned, and toString(16) drops leading zero
		// digits.
		assertEquals("4ef997456198dd78", new BigInteger(1, cipher.doFinal(new byte[8])).toString(16));
	}

	@Test
	public void sessionMessageMakesTheRoundTrip() throws Exception
	{
		SecureRandom random = new SecureRandom();
		AlgorithmParameterGenerator generator = AlgorithmParameterGenerator.getInstance("DH");
		generator.init(512, random);
		KeyPairGenerator keys = KeyPairGenerator.getInstance("ElGamal");
		keys.initialize(generator.generateParameters().getParameterSpec(DLParameterSpec.class), random);
		KeyPair pair = keys.generateKeyPair();

		// sent encrypted as transaction.Wrapper does, with the session's cipher "Blowfish"
		byte[] text = "a session message".getBytes();
		// The clone keeps text unchanged for the comparisons after the message's data is worked
		// on.
		DataMessage message = new DataMessage(text.clone(), (byte) 0, (short) 4, 1);
		DHAES encryptor = new DHAES();
		encryptor.setRandom(random);
		encryptor.setPublicKey((ElGamalPublicKey) pair.getPublic());
		encryptor.setCipher("Blowfish");
		assertTrue(encryptor.encrypt(message));
		// Only the first text.length bytes are compared, since the encrypted data's length may
		// differ.
		assertFalse(Arrays.equals(text, Arrays.copyOf(message.getData(), text.length)));

		// received as transaction.ProtocolServer does
		DHAES decryptor = new DHAES();
		decryptor.setPrivateKey((ElGamalPrivateKey) pair.getPrivate());
		decryptor.setCipher("Blowfish");
		assertTrue(decryptor.decrypt(message));
		assertArrayEquals(text, message.getData());
	}
}
