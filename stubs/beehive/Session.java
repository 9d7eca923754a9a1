/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Session: one logged-in client, and the couriers that carry the replies to the ports it
 * announced.
 */
package beehive;

import com.telnovik.security.DataDigest;
import com.telnovik.transaction.ProtocolClient;
import com.telnovik.transaction.WrappedDataMessage;

import java.io.IOException;
import java.util.Properties;

public class Session {

	long id;		// the id the stand-in gave (the client's remotesId)
	String user;		// "" for a guest
	Properties account;	// null for a guest
	String host;		// where the client is
	int[] port = {0, 0, 0};	// the client's receivers, by priority
	long clientId;		// the client's own session id, sent in BSID
	private ProtocolClient[] out = new ProtocolClient[3];

	Session(long id, String user, Properties account, String host) {
		this.id = id;
		this.user = user;
		this.account = account;
		this.host = host;
	}

	boolean has(String right) {
		return Store.hasRight(account, right);
	}

	/** Sends one message to the client's receiver of that priority (the first one when it has none). */
	synchronized void send(byte[] data, int prio) throws IOException {
		if (prio < 0 || prio > 2 || port[prio] <= 0)
			prio = 0;
		byte[] mac;
		try {
			DataDigest dd = new DataDigest();
			dd.update(data);
			mac = dd.digest();
		}
		catch (Exception e) {
			throw new IOException(e.toString());
		}
		WrappedDataMessage m = new WrappedDataMessage(data, mac, null, (byte)prio, clientId);
		for (int attempt = 0; ; attempt++) {
			try {
				if (out[prio] == null) {
					out[prio] = new ProtocolClient(host, port[prio], id, clientId);
					out[prio].connect();
				}
				out[prio].sendMessage(m);
				return;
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
