package com.telnovik.security.cert;

import com.telnovik.crypto.ElGamalPrivateKey;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

/**
 * This class implements a simple Bee certificate.  It encodes a
 * certificate in the form:
 *
 *    Issuer: string
 *    Subject: string
 *    Created: 32 bits + 32 bits
 *    Expires: 32 bits + 32 bits
 *    LenExts: 32 bits
 *        Extension: 32 bits + 32 bits + x bits
 *
 * The currently defined extensions are:
 *
 *    ID = 1347764811 ('PUBK').  Data is the public key.
 *    ID = 1212765765 ('HIVE').  Data is 64-bit hive address.
 *    ID = 1094992978 ('ADDR').  Data is skipped.
 *    ID = 1380925773 ('ROAM').  Roaming profile location.
 *
 */
public class BeeCertificate extends Certificate {

/*---- Constants ----*/

  private final static String TYPE = "Bee";
  private final static String ALGORITHM = "ElGamal";
  private final static String PROVIDER = "Bee";

  // Extension IDs
  private final static int PUBK = 0x5055424b;
  private final static int HIVE = 0x48495645;
  private final static int ADDR = 0x41444452;
  private final static int ROAM = 0x524f414d;


/*---- Member variables ----*/

  private String issuer;
  private String subject;
  private long hiveAddress;
  private long created;
  private long expires;
  private byte roaming = 0;
  private PublicKey key = null;
  private byte[] certificate = null;  // Unsigned certificate
  private byte[] signature = null;    // Signature
  private byte[] encoding = null;     // Encoded certificate & signature


/*---- Constructors ----*/

  /**
   * Constructor used to create a certificate from its fields.
   */
  public BeeCertificate (String issuer, String subject,
      long created, long expires, PublicKey key) {
    super(TYPE);
    this.issuer = issuer;
    this.subject = subject;
    this.created = created;
    this.expires = expires;
    this.key = key;
  }


  /**
   * Constructor used to create a self-signed certificate.
   */
  public BeeCertificate (String issuer, KeyPair pair)
      throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
    super(TYPE);
    this.issuer = issuer;
    // Self-signed certificate
    this.subject = this.issuer;
    // Creation and expiration dates
    this.created = System.currentTimeMillis();
    this.expires = -1; // never
    // Public key
    key = pair.getPublic();
    // Create unsigned certificate
    certificate = encode();
    // Create certificate signature
    Signature sig =
        Signature.getInstance(ALGORITHM);
    sig.initSign((ElGamalPrivateKey) pair.getPrivate());
    sig.update(certificate);
    signature = sig.sign();
  }


  /**
   * Constructor used to store a non-self-signed certificate.
   */
  public BeeCertificate (KeyPair pair)
      throws NoSuchAlgorithmException, InvalidKeyException {
    super(TYPE);
    // Empty issuer and subject
    this.subject = "";
    this.issuer = "";
    // Creation and expiration dates
    this.created = System.currentTimeMillis();
    this.expires = -1; // never
    // Public key
    key = pair.getPublic();
    // Create unsigned certificate
    certificate = encode();
    // No signature; the encoding holds only the unsigned certificate
    encoding = getEncoded();
  }


  /**
   * Constructor used to decode a certificate.
   */
  public BeeCertificate (byte[] certBytes)
    throws CertificateException, IOException, NoSuchProviderException,
           InvalidKeySpecException, NoSuchAlgorithmException {
    super(TYPE);
    decode(certBytes);
  }


