/*
 * Wraps raw encoded key bytes and always reports the fixed format name "Bee" from getFormat.
 */
package com.telnovik.crypto.spec;

import java.security.spec.EncodedKeySpec;

public class BeeEncodedKeySpec extends EncodedKeySpec
{
	private final static String FORMAT = "Bee";
	
	public BeeEncodedKeySpec(byte[] b)
	{
		super(b);
	}
	
	public String getFormat()
	{
		return FORMAT;
	}
}
