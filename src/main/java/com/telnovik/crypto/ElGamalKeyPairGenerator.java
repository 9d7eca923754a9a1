package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLParameterSpec;

import java.security.AlgorithmParameterGenerator;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * ElGamalKeyPairGenerator class provides the ElGamal KeyPairGenerator. The keys
 * are made as Diffie-Hellman keys (x random, y = g^x mod p) over discrete-log
 * parameters p, q and g, either given or generated for a key size.
 * 
 */
public class ElGamalKeyPairGenerator extends DHKeyPairGenerator {
	
	private static final String ALGORITHM = "ElGamal";
	private static final String PROVIDER = "Bee";
	private static final InvalidAlgorithmParameterException NODLP = 
		new InvalidAlgorithmParameterException("Not a DLParameterSpec");
	
	/**
	 * KeyPairGenerator constructor.
	 */
	public ElGamalKeyPairGenerator() {}
	
	/**
	 * Generates the key pair.
	 */
	public KeyPair generateKeyPair() {
		if (this.params == null) {
			return null;
		}
		
		// generate the pair
		generateXY();
		
		DLParameterSpec spec = (DLParameterSpec)params;
		ElGamalPublicKey pub = new ElGamalPublicKey(spec,y);
		ElGamalPrivateKey pri = new ElGamalPrivateKey(spec,x);
		return new KeyPair(pub, pri);
	}
	
	/**
	 * Initializes the key pair generator with new parameters for the key size.
	 * 
	 * @param keysize The keysize (size of p in bits)
	 * @param random The secure random generator
	 */
	public void initialize(int keysize,SecureRandom random) {
		// generate algorithm parameters from the algorithm parameter generator
		// for this numeric key size
		try {
			AlgorithmParameterGenerator apg = AlgorithmParameterGenerator.getInstance(ALGORITHM,PROVIDER);
			apg.init(keysize,random);
			
			this.params = (DLParameterSpec)apg.generateParameters().getParameterSpec(DLParameterSpec.class);
			this.random = random;
		} catch (Exception e) {
			throw (InvalidParameterException)new InvalidParameterException(e.getMessage()).initCause(e);
		}
	}
	
	/**
	 * Initializes the key pair generator.
	 * 
	 * @param params The DLParameterSpec.
	 * @param random The secure random generator
	 */
	public void initialize(AlgorithmParameterSpec params,SecureRandom random)
		throws InvalidAlgorithmParameterException {
		if (params instanceof DLParameterSpec) {
			this.params = (DLParameterSpec)params;
			this.random = random;
		} else {
			throw NODLP;
		}
	}

}
