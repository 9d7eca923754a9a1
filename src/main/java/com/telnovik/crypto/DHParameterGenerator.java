package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLGenParameterSpec;
import com.telnovik.crypto.spec.DLParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.DHGenParameterSpec;

/**
 *
 * DHParameterGenerator class provides the Diffie-Hellman (and ElGamal) parameter
 * generator. It makes a prime p of the prime size with a prime factor q of p-1
 * of the factor size, and a base g of order q: p = 2jq + 1, g = h^((p-1)/q) mod p.
 * The parameters come back as a DLParameterSpec.
 * 
 */
public class DHParameterGenerator extends AlgorithmParameterGeneratorSpi {

	private static final String ALGORITHM = "DH";
	private static final String PROVIDER = "Bee";
	private static final int FACTORSIZE = 256;	/* default size of q */
	private static final int CERTAINTY = 80;	/* primes are primes with probability 1 - 2^-80 */
	private static final BigInteger TWO = BigInteger.valueOf(2);
	
	/* sizes in bits */
	protected int primeSize = 0;
	protected int factorSize = FACTORSIZE;
	protected int exponentSize = 0;
	protected SecureRandom random = null;
	
	/**
	 * DHParameterGenerator constructor.
	 */
	public DHParameterGenerator() {}
	
	/**
	 * Generates the parameters.
	 */
	protected AlgorithmParameters engineGenerateParameters() {
		if (random == null) {
			random = new SecureRandom();
		}
		BigInteger q, p, g, x, q2;
		
		/* q prime of the factor size */
		q = new BigInteger(factorSize, CERTAINTY, random);
		q2 = q.shiftLeft(1);
		
		/* p = 2jq + 1 prime of the prime size */
		do {
			x = new BigInteger(primeSize, random).setBit(primeSize - 1);
			p = x.subtract(x.mod(q2)).add(BigInteger.ONE);
		} while (p.bitLength() != primeSize || !p.isProbablePrime(CERTAINTY));
		
		/* g = h^((p-1)/q) mod p, g != 1 */
		BigInteger e = p.subtract(BigInteger.ONE).divide(q);
		BigInteger h = TWO;
		while ((g = h.modPow(e, p)).equals(BigInteger.ONE)) {
			h = h.add(BigInteger.ONE);
		}
		
		try {
			AlgorithmParameters ap = AlgorithmParameters.getInstance(ALGORITHM, PROVIDER);
			ap.init(new DLParameterSpec(p, q, g, exponentSize));
			return ap;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	/**
	 * Initializes the generator.
	 * 
	 * @param size The size of p in bits.
	 * @param random The secure random generator.
	 */
	protected void engineInit(int size, SecureRandom random) {
		this.primeSize = size;
		this.random = random;
	}
	
	/**
	 * Initializes the generator.
	 * 
	 * @param genParamSpec A DHGenParameterSpec (sizes of p and of the private
	 * value) or a DLGenParameterSpec (which adds the size of q).
	 * @param random The secure random generator.
	 */
	protected void engineInit(AlgorithmParameterSpec genParamSpec, SecureRandom random)
		throws InvalidAlgorithmParameterException {
		if (genParamSpec instanceof DHGenParameterSpec) {
			this.primeSize = ((DHGenParameterSpec)genParamSpec).getPrimeSize();
			this.exponentSize = ((DHGenParameterSpec)genParamSpec).getExponentSize();
			if (genParamSpec instanceof DLGenParameterSpec) {
				this.factorSize = ((DLGenParameterSpec)genParamSpec).getFactorSize();
			}
			this.random = random;
		} else {
			throw new InvalidAlgorithmParameterException("Not a DHGenParameterSpec");
		}
	}

}
