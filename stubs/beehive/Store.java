/*
 * A stand-in for the Beehive server, which can't be had, for running and testing the client.
 * Not part of BeeCenter.
 *
 * Store: the stand-in's data folder, read at start and written on every change.
 *   beehive.properties          settings (auth = dh or sh, hive address, next ids)
 *   key.properties              the certificate's ElGamal key pair (p, q, g, x, y in hex)
 *   accounts/NAME.properties    one account: id, password, rights (admin,builder,send,receive), ...
 *   groups/CLASS/ID/            one group: group.properties, icon.gif,
 *                               N.def (a message definition, as MsgDef writes it),
 *                               N.dat (its records: int count, then each MsgData),
 *                               refs.rows, msgs.rows and V-N-M.def (the builder's versions and
 *                               messages, see Builder)
 *   tables/NAME.rows            the keeper's and builder's tables, one row a line, cells split by tabs
 *   databases/LOGICAL.mv.db     a customer database (H2, see Sql)
 */
package beehive;

import com.telnovik.crypto.ElGamalPrivateKey;
import com.telnovik.crypto.ElGamalPublicKey;
import com.telnovik.crypto.spec.DLParameterSpec;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgDef;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

public class Store {

	File dir;
	Properties settings;
	KeyPair key;

	public Store(File dir) throws Exception {
		this.dir = dir;
		dir.mkdirs();
		settings = load(new File(dir, "beehive.properties"));
		File keyFile = new File(dir, "key.properties");
		if (keyFile.exists()) {
			Properties k = load(keyFile);
			DLParameterSpec spec = new DLParameterSpec(hex(k, "p"), hex(k, "q"), hex(k, "g"));
			key = new KeyPair(new ElGamalPublicKey(spec, hex(k, "y")), new ElGamalPrivateKey(spec, hex(k, "x")));
		}
		else {
			System.out.println("[Beehive] making the certificate's ElGamal key pair");
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("ElGamal", "Bee");
			kpg.initialize(1024, Beehive.random);
			key = kpg.generateKeyPair();
			ElGamalPublicKey pub = (ElGamalPublicKey)key.getPublic();
			DLParameterSpec spec = (DLParameterSpec)pub.getParams();
			Properties k = new Properties();
			k.setProperty("p", spec.getP().toString(16));
			k.setProperty("q", spec.getQ().toString(16));
			k.setProperty("g", spec.getG().toString(16));
			k.setProperty("y", pub.getY().toString(16));
			k.setProperty("x", ((ElGamalPrivateKey)key.getPrivate()).getX().toString(16));
			save(keyFile, k);
		}
		if (settings.getProperty("hive") == null) {
			settings.setProperty("hive", "1");
			settings.setProperty("auth", "dh");
			saveSettings();
			Seed.seed(this);
		}
	}

	private static BigInteger hex(Properties p, String name) {
		return new BigInteger(p.getProperty(name), 16);
	}

	public long hive() {
		return Long.parseLong(settings.getProperty("hive", "1"));
	}

	/** The setting that picks the login: the system property beehive.auth, else auth in beehive.properties. */
	public String auth() {
		return System.getProperty("beehive.auth", settings.getProperty("auth", "dh"));
	}

	/** Hands out the next number of a counter kept in the settings. */
	public synchronized int nextId(String counter, int first) {
		int id = Integer.parseInt(settings.getProperty(counter, String.valueOf(first)));
		settings.setProperty(counter, String.valueOf(id + 1));
		saveSettings();
		return id;
	}

	public synchronized void saveSettings() {
		save(new File(dir, "beehive.properties"), settings);
	}

	// ---- files

