package com.telnovik.security;

import static org.junit.Assert.assertEquals;

import com.telnovik.crypto.ElGamalPrivateKey;
import com.telnovik.crypto.spec.BeeEncodedKeySpec;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.provider.Bee;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Security;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Bee key factory, registered first as Client does: an encoded key is the key's algorithm, its
 * length and the key's own encoding, as BeeOutputStream writes a public key.
 */
public class BeeKeyFactoryTest
{
	@BeforeClass
	public static void provider()
	{
		Security.insertProviderAt(new Bee(), 1);
	}

	@Test
	public void decodesAPrivateKey() throws Exception
	{
		ElGamalPrivateKey key = new ElGamalPrivateKey(new DLParameterSpec(BigInteger.valueOf(23),
			BigInteger.valueOf(11), BigInteger.valueOf(4)), BigInteger.valueOf(7));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BeeOutputStream out = new BeeOutputStream(bytes);
		out.writeString(key.getAlgorithm());
		out.writeInt(key.getEncoded().length);
		out.write(key.getEncoded());
		out.close();

		KeyFactory factory = KeyFactory.getInstance("Bee", "Bee");
		ElGamalPrivateKey decoded = (ElGamalPrivateKey) factory.generatePrivate(new BeeEncodedKeySpec(bytes.toByteArray()));
		assertEquals(key.getX(), decoded.getX());
	}
}
