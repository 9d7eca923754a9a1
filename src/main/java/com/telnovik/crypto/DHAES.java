package com.telnovik.crypto;

import com.telnovik.transaction.DataMessage;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * DHAES class provides basic implementation of a variant of the DHAES scheme. 
 * This variant does not use an IV. This is an hybrid system (asymmetric/symmetric), 
 * supporting Diffie-Hellman integrated with a symmetric cipher, and a HMAC integrity check.
 * 
 */
public class DHAES
{
	private SecureRandom rnd = null;
	private javax.crypto.interfaces.DHPublicKey pub = null;
	private javax.crypto.interfaces.DHPrivateKey pri = null;
	private SHAHMac mac = null;
    private Cipher cipher = null;
    private String algorithm = null;
    
    /**
     * Decrypts the message.
     * 
     * @param message The message to be decrypted.
     */
    public boolean decrypt(DataMessage message) 
    {	
    	if (message == null) return false;
    	if (message.getKey() == null) return false;
    	
    	try 
		{
			BigInteger p = pri.getParams().getP();
			BigInteger peer = message.getKey();
			// the peer value must lie in the range 1 < y < p-1
			if (peer.compareTo(BigInteger.ONE) <= 0
					|| peer.compareTo(p.subtract(BigInteger.ONE)) >= 0) return false;
			
			BigInteger secret = peer.modPow(pri.getX(), p);
        	
			MessageDigest md = null;
			
			// derive the integrity key and test the message integrity
			md = MessageDigest.getInstance("SHA");
			md.reset();
			md.update(message.getKey().toByteArray());
			md.update(secret.toByteArray());
	        byte[] keym = md.digest();
	        
	        SecretKeySpec secretkey = new SecretKeySpec(keym,"SHA/HMAC");
	        Mac mact = Mac.getInstance("SHA/HMAC");
	        mact.init(secretkey);
	        mact.update(message.getData());
	        byte[] mac = mact.doFinal();
	        
	        if (!MessageDigest.isEqual(message.getMAC(),mac)) return false;
	        
	        // derive the encryption key and decrypt the data
	    	md.reset();
	    	md.update(message.getKey().toByteArray());
			md.update(secret.add(BigInteger.ONE).toByteArray());
	        byte[] key = md.digest();
	        
	        secretkey = new SecretKeySpec(key, this.algorithm);
	        cipher.init(Cipher.DECRYPT_MODE,secretkey);
	        message.setData(cipher.doFinal(message.getBytes()));
			message.setKey(null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
        
        return true;
    }
    
    /**
     * Encrypts the message and sets the message MAC and secret key.
     * 
     * @param message The message to be encrypted.
     */
    public boolean encrypt(DataMessage message) 
    {
    	if (message == null) return false;
    	
    	try 
    	{
    		DHKeyPairGenerator kpg = new DHKeyPairGenerator();
            kpg.initialize(pub.getParams(), rnd);
          
            KeyPair kp = kpg.generateKeyPair();
 
            DHPrivateKey pri = (DHPrivateKey) kp.getPrivate();
            BigInteger x = pri.getX();
            
            DHPublicKey pub = (DHPublicKey) kp.getPublic();
            BigInteger y = pub.getY();
            
            // agree upon a secret value
            BigInteger secret = this.pub.getY().modPow(x, this.pub.getParams().getP());
            
            MessageDigest md = null;
            
            // derive the integrity key 
            md = MessageDigest.getInstance("SHA");
            md.reset();
            md.update(y.toByteArray());
			md.update(secret.toByteArray());
	        byte[] keym = md.digest();
	        
	        SecretKeySpec secretkey = new SecretKeySpec(keym,"SHA/HMAC");
	        Mac mact = Mac.getInstance("SHA/HMAC");
	        mact.init(secretkey);

	        // derive the encryption key
	    	md.reset();
	    	md.update(y.toByteArray());
			md.update(secret.add(BigInteger.ONE).toByteArray());
	        byte[] key = md.digest();
	        
	        secretkey = new SecretKeySpec(key, this.algorithm);
            cipher.init(Cipher.ENCRYPT_MODE,secretkey);
            byte[] encrypted = cipher.doFinal(message.getBytes());

            // calculate the MAC of the encrypted message
	        mact.update(encrypted);

            message.setData(encrypted);
	        message.setMAC(mact.doFinal());
	        message.setKey(y);
    	}
    	catch (Exception e) 
		{
    		e.printStackTrace();
			return false;
		}
            
        return true;
    }
    
    /**
     * Sets the internal cipher algorithm.
     * 
     * @param algorithm The cipher algorithm.
     */
    public void setCipher(String algorithm) throws NoSuchAlgorithmException		
    {
    	this.algorithm = algorithm;
    	try 
		{
			this.cipher = Cipher.getInstance(algorithm+"/CBC/PKCS5Padding");
		} 
		catch (Exception e) { throw new NoSuchAlgorithmException(e.getMessage(), e); }
    }
    
    /**
     * Sets the internal private key (self).
     * 
     * @param pri The private key.
     */
    public void setPrivateKey(javax.crypto.interfaces.DHPrivateKey pri)							
    {
        this.pri = pri;
    }
    
    /**
     * Sets the internal public key (exchange).
     * 
     * @param pub The public key.
     */
    public void setPublicKey(javax.crypto.interfaces.DHPublicKey pub)								
    {
        this.pub = pub;
    }
    
    /**
     * Sets the internal secure random generator.
     * 
     * @param rnd The secure random generator.
     */
    public void setRandom(SecureRandom rnd)								
    {
        this.rnd = rnd;
    }
}
