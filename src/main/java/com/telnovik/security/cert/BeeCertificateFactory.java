package com.telnovik.security.cert;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

/**
 * This class implements the certificate factory for Bee certificates.
 */
public class BeeCertificateFactory extends CertificateFactorySpi {

  /**
   * Generates a certificate revocation list (CRL) object and initializes
   * it with the data read from the input stream inStream.  This method is
   * not supported by this certificate factory! It will throw a CRLException.
   *
   * @param inStream an input stream containing the CRL data.
   * @return a certificate revocation list object initialized with the data
   *         from the input stream.
   */
  public CRL engineGenerateCRL (InputStream inStream)
    throws CRLException {
    throw new CRLException("No such thing as Bee CRLs");
  }


  /**
   * Returns a (possibly empty) collection view of CRL objects initialized
   * with the data from the input stream inStream.  This method is not
   * supported by this certificate factory! It will throw a CRLException.
   *
   * @param inStream an input stream containing the CRL data.
   * @return a (possibly empty) collection view of java.security.cert.CRL
   *         objects initialized with the data from the input stream.
   */
  public Collection engineGenerateCRLs (InputStream inStream)
    throws CRLException {
    throw new CRLException("No such thing as Bee CRLs");
  }


  /**
   * Generates a certificate object and initializes it with the data read
   * from the input stream inStream.
   *
   * @param inStream an input stream containing the certificate data.
   * @return a certificate object initialized with the data from the input
   *         stream.
   */
  public Certificate engineGenerateCertificate (InputStream inStream)
    throws CertificateException {
    DataInputStream dis = new DataInputStream(inStream);
    try {
      // Read length of certificate
      int len = dis.readInt();
      if (len <= 0) {
        throw new CertificateException("Invalid certificate length: " + len);
      } else {
        byte[] certBytes = readBytes(dis, len);
        return new BeeCertificate(certBytes);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new CertificateException();
    }
  }


  /**
   * Not supported by this certificate factory; always returns null.
   *
   * @param inStream an input stream containing the certificate data.
   * @return null.
   */
  public Collection engineGenerateCertificates (InputStream inStream)
    throws CertificateException {
    return null; // NOT SUPPORTED
  }


  private static byte[] readBytes (DataInputStream in, int len)
    throws IOException {
    byte[] buf = new byte[Math.min(len, 8192)];
    ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
    int remaining = len;
    while (remaining > 0) {
      int n = in.read(buf, 0, Math.min(buf.length, remaining));
      if (n < 0) {
        throw new EOFException();
      }
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

 
}
