/*
 * Base for Signature algorithms whose signature is a pair of integers r and s. Subclasses set md
 * and implement RSSign, which must fill r and s from the hashed data, and RSVerify, which checks
 * the current r and s. Data passed to update goes straight into md. Signing calls RSSign and then
 * encodes r and s, while verifying first decodes the given bytes into r and s and then calls
 * RSVerify.
 */
package com.telnovik.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class RSSignature extends Signature {
   
   /**
    * These exception instances are created once and thrown by every failing call.
    */
   private static final SignatureException WRONGSTATE =
         new SignatureException( "Not in correct state");
   private static final SignatureException SIGINVALID =
         new SignatureException( "Invalid signature encoding");
   private static final SignatureException SIGTOOLONG =
         new SignatureException( "Signature encoding is too long for buffer");
   
   protected MessageDigest md;
   
   protected BigInteger r;
   protected BigInteger s;
   
   /** Creates a new instance of RSSignature */
   protected RSSignature( String algName) {
      super( algName);
   }
   
   private void decode( byte[] sigBuffer)
         throws SignatureException {
      
      ByteArrayInputStream bis = new ByteArrayInputStream( sigBuffer);
      DataInputStream dis = new DataInputStream( bis);
      
      try{
         int offset = 0;
         
         int sLen = dis.readInt();
         offset += 4;
         // A length must be non-negative and fit in the bytes after its prefix; for a 49-byte
         // buffer holding r of 20 and s of 21 bytes, 20 ≤ 45 passes and, once offset reaches 28,
         // 21 ≤ 21 passes.
         if (sLen < 0 || sLen > sigBuffer.length - offset) {
            // The encoded signature is invalid
            throw SIGINVALID;
         }
         byte[] sBuffer = new byte[ sLen];
         dis.readFully( sBuffer);
         // Bytes are read as an unsigned magnitude, so a leading zero sign byte added by
         // toByteArray in encode does not change the value.
         r = new BigInteger( 1, sBuffer);
         offset += sLen;
         
         int rLen = dis.readInt();
         offset += 4;
         if ( rLen < 0 || rLen > sigBuffer.length - offset) {
            // The encoded signature is invalid
            throw SIGINVALID;
         }
         byte[] rBuffer = new byte[ rLen];
         dis.readFully(rBuffer);
         s = new BigInteger( 1, rBuffer);
         
         dis.close();
         bis.close();
      } catch (IOException e){
         // The encoded signature is invalid
         throw SIGINVALID;
      }
   }
   
   private byte[] encode() {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      
      byte[] sBuffer, rBuffer;
      byte[] signature = null;
      
      // Layout: 4-byte length of r, r bytes, 4-byte length of s, s bytes; decode reads this, and
      // it is the inner part of BeeOutputStream.writeSignature(r, s).
      rBuffer = r.toByteArray();
      sBuffer = s.toByteArray();
      try{
         dos.writeInt( rBuffer.length);
         dos.write( rBuffer);
         dos.writeInt( sBuffer.length);
         dos.write( sBuffer);
         dos.close();
         signature = bos.toByteArray();
         bos.close();
      } catch (IOException e){
         signature = null;
      }
      return signature;
   }
   
   protected abstract void RSSign();
   
   protected abstract boolean RSVerify();
   
   protected Object engineGetParameter( String param)
         throws InvalidParameterException {
      
      throw new InvalidParameterException();
   }
   
   protected void engineSetParameter( String param, Object value)
         throws InvalidParameterException {
      // ignored
   }
   
   protected void engineSetParameter( AlgorithmParameterSpec param)
         throws InvalidAlgorithmParameterException {
      
      throw new InvalidAlgorithmParameterException();
   }
   
   protected byte[] engineSign()
         throws SignatureException {
      
      // state is the Signature field set by initSign or initVerify, and signing is refused unless
      // the object was initialised for signing.
      if ( state == SIGN) {
         RSSign();
         return encode();
      }
      throw WRONGSTATE;
   }
   
   protected int engineSign( byte[] outbuf, int offset, int len)
         throws SignatureException {
      
      if ( state == SIGN) {
         
         RSSign();
         byte[] tbuf = encode();
         // The whole encoding must fit in len bytes; otherwise nothing is copied and SIGTOOLONG is
         // thrown.
         if ( tbuf.length <= len) {
            System.arraycopy( tbuf, 0, outbuf, offset, tbuf.length);
            return tbuf.length;
         } else {
            throw SIGTOOLONG;
         }
      } else {
         throw WRONGSTATE;
      }
   }
   
   protected void engineUpdate(byte b)
         throws SignatureException {
      
      md.update( b);
   }
   
   protected void engineUpdate(byte[] buf, int off, int len)
         throws SignatureException {
      
      md.update( buf, off, len);
   }
   
   protected boolean engineVerify( byte[] sigBytes)
         throws SignatureException {
      
      // Decoding replaces r and s before RSVerify reads them.
      decode( sigBytes);
      return RSVerify();
   }
}
