/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * It speaks the client's own protocol (session/protocol, transaction, message/data) on this
 * machine: the login on localhost:2414, three data ports announced in the login's options, and
 * replies sent back to the ports the client announces. Everything it answers comes from its data
 * folder (see Store). Messages come encrypted (DHAES, for the Beehive's key) as the client's
 * transaction/Manager decides from the login's crypto option; replies go encrypted for the user's
 * key at level 1, and at level 0 when the request came encrypted or the reply holds a message
 * marked Encrypt.
 *
 * Start: java -cp target/beecenter.jar:target/test-classes:target/h2.jar beehive.Beehive [dataDir]
 * (dataDir defaults to ~/beehive; the login method is the setting auth = dh or sh in
 * dataDir/beehive.properties, or -Dbeehive.auth=dh|sh).
 */
package beehive;

import com.telnovik.crypto.DHAES;
import com.telnovik.crypto.ElGamalPrivateKey;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SysID;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.security.provider.Bee;
import com.telnovik.transaction.Queue;
import com.telnovik.transaction.WrappedDataMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Enumeration;
import java.util.Hashtable;

public class Beehive {

	public static final int PORT = 2414;
	static final int BKEY = 0x424b4559, OKAY = 0x4f4b4159, FAIL = 0x4641494c;

	static SecureRandom random = new SecureRandom();
	static Store store;
	static Hashtable sessions = new Hashtable();	// Long id -> Session
	static int[] dataPort = new int[3];

	private static Queue in = new Queue();
	private static ServerSocket hub;
	private static ServerSocket[] data = new ServerSocket[3];

	public static void main(String[] args) throws Exception {
		String dir = args.length > 0 ? args[0] : System.getProperty("user.home") + File.separator + "beehive";
		start(new File(dir));
		System.out.println("[Beehive] stand-in listening on localhost:" + PORT + ", data ports "
			+ dataPort[0] + " " + dataPort[1] + " " + dataPort[2] + ", data in " + dir
			+ ", login " + store.auth());
	}

	/** Opens the data folder and starts listening; returns once the ports are open. */
	public static void start(File dir) throws Exception {
		// The Bee provider must come first, or the JDK's own DH wins.
		Security.removeProvider("Bee");
		Security.insertProviderAt(new Bee(), 1);
		store = new Store(dir);
		InetAddress local = InetAddress.getByName("localhost");
		hub = new ServerSocket(PORT, 50, local);
		for (int i = 0; i < 3; i++) {
			data[i] = new ServerSocket(Integer.parseInt(store.settings.getProperty("port" + i, "0")), 50, local);
			dataPort[i] = data[i].getLocalPort();
		}
		thread("hub", new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = hub.accept();
						thread("login", new Runnable() {
							public void run() {
								new Login(s).run();
							}
						});
					}
				}
				catch (IOException e) {
				}
			}
		});
		for (int i = 0; i < 3; i++) {
			final byte prio = (byte)i;
			thread("data" + i, new Runnable() {
				public void run() {
					try {
						while (true) {
							final Socket c = data[prio].accept();
							thread("courier" + prio, new Runnable() {
								public void run() {
									receive(c, prio);
								}
							});
						}
					}
					catch (IOException e) {
					}
				}
			});
		}
		thread("worker", new Runnable() {
			public void run() {
				while (true) {
					WrappedDataMessage m = (WrappedDataMessage)in.get();
					if (m != null)
						handle(m);
				}
			}
		});
	}

	/** Closes the ports and the sessions (for tests that start the stand-in in their own process). */
	public static void stop() {
		try {
			hub.close();
			for (int i = 0; i < 3; i++)
				data[i].close();
		}
		catch (IOException e) {
		}
		for (Enumeration e = sessions.keys(); e.hasMoreElements();)
			kill(((Long)e.nextElement()).longValue());
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, "beehive." + name);
		// the listeners keep the process alive; the worker ends with them
		t.setDaemon(name.equals("worker"));
		t.start();
	}

	static void kill(long id) {
		Session s = (Session)sessions.remove(new Long(id));
		if (s != null) {
			s.close();
			System.out.println("[Beehive] session " + id + " of '" + s.user + "' ended");
		}
	}

	/**
	 * One courier of the client (transaction/ProtocolClient): BSID 8 long, then for each message
	 * [BKEY int bigint] BMAC int mac DATA int payload, answered OKAY int length, or FAIL when an
	 * encrypted one (with BKEY) can't be decrypted with the Beehive's key.
	 */
	static void receive(Socket socket, byte prio) {
		DHAES aes = new DHAES();
		try {
			BeeInputStream i = new BeeInputStream(socket.getInputStream());
			BeeOutputStream o = new BeeOutputStream(socket.getOutputStream());
			i.readInt();
			i.readInt();
			long id = i.readLong();
			while (true) {
				BigInteger key = null;
				if (i.readInt() == BKEY) {
					i.readInt();
					key = i.readBigInteger();
					i.readInt();
				}
				byte[] mac = new byte[i.readInt()];
				i.readFully(mac);
				i.readInt();
				byte[] payload = new byte[i.readInt()];
				i.readFully(payload);
				WrappedDataMessage m = new WrappedDataMessage(payload, mac, key, prio, id);
				m.flags = (short)(key == null ? 0 : 4);
				Session s = (Session)sessions.get(new Long(id));
				if (key != null && s != null) {
					aes.setPrivateKey((ElGamalPrivateKey)store.key.getPrivate());
					aes.setCipher(s.cipher);
				}
				boolean ok = key == null || s != null && aes.decrypt(m);
				o.writeInt(ok ? OKAY : FAIL);
				o.writeInt(payload.length);
				o.flush();
				if (ok)
					in.put(m);
				else
					System.out.println("[Beehive] a message could not be decrypted");
			}
		}
		catch (Exception e) {
		}
		try {
			socket.close();
		}
		catch (IOException e) {
		}
	}

	static String who(Session s) {
		return s.user.length() == 0 ? "guest" : s.user;
	}

	private static void handle(WrappedDataMessage m) {
		Session s = (Session)sessions.get(new Long(m.getSessionId()));
		if (s == null) {
			System.out.println("[Beehive] message for unknown session " + m.getSessionId());
			return;
		}
		try {
			BeeInputStream in = new BeeInputStream(new ByteArrayInputStream(m.getBytes()));
			MsgHeader h = new MsgHeader(in);
			int code = new SysID(in).code;
			System.out.println("[Beehive] " + who(s) + " sent " + code + (m.flags == Definitions.FLAG_MSG_ENCRYPT ? " encrypted" : ""));
			if (!Groups.handle(s, h, code, in) && !Keeper.handle(s, h, code, in) && !Builder.handle(s, h, code, in))
				System.out.println("[Beehive] no answer for code " + code);
		}
		catch (Exception e) {
			System.out.println("[Beehive] failed on a message: " + e);
			e.printStackTrace();
		}
	}

	/** A message as the client's Dispatcher reads it: header, SysID, then each part given. */
	static byte[] bytes(MsgHeader h, int code, MsgID id, MsgDef def, MsgData data) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		BeeOutputStream out = new BeeOutputStream(b);
		MsgHeader reply = h == null ? new MsgHeader() : (MsgHeader)h.clone();
		reply.timestamp = System.currentTimeMillis();
		reply.write(out);
		SysID sys = new SysID(code);
		sys.src = Definitions.SRCDST_BEEHIVE;
		sys.dst = Definitions.SRCDST_BEECENTER;
		sys.write(out);
		if (id != null)
			id.write(out);
		if (def != null)
			def.write(out);
		if (data != null)
			data.write(out);
		out.flush();
		return b.toByteArray();
	}

	/**
	 * Sends a reply, encrypted at level 1, and at level 0 when its header says so
	 * (FLAG_MSG_ENCRYPT): the request's header does when the client encrypted it, and a message
	 * marked Encrypt sets it for every reply to the request; the client sends what it answers on
	 * that screen with this header, so encrypted too (transaction/Manager).
	 */
	static void send(Session s, MsgHeader h, int code, MsgID id, MsgDef def, MsgData data) throws IOException {
		if (h != null && def != null && def.encrypt == 1)
			h.flags |= Definitions.FLAG_MSG_ENCRYPT;
		boolean encrypt = s.crypt == 1 || s.crypt == 0 && h != null && (h.flags & Definitions.FLAG_MSG_ENCRYPT) != 0;
		encrypt = s.send(bytes(h, code, id, def, data), h == null ? 0 : h.priority, encrypt);
		System.out.println("[Beehive] " + who(s) + " gets " + code + (encrypt ? " encrypted" : ""));
	}
}