	static Properties load(File f) {
		Properties p = new Properties();
		try {
			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				p.load(in);
				in.close();
			}
		}
		catch (IOException e) {
			System.out.println("[Beehive] can't read " + f + ": " + e);
		}
		return p;
	}

	static void save(File f, Properties p) {
		try {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			p.store(out, "Beehive stand-in");
			out.close();
		}
		catch (IOException e) {
			System.out.println("[Beehive] can't write " + f + ": " + e);
		}
	}

	static byte[] read(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		int n = 0;
		while (n < b.length) {
			int r = in.read(b, n, b.length - n);
			if (r < 0)
				break;
			n += r;
		}
		in.close();
		return b;
	}

	static void write(File f, byte[] b) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
	}

	// ---- accounts

	public synchronized Properties account(String name) {
		if (name == null || name.length() == 0 || name.indexOf('/') >= 0)
			return null;
		File f = new File(dir, "accounts" + File.separator + name + ".properties");
		return f.exists() ? load(f) : null;
	}

	public synchronized void saveAccount(String name, Properties p) {
		save(new File(dir, "accounts" + File.separator + name + ".properties"), p);
	}

	public synchronized void deleteAccount(String name) {
		new File(dir, "accounts" + File.separator + name + ".properties").delete();
	}

	public synchronized String[] accountNames() {
		String[] files = new File(dir, "accounts").list();
		if (files == null)
			return new String[0];
		Vector v = new Vector();
		for (int i = 0; i < files.length; i++)
			if (files[i].endsWith(".properties"))
				v.addElement(files[i].substring(0, files[i].length() - 11));
		String[] names = new String[v.size()];
		v.copyInto(names);
		Arrays.sort(names);
		return names;
	}

	public static boolean hasRight(Properties account, String right) {
		return account != null && ("," + account.getProperty("rights", "") + ",").indexOf("," + right + ",") >= 0;
	}

	// ---- groups

	File groupDir(int cls, int id) {
		return new File(dir, "groups" + File.separator + cls + File.separator + id);
	}

	public synchronized Properties group(int cls, int id) {
		File f = new File(groupDir(cls, id), "group.properties");
		return f.exists() ? load(f) : null;
	}

	public synchronized void saveGroup(int cls, int id, Properties p) {
		save(new File(groupDir(cls, id), "group.properties"), p);
	}

	/** Every group, as {class, id} pairs, by class then id. */
	public synchronized Vector groups() {
		Vector v = new Vector();
		int[] classes = numbers(new File(dir, "groups"), "");
		for (int i = 0; i < classes.length; i++) {
			int[] ids = numbers(new File(dir, "groups" + File.separator + classes[i]), "");
			for (int j = 0; j < ids.length; j++)
				if (group(classes[i], ids[j]) != null)
					v.addElement(new int[] {classes[i], ids[j]});
		}
		return v;
	}

	/** The numbers of the files or folders named NUMBER+suffix in a folder, ascending. */
	static int[] numbers(File folder, String suffix) {
		String[] names = folder.list();
		if (names == null)
			return new int[0];
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++) {
			if (!names[i].endsWith(suffix))
				continue;
			try {
				v.addElement(Integer.valueOf(names[i].substring(0, names[i].length() - suffix.length())));
			}
			catch (NumberFormatException e) {
			}
		}
		int[] n = new int[v.size()];
		for (int i = 0; i < n.length; i++)
			n[i] = ((Integer)v.elementAt(i)).intValue();
		Arrays.sort(n);
		return n;
	}

	/** The message numbers of a group, ascending. */
	public synchronized int[] messages(int cls, int id) {
		return numbers(groupDir(cls, id), ".def");
	}

	public synchronized MsgDef def(int cls, int id, int num) throws IOException {
		return def(cls, id, String.valueOf(num));
	}

	/** A definition by its file name: N, or the builder's V-N-M. */
	public synchronized MsgDef def(int cls, int id, String name) throws IOException {
		File f = new File(groupDir(cls, id), name + ".def");
		if (!f.exists())
			return null;
		return new MsgDef(new BeeInputStream(new ByteArrayInputStream(read(f))));
	}

	public synchronized void saveDef(int cls, int id, int num, MsgDef def) throws IOException {
		saveDef(cls, id, String.valueOf(num), def);
	}

	public synchronized void saveDef(int cls, int id, String name, MsgDef def) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		def.write(new BeeOutputStream(b));
		write(new File(groupDir(cls, id), name + ".def"), b.toByteArray());
	}

	public synchronized void deleteDef(int cls, int id, String name) {
		new File(groupDir(cls, id), name + ".def").delete();
	}

	/** The records of a message: a Vector of MsgData, empty when it has none. */
	public synchronized Vector records(int cls, int id, int num) throws IOException {
		Vector v = new Vector();
		File f = new File(groupDir(cls, id), num + ".dat");
		if (!f.exists())
			return v;
		byte[] b = read(f);
		BeeInputStream in = new BeeInputStream(new ByteArrayInputStream(b));
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			v.addElement(new MsgData(in));
		return v;
	}

	public synchronized void saveRecords(int cls, int id, int num, Vector records) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		BeeOutputStream out = new BeeOutputStream(b);
		out.writeInt(records.size());
		for (int i = 0; i < records.size(); i++)
			((MsgData)records.elementAt(i)).write(out);
		out.flush();
		write(new File(groupDir(cls, id), num + ".dat"), b.toByteArray());
	}

	public synchronized byte[] icon(int cls, int id) throws IOException {
		File f = new File(groupDir(cls, id), "icon.gif");
		return f.exists() ? read(f) : null;
	}

	public synchronized void saveIcon(int cls, int id, byte[] icon) throws IOException {
		File f = new File(groupDir(cls, id), "icon.gif");
		if (icon == null)
			f.delete();
		else
			write(f, icon);
	}

	public synchronized void deleteGroup(int cls, int id) {
		File g = groupDir(cls, id);
		String[] names = g.list();
		for (int i = 0; names != null && i < names.length; i++)
			new File(g, names[i]).delete();
		g.delete();
	}

	// ---- tables: rows of strings

	public synchronized Vector rows(String name) {
		return rows(new File(dir, "tables" + File.separator + name + ".rows"));
	}

	/** A table of one group's own, groups/CLASS/ID/NAME.rows. */
	public synchronized Vector rows(int cls, int id, String name) {
		return rows(new File(groupDir(cls, id), name + ".rows"));
	}

	synchronized Vector rows(File f) {
		Vector v = new Vector();
		if (!f.exists())
			return v;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				Vector cells = new Vector();
				int from = 0;
				while (true) {
					int tab = line.indexOf('\t', from);
					cells.addElement(unescape(line.substring(from, tab < 0 ? line.length() : tab)));
					if (tab < 0)
						break;
					from = tab + 1;
				}
				String[] row = new String[cells.size()];
				cells.copyInto(row);
				v.addElement(row);
			}
			in.close();
		}
		catch (IOException e) {
			System.out.println("[Beehive] can't read " + f + ": " + e);
		}
		return v;
	}

	public synchronized void saveRows(String name, Vector rows) {
		saveRows(new File(dir, "tables" + File.separator + name + ".rows"), rows);
	}

	public synchronized void saveRows(int cls, int id, String name, Vector rows) {
		saveRows(new File(groupDir(cls, id), name + ".rows"), rows);
	}

	synchronized void saveRows(File f, Vector rows) {
		try {
			f.getParentFile().mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			for (int i = 0; i < rows.size(); i++) {
				String[] row = (String[])rows.elementAt(i);
				for (int j = 0; j < row.length; j++)
					out.write((j > 0 ? "\t" : "") + escape(row[j]));
				out.write("\n");
			}
			out.close();
		}
		catch (IOException e) {
			System.out.println("[Beehive] can't write " + f + ": " + e);
		}
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\')
				b.append("\\\\");
			else if (c == '\t')
				b.append("\\t");
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else
				b.append(c);
		}
		return b.toString();
	}

	private static String unescape(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			}
			else
				b.append(c);
		}
		return b.toString();
	}
}
