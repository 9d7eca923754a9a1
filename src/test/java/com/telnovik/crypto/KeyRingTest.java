/*
 * Checks that a certificate stored in KeyRing under an alias comes back as the same object, after
 * init with a fresh SecureRandom.
 */
package com.telnovik.crypto;

import static org.junit.Assert.assertSame;

import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.cert.BeeCertificate;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import org.junit.Test;

/**
 * KeyRing as session.Manager sets it up at start.
 */
public class KeyRingTest
{
	@Test
	public void keepsACertificate() throws Exception
	{
		KeyRing.init(new SecureRandom());
		// Small parameter numbers are enough here, since only storage and lookup are checked.
		Certificate certificate = new BeeCertificate("hive", "hive", 0, -1, new ElGamalPublicKey(
			new DLParameterSpec(BigInteger.valueOf(23), BigInteger.valueOf(11), BigInteger.valueOf(4)), BigInteger.valueOf(9)));
		KeyRing.setCertificateEntry("hive", certificate);
		assertSame(certificate, KeyRing.getCertificate("hive"));
	}
}
