package com.telnovik.crypto;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.DHParameterSpec;

/**
 * DHKeyPairGenerator class provides the Diffie-Hellman KeyPairGenerator. Provides a
 * basic implementation of the diffie-hellman KeyPair generator algorithm.
 * 
 */
public class DHKeyPairGenerator extends KeyPairGeneratorSpi {
	
	private static final String ALGORITHM = "DH";
	private static final String PROVIDER = "Bee";
	private static final InvalidAlgorithmParameterException NOELG = 
		new InvalidAlgorithmParameterException("Not a DHParameterSpec");
	 
	/* parameters */
	protected DHParameterSpec params = null;
	protected SecureRandom random = null;

	/* keys */
	protected BigInteger x; 		/* private key */
	protected BigInteger y; 		/* public key */
	
	/**
	 * KeyPairGenerator constructor.
	 */
	public DHKeyPairGenerator() {}
	
	/**
	 * Generates the key pair.
	 */
	public KeyPair generateKeyPair() {
		if (this.params == null) {
			return null;
		}
		
		// generate the pair
		generateXY();
		
		DHPublicKey pub = new DHPublicKey(params,y);
		DHPrivateKey pri = new DHPrivateKey(params,x);
		return new KeyPair(pub, pri);
	}

	/**
	 * Generates the value for x and y.
	 */
	protected void generateXY() {
	     /* Get p and g ... */
	     BigInteger p,g,tmp;
	     p = params.getP();
	     g = params.getG(); 
	     
	     /* random x < p-1 */
	     tmp = p.subtract(BigInteger.ONE);
	     int bits = params.getL();
	     if ( bits == 0 ) 
	    	 bits = tmp.bitLength();
	     do {
	    	 this.x = new BigInteger(bits,random);
	    	 while(this.x.compareTo(tmp) >= 0) {
				this.x = this.x.subtract(tmp);	 
	    	 }
	     } while ( BigInteger.ONE.compareTo(this.x) >= 0 );
	     
	     /* y = g^x mod p */
	     y = g.modPow(x,p);
	}
	
	/**
	 * Initializes the key pair generator.
	 * 
	 * @param keysize The keysize
	 * @param random The secure random generator
	 */
	public void initialize(int keysize,SecureRandom random) {
		// generate algorithm parameters from the algorithm parameter generator
		// for this numeric key size
		try {
			AlgorithmParameterGenerator apg = AlgorithmParameterGenerator.getInstance(ALGORITHM,PROVIDER);
			apg.init(keysize,random);
			
			this.params = apg.generateParameters().getParameterSpec(DHParameterSpec.class);
			this.random = random;
		} catch (Exception e) {
			InvalidParameterException ipe = new InvalidParameterException(e.getMessage());
			ipe.initCause(e);
			throw ipe;
		}
	}
	
	/**
	 * Initializes the key pair generator.
	 * 
	 * @param params The AlgorithmParameterSpec.
	 * @param random The secure random generator
	 */
	public void initialize(AlgorithmParameterSpec params,SecureRandom random)
		throws InvalidAlgorithmParameterException {
		if (params instanceof DHParameterSpec) {
			this.params = (DHParameterSpec)params;
			this.random = random;
		} else {
			throw NOELG;
		}
	}

}
