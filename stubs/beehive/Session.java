/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Session: one logged-in client, and the couriers that carry the replies to the ports it
 * announced, encrypted for the user's key (DHAES, as transaction/ProtocolServer decrypts them)
 * when the stand-in says so.
 */
package beehive;

import com.telnovik.crypto.DHAES;
import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.security.DataDigest;
import com.telnovik.transaction.DataMessage;
import com.telnovik.transaction.ProtocolClient;
import com.telnovik.transaction.WrappedDataMessage;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class Session {

	long id;		// the id the stand-in gave (the client's remotesId)
	String user;		// "" for a guest
	Properties account;	// null for a guest
	String host;		// where the client is
	int[] port = {0, 0, 0};	// the client's receivers, by priority
	long clientId;		// the client's own session id, sent in BSID
	int crypt = -1;		// the crypto level the login offered: 1 every message, 0 those marked Encrypt, -1 none
	String cipher;		// the cipher the client accepted
	ElGamalPublicKey key;	// the user's key, for encrypted replies; null for a guest, who has no private key
	Vector screens = new Vector();	// the screens the client shows, oldest first (MsgID: context, group, message number)
	Vector calls = new Vector();	// the scripts whose CALLBEE opened a screen that gives values back when it closes
	private ProtocolClient[] out = new ProtocolClient[3];
	private DHAES aes = new DHAES();

	Session(long id, String user, Properties account, String host) {
		this.id = id;
		this.user = user;
		this.account = account;
		this.host = host;
	}

	boolean has(String right) {
		return Store.hasRight(account, right);
	}

	/**
	 * Sends one message to the client's receiver of that priority (the first one when it has none),
	 * encrypted when asked and the user has a key; returns whether it went encrypted.
	 */
	synchronized boolean send(byte[] data, int prio, boolean encrypt) throws IOException {
		if (prio < 0 || prio > 2 || port[prio] <= 0)
			prio = 0;
		DataMessage dm = new DataMessage(data, (byte)prio, (short)0, clientId);
		encrypt = encrypt && key != null;
		try {
			if (encrypt) {
				aes.setRandom(Beehive.random);
				aes.setPublicKey(key);
				aes.setCipher(cipher);
				if (!aes.encrypt(dm))
					throw new Exception("the message could not be encrypted");
			}
			else {
				DataDigest dd = new DataDigest();
				dd.update(data);
				dm.setMAC(dd.digest());
			}
		}
		catch (Exception e) {
			throw new IOException(e.toString());
		}
		WrappedDataMessage m = new WrappedDataMessage(dm);
		for (int attempt = 0; ; attempt++) {
			try {
				if (out[prio] == null) {
					out[prio] = new ProtocolClient(host, port[prio], id, clientId);
					out[prio].connect();
				}
				out[prio].sendMessage(m);
				return encrypt;
			}
			catch (IOException e) {
				if (out[prio] != null)
					out[prio].free();
				out[prio] = null;
				if (attempt > 0)
					throw e;
			}
		}
	}

	synchronized void close() {
		for (int i = 0; i < 3; i++) {
			if (out[i] != null)
				out[i].free();
			out[i] = null;
		}
	}
}
