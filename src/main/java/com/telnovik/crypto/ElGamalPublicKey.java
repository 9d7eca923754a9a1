/*
 * Holds an ElGamal public value y alongside the discrete-log parameters kept by the superclass.
 * getEncoded serializes p, q, g and y, in that order, as length-prefixed integers.
 */
package com.telnovik.crypto;

import com.telnovik.crypto.spec.DLParameterSpec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class ElGamalPublicKey extends ElGamalKey implements com.telnovik.crypto.interfaces.ElGamalPublicKey {

  private BigInteger y;

  public ElGamalPublicKey(DLParameterSpec params, BigInteger y) {
    super(params);
    this.y = y;
  }

  public byte[] getEncoded() {
    byte[] bytes = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      // The cast requires the superclass to hold a DLParameterSpec.
      DLParameterSpec params = (DLParameterSpec) getParams();      
      bytes = params.getP().toByteArray();
      // Each field is written as a 4-byte big-endian length and then the BigInteger.toByteArray
      // bytes, which are two's complement; for example, p = 255 gives length 2 and bytes 00 FF.
      dos.writeInt(bytes.length);
      dos.write(bytes);
      bytes = params.getQ().toByteArray();
      dos.writeInt(bytes.length);
      dos.write(bytes);
      bytes = params.getG().toByteArray();
      dos.writeInt(bytes.length);
      dos.write(bytes);
      bytes = y.toByteArray();
      dos.writeInt(bytes.length);
      dos.write(bytes);
      // Closing the DataOutputStream flushes it into baos, so toByteArray sees all four fields.
      dos.close();
      baos.flush();
      bytes = baos.toByteArray();
      baos.close();
    }catch(IOException ioe) {}
    return bytes;
  }

  public BigInteger getY() {
    return y;
  }

  public String toString() {
    return super.toString() + "\nY=" + y.toString(16);
  }


}
