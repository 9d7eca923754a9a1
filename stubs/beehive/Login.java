/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Login: one connection to port 2414, the server side of session/protocol/Client.connect:
 *   C BEEC 4 OPEN                      S BEES int int int L certificate
 *   C BEEC 4 int 0 (guest), or BEEC len str user, public key
 *   nonce:  S SHS1 int n nonce         C SHS2 int 20 HMAC-SHA1(nonce, SHA-1 of the password)
 *   DH:     S DHS1 bigint g^e          C DHS2 len bigint g^c, signature (ElGamal, by||bx||S)
 *           S DHS3 signature(bx||by||S) C DHS4 int 20 HMAC-SHA1(S, SHA-1 of the password)
 *   S OPTS (MPOR x3, SSID, PRIV, SRVC, and CRYP with CIPH as the security setting says) or ERRM
 *   code; C OPTS (its MPOR x3, SPOR, SSID, and the CRYP and CIPH it accepted), closes.
 * Or, on a new connection, C BEEC 12 KILL long id: the session ends.
 * Reads block without a time limit: the client opens dialogs between the steps.
 */
package beehive;

import com.telnovik.crypto.ElGamalPrivateKey;
import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.security.PasswordDigest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class Login {

	static final int BEEC = 0x42454543, BEES = 0x42454553, OPEN = 0x4f50454e, KILL = 0x4b494c4c;
	static final int OPTS = 0x4f505453, ERRM = 0x4552524d;
	static final int DHS1 = 0x44485331, DHS2 = 0x44485332, DHS3 = 0x44485333, DHS4 = 0x44485334;
	static final int SHS1 = 0x53485331, SHS2 = 0x53485332;
	static final int AUTH = 0x41555448, JDOE = 0x4a444f45, PROT = 0x50524f54;
	static final int MPOR = 0x4D504F52, PRIV = 0x50524956, SRVC = 0x53525643, SSID = 0x53534944;
	static final int ADMN = 0x41444D4E, BLDR = 0x424C4452, SEND = 0x53454E44, RECV = 0x52454356;
	static final int CRYP = 0x43525950, CIPH = 0x43495048;
	static final String CIPHER = "Blowfish";	// the Bee provider's

	private Socket socket;
	private BeeInputStream in;
	private BeeOutputStream out;

	Login(Socket socket) {
		this.socket = socket;
	}

	public void run() {
		try {
			in = new BeeInputStream(socket.getInputStream());
			out = new BeeOutputStream(socket.getOutputStream());
			if (in.readInt() != BEEC) {
				error(PROT);
				return;
			}
			in.readInt();
			int command = in.readInt();
			if (command == KILL) {
				Beehive.kill(in.readLong());
				return;
			}
			if (command != OPEN) {
				error(PROT);
				return;
			}
			login();
		}
		catch (Exception e) {
			System.out.println("[Beehive] login broken off: " + e);
		}
		finally {
			try {
				socket.close();
			}
			catch (IOException e) {
			}
		}
	}

	private void login() throws Exception {
		byte[] cert = certificate();
		out.writeInt(BEES);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(cert.length);
		out.write(cert);
		out.flush();

		if (in.readInt() != BEEC) {
			error(PROT);
			return;
		}
		byte[] id = new byte[in.readInt()];
		in.readFully(id);
		String user = "";
		Properties account = null;
		PublicKey userKey = null;
		if (!(id.length == 4 && new BigInteger(id).signum() == 0)) {
			BeeInputStream idIn = new BeeInputStream(new ByteArrayInputStream(id));
			user = idIn.readString();
			userKey = idIn.readPublicKey();
			account = Beehive.store.account(user);
			if (account == null) {
				System.out.println("[Beehive] unknown user '" + user + "'");
				error(JDOE);
				return;
			}
			byte[] password = PasswordDigest.digest(account.getProperty("password", ""));
			boolean ok = Beehive.store.auth().equalsIgnoreCase("sh")
				? nonceLogin(password) : dhLogin(password, (ElGamalPublicKey)userKey);
			if (!ok) {
				System.out.println("[Beehive] wrong password for '" + user + "'");
				error(AUTH);
				return;
			}
		}

		Session s = new Session(Beehive.random.nextLong() & Long.MAX_VALUE, user, account,
			socket.getInetAddress().getHostAddress());
		s.key = (ElGamalPublicKey)userKey;
		s.crypt = Keeper.crypt();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		BeeOutputStream o = new BeeOutputStream(b);
		for (int i = 0; i < 3; i++) {
			o.writeInt(MPOR);
			o.writeInt(8);
			o.writeByte(i == 0 ? 1 : 0);
			o.writeByte(i);
			o.writeShort(2);
			o.writeInt(Beehive.dataPort[i]);
		}
		o.writeInt(SSID);
		o.writeInt(9);
		o.writeByte(2);
		o.writeLong(s.id);
		int[] rights = {
			s.has("builder") ? BLDR : 0, s.has("admin") ? ADMN : 0,
			s.has("send") ? SEND : 0, s.has("receive") ? RECV : 0 };
		for (int i = 0; i < rights.length; i++) {
			if (rights[i] == 0)
				continue;
			o.writeInt(i < 2 ? PRIV : SRVC);
			o.writeInt(5);
			o.writeByte(1);
			o.writeInt(rights[i]);
		}
		// the crypto option's level is the client's (session/Option.getFlags, transaction/Manager)
		if (s.crypt >= 0) {
			o.writeInt(CRYP);
			o.writeInt(1);
			o.writeByte(s.crypt);
			o.writeInt(CIPH);
			o.writeInt(5 + 2 * CIPHER.length());
			o.writeByte(1);
			o.writeString(CIPHER);
		}
		o.flush();
		out.writeInt(OPTS);
		out.writeInt(b.size());
		out.write(b.toByteArray());
		out.flush();

		// the client's options: its receivers and its own session id
		if (in.readInt() != OPTS)
			return;
		byte[] opts = new byte[in.readInt()];
		in.readFully(opts);
		BeeInputStream oi = new BeeInputStream(new ByteArrayInputStream(opts));
		while (oi.available() >= 9) {
			int type = oi.readInt();
			int size = oi.readInt();
			byte[] body = new byte[size];
			oi.readFully(body);
			BeeInputStream bi = new BeeInputStream(new ByteArrayInputStream(body));
			bi.readByte();
			if (type == MPOR) {
				int prio = bi.readByte();
				bi.readShort();
				int port = bi.readInt();
				if (prio >= 0 && prio < 3)
					s.port[prio] = port;
			}
			else if (type == SSID)
				s.clientId = bi.readLong();
			else if (type == CIPH)
				s.cipher = bi.readString();
		}
		Beehive.sessions.put(new Long(s.id), s);
		System.out.println("[Beehive] session " + s.id + " for " + (user.length() == 0 ? "a guest" : "'" + user + "'")
			+ ", replies to " + s.host + " ports " + s.port[0] + " " + s.port[1] + " " + s.port[2]
			+ (s.crypt < 0 ? "" : ", encrypts " + (s.crypt == 1 ? "every message" : "the messages marked Encrypt")
			+ " with " + s.cipher));
	}

	private boolean nonceLogin(byte[] password) throws Exception {
		byte[] nonce = new byte[20];
		Beehive.random.nextBytes(nonce);
		out.writeInt(SHS1);
		out.writeInt(nonce.length);
		out.write(nonce);
		out.flush();
		if (in.readInt() != SHS2)
			return false;
		return MessageDigest.isEqual(in.readDigest(), hmac(nonce, password));
	}

	private boolean dhLogin(byte[] password, ElGamalPublicKey userKey) throws Exception {
		DLParameterSpec spec = (DLParameterSpec)((ElGamalPublicKey)Beehive.store.key.getPublic()).getParams();
		BigInteger e = new BigInteger(spec.getQ().bitLength() - 1, Beehive.random).add(BigInteger.ONE);
		BigInteger bx = spec.getG().modPow(e, spec.getP());
		out.writeInt(DHS1);
		out.writeBigInteger(bx);
		out.flush();

		if (in.readInt() != DHS2)
			return false;
		in.readInt();
		BigInteger by = in.readBigInteger();
		byte[] userSign = in.readSignature();
		byte[] secret = by.modPow(e, spec.getP()).toByteArray();
		Signature sig = Signature.getInstance("ElGamal");
		sig.initVerify(userKey);
		sig.update(by.toByteArray());
		sig.update(bx.toByteArray());
		sig.update(secret);
		if (!sig.verify(userSign)) {
			System.out.println("[Beehive] the client's signature does not verify");
			return false;
		}
		sig.initSign((ElGamalPrivateKey)Beehive.store.key.getPrivate(), Beehive.random);
		sig.update(bx.toByteArray());
		sig.update(by.toByteArray());
		sig.update(secret);
		out.writeInt(DHS3);
		out.writeSignature(sig.sign());
		out.flush();

		if (in.readInt() != DHS4)
			return false;
		return MessageDigest.isEqual(in.readDigest(), hmac(secret, password));
	}

	/** HMAC-SHA1 as the client computes it, with the Bee provider's Mac. */
	private static byte[] hmac(byte[] key, byte[] data) throws Exception {
		SecretKeyFactory skf = SecretKeyFactory.getInstance("SHA-1/HMAC");
		Mac mac = Mac.getInstance("SHA-1/HMAC");
		mac.init(skf.generateSecret(new SecretKeySpec(key, "RAW")));
		return mac.doFinal(data);
	}

	/** The certificate as security/cert/BeeCertificate decodes it: unsigned, with the key and the hive address. */
	static byte[] certificate() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		BeeOutputStream o = new BeeOutputStream(b);
		o.writeString("");
		o.writeString("");
		o.writeLong(System.currentTimeMillis());
		o.writeLong(-1);
		o.writeInt(2);
		ByteArrayOutputStream kb = new ByteArrayOutputStream();
		BeeOutputStream ko = new BeeOutputStream(kb);
		ko.writePublicKey(Beehive.store.key.getPublic());
		ko.flush();
		o.writeInt(0x5055424b);	// PUBK
		o.writeInt(kb.size());
		o.write(kb.toByteArray());
		o.writeInt(0x48495645);	// HIVE
		o.writeInt(8);
		o.writeLong(Beehive.store.hive());
		o.flush();
		ByteArrayOutputStream c = new ByteArrayOutputStream();
		BeeOutputStream co = new BeeOutputStream(c);
		co.writeInt(b.size());
		co.write(b.toByteArray());
		co.flush();
		return c.toByteArray();
	}

	private void error(int code) throws IOException {
		out.writeInt(ERRM);
		out.writeInt(code);
		out.flush();
	}
}