/*---- Private methods ----*/

  private void decode (byte[] certBytes)
      throws CertificateException, IOException, NoSuchProviderException,
             InvalidKeySpecException, NoSuchAlgorithmException {
    ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
    BeeInputStream dis = new BeeInputStream(bais);
    // Certificate bytes
    int certLen = dis.readInt();
    if (certLen < 0 || certLen > certBytes.length - 4) {
      throw new CertificateException("Invalid certificate length");
    }
    certificate = new byte[certLen];
    // Issuer and subject
    issuer = dis.readString();
    subject = dis.readString();
    // Creation and expiration dates
    created = dis.readLong();
    expires = dis.readLong();
    // Extesions
    int extCount = dis.readInt();
    for (int x = 0; x < extCount; x++) {
      int extID = dis.readInt();
      int extLen = dis.readInt();
      switch (extID) {
        case PUBK :
          key = dis.readPublicKey();
          break;
        case HIVE :
          hiveAddress = dis.readLong();
          break;
        case ADDR :
          // No return URL
        case ROAM :
          dis.skip(extLen);
          roaming = 0;
          break;
        default :
          dis.skip(extLen);
          break;
      }
    }
    // Signature
    if (issuer.length() == 0 && subject.length() == 0) {
      // Non self-signed certificate
      signature = null;
    } else {
      // Self-signed certificate
      signature = dis.readSignature();
    }
    // Clean-up
    dis.close();
    bais.close();
    // Copy unsigned certificate without content length
    System.arraycopy(certBytes, 4, certificate, 0, certificate.length);
  }


  private byte[] encode () {
    ByteArrayOutputStream bais = null;
    try {
      bais = new ByteArrayOutputStream();
      BeeOutputStream dis = new BeeOutputStream(bais);
      // Write issuer and subject
      dis.writeString(issuer);
      dis.writeString(subject);
      // Write creation and expiration dates
      dis.writeLong(created);
      dis.writeLong(expires);
      // Write extesions
      dis.writeInt(1); // One extension
      dis.writeInt(PUBK); // Public key extension
      ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
      BeeOutputStream keyOut = new BeeOutputStream(keyBytes);
      keyOut.writePublicKey(key);
      keyOut.close();
      dis.writeInt(keyBytes.size());
      dis.writePublicKey(key);
      // Close stream
      dis.close();
      bais.close();
    } catch (IOException e) {}
    return bais.toByteArray();
  }



/*---- Public methods ----*/

  /**
   * Get the encoded form of certificate.
   */
  public byte[] getEncoded () {
    if (encoding == null) {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Write the certificate content and signature
        dos.writeInt(certificate.length);
        dos.write(certificate);
        if (signature != null) {
          dos.writeInt(signature.length);
          dos.write(signature);
        }
        dos.close();
        // Create encoded certificate
        encoding = baos.toByteArray();
        baos.close();
      } catch (IOException e) {}
    }
    return encoding;
  }


  public long getHiveAddress () {
    return hiveAddress;
  }


  /**
   * Get the public key in the certificate.
   */
  public PublicKey getPublicKey () {
    return key;
  }


  public byte getRoaming () {
    return roaming;
  }


  public String toString () {
    StringBuffer buf = new StringBuffer();
    buf.append("Certificate type is ");
    buf.append(TYPE);
    buf.append(" issued by ");
    buf.append(issuer);
    buf.append(" with subject ");
    buf.append(subject);
    buf.append(".\n");
    buf.append("The certificate is created on ");
    buf.append(created);
    buf.append(" and expires on ");
    buf.append(expires);
    buf.append(".");
    return buf.toString();
  }


  /**
   * Verifies that this certificate was signed using the private key that
   * corresponds to the specified public key.
   */
  public void verify (PublicKey key)
    throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
           NoSuchProviderException, SignatureException {
    Signature sig = null;
    sig = Signature.getInstance(ALGORITHM);
    sig.initVerify(key);
    sig.update(certificate);
    if (!sig.verify(signature)) {
      throw new SignatureException();
    }
  }


  /**
   * Verifies that this certificate was signed using the private key that
   * corresponds to the specified public key.
   */
  public void verify (PublicKey key, String sigProvider)
    throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
           NoSuchProviderException, SignatureException {
    // Provider selection is not supported; the default provider is used
    verify(key);
  }

}
