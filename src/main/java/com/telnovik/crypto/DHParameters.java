package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLParameterSpec;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.DHParameterSpec;

/**
 *
 * DHParameters class provides the Diffie-Hellman (and ElGamal) algorithm
 * parameters. It holds a DHParameterSpec, a DLParameterSpec when q is known.
 * The parameters have no encoded form.
 * 
 */
public class DHParameters extends AlgorithmParametersSpi {

	private static final IOException NOENCODING = 
		new IOException("No encoded form for DH parameters");
	
	/* parameters */
	protected DHParameterSpec params = null;
	
	/**
	 * DHParameters constructor.
	 */
	public DHParameters() {}
	
	/**
	 * Returns the encoded parameters: not supported.
	 */
	protected byte[] engineGetEncoded() throws IOException {
		throw NOENCODING;
	}
	
	/**
	 * Returns the encoded parameters: not supported.
	 */
	protected byte[] engineGetEncoded(String format) throws IOException {
		throw NOENCODING;
	}
	
	/**
	 * Returns the parameters as the given spec class, which must be the class
	 * of the parameters or one of its superclasses.
	 * 
	 * @param paramSpec The spec class.
	 */
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
		throws InvalidParameterSpecException {
		if (params != null && paramSpec.isInstance(params)) {
			return params;
		}
		throw new InvalidParameterSpecException("Not a " + paramSpec.getName());
	}
	
	/**
	 * Initializes the parameters from a DHParameterSpec.
	 * 
	 * @param paramSpec The DHParameterSpec.
	 */
	protected void engineInit(AlgorithmParameterSpec paramSpec)
		throws InvalidParameterSpecException {
		if (paramSpec instanceof DHParameterSpec) {
			this.params = (DHParameterSpec)paramSpec;
		} else {
			throw new InvalidParameterSpecException("Not a DHParameterSpec");
		}
	}
	
	/**
	 * Initializes the parameters from their encoded form: not supported.
	 */
	protected void engineInit(byte[] params) throws IOException {
		throw NOENCODING;
	}
	
	/**
	 * Initializes the parameters from their encoded form: not supported.
	 */
	protected void engineInit(byte[] params, String format) throws IOException {
		throw NOENCODING;
	}
	
	/**
	 * Debugging ...
	 */
	protected String engineToString() {
		if (params == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer("P=").append(params.getP().toString(16));
		if (params instanceof DLParameterSpec) {
			buf.append("\nQ=").append(((DLParameterSpec)params).getQ().toString(16));
		}
		return buf.append("\nG=").append(params.getG().toString(16)).toString();
	}

}
