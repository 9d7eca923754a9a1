package com.telnovik.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.provider.Bee;

import java.io.File;
import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHParameterSpec;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login's cryptography through the Bee provider, registered first as Client does: the user's
 * key pair kept by KeyRing, and the signed Diffie-Hellman exchange of ElGamalSignedSTSProtocol
 * against a server played here with the provider's own primitives.
 */
public class LoginCryptoTest
{
	private static SecureRandom random = new SecureRandom();
	private static DLParameterSpec params;
	private static KeyPair server;

	@BeforeClass
	public static void serverKey() throws Exception
	{
		Security.insertProviderAt(new Bee(), 1);
		AlgorithmParameterGenerator generator = AlgorithmParameterGenerator.getInstance("DH");
		generator.init(512, random);
		params = (DLParameterSpec) generator.generateParameters().getParameterSpec(DLParameterSpec.class);
		KeyPairGenerator keys = KeyPairGenerator.getInstance("ElGamal");
		keys.initialize(params, random);
		server = keys.generateKeyPair();
	}

	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test
	public void keyRingMakesWritesAndReadsBackTheUsersPair() throws Exception
	{
		TestSupport.initClient();
		new File(Client.home).mkdirs();
		KeyRing.init(random);
		final String alias = "user" + System.currentTimeMillis() + "@server";
		// the parameters come from the server's key, as in a login
		final DHParameterSpec spec = ((ElGamalPublicKey) server.getPublic()).getParams();

		// on the event thread, as a login from the BeeLine runs
		final KeyPair[] pairs = new KeyPair[2];
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					// the first login makes the pair and writes it, later ones read it
					pairs[0] = KeyRing.getKeyPair(alias, "ElGamal", spec);
					pairs[1] = KeyRing.getKeyPair(alias, "ElGamal", spec);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				done.countDown();
			}
		});
		// the first one asks how to make the keys: "server parameters", Make
		assertTrue("no key maker dialog", TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				AbstractButton make = TestSupport.button("Make");
				if (make != null)
					make.doClick();
				return make != null;
			}
		}));
		assertTrue("KeyRing.getKeyPair did not return", done.await(30, TimeUnit.SECONDS));
		assertTrue("no key pair", pairs[0] != null && pairs[1] != null);

		ElGamalPrivateKey madePrivate = (ElGamalPrivateKey) pairs[0].getPrivate();
		ElGamalPrivateKey readPrivate = (ElGamalPrivateKey) pairs[1].getPrivate();
		DLParameterSpec readParams = (DLParameterSpec) readPrivate.getParams();
		assertEquals(params.getP(), readParams.getP());
		assertEquals(params.getQ(), readParams.getQ());
		assertEquals(params.getG(), readParams.getG());
		assertEquals(madePrivate.getX(), readPrivate.getX());
		BigInteger y = ((ElGamalPublicKey) pairs[1].getPublic()).getY();
		assertEquals(((ElGamalPublicKey) pairs[0].getPublic()).getY(), y);
		assertEquals(params.getG().modPow(readPrivate.getX(), params.getP()), y);
	}

	@Test
	public void signedExchangeAgreesOnTheSecret() throws Exception
	{
		KeyPairGenerator keys = KeyPairGenerator.getInstance("ElGamal");
		keys.initialize(params, random);
		KeyPair user = keys.generateKeyPair();

		// the user's side, as session.protocol.Client runs it
		ElGamalSignedSTSProtocol sts = new ElGamalSignedSTSProtocol((ElGamalPrivateKey) user.getPrivate(),
			(ElGamalPublicKey) server.getPublic());
		sts.initialize(params, random);

		// the server's challenge: its Diffie-Hellman value
		KeyPairGenerator dh = KeyPairGenerator.getInstance("DH");
		dh.initialize(params, random);
		KeyPair serverDH = dh.generateKeyPair();
		BigInteger challenge = ((DHPublicKey) serverDH.getPublic()).getY();

		BigInteger response = sts.generateResponse(challenge);
		byte[] authcode = sts.authorize();

		KeyAgreement agreement = KeyAgreement.getInstance("DH");
		agreement.init(serverDH.getPrivate(), random);
		agreement.doPhase(new DHPublicKey(params, response), true);
		byte[] secret = agreement.generateSecret();

		// the server checks the user's signature, and refuses a changed one
		Signature signature = Signature.getInstance("ElGamal");
		signature.initVerify(user.getPublic());
		signed(signature, response, challenge, secret);
		assertTrue("the user's signature fails", signature.verify(authcode));
		authcode[authcode.length - 1] ^= 1;
		signature.initVerify(user.getPublic());
		signed(signature, response, challenge, secret);
		assertFalse("a changed signature verifies", signature.verify(authcode));

		// the user checks the server's signature and takes the same secret
		signature.initSign(server.getPrivate(), random);
		signed(signature, challenge, response, secret);
		assertTrue("the server's signature fails", sts.validate(signature.sign()));
		assertArrayEquals(secret, sts.generateSecret());
	}

	private static void signed(Signature signature, BigInteger first, BigInteger second, byte[] secret) throws Exception
	{
		signature.update(first.toByteArray());
		signature.update(second.toByteArray());
		signature.update(secret);
	}
}
