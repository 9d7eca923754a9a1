/*
 * Drives the client side of a session handshake on the command channel, then keeps the results for
 * later message traffic. connect opens the socket, announces itself and reads the server
 * certificate. With an empty userId it identifies as a guest. Otherwise it authenticates with a
 * key pair from KeyRing and a password, through either a signed Diffie-Hellman exchange or a keyed
 * SHA-1 challenge. It then reads the server's options, records ports, the remote session id and
 * granted rights through filterOptions, and sends local options back before closing the command
 * socket. getMessageSocket later opens data sockets to the recorded ports, and disconnect opens a
 * fresh command connection to send a kill request.
 */
package com.telnovik.session.protocol;

import com.telnovik.crypto.ElGamalPrivateKey;
import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.crypto.ElGamalSignedSTSProtocol;
import com.telnovik.crypto.KeyRing;
import com.telnovik.gui.MessageDialog;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.security.PasswordDialog;
import com.telnovik.session.Option;
import com.telnovik.session.PortOption;
import com.telnovik.session.PrivilegeOption;
import com.telnovik.session.ServiceOption;
import com.telnovik.session.SessionOption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Client extends Base {
	
	private static final String PROVIDER = "Bee";
	private static final String SECRETKEYFORMAT = "RAW";	
	
	// Autorisations accordées par le server
	private boolean hasBuilderAccess = false;
	private boolean hasSendAccess = false;
	private boolean hasRecvAccess = false;
	private boolean hasAdminAccess = false;
	
	private String userId = null;
		
	/**
	 * Built from sessionId in connect; getCipherAlgorithm and haveCipher read them.
	 */
	private Option localOptions = null;
	
	/**
	 * The server's options as returned by getOptions; filterOptions turns them into ports and
	 * access flags.
	 */
	private Option peerOptions = null;
	
	private SecureRandom random = null;
	
	/** Le symbole secret partagé avec le server */
	private byte[] sharedSecret = null;
	
	private SecretKeyFactory skf = null;
	
	/**
	 * Created once per instance for SHA-1/HMAC; each authentication calls init again, keyed with
	 * the shared secret.
	 */
	private Mac mac = null;
	
	private static final String MAC_ALGORITHM = "SHA-1/HMAC";
	
	private ElGamalPrivateKey pk = null;
	
	private ElGamalPublicKey puk = null;
	
	public Client(String userId, String serverId, long sessionId) 
		throws NoSuchAlgorithmException {
		super();
		
		this.userId = userId;
		this.serverId = serverId;
		this.sessionId = sessionId;
		
		random = com.telnovik.Client.getRandom();
		
		skf = SecretKeyFactory.getInstance(MAC_ALGORITHM);
		mac = Mac.getInstance(MAC_ALGORITHM);		
	}
	
	/**
	 * Returns true only when the whole handshake completes. Any exception closes the socket, shows
	 * an error dialog with its message and returns false. A missing key pair or a cancelled
	 * password also returns false, but without a dialog. The command socket is closed in every
	 * outcome, so later traffic goes through getMessageSocket.
	 */
	public boolean connect() {
				
		try {
			// Ouvre la connexion au Server
			open();
			
			// Prévient le server
			putClientIntro();

			// Recoit les info du Server
			serverCert = getServerCertificate();

			// An empty userId skips authentication and moves straight to the option exchange.
			if (userId.equals("")) {
				// Ceci est une demande d'information
				putGuestIdentification();				
			}
			else {
				PublicKey publicKey=null;
				
				publicKey=serverCert.getPublicKey();
				
				// Calcule un DH shared-secret
				if(!(publicKey instanceof ElGamalPublicKey))
					throw new Exception();
				
				DHParameterSpec dhSpec = ((ElGamalPublicKey)publicKey).getParams();
				
				// The key pair is looked up under userId@serverId, using the server key's
				// algorithm and DH parameters so that both sides work in the same group.
				KeyPair kp = KeyRing.getKeyPair(userId+"@"+serverId, publicKey.getAlgorithm(), dhSpec);
				
				if (kp == null) {
					close();
					return false;
				}
				pk = (ElGamalPrivateKey)kp.getPrivate();
				puk = (ElGamalPublicKey)kp.getPublic();
															
				// Envoie l'identification
				putClientIdentification(userId, kp.getPublic());

				// Recoit le challenge du Server
				Object challenge = getServerChallenge();
				
				// L'identification du client est sous la forme HMAC_SHA1 obligatoire
				byte[] password = PasswordDialog.getServerPassword(userId, serverId);
				
				// check for password
				if (password == null) {
					close();
					return false;
				}

				// The type of the challenge picks the scheme: a BigInteger comes from the DH
				// stage-1 message, a byte array from the SH stage-1 message.
				if (challenge instanceof BigInteger) {
					// protocole DH
					ElGamalSignedSTSProtocol sts = new ElGamalSignedSTSProtocol((ElGamalPrivateKey)kp.getPrivate(), (ElGamalPublicKey)publicKey);
					sts.initialize(dhSpec, random);

					// Generates the user's public DH value
					BigInteger userDHValue = sts.generateResponse((BigInteger) challenge);

					// The Server requires an authentication code
					byte[] authcode = sts.authorize();
									
					// Sends response to server's challenge
					putChallengeResponse(userDHValue, authcode);

					// Waits for server's response
					if (!sts.validate(getResponse())) {
						throw new Exception("Server's signature failed");
					}
				
					// DH shared secret
					sharedSecret = sts.generateSecret();

					// Sends the HMAC of the password, keyed with the DH shared secret
					mac.init(skf.generateSecret(new SecretKeySpec(sharedSecret, SECRETKEYFORMAT)));
					
					putDHAuthCode(mac.doFinal(password));
				}
				else if (challenge instanceof byte[]) {
					// Authentification SHA1
					sharedSecret = (byte[]) challenge;
									
					// In the SHA scheme the server's digest itself keys the HMAC over the
					// password, and no Diffie-Hellman value is exchanged.
					mac.init(skf.generateSecret(new SecretKeySpec(sharedSecret, SECRETKEYFORMAT)));
								
					putSHAuthCode(mac.doFinal(password));
				}				
			}
			// Recoit les options			
			localOptions = Option.makeOptions(sessionId);
			// The server's options are read before filterOptions runs and before the local options
			// are written back.
			peerOptions = getOptions(localOptions);

			// Filtre les options
			filterOptions(peerOptions);

			// Envoie les options au server
			putOptions(localOptions);
		} 
		catch (Exception e) {
			
			close();
			MessageDialog.showDialog(MessageDialog.ERROR_MESSAGE,
										MessageDialog.DEFAULT_OPTION,  
										com.telnovik.Client.bundle.getString("BEECENTER_ERROR_SESSION_CONNECT", 
										new Object[] { e.getMessage() }));
			return false;
		}
		// Ferme la connexion de commande
		close();
		
		return true;
	}

	/**
	 * Sends the kill request first, because putClientOutro needs serverId and remotesId; the
	 * fields are cleared afterwards. port becomes null, so getMessageSocket fails after this call.
	 */
	public void disconnect() throws IOException {
		
		// Prévient le Server
		putClientOutro();

		userId = null;
		serverId = null;
		port = null;
		sessionKey = null;	
		serverCert = null;
		
		localOptions = null;
		peerOptions = null;
	}
	
	/**
	 * Walks the option linked list. Each PortOption fills the next port slot in order, a
	 * SessionOption sets remotesId, and service or privilege options raise the matching access
	 * flags. The flags are only ever set here, never cleared.
	 */
	public void filterOptions(Option filter) {
		
		int portidx = 0;
		
		// Loop through options
		for (Option current = filter; current != null; current = current.next) {
			
			if (current instanceof PortOption) {
				
				PortOption po = (PortOption) current;
				port[portidx++] = po.port;				
			} 
			else if (current instanceof SessionOption) {
				
				SessionOption so = (SessionOption) current;
				remotesId = so.sessionid;
			} 
			else if (current instanceof ServiceOption) {
				// On vérifie les autorisations
				if (((ServiceOption) current).getService() == ServiceOption.SERVICE_SEND) {
					hasSendAccess = true;
				}
				if (((ServiceOption) current).getService() == ServiceOption.SERVICE_RECV) {
					hasRecvAccess = true;
				}						
			} 
			else if (current instanceof PrivilegeOption) {
				if (((PrivilegeOption) current).getPrivilege() == PrivilegeOption.PRIVILEGE_BUILDER) {
					hasBuilderAccess = true;
				}
				else if (((PrivilegeOption) current).getPrivilege() == PrivilegeOption.PRIVILEGE_ADMIN) {
					hasAdminAccess = true;
				}
			}
		}
	}
	
	public String getCipherAlgorithm() {
		return Option.getCipherAlgorithm(localOptions);
	}
		
	public short getFlags() {
		return Option.getFlags(peerOptions);
	}
	
	protected String getGuestID() throws IOException {
		return "";
	}
	
	/**
	 * portIdx indexes the ports recorded by filterOptions, so connect must have succeeded first.
	 */
	public Socket getMessageSocket(short portIdx) throws IOException{		
				
		return new Socket(serverId, port[portIdx]);		
	}
	
	/**
	 * A code other than CONN_OPTIONS goes through errorMsg, which throws only for CONN_ERR_MSG.
	 */
	protected Option getOptions(Option localOptions) throws IOException {
		
		command = getCommand();
		if (command != PDefinitions.CONN_OPTIONS)
			errorMsg(command);
		
		return Option.readOptions(commandIn, localOptions);		
	}

	
	public ElGamalPrivateKey getPK() {
		return pk;
	}
	
	public Option getPeerOptions() {
		return peerOptions;
	}

	public ElGamalPublicKey getPuk() {
		return puk;
	}

	public SecureRandom getRandom() {
		return random;
	}

	/**
	 * Reads the server's stage-3 signature, which sts.validate checks in connect.
	 */
	protected byte[] getResponse() throws IOException {
		
		command = getCommand();
		if (command != PDefinitions.CONN_DH_STAGE3) {
			errorMsg(command);
		}
		return commandIn.readSignature();
	}
	
	/**
	 * Returns a BigInteger for the DH stage-1 message or a digest for the SH stage-1 message. For
	 * an error message errorMsg throws; any other code yields null.
	 */
	protected Object getServerChallenge() throws IOException {
	
		command = getCommand();
		
		// Si DH
		if (command == PDefinitions.CONN_DH_STAGE1) {
			return commandIn.readBigInteger();
		}
		// Si SH
		if (command == PDefinitions.CONN_SH_STAGE1) {
			return commandIn.readDigest();
		}
		errorMsg(command);
		return null;
	}	

	public String getUserId() {
		return userId;
	}
	
	public boolean hasAdminAccess() {
		return hasAdminAccess;
	}
		
	/** Retourne vrai si le server a accordé le privilège de builder. 
	 * Autrement, retourne false. 
	 */
	public boolean hasBuilderAccess() {
		return hasBuilderAccess;
	}

	/** Retourne vrai si le server a accordé le service de réception. 
	 * Autrement, retourne false. 
	 */
	public boolean hasRecvAccess() {
		return hasRecvAccess;
	}
	
	/** Retourne vrai si le server a accordé le service d'émission. 
	 * Autrement, retourne false. 
	 */
	public boolean hasSendAccess() {
		return hasSendAccess;
	}

	public boolean haveCipher(){
		return Option.getCipherAlgorithm(localOptions) != null;
	}

	/**
	 * Serializes the DH value and the signature into a buffer first, so the stage-2 header can
	 * carry the exact payload length.
	 */
	protected void putChallengeResponse(BigInteger userDHValue, byte[] authcode) throws IOException {
	
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BeeOutputStream beeOut = new BeeOutputStream(out);

		beeOut.writeBigInteger(userDHValue);
		beeOut.writeSignature(authcode);

		beeOut.close();

		byte[] data = out.toByteArray();
		out.close();

		commandOut.writeInt(PDefinitions.CONN_DH_STAGE2);
		commandOut.writeInt(data.length);
		commandOut.write(data);
		commandOut.flush();
	}
	
	/**
	 * Uses the same CONN_CLIENT code as the intro; the length prefix covers the serialized id and
	 * public key.
	 */
	protected void putClientIdentification(String id, PublicKey publicKey) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BeeOutputStream beeOut = new BeeOutputStream(out);

		beeOut.writeString(id);
		beeOut.writePublicKey(publicKey);

		beeOut.close();
		
		byte[] data = out.toByteArray();
		out.close();

		commandOut.writeInt(PDefinitions.CONN_CLIENT);
		commandOut.writeInt(data.length);
		commandOut.write(data);
		commandOut.flush();
	}

	/**
	 * Sends a CONN_CLIENT header with length 4, then CONN_OPEN as the four-byte payload.
	 */
	public void putClientIntro() throws IOException{
	
		commandOut.writeInt(PDefinitions.CONN_CLIENT);
		commandOut.writeInt(4);
		commandOut.writeInt(PDefinitions.CONN_OPEN);
		commandOut.flush();		
	}
	
	/**
	 * Opens its own connection because connect already closed the command socket. The payload
	 * length 12 is the four-byte CONN_KILL plus the eight-byte remotesId. close runs in finally so
	 * the socket is released even when writing fails.
	 */
	public void putClientOutro() throws IOException {
		
		commandSocket = new Socket(serverId, PDefinitions.BEEHIVE_PORT);
		try {
			commandOut = new BeeOutputStream(commandSocket.getOutputStream());
			
			commandOut.writeInt(PDefinitions.CONN_CLIENT);
			commandOut.writeInt(8 + 4);
			commandOut.writeInt(PDefinitions.CONN_KILL);
			commandOut.writeLong(remotesId);
			commandOut.flush();
		} finally {
			close();
		}
	}

	/**
	 * Stage 4 writes no separate length int before the digest. On a write failure it reads a reply
	 * code and lets errorMsg throw if the server sent an error.
	 */
	protected void putDHAuthCode(byte[] hm) throws IOException {
		
		try
		{
			commandOut.writeInt(PDefinitions.CONN_DH_STAGE4);
			commandOut.writeDigest(hm);
			commandOut.flush();
		}
		catch(IOException e)
		{
			command = getCommand();
			errorMsg(command);
		}
	}

	/**
	 * Guest form of CONN_CLIENT: a four-byte payload of zero in place of an id and a key.
	 */
	protected void putGuestIdentification() throws IOException {
		commandOut.writeInt(PDefinitions.CONN_CLIENT);
		commandOut.writeInt(4);
		commandOut.writeInt(0);
		commandOut.flush();
	}
	
	protected void putOptions(Option options) throws IOException {
		
		Option.writeOptions(commandOut, options);
	}
	
	/**
	 * Follows the same pattern as putDHAuthCode, using the SH stage-2 code.
	 */
	protected void putSHAuthCode(byte[] hm) throws IOException {
		
		try {
			commandOut.writeInt(PDefinitions.CONN_SH_STAGE2);
			commandOut.writeDigest(hm);
			commandOut.flush();
		} catch (IOException e) {
			command = getCommand();
			errorMsg(command);
		}
	}	

	/**
	 * True only when sessionKey is set, which is also the condition under which computeMAC mixes a
	 * key in.
	 */
	public boolean secureMAC() {
		return sessionKey != null;
	}
}
