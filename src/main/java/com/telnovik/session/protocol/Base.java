/*
 * Holds the command-channel state and message primitives shared by protocol endpoints: a socket to
 * serverId on BEEHIVE_PORT, typed streams over it, the server certificate, and a session key for
 * MACs. A message is an int command code followed by an int length and a payload. Replies are read
 * with readInt and checked against expected codes, and a mismatch is raised as
 * ConnectionException. open must come before any exchange. close releases the streams and socket
 * and sets them to null, so later calls that use them fail. The MAC is a digest over key, data and
 * key again, and validateMAC recomputes it the same way.
 */
package com.telnovik.session.protocol;

import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.security.DataDigest;
import com.telnovik.security.cert.BeeCertificate;
import com.telnovik.session.ConnectionException;
import com.telnovik.session.Option;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public abstract class Base {
	
	public long sessionId;
	
	public long remotesId;
	
	public String serverId;
	
	/**
	 * Three port slots, filled by a subclass while it filters the server's options.
	 */
	public int[] port = {0, 0, 0};
		
	/** Version du protocole de session */
	protected static final int version = 0x00000000;
		
	/** Clé de session utilisée pour le calcul du MAC */
	protected byte[] sessionKey = null;
	
	/** Socket de commande */
	protected Socket commandSocket = null;
		
	/** Stream d'entrée des commandes */
	protected BeeInputStream commandIn = null;
	
	/** Stream de sortie des commandes */
	protected BeeOutputStream commandOut = null;
		
	/** Certificat du Server */
	protected Certificate serverCert;
		
	/** Dernière commande reçue */
	protected int command;
		
	/**
	 * Each close is attempted independently, so a failure on one stream does not leave the socket
	 * open.
	 */
	protected void close() {
		
		try {
			if (commandIn != null) commandIn.close();
		}
		catch(IOException ignore) {
			
		}
		commandIn = null;
		
		try {
			if (commandOut != null) commandOut.close();
		}
		catch(IOException ignore) {
			
		}
		commandOut = null;
		
		try {
			if (commandSocket != null) commandSocket.close();
		}
		catch(IOException ignore) {
			
		}
		commandSocket = null;
	}
	
	
	/**
	 * Digests key, data, key when a session key exists, or data alone otherwise; validateMAC must
	 * keep the same order.
	 */
	public byte[] computeMAC(byte[] data) throws NoSuchAlgorithmException {
		
		DataDigest dd = new DataDigest();
		
		if (sessionKey != null) {
			dd.update(sessionKey);
		}
		dd.update(data);
		
		if (sessionKey != null)
			dd.update(sessionKey);
		
		return dd.digest();
	}
	
	/**
	 * Throws only for CONN_ERR_MSG, reading the error code that follows it; any other code returns
	 * quietly and the caller continues.
	 */
	protected void errorMsg(int command) throws IOException, ConnectionException {
		
		if (command == PDefinitions.CONN_ERR_MSG) {
			throw new ConnectionException(commandIn.readInt());
		}
	}
	
	public abstract void filterOptions(Option session);
	
	/**
	 * Sends CONN_GET_CERT with a zero-length payload, then requires CONN_USER_CERT and reads one
	 * more int, which is discarded.
	 */
	public void getCertificate() throws IOException {
		
		int length = 0;
		
		try {
			// Send command : get my certificate
			commandOut.writeInt(PDefinitions.CONN_GET_CERT);
			commandOut.writeInt(length);
		}
		catch(IOException e) {
			throw e;
		}
		// readInt blocks until the reply arrives or the stream ends
		
		if (commandIn.readInt() != PDefinitions.CONN_USER_CERT) {
			
			throw new ConnectionException("Can not read user certificate!");
		}
		commandIn.readInt();			
	}
	
	protected int getCommand() throws IOException{
		return commandIn.readInt();
	}	

	public long getHiveAddress() {
		return ((BeeCertificate) serverCert).getHiveAddress();
	}	

	public int getPort(int index) {
		return port[index];
	}
	
	public PublicKey getPublicKey() {
		return serverCert.getPublicKey();
	}
	
	public long getRemotesId() {
		return remotesId;
	}
	
	/**
	 * For CONN_SERVER, skips two ints, then reads a length-prefixed block and parses it as a
	 * BeeCertificate; a parse failure becomes a CertificateException. CONN_ERR_MSG throws through
	 * serverError. Any other code reaches the final "not a beehive" exception.
	 */
	protected Certificate getServerCertificate() 
		throws IOException, ConnectionException, CertificateException {
			
		byte[] buffer = null;
		
		command = getCommand();
		
		switch (command) {
			
			case PDefinitions.CONN_SERVER :  	
										commandIn.readInt();
										commandIn.readInt();
										int length = commandIn.readInt();										
										buffer = readBlock(length);
										
										try {
											return new BeeCertificate(buffer);									
										}
										catch (Exception ex) {
											throw new CertificateException(ex.getMessage());
										}			
										
			case PDefinitions.CONN_ERR_MSG : 
									serverError(commandIn.readInt());
									break;	
		}
		throw new ConnectionException(com.telnovik.Client.bundle.getString("SESSION_CONN_NOT_A_BEEHIVE"));
	}
		
	/**
	 * Reads exactly length bytes in chunks of at most 8192, so no buffer is sized to the declared
	 * length up front. For example, a length of 20000 reads 8192, then 8192, then a fresh
	 * 3616-byte chunk. A length of zero returns an empty array, and a negative length is rejected.
	 */
	private byte[] readBlock(int length) throws IOException {
		
		if (length < 0) {
			throw new ConnectionException("Invalid block length");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			// Shrinks the buffer for the last partial chunk, because readFully fills the whole
			// array.
			if (n < chunk.length) {
				chunk = new byte[n];
			}
			commandIn.readFully(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
		
	public String getServerId() {
		return serverId;
	}
	
	/**
	 * Casts the certificate key to ElGamal; a key of any other type raises ClassCastException
	 * here.
	 */
	public DLParameterSpec getServerParams() {
		return (DLParameterSpec) ((ElGamalPublicKey) serverCert.getPublicKey()).getParams();
	}
	
	public long getSessionId() {
		return sessionId;
	}
	
	public void getUserInfo() throws IOException {
		int length = 0;
		
		try {
			commandOut.writeInt(PDefinitions.CONN_INFO_USER);
			commandOut.writeInt(length);
		}
		catch(IOException e) {
			throw e;
		}
		
		if (commandIn.readInt() != PDefinitions.CONN_USER_INFO) {
			throw new ConnectionException("UINF expected");
		}
		commandIn.readInt();
	}
	
	/**
	 * Expects CONN_USER_COUNT, discards the count, then requires CONN_USER. searchUser runs the
	 * same exchange with a different request code.
	 */
	public void getUserList() throws IOException {
		int length = 0;
		try {
			commandOut.writeInt(PDefinitions.CONN_GET_USERLIST);
			commandOut.writeInt(length);
		}
		catch(IOException e) {
			throw e;
		}
		
		if (commandIn.readInt() != PDefinitions.CONN_USER_COUNT) {
			throw new ConnectionException("UCNT expected");
		}
		commandIn.readInt();			
		
		if (commandIn.readInt() != PDefinitions.CONN_USER) {
			throw new ConnectionException("USER expected");
		}
	}
	
	protected void open() throws IOException {

		commandSocket = new Socket(serverId, PDefinitions.BEEHIVE_PORT);
		commandIn = new BeeInputStream(commandSocket.getInputStream());
		commandOut = new BeeOutputStream(commandSocket.getOutputStream());
	}

	public void searchUser() throws IOException {
		int length = 0;
		try {
			commandOut.writeInt(PDefinitions.CONN_SEARCH_USER);
			commandOut.writeInt(length);
		}
		catch(IOException e) {
			throw e;
		}
		
		if (commandIn.readInt() != PDefinitions.CONN_USER_COUNT) {
			throw new ConnectionException("UCNT expected");
		}
		commandIn.readInt();			
		
		if (commandIn.readInt() != PDefinitions.CONN_USER) {
			throw new ConnectionException("USER expected");
		}
	}
	
	protected void serverError(int command) throws IOException, ConnectionException {
		throw new ConnectionException(command);
	}
	
	/**
	 * MessageDigest.isEqual compares the full arrays, so arrays of different lengths give false.
	 */
	public boolean validateMAC(byte[] mac, byte[] data) throws NoSuchAlgorithmException {
		
		DataDigest dd = new DataDigest();
		
		if (sessionKey != null) {		
			dd.update(sessionKey);			
		}
		
		dd.update(data);
		
		if (sessionKey != null) {
			dd.update(sessionKey);
		}
		return MessageDigest.isEqual(mac, dd.digest());
	}
}
